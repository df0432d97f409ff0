/*
 * Activity whose only behavior is to inflate the layout R.layout.ctivepattern_m_ when it is
 * created.
 */
package open.assemblydrawing.placer;

import android.app.Activity;
import android.os.Bundle;

import com.pocket.convenient.flashlight.R;

public class tenanceFactorAc extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctivepattern_m_);
	}
}
