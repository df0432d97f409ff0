/*
 * Listener that starts a found Task at once and ignores a missing one; its constructor does not
 * keep the activity it is given.
 */
package app.torch.support;

import app.dispatch.Task;
import app.torch.control.SelectionListener;

import spectrum.lampholder.polyfunctionalepoxyresin.armColouryActiv;

public class AdShowCallback implements SelectionListener {

    public AdShowCallback(armColouryActiv activity) {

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
