/*
 * Runs work on a shared thread pool and hands results back to the Android main thread. A subclass
 * starts work with submit and calls postMessage to deliver arguments. The shared MainHandler then
 * calls process with those arguments on the main thread. The handler and executor are static, so
 * every BackgroundTask instance shares one pool and one main-thread handler.
 */
package com.lorrovik.uis.common.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Future;

/**
 * 执行后台任务
 */
public abstract class BackgroundTask<Result> {

    /** 主线程消息句柄 */
    static final MainHandler mainHandler = new MainHandler();

    /** 线程池 */
    static final TaskExecutor executor = new TaskExecutor();

    /** 封装消息内容 */
    final static class TaskMessage {

        /** 后台任务 */
        private BackgroundTask task;

        /** 执行结果 */
        private Object[] args;

        TaskMessage(BackgroundTask task, Object... args) {
            this.task = task;
            this.args = args;
        }
    }

    /** 主线程消息句柄 */
    final static class MainHandler extends Handler {

        public MainHandler() {
            super(Looper.getMainLooper());
        }

        /** 构造消息处理句柄 */
        public void handleMessage(Message msg) {
            TaskMessage mes = (TaskMessage) msg.obj;

            switch (msg.what) {
            // Only this code is handled; any other message on this handler is ignored.
            case 10000000:
                mes.task.process(mes.args);
                break;
            }
        }
    }

    /** 提交任务执行 */
    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /** 发送执行结果 */
    public void postMessage(Object... args) {
        getHandler().obtainMessage(10000000, new TaskMessage(this, args)).sendToTarget();
    }

    /** 后台任务的执行方法 */
    protected abstract void process(Object... args);

    public final static Handler getHandler() {
        return mainHandler;
    }
}
