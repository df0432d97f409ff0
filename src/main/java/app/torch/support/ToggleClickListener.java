package app.torch.support;

import android.view.View;

import spectrum.lampholder.polyfunctionalepoxyresin.armColouryActiv;

public class ToggleClickListener implements View.OnClickListener {

    public final armColouryActiv activity;

    public ToggleClickListener(armColouryActiv activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While flashing, a tap stops the flashing instead of switching the steady torch.
        if (activity.flashing) {
            armColouryActiv.stopFlashing(activity);
        } else {
            // This is an assignment, not a comparison: it flips torchLit and sets the torch
            // to the new value.
            if (activity.torchLit = !activity.torchLit) {
                CameraTorch.enableTorch();
            } else {
                CameraTorch.disableTorch();
            }

        }
        activity.updateImages();
        armColouryActiv.showAd(activity);
    }
}
