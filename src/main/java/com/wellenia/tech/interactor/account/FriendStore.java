/*
 * Manages the current member's rows in the friend table, each holding that member id in uid and
 * the other person's id in _uid. Type 1 rows feed the friend lists and checks, type 0 rows feed
 * the request lists and checks, and status 0 marks a row as active in most queries. Writes count
 * the matching rows first and then either update them or insert a new one. Reads join person on
 * _uid to pick a display name and build FriendInfo objects. addFriend and setFriendAlias also set
 * the matching type 0 row to status 10, and addFriendRequest gives the person a row in the person
 * table.
 */
package com.wellenia.tech.interactor.account;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.common.util.ResourceUriUtils;
import com.wellenia.tech.models.info.FriendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendStore {

    final String tableName = "Friend";

    /**
     * Returns status 0 type 1 rows whose alias, or person name, nickname, company name or
     * position, satisfies likeClause for filter; the list is empty when the cursor is null or has
     * no rows.
     */
    public List<FriendInfo> searchFriends(String filter) {
        List<FriendInfo> result = new ArrayList<>();

        Cursor cursor = TechDatabase.getInstance().getFriendTable()
                .alias("f")
                .join("person AS p ON f._uid = p._uid")

                .select("f._uid,f.alias,p.uid,p.name,p.nickname")
                .where("f.uid ='" + new UserManager().getCurrentUser().getMemberId() + "'" +
                        " AND f.type='1'" +
                        " AND f.status='0'" +
                        " AND (" +
                        TechDatabase.likeClause("f.alias", filter) +
                        " OR " +
                        TechDatabase.likeClause("p.name", filter) +
                        " OR " +
                        TechDatabase.likeClause("p.nickname", filter) +
                        " OR " +
                        TechDatabase.likeClause("p.company_name", filter) +
                        " OR " +
                        TechDatabase.likeClause("p.position", filter) +
                        ")"
                )
                .queryAll();

        String friendUid;
        FriendInfo friendInfo;

        if (null != cursor && cursor.moveToFirst()) {
            int _uidIndex, uidIndex, budeAliasIndex, deNameIndex, deNicknameIndex;

            do {
                _uidIndex = cursor.getColumnIndex("_uid");
                uidIndex = cursor.getColumnIndex("uid");
                budeAliasIndex = cursor.getColumnIndex("alias");
                deNameIndex = cursor.getColumnIndex("name");
                deNicknameIndex = cursor.getColumnIndex("nickname");

                // Display name falls back from alias to name and then to nickname, an order
                // different from listFriends. Example: alias empty and name "Li" gives "Li".
                friendUid = cursor.getString(budeAliasIndex);
                if (TextUtils.isEmpty(friendUid)) {
                    friendUid = cursor.getString(deNameIndex);
                }
                if (TextUtils.isEmpty(friendUid)) {
                    friendUid = cursor.getString(deNicknameIndex);
                }

                friendInfo = new FriendInfo(cursor.getString(_uidIndex), cursor.getString(uidIndex), friendUid);
                result.add(friendInfo);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return result;
    }

    /**
     * An existing type 1 row for deId is set back to status 0, for instance after clearFriends set
     * it to 1; otherwise a new row is inserted. An empty deId does nothing.
     */
    public void addFriend(String deId) {
        if(TextUtils.isEmpty(deId)) return;

        String budeId = "" + new UserManager().getCurrentUser().getMemberId();

        if (TechDatabase.getInstance().getFriendTable().where(
                "uid='" + budeId + "' AND _uid=" + quote(deId) + " AND type = '1'"
        ).count() > 0) {
            TechDatabase.getInstance().getFriendTable()
                    .value("_uid", deId)
                    .value("status", "0")
                    .where("uid='" + budeId + "' AND _uid=" + quote(deId) + " AND type = '1'")
                    .update();
        } else {
            TechDatabase.getInstance().getFriendTable()
                    .value("uid", budeId)
                    .value("type", 1)
                    .value("status", "0")
                    .value("_uid", deId)
                    .insert();
        }
        // Moves any type 0 row for the same person to status 10; if there is none, nothing
        // changes.
        updateRequestStatus(deId, 10);
    }

    /**
     * Same upsert as addFriend but also writes alias, so calling it for someone with no type 1 row
     * creates that row with the alias.
     */
    public void setFriendAlias(String deId, String alias) {
        if(TextUtils.isEmpty(deId)) return;

        String budeId = "" + new UserManager().getCurrentUser().getMemberId();

        if (TechDatabase.getInstance().getFriendTable().where(
                "uid='" + budeId + "' AND _uid=" + quote(deId) + " AND type = '1'"
        ).count() > 0) {
            TechDatabase.getInstance().getFriendTable()
                    .value("status", "0")
                    .value("alias", alias)
                    .where("uid='" + budeId + "' AND _uid=" + quote(deId) + " AND type = '1'")
                    .update();
        } else {
            TechDatabase.getInstance().getFriendTable()
                    .value("status", "0")
                    .value("uid", budeId)
                    .value("alias", alias)
                    .value("type", 1)
                    .value("_uid", deId)
                    .insert();
        }

        updateRequestStatus(deId, 10);
    }
    /**
     * Sets status 1 on every type 1 row instead of deleting them, so they drop out of all status 0
     * queries but remain for getFriendIds and a later addFriend.
     */
    public void clearFriends() {
        String budeId = "" + new UserManager().getCurrentUser().getMemberId();
        TechDatabase.getInstance().getFriendTable()
                .where("uid='" + budeId + "' AND type='1'")
                .value("status", "1")
                .update();
    }
    /**
     * The filter has no type, so both the type 1 row and any type 0 row for deId are deleted.
     */
    public void removeFriend(String deId) {
        if(TextUtils.isEmpty(deId)) return;
        String budeId = "" + new UserManager().getCurrentUser().getMemberId();
        TechDatabase.getInstance().getFriendTable()
                .where("uid='" + budeId + "' AND _uid=" + quote(deId))
                .delete();
    }
    /**
     * Returns _uid of type 1 rows at status 1, the state clearFriends writes; status 0 rows are
     * not included.
     */
    public List<String> getFriendIds() {
        List<String> relations = new ArrayList<>();
        String budeId = "" + new UserManager().getCurrentUser().getMemberId();

        List<Map<String, Object>> result = TechDatabase.getInstance().getFriendTable()
                .select("_uid")
                .where("uid='" + budeId + "' AND type = '1' AND status = '1'")
                .findAll();

        for (Map<String, Object> item : result) {
            relations.add("" + item.get("_uid"));
        }

        return relations;
    }
    /**
     * Lists status 0 type 1 rows with no text filter and reads acc as the last display-name
     * fallback.
     */
    public List<FriendInfo> listFriends() {
        List<FriendInfo> result = new ArrayList<>();

        Cursor cursor = TechDatabase.getInstance().getFriendTable()
                .alias("f")
                .join("person AS p ON f._uid = p._uid")
                .select("f._uid,f.alias,p.uid,p.name,p.nickname,p.acc")
                .where("f.uid = '" + new UserManager().getCurrentUser().getMemberId() + "'" +
                        " AND f.type='1'" +
                        " AND f.status='0'")
                .queryAll();

        String friendUid, deserverUid;
        FriendInfo friendInfo;

        if (null != cursor && cursor.moveToFirst()) {
            int _uidIndex, uidIndex, aliasIndex, deNicknameIndex, deNameIndex, accIndex;

            do {
                _uidIndex = cursor.getColumnIndex("_uid");
                uidIndex = cursor.getColumnIndex("uid");
                aliasIndex = cursor.getColumnIndex("alias");
                deNicknameIndex = cursor.getColumnIndex("nickname");
                deNameIndex = cursor.getColumnIndex("name");
                accIndex = cursor.getColumnIndex("acc");

                // display name falls back from alias to nickname, name and account
                friendUid = cursor.getString(aliasIndex);
                if (TextUtils.isEmpty(friendUid)) {
                    deserverUid = cursor.getString(deNicknameIndex);
                    if (TextUtils.isEmpty(deserverUid)) {
                        deserverUid = cursor.getString(deNameIndex);
                        if (TextUtils.isEmpty(deserverUid)) {
                            deserverUid = cursor.getString(accIndex);
                        }
                    }
                    friendUid = deserverUid;
                }

                // The chosen name, alias included, goes through collapseSingleQuotes before
                // FriendInfo is built.
                friendUid = ResourceUriUtils.collapseSingleQuotes(friendUid);

                friendInfo = new FriendInfo(cursor.getString(_uidIndex), cursor.getString(uidIndex), friendUid);
                result.add(friendInfo);
            } while (cursor.moveToNext());
            cursor.close();
        }

        Logger.debug("Friend", JsonUtils.toJson(result));
        return result;
    }

    /**
     * True only when a status 0 type 1 row exists for deId; a row set to status 1 by clearFriends
     * counts as false.
     */
    public boolean isFriend(String deId) {
        long count = TechDatabase.getInstance().getFriendTable()
                .where("uid = '" + new UserManager().getCurrentUser().getMemberId() + "' AND _uid=" + quote(deId) + " " +
                        "AND type = '1' AND status = '0'")
                .count();

        return count > 0;
    }

    /**
     * Repeating a request resets an existing type 0 row, even one at status 10, back to status 0.
     */
    public void addFriendRequest(String deId) {
        if(TextUtils.isEmpty(deId)) return;

        String budeId = "" + new UserManager().getCurrentUser().getMemberId();

        if (TechDatabase.getInstance().getFriendTable().where(
                "uid = '" + budeId + "' AND _uid=" + quote(deId) + " AND type = '0'"
        ).count() > 0) {
            TechDatabase.getInstance().getFriendTable()
                    .value("status", 0)
                    .where("uid='" + budeId + "' AND _uid=" + quote(deId) + " AND type = '0'")
                    .update();
        } else {
            TechDatabase.getInstance().getFriendTable()
                    .value("status", 0)
                    .value("uid", budeId)
                    .value("type", 0)
                    .value("_uid", deId)
                    .insert();
        }

        // savePerson adds a time stamp even to this empty map, so it inserts a person row holding
        // only _uid and time, or refreshes the time of an existing one; the request listing joins
        // person on _uid.
        Map<String, Object> values = new ArrayMap<>();

        PersonStore personStore = new PersonStore();
        personStore.savePerson(deId, values);
    }

    /**
     * Only an existing type 0 row is updated and none is inserted; status is written as given,
     * such as 10 from addFriend.
     */
    public void updateRequestStatus(String deId, int status) {
        if(TextUtils.isEmpty(deId)) return;

        String budeId = "" + new UserManager().getCurrentUser().getMemberId();
        if (TechDatabase.getInstance().getFriendTable().where(
                "uid = '" + budeId + "' AND _uid=" + quote(deId) + " AND type = '0'"
        ).count() > 0) {
            TechDatabase.getInstance().getFriendTable()
                    .value("status", status)
                    .where("uid='" + budeId + "' AND _uid=" + quote(deId) + " AND type = '0'")
                    .update();
        }

    }

    /**
     * Deletes only the type 0 row for deId and leaves any type 1 row.
     */
    public void removeFriendRequest(String deId) {
        if(TextUtils.isEmpty(deId)) return;

        String budeId = "" + new UserManager().getCurrentUser().getMemberId();
        TechDatabase.getInstance().getFriendTable()
                .where("uid='" + budeId + "' AND _uid=" + quote(deId) + " AND type = '0'")
                .delete();
    }

    /**
     * Counts type 0 rows still at status 0 with read 0; listFriendRequests is what sets read to 1.
     */
    public long countUnreadRequests() {
        String budeId = "" + new UserManager().getCurrentUser().getMemberId();
        return TechDatabase.getInstance().getFriendTable()
                .where("uid='" + budeId + "' AND type = '0' AND status='0' AND read = '0'")
                .count();
    }

    /**
     * Returns type 0 rows of every status except 1, so both 0 and 10 appear, each with its status
     * from getLong.
     */
    public List<FriendInfo> listFriendRequests() {
        List<FriendInfo> result = new ArrayList<>();

        Cursor cursor = TechDatabase.getInstance().getFriendTable()
                .alias("f")
                .join("person AS p ON f._uid = p._uid")
                .select("f._uid,f.status,p.uid")
                .where("f.uid = '" + new UserManager().getCurrentUser().getMemberId() + "'" +
                        " AND f.type='0'" +
                        " AND f.status<>'1'")
                .queryAll();
        FriendInfo friendInfo;

        if (null != cursor && cursor.moveToFirst()) {
            int _uidIndex, uidIndex, statusIndex;

            do {
                _uidIndex = cursor.getColumnIndex("_uid");
                uidIndex = cursor.getColumnIndex("uid");
                statusIndex = cursor.getColumnIndex("status");

                friendInfo = new FriendInfo(cursor.getString(_uidIndex), cursor.getString(uidIndex), cursor.getLong(statusIndex));
                result.add(friendInfo);
            } while (cursor.moveToNext());
            cursor.close();
        }
        // Runs after the cursor is read, so this call's result is unaffected; it marks every
        // unread type 0 row, including status 1 rows that were not listed.
        TechDatabase.getInstance().getFriendTable()
                .value("read", "1")
                .where("uid='" + new UserManager().getCurrentUser().getMemberId() + "' AND type = '0' AND read = '0'")
                .update();

        Logger.debug("Friend", JsonUtils.toJson(result));
        return result;
    }

    /**
     * True only while the type 0 row is still at status 0; once addFriend moves it to 10 this
     * returns false.
     */
    public boolean hasPendingRequest(String deId) {
        long count = TechDatabase.getInstance().getFriendTable()
                .where("uid = '" + new UserManager().getCurrentUser().getMemberId() + "' AND _uid=" + quote(deId) + " " +
                        "AND type = '0' AND status = '0' ")
                .count();

        return count > 0;
    }

    /**
     * Only values passed through here are escaped; the member id is placed between literal quotes
     * directly.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
