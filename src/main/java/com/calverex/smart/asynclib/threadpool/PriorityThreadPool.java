/*
 * Fixed-size executor whose queue orders Comparable tasks by compareTo and which tracks the tasks
 * currently running through the before and after hooks. Every pool is also added to a weak set, so
 * getAllActivePool lists the pools not yet garbage-collected.
 */
package com.calverex.smart.asynclib.threadpool;

import com.calverex.smart.asynclib.schedulers.CustomThreadFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor whose queued tasks run in their natural order when they are Comparable (priority
 * tasks), and which keeps the set of running tasks and a registry of live pools.
 */
public class PriorityThreadPool extends ThreadPoolExecutor {
    private static final Set<PriorityThreadPool> pools =
            Collections.newSetFromMap(new WeakHashMap<PriorityThreadPool, Boolean>());
    private final String name;
    private final Set<Runnable> runningTasks = ConcurrentHashMap.newKeySet();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public PriorityThreadPool(int threads, String name) {
        // Pairs where either side is not Comparable compare as equal, and PriorityBlockingQueue
        // gives equal elements no order; submit wraps tasks in FutureTask, which is not
        // Comparable.
        super(threads, threads, 60L, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(11, (a, b) ->
                        a instanceof Comparable && b instanceof Comparable
                                ? ((Comparable) a).compareTo(b) : 0),
                new CustomThreadFactory(name));
        this.name = name;
        // The WeakHashMap-backed set is not thread-safe, so every access to it locks the class.
        synchronized (PriorityThreadPool.class) {
            pools.add(this);
        }
    }

    public static Iterable<PriorityThreadPool> getAllActivePool() {
        synchronized (PriorityThreadPool.class) {
            return new HashSet<>(pools);
        }
    }

    public String getWorkPoolName() {
        return name;
    }

    public Set<Runnable> getRunningTasks() {
        return new HashSet<>(runningTasks);
    }

    public int countAllTasks() {
        // The two sizes are read separately, so the sum is only an estimate while tasks move
        // between the queue and the workers.
        return runningTasks.size() + getQueue().size();
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        runningTasks.add(r);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        runningTasks.remove(r);
    }
}
