/*
 * Binds a list of SettingItem rows, each with a type code from 0 to 9 that picks both its layout
 * and how it is filled. getRowView inflates the layout for a new row, builds a RowHolder with the
 * views that type needs and tags the row with it; recycled rows reuse that holder. Binding then
 * fills the holder from the item, and switch, checkbox and edit rows get listeners that capture
 * the row position. Switch and checkbox changes reach checkListener through the listener classes,
 * which read the adapter's field when the change happens.
 */
package com.wellenia.tech.interactor.adapters.comm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;

public class MulAdapter extends TechBaseAdapter<SettingItem> {
    /**
     * Package-private so SwitchCheckListener and SelectCheckListener can read it at event time; a
     * listener set after binding still receives changes, and null drops them.
     */
    UiCallbacks.PermissionResultCallback checkListener = null;
    UiCallbacks.ModelCallback actionListener = null;
    /**
     * Drawable resource for every row's background; 0 keeps the layout's own. It is applied only
     * when a row is inflated, so set it before the list first draws.
     */
    private int backgroundRes = 0;

    public MulAdapter(Context context) {
        super(context);
        // One view type per item type, so the list only recycles a row into a position of the same
        // type and the tagged RowHolder has the fields that type needs.
        viewTypeCount = SettingItem.typeCount;
    }

    public void setCheckListener(UiCallbacks.PermissionResultCallback listener) {
        this.checkListener = listener;
    }

    public void setActionListener(UiCallbacks.ModelCallback listener) {
        this.actionListener = listener;
    }


    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    /**
     * The item's type doubles as the view type, so it has to stay below typeCount.
     */
    @Override
    public int getRowType(int position) {
        return items.get(position).getType();
    }

    @Override
    public View getRowView(int type, int position, View convertView) {
        RowHolder holder = null;

        SettingItem item = items.get(position);
        // A new row is inflated by type, its views are looked up once and the holder is stored as
        // the tag; otherwise the tag from the first inflation is reused.
        if (convertView == null) {

            switch (item.getType()) {
                case 0:
                    convertView = inflater.inflate(R.layout.list_row_setting_arrow, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.list_row_setting_mul_arrow, null);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.list_row_setting_text_notice, null);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.list_row_leftmenu, null);
                    break;
                case 4:
                    convertView = inflater.inflate(R.layout.list_row_setting_share, null);
                    break;
                case 5:
                    if (Build.VERSION.SDK_INT <= 19) {
                        convertView = inflater.inflate(R.layout.list_row_setting_switch19, null);
                    } else {
                        convertView = inflater.inflate(R.layout.list_row_setting_switch, null);
                    }
                    break;
                case 6:
                    convertView = inflater.inflate(R.layout.list_row_setting_selected, null);
                    break;
                case 7:
                    convertView = inflater.inflate(R.layout.list_row_setting_mul_selected, null);
                    break;
                case 8:
                    convertView = inflater.inflate(R.layout.list_row_setting_mul_edit, null);
                    break;
                case 9:
                    convertView = inflater.inflate(R.layout.list_row_setting_mul_edit_disable, null);
                    break;
            }
            holder = new RowHolder(convertView, type);
            if (backgroundRes != 0) {
                convertView.setBackgroundDrawable(inflater.getContext().getResources().getDrawable(backgroundRes));
            }
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        // Hides the divider only on the last row, e.g. with 5 items it is gone at position 4. The
        // other branch resets it, since a recycled view may have been the last row before.
        if (holder.divider != null) {
            if (position + 1 == getCount()) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        // Each case touches only the holder fields that RowHolder filled for the same type; the
        // others are null.
        switch (item.getType()) {
            case 0: {
                // setEndIcon clears any previous start drawable. The start icon is then set only
                // when an icon path exists, and it keeps the end arrow.
                setEndIcon(holder.title, item.isArrowVisible());
                setStartIcon(holder.title, item);
                holder.title.setGravity(item.getGravity());
                holder.title.setTextColor(item.getTextColor());
                holder.title.setText(item.getTitle());
                break;
            }

            // The start icon goes on the title and the arrow on the subtitle, so neither call
            // clears the other's drawable.
            case 1: {
                setStartIcon(holder.title, item);
                setEndIcon(holder.subtitle, item.isArrowVisible());
                holder.subtitle.setTextColor(item.getSubtitleColor());
                holder.subtitle.setText(item.getSubtitle());
                holder.title.setText(item.getTitle());
                holder.title.setTextColor(item.getTextColor());
                break;
            }

            case 2: {
                setStartIcon(holder.title, item);
                holder.title.setText(item.getTitle());
                holder.subtitle.setText(item.getSubtitle());
                break;
            }

            // The icon key comes from the builder as "id:" plus the image id and is loaded by the
            // image loader from AppConfig.
            case 3: {
                holder.title.setText(item.getTitle());
                AppConfig.getImageLoader().display(holder.icon, item.getIconKey());
                break;
            }

            case 4: {
                setEndIcon(holder.title, item.isArrowVisible());
                holder.title.setText(item.getTitle());
                AppConfig.getImageLoader().display(holder.icon, item.getIconKey());
                break;
            }

            case 5: {
                holder.title.setText(item.getTitle());
                holder.switcher.setOnCheckedChangeListener(null);
                holder.switcher.setChecked(item.isChecked());
                // A new listener replaces the old one on each bind. The old one is removed before
                // setChecked, so binding does not fire it with a stale position.
                holder.switcher.setOnCheckedChangeListener(new SwitchCheckListener(this, position));
                break;
            }

            // No listener is attached, so a change to this row's check state is not reported
            // through checkListener.
            case 6: {
                holder.checkedText.setText(item.getTitle());
                holder.checkedText.setChecked(item.isChecked());
                break;
            }

            // Same pattern as the switch row: the old listener is removed before setChecked, then
            // a SelectCheckListener for this position reports user changes.
            case 7: {
                holder.checkBox.setText(item.getTitle());
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(item.isChecked());
                holder.checkBox.setOnCheckedChangeListener(new SelectCheckListener(this, position));
                break;
            }

            case 8: {
                setStartIcon(holder.title, item);
                holder.title.setTextColor(item.getTextColor());
                holder.title.setText(item.getTitle());
                holder.editText.setInputType(item.getInputType());
                holder.editText.setTextColor(item.getSubtitleColor());
                holder.editText.setHintTextColor(item.getHintColor());
                holder.editText.setHint(item.getHint());
                if (holder.watcher != null) {
                    holder.editText.removeTextChangedListener(holder.watcher);
                }
                holder.editText.setText(item.getText());
                // Puts the cursor after the last character, e.g. for text "abc" at index 3.
                holder.editText.setSelection(holder.editText.length());
                // A new focus listener is created on each bind; it only acts when this field gains
                // focus.
                holder.editText.setOnFocusChangeListener(new EditFocusListener(this));
                // addTextChangedListener stacks watchers, so the watcher from the previous bind is
                // removed before setText and only this one stays.
                holder.watcher = new SettlementInfo(this, position, item);
                holder.editText.addTextChangedListener(holder.watcher);
                break;
            }

            // The disabled edit row shows its text and hint in the subtitle view and attaches no
            // watcher, so nothing here reports changes.
            case 9: {
                setStartIcon(holder.title, item);
                setEndIcon(holder.subtitle, item.isArrowVisible());
                holder.title.setTextColor(item.getTextColor());
                holder.title.setText(item.getTitle());
                holder.subtitle.setTextColor(item.getSubtitleColor());
                holder.subtitle.setHintTextColor(item.getHintColor());
                holder.subtitle.setHint(item.getHint());
                holder.subtitle.setText(item.getText());
                break;
            }
        }

        return convertView;
    }

