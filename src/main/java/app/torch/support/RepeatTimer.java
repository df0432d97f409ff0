/*
 * Repeats a task on the main looper every delay milliseconds until cancelled becomes true.
 */
package app.torch.support;

import android.os.Handler;
import android.os.Looper;

public class RepeatTimer {

    public static Handler handler;
    public static boolean cancelled = false;

    public static void postRepeating(long delay, final Runnable task) {
        cancelled = false;
        Runnable cycleCheck = new Runnable() {

            @Override
            public void run() {
                if (!cancelled) {
                    task.run();
                    // Each run schedules the next one only after the task returns, so runs stay at
                    // least delay apart; setting cancelled stops the chain at its next tick.
                    postRepeating(delay, task);
                }

            }
        };
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(cycleCheck,delay);
    }

}
