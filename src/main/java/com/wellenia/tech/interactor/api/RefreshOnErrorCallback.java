/*
 * Keeps a SyncManager going through its missions: after each request, success or failure,
 * processNextMission runs. A failure first writes its status code into the owner's errorCode
 * field.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;

class RefreshOnErrorCallback implements ResultCallback<String> {
    final SyncManager owner;

    RefreshOnErrorCallback(SyncManager owner) {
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
