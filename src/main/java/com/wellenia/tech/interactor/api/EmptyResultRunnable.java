/*
 * Runnable posted to the WorkTask handler that reports success with an empty string;
 * SyncManager.flushPending posts it only for a non-null callback, when the type-one setting is not
 * stale.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;

class EmptyResultRunnable implements Runnable {
    final SyncManager syncManager;
    final ResultCallback callback;
    
    EmptyResultRunnable(final SyncManager syncManager, final ResultCallback callback) {
        this.syncManager = syncManager;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        this.callback.onSuccess("");
    }
}
