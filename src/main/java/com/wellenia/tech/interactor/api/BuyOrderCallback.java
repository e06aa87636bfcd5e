/*
 * Forwards a fetched BuyOrder response map, tagged MissionType.BuyOrder, to
 * SyncManager.submitMission with the caller's callback, so that SyncTask can store its bills as
 * mission rows under the BuyOrder code.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.utils.MissionType;

import java.util.Map;

class BuyOrderCallback implements UiCallbacks.ValueCallback2<Map<String, Object>> {
    final SyncManager syncManager;
    final ResultCallback callback;
    
    BuyOrderCallback(final SyncManager syncManager, final ResultCallback callback) {
        this.syncManager = syncManager;
        this.callback = callback;
    }
    
    @Override
    public void onValue(final Map<String, Object> map) {
        // SyncTask reads this type's bills from the mobilePoList entry of the map.
        SyncManager.accessSubmitMission(this.syncManager, MissionType.BuyOrder, map, this.callback);
    }
}
