/*
 * Holds one logistics choice read from a map, plus driver and vehicle fields filled in later
 * through setters. It turns its type code into localized display text, and for types 3 and 4 the
 * text depends on a pickup flag that callers set with markPickedUp.
 */
package com.wellenia.tech.models.info;

import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;

import java.util.Map;

public class LogisticsInfo {
    private String logisticsName = "";
    private String logisticsCode = "";
    private String logisticsKey = "";
    private String logisticsType = "";
    private String driverName = "";
    private String driverPhone = "";
    private String vehicleNo = "";

    private boolean pickedUp = false;

    /**
     * Only the name, code, key and type come from the map; driver name, phone and vehicle number
     * keep their "" defaults. The "" + concatenation turns a missing key into the text null before
     * emptyIfNull receives it.
     */
    public LogisticsInfo(Map<String, Object> map) {
        logisticsName = DateTimeUtils.emptyIfNull("" + map.get("logisticsName"));
        logisticsCode = DateTimeUtils.emptyIfNull("" + map.get("logisticsCode"));
        logisticsKey = DateTimeUtils.emptyIfNull("" + map.get("logisticsKey"));
        logisticsType = DateTimeUtils.emptyIfNull("" + map.get("logisticsType"));

        // An empty type falls back to "1", so an object built from an empty map reports the normal
        // logistics text.
        if (TextUtils.isEmpty(logisticsType)) {
            logisticsType = "1";
        }
    }

    /**
     * One-way flag: no method clears it once set.
     */
    public void markPickedUp() {
        pickedUp = true;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public String getLogisticsCode() {
        return logisticsCode;
    }

    public boolean isPickedUp() {
        return pickedUp;
    }

    /**
     * Example: type "3" gives the pickup text while pickedUp is false and the vendor pickup text
     * after markPickedUp. Any code other than 1 to 4 returns "".
     */
    public String getLogisticsTypeText() {
        String typeName = "";
        switch (logisticsType) {
            case "1":
                typeName = AppConfig.getString(R.string.logistics_normal);
                break;
            case "2":
                typeName = AppConfig.getString(R.string.logistics_express);
                break;
            case "3":
                typeName = pickedUp ? AppConfig.getString(R.string.logistics_vendor_pickup) : AppConfig.getString(R.string.logistics_pickup);
                break;
            case "4":
                typeName = pickedUp ? AppConfig.getString(R.string.logistics_customer_send) : AppConfig.getString(R.string.logistics_vendor_send);
                break;
        }
        return typeName;
    }

    public String getLogisticsType() {
        return logisticsType;
    }

    /**
     * Unlike the constructor, this setter applies no default, so an empty or unknown value here
     * makes getLogisticsTypeText return "".
     */
    public void setLogisticsType(String logisticsType) {
        this.logisticsType = logisticsType;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }
}
