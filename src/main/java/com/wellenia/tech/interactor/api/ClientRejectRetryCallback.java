/*
 * Keeps SyncManager's mission chain moving after the ClientReject step, the last numbered step,
 * calling processNextMission on both success and failure.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;

class ClientRejectRetryCallback implements ResultCallback<String> {
    final SyncManager syncManager;

    ClientRejectRetryCallback(final SyncManager syncManager) {
        this.syncManager = syncManager;
    }

    @Override
    public void onSuccess(final String s) {
        this.syncManager.processNextMission();
    }

    @Override
    public void onFailure(final Throwable t, final int errorCode) {
        // The code is saved before advancing so that processNextMission can end the chain on
        // HttpException.ErrorConnect.
        this.syncManager.errorCode = errorCode;
        this.syncManager.processNextMission();
    }
}
