package app.dispatch;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.prefs.PrefsHelper;

/**
 * Reads a stored value from memory, or from the preferences, which then fill the memory cache.
 * Only CacheReadRunnable, StoreReadRunnable and OffsetResetRunnable reach it.
 */
public class FallbackLoader {

    public final Context context;
    public final Map<String, String> cache = new ConcurrentHashMap<>();

    public FallbackLoader(Context context) {
        this.context = context;
    }

    public String fetchFromCache(String entry) {
        return cache.get(entry);
    }

    public String fetchFromStore(String key) {
        String value = (String) PrefsHelper.getPref(context, key, "");
        cache.put(key, value);
        return value;
    }
}
