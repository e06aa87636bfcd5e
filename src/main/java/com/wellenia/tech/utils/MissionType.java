/*
 * Maps mission types to fixed integer codes 0 to 11, which can be read through getCode or matched
 * against text.
 */
package com.wellenia.tech.utils;

import android.text.TextUtils;

/**
 * 任务类型
 */
public enum MissionType {
    Default(0),
    BuyOrder(1),
    BuyAnswer(2),
    BuyChange(3),
    BuyGoods(4),
    ClientOrder(5),
    ClientAnswer(6),
    ClientChange(7),
    ClientChangeSell(8),
    ClientGoods(9),
    BuySignGoods(10),
    ClientReject(11);

    int code;

    MissionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Matches the code's decimal text, so BuyGoods matches "4"; a null or empty string gives
     * false.
     */
    public boolean equals(String code) {
        if (TextUtils.isEmpty(code))
            return false;

        return (this.code + "").equals(code);
    }
}
