/*
 * Holds the label, value, hint and detail text of one display cell plus a text color read from
 * AppConfig resources. The color starts gray, and highlight() switches it to light red.
 */
package com.wellenia.tech.models.order;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;

public class LabeledCell {
    private int color;
    private String label, detail, value, hint;

    public LabeledCell(String label, String value, String hint, String detail) {
        this.label = label;
        this.value = value;
        this.hint = hint;
        this.detail = detail;
        this.color = AppConfig.getColor(R.color.font_gray);
    }

    /**
     * Returns this so it can be chained onto the constructor; the switch is one-way, since nothing
     * sets the gray color back.
     */
    public LabeledCell highlight() {
        color = AppConfig.getColor(R.color.font_red_light);
        return this;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public String getDetail() {
        return detail;
    }

    public String getValue() {
        return value;
    }

    public String getHint() {
        return hint;
    }
}
