/*
 * Holds one tax setting read from a map, keeping the rate as text and parsing it to a float only
 * when getTaxRateValue is called.
 */
package com.wellenia.tech.models.info;

import com.lorrovik.uis.common.util.DateTimeUtils;

import java.util.Map;

public class TaxInfo {

    private String id;
    private boolean containsTax;
    private String taxCode;
    private String taxName;
    private String taxRate;
    private String taxStyle;

    public TaxInfo(Map<String, Object> map) {
        // Only the exact text 0 means tax is not included; any other value, a missing key
        // included, sets containsTax to true.
        containsTax = !DateTimeUtils.emptyIfNull("" + map.get("isContainTax")).equals("0");
        taxCode = DateTimeUtils.emptyIfNull("" + map.get("taxCode"));
        taxName = DateTimeUtils.emptyIfNull("" + map.get("taxName"));
        taxRate = DateTimeUtils.emptyIfNull("" + map.get("taxRate"));
        taxStyle = DateTimeUtils.emptyIfNull("" + map.get("taxStyle"));
        id = DateTimeUtils.emptyIfNull("" + map.get("id"));
    }

    public String getId() {
        return id;
    }

    public boolean isContainTax() {
        return containsTax;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public String getTaxName() {
        return taxName;
    }

    public float getTaxRateValue() {
        // The stored text is parsed again by toFloatOrZero on each call.
        return DateTimeUtils.toFloatOrZero(taxRate);
    }
}
