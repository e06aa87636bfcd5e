/*
 * Holds one message built from a string-keyed map, with the caller's id kept as rowKey. The
 * getters expose only the title, content and time.
 */
package com.wellenia.tech.models.info;

import android.text.TextUtils;

import com.lorrovik.uis.common.util.DateTimeUtils;

import java.util.Map;

public class MessageInfo {

    private String companyId;

    private String title;
    private String content;
    private long time;
    private long status;

    private String messageId;
    private long rowKey;

    /**
     * Only messageId and rowKey get values here. The remaining strings stay null, and getTitle
     * turns a null title into empty text.
     */
    public MessageInfo() {
        this.messageId = "";
        this.rowKey = 0;
    }

    public MessageInfo(long id, Map<String, Object> msgMap) {
        // Each value is concatenated with "", so an absent key reaches emptyIfNull or toLongOrZero
        // as the text "null" rather than as null.
        this.companyId = DateTimeUtils.emptyIfNull("" + msgMap.get("companyId"));
        this.title = DateTimeUtils.emptyIfNull(""+msgMap.get("title"));
        this.content = DateTimeUtils.emptyIfNull(""+msgMap.get("content"));
        this.messageId = DateTimeUtils.emptyIfNull(""+msgMap.get("msgId"));
        this.time = DateTimeUtils.toLongOrZero("" + msgMap.get("time"));
        this.status = DateTimeUtils.toLongOrZero("" + msgMap.get("status"));
        this.rowKey = id;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
