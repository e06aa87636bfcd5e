/*
 * Runnable handed to the executor; it runs one request on the worker and posts the outcome as a
 * result message.
 */
package com.lorrovik.uis.net;

import com.lorrovik.uis.common.Callable;

class RequestTask implements Runnable {
    final AsyncRequestRunner owner;
    final HttpTask request;
    final Callable.HeaderCallback callback;
    final Callable.ResultCallback<String> progressCallback;

    RequestTask(AsyncRequestRunner owner, HttpTask request, Callable.HeaderCallback callback, Callable.ResultCallback<String> progressCallback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
        this.progressCallback = progressCallback;
    }

    @Override
    public void run() {
        // The arguments go in the order doRequest indexes them: the task, the header callback,
        // then the result callback.
        this.owner.postMessage(10000002, this.owner.doRequest(this.request, this.callback, this.progressCallback));
    }
}
