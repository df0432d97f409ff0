/*
 * An activity that shows a fixed layout and, by random chance, has a SourceSelector switch source
 * with an AdEventAdapter tied to this activity as its listener. Either way it then stores a
 * boolean flag in a private prefs file.
 */
package key.slope.normalilluminance.client;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pocket.convenient.flashlight.R;

import app.dialog.AdEventAdapter;
import app.torch.control.SourceSelector;

import java.util.Random;

import spectrum.lampholder.polyfunctionalepoxyresin.ityDischargeLam;

public class perTrackLineLam extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.key_bstageresin);

        // nextInt(100) returns 0 to 99, and the test passes for 0 to 30, so 31 of 100 values,
        // about 31% of creates.
        if (30 >= new Random().nextInt(100)) {
            SourceSelector selector = new SourceSelector(getApplicationContext());
            selector.listener = new AdEventAdapter(this);
            selector.switchSource();
        }

        //保存本地
        SharedPreferences.Editor editor = ityDischargeLam.appContext.getSharedPreferences("traighttubularh", MODE_PRIVATE).edit();
        // Written on every create whether or not the branch above ran; commit() writes
        // synchronously.
        editor.putBoolean("mulitWiringPrin", true);
        editor.commit();
    }
}
