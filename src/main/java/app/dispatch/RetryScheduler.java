/*
 * Keeps one shared scheduler that starts interstitial holders one host at a time and hands out
 * queued holders. startNext removes the first host from the given list, starts an
 * InterstitialAdHolder for it, and posts a RetryTask three seconds later that calls startNext
 * again with the same list. The list shrinks on each step, so the chain stops once it is empty.
 * poll drains the static pending queue from its head, dropping holders that are no longer valid.
 * nextHost walks the remote list of unit ids round-robin from a random start.
 */
package app.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ads.placement.InterstitialAdHolder;
import app.config.RemoteConfig;
import app.log.AnalyticsLogger;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 重试调度器
 */
public class RetryScheduler {

    public volatile static RetryScheduler instance;
    public static final List<InterstitialAdHolder> pending = Collections.synchronizedList(new LinkedList<>());
    public final Context context;
    public InterstitialAdHolder current;
    public boolean running;
    /**
     * Integer.MAX_VALUE is larger than any list size, so the first nextHost call always picks a
     * random starting index.
     */
    public int index = Integer.MAX_VALUE;
    public int offset;
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 70 clears running; startNext removes a queued 70 when the host list runs
            // out.
            if (msg.what == 70) {
                running = false;
            }
        }
    };

    public RetryScheduler(Context context) {
        this.context = context;
    }

    /**
     * 获取单例
     */
    public static RetryScheduler getInstance(Context context) {
        // The check under the lock builds only one scheduler.
        if (instance == null) {
            synchronized (RetryScheduler.class) {
                if (instance == null)
                    instance = new RetryScheduler(context);
            }
        }
        return instance;
    }

    /**
     * 启动后续加载
     */
    public void startNext(List<String> hosts, int offset) {
        if (hosts == null || hosts.isEmpty()) {
            running = false;
            if (handler != null) {
                if (handler.hasMessages(70)) {
                    handler.removeMessages(70);
                }
            }
        } else {
            Iterator<String> iterator = hosts.iterator();
            if (iterator.hasNext()) {
                String host = iterator.next();
                // Removing the host changes the caller's list, which the posted RetryTask also
                // holds; this shrinking list is what ends the chain.
                iterator.remove();

                InterstitialAdHolder adLoader = new InterstitialAdHolder(context, host, 2, offset);
                adLoader.listener = new SchedulerListener(this);
                adLoader.load();
                if (handler != null) {
                    // RetryTask calls back with offset plus three, so successive hosts get 0, 3,
                    // 6 when the first call passes 0.
                    handler.postDelayed(new RetryTask(this, hosts, offset), TimeUnit.SECONDS.toMillis(3));
                }
                AnalyticsLogger.logEvent(context, "39");
            }
        }
    }

    /**
     * 移除任务
     */
    public void remove(Task task) {
        try {
            if (task instanceof InterstitialAdHolder) {
                InterstitialAdHolder adHolder = (InterstitialAdHolder) task;
                if (pending != null && !pending.isEmpty()) {
                    if (pending.contains(adHolder)) {
                        pending.remove(adHolder);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 取出下一个
     */
    public Task poll() {
        AnalyticsLogger.logEvent(context, "1654");

        if (pending.isEmpty()) {
            AnalyticsLogger.logEvent(context, "6944");
            return null;
        }
        // Holders are taken from the head until a valid one is found or the queue empties; invalid
        // ones are discarded, not put back.
        do {
            current = null;
            if (!pending.isEmpty()) {
                current = pending.remove(0);
            }
        } while (current != null && !current.isValid());

        // One event is logged when nothing usable was found, another when a holder is returned.
        AnalyticsLogger.logEvent(context, current == null ? "4035" : "1873");

        return current;
    }

    /**
     * 获取下一个Host配置
     */
    public String nextHost() {
        try {
            List<String> list = RemoteConfig.getRewardedUnitIds(context);
            if (list == null || list.isEmpty()) {
                return null;
            }

            // A list containing this marker value turns host selection off and yields null.
            if (list.contains("esdDnr")) {
                return null;
            }

            // Example: with three ids and index at MAX_VALUE, a random start of 2 becomes 3, wraps
            // to 0 and returns the first id; later calls give 1, 2, 0.
            if (index > list.size()) {
                Random random = new Random();
                index = random.nextInt(list.size());
            }
            index++;
            if (index >= list.size()) {
                index = 0;
            }
            return list.get(index);
        } catch (Exception ignored) {

        }
        return null;
    }
}
