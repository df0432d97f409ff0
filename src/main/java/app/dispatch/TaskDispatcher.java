/*
 * Shared singleton that loads interstitial loaders for the cached config entries one at a time,
 * three seconds apart, and hands out queued loaders. load checks the running flag, network and
 * cached map. schedule then prunes stale loaders from the static pending queue, picks entries
 * round-robin through nextEntry, skips placements already queued, and starts the first one. Each
 * start posts a step that calls dispatchNext with the remaining map, which removes and starts the
 * next entry until the map is empty and running is cleared. Message 20 also clears running after
 * one minute.
 */
package app.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.ads.InterstitialAdLoader;
import app.config.ConfigItem;
import app.lifecycle.DeviceState;
import app.log.AnalyticsLogger;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class TaskDispatcher {

    public final Context context;
    public volatile static TaskDispatcher instance;
    public static final List<InterstitialAdLoader> pending = Collections.synchronizedList(new LinkedList<>());
    public boolean running;
    /**
     * Integer.MAX_VALUE is larger than any key count, so the first nextEntry call always picks a
     * random starting index.
     */
    public int index = Integer.MAX_VALUE;
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 20 is the one-minute timeout that clears running even if the chain never
            // reaches an empty map.
            if (msg.what == 20) {
                running = false;
            }
        }
    };

    public TaskDispatcher(Context context) {
        this.context = context;
    }

    public static TaskDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskDispatcher.class) {
                if (instance == null) {
                    instance = new TaskDispatcher(context);
                }
            }
        }
        return instance;
    }

    /**
     * 取出下一个
     */
    public Task poll() {
        if (pending.isEmpty()) return null;
        InterstitialAdLoader task = null;
        // Loaders are taken from the head until a recent one is found or the queue empties; stale
        // ones are discarded, not put back.
        do {
            task = null;
            if (!pending.isEmpty()) {
                task = pending.remove(0);
            }
        } while (task != null && !task.isRecent());
        return task;
    }

    /**
     * 执行
     */
    public synchronized void load() {
        try {
            // running stays true while a chain is in progress, so calls during it return at once;
            // synchronized stops two callers from both passing this check.
            if (running) return;
            if (!DeviceState.isNetworkAvailable(context)) return;

            Map<String, String> map = ConfigItem.getCachedValues(context);
            if (map == null || map.isEmpty()) return;
            // If any cached value equals this marker, nothing is loaded.
            if (map.containsValue("esdDnr")) return;

            schedule(map);
        } catch (Exception ignored) {

        }
    }

    /**
     * 调度配置
     */
    public void schedule(Map<String, String> map) {
        try {
            // Stale loaders are dropped first, so the size check below counts only recent ones;
            // any exception here just skips the pruning.
            if (pending != null && !pending.isEmpty()) {
                Iterator<InterstitialAdLoader> iterator = pending.iterator();
                while (iterator.hasNext()) {
                    InterstitialAdLoader loader = iterator.next();
                    if (loader != null && !loader.isRecent()) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {

        }

        // New loads are planned only when fewer loaders are queued than there are config entries.
        if (pending.size() < map.size()) {
            Map<String, String> waitings = new ConcurrentHashMap<>();
            // Each pass takes the next round-robin entry from nextEntry rather than key itself;
            // with keys A and B and A already queued, two passes pick each key once and only B is
            // added.
            for (String key : map.keySet()) {
                String[] entry = nextEntry();
                if (entry != null && entry.length > 0) {
                    String placementId = entry[0];
                    boolean exist = false;
                    try {
                        if (pending != null && !pending.isEmpty()) {
                            for (InterstitialAdLoader each : pending) {
                                if (each != null) {
                                    if (TextUtils.equals(placementId, each.placement)) {
                                        exist = true;
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                    if (!exist) {
                        // Keyed by placement id, with the value looked up in the map passed in; a
                        // repeated pick overwrites the same key.
                        waitings.put(placementId, map.get(placementId));
                    }
                }
            }

            // running is set before anything starts, so load is blocked until the chain ends or
            // message 20 fires.
            running = true;

            // Message 20 is (re-)armed to clear running one minute from now.
            if (handler != null) {
                handler.removeMessages(20);
                handler.sendEmptyMessageDelayed(20, TimeUnit.MINUTES.toMillis(1));
            }

            try {
                if (!waitings.isEmpty()) {
                    // Only the first waiting entry is started here; DispatchTask starts the rest
                    // through dispatchNext.
                    Iterator<String> iterator = waitings.keySet().iterator();
                    if (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = waitings.get(key);
                        iterator.remove();

                        // The value goes first and the key second, the same order that startTask
                        // uses.
                        InterstitialAdLoader adLoader = new InterstitialAdLoader(context, value, key);
                        adLoader.listener = new DispatchListener(this);
                        adLoader.load();
                        if (handler != null) {
                            // DispatchTask holds the same waitings map, so the entry removed above
                            // is not started again.
                            handler.postDelayed(new DispatchTask(this, waitings), TimeUnit.SECONDS.toMillis(3));
                        }
                        AnalyticsLogger.logEvent(context, "9836");
                    }
                } else {
                    // With nothing new to load, the flag and its timeout are cleared at once, so
                    // the next load call can run.
                    running = false;
                    if (handler != null) {
                        if (handler.hasMessages(20)) {
                            handler.removeMessages(20);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public String[] nextEntry() {
        try {
            Map<String, String> map = ConfigItem.getCachedValues(context);
            if (map == null || map.isEmpty()) {
                return null;
            }

            if (map.containsValue("esdDnr")) {
                return null;
            }

            // ret holds the chosen key at index 0 and its value at index 1.
            String[] ret = new String[2];
            Set<String> set = map.keySet();
            String[] items = set.toArray(new String[0]);
            // Example: with four keys and index at MAX_VALUE, a random 3 becomes 4, wraps to 0 and
            // returns the first key; later calls give 1, 2, 3, 0.
            if (index > items.length) {
                Random random = new Random();
                index = random.nextInt(items.length);
            }
            index++;
            if (index >= items.length) {
                index = 0;
            }

            ret[0] = items[index];
            ret[1] = map.get(items[index]);
            return ret;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 启动加载
     */
    public void startTask(String value, String key, Map<String, String> map) {
        // value is the config value and key is its key, as dispatchNext passes them.
        InterstitialAdLoader adLoader = new InterstitialAdLoader(context, value, key);
        // The inline listener logs the same events as DispatchListener.
        adLoader.listener = new TaskListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdLoaded(Task task) {
                AnalyticsLogger.logEvent(context, "5923");
            }

            @Override
            public void onAdFailed(int errorCode) {
                AnalyticsLogger.logEvent(context, "1526");
            }
        };
        adLoader.load();
        if (handler != null) {
            // The posted step calls dispatchNext with the same map, so dispatchNext and startTask
            // alternate until the map is empty.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchNext(TaskDispatcher.this, map);
                }
            }, TimeUnit.SECONDS.toMillis(3));
        }
        AnalyticsLogger.logEvent(context, "9836");
    }

    /**
     * Each call removes one entry from the shared map and starts it through startTask, which posts
     * this method again three seconds later; an empty map ends the chain and clears running and
     * its one-minute timeout.
     */
    public static void dispatchNext(TaskDispatcher dispatcher, Map<String, String> map) {
        try {
            if (map == null || map.isEmpty()) {
                dispatcher.running = false;
                if (dispatcher.handler != null) {
                    if (dispatcher.handler.hasMessages(20)) {
                        dispatcher.handler.removeMessages(20);
                    }
                }
            } else {
                Iterator<String> iterator = map.keySet().iterator();
                if (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = map.get(key);
                    // Removing the key changes the map that the next posted step will read, which
                    // is how the chain moves forward and stops.
                    iterator.remove();

                    dispatcher.startTask(value, key, map);
                }
            }
        } catch (Exception e) {

        }
    }
}
