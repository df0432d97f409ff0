package app.dispatch;

import java.util.List;

/**
 * 启动下一个重试
 */
public class RetryTask implements Runnable {

    public final RetryScheduler service;
    public final List hosts;
    /**
     * The value the previous holder was built with.
     */
    public final int retries;

    public RetryTask(RetryScheduler service, List hosts, int retries) {
        this.service = service;
        this.hosts = hosts;
        this.retries = retries;
    }

    @Override
    public void run() {
        try {
            // Adds three to that value on each step. Exceptions from startNext are swallowed.
            service.startNext(hosts, retries + 3);
        } catch (Exception ignored) {

        }
    }
}
