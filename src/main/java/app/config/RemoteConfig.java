/*
 * Holds one shared config parsed from the droChiUsa JSON object in preferences: four ints, a
 * string and four lists of unit ids. getInstance parses lazily, and ConfigFetchTask calls
 * loadFromPrefs after storing a new section, replacing the instance. Each list getter returns the
 * parsed list when it has entries and otherwise builds a new fallback list from ids written into
 * the code.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.PrefsHelper;

public class RemoteConfig {
    public int watJyk;
    public String spaRep;
    public int refEas;
    public int con;
    public int lumIgs;
    public static RemoteConfig instance;
    public List<String> phoReaBouIds;
    public List<String> curIds;
    public List<String> henRudIds;
    /**
     * Returns the parsed list itself, not a copy, so a caller that changes it changes the shared
     * config; a null instance, a null list and an empty list all lead to the fallback.
     */
    public static List<String> getNativeUnitIds(Context context) {
        RemoteConfig remoteConfig = getInstance(context);
        if (remoteConfig != null && remoteConfig.phoReaBouIds != null && !remoteConfig.phoReaBouIds.isEmpty()) {
            return remoteConfig.phoReaBouIds;
        }
        List<String> phoReaBouIds = new ArrayList<>();
        if (!TextUtils.isEmpty(""))
            phoReaBouIds.add("");
        if (!TextUtils.isEmpty("")) {
            phoReaBouIds.add( "");
        }
        if (!TextUtils.isEmpty("")) {
            phoReaBouIds.add( "");
        }
        return phoReaBouIds;
    }

    /**
     * Same lookup as the native ids, over the cur list.
     */
    public static List<String> getInterstitialUnitIds(Context context) {
        RemoteConfig remoteConfig = getInstance(context);
        if (remoteConfig != null && remoteConfig.curIds != null && !remoteConfig.curIds.isEmpty()) {
            return remoteConfig.curIds;
        }
        List<String> curIds = new ArrayList<>();
        if (!TextUtils.isEmpty("YOUR_PLACEMENT_ID_2"))
            curIds.add( "YOUR_PLACEMENT_ID_2");
        if (!TextUtils.isEmpty("")) {
            curIds.add( "");
        }
        if (!TextUtils.isEmpty("")) {
            curIds.add( "");
        }
        return curIds;
    }

    /**
     * Same lookup, over the henRud list.
     */
    public static List<String> getBannerUnitIds(Context context) {
        RemoteConfig remoteConfig = getInstance(context);
        if (remoteConfig != null && remoteConfig.henRudIds != null && !remoteConfig.henRudIds.isEmpty()) {
            return remoteConfig.henRudIds;
        }
        List<String> henRudIds = new ArrayList<>();
        if (!TextUtils.isEmpty("YOUR_PLACEMENT_ID_1"))
            henRudIds.add( "YOUR_PLACEMENT_ID_1");
        if (!TextUtils.isEmpty("")) {
            henRudIds.add( "");
        }
        if (!TextUtils.isEmpty("")) {
            henRudIds.add( "");
        }
        return henRudIds;
    }
    public List<String> spaIds;
    /**
     * Same lookup, over the spa list.
     */
    public static List<String> getRewardedUnitIds(Context context) {
        RemoteConfig remoteConfig = getInstance(context);
        if (remoteConfig != null && remoteConfig.spaIds != null && !remoteConfig.spaIds.isEmpty()) {
            return remoteConfig.spaIds;
        }
        List<String> spaIds = new ArrayList<>();
        if (!TextUtils.isEmpty("YOUR_PLACEMENT_ID_3"))
            spaIds.add( "YOUR_PLACEMENT_ID_3");
        if (!TextUtils.isEmpty("")) {
            spaIds.add( "");
        }
        if (!TextUtils.isEmpty("")) {
            spaIds.add( "");
        }
        return spaIds;
    }

    /**
     * Returns null, not an empty list, for a missing or empty array, which the getters treat as
     * having no ids; entries are read with optString, so a number such as 12 becomes "12".
     */
    public static List<String> parseStringArray(JSONArray array) {
        if (array != null && array.length() > 0) {
            List<String> stringArrayList = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                stringArrayList.add(array.optString(i));
            }
            return stringArrayList;
        }
        return null;
    }


    /**
     * Throws only when the text isn't a JSON object, before instance is replaced, so bad text
     * keeps the previous instance; missing ints become 0 and a missing spaRep an empty string.
     */
    public static void loadFromJson(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        instance = new RemoteConfig();
        instance.watJyk = json.optInt("watJyk");
        instance.refEas = json.optInt("refEas");
        instance.con = json.optInt("con");
        instance.lumIgs = json.optInt("lumIgs");
        instance.spaRep = json.optString("spaRep");
        instance.phoReaBouIds = parseStringArray(json.optJSONArray("phoReaBou"));
        instance.curIds = parseStringArray(json.optJSONArray("cur"));
        instance.henRudIds = parseStringArray(json.optJSONArray("henRud"));
        instance.spaIds = parseStringArray(json.optJSONArray("spa"));
    }

    /**
     * Stays null when preferences hold no section or it fails to parse, and each such call tries
     * loading again.
     */
    public static RemoteConfig getInstance(Context context) {
        try {
            if (instance != null) {
                return instance;
            }
            RemoteConfig.loadFromPrefs(context);
        } catch (Exception e) {
        }
        return instance;
    }

    /**
     * Errors are swallowed, so callers can only tell whether instance changed.
     */
    public static void loadFromPrefs(Context context) {
        try {
            String jsonString = (String) PrefsHelper.getPref(context, "droChiUsa", "");
            if (TextUtils.isEmpty(jsonString)) return;
            loadFromJson(jsonString);
        } catch (Exception e) {
        }
    }

}
