/*
 * Keeps the current member's mission rows in the mission table. saveMissions replaces all rows of
 * one serviceId by deleting them and then saving each map through saveMission, which upserts on
 * uid, companyId, billId and serviceId and returns the row _id. Other methods delete, count or
 * list rows, with the count and list keeping only serviceId above '0'. getMissionInfo reads
 * serviceId and ext for one _id.
 */
package com.wellenia.tech.interactor.account;

import android.database.DatabaseUtils;

import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.models.info.MissionInfo;
import com.wellenia.tech.models.order.OrderStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MissionStore {

    final String tableName = "Mission";

    public void saveMissions(int serviceId, List<Map<String, Object>> values) {
        // Deleting first means rows of this serviceId that are absent from the new list are gone
        // afterwards; an empty list only clears them.
        deleteMissionsByService("" + serviceId);

        int size = values.size();
        for (int i = 0; i < size; i++) {
            saveMission(values.get(i));
        }
    }

    public long saveMission(Map<String, Object> value) {
        long mid;

        // Needs billId and a serviceId that toIntOrZero turns into a positive number; otherwise an
        // error is logged and 0 is returned with nothing written.
        if (value.containsKey("billId") &&
                DateTimeUtils.toIntOrZero("" + value.get("serviceId")) > 0) {

            String uid = "" + new UserManager().getCurrentUser().getMemberId();

            Map<String, Object> values = TechDatabase.getInstance().getMissionTable()
                    .select("_id")
                    .where("uid = '" + uid + "' AND companyId = " + quote(value.get("companyId")) + " AND " +
                            "billId = " + quote(value.get("billId")) + " AND serviceId=" + quote(value.get("serviceId")))
                    .findFirst();

            if (!values.isEmpty()) {
                // The existing row is updated by its _id, which must come back as a Long for this
                // cast.
                mid = (Long) values.get("_id");
                TechDatabase.getInstance().getMissionTable()
                        .values(value)
                        .where("_id='" + mid + "'")
                        .update();
            } else {
                // uid is added to the caller's map only on insert, and the value insert returns
                // becomes the result.
                value.put("uid", uid);
                mid = TechDatabase.getInstance().getMissionTable()
                        .values(value)
                        .insert();
            }
        } else {
            mid = 0;
            Logger.error("Mission", "saveMission error,billID or ServiceId error");
        }

        return mid;
    }


    public void clearMissions() {
        String uid = "" + new UserManager().getCurrentUser().getMemberId();

        TechDatabase.getInstance().getMissionTable()
                .where("uid= '" + uid + "'")
                .delete();
    }

    public void deleteMissionsByService(String serviceId) {
        String uid = "" + new UserManager().getCurrentUser().getMemberId();

        TechDatabase.getInstance().getMissionTable()
                .where("uid = '" + uid + "' AND serviceId=" + quote(serviceId))
                .delete();
    }

    public void deleteMission(String billId, String serviceId) {
        String uid = "" + new UserManager().getCurrentUser().getMemberId();

        TechDatabase.getInstance().getMissionTable()
                .where("uid = '" + uid + "' AND billId =" + quote(billId) + " AND serviceId=" + quote(serviceId))
                .delete();
    }

    /**
     * Counts rows whose serviceId compares greater than the text '0', the same filter listMissions
     * uses.
     */
    public long countActiveMissions() {
        String uid = "" + new UserManager().getCurrentUser().getMemberId();
        return TechDatabase.getInstance().getMissionTable()
                .where("uid = '" + uid + "' AND serviceId>'0'")
                .count();
    }

    /**
     * Looks up by _id alone, without the uid filter the other methods apply.
     */
    public MissionInfo getMissionInfo(long mid) {
        Map<String, Object> value = TechDatabase.getInstance().getMissionTable()
                .select("serviceId,ext")
                .where("_id = '" + mid + "'")
                .findFirst();

        return new MissionInfo("" + value.get("serviceId"), "" + value.get("ext"));
    }

    public List<OrderStatus> listMissions() {
        String uid = "" + new UserManager().getCurrentUser().getMemberId();
        List<OrderStatus> result = new ArrayList<>();

        // Newest first by time; saveMission adds no time itself, so the order depends on a time
        // value in the saved maps.
        List<Map<String, Object>> values = TechDatabase.getInstance().getMissionTable()
                .select("_id,serviceId")
                .where("uid = '" + uid + "'  AND serviceId>'0'")
                .orderBy("time DESC")
                .findAll();

        for (Map<String, Object> value : values) {
            result.add(new OrderStatus((Long) value.get("_id"), "" + value.get("serviceId")));
        }

        return result;
    }

    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
