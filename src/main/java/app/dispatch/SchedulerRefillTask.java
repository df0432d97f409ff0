package app.dispatch;

/**
 * Runs 30 seconds after scheduleNext and starts loading in TaskScheduler.
 */
public class ServiceStopTask implements Runnable {

    public final PrefetchManager owner;

    public ServiceStopTask(PrefetchManager owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        TaskScheduler.getInstance(
                owner.context).schedule();
    }
}
