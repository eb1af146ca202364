/*
 * Creates, configures and starts a named thread in one call; the priority and daemon flag must be
 * set before start.
 */
package com.calverex.smart.asynclib;

public class Async {
    public static Thread newThread(String name, Runnable runnable, int priority, boolean daemon) {
        Thread thread = new Thread(runnable, name);
        thread.setPriority(priority);
        thread.setDaemon(daemon);
        thread.start();
        return thread;
    }
}
