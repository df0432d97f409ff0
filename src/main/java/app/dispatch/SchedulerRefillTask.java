/*
 * Runnable that PrefetchManager.scheduleNext posts to run TaskScheduler.schedule 30 seconds after
 * the manager's own refresh.
 */
package app.dispatch;

public class SchedulerRefillTask implements Runnable {

    public final PrefetchManager owner;

    public SchedulerRefillTask(PrefetchManager owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        TaskScheduler.getInstance(
                owner.context).schedule();
    }
}
