/*
 * Keeps SyncManager's step-by-step mission chain moving after the BuyOrder step, calling
 * processNextMission whether the request succeeds or fails.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;

class BuyOrderRetryCallback implements ResultCallback<String> {
    final SyncManager syncManager;

    BuyOrderRetryCallback(final SyncManager syncManager) {
        this.syncManager = syncManager;
    }

    @Override
    public void onSuccess(final String s) {
        this.syncManager.processNextMission();
    }

    @Override
    public void onFailure(final Throwable t, final int errorCode) {
        // The code is stored first so that processNextMission can end the chain when it equals
        // HttpException.ErrorConnect.
        this.syncManager.errorCode = errorCode;
        this.syncManager.processNextMission();
    }
}
