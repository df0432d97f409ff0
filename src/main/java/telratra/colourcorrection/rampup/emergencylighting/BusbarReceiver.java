/*
 * Receives broadcasts and ignores each one, since onReceive has an empty body.
 */
package telratra.colourcorrection.rampup.emergencylighting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BusbarReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
