/*
 * An IOException that carries a numeric error code, which request failures pass on to callbacks;
 * the static codes sit 1000 to 1009 above ErrorBase.
 */
package com.lorrovik.uis.exp;

import android.util.Log;

public class HttpException extends AbstractException {
    /**
     * With ErrorBase at 10001, ErrorIo is 11001 and ErrorHttpTimeout is 11010.
     */
    public static int ErrorIo = ErrorBase + 1000;
    public static int ErrorUnknownHost = ErrorBase + 1001;
    public static int ErrorMalformedURL = ErrorBase + 1002;
    public static int ErrorHttp = ErrorBase + 1003;
    public static int ErrorOutOfMemory = ErrorBase + 1004;
    public static int ErrorHttpIsRun = ErrorBase + 1005;
    public static int ErrorHttpFileNotExist = ErrorBase + 1006;
    public static int ErrorConnect = ErrorBase + 1007;
    public static int ErrorHttpFileDiskLru = ErrorBase + 1008;
    public static int ErrorHttpTimeout = ErrorBase + 1009;
    private int respCode;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(int respCode, String message) {
        super(message);
        this.respCode = respCode;
        Log.e("httpException", "respCode=" + respCode);
    }

    @Override
    public String getMessage() {
        // Appends the code, so a failed network check reads as "unconnected,ErrorCode=11008"; the
        // message-only constructor leaves the code at 0.
        return super.getMessage() + ",ErrorCode=" + respCode;
    }

    /**
     * @return the respCode
     */
    public int getErrorCode() {
        return respCode;
    }
}
