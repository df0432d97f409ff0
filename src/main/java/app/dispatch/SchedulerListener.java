package app.dispatch;

import app.log.AnalyticsLogger;

/**
 * 调度器的监听器
 */
public class SchedulerListener implements TaskListener {

    /**
     * Logs loads and load failures for holders started by RetryScheduler.startNext. Clicks, closes
     * and impressions do nothing.
     */
    public final RetryScheduler owner;

    public SchedulerListener(RetryScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdLoaded(Task task) {
        AnalyticsLogger.logEvent(owner.context, "1550");
    }

    @Override
    public void onAdFailed(int errorCode) {
        AnalyticsLogger.logEvent(owner.context, "8757");
    }
}
