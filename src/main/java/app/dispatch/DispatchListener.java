package app.dispatch;

import app.log.AnalyticsLogger;

/**
 * 任务监听
 */
public class DispatchListener implements TaskListener {

    /**
     * Logs loads and load failures for loaders started by the dispatcher. Clicks, closes and
     * impressions do nothing.
     */
    public final TaskDispatcher dispatcher;

    public DispatchListener(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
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
        AnalyticsLogger.logEvent(dispatcher.context, "5923");
    }

    @Override
    public void onAdFailed(int errorCode) {
        AnalyticsLogger.logEvent(dispatcher.context, "1526");
    }
}
