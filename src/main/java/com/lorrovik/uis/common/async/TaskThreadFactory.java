/*
 * Names threads "Task #1", "Task #2" and so on from an atomic counter, so threads created at the
 * same time never share a number. The threads are daemon threads, so they do not keep the process
 * alive.
 */
package com.lorrovik.uis.common.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池的线程工厂，生成后台线程
 */
class TaskThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger(1);

    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "Task #" + count.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
