/*
 * Holds the display data for one MulAdapter row, built through the nested builder since the
 * constructor is private. The type code set by the with... methods selects the row layout and
 * which fields the adapter reads; typeCount must cover every code, 0 to 9 here. The constructor
 * loads default title, subtitle and hint colors from resources, and strings default to empty
 * rather than null. setChecked is the only setter on the item itself.
 */
package com.wellenia.tech.interactor.adapters.comm;

import android.text.InputType;
import android.view.Gravity;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;

public class SettingItem {
    /**
     * Used by MulAdapter as its view type count, so a new type code needs this raised.
     */
    public static int typeCount = 10;
    private String title = "";
    private String subtitle = "";
    private int type = 0;
    private String iconKey = "";
    private boolean checked = false;
    /**
     * Read by types 0, 1, 4 and 9 to show the end arrow.
     */
    private boolean arrowVisible = false;
    private int textColor = 0;
    private int subtitleColor = 0;
    /**
     * Applied to the title only for type 0 rows.
     */
    private int gravity = Gravity.LEFT;
    private int extra = 0;
    private String extraText = "";
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private String hint = "";
    /**
     * Initial text for edit rows (types 8 and 9); the hint shows when it is empty.
     */
    private String text = "";
    private int hintColor = 0;
    /**
     * Start icon path for types 0, 1, 2, 8 and 9; empty means no start icon is set.
     */
    private String iconPath = "";

    private SettingItem() {
        textColor = AppConfig.getColor(R.color.font_gray_dark);
        subtitleColor = AppConfig.getColor(R.color.font_gray_dark);
        hintColor = AppConfig.getColor(R.color.font_gray_lighter);
    }

    public int getInputType() {
        return inputType;
    }

    public String getHint() {
        return hint;
    }

    public String getText() {
        return text;
    }

    public String getIconPath() {
        return iconPath;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getHintColor() {
        return hintColor;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public int getGravity() {
        return gravity;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isArrowVisible() {
        return arrowVisible;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getType() {
        return type;
    }

    public int getExtra() {
        return extra;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getIconKey() {
        return iconKey;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public static class SettingItemBuilder {
        /**
         * The builder owns a single item from the start; build returns that same instance, so
         * calls after build change the already returned item, and one builder yields one item.
         */
        private SettingItem item = new SettingItem();

        public SettingItem build() {
            return item;
        }

        /**
         * Each with... method sets the type; when several are called, the last one decides the
         * type, while fields set by earlier ones remain.
         */
        public SettingItemBuilder withArrow(String title, boolean visible) {
            item.type = 0;
            item.title = title;
            item.arrowVisible = visible;

            return this;
        }

        public SettingItemBuilder withSubtitleArrow(String title, String subtitle, boolean arrowVisible) {
            item.type = 1;
            item.title = title;
            item.subtitle = subtitle;
            item.arrowVisible = arrowVisible;
            return this;
        }

        /**
         * Type 8 is the editable row; input type, hint color and subtitle color style the
         * EditText.
         */
        public SettingItemBuilder withEditText(String title, String text, String hint) {
            item.type = 8;
            item.title = title;
            item.text = text;
            item.hint = hint;
            return this;
        }

        /**
         * Type 9 shows the same text and hint in a plain subtitle view; it sets no arrow, so
         * setArrowVisible controls it.
         */
        public SettingItemBuilder withDisabledEditText(String title, String text, String hint) {
            item.type = 9;
            item.title = title;
            item.text = text;
            item.hint = hint;
            return this;
        }

        /**
         * Stores the id as a key string, e.g. imageId 42 gives "id:42", which rows of type 3 and 4
         * hand to the image loader.
         */
        public SettingItemBuilder withIcon(int imageId, String title) {
            item.type = 3;
            item.iconKey = "id:" + imageId;
            item.title = title;

            return this;
        }

        public SettingItemBuilder withIconArrow(int imageId, String title, boolean arrowVisible) {
            item.type = 4;
            item.iconKey = "id:" + imageId;
            item.title = title;
            item.arrowVisible = arrowVisible;
            return this;
        }

        public SettingItemBuilder withSwitch(String title, boolean checked) {
            return withType(title, checked, 5);
        }

        public SettingItemBuilder withCheckedText(String title, boolean checked) {
            return withType(title, checked, 6);
        }

        public SettingItemBuilder withCheckBox(String title, boolean checked) {
            return withType(title, checked, 7);
        }

        /**
         * Shared by the switch, checked text and checkbox builders, which differ only in type 5, 6
         * or 7.
         */
        private SettingItemBuilder withType(String title, boolean checked, int type) {
            item.title = title;
            item.checked = checked;
            item.type = type;
            return this;
        }

        public SettingItemBuilder setExtra(int extra) {
            item.extra = extra;
            return this;
        }

        public SettingItemBuilder setTextColor(int color) {
            item.textColor = color;
            return this;
        }

        public SettingItemBuilder setSubtitleColor(int color) {
            item.subtitleColor = color;
            return this;
        }

        public SettingItemBuilder setGravity(int gravity) {
            item.gravity = gravity;
            return this;
        }

        public SettingItemBuilder setExtraText(String text) {
            item.extraText = text;
            return this;
        }

        public SettingItemBuilder setHintColor(int color) {
            item.hintColor = color;
            return this;
        }

        public SettingItemBuilder setInputType(int inputType) {
            item.inputType = inputType;
            return this;
        }

        public SettingItemBuilder setIconPath(String iconPath) {
            item.iconPath = iconPath;
            return this;
        }

        public SettingItemBuilder setArrowVisible(boolean visible) {
            item.arrowVisible = visible;
            return this;
        }

    }
}
