/*
 * Runs doInBackground on a static TaskExecutor and delivers results to onResult on the Android
 * main thread. submit wraps the task in a WorkRunnable inside a PriorityRunnable. The worker calls
 * postResult, which sends a WorkMessage to the static main-looper WorkHandler, and that handler
 * calls onResult. The executor and handler are shared by all WorkTask instances but separate from
 * BackgroundTask's.
 */
package com.lorrovik.uis.common.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Future;

/**
 * 执行后台任务
 */
public abstract class WorkTask<Result> {

    /** 消息句柄 */
    final static WorkHandler handler = new WorkHandler();

    /** 后台任务的执行方法 */
    protected abstract Result doInBackground(Object... args);

    /** 执行任务的结果回调 */
    protected abstract void onResult(Object... result);

    /** 执行任务 */
    public Future<?> submit(Object... args) {
        WorkRunnable runnable = new WorkRunnable(this, args);
        // Every WorkTask is submitted at the same priority, 2.
        return executor.submit(new PriorityRunnable(2, runnable));
    }

    /** 发送任务结果 */
    protected void postResult(Object... args) {
        getHandler().obtainMessage(11000000, new WorkMessage(this, args)).sendToTarget();
    }

    public final static Handler getHandler() {
        return handler;
    }

    /** 封装消息内容 */
    protected static class WorkMessage {

        /** 操作任务 */
        final WorkTask task;

        /** 执行结果 */
        final Object[] args;

        WorkMessage(WorkTask task, Object... args) {
            this.task = task;
            this.args = args;
        }
    }

    /** 主线程消息句柄 */
    private final static class WorkHandler extends Handler {

        public WorkHandler() {
            super(Looper.getMainLooper());
        }

        /** 构造消息处理句柄 */
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            WorkMessage message = (WorkMessage) msg.obj;

            switch (msg.what) {
            // Only this code reaches onResult; any code inside the args array is left for onResult
            // to read.
            case 11000000:
                message.task.onResult(message.args);
                break;
            }
        }
    }

    static final TaskExecutor executor = new TaskExecutor();
}
