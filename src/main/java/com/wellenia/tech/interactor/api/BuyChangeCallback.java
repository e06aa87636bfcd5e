/*
 * Forwards a fetched BuyChange response map, tagged MissionType.BuyChange, to
 * SyncManager.submitMission together with the caller's callback, so that SyncTask can store the
 * bills as mission rows under the BuyChange code.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.utils.MissionType;

import java.util.Map;

class BuyChangeCallback implements UiCallbacks.ValueCallback2<Map<String, Object>> {
    final SyncManager syncManager;
    final ResultCallback callback;
    
    BuyChangeCallback(final SyncManager syncManager, final ResultCallback callback) {
        this.syncManager = syncManager;
        this.callback = callback;
    }
    
    @Override
    public void onValue(final Map<String, Object> map) {
        // The type tag decides which list key SyncTask reads from the map, here pocList.
        SyncManager.accessSubmitMission(this.syncManager, MissionType.BuyChange, map, this.callback);
    }
}
