/*
 * Cancellation check handed back to callers; it shares the RequestHandle, so it sees the worker's
 * state changes.
 */
package com.lorrovik.uis.net;

import com.lorrovik.uis.common.Callable;

import java.util.concurrent.Future;

class CancelHandle implements Callable.CancelCheck {
    final AsyncRequestRunner.RequestHandle state;
    final Future future;

    CancelHandle(AsyncRequestRunner.RequestHandle state, Future future) {
        this.state = state;
        this.future = future;
    }

    @Override
    public boolean isCancelled() {
        // True only while the shared state is 3.
        return 3 == this.state.state;
    }
}
