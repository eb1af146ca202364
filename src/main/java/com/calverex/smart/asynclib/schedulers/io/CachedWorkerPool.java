/*
 * Hands out single-thread ThreadWorkers for I/O tasks. It reuses an idle worker first, creates a
 * new one while under the limit, and beyond the limit shares busy workers round-robin. The limit
 * starts at the requested count, rises once by half when the tasks recorded through recordTask and
 * removeTask outrun it, and falls back when load drops. Callers take a worker with get and return
 * it with release, which parks it as idle with a 60 second expiry once its executor queue is
 * empty. One static evictor thread, started by the first pool, destroys expired idle workers, and
 * destroys every idle worker of a pool that was garbage collected.
 */
package com.calverex.smart.asynclib.schedulers.io;

import android.util.Log;

import com.calverex.smart.asynclib.ThreadPoolManager;
import com.calverex.smart.asynclib.schedulers.CustomThreadFactory;
import com.calverex.smart.asynclib.schedulers.ITaskTracker;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class CachedWorkerPool implements Runnable {
    public static final String TAG = "ASYNC_TAG";
    private static final Object PRESENT = new Object();
    /**
     * Weak keys let an unreferenced pool be collected; this map is read and written under the
     * class lock.
     */
    private static final WeakHashMap<CachedWorkerPool, Object> pools = new WeakHashMap<>();
    /**
     * Idle queues of registered pools, so that idle workers of a collected pool can still be
     * destroyed. Guarded by the class lock.
     */
    private static final ReferenceQueue<CachedWorkerPool> collectedPools = new ReferenceQueue<>();
    /**
     * Keyed by the same WeakReference object that collectedPools later returns. WeakReference
     * keeps identity equality, so remove(ref) finds the entry. The idle queue is held strongly, so
     * orphaned workers stay reachable until they are destroyed.
     */
    private static final HashMap<Reference<CachedWorkerPool>, ConcurrentLinkedQueue<ThreadWorker>>
            poolIdleWorkers = new HashMap<>();
    private static final long keepAliveTime = TimeUnit.SECONDS.toMillis(60L);
    private final ConcurrentMap<ITaskTracker, Object> tasks = new ConcurrentHashMap<>();
    private final ConcurrentLinkedQueue<ThreadWorker> idleWorkers;
    private final String name;
    /**
     * Set once a block is reported; it stops further growth and block reports until
     * resetCoreThreadIfNeeded clears it.
     */
    private final AtomicBoolean flushBlock = new AtomicBoolean(false);
    private final AtomicInteger currentWorkerCount = new AtomicInteger(0);
    private static ScheduledExecutorService evictorService;
    private final ConcurrentLinkedQueue<ThreadWorker> workingWorkers;
    private final int originRestrictWorkerSize;
    private final AtomicInteger restrictWorkerSize;

    public CachedWorkerPool(int threads, String name) {
        this.name = name;
        // A request for 0 threads gives a limit of 20.
        this.originRestrictWorkerSize =
                threads < 1 ? ThreadPoolManager.sInstance.getDefaultIoThread() : threads;
        this.restrictWorkerSize = new AtomicInteger(originRestrictWorkerSize);
        this.idleWorkers = new ConcurrentLinkedQueue<>();
        this.workingWorkers = new ConcurrentLinkedQueue<>();
        CachedWorkerPool.register(this);
    }

    public static Set<CachedWorkerPool> getAllActivePool() {
        synchronized (CachedWorkerPool.class) {
            return new HashSet<>(pools.keySet());
        }
    }

    private static void register(CachedWorkerPool keeper) {
        synchronized (CachedWorkerPool.class) {
            pools.put(keeper, PRESENT);
            poolIdleWorkers.put(new WeakReference<>(keeper, collectedPools), keeper.idleWorkers);
            // The first pool creates the evictor and later pools share it; it runs every 60
            // seconds, the first time after 60 seconds.
            if (evictorService == null) {
                evictorService = Executors.newScheduledThreadPool(1,
                        new CustomThreadFactory("AsyncRecycleThread"));
                evictorService.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (CachedWorkerPool.class) {
                            Log.d(TAG, "run recycle");
                            Reference<? extends CachedWorkerPool> ref;
                            // A reference found here means its pool was collected, so its idle
                            // workers are destroyed without checking their expiry.
                            while ((ref = collectedPools.poll()) != null) {
                                ConcurrentLinkedQueue<ThreadWorker> orphans =
                                        poolIdleWorkers.remove(ref);
                                if (orphans != null) {
                                    ThreadWorker worker;
                                    while ((worker = orphans.poll()) != null) {
                                        worker.destroy();
                                    }
                                }
                            }
                            for (CachedWorkerPool pool : pools.keySet()) {
                                pool.run();
                            }
                        }
                    }
                }, keepAliveTime, keepAliveTime, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Returns the limit to its original value after a block, or when a raised limit is no longer
     * needed. With an original of 20 and a limit of 30, 18 tasks give (20 - 18) / 18 ≈ 0.11 ≥ 0.1,
     * so the limit resets; 19 tasks give 0.05, so it stays; no tasks count as 1. A flagged block
     * with more than 20 tasks gives a negative margin, so the limit is kept.
     */
    private void resetCoreThreadIfNeeded() {
        int currentLimit = restrictWorkerSize.get();
        int tasks = this.tasks.size();
        if (flushBlock.get()
                || (currentLimit > originRestrictWorkerSize && originRestrictWorkerSize > tasks)) {
            float diff = tasks == 0 ? 1f : (originRestrictWorkerSize - tasks) / (float) tasks;
            if (diff >= ThreadPoolManager.getParallelOverThreshold()) {
                int endSize = originRestrictWorkerSize;
                if (restrictWorkerSize.compareAndSet(currentLimit, endSize)) {
                    flushBlock.set(false);
                    ThreadPoolManager.sInstance.resetCoreThreadLog(this);
                }
            }
        }
    }

    void destroyExpiredWorkers() {
        if (!idleWorkers.isEmpty()) {
            long now = now();
            for (ThreadWorker worker : idleWorkers) {
                // The result of remove decides who owns the worker: if get already polled it,
                // remove fails, and the worker is neither counted down nor destroyed.
                if (worker.getExpirationTime() <= now && idleWorkers.remove(worker)) {
                    currentWorkerCount.decrementAndGet();
                    Log.d(TAG, "thread worker destroy : " + worker.hashCode());
                    worker.destroy();
                }
            }
        }
    }

    public ThreadWorker get() {
        Log.d(TAG, "current thread count: " + currentWorkerCount.get());
        for (;;) {
            ThreadWorker worker;
            while (!idleWorkers.isEmpty()) {
                worker = idleWorkers.poll();
                if (worker != null) {
                    Log.d(TAG, "reuse thread in idleQueue : " + worker.hashCode());
                    // Taking an idle worker is the point where a raised limit can shrink.
                    resetCoreThreadIfNeeded();
                    workingWorkers.offer(worker);
                    return worker;
                }

            }

            int c = currentWorkerCount.get();
            if (c >= restrictWorkerSize.get()) {
                if (!flushBlock.get()) {
                    if (restrictWorkerSize.get() == originRestrictWorkerSize) {
                        // With an original of 20, 24 tasks give (24 - 20) / 20 = 0.2 ≥ 0.1, so the
                        // limit becomes 30. The loop then retries and may now create a worker.
                        float diff = (tasks.size() - originRestrictWorkerSize)
                                / (float) originRestrictWorkerSize;
                        if (diff >= ThreadPoolManager.getParallelOverThreshold()) {
                            int endSize = (int) (originRestrictWorkerSize
                                    * (1 + ThreadPoolManager.getExtendParallelIO()) + 0.5f);
                            if (restrictWorkerSize.compareAndSet(originRestrictWorkerSize,
                                    endSize)) {
                                ThreadPoolManager.sInstance.extendCoreThreadLog(this);
                                continue;
                            }
                        }
                    } else if (restrictWorkerSize.get() > originRestrictWorkerSize) {
                        // With a limit of 30, 35 or more tasks report a block. The flag's
                        // compareAndSet lets only one caller report it until the flag is reset.
                        if (tasks.size() >= restrictWorkerSize.get()
                                + ThreadPoolManager.getParallelOverLimitSize()
                                && flushBlock.compareAndSet(false, true)) {
                            ThreadPoolManager.sInstance.threadPoolBlockLog(this);
                        }
                    }
                }
                // Moving the head worker to the tail spreads extra tasks round-robin over the busy
                // workers; if none is working, the loop spins again.
                worker = workingWorkers.poll();
                if (worker != null) {
                    Log.d(TAG, "reuse thread in workingQueue : " + worker.hashCode());
                    workingWorkers.offer(worker);
                    return worker;
                }

                continue;
            }
            // The slot is reserved before the worker is built, so concurrent callers cannot pass
            // the limit; a failed compareAndSet restarts the loop.
            if (currentWorkerCount.compareAndSet(c, c + 1)) {
                break;
            }
        }
        ThreadWorker worker = new ThreadWorker();
        workingWorkers.offer(worker);
        Log.d(TAG, "create new thread worker:" + worker.hashCode());
        return worker;
    }

    public Set<ITaskTracker> getActiveTasks() {
        // A live view of the concurrent map; its size is the load measure used by the limit
        // checks.
        return tasks.keySet();
    }

    public int getCoreThread() {
        return restrictWorkerSize.get();
    }

    public String getWorkPoolName() {
        return name;
    }

    long now() {
        return System.currentTimeMillis();
    }

    void recordTask(ITaskTracker task) {
        tasks.put(task, PRESENT);
    }

    void release(ThreadWorker ts, TaskTracker task) {
        ThreadPoolManager.sInstance.measureTask(task, name);
        // Only a worker still in the working queue is moved. A worker with queued tasks left goes
        // back to the tail of the working queue.
        if (workingWorkers.remove(ts)) {
            if (ts.tryIdleStatus()) {
                Log.d(TAG, "worker offer into idle : " + ts.hashCode());
                // destroyExpiredWorkers compares this expiry with now.
                ts.setExpirationTime(now() + keepAliveTime);
                idleWorkers.offer(ts);
            } else {
                workingWorkers.offer(ts);
            }
        }
    }

    void removeTask(ITaskTracker task) {
        tasks.remove(task);
    }

    @Override
    public void run() {
        destroyExpiredWorkers();
    }
}
