/*
 * Process-wide entry point that sets up an HttpRequest for GET or POST and hands it to one
 * AsyncRequestRunner. init must run before getInstance, which asserts that it has. Every request
 * method returns the CancelCheck of the submitted task.
 */
package com.lorrovik.uis.net;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.net.request.EmptyRequestBody;

import junit.framework.Assert;

/**
 * 网络层管理类
 *
 */
public class HttpManager implements RequestManager {
    private final AsyncRequestRunner executor;
    private static final Object LOCK = new Object();
    private static HttpManager instance = null;

    private HttpManager() {
        executor = new AsyncRequestRunner();
    }

    public static void init() {
        // Checked again under LOCK so that two concurrent init calls create one manager.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
    }

    public static RequestManager getInstance() {
        // Fails with an assertion error if init has not been called.
        Assert.assertTrue("HttpManager don't register", instance != null);
        return instance;
    }

    @Override
    public Callable.CancelCheck get(HttpRequest params, Callable.ResultCallback<String> callback) {
        return this.get(params, callback, null);
    }

    public Callable.CancelCheck getCached(HttpRequest params, Callable.ResultCallback<String> callback, Callable.HeaderCallback headers) {
        // Unlike get, this marks the request as force-network, which gives its downloaded file a
        // different name. Both variants enable download, so the callback receives a file path
        // instead of response text.
        params.enableForceNetwork();
        params.enableDownload();
        params.applyDefaultTimeouts();
        params.setMethod("GET");
        // HttpTask reads the charset and content type from the body, so a GET without a body gets
        // an empty one.
        if (params.getBody() == null) {
            params.setBody(new EmptyRequestBody());
        }

        return this.execute(params, callback, headers);
    }

    @Override
    public Callable.CancelCheck getCached(HttpRequest params, Callable.ResultCallback<String> callback) {
        return this.getCached(params, callback, null);
    }

    public Callable.CancelCheck get(HttpRequest params, Callable.ResultCallback<String> callback, Callable.HeaderCallback headers) {
        params.enableDownload();
        params.applyFallbackTimeouts();
        params.setMethod("GET");
        if (params.getBody() == null) {
            params.setBody(new EmptyRequestBody());
        }

        return this.execute(params, callback, headers);
    }

    public Callable.CancelCheck post(HttpRequest params, Callable.ResultCallback<String> callback, Callable.HeaderCallback headers) {
        // No body is supplied here, so the caller must set one before posting.
        params.setMethod("POST");
        params.enableOutput();
        return this.execute(params, callback, headers);
    }

    @Override
    public Callable.CancelCheck post(HttpRequest params, Callable.ResultCallback<String> callback) {
        return this.post(params, callback, null);
    }

    public Callable.CancelCheck execute(HttpRequest params, Callable.ResultCallback<String> callback, Callable.HeaderCallback headers) {
        Assert.assertTrue("HttpManagerImpl params is null", params != null);
        // Each call wraps the request in a new HttpTask, which becomes the key of the runner's
        // pending map.
        return this.executor.execute(new HttpTask(params), callback, params.getRetryCount(), headers);
    }
}
