/*
 * Sends the app's version code, package name, ANDROID_ID and a timing flag as a JSON POST to a
 * config server, then copies the reply's fields into PrefsHelper preferences. run() prepares the
 * request synchronously and enqueues it on an OkHttp client, so the reply is handled later on a
 * callback thread. Nested sections of the reply are stored as JSON text and then reloaded into the
 * ConfigItem, RemoteConfig and SecondaryConfig caches. A failed request sleeps and calls run()
 * again, and the attempts field, shared across those calls, caps the total.
 */
package app.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import app.log.AnalyticsLogger;
import app.prefs.PrefsHelper;
import app.prefs.StateHolder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okio.BufferedSource;

import org.json.JSONObject;

public class ConfigFetchTask implements Runnable {

    /**
     * Used for preferences, package lookups and analytics, both in run() and later inside the
     * network callbacks.
     */
    public Context context;
    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    /**
     * Starts at 1: the first run() raises it to 2, a retry raises it to 3, and any later call
     * returns early, so one task sends at most two requests.
     */
    public int attempts = 1;
    /**
     * The config server, read from the config.url setting when the task is built; the default is
     * the production server.
     */
    public final String configUrl = System.getProperty("config.url", "https://config-server.example/api/config");


    public ConfigFetchTask(Context context) {
        this.context = context;
    }

    /**
     * Copies five keys, each only if present, so absent keys keep their stored values; optInt
     * stores 0 for a value that isn't numeric.
     */
    public void storeGroupOne(JSONObject jsonObject) {
        if (jsonObject.has("epoPre")) {
            PrefsHelper.putPref(context, "epoPre", jsonObject.optString("epoPre"));
        }
        if (jsonObject.has("sLcoPar")) {
            PrefsHelper.putPref(context, "sLcoPar", jsonObject.optString("sLcoPar"));
        }
        if (jsonObject.has("lum")) {
            PrefsHelper.putPref(context, "lum", jsonObject.optString("lum"));
        }

        if (jsonObject.has("dusDat")) {
            PrefsHelper.putPref(context, "dusDat", jsonObject.optInt("dusDat"));
        }
        if (jsonObject.has("ove")) {
            PrefsHelper.putPref(context, "ove", jsonObject.optInt("ove"));
        }
    }

    /**
     * Copies further keys the same way. The engRef int stored here is what run() reads back as its
     * threshold in minutes, matching its int cast.
     */
    public void storeGroupTwo(JSONObject jsonObject) {
        if (jsonObject.has("bar")) {
            PrefsHelper.putPref(context, "bar", jsonObject.optString("bar"));
        }
        if (jsonObject.has("ass")) {
            PrefsHelper.putPref(context, "ass", jsonObject.optInt("ass"));
        }
        if (jsonObject.has("fluRep")) {
            PrefsHelper.putPref(context, "fluRep", jsonObject.optInt("fluRep"));
        }
        if (jsonObject.has("leaLarYsh")) {
            PrefsHelper.putPref(context, "leaLarYsh", jsonObject.optInt("leaLarYsh"));
        }
        if (jsonObject.has("engRef")) {
            PrefsHelper.putPref(context, "engRef", jsonObject.optInt("engRef"));
        }
        if (jsonObject.has("dis")) {
            PrefsHelper.putPref(context, "dis", jsonObject.optInt("dis"));
        }
        if (jsonObject.has("powIng")) {
            PrefsHelper.putPref(context, "powIng", jsonObject.optInt("powIng"));
        }
        if (jsonObject.has("excAvbOut")) {
            PrefsHelper.putPref(context, "excAvbOut", jsonObject.optInt("excAvbOut"));
        }
        if (jsonObject.has("spe")) {
            PrefsHelper.putPref(context, "spe", jsonObject.optInt("spe"));
        }
        if (jsonObject.has("acrRjc")) {
            PrefsHelper.putPref(context, "acrRjc", jsonObject.optInt("acrRjc"));
        }
        if (jsonObject.has("topYpq")) {
            PrefsHelper.putPref(context, "topYpq", jsonObject.optInt("topYpq"));
        }
        if (jsonObject.has("timFas")) {
            // Stored as JSON text before ConfigItem reloads, so the reload sees the new array; a
            // non-array value makes optJSONArray return null and toString throw, which ends the
            // caller's parsing of this reply.
            PrefsHelper.putPref(context, "timFas", jsonObject.optJSONArray("timFas").toString());
            ConfigItem.loadItemsFromPrefs(context);
        }

        if (jsonObject.has("lanIns")) {
            PrefsHelper.putPref(context, "lanIns", jsonObject.optString("lanIns"));
        }

        if (jsonObject.has("isoJkl")) {
            PrefsHelper.putPref(context, "isoJkl", jsonObject.optString("isoJkl"));
        }
    }


