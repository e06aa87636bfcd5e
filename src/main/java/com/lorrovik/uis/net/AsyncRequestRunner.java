/*
 * Runs HTTP tasks on a background executor and reports their outcome as coded messages.
 * submitRequest wraps a task in a RequestTask, submits it with a priority and records a
 * RequestHandle in the shared pendingRequests map, keyed by the task. On the worker, doRequest
 * waits for that handle, runs the request, turns each failure into a failure message and returns
 * the callback with the text, which RequestTask posts as a result message. process then dispatches
 * progress, success, failure and cancel messages to the callback.
 */
package com.lorrovik.uis.net;

import android.os.SystemClock;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.async.BackgroundTask;
import com.lorrovik.uis.common.async.PriorityRunnable;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.exp.HttpException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

final class AsyncRequestRunner extends BackgroundTask {
    /**
     * Synchronized because submitRequest adds entries while worker threads read and remove them.
     */
    static final Map<HttpTask, RequestHandle> pendingRequests = Collections.synchronizedMap(new HashMap<>());

    AsyncRequestRunner() {
    }

    Callable.CancelCheck execute(HttpTask request, Callable.ResultCallback<String> progress, int retries, Callable.HeaderCallback headers) {
        // The request's retry count is passed on as the task priority.
        return this.submitRequest(request, progress, retries, headers);
    }

    Callable.CancelCheck submitRequest(HttpTask request, Callable.ResultCallback<String> call, int priority, Callable.HeaderCallback headers) {
        RequestTask requestTask = new RequestTask(this, request, headers, call);
        RequestHandle requestHandle = new RequestHandle(this.submit(new PriorityRunnable(priority, requestTask)));
        // The request task is the map key, so one callback may serve two requests at once.
        pendingRequests.put(request, requestHandle);
        return requestHandle.handle;
    }

    protected Object[] doRequest(Object... params) {
        String str = null;
        HttpTask request = (HttpTask) params[0];
        Callable.HeaderCallback header = (Callable.HeaderCallback) params[1];
        RequestHandle state = pendingRequests.get(request);
        do {
            try {
                // wait until submitRequest has registered the handle for this request
                for (; state == null; state = pendingRequests.get(request))
                    SystemClock.sleep(10);
                // State 1 marks the request as running, and the finally block sets 2 when it ends.
                state.state = 1;
                // Only a callback that also implements ProgressCallback gets progress reports,
                // which a throttled ProgressListener relays.
                if (params[2] instanceof Callable.ProgressCallback) {
                    str = request.executeWithProgress(state.handle, header, new ProgressListener(this, params));
                } else {
                    str = request.execute(state.handle, header);
                }
            } catch (Callable.CanceledException e) {
                // Each catch posts one message and breaks out with str still null, so the later
                // result message calls no onSuccess.
                postMessage(10000004, params[2], e);
                break;
            } catch (SocketTimeoutException e) {
                // The specific exceptions must come before IOException. Each maps to its own error
                // code, while an HttpException keeps the code it carries.
                postMessage(10000003, params[2], e, HttpException.ErrorHttpTimeout);
                break;
            } catch (SocketException e) {
                postMessage(10000003, params[2], e, HttpException.ErrorConnect);
                break;
            } catch (MalformedURLException e) {
                postMessage(10000003, params[2], e, HttpException.ErrorConnect);
                break;
            } catch (UnknownHostException e) {
                postMessage(10000003, params[2], e, HttpException.ErrorUnknownHost);
                break;
            } catch (HttpException e) {
                postMessage(10000003, params[2], e, e.getErrorCode());
                break;
            } catch (IOException e) {
                postMessage(10000003, params[2], e, HttpException.ErrorIo);
                break;
            } catch (OutOfMemoryError e) {
                postMessage(10000003, params[2], e, HttpException.ErrorOutOfMemory);
                break;
            } catch (RuntimeException e) {
                postMessage(10000003, params[2], e, HttpException.ErrorHttp);
                break;
            } finally {
                // Runs after success and failure alike: it closes the connection and drops the map
                // entry so the map keeps no finished requests.
                request.disconnect();
                state.state = 2;
                pendingRequests.remove(request);
            }
        } while (false);
        // Index 0 is the result callback and index 1 the text or file path, which process reads
        // under code 10000002.
        return new Object[]{params[2], str};
    }

    @Override
    protected void process(Object... obj) {
        // Messages with fewer than two elements are ignored; obj[0] holds the code given to the
        // postMessage calls in this class.
        if (obj.length >= 2) {
            switch(((Integer) obj[0])) {
                case 10000001:
                    if (obj[1] instanceof Callable.ProgressCallback) {
                        ((Callable.ProgressCallback) obj[1]).onProgress((Long) obj[2], (Long) obj[3]);
                    }
                    break;
                case 10000002:
                    Object[] result = (Object[]) obj[1];

                    try {
                        // Success is reported only when a non-null result exists, and an exception
                        // thrown by onSuccess is logged rather than passed on.
                        if (2 == result.length && result[1] != null) {
                            ((Callable.ResultCallback) result[0]).onSuccess(result[1]);
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                    break;
                case 10000003:
                    // Failure messages carry the throwable and an Integer error code, and obj[1]
                    // must be a ResultCallback.
                    Logger.log((Throwable) obj[2]);
                    ((Callable.ResultCallback) obj[1]).onFailure((Throwable) obj[2], (Integer) obj[3]);
                    break;
                case 10000004:
                    // Cancellation reaches only callbacks that implement CancelListener.
                    if (obj[1] instanceof Callable.CancelListener) {
                        ((Callable.CancelListener) obj[1]).onCanceled((Callable.CanceledException) obj[2]);
                    }
            }
        }
    }

    /**
     * state is 0 when created, 1 while running and 2 when finished; CancelHandle treats 3 as
     * cancelled.
     */
    static final class RequestHandle {
        int state = 0;
        private Callable.CancelCheck handle;

        RequestHandle(Future<?> future) {
            handle = new CancelHandle(this, future);
        }
    }
}
