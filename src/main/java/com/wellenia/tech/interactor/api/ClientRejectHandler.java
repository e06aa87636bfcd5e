/*
 * Passes a successful server answer to the owning SyncManager, asking it to submit the data as a
 * ClientReject mission.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.utils.MissionType;

import java.util.Map;

class ClientRejectHandler implements ValueCallback2<Map<String, Object>> {
    final SyncManager owner;
    final ResultCallback callback;

    ClientRejectHandler(SyncManager owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String, Object> result) {
        // The caller's callback travels on unchanged, and any null handling for it happens inside
        // submitMission.
        owner.submitMission(MissionType.ClientReject, result, callback);
    }
}
