/*
 * Routes clicks from three views of the activity by view id. Two of them open other activities,
 * and the third toggles flashing mode, refreshes the images and shows an ad. Any other id is
 * ignored.
 */
package app.torch.support;

import android.content.Intent;
import android.view.View;

import assembledlamplight.correlatedcolourtemperatur.conductance.uniformityofdaylighting.LastPowerFactor;

import com.pocket.convenient.flashlight.R;

import key.slope.normalilluminance.client.perTrackLineLam;

import spectrum.lampholder.polyfunctionalepoxyresin.armColouryActiv;

public class NavClickListener implements View.OnClickListener {

    public final armColouryActiv activity;

    public NavClickListener(armColouryActiv activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each case returns at once, so no case runs into the next.
        switch (v.getId()) {
            case R.id.otaltransmittan:
                activity.startActivity(new Intent(activity, LastPowerFactor.class));
                return;
            // Starts or stops flashing based on the flashing state, then refreshes the images and
            // calls showAd.
            case R.id.defaulted_pt:
                // Only the activity's flashing field decides which static helper runs; the
                // torchLit state is not consulted here.
                if (activity.flashing) {
                    armColouryActiv.stopFlashing(activity);
                } else {
                    armColouryActiv.startFlashing(activity);
                }
                activity.updateImages();
                armColouryActiv.showAd(activity);
                return;
            case R.id.shinyside:
                activity.startActivity(new Intent(activity, perTrackLineLam.class));
                return;
            // Clicks from views without a known id end up here and do nothing.
            default:
                return;
        }
    }

}
