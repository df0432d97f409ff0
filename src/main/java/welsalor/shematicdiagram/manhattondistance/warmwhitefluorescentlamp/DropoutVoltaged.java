/*
 * A broadcast receiver whose onReceive does nothing, so any intent delivered to it has no effect.
 */
package welsalor.shematicdiagram.manhattondistance.warmwhitefluorescentlamp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DropoutVoltaged extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
