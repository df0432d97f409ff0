package app.prefs;

import android.content.Context;

import app.torch.support.PrefsStore;

/**
 * Static access to the app's main preferences file through the typed PrefsStore wrapper. The
 * default's type picks the getter, as in PrefsStore.getValue.
 */
public class PrefsHelper {

    public static final String PREFS_NAME = "flashlight";

    public static Object getPref(Context context, String key, Object valueDefault) {
        return new PrefsStore(context, PREFS_NAME).getValue(key, valueDefault);
    }

    public static void putPref(Context context, String key, Object value) {
        new PrefsStore(context, PREFS_NAME).putValue(key, value);
    }
}
