/*
 * Finishes a BuyOrder mission after a successful answer. A new MissionStore deletes the mission
 * under its id and the BuyOrder code, then the caller receives the id.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.interactor.account.MissionStore;
import com.wellenia.tech.utils.MissionType;

import java.util.Map;

class BuyOrderRecordCallback implements ValueCallback2<Map<String, Object>> {
    final SyncManager owner;
    final String missionId;
    final ResultCallback callback;

    BuyOrderRecordCallback(SyncManager owner, String missionId, ResultCallback callback) {
        this.owner = owner;
        this.missionId = missionId;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String, Object> result) {
        // The code is turned to text by concatenation before it is passed. The incoming server map
        // is not read at all.
        new MissionStore().deleteMission(missionId, "" + MissionType.BuyOrder.getCode());
        if (callback != null) {
            callback.onSuccess(missionId);
        }
    }
}
