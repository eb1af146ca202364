/*
 * Wraps one single-thread scheduled executor, so tasks given to a worker run one at a time in
 * order. CachedWorkerPool sets its idle expiry and shuts it down through destroy.
 */
package com.calverex.smart.asynclib.schedulers.io;

import com.calverex.smart.asynclib.schedulers.CustomThreadFactory;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadWorker {
    final ScheduledThreadPoolExecutor exec =
            new ScheduledThreadPoolExecutor(1, new CustomThreadFactory("AsyncIOThread"));

    private final AtomicBoolean destroy = new AtomicBoolean(false);
    private long expirationTime;

    public ThreadWorker() {
        this.expirationTime = 0L;
    }

    public void destroy() {
        // The compareAndSet shuts the executor down only once; shutdown takes no new work and does
        // not interrupt the running task.
        if (!exec.isShutdown() && !destroy.get() && destroy.compareAndSet(false, true)) {
            exec.shutdown();
        }
    }

    public boolean execute(IOWrapperTask task) {
        // Returns false instead of letting the executor reject a task after destroy.
        if (exec.isShutdown() || destroy.get()) {
            return false;
        }
        exec.execute(task);
        return true;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * These Future-returning overloads skip that check, so after destroy the executor's rejection
     * policy applies.
     */
    public <T> Future<T> submit(IOWrapCallable<T> task) {
        return exec.submit(task);
    }

    public Future<?> submit(IOWrapperTask task) {
        return exec.submit(task);
    }

    public <T> Future<T> submit(IOWrapperTask task, T result) {
        return exec.submit(task, result);
    }

    public boolean submit(IOWrapperTask task, long delay) {
        if (exec.isShutdown() || destroy.get()) {
            return false;
        }
        exec.schedule(task, delay, TimeUnit.MILLISECONDS);
        return true;
    }

    public boolean tryIdleStatus() {
        // The queue holds waiting and delayed tasks but not the running one, so a worker with a
        // pending delayed task is not idle.
        return exec.getQueue().isEmpty();
    }
}
