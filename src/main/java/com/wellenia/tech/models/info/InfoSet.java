package com.wellenia.tech.models.info;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

/**
 * Groups the vendor, currency, tax, pay way and condition picked for a form; each starts built
 * from an empty map.
 */
public class InfoSet {
    private VendorInfo basicInfo;
    private CurrencyInfo contactInfo;
    private TaxInfo bankInfo;
    private PayWayInfo taxInfo;
    private ConditionInfo shipInfo;

    public InfoSet() {
        basicInfo = new VendorInfo(new ArrayMap<String, Object>());
        contactInfo = new CurrencyInfo(new ArrayMap<String, Object>());
        bankInfo = new TaxInfo(new ArrayMap<String, Object>());
        taxInfo = new PayWayInfo(new ArrayMap<String, Object>());
        shipInfo = new ConditionInfo(new ArrayMap<String, Object>());
    }

    public VendorInfo getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(VendorInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public CurrencyInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(CurrencyInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public TaxInfo getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(TaxInfo bankInfo) {
        this.bankInfo = bankInfo;
    }

    public PayWayInfo getTaxInfo() {
        return taxInfo;
    }

    public void setTaxInfo(PayWayInfo taxInfo) {
        this.taxInfo = taxInfo;
    }

    public ConditionInfo getShipInfo() {
        return shipInfo;
    }

    public void setShipInfo(ConditionInfo shipInfo) {
        this.shipInfo = shipInfo;
    }

    /**
     * True when any of the five parts lacks its id or code, so one empty field is enough.
     */
    public boolean isIncomplete() {
        return TextUtils.isEmpty(basicInfo.getId())
                || TextUtils.isEmpty(contactInfo.getCurrencyCode())
                || TextUtils.isEmpty(bankInfo.getTaxCode())
                || TextUtils.isEmpty(taxInfo.getPayWayCode())
                || TextUtils.isEmpty(shipInfo.getConditionCode());
    }
}
