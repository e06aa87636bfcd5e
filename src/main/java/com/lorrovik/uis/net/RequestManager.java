/*
 * Small request API that HttpManager implements; each call starts an asynchronous request and
 * returns a check for its cancellation.
 */
package com.lorrovik.uis.net;

import com.lorrovik.uis.common.Callable;

public interface RequestManager {
    Callable.CancelCheck get(HttpRequest request, Callable.ResultCallback<String> callback);

    Callable.CancelCheck getCached(HttpRequest request, Callable.ResultCallback<String> callback);

    Callable.CancelCheck post(HttpRequest request, Callable.ResultCallback<String> callback);
}
