/*
 * Shows one layout resource as the screen of a plain activity.
 */
package telratra.colourcorrection.rampup.emergencylighting;

import android.app.Activity;
import android.os.Bundle;

import com.pocket.convenient.flashlight.R;

public class AnalysisActivit extends Activity {
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Follows super.onCreate, which Android requires to run first.
        setContentView(R.layout.olyesterres__vi);
    }
}
