/*
 * Moves a SyncManager on to its next mission after each request. Both outcomes call
 * processNextMission, and a failure first records its status code in the owner's errorCode.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;

class ResumeOnErrorCallback implements ResultCallback<String> {
    final SyncManager owner;

    ResumeOnErrorCallback(SyncManager owner) {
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
