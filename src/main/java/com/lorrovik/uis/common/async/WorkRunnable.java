/*
 * Runs WorkTask.doInBackground on a pool thread and posts any non-null result to the main thread.
 */
package com.lorrovik.uis.common.async;

/**
 * 后台任务线程
 */
class WorkRunnable implements Runnable {

    /** 后台线程任务,异步操作 */
    final WorkTask task;

    /** 任务参数 */
    final Object[] args;

    WorkRunnable(WorkTask task, Object[] args) {
        this.task = task;
        this.args = args;
    }

    /** 后台线程 */
    public void run() {

        // 执行后台任务
        Object result = task.doInBackground(args);

        // 把结果发回界面更新
        if (result != null) {
            // onResult then receives (11000002, result); a null result posts nothing.
            task.postResult(11000002, result);
        }
    }
}
