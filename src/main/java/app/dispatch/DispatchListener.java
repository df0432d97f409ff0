package app.dispatch;

import app.log.AnalyticsLogger;

/**
 * 任务监听
 */
public class DispatchListener implements TaskListener {

    /**
     * Logs completion and progress for loaders started by the dispatcher. Start, stop and error do
     * nothing.
     */
    public final TaskDispatcher dispatcher;

    public DispatchListener(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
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
        AnalyticsLogger.logEvent(dispatcher.context, "5923");
    }

    @Override
    public void onProgress(int progress) {
        AnalyticsLogger.logEvent(dispatcher.context, "1526");
    }
}
