/*
 * Keeps hapticEnabled in step with the system haptic feedback setting. A ContentObserver
 * registered on that setting's URI rereads it on every change. A value of 1 means enabled, and a
 * missing setting reads as 0, which means disabled.
 */
package app.ui.snap;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Vibrator;
import android.provider.Settings;

public class HapticSettings {
    public final Context context;
    public boolean hapticEnabled;
    public Vibrator vibrator;
    public long lastVibrationTime;
    public final ContentObserver settingsObserver;

    public HapticSettings(Context context) {
        this.context = context;

        // Listen for changes to haptic feedback settings
        settingsObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                // Update hapticEnabled based on new setting value
                ContentResolver resolver = HapticSettings.this.context.getContentResolver();
                hapticEnabled = Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
            }
        };
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED), false, settingsObserver);
        // Runs the observer once by hand, so hapticEnabled holds the current setting before any
        // change arrives.
        settingsObserver.onChange(false);
    }

}
