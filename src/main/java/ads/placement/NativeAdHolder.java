/*
 * Wraps one Facebook native ad as a dispatch Task. load() creates the ad, and when the SDK reports
 * a load it stamps loadTime and adds the holder to PrefetchManager's shared pendingTasks pool; a
 * logged impression removes it again. execute() does not show the ad itself but passes this holder
 * to niteSequenceAct.startAdActivity. mode picks the click and impression event codes and whether
 * daily impression stats are kept, and slot values 1 to 4 each add one more event per click and
 * per impression.
 */
package ads.placement;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dispatch.PrefetchManager;
import app.dispatch.Task;
import app.dispatch.TaskListener;

import app.log.AnalyticsLogger;

import app.lifecycle.DeviceState;
import app.prefs.PrefsHelper;

import portableelectronics.screwcap.highpressuremercuryvapourlamp.colourchip.niteSequenceAct;

import spectrum.lampholder.polyfunctionalepoxyresin.ityDischargeLam;

/**
 * 原生广告持有者
 */
public class NativeAdHolder extends Task {

    // Set to 0 by start(), otherwise by setPriority()
    public int mode;
    // Slot no.
    public int slot;
    // Native Ad
    public NativeAd nativeAd;
    // Context
    public final Context context;
    // Load completion time
    public long loadTime;
    // Placement ID
    public String placementId;
    // Task listener
    public TaskListener listener;

    @Override
    public void start() {
        // mode is reset to 0 before execute(), so a priority given earlier through setPriority()
        // does not apply to this display.
        mode = 0;
        execute();
    }

    /**
     * The listener gets onAdClosed even when no ad is held. Only a held ad is destroyed and
     * cleared, so a second call just repeats onAdClosed.
     */
    @Override
    public void stop() {
        if (listener != null) {
            listener.onAdClosed();
        }

        // 销毁广告
        if (nativeAd != null) {
            // After destroying the ad, a boolean flag in a private prefs file is set to false;
            // commit() writes it synchronously.
            nativeAd.destroy();

            SharedPreferences preferences = ityDischargeLam.appContext.getSharedPreferences("prefocuslampchi", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("conductorLayerN", false);
            editor.commit();
            // With the reference cleared, isValid() returns false until the next load().
            nativeAd = null;
        }
    }

    @Override
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化原生广告持有者
     *
     * @param context 上下文
     * @param placementId 位置ID
     */
    public NativeAdHolder(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public void setPriority(int priority) {
        this.mode = priority;
    }

    @Override
    public void execute() {
        // Display is handed off with this holder and two fixed strings, so the called code can
        // reach nativeAd and listener through it.
        niteSequenceAct.startAdActivity(context, this,
                "swi", "incVihDec");
    }

    /**
     * Check ad state.
     * @return True: isValid
     *         False: ad is null or not valid.
     */
    public boolean isValid() {
        if (nativeAd == null) {
            return false;
        }

        // An ad is usable for 45 minutes (2,700,000 ms) after onAdLoaded. load() clears loadTime to
        // 0 until then, so it reads as invalid.
        long current = System.currentTimeMillis();
        return current - loadTime < TimeUnit.MINUTES.toMillis(45);
    }

    /**
     * Load native ad.
     */
    public void load() {
        // Any earlier ad is destroyed and loadTime cleared before the new ad exists, so isValid()
        // stays false until onAdLoaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        loadTime = 0;
        nativeAd = new NativeAd(context, placementId);

        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // One fixed event is logged for every error; only the listener receives the error
                // code.
                AnalyticsLogger.logEvent(context, "1477");

                int errorCode = adError.getErrorCode();
                if (listener != null) {
                    listener.onAdFailed(errorCode);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // loadTime is set before anything else, so it is stamped even when the pooling
                // below does not happen.
                loadTime = System.currentTimeMillis();
                AnalyticsLogger.logEvent(context, "48");

                // The getInstance result is not used; the static counter and pool are read
                // directly.
                PrefetchManager.getInstance(context);
                // Once the counter exceeds 148, this throws a NullPointerException. The ad is then
                // never pooled and onAdLoaded never fires.
                if (PrefetchManager.seedValue > 148) {
                    throw null;
                }
                // native广告
                try {
                    // Pooling exceptions are swallowed so the listener below is still told of the
                    // load.
                    List<NativeAdHolder> pool = PrefetchManager.pendingTasks;
                    if (!pool.contains(NativeAdHolder.this)) {
                        synchronized (pool) {
                            pool.add(NativeAdHolder.this);
                        }
                    }
                } catch (Exception e) {
                }

                if (listener != null) {
                    listener.onAdLoaded(NativeAdHolder.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // 增加点击统计
                int forward = DeviceState.parseCount((String) PrefsHelper.getPref(context, "socEas", ""));
                // The click count is stored as currentDay() followed by ":" and the count read
                // back through parseCount plus one.
                PrefsHelper.putPref(context, "socEas", DeviceState.currentDay() + ":" + (forward + 1));

                // mode 1 logs one click code and any other mode the other.
                if (mode == 1) {
                    AnalyticsLogger.logEvent(context, "2080");
                } else {
                    AnalyticsLogger.logEvent(context, "1488");
                }

                if (listener != null) {
                    listener.onAdClicked();
                }

                // slot starts at 0 and is only set from outside this class; values other than 1 to
                // 4 log no extra event.
                switch (slot) {
                    case 1:
                        AnalyticsLogger.logEvent(context, "3225");
                        break;
                    case 2:
                        AnalyticsLogger.logEvent(context, "3441");
                        break;
                    case 3:
                        AnalyticsLogger.logEvent(context, "6917");
                        break;
                    case 4:
                        AnalyticsLogger.logEvent(context, "4883");
                        break;
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

                // Only mode 1 stores the impression time under "thi" and raises the daily
                // impression count under "out".
                if (mode == 1) {
                    // 增加展示统计
                    PrefsHelper.putPref(context, "thi", System.currentTimeMillis());
                    int impression = DeviceState.parseCount((String) PrefsHelper.getPref(context, "out", ""));
                    // 当日展示次数
                    PrefsHelper.putPref(context, "out", DeviceState.currentDay() + ":" + (impression + 1));
                    AnalyticsLogger.logEvent(context, "8044");
                } else {
                    AnalyticsLogger.logEvent(context, "9535");
                }

                // 移除展示的广告
                PrefetchManager.getInstance(context);
                try {
                    List<NativeAdHolder> pool = PrefetchManager.pendingTasks;
                    // Removal exceptions are swallowed so onAdShown and the slot events still
                    // follow.
                    if (!pool.isEmpty() && pool.contains(NativeAdHolder.this)) {
                        pool.remove(NativeAdHolder.this);
                    }
                } catch (Exception e) {
                }

                if (listener != null) {
                    listener.onAdShown();
                }

                // Same slot mapping as for clicks, with a separate event code for each slot.
                switch (slot) {
                    case 1:
                        AnalyticsLogger.logEvent(context, "2585");
                        break;
                    case 2:
                        AnalyticsLogger.logEvent(context, "4417");
                        break;
                    case 3:
                        AnalyticsLogger.logEvent(context, "2999");
                        break;
                    case 4:
                        AnalyticsLogger.logEvent(context, "6948");
                        break;
                }
            }
        };

        // The request event is logged before loadAd; the outcome arrives through the listener
        // above.
        AnalyticsLogger.logEvent(context, "7954");
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }
}
