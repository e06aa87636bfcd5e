/*
 * Passes a successful server answer to the owning SyncManager to be submitted as a
 * ClientChangeSell mission, along with the caller's callback.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks.ValueCallback2;
import com.wellenia.tech.utils.MissionType;

import java.util.Map;

class ClientChangeSellHandler implements ValueCallback2<Map<String, Object>> {
    final SyncManager owner;
    final ResultCallback callback;

    ClientChangeSellHandler(SyncManager owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onValue(Map<String, Object> result) {
        // Both the map and the callback are handed on as they are, without checking either for
        // null.
        owner.submitMission(MissionType.ClientChangeSell, result, callback);
    }
}
