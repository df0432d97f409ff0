/*
 * Delayed step of RetryScheduler's chain: it calls startNext with the offset raised by three and
 * swallows any exception, so the handler thread keeps running.
 */
package app.dispatch;

import java.util.List;

/**
 * 启动下一个重试
 */
public class RetryTask implements Runnable {

    public final RetryScheduler service;
    public final List<String> hosts;
    public final int offset;

    public RetryTask(RetryScheduler service, List<String> hosts, int offset) {
        this.service = service;
        this.hosts = hosts;
        this.offset = offset;
    }

    @Override
    public void run() {
        try {
            service.startNext(hosts, offset + 3);
        } catch (Exception ignored) {

        }
    }
}
