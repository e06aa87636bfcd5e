/*
 * Continues a token fetch once SyncManager.flushPending finishes: success may start the mission
 * chain, and failure goes straight to the caller.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;

class ConnectCallback implements ResultCallback<String> {
    final SyncManager syncManager;
    final ResultCallback callback;

    ConnectCallback(final SyncManager syncManager, final ResultCallback callback) {
        this.syncManager = syncManager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final String s) {
        // A new chain starts only when retryCount is not positive, meaning no chain step is
        // running, and the caller's callback then waits in pendingCallback until
        // NotifyResultRunnable reports the outcome.
        if (this.syncManager.retryCount <= 0) {
            this.syncManager.pendingCallback = this.callback;
            this.syncManager.processNextMission();
        }
    }

    @Override
    public void onFailure(final Throwable t, final int n) {
        this.callback.onFailure(t, n);
    }
}
