/*
 * Records when an I/O task was created, started and finished, and derives its wait time, run time
 * and a printable state from those timestamps. The code that runs the task must set the public
 * start and finish fields.
 */
package com.calverex.smart.asynclib.schedulers.io;

import com.calverex.smart.asynclib.schedulers.ITaskTracker;

public class TaskTracker implements ITaskTracker {
    private int state = 0; // 0 is waiting, 1 is running, 2 is finished
    private String className;
    public long createdTime;
    public long startTime;
    public long finishTime;

    public TaskTracker() {
        this.createdTime = System.currentTimeMillis();
        this.startTime = 0L;
        this.finishTime = 0L;
    }

    public TaskTracker(String className) {
        this();
        this.className = className;
    }

    @Override
    public long costTime() {
        return finishTime - startTime;
    }

    @Override
    public String statePrint() {
        // The state is inferred from which timestamps are non-zero, with 0 meaning unset; a task
        // that has started but not finished prints as running, with a cost of 0.
        if (startTime > 0 && finishTime > 0)
            state = 2;
        else if (startTime > 0)
            state = 1;
        String info = "createTime: " + createdTime + " waitTime: " + (startTime > 0 ? waitTime() : 0) + " costTime: "
                + (state == 2 ? costTime() : 0);

        switch (state) {
            case 1:
                return "running " + info;
            case 2:
                return "finish " + info;
            default:
                return "waiting " + info;
        }
    }

    @Override
    public String taskClassName() {
        return className;
    }

    @Override
    public long waitTime() {
        return startTime - createdTime;
    }

}
