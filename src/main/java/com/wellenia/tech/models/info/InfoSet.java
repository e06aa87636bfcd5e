/*
 * Groups five info objects (vendor, currency, tax, pay way, condition) that callers read and
 * replace through getters and setters, and reports through isIncomplete whether any of their key
 * codes is still missing.
 */
package com.wellenia.tech.models.info;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

public class InfoSet {
    private VendorInfo vendor;
    private CurrencyInfo currency;
    private TaxInfo tax;
    private PayWayInfo payWay;
    private ConditionInfo condition;

    /**
     * Each part starts from an empty ArrayMap, so the getters and isIncomplete have objects to
     * work on before any setter is called.
     */
    public InfoSet() {
        vendor = new VendorInfo(new ArrayMap<String, Object>());
        currency = new CurrencyInfo(new ArrayMap<String, Object>());
        tax = new TaxInfo(new ArrayMap<String, Object>());
        payWay = new PayWayInfo(new ArrayMap<String, Object>());
        condition = new ConditionInfo(new ArrayMap<String, Object>());
    }

    public VendorInfo getVendor() {
        return vendor;
    }

    public void setVendor(VendorInfo vendor) {
        this.vendor = vendor;
    }

    public CurrencyInfo getCurrency() {
        return currency;
    }

    public void setCurrency(CurrencyInfo currency) {
        this.currency = currency;
    }

    public TaxInfo getTax() {
        return tax;
    }

    public void setTax(TaxInfo tax) {
        this.tax = tax;
    }

    public PayWayInfo getPayWay() {
        return payWay;
    }

    public void setPayWay(PayWayInfo payWay) {
        this.payWay = payWay;
    }

    public ConditionInfo getCondition() {
        return condition;
    }

    public void setCondition(ConditionInfo condition) {
        this.condition = condition;
    }

    public boolean isIncomplete() {
        // TextUtils.isEmpty counts null and "" as empty, and the || chain stops at the first empty
        // code, so all five codes must be non-empty for a false result.
        return TextUtils.isEmpty(vendor.getId())
                || TextUtils.isEmpty(currency.getCurrencyCode())
                || TextUtils.isEmpty(tax.getTaxCode())
                || TextUtils.isEmpty(payWay.getPayWayCode())
                || TextUtils.isEmpty(condition.getConditionCode());
    }
}
