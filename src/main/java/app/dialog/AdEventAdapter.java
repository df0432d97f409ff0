package app.dialog;

import android.app.Activity;

import app.dispatch.Task;
import app.torch.control.SelectionListener;

/**
 * Starts the ad task that SourceSelector found for a screen; a missing one is ignored.
 */
public class AdEventAdapter implements SelectionListener {

    public final Activity activity;

    public AdEventAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSourceFound(Task t) {
        if (t != null) {
            t.start();
        }
    }

    @Override
    public void onSourceMissing() {
    }
}
