/*
 * Holds one condition record as id, code and name strings, built either from a key-value map or
 * from three explicit strings, and never changed after construction.
 */
package com.wellenia.tech.models.info;

import com.lorrovik.uis.common.util.DateTimeUtils;

import java.util.Map;

public class ConditionInfo {

    private String id;
    private String conditionCode;
    private String conditionName;

    /**
     * Each value is turned into text by concatenation before emptyIfNull is called, so that call
     * never receives null, and a missing key arrives as the text "null".
     */
    public ConditionInfo(Map<String, Object> map) {
        id = DateTimeUtils.emptyIfNull("" + map.get("id"));
        conditionName = DateTimeUtils.emptyIfNull("" + map.get("conditionName"));
        conditionCode = DateTimeUtils.emptyIfNull("" + map.get("conditionCode"));
    }

    /**
     * The arguments come in the order id, name, code, which is not the order of the fields.
     */
    public ConditionInfo(String id, String conditionName, String conditionCode) {
        this.id = id;
        this.conditionName = conditionName;
        this.conditionCode = conditionCode;
    }

    public String getId() {
        return id;
    }

    public String getConditionName() {
        return conditionName;
    }

    public String getConditionCode() {
        return conditionCode;
    }
}
