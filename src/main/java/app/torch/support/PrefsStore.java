/*
 * Thin typed wrapper over one SharedPreferences file. putValue writes a value through a single
 * long-lived editor and saves it at once, and getValue reads a key back using the type of the
 * default. Saving uses apply when reflection finds it on SharedPreferences.Editor and commit
 * otherwise; that lookup happens once, in a nested holder class.
 */
package app.torch.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PrefsStore {
    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;
    public static Context appContext;
    private static Map<String, Object> entries = new HashMap<>();

    public void putValue(String key, Object value) {
        if (value instanceof String) {
            this.editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            this.editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            this.editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            this.editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            this.editor.putLong(key, ((Long) value).longValue());
        } else {
            // Other types are stored as their toString text; a null value matches no branch and
            // throws NullPointerException here.
            this.editor.putString(key, value.toString());
        }
        SharedPreferences.Editor editor = this.editor;
        // Use apply() when it can be found, otherwise fall back to commit()
        try {
            if (ApplyMethodHolder.applyMethod != null) {
                // Returns on success; any failure from the reflective call drops through, and the
                // write is then saved with commit.
                ApplyMethodHolder.applyMethod.invoke(editor, new Object[0]);
                return;
            }
        } catch (Exception ignored) {
        }
        editor.commit();
    }

    public static class ApplyMethodHolder {
        public static final Method applyMethod;

        static {
            Method method = null;
            try {
                // Looked up by name once in the static initializer; if it is absent the field
                // stays null and putValue always commits.
                method = SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
            } catch (NoSuchMethodException e) {
            }
            applyMethod = method;
        }
    }

    public PrefsStore(Context context, String prefName) {
        // appContext is static, so each new store replaces it for every instance.
        appContext = context.getApplicationContext();
        this.preferences = appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    public Object getValue(String key, Object valueDefault) {
        if (valueDefault instanceof String) {
            return this.preferences.getString(key, (String) valueDefault);
        } else if (valueDefault instanceof Integer) {
            // Each branch reads with the getter that matches the default's boxed type; for
            // example, an Integer default of 5 reads through getInt and yields 5 when the key is
            // missing.
            return Integer.valueOf(this.preferences.getInt(key, ((Integer) valueDefault).intValue()));
        } else if (valueDefault instanceof Boolean) {
            return Boolean.valueOf(this.preferences.getBoolean(key, ((Boolean) valueDefault).booleanValue()));
        } else if (valueDefault instanceof Float) {
            return Float.valueOf(this.preferences.getFloat(key, ((Float) valueDefault).floatValue()));
        } else {
            if (valueDefault instanceof Long) {
                return Long.valueOf(this.preferences.getLong(key, ((Long) valueDefault).longValue()));
            }
            // Defaults of any other type, including null, give null without reading the file.
            return null;
        }
    }
}
