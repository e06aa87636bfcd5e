/*
 * Handles the backlog response from SyncManager.flushPending. It joins the resultList strings into
 * one comma-separated value saved as the type-one setting, clears stored missions when the list is
 * empty, and then reports an empty success to the callback.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.MissionStore;
import com.wellenia.tech.interactor.account.SettingStore;

import java.util.List;
import java.util.Map;

class ResultListCallback implements UiCallbacks.ValueCallback2<Map<String, Object>> {
    final SyncManager syncManager;
    final ResultCallback callback;
    
    ResultListCallback(final SyncManager syncManager, final ResultCallback callback) {
        this.syncManager = syncManager;
        this.callback = callback;
    }
    
    @Override
    public void onValue(final Map<String, Object> map) {
        final List<String> list = (List<String>)map.get("resultList");
        final boolean empty = list.isEmpty();
        final String s = "";
        // An empty resultList also clears every stored mission through MissionStore before the
        // empty value is saved.
        if (empty) {
            new MissionStore().clearMissions();
        }
        String s2 = s;
        // Joins with commas and no trailing separator, so ["1","5","11"] becomes "1,5,11"; while
        // the joined text is still empty no comma is added, so leading empty entries vanish.
        for (final String s3 : list) {
            if (!s2.isEmpty()) {
                s2 += ",";
            }
            s2 += s3;
        }
        list.clear();
        map.clear();
        // The joined text is saved even when empty, replacing the earlier type-one value.
        new SettingStore().saveTypeOneConfig(s2);
        if (this.callback != null) {
            this.callback.onSuccess("");
        }
    }
}
