/*
 * Runnable posted by SyncManager.fetchToken when there is no network; on the handler's thread it
 * fails the caller's callback with a TechException reading "unconnected" and error code -1.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.managers.exp.TechException;

class UnconnectedErrorRunnable implements Runnable {
    final SyncManager syncManager;
    final ResultCallback callback;
    
    UnconnectedErrorRunnable(final SyncManager syncManager, final ResultCallback callback) {
        this.syncManager = syncManager;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        this.callback.onFailure(new TechException("unconnected"), -1);
    }
}
