/*
 * Button subclass that only passes its context and XML attributes on to Button.
 */
package main.spotlightlamp.starter.spectraldistribution.binder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class rightnessuButto extends Button 
{

	public rightnessuButto(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
}
