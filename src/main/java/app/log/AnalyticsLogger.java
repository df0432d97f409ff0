package app.log;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.m_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import e.c.b.b.g.b.e6;

/**
 * Sends each event to Firebase and to the m_2 logger; every failure is swallowed, so callers never
 * see an exception.
 */
public class AnalyticsLogger {

    public static FirebaseAnalytics firebaseAnalytics;
    public static m_2 facebookLogger;

    public static void logEvent(Context context, String eventName) {
        try {
            // Both loggers are created together on first use. If creation throws, the Firebase
            // step fails and is skipped.
            if (firebaseAnalytics == null) {
                try {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    facebookLogger = m_2.c(context);
                } catch (Exception ignore) {
                }
            }
            FirebaseAnalytics instance = firebaseAnalytics;
            StringBuilder sb = new StringBuilder();
            // Firebase receives the prefixed name, e.g. "9255" becomes "bLow_9255". The m_2 logger
            // receives the bare name.
            sb.append("bLow_");
            sb.append(eventName);
            String name = sb.toString();
            Bundle params = new Bundle();
            if (instance.c) {
                instance.b.e(null, name, params, false, true, null);
            } else {
                e6 measurementLogger = instance.a.t();
                measurementLogger.C("app", name, params, false, true, measurementLogger.a.n.a());
            }
        } catch (Exception ignore) {
        }
        try {
            if (facebookLogger == null) {
                try {
                    firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    facebookLogger = m_2.c(context);
                } catch (Exception ignore) {
                }
            }
            m_2 logger = facebookLogger;
            if (logger != null) {
                logger.a.e(eventName, new Bundle());
            }
        } catch (Exception ignore) {
        }
    }
}
