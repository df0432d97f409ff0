/*
 * Wraps one Facebook interstitial as a dispatcher task whose life runs load, then execute, then
 * the ad callbacks. load replaces any earlier ad and resets loadTime. The load callback stamps the
 * time, queues the loader once and forwards to the TaskListener. execute shows the ad only while
 * it is under 45 minutes old; otherwise it reports onAdClosed at once so the caller moves on.
 * Showing and the impression callback both take the loader out of the queue, and stop destroys the
 * ad so isRecent turns false.
 */
package app.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.concurrent.TimeUnit;

import app.dispatch.Task;
import app.dispatch.TaskDispatcher;
import app.dispatch.TaskListener;
import app.lifecycle.DeviceState;
import app.prefs.PrefsHelper;

/**
 * Interstitial task of TaskDispatcher, built from one ConfigItem entry: the value is the ad unit
 * and the key the placement. A loaded ad joins TaskDispatcher.pending, and clicks count in
 * "tubIfi".
 */
public class InterstitialAdLoader extends Task {

    public final Context context;
    public final String adUnitId;
    public final String placement;
    /**
     * Null before load and after stop; isRecent needs it non-null.
     */
    public InterstitialAd interstitialAd;
    /**
     * 0 while a load is pending, so isRecent is false then: now minus 0 is far beyond the
     * 2,700,000 ms window.
     */
    public long loadTime;
    public int priority;
    public TaskListener listener;

    public InterstitialAdLoader(Context context, String adUnitId, String placement) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    @Override
    public void start() {
        execute();
    }

    @Override
    public void stop() {
        // Destroying and nulling makes a later execute fall through to onAdClosed instead of
        // showing a released ad.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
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

    /**
     * Shows a recent ad and takes it out of the queue; otherwise the listener gets onAdClosed.
     */
    @Override
    public void execute() {
        if (isRecent()) {
            interstitialAd.show();
            // Removed here so TaskDispatcher cannot offer the same ad twice; the impression
            // callback's later remove then finds nothing to take out.
            TaskDispatcher.pending.remove(this);
        } else if (listener != null) {
            // Without a fresh ad the caller still hears a close, so a flow waiting for the ad to
            // end goes on.
            listener.onAdClosed();
        }
    }

    /**
     * Same 45-minute window as InterstitialAdHolder.isValid.
     */
    public boolean isRecent() {
        // Strictly under 45 minutes: an ad loaded 44 minutes ago gives true, and one loaded
        // exactly 45 minutes ago gives false.
        return interstitialAd != null && System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(45);
    }

    public void load() {
        // The old ad is released before it is replaced; the loader keeps any place it already has
        // in the queue.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Reset so the new ad, still loading, does not count as recent on the old timestamp.
        loadTime = 0;
        interstitialAd = new InterstitialAd(context, adUnitId);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    listener.onAdFailed(adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Starts the 45-minute window that isRecent checks.
                loadTime = System.currentTimeMillis();
                // The contains check keeps one queue entry per loader, however often it reloads.
                if (!TaskDispatcher.pending.contains(InterstitialAdLoader.this)) {
                    TaskDispatcher.pending.add(InterstitialAdLoader.this);
                }
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAdLoader.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // A count from an earlier day parses as 0, so the first click of a day stores
                // today:1; with today's value at 3, the click stores today:4.
                int clicks = DeviceState.parseCount((String) PrefsHelper.getPref(context, "tubIfi", ""));
                PrefsHelper.putPref(context, "tubIfi", DeviceState.currentDay() + ":" + (clicks + 1));
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                TaskDispatcher.pending.remove(InterstitialAdLoader.this);
                if (listener != null) {
                    listener.onAdShown();
                }
            }
        };
        // Callbacks reach the loader only through this listener, which is attached in the load
        // config.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }
}
