package app.lifecycle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Network state and the per-day counters, which are stored as "day:count".
 */
public class DeviceState {

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Today as yyyyMMdd in the device's time zone, e.g. "20261216".
     */
    public static String currentDay() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * The count of a "day:count" value when its day is today; another day, an empty or a
     * malformed value gives 0.
     */
    public static int parseCount(String value) {
        try {
            String[] parts = value.split(":");
            if (parts.length == 2 && parts[0].equals(currentDay())) {
                return Integer.parseInt(parts[1]);
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Work that needs the network is triggered only while the device is online.
     */
    public static boolean shouldTrigger(Context context) {
        return isNetworkAvailable(context);
    }
}
