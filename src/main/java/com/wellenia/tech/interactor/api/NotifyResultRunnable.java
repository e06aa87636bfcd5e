/*
 * Ends a mission chain by reporting its outcome to SyncManager's pendingCallback, then clears that
 * field so each waiting caller is told at most once.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.exp.HttpException;

class NotifyResultRunnable implements Runnable {
    final SyncManager syncManager;
    
    NotifyResultRunnable(final SyncManager syncManager) {
        this.syncManager = syncManager;
    }
    
    @Override
    public void run() {
        if (this.syncManager.pendingCallback != null) {
            // A positive errorCode on SyncManager at run time reports an ErrorConnect
            // HttpException carrying that code; zero or a negative value reports success.
            if (this.syncManager.errorCode > 0) {
                this.syncManager.pendingCallback.onFailure(new HttpException(HttpException.ErrorConnect, "httpException ErrorConnect"), this.syncManager.errorCode);
            }
            else {
                this.syncManager.pendingCallback.onSuccess("success");
            }
            this.syncManager.pendingCallback = null;
        }
    }
}
