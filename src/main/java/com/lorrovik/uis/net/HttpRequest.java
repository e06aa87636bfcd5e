/*
 * Mutable description of one HTTP call: the URL with optional query parameters and override, the
 * method, timeouts, body and headers, plus flags. HttpTask copies these onto its connection or
 * uses them to choose between returning text and saving to a file. HttpManager sets the method and
 * flags before submitting.
 */
package com.lorrovik.uis.net;

import android.net.Uri;
import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.net.request.RequestBody;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

public class HttpRequest {
    /**
     * Static switch shared by all requests; while it is false, setOverrideUrl leaves the override
     * unchanged.
     */
    static boolean allowUrlOverride = true;
    /**
     * 地址
     */
    private String url;
    /**
     * Empty means no override, so HttpTask falls back to getUrl.
     */
    private String overrideUrl = "";
    /**
     * 方法
     */
    private String method = "GET";

    /**
     * 连接超时
     */
    private int connectTimeout;
    /**
     * 读取超时
     */
    private int readTimeout;

    /**
     * 缓冲
     */
    private RequestBody body;

    /**
     * 参数
     */
    private boolean doInput = true;
    private boolean doOutput = false;
    private boolean useCaches = true;
    private boolean download = false;
    /**
     * HttpTask uses chunked streaming only when this is true and the body is an
     * AsyncRequestHandler.
     */
    private boolean streaming = false;
    private boolean enableDownload = false;
    private boolean forceNetwork = false;

    /**
     * Evaluated for each instance at construction, under the app root directory; downloads are
     * saved as hashed files in this folder.
     */
    private String cacheDir = AppConfig.getRootDir() + "download/";


    private Map<String, String> headers = new HashMap<String, String>();
    /**
     * Fixed at 2 for every request, and HttpManager passes it to the runner.
     */
    private int retryCount = 2;
    private Map<String, Object> params = new HashMap<String, Object>();

    /**
     * The URL is stored as given, so an encoded '?' or '&' stays encoded.
     */
    public HttpRequest(String url, String method, int connect, int read) {
        this.url = url;
        this.method = method;
        this.connectTimeout = connect;
        this.readTimeout = read;
        // The assertion runs after assignment, so a null or empty URL fails construction.
        Assert.assertTrue("Url is null", !TextUtils.isEmpty(this.url));
    }

    public HttpRequest(String url) {
        this(url, "GET");
    }

    public HttpRequest(String url, String method) {
        // Both timeouts default to 15000 milliseconds.
        this(url, method, 15000, 15000);
    }


    public void setBody(RequestBody body) {
        this.body = body;
    }

    public RequestBody getBody() {
        // May be null until HttpManager or the caller sets one.
        return this.body;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /** 连接和读取的超时时间（毫秒） */
    public void setTimeout(int timeout) {
        this.connectTimeout = timeout;
        this.readTimeout = timeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public String getUrl() {
        // Appends each parameter as key=value&, adding '?' only when the URL has none. With url
        // "x" and params {a=1}, the result is "x?a=1&". Values are turned into text first, so null
        // becomes "null".
        String result = url;
        if (params.size() > 0) {
            result = (url.contains("?")) ? result : result + "?";
            for (String key : params.keySet()) {
                result += Uri.encode(key, "UTF-8") + "=" + Uri.encode(params.get(key) + "", "UTF-8") + "&";
            }
        }
        return result;
    }

    public void setOverrideUrl(String overrideUrl) {
        if (allowUrlOverride) {
            this.overrideUrl = overrideUrl;
        }

    }

    public String getOverrideUrl() {
        // Returned decoded, so HttpTask connects to the decoded form of the stored override.
        return Uri.decode(overrideUrl);
    }

    public boolean isDoInput() {
        return doInput;
    }

    public boolean isDoOutput() {
        return doOutput;
    }

    public void enableOutput() {
        doOutput = true;
    }

    public boolean isUseCaches() {
        return useCaches;
    }

    public boolean isDownload() {
        return download;
    }

    public void enableDownload() {
        download = true;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public boolean isStreaming() {
        return this.streaming;
    }

    public void enableForceNetwork() {
        this.forceNetwork = true;
    }

    public boolean isForceNetwork() {
        return this.forceNetwork;
    }

    public void applyDefaultTimeouts() {
        if (15000 == connectTimeout) {
            connectTimeout = 15000;
        }

        if (15000 == readTimeout) {
            readTimeout = 15000;
        }
    }

    public void applyFallbackTimeouts() {
        if (15000 == connectTimeout) {
            connectTimeout = 15000;
        }

        if (15000 == readTimeout) {
            readTimeout = 15000;
        }
    }


    public int getRetryCount() {
        return retryCount;
    }


}
