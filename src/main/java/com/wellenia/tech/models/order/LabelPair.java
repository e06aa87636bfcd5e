/*
 * Pairs two labels and returns each with null or empty text turned into an empty string, so the
 * getters never return null.
 */
package com.wellenia.tech.models.order;

import android.text.TextUtils;

public class LabelPair {
    private String first, second;
    private int count = 0;

    public LabelPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecondLabel() {
        return TextUtils.isEmpty(second) ? "" : second;
    }

    public String getFirstLabel(){
        return TextUtils.isEmpty(first) ? "" : first;
    }


}
