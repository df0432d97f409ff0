/*
 * Runnable that PrefetchController.scheduleNext posts to rerun the controller's refreshIfNeeded 30
 * seconds after a TaskDispatcher load.
 */
package app.dispatch;

public class PrefetchCheckTask implements Runnable {

    public final PrefetchController owner;

    public PrefetchCheckTask(PrefetchController owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshIfNeeded();
    }
}
