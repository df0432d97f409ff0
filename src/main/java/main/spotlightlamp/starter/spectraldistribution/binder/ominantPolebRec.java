/*
 * Broadcast receiver whose onReceive ignores every intent it is given.
 */
package main.spotlightlamp.starter.spectraldistribution.binder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ominantPolebRec extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
	}
}
