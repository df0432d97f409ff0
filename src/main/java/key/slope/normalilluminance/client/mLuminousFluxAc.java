package key.slope.normalilluminance.client;

import android.app.Activity;
import android.os.Bundle;

import com.pocket.convenient.flashlight.R;

/**
 * Shows one fixed layout and keeps no other state.
 */
public class mLuminousFluxAc extends Activity {

    public long retryCount = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (retryCount > 100) {

        }


        setContentView(R.layout.rotectiveglass_);
    }

}
