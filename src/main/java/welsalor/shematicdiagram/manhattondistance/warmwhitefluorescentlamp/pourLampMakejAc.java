/*
 * Shows one layout resource as an activity's whole screen.
 */
package welsalor.shematicdiagram.manhattondistance.warmwhitefluorescentlamp;

import android.app.Activity;
import android.os.Bundle;

import com.pocket.convenient.flashlight.R;

public class pourLampMakejAc extends Activity {
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity is initialised before its view is set.
        setContentView(R.layout.gerberplotgerb);
    }
}
