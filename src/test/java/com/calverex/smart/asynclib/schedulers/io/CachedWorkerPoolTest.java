/*
 * Tests CachedWorkerPool, which hands out ThreadWorker executors, together with the IOWrapperTask
 * and IOWrapCallable wrappers that tie a task to its pool and worker so the pool can list it among
 * its active tasks. The tests cover reuse of an idle worker, growth of the core thread limit with
 * a one-time block report when many tasks are outstanding, and eviction of expired workers by
 * pool.run(). They also cover the timing and state text of a tracked task and ThreadPoolManager's
 * slow-task logging. Log assertions read Robolectric's ShadowLog for the tag ASYNC_TPM.
 */
package com.calverex.smart.asynclib.schedulers.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calverex.smart.asynclib.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CachedWorkerPoolTest {

    @Before
    public void clearLog() {
        // countLog counts every item for the tag since the last clear, so messages left by an
        // earlier test would inflate the counts.
        ShadowLog.clear();
    }

    @Test
    public void taskRunsOnAWorkerIsCountedWhileItRunsAndTheWorkerGoesIdle() throws Exception {
        CachedWorkerPool pool = new CachedWorkerPool(2, "io-job");
        ThreadWorker worker = pool.get();
        // The gate holds the task inside its run, so it is still listed as active at the next
        // check; it is released only after that check.
        CountDownLatch gate = new CountDownLatch(1);
        // The one-slot array lets the lambda hand back the name of the thread it ran on.
        String[] thread = new String[1];
        IOWrapperTask task = new IOWrapperTask(pool, worker, () -> {
            thread[0] = Thread.currentThread().getName();
            await(gate);
        });
        Future<?> done = worker.submit(task);
        assertTrue(pool.getActiveTasks().contains(task));
        gate.countDown();
        done.get(5, TimeUnit.SECONDS);

        assertTrue(thread[0], thread[0].startsWith("AsyncIOThread"));
        // Once the task ends it leaves the active list, and get hands out the same idle worker
        // again.
        assertTrue(pool.getActiveTasks().isEmpty());
        assertSame(worker, pool.get());
        Callable<Integer> answer = () -> 42;
        // IOWrapCallable passes the callable's value through to the Future.
        assertEquals(42, (int) worker.submit(new IOWrapCallable<>(pool, worker, answer)).get(5, TimeUnit.SECONDS));
        // The pool appears in the static set of all active pools.
        assertTrue(CachedWorkerPool.getAllActivePool().contains(pool));
    }

    @Test
    public void limitGrowsOnceABlockIsReportedOnceAndTheLimitResets() throws Exception {
        CachedWorkerPool pool = new CachedWorkerPool(10, "io-limit");
        CountDownLatch gate = new CountDownLatch(1);
        Set<ThreadWorker> workers = new HashSet<>();
        List<Future<?>> running = new ArrayList<>();
        // 10 workers fill the base; task 12 (11 counted, 10 % over) grows the limit to 15;
        // task 21 (20 counted = 15 + 5) blocks the pool; task 22 must not report again.
        for (int i = 0; i < 22; i++) {
            ThreadWorker worker = pool.get();
            workers.add(worker);
            running.add(worker.submit(new IOWrapperTask(pool, worker, () -> await(gate))));
        }
        // The limit is 15 after all 22 submissions, and only 15 distinct workers were handed out
        // for 22 tasks, so get reuses workers once the limit is reached.
        assertEquals(15, pool.getCoreThread());
        assertEquals(15, workers.size());
        // Each of the 22 wrappers is still listed, since none can finish before the gate opens.
        assertEquals(22, pool.getActiveTasks().size());
        waitForLog("happened task block!!");

        gate.countDown();
        for (Future<?> f : running) {
            f.get(5, TimeUnit.SECONDS);
        }
        // After every task finishes, get returns one of the workers already made, and the limit is
        // back at its base of 10.
        assertTrue(workers.contains(pool.get()));
        assertEquals(10, pool.getCoreThread());
        // Each message appears exactly once across the whole run, so task 22 and the reset repeat
        // neither the growth report nor the block report.
        assertEquals(1, countLog("extend core thread nums"));
        assertEquals(1, countLog("happened task block!!"));
        assertEquals(1, countLog("rest core thread nums"));
    }

    @Test
    public void evictorDestroysOnlyWorkersIdlePastTheirExpiry() throws Exception {
        CachedWorkerPool pool = new CachedWorkerPool(2, "io-evict");
        ThreadWorker worker = pool.get();
        worker.submit(new IOWrapperTask(pool, worker, () -> { })).get(5, TimeUnit.SECONDS);
        // A finished task pushes the worker's expiry more than 50 seconds past now.
        assertTrue(worker.getExpirationTime() > System.currentTimeMillis() + 50_000);

        // run() is the eviction pass; a worker that has not yet expired survives it and is handed
        // out again.
        pool.run();
        assertSame(worker, pool.get());
        worker.submit(new IOWrapperTask(pool, worker, () -> { })).get(5, TimeUnit.SECONDS);

        // With its expiry set in the past, the next run() shuts the worker's executor down and
        // drops it, so get builds a new worker whose executor is live.
        worker.setExpirationTime(System.currentTimeMillis() - 1);
        pool.run();
        assertTrue(worker.exec.isShutdown());
        ThreadWorker fresh = pool.get();
        assertNotSame(worker, fresh);
        assertFalse(fresh.exec.isShutdown());
    }

    @Test
    public void trackedTaskGivesWaitAndCostTimesAndItsState() throws Exception {
        CachedWorkerPool pool = new CachedWorkerPool(1, "io-timing");
        ThreadWorker worker = pool.get();
        CountDownLatch gate = new CountDownLatch(1);
        Runnable work = () -> {
            await(gate);
            sleep(150);
        };
        IOWrapperTask task = new IOWrapperTask(pool, worker, work);
        // taskClassName names the wrapped runnable's class, not the wrapper's.
        assertEquals(work.getClass().getName(), task.taskClassName());
        // Before submission, the state text starts with "waiting ".
        assertTrue(task.statePrint().startsWith("waiting "));

        // Submitting with 200 returns true and holds the start back, which the waitTime >= 200
        // check below confirms.
        assertTrue(worker.submit(task, 200));
        // startTime stays 0 until the task begins, so this polls until it is running.
        while (task.startTime == 0) {
            sleep(10);
        }
        assertTrue(task.statePrint().startsWith("running "));
        gate.countDown();
        // The task leaves the active list only when it ends, so this loop exits only after the
        // task is done.
        while (!pool.getActiveTasks().isEmpty()) {
            sleep(10);
        }
        // waitTime covers the 200 ms hold, and costTime covers at least the 150 ms sleep, which
        // starts only after the gate opens.
        assertTrue(task.waitTime() >= 200);
        assertTrue(task.costTime() >= 150);
        assertEquals("finish createTime: " + task.createdTime + " waitTime: " + task.waitTime()
                + " costTime: " + task.costTime(), task.statePrint());
    }

    @Test
    public void slowTasksAreReportedFromSixSeconds() {
        // measureTask compares wait (start minus created) and cost (finish minus start) with 6000
        // ms, inclusive. Waited has wait 7000 - 1000 = 6000 and cost 12999 - 7000 = 5999, so only
        // its wait is logged. Slow has wait 5999 and cost 6000, so only its cost is logged.
        TaskTracker waited = new TaskTracker("Waited");
        waited.createdTime = 1_000;
        waited.startTime = 7_000;
        waited.finishTime = 12_999;
        ThreadPoolManager.sInstance.measureTask(waited, "p");
        TaskTracker slow = new TaskTracker("Slow");
        slow.createdTime = 1_000;
        slow.startTime = 6_999;
        slow.finishTime = 12_999;
        ThreadPoolManager.sInstance.measureTask(slow, "p");

        assertEquals(1, countLog("task: Waited in p wait over 6000 millis"));
        assertEquals(0, countLog("task: Waited in p cost over"));
        assertEquals(0, countLog("task: Slow in p wait over"));
        assertEquals(1, countLog("task: Slow in p cost over 6000 millis"));
    }

    /**
     * Counts messages under the tag ASYNC_TPM that contain the given text.
     */
    private static int countLog(String part) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ASYNC_TPM")) {
            if (item.msg.contains(part)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Polls every 10 ms for up to 5 seconds and returns quietly on timeout, leaving the caller's
     * later count assertion to fail.
     */
    private static void waitForLog(String part) {
        long end = System.currentTimeMillis() + 5000;
        while (countLog(part) == 0 && System.currentTimeMillis() < end) {
            sleep(10);
        }
    }

    /**
     * Waits at most 10 seconds, so a gate that is never opened cannot hang the test; the checked
     * exception is rethrown unchecked so the helper fits inside Runnable lambdas.
     */
    private static void await(CountDownLatch latch) {
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
