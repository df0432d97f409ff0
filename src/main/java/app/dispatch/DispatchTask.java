/*
 * Runnable that the dispatcher's main-thread handler runs three seconds after each load, passing
 * the shared map of remaining entries to TaskDispatcher.dispatchNext.
 */
package app.dispatch;

import java.util.Map;

/**
 * 调度任务
 */
public class DispatchTask implements Runnable {

    public final TaskDispatcher dispatcher;
    public final Map<String, String> map;

    public DispatchTask(TaskDispatcher dispatcher, Map<String, String> map) {
        this.dispatcher = dispatcher;
        this.map = map;
    }

    @Override
    public void run() {
        TaskDispatcher.dispatchNext(dispatcher, map);
    }
}
