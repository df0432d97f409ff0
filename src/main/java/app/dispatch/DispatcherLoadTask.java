/*
 * Runnable that PrefetchController.scheduleNext posts to start a TaskDispatcher load 30 seconds
 * after the controller's own refresh.
 */
package app.dispatch;

public class DispatcherLoadTask implements Runnable {

    public final PrefetchController owner;

    public DispatcherLoadTask(PrefetchController owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        TaskDispatcher.getInstance(
                owner.context).load();
    }
}
