/*
 * Describes an inventory item, which can be narrowed to one storage location. It is filled from
 * maps in two shapes, copied field by field from another item, or cloned shallowly. The map
 * constructor tells an item record from a location record by whether locationCode is present,
 * while fromMap always expects the location keys invId and locationId. The display getters join
 * code and name. quantity is set separately, and neither the map readers nor fillFrom ever touch
 * it.
 */
package com.wellenia.tech.models.info;

import android.text.TextUtils;

import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.Logger;

import java.util.Map;

public class InventoryItem implements Cloneable {

    private String companyId;
    private String itemId; // inv_id
    private String invCode;
    private String invName;
    /**
     * The location fields start empty rather than null, so an item read without a location still
     * gives empty text from their getters.
     */
    private String locationId = "";
    private String locationCode = "";
    private String locationName = "";
    private int quantity = 0;

    @Override
    public Object clone() {
        return copyInstance();
    }

    public InventoryItem() {
    }

    public InventoryItem(String companyId, String itemId, String invCode, String invName) {
        this.companyId = companyId;
        this.itemId = itemId;
        this.invCode = invCode;
        this.invName = invName;
    }

    public InventoryItem(Map<String, Object> map) {
        // A status of "0" leaves every field at its default: the code, name and ids stay null and
        // the location fields stay empty.
        if ("0".equals("" + map.get("status"))) {
            return;
        }
        invCode = DateTimeUtils.emptyIfNull("" + map.get("invCode"));
        invName = DateTimeUtils.emptyIfNull("" + map.get("invName"));
        companyId = DateTimeUtils.emptyIfNull("" + map.get("companyId"));
        // Without locationCode the record is the item itself, and its id is the item id. With
        // locationCode the record is a location: its id is the location id, and the item id comes
        // from invId.
        if (map.get("locationCode") == null) {
            itemId = DateTimeUtils.emptyIfNull("" + map.get("id"));
        }
        else {
            itemId = DateTimeUtils.emptyIfNull("" + map.get("invId"));
            locationId = DateTimeUtils.emptyIfNull("" + map.get("id"));
            locationCode = DateTimeUtils.emptyIfNull("" + map.get("locationCode"));
            locationName = DateTimeUtils.emptyIfNull("" + map.get("locationName"));
        }
    }

    /**
     * Unlike the map constructor, this ignores status, always reads invId and locationId, and
     * returns this so calls can be chained.
     */
    public InventoryItem fromMap(Map<String, Object> map) {
        invCode = DateTimeUtils.emptyIfNull("" + map.get("invCode"));
        invName = DateTimeUtils.emptyIfNull("" + map.get("invName"));
        companyId = DateTimeUtils.emptyIfNull("" + map.get("companyId"));
        itemId = DateTimeUtils.emptyIfNull("" + map.get("invId"));
        locationId = DateTimeUtils.emptyIfNull("" + map.get("locationId"));
        locationCode = DateTimeUtils.emptyIfNull("" + map.get("locationCode"));
        locationName = DateTimeUtils.emptyIfNull("" + map.get("locationName"));
        return this;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getDisplayCode() {
        // A dash joins the two parts only when both are present, so W01 and Main give W01-Main;
        // otherwise whichever part is present is returned alone.
        return (!TextUtils.isEmpty(invCode) && !TextUtils.isEmpty(invName)) ?
                invCode + "-" + invName :
                DateTimeUtils.emptyIfNull(invCode) + DateTimeUtils.emptyIfNull(invName);

    }

    public String getLocationDisplay() {
        return (!TextUtils.isEmpty(locationCode) && !TextUtils.isEmpty(locationName)) ?
                locationCode + "-" + locationName :
                DateTimeUtils.emptyIfNull(locationCode) + DateTimeUtils.emptyIfNull(locationName);

    }

    public String getCompanyId() {
        return companyId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getInvCode() {
        return invCode;
    }

    public String getStoreName() {
        return invName;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public String getLocationName() {
        return locationName;
    }

    public boolean isBlank() {
        return TextUtils.isEmpty(invCode) && TextUtils.isEmpty(invName);
    }

    /**
     * Copies every field except quantity, which keeps its current value on this instance.
     */
    public void fillFrom(InventoryItem inventoryItem) {
        this.companyId = inventoryItem.getCompanyId();
        this.itemId = inventoryItem.getItemId();
        this.invCode = inventoryItem.getInvCode();
        this.invName = inventoryItem.getStoreName();
        this.locationId = inventoryItem.getLocationId();
        this.locationCode = inventoryItem.getLocationCode();
        this.locationName = inventoryItem.getLocationName();
    }

    public InventoryItem copyInstance() {
        InventoryItem b = null;
        try {
            // Object.clone makes a shallow copy; the fields are Strings and an int, so the copy
            // shares no mutable state with the original.
            b = (InventoryItem) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.error(e);
        } finally {
            return b;
        }
    }

}
