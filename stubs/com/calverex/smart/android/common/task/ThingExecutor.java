// Stand-in for the vendor SDK's shared executors: one serial thread and two bounded pools (discard-oldest, caller-runs).
package com.calverex.smart.android.common.task;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThingExecutor {
    private static final ThingExecutor INSTANCE = new ThingExecutor();
    private final ExecutorService single = Executors.newSingleThreadExecutor();
    private final ThreadPoolExecutor discardOldest = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(64), new ThreadPoolExecutor.DiscardOldestPolicy());
    private final ThreadPoolExecutor callerRuns = new ThreadPoolExecutor(2, 4, 30, TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(64), new ThreadPoolExecutor.CallerRunsPolicy());

    public static ThingExecutor getInstance() {
        return INSTANCE;
    }

    public void executeSingleThread(Runnable runnable) {
        single.execute(runnable);
    }

    public void excutorDiscardOldestPolicy(Runnable runnable) {
        discardOldest.execute(runnable);
    }

    public void excutorCallerRunsPolicy(Runnable runnable) {
        callerRuns.execute(runnable);
    }
}
