/*
 * Holds one vendor's id, code, name and abbreviation read from a map, and never changes them after
 * construction.
 */
package com.wellenia.tech.models.info;

import com.lorrovik.uis.common.util.DateTimeUtils;

import java.util.Map;

public class VendorInfo {

    private String id;
    private String code;
    private String name;
    private String abbreviation;

    public VendorInfo(Map<String, Object> map) {
        // The map keys carry a vendor prefix (vendorAbbr, vendorCode, vendorId, vendorName) while
        // the fields do not, and each value is turned into text before emptyIfNull is called.
        abbreviation = DateTimeUtils.emptyIfNull("" + map.get("vendorAbbr"));
        code = DateTimeUtils.emptyIfNull("" + map.get("vendorCode"));
        id = DateTimeUtils.emptyIfNull("" + map.get("vendorId"));
        name = DateTimeUtils.emptyIfNull("" + map.get("vendorName"));
    }

    public String getName() {
        return name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
