/*
 * Keeps a shared queue of preloaded NativeAdLoader items, filled from the id list in
 * SecondaryConfig, and hands out a ready item on request. refreshIfNeeded drops stale loaders.
 * When fewer loaders are queued than there are ids, queueMissing picks ids by rotation and
 * loadItems starts one loader every three seconds, while the loading flag blocks further
 * refreshes. fetchResult enforces a per-session count read from preferences. selectSource then
 * takes an item from this queue or from TaskDispatcher, in an order set by the config mode.
 * scheduleNext runs the two sources 30 seconds apart, and the main-thread handler carries the
 * delayed requests and the one-minute reset of loading.
 */
package app.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.ads.NativeAdLoader;
import app.config.SecondaryConfig;
import app.lifecycle.DeviceState;
import app.log.AnalyticsLogger;
import app.prefs.PrefsHelper;

public class PrefetchController {

    public static volatile PrefetchController instance;


    public PrefetchController(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field builds one controller; the context from the
     * first caller is kept, and later arguments are ignored.
     */
    public static PrefetchController getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefetchController.class) {
                if (instance == null) {
                    instance = new PrefetchController(context);
                }
            }
        }
        return instance;
    }

    public final Context context;

    /**
     * Static, so the queue is shared by every instance; pollTask consumes it from the head and
     * refreshIfNeeded prunes it.
     */
    public static final List<NativeAdLoader> pendingTasks = Collections
            .synchronizedList(new LinkedList<NativeAdLoader>());

    /**
     * Output slot written by selectSource and read back by fetchResult within the same
     * synchronized call.
     */
    public Task currentResult;

    /**
     * Set by queueMissing and cleared when the id list drains or when message 10 fires a minute
     * later; while true, refreshIfNeeded returns at once.
     */
    public boolean loading;

    /**
     * Bound to the main looper, so the delayed loads, the reset and scheduleNext all run on the
     * main thread; message 10 clears loading and message 11, posted by requestLoad, runs
     * scheduleNext.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    loading = false;
                    break;
                case 11:
                    scheduleNext();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts above any list size, so the first nextItem call picks a random start position.
     */
    public int rotationIndex = Integer.MAX_VALUE;

    public NativeAdLoader currentTask;

    /**
     * Takes items from the head until one passes isRecent, and stale ones are dropped for good;
     * for example, [stale, fresh, fresh] returns the second item and leaves one. Running out, or
     * meeting a null element, yields null.
     */
    public final Task pollTask() {
        if (pendingTasks.isEmpty()) {
            return null;
        }

        while (true) {
            currentTask = pendingTasks.isEmpty() ? null : pendingTasks.remove(0);
            if (currentTask != null && !currentTask.isRecent()) {
                continue;
            }
            break;
        }

        return currentTask;
    }

    /**
     * Round-robin over the current config list; returns null if the list is missing or empty,
     * contains "esdDnr", or any call throws. With three ids and a random first pick of 2, the
     * index becomes 3, wraps to 0 and returns id 0, then ids 1, 2, 0.
     */
    public String nextItem() {
        try {
            List<String> idList = SecondaryConfig.getIdList(context);
            if (idList == null || idList.isEmpty()) {
                return null;
            }
            if (idList.contains("esdDnr")) {
                return null;
            }

            if (rotationIndex > idList.size()) {
                rotationIndex = new Random().nextInt(idList.size());
            }
            rotationIndex++;
            if (rotationIndex >= idList.size()) {
                rotationIndex = 0;
            }

            return idList.get(rotationIndex);

        } catch (Exception ignore) {
        }

        return null;
    }

    /**
     * Loads the first id, removes it from the shared list and reposts itself every three seconds.
     * For example, [a, b, c] loads a now, b at 3 s and c at 6 s; at 9 s the list is empty, so it
     * clears loading and cancels the pending reset.
     */
    public final void loadItems(final List<String> remaining) {
        try {
            if (remaining == null || remaining.isEmpty()) {
                loading = false;
                if (handler != null && handler.hasMessages(10)) {
                    handler.removeMessages(10);
                }
                return;
            }

            final String current = remaining.iterator().next();
            remaining.remove(current);

            NativeAdLoader newTask = new NativeAdLoader(context, current);
            // Only load and failure are logged; clicks, shows and closes are ignored.
            newTask.listener = new TaskListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLoaded(Task task) {
                    AnalyticsLogger.logEvent(context, "9372");
                }

                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailed(int errorCode) {
                    AnalyticsLogger.logEvent(context, "380");
                }
            };
            newTask.loadAd();

            // Load the next id a few seconds later
            if (handler != null) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadItems(remaining);
                    }
                }, TimeUnit.SECONDS.toMillis(3));
            }

            AnalyticsLogger.logEvent(context, "5248");
        } catch (Exception ignore) {
        }
    }

    /**
     * Delivers its result through currentResult. With a config mode other than 1, TaskDispatcher
     * is polled first and this queue is the fallback; mode 1 or a missing config reverses the
     * order.
     */
    public void selectSource(Task resultTask) {
        currentResult = null;
        SecondaryConfig config = SecondaryConfig.getInstance(context);

        if (config != null && config.mode != 1) {
            resultTask = TaskDispatcher.getInstance(
                    context).poll();
            currentResult = resultTask;
            if (currentResult != null) {
                return;
            }
            resultTask = pollTask();
        } else {
            resultTask = pollTask();
            currentResult = resultTask;
            if (currentResult != null) {
                return;
            }
            resultTask = TaskDispatcher.getInstance(
                    context).poll();
        }

        currentResult = resultTask;
    }

    /**
     * ids serves only as a count: each element triggers one nextItem call, so an unchanged list of
     * n ids goes once around the rotation. Ids already held by a queued loader are skipped, and an
     * exception during that scan counts as not queued.
     */
    public void queueMissing(List<String> ids, List<String> toLoad) {
        Iterator<String> iterator = ids.iterator();
        while (iterator.hasNext()) {
            iterator.next();

            String unitId = nextItem();
            if (TextUtils.isEmpty(unitId)) {
                continue;
            }
            boolean alreadyQueued = false;

            // Skip ids that already have a queued loader
            try {
                if (pendingTasks != null && !pendingTasks.isEmpty()) {
                    for (NativeAdLoader holder : pendingTasks) {
                        if (holder != null && TextUtils.equals(unitId, holder.adUnitId)) {
                            alreadyQueued = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                alreadyQueued = false;
            }

            if (!alreadyQueued) {
                toLoad.add(unitId);
            }
        }

        // Each round (re-)arms the one-minute reset of loading.
        loading = true;
        if (handler != null) {
            handler.removeMessages(10);
            handler.sendEmptyMessageDelayed(10,
                    TimeUnit.MINUTES.toMillis(1));
        }
        loadItems(toLoad);
    }

    /**
     * Runs one source now and the other 30 seconds later: a mode other than 1 loads TaskDispatcher
     * first, while mode 1 or a missing config refreshes this queue first.
     */
    public final void scheduleNext() {
        SecondaryConfig config = SecondaryConfig.getInstance(context);

        if (config != null && config.mode != 1) {
            TaskDispatcher.getInstance(
                    context).load();
            if (handler != null) {
                handler.postDelayed(new PrefetchCheckTask(this),
                        TimeUnit.SECONDS.toMillis(30));
            }
        } else {
            refreshIfNeeded();
            if (handler != null) {
                handler.postDelayed(new DispatcherLoadTask(this),
                        TimeUnit.SECONDS.toMillis(30));
            }
        }
    }

    /**
     * Returns null without network, when the session count is used up, or on any exception, such
     * as a preference of an unexpected type. The allowed count defaults to 1, so once the stored
     * consumed count parses to 1 or more, an event is logged and null is returned.
     */
    public synchronized Task fetchResult() {
        Task resultTask = null;
        try {
            if (!DeviceState.isNetworkAvailable(context)) {
                return null;
            }

            Object countObj = PrefsHelper.getPref(context, "acrRjc", 1);
            int allowedPerSession = (Integer) countObj;

            String countRaw = (String) PrefsHelper.getPref(context, "tubIfi", "");
            int consumedThisSession = DeviceState.parseCount(countRaw);

            if (consumedThisSession >= allowedPerSession) {
                AnalyticsLogger.logEvent(context, "9211");
                return null;
            }

            selectSource(resultTask);
            resultTask = currentResult;

        } catch (Exception e) {
        }

        return resultTask;
    }

    /**
     * A positive delay posts message 11 only if none is pending, so repeated requests collapse
     * into one scheduleNext; zero or a negative delay runs it at once.
     */
    public synchronized void requestLoad(final int delaySeconds) {
        if (delaySeconds > 0) {
            if (handler != null && !handler.hasMessages(11)) {
                handler.sendEmptyMessageDelayed(11, TimeUnit.SECONDS.toMillis(delaySeconds));
            }
            return;
        } else {
            scheduleNext();
        }
    }

    /**
     * Skips while loading, without network, or when the list is empty or contains "esdDnr".
     * Otherwise it prunes loaders that fail isRecent and queues more only if fewer remain than
     * there are ids; for example, three ids with one fresh loader start a round that skips the
     * queued id.
     */
    public final void refreshIfNeeded() {
        try {
            if (loading) {
                return;
            }
            if (!DeviceState.isNetworkAvailable(context)) {
                return;
            }
            List<String> data = SecondaryConfig.getIdList(context);
            if (data == null || data.isEmpty()) {
                return;
            }

            if (data.contains("esdDnr")) {
                return;
            }

            try {
                if (pendingTasks != null && !pendingTasks.isEmpty()) {
                    Iterator<NativeAdLoader> iterator = pendingTasks.iterator();
                    while (iterator.hasNext()) {
                        NativeAdLoader next = iterator.next();
                        if (next != null && !next.isRecent()) {
                            iterator.remove();
                        }
                    }
                }
            } catch (Exception ignore) {
            }

            if (pendingTasks.size() < data.size()) {
                queueMissing(data, new ArrayList<String>());
            }

        } catch (Exception ignore) {
        }
    }
}
