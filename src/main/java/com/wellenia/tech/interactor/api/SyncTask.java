/*
 * Background worker that turns one fetched response into mission rows. It picks the list key and
 * the form-number key for the mission type, adds mission fields to each bill map in place, and
 * saves the batch under the type's code through MissionStore. SyncManager.submitMission supplies
 * the type, the map and the callback as its three arguments.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable.ResultCallback;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.wellenia.tech.interactor.account.MissionStore;
import com.wellenia.tech.utils.MissionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SyncTask extends WorkTask {
    final SyncManager syncManager;

    SyncTask(final SyncManager syncManager) {
        this.syncManager = syncManager;
    }

    // Converts the fetched bills of one mission type into mission rows and stores them.
    @Override
    protected Object doInBackground(final Object... array) {
        // Types not listed in the switch look up the "" key. That gives a null list, and nothing
        // is stored.
        String key = "";
        final MissionType missionType = (MissionType) array[0];
        final Map<String, Object> map = (Map<String, Object>) array[1];
        final int code = missionType.getCode();
        String s;
        // BuyOrder and BuyAnswer share one list key, as do the two client pairs, so only the type
        // code stored with the rows tells them apart.
        switch (missionType) {
            case BuyOrder:
            case BuyAnswer:
                s = "mobilePoList";
                key = "poFormNo";
                break;
            case BuyChange:
                s = "pocList";
                key = "pocFormNo";
                break;
            case BuyGoods:
                s = "receiveOrderList";
                key = "roFormNo";
                break;
            case BuySignGoods:
                s = "deliveryDetaiList";
                key = "doFormNo";
                break;
            case ClientOrder:
            case ClientAnswer:
                s = "poAnswerList";
                key = "poFormNo";
                break;
            case ClientChange:
            case ClientChangeSell:
                s = "pocNoticeList";
                key = "pocFormNo";
                break;
            case ClientGoods:
                s = "deliveryDetaiList";
                key = "doFormNo";
                break;
            case ClientReject:
                s = "cprList";
                key = "prFormNo";
                break;
            default:
                s = "";
                break;
        }
        final List list = (List) map.get(s);
        // A response without that list stores nothing and returns the callback unchanged.
        if (list == null) {
            return array[2];
        }
        final List<Map<String, Object>> missions = new ArrayList<Map<String, Object>>();
        for (final Map<String, Object> map2 : (List<Map>) list) {
            // ext holds the bill's JSON as received, taken before the fields below are added.
            map2.put("ext", JsonUtils.toJson(map2));
            map2.put("billId", map2.get("id"));
            // Concatenation makes a missing form-number field the text "null" before emptyIfNull
            // runs.
            map2.put("orderId", DateTimeUtils.emptyIfNull("" + map2.get((Object) key)));
            map2.put("docType", "");
            // serviceId is the mission type's code, the same code the batch is saved under.
            map2.put("serviceId", code);
            map2.put("actionId", "");
            map2.put("time", DateTimeUtils.emptyIfNull("" + map2.get("createDate")));
            map2.put("status", 0);
            map2.put("is_valid", 0);
            missions.add(map2);
        }
        // Only the source list is emptied; the bill maps were added to missions by reference and
        // are saved from there.
        list.clear();
        new MissionStore().saveMissions(code, missions);
        return array[2];
    }

    @Override
    protected void onResult(final Object... array) {
        // The callback is taken from the second result slot and skipped when null.
        final ResultCallback resultCallback = (ResultCallback) array[1];
        if (resultCallback != null) {
            resultCallback.onSuccess("");
        }
    }
}
