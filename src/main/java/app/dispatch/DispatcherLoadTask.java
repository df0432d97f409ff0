package app.dispatch;

/**
 * Runs 30 seconds after scheduleNext and starts TaskDispatcher loading.
 */
public class PrefetchStopTask implements Runnable {

    public final PrefetchController owner;

    public PrefetchStopTask(PrefetchController owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        TaskDispatcher.getInstance(
                owner.context).load();
    }
}
