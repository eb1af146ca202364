/*
 * Timing and state read-outs of a task tracked by a pool.
 */
package com.calverex.smart.asynclib.schedulers;

public interface ITaskTracker {
    long waitTime();

    long costTime();

    String taskClassName();

    String statePrint();
}
