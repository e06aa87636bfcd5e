/*
 * Groups the callback contracts for asynchronous work, with no implementation shown. The
 * interfaces form a chain: ProgressCallback adds onProgress to ResultCallback, and CancelListener
 * adds onCanceled on top. So an implementer of CancelListener must provide success, failure,
 * progress and cancel handlers. CancelCheck, ChunkCallback and HeaderCallback stand alone beside
 * that chain.
 */
package com.lorrovik.uis.common;

import java.util.List;
import java.util.Map;

/**
 * 回调接口
 */
public interface Callable {

    /** 异常处理的回调接口 */
    public interface ResultCallback<Result> extends Callable {

        /** 执行成功 */
        public void onSuccess(Result result);

        /** 执行失败 */
        public void onFailure(Throwable throwable, int errorCode);
    }

    /** 带有进度的回调接口 */
    public interface ProgressCallback<Result> extends ResultCallback<Result> {

        /** 获取执行进度 */
        public void onProgress(long count, long total);
    }

    /** 取消异常 */
    public class CanceledException extends RuntimeException {

        /**
         * Unchecked, so it can travel through methods that do not declare it before reaching
         * onCanceled.
         */
        public CanceledException(String detailMessage) {
            super(detailMessage);
        }
    }

    /** 带有取消功能的回调接口 */
    public interface CancelListener<Result> extends ProgressCallback<Result> {

        /** 被取消 */
        public void onCanceled(CanceledException cancel);
    }

    /** 带有取消检测功能的回调接口 */
    public interface CancelCheck extends Callable {

        /** 是否已取消执行 */
        public boolean isCancelled();
    }

    /** 分块传输的回调接口 */
    public interface ChunkCallback extends Callable {

        /** 分块传输数据回调 */
        public void onProgress(long currentSize, long totalSize, boolean isLast);
    }

    // 带有Header标签的回调接口
    public interface HeaderCallback extends Callable {

        /** 回调请求和响应的header标签 */
        public void onHeaders(Map<String, List<String>> reqHeader, Map<String, List<String>> respHeaders);

    }
}
