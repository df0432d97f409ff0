package key.slope.normalilluminance.client;

import android.app.Activity;
import android.os.Bundle;

import com.pocket.convenient.flashlight.R;

/**
 * Shows one fixed layout and keeps no state.
 */
public class mLuminousFluxAc extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rotectiveglass_);
    }

}
