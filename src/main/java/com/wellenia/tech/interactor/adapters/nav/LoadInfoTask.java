/*
 * Background task that fills the owning MissionAdapter's infoCache for each item whose time key is
 * not cached yet. It raises owner.loading while it runs so ensureInfoLoaded does not submit it
 * again, and onResult clears the flag.
 */
package com.wellenia.tech.interactor.adapters.nav;

import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.interactor.account.MissionStore;
import com.wellenia.tech.models.info.MissionInfo;
import com.wellenia.tech.models.order.OrderStatus;

class LoadInfoTask extends WorkTask {

    final MissionAdapter owner;

    LoadInfoTask(MissionAdapter ref) {
        super();
        owner = ref;
    }

    @Override
    protected Object doInBackground(Object... params) {
        owner.loading = true;
        String p;
        for (OrderStatus liteModel : owner.items) {
            long paramLong = liteModel.getTime();
            if (!owner.infoCache.containsKey(""+paramLong)) {
                // A zero time is cached under key "0" with a default-constructed MissionInfo, so
                // MissionStore is not queried for it.
                if (0l == paramLong) {
                    p = ""+paramLong;
                    owner.infoCache.put(p, new MissionInfo());
                } else {
                    p = ""+paramLong;
                    owner.infoCache.put(p, new MissionStore().getMissionInfo(paramLong));
                }
            }
        }
        return "";
    }

    @Override
    protected void onResult(Object... result) {
        owner.loading = false;
    }
}
