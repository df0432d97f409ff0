/*
 * Keeps a shared queue of preloaded NativeAdHolder items, filled from the native unit ids in
 * RemoteConfig, and hands out a valid item on request. refreshIfNeeded checks the preconditions.
 * refreshQueue drops invalid holders and, when fewer remain than there are ids, picks new ids by
 * rotation and sets the loading flag with a one-minute reset. loadItems and startLoading then
 * start one holder every three seconds. fetchResult enforces a per-session count from preferences,
 * and selectSource takes an item from this queue or from TaskScheduler in an order set by the
 * config's con value. scheduleNext runs the two sources 30 seconds apart through the main-thread
 * handler.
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

import ads.placement.NativeAdHolder;
import app.config.RemoteConfig;
import app.lifecycle.DeviceState;
import app.log.AnalyticsLogger;
import app.prefs.PrefsHelper;

public class PrefetchManager {

    public static volatile PrefetchManager instance;

    public PrefetchManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field creates one manager; the first caller's context
     * is kept.
     */
    public static PrefetchManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefetchManager.class) {
                if (instance == null) {
                    instance = new PrefetchManager(context);
                }
            }
        }
        return instance;
    }

    public final Context context;

    /**
     * Static queue shared across instances; consumed from the head by pollTask and pruned by
     * refreshQueue.
     */
    public static final List<NativeAdHolder> pendingTasks = Collections
            .synchronizedList(new LinkedList<NativeAdHolder>());

    /**
     * Written by selectSource and read back by fetchResult within the same synchronized call.
     */
    public Task currentResult;

    public static int seedValue = 69;

    /**
     * True from refreshQueue until the id list drains or message 1 fires a minute later; while
     * set, refreshIfNeeded does nothing.
     */
    public boolean loading;

    /**
     * Bound to the main looper; message 1 clears loading, and message 2, posted by requestLoad,
     * runs scheduleNext.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loading = false;
                    break;
                case 2:
                    scheduleNext();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts above any list size, so the first nextItem call chooses a random start position.
     */
    public int rotationIndex = Integer.MAX_VALUE;

    /**
     * Logs an event on entry, then discards holders that fail isValid from the head until a valid
     * one is found. A separate event is logged for an empty queue, for a null outcome after
     * draining or a null element, and for a success.
     */
    public final Task pollTask() {
        AnalyticsLogger.logEvent(context, "1010");

        if (pendingTasks.isEmpty()) {
            AnalyticsLogger.logEvent(context, "2540");
            return null;
        }

        NativeAdHolder newTask = null;
        while (true) {
            newTask = pendingTasks.isEmpty() ? null : pendingTasks.remove(0);
            if (newTask != null && !newTask.isValid()) {
                continue;
            }
            break;
        }

        if (newTask == null) {
            AnalyticsLogger.logEvent(context, "9469");
        } else {
            AnalyticsLogger.logEvent(context, "408");
        }

        return newTask;
    }

    /**
     * Round-robin over the RemoteConfig ids; returns null if the list is empty or missing,
     * contains "esdDnr", or anything throws. For example, with four ids and a current index of 3,
     * the increment reaches 4, wraps to 0, and id 0 is returned.
     */
    public String nextItem() {
        try {
            List<String> idList = RemoteConfig.getNativeUnitIds(context);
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
     * An empty or null list ends the round: loading is cleared and the pending reset message is
     * cancelled; otherwise startLoading takes the next id.
     */
    public final void loadItems(final List<String> remaining) {
        try {
            if (remaining == null || remaining.isEmpty()) {
                loading = false;
                if (handler != null && handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
                return;
            }

            startLoading(remaining);

        } catch (Exception ignore) {
        }
    }

    /**
     * Sets currentResult instead of returning. With con equal to 1, this queue is tried first and
     * TaskScheduler.acquireTask is the fallback; any other value or a missing config tries the
     * scheduler first.
     */
    public void selectSource(Task resultTask) {
        currentResult = null;

        RemoteConfig config = RemoteConfig.getInstance(context);

        if (config != null && config.con == 1) {
            resultTask = pollTask();
            currentResult = resultTask;
            if (currentResult != null) {
                return;
            }
            resultTask = TaskScheduler.getInstance(context).acquireTask();
        } else {
            resultTask = TaskScheduler.getInstance(context).acquireTask();
            currentResult = resultTask;
            if (currentResult != null) {
                return;
            }
            resultTask = pollTask();
        }

        currentResult = resultTask;
    }

    /**
     * With con equal to 1, this queue refreshes now and TaskScheduler.schedule runs 30 seconds
     * later; otherwise the scheduler runs now and this queue refreshes 30 seconds later.
     */
    public final void scheduleNext() {
        RemoteConfig config = RemoteConfig.getInstance(context);

        if (config != null && config.con == 1) {
            refreshIfNeeded();
            if (handler != null) {
                handler.postDelayed(new SchedulerRefillTask(this),
                        TimeUnit.SECONDS.toMillis(30));
            }
        } else {
            TaskScheduler.getInstance(context).schedule();
            if (handler != null) {
                handler.postDelayed(new QueueCheckTask(this),
                        TimeUnit.SECONDS.toMillis(30));
            }
        }
    }

    /**
     * Removes exactly the first id through the iterator, starts a holder for it, and posts
     * loadItems on the same list three seconds later. For example, [x, y] loads x now and y at 3
     * s, and the round ends at 6 s.
     */
    public void startLoading(final List<String> remaining) {
        Iterator<String> iterator = remaining.iterator();
        if (iterator.hasNext()) {
            String current = iterator.next();
            iterator.remove();

            NativeAdHolder newTask = new NativeAdHolder(context, current);
            // Only load success and failure are logged; the other callbacks do nothing.
            newTask.listener = new TaskListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLoaded(Task task) {
                    AnalyticsLogger.logEvent(context, "7659");
                }

                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailed(int errorCode) {
                    AnalyticsLogger.logEvent(context, "3213");
                }
            };
            newTask.load();

            // Load the next id a few seconds later
            if (handler != null) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadItems(remaining);
                    }
                }, TimeUnit.SECONDS.toMillis(3));
            }

            AnalyticsLogger.logEvent(context, "238");
        }
    }

    /**
     * Returns null without network, when the consumed count reaches the allowed count, or on any
     * exception. The allowed count defaults to 3, so with no stored limit a parsed consumed count
     * of 3 blocks further items.
     */
    public synchronized Task fetchResult() {
        Task resultTask = null;
        try {
            if (!DeviceState.isNetworkAvailable(context)) {
                return null;
            }

            Object countObj = PrefsHelper.getPref(context, "topYpq", 3);
            int allowedPerSession = (Integer) countObj;

            String countRaw = (String) PrefsHelper.getPref(context, "socEas", "");
            int consumedThisSession = DeviceState.parseCount(countRaw);

            if (consumedThisSession >= allowedPerSession) {
                AnalyticsLogger.logEvent(context, "5419");
                return null;
            }

            selectSource(resultTask);
            resultTask = currentResult;

        } catch (Exception e) {
        }

        return resultTask;
    }

    /**
     * A positive delay posts message 2 only if none is pending, merging bursts of requests; zero
     * or below calls scheduleNext directly.
     */
    public synchronized void requestLoad(final int delaySeconds) {
        if (delaySeconds > 0) {
            if (handler != null && !handler.hasMessages(2)) {
                handler.sendEmptyMessageDelayed(2, TimeUnit.SECONDS.toMillis(delaySeconds));
            }
            return;
        } else {
            scheduleNext();
        }
    }

    /**
     * Exits silently while loading, without network, or when the id list is empty or holds
     * "esdDnr"; the full list is then passed to refreshQueue.
     */
    public final void refreshIfNeeded() {
        try {
            if (loading) {
                return;
            }
            if (!DeviceState.isNetworkAvailable(context)) {
                return;
            }
            List<String> data = RemoteConfig.getNativeUnitIds(context);
            if (data == null || data.isEmpty()) {
                return;
            }

            if (data.contains("esdDnr")) {
                return;
            }

            refreshQueue(data);

        } catch (Exception ignore) {
        }
    }

    /**
     * remaining is used only as a count: each element triggers one nextItem call, so a stable list
     * of n ids is visited once around the rotation. Ids matching a queued holder's placementId are
     * skipped, and a scan that throws counts as not queued. Even an empty selection sets loading
     * and then clears it at once through loadItems.
     */
    public void refreshQueue(final List<String> remaining) {
        try {
            if (pendingTasks != null && !pendingTasks.isEmpty()) {
                Iterator<NativeAdHolder> iterator = pendingTasks.iterator();
                while (iterator.hasNext()) {
                    NativeAdHolder next = iterator.next();
                    if (next != null && !next.isValid()) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception ignore) {
        }

        if (pendingTasks.size() < remaining.size()) {
            List<String> newRemaining = new ArrayList<>();
            Iterator<String> iterator = remaining.iterator();
            while (iterator.hasNext()) {
                iterator.next();

                String unitId = nextItem();
                if (TextUtils.isEmpty(unitId)) {
                    continue;
                }
                boolean alreadyQueued = true;

                // Skip ids that already have a queued holder
                try {
                    if (pendingTasks == null || pendingTasks.isEmpty()) {
                        alreadyQueued = false;
                    } else {
                        alreadyQueued = false;
                        for (NativeAdHolder holder : pendingTasks) {
                            if (holder != null) {
                                if (TextUtils.equals(unitId, holder.placementId)) {
                                    alreadyQueued = true;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    alreadyQueued = false;
                }

                if (alreadyQueued) {
                    continue;
                }
                newRemaining.add(unitId);
            }

            // Each round (re-)arms the one-minute reset of loading.
            loading = true;
            if (handler != null) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1,
                        TimeUnit.MINUTES.toMillis(1));
            }
            loadItems(newRemaining);
        }
    }
}
