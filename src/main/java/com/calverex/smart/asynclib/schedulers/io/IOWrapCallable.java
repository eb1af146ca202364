/*
 * Callable wrapper that the pool counts from construction and that times its own run. In a finally
 * block, so also when the task throws, it unregisters itself and releases its worker; the task's
 * result or exception passes through unchanged.
 */
package com.calverex.smart.asynclib.schedulers.io;

import java.util.concurrent.Callable;

/**
 * Callable counterpart of IOWrapperTask.
 */
public class IOWrapCallable<T> extends TaskTracker implements Callable<T> {
    private final CachedWorkerPool pool;
    private final ThreadWorker worker;
    private final Callable<T> task;

    public IOWrapCallable(CachedWorkerPool pool, ThreadWorker worker, Callable<T> task) {
        super(task.getClass().getName());
        this.pool = pool;
        this.worker = worker;
        this.task = task;
        pool.recordTask(this);
    }

    @Override
    public T call() throws Exception {
        startTime = System.currentTimeMillis();
        try {
            return task.call();
        } finally {
            finishTime = System.currentTimeMillis();
            pool.removeTask(this);
            pool.release(worker, this);
        }
    }
}
