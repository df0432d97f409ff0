/*
 * Performs one step of the flashing pattern: even flashStep values light the torch, odd ones turn
 * it off, and each run advances the counter.
 */
package app.torch.support;

import spectrum.lampholder.polyfunctionalepoxyresin.armColouryActiv;

public class ToggleRunnable implements Runnable {

    public final armColouryActiv activity;

    public ToggleRunnable(armColouryActiv activity) {
        this.activity = activity;

    }

    @Override
    public void run() {
        if (activity.flashStep % 2 == 0) {
            CameraTorch.enableTorch();
        } else {
            CameraTorch.disableTorch();
        }
        activity.flashStep++;
    }
}
