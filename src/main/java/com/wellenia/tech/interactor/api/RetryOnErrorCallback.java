/*
 * Keeps a SyncManager moving: success and failure both end in processNextMission, and a failure
 * first stores its status code in the owner's errorCode field.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;

class RetryOnErrorCallback implements ResultCallback<String> {
    final SyncManager owner;

    RetryOnErrorCallback(SyncManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        owner.processNextMission();
    }

    @Override
    public void onFailure(Throwable error, int statusCode) {
        owner.errorCode = statusCode;
        owner.processNextMission();
    }
}
