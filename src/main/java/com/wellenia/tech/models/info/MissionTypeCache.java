/*
 * Holds the mission type codes loaded for one owner together with the time they were loaded, so
 * callers can test membership and decide when to reload.
 */
package com.wellenia.tech.models.info;

import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.utils.MissionType;

public class MissionTypeCache {

    private long ownerId;
    private String[] types;
    private long loadedAt;

    public MissionTypeCache() {
        ownerId = 0;
        types = new String[0];
    }

    /**
     * codes is a single comma-separated string that splitByComma breaks into the array.
     */
    public MissionTypeCache(long ownerId, String codes, long loadedAt) {
        this.ownerId = ownerId;
        this.types = DateTimeUtils.splitByComma(codes);
        this.loadedAt = loadedAt;
    }

    public String[] getTypes() {
        return types;
    }

    /** Empty cache: no owner set, or no types. */
    public boolean isUnset() {
        return ownerId == 0 || types.length == 0;
    }

    /** Cache is unset or older than 5 minutes. */
    public boolean isStale() {
        // The comparison is strict, so an entry exactly five minutes old still counts as fresh.
        return isUnset() || (DateTimeUtils.getCurrentMillis() - loadedAt) > DateTimeUtils.minutesToMillis(5);
    }

    public boolean containsType(MissionType type) {
        // Compares the text form of the type's code exactly against each stored string.
        String code = "" + type.getCode();
        for (String t : types) {
            if (code.equals(t)) return true;
        }
        return false;
    }
}
