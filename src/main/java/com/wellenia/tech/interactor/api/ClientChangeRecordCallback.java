/*
 * Finishes a ClientChange mission after the server accepts it. The mission is deleted from a new
 * MissionStore under its id and the ClientChange code in text form, and then the caller gets the
 * mission id as its success value.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.interactor.account.MissionStore;
import com.wellenia.tech.utils.MissionType;

import java.util.Map;

class ClientChangeRecordCallback implements ValueCallback2<Map<String, Object>> {
    final SyncManager owner;
    final String missionId;
    final ResultCallback callback;

    ClientChangeRecordCallback(SyncManager owner, String missionId, ResultCallback callback) {
        this.owner = owner;
        this.missionId = missionId;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String, Object> result) {
        // The removal runs before the caller is told, and it runs even when no callback was given.
        new MissionStore().deleteMission(missionId, "" + MissionType.ClientChange.getCode());
        if (callback != null) {
            callback.onSuccess(missionId);
        }
    }
}
