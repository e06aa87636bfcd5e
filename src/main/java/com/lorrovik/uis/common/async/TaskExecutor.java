/*
 * Wraps a ThreadPoolExecutor whose work queue is an unbounded PriorityBlockingQueue built with
 * TaskPriorityComparator, and whose threads come from a shared TaskThreadFactory. Both execute and
 * submit go through submit, which logs pool statistics before handing the task to the pool. The
 * getters only read the pool's counters.
 */
package com.lorrovik.uis.common.async;

import com.lorrovik.uis.common.util.Logger;

import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class TaskExecutor implements Executor {

    /** CPU核数 */
    static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /** 默认核心线程数: CPU核数*2 + 1 */
    static final int maxThreads = cpuCount * 2 + 1;

    /** 按任务的优先级排序 */
    private static final Comparator<Runnable> priorityComparator = new TaskPriorityComparator();

    /** 线程池 */
    private final ThreadPoolExecutor pool;

    /** 默认构造方法 */
    public TaskExecutor() {
        this(maxThreads);
    }

    /**
     * 构造线程池
     */
    public TaskExecutor(int poolSize) {

        // Zero or negative sizes fall back to maxThreads, the CPU count * 2 + 1; on a 4-core
        // device that is 9 core threads.
        int corePoolSize = poolSize > 0 ? poolSize : maxThreads;

        PriorityBlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<Runnable>(255,
                priorityComparator);

        // Threads above the core size are released after 2 idle seconds; 255 is the upper thread
        // bound and also the queue's initial capacity.
        pool = new ThreadPoolExecutor(corePoolSize, 255, 2L,
                TimeUnit.SECONDS, taskQueue, threadFactory);
    }

    /** 执行任务的方法 */
    public void execute(Runnable task) {
        // Routed through submit so plain execute calls are logged too; the returned Future is
        // discarded.
        submit(task);
    }

    /** 放入线程池执行 */
    public Future<?> submit(Runnable task) {

        Logger.log("Pool", new StringBuilder().append("size = ").append(getPoolSize()).append(",active=")
                .append(getActiveCount()).append(",coreSize=").append(getCorePoolSize()).append(",largestSize=")
                .append(getLargestPoolSize()).toString());

        return pool.submit(task);
    }

    /** 当前处于活动状态即执行任务的线程的近似数 */
    public int getActiveCount() {
        return pool.getActiveCount();
    }

    /** 线程池的核心线程数 */
    public int getCorePoolSize() {
        return pool.getCorePoolSize();
    }

    /** 在线程池中同时存在的线程的当前数量 */
    public int getPoolSize() {
        return pool.getPoolSize();
    }

    /** 同时在线程池中存在过最多线程的峰值 */
    public int getLargestPoolSize() {
        return pool.getLargestPoolSize();
    }

    /**
     * 线程工厂， 生成多个线程
     */
    static final ThreadFactory threadFactory = new TaskThreadFactory();
}
