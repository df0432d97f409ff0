/*
 * Activity that only sets the es layout as its content.
 */
package main.spotlightlamp.starter.spectraldistribution.binder;

import android.app.Activity;
import android.os.Bundle;

import com.pocket.convenient.flashlight.R;

public class eResinNewestoAc extends Activity
{
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.es);
	}
}
