/*
 * Binds two switches to FlagPrefs flags: each switch starts from its stored flag and writes every
 * change back at once. armColouryActiv reads the on flag in onCreate to light the torch, and the
 * off flag in onStop to turn it off.
 */
package assembledlamplight.correlatedcolourtemperatur.conductance.uniformityofdaylighting;

import android.app.Activity;
import android.os.Bundle;

import com.pocket.convenient.flashlight.R;

import app.torch.support.FlagPrefs;

import key.slope.normalilluminance.client.CloseVisibility;

/**
 * Settings: whether the torch lights when the main screen opens, and whether it goes off when the
 * user leaves it.
 */
public class LastPowerFactor extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lastpowerfactor);

        CloseVisibility onToggle = findViewById(R.id.on_flag);
        // The shown state comes from the stored flag before the listener is attached.
        onToggle.setChecked(FlagPrefs.readOnFlag());
        onToggle.setListener(new CloseVisibility.ToggleListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                FlagPrefs.writeOnFlag(checked);
            }
        });

        // The same binding for the flag that armColouryActiv checks when its screen stops.
        CloseVisibility offToggle = findViewById(R.id.off_flag);
        offToggle.setChecked(FlagPrefs.readOffFlag());
        offToggle.setListener(new CloseVisibility.ToggleListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                FlagPrefs.writeOffFlag(checked);
            }
        });
    }
}
