package com.calverex.smart.asynclib.schedulers.io;

/**
 * A Runnable run on a ThreadWorker of a CachedWorkerPool: counted by the pool from creation until
 * it has run, timed, and hands the worker back to the pool when done.
 */
public class IOWrapperTask extends TaskTracker implements Runnable {
    private final CachedWorkerPool pool;
    private final ThreadWorker worker;
    private final Runnable task;

    public IOWrapperTask(CachedWorkerPool pool, ThreadWorker worker, Runnable task) {
        super(task.getClass().getName());
        this.pool = pool;
        this.worker = worker;
        this.task = task;
        pool.recordTask(this);
    }

    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        try {
            task.run();
        } finally {
            finishTime = System.currentTimeMillis();
            pool.removeTask(this);
            pool.release(worker, this);
        }
    }
}
