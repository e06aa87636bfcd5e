/*
 * Stores per-member config text in the permission table, one row per uid and type, accepting types
 * 0 to 3. saveConfig upserts ext and time for that pair and getConfig reads the row into a
 * MissionTypeCache. The public wrappers fix the type to 1 or 0.
 */
package com.wellenia.tech.interactor.account;

import android.support.v4.util.ArrayMap;

import com.wellenia.tech.models.info.MissionTypeCache;

import java.util.Map;

public class SettingStore{
    public void saveTypeOneConfig(String data) {
        saveConfig(data, 1);
    }

    public MissionTypeCache getTypeOneConfig() {
        return getConfig(1);
    }

    public void saveTypeZeroConfig(String data) {
        saveConfig(data, 0);
    }

    public MissionTypeCache getTypeZeroConfig() {
        return getConfig(0);
    }

    private void saveConfig(String data, int type) {
        // Types outside 0 to 3 are ignored. uid and type go into the map only on insert, since an
        // update already matches them in the where clause.
        if (type <= 3 && type >= 0) {
            String uid = "" + new UserManager().getCurrentUser().getMemberId();
            Map<String, Object> values = new ArrayMap<>();
            values.put("time", System.currentTimeMillis());
            values.put("ext", data);

            if (TechDatabase.getInstance().getPermissionTable().where(
                    "uid = '" + uid + "' AND type ='" + type + "'"
            ).count() > 0) {
                TechDatabase.getInstance().getPermissionTable()
                        .values(values)
                        .where("uid = '" + uid + "' AND type ='" + type + "'").update();
            } else {
                values.put("uid", uid);
                values.put("type", type);
                TechDatabase.getInstance().getPermissionTable()
                        .values(values).insert();
            }
        }
    }

    public MissionTypeCache getConfig(int type) {
        MissionTypeCache data = new MissionTypeCache();
        // An out-of-range type or a missing row returns the default MissionTypeCache; the casts
        // need uid and time as Long and ext as String.
        if (type < 4 && type >= 0) {
            String uid = "" + new UserManager().getCurrentUser().getMemberId();
            Map<String, Object> values = TechDatabase.getInstance().getPermissionTable()
                    .where("uid = '" + uid + "' AND type = '" + type + "'")
                    .findFirst();

            if (!values.isEmpty()) {
                data = new MissionTypeCache((Long) values.get("uid"), (String) values.get("ext"), (Long) values.get("time"));
            }
        }
        return data;
    }
}
