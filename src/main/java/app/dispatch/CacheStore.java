/*
 * Holds one process-wide CacheStore, made on first use and keeping the first context passed.
 */
package app.dispatch;

import android.content.Context;

/**
 * The read offset of the cache; OffsetResetRunnable resets it.
 */
public class CacheStore {

    /**
     * Volatile, so the double-checked lock in getInstance never hands out a half-built instance.
     */
    public static volatile CacheStore instance;
    public final Context context;
    public int offset;

    public CacheStore(Context context) {
        this.context = context;
    }

    /**
     * Later contexts are ignored.
     */
    public static CacheStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheStore.class) {
                if (instance == null) {
                    instance = new CacheStore(context);
                }
            }
        }
        return instance;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
