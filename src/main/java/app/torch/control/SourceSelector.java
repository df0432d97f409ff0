/*
 * Picks one of two prefetching singletons at random and asks it for a ready Task. When that
 * returns null, it asks the other one, then reports the outcome to the listener. Afterwards both
 * sources are asked to load again: the one consulted first gets argument 0 and the other gets 7.
 * The listener field is set from outside and may stay null, in which case results are simply
 * dropped.
 */
package app.torch.control;

import android.content.Context;

import java.util.Random;

import app.dispatch.PrefetchController;
import app.dispatch.PrefetchManager;
import app.dispatch.Task;

public class SourceSelector {

    public final Context context;
    /**
     * May be null; every notification below checks it first, so a lookup still triggers the reload
     * requests even when nobody is listening.
     */
    public SelectionListener listener;

    public SourceSelector(Context ctx) {
        this.context = ctx;
    }

    public void switchSource() {

        // Randomly pick which source is asked first; the other one is the fallback
        Random rand = new Random();
        // nextInt(2) yields 0 or 1 with equal chance, so each source is asked first about half the
        // time.
        int choice = rand.nextInt(2);

        switch (choice) {
            case 0:
                Task task = PrefetchManager.getInstance(context).fetchResult();
                if (task != null) {
                    if (this.listener != null) {
                        this.listener.onSourceFound(task);
                    }
                } else {
                    task = PrefetchController.getInstance(context).fetchResult();
                    if (task != null) {
                        if (this.listener != null) {
                            this.listener.onSourceFound(task);
                        }
                    } else {
                        if (this.listener != null) {
                            this.listener.onSourceMissing();
                        }
                    }
                }

                // Runs after the listener has been told, whether or not a Task was found.
                PrefetchManager.getInstance(context).requestLoad(0);
                PrefetchController.getInstance(context).requestLoad(7);
                break;
            case 1:
                Task task2 = PrefetchController.getInstance(context).fetchResult();
                if (task2 != null) {
                    if (this.listener != null) {
                        this.listener.onSourceFound(task2);
                    }
                } else {
                    task2 = PrefetchManager.getInstance(context).fetchResult();
                    if (task2 != null) {
                        if (this.listener != null) {
                            this.listener.onSourceFound(task2);
                        }
                    } else {
                        if (this.listener != null) {
                            this.listener.onSourceMissing();
                        }
                    }
                }

                PrefetchController.getInstance(context).requestLoad(0);
                PrefetchManager.getInstance(context).requestLoad(7);
                break;
        }

    }

}
