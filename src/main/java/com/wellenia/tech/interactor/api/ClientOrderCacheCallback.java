/*
 * Finishes a ClientOrder mission once the server accepts it. A new MissionStore deletes the
 * mission under its id and the ClientOrder code in text form, and only then does the caller
 * receive the mission id.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.interactor.account.MissionStore;
import com.wellenia.tech.utils.MissionType;

import java.util.Map;

class ClientOrderCacheCallback implements ValueCallback2<Map<String, Object>> {
    final SyncManager owner;
    final String missionId;
    final ResultCallback callback;

    ClientOrderCacheCallback(SyncManager owner, String missionId, ResultCallback callback) {
        this.owner = owner;
        this.missionId = missionId;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String, Object> result) {
        // Deletion comes first, so a caller reacting to success sees the mission already gone from
        // the store.
        new MissionStore().deleteMission(missionId, "" + MissionType.ClientOrder.getCode());
        if (callback != null) {
            callback.onSuccess(missionId);
        }
    }
}
