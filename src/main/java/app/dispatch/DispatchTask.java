package app.dispatch;

import java.util.Map;

/**
 * 调度任务
 */
public class DispatchTask implements Runnable {

    public final TaskDispatcher dispatcher;
    public final Map map;

    public DispatchTask(TaskDispatcher dispatcher, Map map) {
        this.dispatcher = dispatcher;
        this.map = map;
    }

    @Override
    public void run() {
        // Starts the next entry of map, which dispatchNext removes from it.
        TaskDispatcher.dispatchNext(dispatcher, map);
    }
}
