package app.dispatch;

import app.log.AnalyticsLogger;

/**
 * 调度器的监听器
 */
public class SchedulerListener implements TaskListener {

    /**
     * Logs completion and progress for holders started by RetryScheduler.startNext. Start, stop
     * and error do nothing.
     */
    public final RetryScheduler owner;

    public SchedulerListener(RetryScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onComplete(Task task) {
        AnalyticsLogger.logEvent(owner.context, "1550");
    }

    @Override
    public void onProgress(int progress) {
        AnalyticsLogger.logEvent(owner.context, "8757");
    }
}
