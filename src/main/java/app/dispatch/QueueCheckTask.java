/*
 * Runnable that PrefetchManager.scheduleNext posts to run the manager's refreshIfNeeded 30 seconds
 * after a scheduler pass.
 */
package app.dispatch;

public class QueueCheckTask implements Runnable {

    public final PrefetchManager owner;

    public QueueCheckTask(PrefetchManager owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshIfNeeded();
    }
}
