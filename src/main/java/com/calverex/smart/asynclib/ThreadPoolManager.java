/*
 * Collects the tuning constants the pools read when they grow or shrink their thread limits, and
 * is where the pools send their logs. It logs tasks that waited or ran for six seconds or more,
 * and it logs changes to a pool's limit. One overload of each method takes a PriorityThreadPool
 * and one takes a CachedWorkerPool. A block report runs on a new thread and lists the blocked
 * pool's tasks along with the size and load of every other live pool.
 */
package com.calverex.smart.asynclib;

import com.calverex.smart.asynclib.schedulers.ITaskTracker;
import com.calverex.smart.asynclib.schedulers.io.CachedWorkerPool;
import com.calverex.smart.asynclib.threadpool.PriorityThreadPool;

import java.util.Set;

public class ThreadPoolManager {

    /**
     * Shared instance that the pools call into; CachedWorkerPool also reads its fallback thread
     * count from it.
     */
    public static final ThreadPoolManager sInstance = new ThreadPoolManager();

    private static final String TAG = "ASYNC_TPM";
    /** 任务时间限制，默认都是最久等待6秒，超过则log报错 */
    private static final long WAIT_TIME_LIMIT = 6000L;
    /**
     * Run time in milliseconds at or above which measureTask logs an error.
     */
    private static final long COST_TIME_LIMIT = 6000L;
    /**
     * Relative overload that changes a limit: CachedWorkerPool grows when its tasks exceed the
     * original limit by at least this fraction of it, and shrinks back when the original limit
     * exceeds the task count by at least this fraction of that count.
     */
    private static final float PARALLEL_OVER_THRESHOLD = 0.1f;
    /**
     * Tasks beyond an already raised limit that CachedWorkerPool treats as a block.
     */
    private static final int PARALLEL_OVER_LIMIT_SIZE = 5;
    /**
     * Growth factor for I/O pools: a limit of 20 becomes (int)(20 * 1.5 + 0.5) = 30.
     */
    private static final float EXTEND_PARALLEL_IO = 0.5f;
    private static final float EXTEND_PARALLEL_CPT = 0.3f;
    /**
     * Limit used when a CachedWorkerPool is built with fewer than one thread.
     */
    private static final int DEFAULT_IO_THREAD = 20;

    public int getDefaultIoThread() {
        return DEFAULT_IO_THREAD;
    }

    public static float getParallelOverThreshold() {
        return PARALLEL_OVER_THRESHOLD;
    }

    public static int getParallelOverLimitSize() {
        return PARALLEL_OVER_LIMIT_SIZE;
    }

    public static float getExtendParallelIO() {
        return EXTEND_PARALLEL_IO;
    }

    public static float getExtendParallelCPT() {
        return EXTEND_PARALLEL_CPT;
    }

    /**
     * The two checks are independent, so a task that both waited and ran for six seconds or more
     * gives two log lines. The tracker must not be null.
     */
    public void measureTask(ITaskTracker tracer, String poolName) {
        if (tracer.waitTime() >= WAIT_TIME_LIMIT) {
            AsyncLog.asyncLog.e(TAG, "task: " + tracer.taskClassName() + " in " + poolName
                    + " wait over " + tracer.waitTime() + " millis");
        }
        if (tracer.costTime() >= COST_TIME_LIMIT)
            AsyncLog.asyncLog.e(TAG, "task: " + tracer.taskClassName() + " in " + poolName
                    + " cost over " + tracer.costTime() + " millis");
    }

    public void extendCoreThreadLog(PriorityThreadPool pool) {
        AsyncLog.asyncLog.e(TAG,
                "Thread pool : " + pool.getWorkPoolName() + " extend core thread nums");
    }

    public void resetCoreThreadLog(PriorityThreadPool pool) {
        AsyncLog.asyncLog.e(TAG,
                "Thread pool : " + pool.getWorkPoolName() + " rest core thread nums");
    }

    public void threadPoolBlockLog(PriorityThreadPool pool) {
        // The running set is read on the caller's thread before the report thread starts.
        Set<Runnable> runnables = pool.getRunningTasks();
        Async.newThread("asyncprintLog", new Runnable() {
            @Override
            public void run() {
                AsyncLog.asyncLog.e(TAG,
                        "thread pool " + pool.getWorkPoolName() + " happened task block!!");
                StringBuilder builder = new StringBuilder();
                // Only runnables that are also ITaskTracker can describe themselves; others are
                // skipped without output.
                for (Runnable runnable : runnables) {
                    if (runnable instanceof ITaskTracker) {
                        ITaskTracker task = (ITaskTracker) runnable;
                        builder.append("task info: ").append(task.taskClassName())
                                .append("\n state:").append(task.statePrint()).append('\n');
                    }
                }
                builder.append("thread pool load balancing:");
                // The other live pools are listed to show whether load could go elsewhere; the
                // blocked pool is excluded by identity.
                for (PriorityThreadPool otherPool : PriorityThreadPool.getAllActivePool()) {
                    if (otherPool != pool) {
                        builder.append("thread pool ").append(otherPool.getWorkPoolName())
                                .append("has core thread ").append(otherPool.getCorePoolSize())
                                .append(", tasks size:").append(otherPool.countAllTasks())
                                .append('\n');
                    }
                }
                AsyncLog.asyncLog.e(TAG, builder.toString());
            }
        }, 5, true);
    }

    public void extendCoreThreadLog(CachedWorkerPool pool) {
        AsyncLog.asyncLog.e(TAG,
                "Thread pool : " + pool.getWorkPoolName() + " extend core thread nums");
    }

    public void resetCoreThreadLog(CachedWorkerPool pool) {
        AsyncLog.asyncLog.e(TAG,
                "Thread pool : " + pool.getWorkPoolName() + " rest core thread nums");
    }

    /**
     * Unlike the PriorityThreadPool overload, this reads the task set inside the report thread,
     * from the pool's live view. It therefore shows the tasks present when the loop runs, not
     * those present when the block was found.
     */
    public void threadPoolBlockLog(CachedWorkerPool pool) {
        Async.newThread("asyncprintLog", new Runnable() {
            @Override
            public void run() {
                AsyncLog.asyncLog.e(TAG,
                        "thread pool " + pool.getWorkPoolName() + " happened task block!!");
                StringBuilder builder = new StringBuilder();
                for (ITaskTracker task : pool.getActiveTasks()) {
                    builder.append(" task info: ").append(task.taskClassName()).append("\n state: ")
                            .append(task.statePrint()).append('\n');
                }
                builder.append("thread pool load balancing:");
                // getAllActivePool returns a copy taken under the class lock, so pools that are
                // created or collected meanwhile do not disturb this loop.
                for (CachedWorkerPool otherPool : CachedWorkerPool.getAllActivePool()) {
                    if (otherPool != pool) {
                        builder.append("thread pool ").append(otherPool.getWorkPoolName())
                                .append(" has core thread ").append(otherPool.getCoreThread())
                                .append(", tasks size:").append(otherPool.getActiveTasks().size())
                                .append('\n');
                    }
                }
                AsyncLog.asyncLog.e(TAG, builder.toString());
            }
        }, 5, true);
    }
}
