/*
 * Passes a successful server answer on to the owning SyncManager, asking it to submit the data as
 * a ClientChange mission.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.utils.MissionType;

import java.util.Map;

class ClientChangeHandler implements ValueCallback2<Map<String, Object>> {
    final SyncManager owner;
    final ResultCallback callback;

    ClientChangeHandler(SyncManager owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String, Object> result) {
        // The server's whole map and the caller's callback go on unchanged, with no null check on
        // either.
        owner.submitMission(MissionType.ClientChange, result, callback);
    }
}
