/*
 * Wraps one Facebook native ad as a prefetch task. loadAd replaces any earlier ad, resets loadTime
 * and attaches callbacks that stamp the load time, queue the loader once and forward to the
 * TaskListener. execute hands the loader to niteSequenceAct, which registers the ad's view and
 * finishes at once if loadAd has not produced an ad. That screen's onDestroy calls stop, which
 * reports onAdClosed and destroys the ad. The impression callback is what takes the loader out of
 * the queue.
 */
package app.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.concurrent.TimeUnit;

import app.dispatch.PrefetchController;
import app.dispatch.Task;
import app.dispatch.TaskListener;
import app.lifecycle.DeviceState;
import app.prefs.PrefsHelper;

import portableelectronics.screwcap.highpressuremercuryvapourlamp.colourchip.niteSequenceAct;

/**
 * Native ad task of PrefetchController: a loaded ad joins PrefetchController.pendingTasks, and
 * clicks count against the "acrRjc" allowance in "tubIfi".
 */
public class NativeAdLoader extends Task {

    public final Context context;
    public final String adUnitId;
    public NativeAd nativeAd;
    public long loadTime;
    public int priority;
    public TaskListener listener;

    public NativeAdLoader(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public void start() {
        // There is no freshness check here: the screen only refuses a null ad, so checking
        // isRecent is left to the caller.
        execute();
    }

    @Override
    public void stop() {
        // The close is reported here because the screen's onDestroy calls stop, and the native
        // listener has no dismiss callback of its own.
        if (listener != null) {
            listener.onAdClosed();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void execute() {
        // The loader reaches the screen through niteSequenceAct.task, not through the Intent.
        niteSequenceAct.startAdActivity(context, this, "swi", "incVihDec");
    }

    /**
     * Same 45-minute window as NativeAdHolder.isValid.
     */
    public boolean isRecent() {
        // An ad loaded 44 minutes ago gives true; one loaded 45 minutes ago or more, or no ad at
        // all, gives false.
        return nativeAd != null && System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(45);
    }

    public void loadAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Reset so the replacement does not count as recent until onAdLoaded stamps it.
        loadTime = 0;
        nativeAd = new NativeAd(context, adUnitId);
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    listener.onAdFailed(adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loadTime = System.currentTimeMillis();
                // Queued once per loader, however often it reloads.
                if (!PrefetchController.pendingTasks.contains(NativeAdLoader.this)) {
                    PrefetchController.pendingTasks.add(NativeAdLoader.this);
                }
                if (listener != null) {
                    listener.onAdLoaded(NativeAdLoader.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Same key and format as the interstitial loader, so both kinds add to one daily
                // click count.
                int clicks = DeviceState.parseCount((String) PrefsHelper.getPref(context, "tubIfi", ""));
                PrefsHelper.putPref(context, "tubIfi", DeviceState.currentDay() + ":" + (clicks + 1));
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Showing does not dequeue a native ad, so the impression is the point where it
                // leaves the queue.
                PrefetchController.pendingTasks.remove(NativeAdLoader.this);
                if (listener != null) {
                    listener.onAdShown();
                }
            }
        };
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }
}
