/*
 * Stores notice rows per current member in the notice table, keyed by uid and msgId. saveMessage
 * upserts a message map, markMessageRead and isMessageRead use status 1 as the read marker, and
 * getMessage reads one row back into a MessageInfo. Three list methods return msgId strings for
 * separate typeId groups, newest msgId first, each paged through limit.
 */
package com.wellenia.tech.interactor.account;

import android.database.DatabaseUtils;

import com.wellenia.tech.models.info.MessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageStore {
    public void saveMessage(Map<String, Object> values) {
        String uid;

        // A map without msgId is ignored. uid is put into the map only on the insert path, since
        // on update the where clause already pins it to the current member.
        if (values.containsKey("msgId")) {
            uid = "" + new UserManager().getCurrentUser().getMemberId();

            if (TechDatabase.getInstance().getNoticeTable().where(
                    "uid = '" + uid + "' AND msgId = " + quote(values.get("msgId"))
            ).count() > 0) {
                TechDatabase.getInstance().getNoticeTable()
                        .values(values)
                        .where("uid = '" + uid + "' AND msgId = " + quote(values.get("msgId")))
                        .update();
            } else {
                values.put("uid", uid);
                TechDatabase.getInstance().getNoticeTable()
                        .values(values)
                        .insert();
            }
        }
    }

    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public void markMessageRead(String msgId) {
        // Sets status 1 on the current member's row for msgId; without such a row nothing changes.
        long uid = new UserManager().getCurrentUser().getMemberId();
        TechDatabase.getInstance().getNoticeTable()
                .value("status", 1)
                .where("uid ='" + uid + "' AND msgId = " + quote(msgId))
                .update();
    }

    public boolean isMessageRead(String msgId) {
        long uid = new UserManager().getCurrentUser().getMemberId();

        long count = TechDatabase.getInstance().getNoticeTable()
                .where("uid ='" + uid + "' AND msgId = " + quote(msgId) + " AND status = '1'")
                .count();

        return count > 0;
    }

    public MessageInfo getMessage(String msgId) {
        long uid = new UserManager().getCurrentUser().getMemberId();
        Map<String, Object> values = TechDatabase.getInstance().getNoticeTable()
                .select("msgId,companyId,title,content,time,status")
                .where("uid ='" + uid + "' AND msgId=" + quote(msgId))
                .findFirst();

        // Both a null and an empty result give a blank MessageInfo; a found row is passed together
        // with the numeric uid.
        if (null != values && !values.isEmpty())
            return new MessageInfo(uid, values);
        else {
            return new MessageInfo();
        }
    }

    /**
     * Returns msgIds whose typeId is neither of the values listNoticeIds and listInviteIds select,
     * so the three lists never overlap. A row with a NULL typeId matches none of them, since SQL
     * comparisons with NULL are not true. toindex and fromIndex go to limit in that order.
     */
    public List<String> listMessageIds(int toindex, int fromIndex) {
        long uid = new UserManager().getCurrentUser().getMemberId();
        List<Map<String, Object>> values = TechDatabase.getInstance().getNoticeTable()
                .select("msgId")

                .where("uid ='" + uid + "' AND (" +
                        "typeId <> '0104' AND typeId <> '0201'" +
                        ")")

                .orderBy("msgId DESC")
                .limit(toindex, fromIndex)
                .findAll();

        List<String> messages = new ArrayList<>();
        if (!values.isEmpty()) {
            for (Map<String, Object> value : values) {
                // Empty row maps are skipped; otherwise get would return null and the text "null"
                // would be added.
                if (!value.isEmpty()) {
                    messages.add("" + value.get("msgId"));
                }
            }
        }

        return messages;
    }
    /**
     * Same paging and ordering as listMessageIds, restricted to typeId 0104.
     */
    public List<String> listNoticeIds(int toindex, int fromIndex) {
        long uid = new UserManager().getCurrentUser().getMemberId();
        List<Map<String, Object>> values = TechDatabase.getInstance().getNoticeTable()
                .select("msgId")

                .where("uid ='" + uid + "' " +
                        "AND typeId = '0104'")

                .orderBy("msgId DESC")
                .limit(toindex, fromIndex)
                .findAll();

        List<String> messages = new ArrayList<>();
        if (!values.isEmpty()) {
            for (Map<String, Object> value : values) {
                if (!value.isEmpty()) {
                    messages.add("" + value.get("msgId"));
                }
            }
        }

        return messages;
    }
    /**
     * Same paging and ordering, restricted to typeId 0201; only msgId is returned.
     */
    public List<String> listInviteIds(int toindex, int fromIndex) {
        long uid = new UserManager().getCurrentUser().getMemberId();
        List<Map<String, Object>> values = TechDatabase.getInstance().getNoticeTable()
                .select("msgId,companyId,title,content,time,status")

                .where("uid ='" + uid + "' " +
                        "AND typeId = '0201'")

                .orderBy("msgId DESC")
                .limit(toindex, fromIndex)
                .findAll();

        List<String> messages = new ArrayList<>();
        if (!values.isEmpty()) {
            for (Map<String, Object> value : values) {
                if (!value.isEmpty()) {
                    messages.add("" + value.get("msgId"));
                }
            }
        }

        return messages;
    }
}
