/*
 * Holds one payment method's id, code and name read from a map under payWay-prefixed keys, and
 * never changes them after construction.
 */
package com.wellenia.tech.models.info;

import com.lorrovik.uis.common.util.DateTimeUtils;

import java.util.Map;

public class PayWayInfo {

    private String payWayName;
    private String payWayCode;
    private String payWayId;

    public PayWayInfo(Map<String, Object> map) {
        // Each value is turned into text first, so a numeric id arrives as its decimal text.
        payWayCode = DateTimeUtils.emptyIfNull("" + map.get("payWayCode"));
        payWayId = DateTimeUtils.emptyIfNull("" + map.get("payWayId"));
        payWayName = DateTimeUtils.emptyIfNull("" + map.get("payWayName"));
    }

    public String getPayWayCode() {
        return payWayCode;
    }

    public String getPayWayId() {
        return payWayId;
    }

    public String getPayWayName() {
        return payWayName;
    }
}
