/*
 * Pairs a Runnable with an integer priority that TaskPriorityComparator reads; running it just
 * runs the wrapped task.
 */
package com.lorrovik.uis.common.async;

/**
 * 带有优先级的Runnable
 */
public class PriorityRunnable implements Runnable {

    /** 优先级 */
    final int priority;

    /** 真实的线程 */
    final Runnable task;

    public PriorityRunnable(int priority, Runnable task) {
        this.priority = priority;
        this.task = task;
    }

    /** 委托真实的任务线程处理 */
    public void run() {
        task.run();
    }
}
