/*
 * After each request the owner's processNextMission is called whatever the outcome. On failure the
 * status code is first stored in the owner's errorCode, overwriting the previous value.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;

class ReloadOnErrorCallback implements ResultCallback<String> {
    final SyncManager owner;

    ReloadOnErrorCallback(SyncManager owner) {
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
