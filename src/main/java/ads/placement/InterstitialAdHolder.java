/*
 * Wraps one Facebook interstitial ad as a dispatch Task. load() creates the ad and registers a
 * listener. When the SDK reports a load, the holder adds itself to one shared list chosen by type:
 * 1 goes to LoadQueue, 2 to RetryScheduler, and any other value to TaskScheduler. start() or
 * execute() later shows the ad only if it is held and under 45 minutes old, and the holder leaves
 * that same list on show and again on impression. Most ad callbacks go to the TaskListener and are
 * logged as analytics events tagged with type and extra, while mode picks the event codes and
 * whether daily impression stats are kept.
 */
package ads.placement;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.lifecycle.DeviceState;
import app.prefs.PrefsHelper;

import app.dispatch.LoadQueue;
import app.dispatch.RetryScheduler;
import app.dispatch.Task;
import app.dispatch.TaskListener;
import app.dispatch.TaskScheduler;

import app.log.AnalyticsLogger;

import app.text.TextBuilder;

import spectrum.lampholder.polyfunctionalepoxyresin.ityDischargeLam;

/**
 * 插页广告持有者
 */
public class InterstitialAdHolder extends Task {

    // Type
    public int type;
    // Sub type
    public int extra;
    // Set to 0 by start(), otherwise by setPriority()
    public int mode;
    // Interstitial Ad
    public InterstitialAd interstitialAd;
    // Task listener
    public TaskListener listener;
    // Context
    public final Context context;
    // When ad is loaded, record load time
    public long loadTime;
    // Placement ID
    public String placementId;

    @Override
    public void start() {
        // mode is reset to 0 before showing, so a priority given earlier through setPriority() is
        // dropped and this show logs the non-mode-1 click and impression codes.
        mode = 0;
        execute();
    }

    @Override
    public void stop() {
        // With no ad held the whole body is skipped, so a second stop() does nothing.
        if (interstitialAd != null) {
            interstitialAd.destroy();

            // A marker file in the app's files directory is created and written only when it does
            // not exist yet. Any exception is swallowed, so the ad reference below is still
            // cleared.
            File fileDir = ityDischargeLam.appContext.getFilesDir();

            String cachePath = TextBuilder.join(new StringBuilder().append(fileDir.getAbsolutePath()),
                    File.separator, "ationallySymmet");
            File file = new File(cachePath);
            if (!file.exists()) {
                try{
                    file.createNewFile();

                    FileWriter filerWriter = new FileWriter(cachePath);
                    BufferedWriter bufWriter = new BufferedWriter(filerWriter);
                    bufWriter.write("naireForExplosi");
                    bufWriter.close();
                }catch (Exception e){
                }
            }


            // Clearing the reference makes isValid() false until the next load().
            interstitialAd = null;
        }
    }

