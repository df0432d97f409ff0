/*
 * A service that refuses binding: onBind returns null, so bind requests get no interface.
 */
package welsalor.shematicdiagram.manhattondistance.warmwhitefluorescentlamp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DenierFirstServ extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
