/*
 * Keeps a SyncManager working through its missions. After each request, success and failure alike
 * call processNextMission. A failure first stores its status code in the owner's errorCode field,
 * replacing any earlier value.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;

class FailureRetryCallback implements ResultCallback<String> {
    final SyncManager owner;

    FailureRetryCallback(SyncManager owner) {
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