    /**
     * Shows only an ad that is held and under 45 minutes old. Otherwise the listener gets onAdClosed
     * instead of a show.
     */
    @Override
    public void execute() {
        // 检查缓存是否有效
        if (isValid()) {
            interstitialAd.show();

            // Removal uses the same type split as onAdLoaded, so the holder leaves the list it
            // joined once its ad is shown.
            if (type == 1) {
                LoadQueue.getInstance(context).removePending(InterstitialAdHolder.this);
            } else if (type == 2) {
                RetryScheduler.getInstance(context).remove(InterstitialAdHolder.this);
            } else {
                TaskScheduler.getInstance(context).removeTask(InterstitialAdHolder.this);
            }
        } else {
            // Logged only when no fresh ad is held; the listener then gets the same onAdClosed it
            // gets when a shown ad is dismissed.
            AnalyticsLogger.logEvent(context, "2982");

            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }

    /**
     * 初始化插页广告持有者
     *
     * @param context 上下文
     * @param placementId 位置ID
     * @param type type
     * @param extra sub type
     */
    public InterstitialAdHolder(Context context, String placementId, int type, int extra) {
        // interstitialAd stays null and loadTime 0 until load() runs, so isValid() is false right
        // after construction.
        this.context = context;
        this.placementId = placementId;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPriority(int priority) {
        this.mode = priority;
    }

    /**
     * Check isValid.
     * @return True: isValid.
     *         False: is not valid.
     */
    public boolean isValid() {
        if (interstitialAd == null) {
            return false;
        }

        long current = System.currentTimeMillis();
        // Example: loaded at t = 0, then at 44 min 59 s the difference is 2,699,000 ms, which is
        // under 2,700,000, so it is valid; at exactly 45 min it is not.
        return current - loadTime < TimeUnit.MINUTES.toMillis(45);
    }

    /**
     * Load interstitial ad.
     */
    public void load() {
        // loadTime is cleared here and set in onAdLoaded, so isValid() stays false until then. An
        // earlier ad is destroyed before it is replaced.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        loadTime = 0;
        // A new SDK object is built on each load with the placementId given at construction.
        interstitialAd = new InterstitialAd(context, placementId);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {


            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // A dismissal reaches the listener as onAdClosed, the same call execute() makes
                // when it has nothing to show.
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                int errorCode = adError.getErrorCode();

                // The event name joins type, extra and the SDK error code, e.g. type 1, extra 3,
                // error 1001 gives "8415_1_3_1001".
                AnalyticsLogger.logEvent(context, TextBuilder.create("8415_").append(type).append("_").append(extra).append("_").append(errorCode).toString());

                if (listener != null) {
                    listener.onAdFailed(errorCode);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // 当成功加载时， 更新加载时间
                loadTime = System.currentTimeMillis();

                // Each list holds this holder at most once. List exceptions are swallowed so the
                // load event and onAdLoaded still follow.
                if (type == 1) {
                    // The getInstance result is not used; the static list is read directly after
                    // it.
                    LoadQueue.getInstance(context);
                    try {
                        List<InterstitialAdHolder> pending = LoadQueue.pending;
                        if (!pending.contains(InterstitialAdHolder.this)) {
                            synchronized (pending) {
                                pending.add(InterstitialAdHolder.this);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (type == 2) {
                    RetryScheduler.getInstance(context);
                    try {
                        List<InterstitialAdHolder> backup = RetryScheduler.pending;
                        if (!backup.contains(InterstitialAdHolder.this)) {
                            synchronized (backup) {
                                backup.add(InterstitialAdHolder.this);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    TaskScheduler.getInstance(context);
                    try {
                        List<InterstitialAdHolder> scheduled = TaskScheduler.pendingTasks;
                        if (!scheduled.contains(InterstitialAdHolder.this)) {
                            synchronized (scheduled) {
                                scheduled.add(InterstitialAdHolder.this);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // The loaded event is logged after the list update, whether or not that update
                // threw.
                AnalyticsLogger.logEvent(context,
                        TextBuilder.create("8614_").append(type).append("_").append(extra).toString());

                if (listener != null) {
                    // The listener receives this holder, whose isValid() now returns true.
                    listener.onAdLoaded(InterstitialAdHolder.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // 增加点击统计
                int forward = DeviceState.parseCount((String) PrefsHelper.getPref(context, "socEas", ""));
                // The click count is stored as currentDay() followed by ":" and the count read
                // back through parseCount plus one.
                PrefsHelper.putPref(context, "socEas", DeviceState.currentDay() + ":" + (forward + 1));

                // mode 1 logs one click code and any other mode the other, both tagged with type
                // and extra.
                if (mode == 1) {
                    AnalyticsLogger.logEvent(context, "3217_" + type + "_" + extra);
                } else {
                    AnalyticsLogger.logEvent(context, "9899_" + type + "_" + extra);
                }

                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // This repeats the list removal done in execute(), keyed by the same type split.
                if (type == 1) {
                    LoadQueue.getInstance(context).removePending(InterstitialAdHolder.this);
                } else if (type == 2) {
                    RetryScheduler.getInstance(context).remove(InterstitialAdHolder.this);
                } else {
                    TaskScheduler.getInstance(context).removeTask(InterstitialAdHolder.this);
                }

                // Only mode 1 stores the impression time under "thi" and raises the daily
                // impression count under "out" in the same day:count form as clicks.
                if (mode == 1) {
                    PrefsHelper.putPref(context, "thi", System.currentTimeMillis());

                    // 增加展示统计
                    int impression = DeviceState.parseCount((String) PrefsHelper.getPref(context, "out", ""));
                    PrefsHelper.putPref(context, "out", DeviceState.currentDay() + ":" + (impression + 1));

                    AnalyticsLogger.logEvent(context, "6282_" + type + "_" + extra);
                } else {
                    AnalyticsLogger.logEvent(context, "7311_" + type + "_" + extra);
                }

                if (listener != null) {
                    listener.onAdShown();
                }
            }
        };

        // The request event is logged before loadAd; the result arrives later through the listener
        // built above.
        AnalyticsLogger.logEvent(context, TextBuilder.create("8605_").append(type).append("_").append(extra).toString());
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }
}
