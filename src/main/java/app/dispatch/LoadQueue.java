package app.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ads.placement.InterstitialAdHolder;
import app.config.RemoteConfig;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Keeps type 1 holders preloaded from the banner ids; built like RetryScheduler.
 */
public class LoadQueue {

    public volatile static LoadQueue instance;
    public static final List<InterstitialAdHolder> pending = Collections.synchronizedList(new LinkedList<>());
    public final Context context;
    public boolean isRunning;
    /**
     * The sub type of the first holder of a batch; TaskScheduler.schedule sets it to the banner
     * delay in seconds.
     */
    public int batchOffset;
    public int index = Integer.MAX_VALUE;
    public Handler handler = new Handler(Looper.getMainLooper());

    public LoadQueue(Context context) {
        this.context = context;
    }

    public static LoadQueue getInstance(Context context) {
        if (instance == null) {
            synchronized (LoadQueue.class) {
                if (instance == null) {
                    instance = new LoadQueue(context);
                }
            }
        }
        return instance;
    }

    /**
     * Uses ids only as a counter, as PrefetchController.queueMissing does: each step takes the
     * next rotated banner id and skips ids that already have a queued holder, then the batch loads.
     */
    public void dispatch(List<String> ids, List<String> toLoad) {
        Iterator<String> iterator = ids.iterator();
        while (iterator.hasNext()) {
            iterator.next();

            String placementId = nextEndpoint();
            if (TextUtils.isEmpty(placementId)) {
                continue;
            }
            boolean alreadyQueued = false;
            try {
                for (InterstitialAdHolder holder : pending) {
                    if (holder != null && TextUtils.equals(placementId, holder.placementId)) {
                        alreadyQueued = true;
                        break;
                    }
                }
            } catch (Exception e) {
                alreadyQueued = false;
            }

            if (!alreadyQueued) {
                toLoad.add(placementId);
            }
        }

        isRunning = true;
        loadNext(toLoad, batchOffset);
    }

    /**
     * Loads one id now and the rest three seconds apart, the sub type rising by three each step.
     * An empty list ends the batch.
     */
    public void loadNext(final List<String> toLoad, final int extra) {
        if (toLoad.isEmpty()) {
            isRunning = false;
            return;
        }
        InterstitialAdHolder holder = new InterstitialAdHolder(context, toLoad.remove(0), 1, extra);
        holder.load();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNext(toLoad, extra + 3);
            }
        }, TimeUnit.SECONDS.toMillis(3));
    }

    /**
     * Round-robin over the banner ids from a random start; null when there are none or they hold
     * "esdDnr".
     */
    public String nextEndpoint() {
        try {
            List<String> ids = RemoteConfig.getBannerUnitIds(context);
            if (ids == null || ids.isEmpty() || ids.contains("esdDnr")) {
                return null;
            }
            if (index > ids.size()) {
                index = new Random().nextInt(ids.size());
            }
            if (++index >= ids.size()) {
                index = 0;
            }
            return ids.get(index);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Takes holders from the head until a valid one turns up; null once the queue runs dry.
     */
    public Task takeReady() {
        InterstitialAdHolder holder;
        do {
            holder = pending.isEmpty() ? null : pending.remove(0);
        } while (holder != null && !holder.isValid());
        return holder;
    }

    public void removePending(Task task) {
        pending.remove(task);
    }
}