    /**
     * setCompoundDrawables uses each drawable's bounds, hence setBounds to 8 by 16 dp first.
     * Turning the arrow off clears all four drawables, including a start icon on the same view.
     */
    private void setEndIcon(TextView textView, boolean hasIcon) {
        if (hasIcon) {
            Drawable arrowDrawable = AppConfig.getImageLoader().getDrawable("id:2130903043");
            arrowDrawable.setBounds(0, 0, AppConfig.dp2px(8.0F), AppConfig.dp2px(16.0F));
            textView.setCompoundDrawables(null, null, arrowDrawable, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Leaves the view unchanged when iconPath is null or empty, so it never removes a start icon.
     * Otherwise the path is loaded through the image loader and the drawable sized to 16 by 16 dp.
     */
    private void setStartIcon(TextView textView, SettingItem item) {
        if (!TextUtils.isEmpty(item.getIconPath())) {
            Drawable leftDrawable = AppConfig.getImageLoader().getDrawable(item.getIconPath());
            leftDrawable.setBounds(0, 0, AppConfig.dp2px(16.0F), AppConfig.dp2px(16.0F));
            // Keeps the end drawable and clears the top and bottom ones.
            textView.setCompoundDrawables(leftDrawable, null, textView.getCompoundDrawables()[2], null);
        }
    }

    /**
     * requestFocusFromTouch additionally lets the view take focus while the window is in touch
     * mode.
     */
    void focusView(View view) {
        view.requestFocus();
        view.requestFocusFromTouch();
    }

    /**
     * Views looked up once per inflated row; fields a type does not use stay null. watcher keeps
     * the last TextWatcher so the next bind of an edit row can remove it.
     */
    class RowHolder {
        private View divider;
        private TextView title;
        private TextView subtitle;
        private ImageView icon;
        private Switch switcher;
        private CheckedTextView checkedText;
        private CheckBox checkBox;
        private EditText editText;
        private SettlementInfo watcher;

        RowHolder(View convertView, int type) {
            switch (type) {
                // These types share the R.id.title id, and the view's class decides the field:
                // bind code reads checkedText for 6 and checkBox for 7. TextView is tested last
                // because CheckedTextView and CheckBox are both TextView subclasses.
                case 0:
                case 6:
                case 7:
                    TextView view = (TextView) convertView.findViewById(R.id.title);
                    if (view instanceof CheckedTextView) {
                        this.checkedText = (CheckedTextView) view;
                    } else if (view instanceof CheckBox) {
                        this.checkBox = (CheckBox) view;
                    } else if (view instanceof TextView) {
                        this.title = view;
                    }
                    break;

                case 1:
                case 2:
                case 9: {
                    this.title = (TextView) convertView.findViewById(R.id.title);
                    this.subtitle = (TextView) convertView.findViewById(R.id.txt);
                    break;
                }

                case 3:
                case 4: {
                    this.title = (TextView) convertView.findViewById(R.id.title);
                    this.icon = (ImageView) convertView.findViewById(R.id.icon);
                    break;
                }

                case 5:
                    this.title = (TextView) convertView.findViewById(R.id.title);
                    this.switcher = (Switch) convertView.findViewById(R.id.switcher);
                    break;
                case 8:
                    this.title = (TextView) convertView.findViewById(R.id.title);
                    this.editText = (EditText) convertView.findViewById(R.id.edit);
                    break;
            }

            // Looked up for every type; a layout without R.id.line leaves it null, and the divider
            // step in getRowView then skips it.
            divider = convertView.findViewById(R.id.line);
        }
    }
}