    @Override
    public void run() {
        try {
            // Logged before the cap check, so a call that returns early is still counted.
            AnalyticsLogger.logEvent(context, "9255");
            if (attempts > 2) return;
            attempts++;

            int appVersionCode = 0;
            String packageName;
            String deviceId;

            // Reset before the lookup so a failed lookup leaves 0 in both StateHolder fields and
            // in the request, not a value from an earlier call.
            StateHolder.versionCode = 0;
            try {
                StateHolder.installedVersionCode = 0;
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                StateHolder.versionCode = StateHolder.installedVersionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            appVersionCode = StateHolder.versionCode;

            packageName = context.getPackageName();
            // A null or empty ANDROID_ID is sent as an empty string; org.json's put with a null
            // value would drop the key instead.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            }

            // The casts need the stored types to match the defaults (int, long, long); a mismatch
            // throws ClassCastException, the outer catch swallows it, and no request is sent.
            int code = (int) PrefsHelper.getPref(context, "engRef", 120);
            long day = (long) PrefsHelper.getPref(context, "day", 0L);
            long offSta = (long) PrefsHelper.getPref(context, "offSta", 0L);
            String dEnc = "";
            // The threshold is engRef minutes in milliseconds: with the default 120 it is
            // 7,200,000, so a gap of 8,000,000 gives sea and 5,000,000 gives opa; with both longs
            // unset the gap is 0 and opa is chosen.
            if (day - offSta >= TimeUnit.MINUTES.toMillis(code)) {
                dEnc = "sea";
            } else {
                dEnc = "opa";

            }
            JSONObject postParams = new JSONObject();
            postParams.put("degBin", appVersionCode);
            postParams.put("feaIte", packageName);
            postParams.put("corPar", deviceId);
            postParams.put("dEnc", dEnc);
            postParams.put("simParIet", "aA");
            postParams.put("dir", 1295);
            postParams.put("war", 2850);
            postParams.put("botHeaCom", 3730);
            postParams.put("reaSta", 6304);
            postParams.put("tim", 7173);

            OkHttpClient client = new OkHttpClient();

            // create RequestBody instance from JSON
            RequestBody body = RequestBody.create(jsonMediaType, postParams.toString());

            Request.Builder builder = new Request.Builder();
            builder.url(configUrl);
            builder.method("POST", body);
            Request request = builder.build();
            // enqueue returns at once, so run() finishes before any reply; the outer try covers
            // only this setup, not the callbacks.
            Call okCall = client.newCall(request);

        okCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AnalyticsLogger.logEvent(context, "5114");
                    // pasRec is written only from a successful reply, so this reset of figSeq and
                    // the 4991 event happen only while no reply has supplied it yet.
                    String pasRec = (String) PrefsHelper.getPref(context, "pasRec", "");
                    if (TextUtils.isEmpty(pasRec)) {
                        PrefsHelper.putPref(context, "figSeq", 0L);
                        AnalyticsLogger.logEvent(context, "4991");
                    }

                    // OkHttp delivers callbacks on its own threads, so this normally holds: the
                    // callback thread sleeps 10 seconds and re-enters run() through the attempts
                    // cap. An interrupted sleep skips the retry.
                    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                        try {
                            Thread.sleep(10000);
                            run();
                        } catch (Exception e1) {}
                    }
            }

            @Override
                public void onResponse(Call call, Response response) throws IOException {
                // Reached for any HTTP response, error statuses included, since the status code
                // isn't checked before parsing.
                AnalyticsLogger.logEvent(context, "3425");
                    ResponseBody responseBody = response.body();
                    BufferedSource source = responseBody.source();
                    String body;
                    try {
                        // use the response's declared charset, falling back to the default one
                        MediaType contentType = responseBody.contentType();
                        Charset charset = StandardCharsets.UTF_8;
                        if (contentType != null) {
                            Charset declared = contentType.charset();
                            if (declared != null) {
                                charset = declared;
                            }
                        }
                        // A leading byte-order mark in the body takes precedence over the chosen
                        // charset; the finally block closes the source even if reading throws.
                        body = source.readString(Util.bomAwareCharset(source, charset));
                    } finally {
                        Util.closeQuietly(source);
                    }
                    // Keys are stored in this order: the three strings, group two, the two nested
                    // sections, then group one. Any exception, such as a body that isn't a JSON
                    // object, stops storing there and is swallowed, leaving keys already written
                    // in place.
                    try {
                        JSONObject configJson = new JSONObject(body);
                        if (configJson.has("pasRec")) {
                            PrefsHelper.putPref(context, "pasRec", configJson.optString("pasRec"));
                        }
                        if (configJson.has("darMan")) {
                            PrefsHelper.putPref(context, "darMan", configJson.optString("darMan"));
                        }
                        if (configJson.has("powPre")) {
                            PrefsHelper.putPref(context, "powPre", configJson.optString("powPre"));
                        }
                        storeGroupTwo(configJson);
                        if (configJson.has("droChiUsa")) {
                            // A value that isn't an object throws here, so lig and group one are
                            // skipped for this reply.
                            PrefsHelper.putPref(context, "droChiUsa", configJson.optJSONObject("droChiUsa").toString());
                            RemoteConfig.loadFromPrefs(context);
                        }
                        if (configJson.has("lig")) {
                            PrefsHelper.putPref(context, "lig", configJson.optJSONObject("lig").toString());
                            SecondaryConfig.loadFromPrefs(context);
                        }
                        storeGroupOne(configJson);
                    } catch (Exception ignore) {
                    }
            }
        });
        } catch (Exception ignored) {
        }
    }
}
