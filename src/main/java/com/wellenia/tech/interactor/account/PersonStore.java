/*
 * Caches person records in the person table, keyed by _uid, and turns them into FriendInfo lists
 * or UserInfo objects. searchPersons and listPersonsByCompany read the people of one company_id,
 * while savePerson and updatePersonField upsert by _uid. getPersonDetail and getPersonBrief
 * left-join the friend table to add alias and status from a type 1 friend row. The getCurrent
 * methods look up the person whose _uid is the current user's getHxAccount value.
 */
package com.wellenia.tech.interactor.account;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.wellenia.tech.models.info.FriendInfo;
import com.wellenia.tech.models.info.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonStore {

    final String tableName = "Person";

    /**
     * A null or empty cid is replaced by the current user's company id. Rows match when nickname,
     * name, company name or position satisfies likeClause for filter.
     */
    public List<FriendInfo> searchPersons(String cid, String filter) {
        List<FriendInfo> contacts;
        
        if (TextUtils.isEmpty(cid))
            cid = new UserManager().getCurrentUser().getCompanyId();

        List<Map<String, Object>> values = TechDatabase.getInstance().getPersonTable()
                .select("_uid,uid,name,nickname")
                .where("company_id =" + quote(cid) + " AND (" +
                        TechDatabase.likeClause("nickname", filter) + " OR " +
                        TechDatabase.likeClause("name", filter) + " OR " +
                        TechDatabase.likeClause("company_name", filter) + " OR " +
                        TechDatabase.likeClause("position", filter) +
                        ")")
                .findAll();

        String displayName;

        if (!values.isEmpty()) {
            contacts = new ArrayList<>();
            for (Map<String, Object> value : values) {
                if (!value.isEmpty()) {
                    // Display name prefers name and falls back to nickname; the casts need these
                    // columns to come back as String.
                    displayName = (String) value.get("name");

                    if (TextUtils.isEmpty(displayName)) {
                        displayName = (String) value.get("nickname");
                    }

                    contacts.add(new FriendInfo((String) value.get("_uid"), (String) value.get("uid"), displayName));
                }
            }
        } else {
            // Both branches return a new list, so callers get an empty list rather than null.
            contacts = new ArrayList<>();
        }
        return contacts;
    }

    /**
     * Unlike searchPersons, the display name is name alone with no fallback; nickname is stored
     * separately through setNickName.
     */
    public List<FriendInfo> listPersonsByCompany(String id) {
        List<Map<String, Object>> values = TechDatabase.getInstance().getPersonTable()
                .select("_uid,uid,name,nickname,acc")
                .where("company_id =" + quote(id))
                .findAll();

        String displayName, nickname;
        List<FriendInfo> contacts;
		
        if (!values.isEmpty()) {
            contacts = new ArrayList<>();
            FriendInfo contact;
            for (Map<String, Object> value : values) {
                if (!value.isEmpty()) {
                    displayName = (String) value.get("name");
                    nickname = (String) value.get("nickname");
					
                    contact = new FriendInfo((String) value.get("_uid"), (String) value.get("uid"), displayName);
                    contact.setNickName(nickname);
                    contacts.add(contact);
                }
            }
        } else {
            contacts = new ArrayList<>();
        }
        return contacts;
    }

    /**
     * Writes a time stamp into the caller's map, then updates the row with this _uid or inserts
     * one; an empty budeId does nothing.
     */
    public void savePerson(String budeId, Map<String, Object> values) {
        if(TextUtils.isEmpty(budeId)) return;
        values.put("time", System.currentTimeMillis());

        // Because time was just put into values, the isEmpty check is never true here, so whether
        // the row exists picks the branch.
        if (TechDatabase.getInstance().getPersonTable().where(
                "_uid=" + quote(budeId)
        ).count() > 0 &&
                !values.isEmpty()) {

            // On update a company_id of "0" is dropped so it cannot overwrite the stored company,
            // while an insert keeps it. Example: an Integer 0 becomes "0", the key is removed and
            // only the remaining fields such as time are updated.
            if (values.containsKey("company_id")) {
                String cid = "" + values.get("company_id");
                if ("0".equals(cid)) {
                    values.remove("company_id");
                }
            }

            TechDatabase.getInstance().getPersonTable()
                    .values(values)
                    .where("_uid=" + quote(budeId))
                    .update();

        } else {

            // _uid is set before the map's own entries are added.
            TechDatabase.getInstance().getPersonTable()
                    .value("_uid", budeId)
                    .values(values)
                    .insert();
        }
    }

    /**
     * Writes one column for this _uid, creating the row with only _uid and that column when it is
     * missing.
     */
    public void updatePersonField(String budeId, String field, Object value) {
        if(TextUtils.isEmpty(budeId)) return;
        if (TechDatabase.getInstance().getPersonTable().where(
                "_uid=" + quote(budeId)
        ).count() > 0) {

            TechDatabase.getInstance().getPersonTable()
                    .value(field, value)
                    .where("_uid=" + quote(budeId))
                    .update();

        } else {
            TechDatabase.getInstance().getPersonTable()
                    .value("_uid", budeId)
                    .value(field, value)
                    .insert();
        }
    }

    public UserInfo getCurrentPerson() {
        String budeId = new UserManager().getCurrentUser().getHxAccount();
        return getPersonDetail(budeId);
    }
	
    public UserInfo getCurrentPersonBrief() {
        String budeId = new UserManager().getCurrentUser().getHxAccount();
        return getPersonBrief(budeId);
    }

    /**
     * Reads every person column plus f.alias and f.status; the left join keeps the person when no
     * type 1 friend row matches, leaving alias and status null.
     */
    public UserInfo getPersonDetail(String budeId) {
        Cursor cursor = TechDatabase.getInstance().getPersonTable()
                .alias("p")
                .leftJoin("friend AS f ON p._uid = f._uid  AND f.type='1'")

                .select("p.*,f.alias,f.status")
                .where("p._uid =" + quote(budeId))
                .queryAll();

        Map<String, Object> values = new HashMap<>();

        if (null != cursor && cursor.moveToFirst()) {
            // Each row overwrites the same keys, so if several friend rows match, the last one
            // read fills the map.
            do {
                values.put("_uid", cursor.getString(cursor.getColumnIndex("_uid")));
                values.put("uid", cursor.getString(cursor.getColumnIndex("uid")));

                values.put("name", cursor.getString(cursor.getColumnIndex("name")));
                values.put("nickname", cursor.getString(cursor.getColumnIndex("nickname")));

                values.put("acc", cursor.getString(cursor.getColumnIndex("acc")));

                values.put("company_id", cursor.getString(cursor.getColumnIndex("company_id")));
                values.put("company_name", cursor.getString(cursor.getColumnIndex("company_name")));

                values.put("position", cursor.getString(cursor.getColumnIndex("position")));
                values.put("icon", cursor.getString(cursor.getColumnIndex("icon")));
                values.put("time", cursor.getLong(cursor.getColumnIndex("time")));

                values.put("gender", cursor.getString(cursor.getColumnIndex("gender")));
                values.put("birthday", cursor.getString(cursor.getColumnIndex("birthday")));

                values.put("company_simple", cursor.getString(cursor.getColumnIndex("company_simple")));
                values.put("department", cursor.getString(cursor.getColumnIndex("department")));

                values.put("tel", cursor.getString(cursor.getColumnIndex("tel")));
                values.put("tel_sub", cursor.getString(cursor.getColumnIndex("tel_sub")));
                values.put("mobile", cursor.getString(cursor.getColumnIndex("mobile")));
                values.put("email", cursor.getString(cursor.getColumnIndex("email")));

                values.put("qq", cursor.getString(cursor.getColumnIndex("qq")));
                values.put("wechat", cursor.getString(cursor.getColumnIndex("wechat")));
                values.put("addr", cursor.getString(cursor.getColumnIndex("addr")));
                values.put("postcode", cursor.getString(cursor.getColumnIndex("postcode")));

                values.put("alias", cursor.getString(cursor.getColumnIndex("alias")));
                values.put("status", cursor.getString(cursor.getColumnIndex("status")));
            } while (cursor.moveToNext());
            cursor.close();
        }

        // No person row leaves the map empty and gives a blank UserInfo; otherwise fromMap builds
        // it.
        if (values.isEmpty()) {
            return new UserInfo();
        } else {
            return new UserInfo().fromMap(values);
        }
    }
	
    /**
     * Matches on uid, not _uid, and uses only the row findFirst returns.
     */
    public UserInfo findPersonByUid(String budeUid) {
        Map<String, Object> values = TechDatabase.getInstance().getPersonTable()
                .select("*")
                .where("uid =" + quote(budeUid))
                .findFirst();

        if (values.isEmpty()) {
            return new UserInfo();
        } else {
            return new UserInfo().fromMap(values);
        }
    }

    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Same join as getPersonDetail with a short column list, built through fromBriefMap.
     */
    public UserInfo getPersonBrief(String budeId) {
        Cursor cursor = TechDatabase.getInstance().getPersonTable()
                .alias("p")
                .leftJoin("friend AS f ON p._uid = f._uid  AND f.type='1'")
                .select("p._uid,p.uid,p.name,p.nickname,p.acc,p.company_id,p.company_name,p.position,p.icon,p.time," +
                        "f.alias,f.status")

                .where("p._uid =" + quote(budeId))
                .queryAll();

        Map<String, Object> values = new HashMap<>();

        if (null != cursor && cursor.moveToFirst()) {
            do {
                values.put("_uid", cursor.getString(cursor.getColumnIndex("_uid")));
                values.put("uid", cursor.getString(cursor.getColumnIndex("uid")));

                values.put("name", cursor.getString(cursor.getColumnIndex("name")));
                values.put("nickname", cursor.getString(cursor.getColumnIndex("nickname")));

                values.put("acc", cursor.getString(cursor.getColumnIndex("acc")));

                values.put("company_id", cursor.getString(cursor.getColumnIndex("company_id")));
                values.put("company_name", cursor.getString(cursor.getColumnIndex("company_name")));

                values.put("position", cursor.getString(cursor.getColumnIndex("position")));
                values.put("icon", cursor.getString(cursor.getColumnIndex("icon")));
                values.put("time", cursor.getLong(cursor.getColumnIndex("time")));

                values.put("alias", cursor.getString(cursor.getColumnIndex("alias")));
                values.put("status", cursor.getString(cursor.getColumnIndex("status")));
            } while (cursor.moveToNext());
            cursor.close();
        }

        if (values.isEmpty()) {
            return new UserInfo();
        } else {
            return new UserInfo().fromBriefMap(values);
        }
    }
}
