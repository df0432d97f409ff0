package app.log;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends each event to Firebase and to the Facebook app events logger; every failure is swallowed,
 * so callers never see an exception.
 */
public class AnalyticsLogger {

    public static FirebaseAnalytics firebaseAnalytics;
    public static AppEventsLogger facebookLogger;

    public static void logEvent(Context context, String eventName) {
        try {
            // Both loggers are created together on first use. If creation throws, the Firebase
            // step fails and is skipped.
            if (firebaseAnalytics == null) {
                try {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    facebookLogger = AppEventsLogger.newLogger(context);
                } catch (Exception ignore) {
                }
            }
            // Firebase receives the prefixed name, e.g. "9255" becomes "bLow_9255". The app events
            // logger receives the bare name.
            firebaseAnalytics.logEvent("bLow_" + eventName, new Bundle());
        } catch (Exception ignore) {
        }
        try {
            if (facebookLogger == null) {
                try {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    facebookLogger = AppEventsLogger.newLogger(context);
                } catch (Exception ignore) {
                }
            }
            if (facebookLogger != null) {
                facebookLogger.logEvent(eventName, new Bundle());
            }
        } catch (Exception ignore) {
        }
    }
}
