/*
 * Activity that only shows the highside_first layout and adds no behaviour of its own.
 */
package main.spotlightlamp.starter.spectraldistribution.binder;

import android.app.Activity;
import android.os.Bundle;

import com.pocket.convenient.flashlight.R;

public class andardOvercastS extends Activity
{
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highside_first);
	}
}
