/*
 * Lets the user enter delivery quantity, store, location, batch and remark for one order line,
 * then validate it and add it to the delivery form. The host sends an OrderFormInfo through
 * onMessage, and its current goods line becomes goods. bindData then rebuilds a read-only product
 * list and an editable list from those two objects. The quantity field, the edit list and the
 * scroll view each get a helper listener built with this fragment. The two buttons and the store
 * and location rows hand control back to the host with sendToHost codes; the buttons do so only
 * after validateAndSave succeeds.
 */
package com.wellenia.tech.fragments.delivery;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.models.info.OrderFormInfo;
import com.wellenia.tech.models.order.OrderLine;
import com.wellenia.tech.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DeliveryDetail extends MvpFrg implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * detailItems and editItems are the adapters' own backing lists, so changes made to them show
     * once notifyDataSetChanged is called.
     */
    private List<SettingItem> detailItems;
    private List<SettingItem> editItems;
    private MulAdapter detailAdapter;
    private MulAdapter editAdapter;

    private ScrollView scrollContainer;
    private Button otherButton;
    private Button doneButton;
    private ListView detailList;
    private ListView editList;

    private TextView numKeyView;
    private EditText numInput;
    private TextView unitKeyView;
    private TextView unitView;
    private TextView chargeNumKeyView;
    TextView chargeNumView;
    private TextView chargeUnitKeyView;
    private TextView chargeUnitView;
    private LinearLayout chargeLayout;

    /**
     * Set only by onMessage. Every bind and validate method reads it and goods, so neither may run
     * before a message has carried the form.
     */
    private OrderFormInfo deliveryInfo;
    OrderLine goods;

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_receive_detail, null);
        numKeyView = (TextView) view.findViewById(R.id.receive_detail_num_key);
        numInput = (EditText) view.findViewById(R.id.receive_detail_num);
        unitKeyView = (TextView) view.findViewById(R.id.receive_detail_unit_key);
        unitView = (TextView) view.findViewById(R.id.receive_detail_unit);
        chargeLayout = (LinearLayout) view.findViewById(R.id.receive_detail_charge_layout);
        chargeNumKeyView = (TextView) view.findViewById(R.id.receive_detail_charge_num_key);
        chargeNumView = (TextView) view.findViewById(R.id.receive_detail_charge_num);
        chargeUnitKeyView = (TextView) view.findViewById(R.id.receive_detail_charge_unit_key);
        chargeUnitView = (TextView) view.findViewById(R.id.receive_detail_charge_unit);
        scrollContainer = (ScrollView) view.findViewById(R.id.scrollView);
        otherButton = (Button) view.findViewById(R.id.receive_detail_other);
        doneButton = (Button) view.findViewById(R.id.receive_detail_done);
        otherButton.setText(AppConfig.getString(R.string.goods_select_delivery_other));
        doneButton.setText(AppConfig.getString(R.string.next));
        detailList = (ListView) view.findViewById(R.id.receive_detail_listview);
        editList = (ListView) view.findViewById(R.id.receive_detail_edit_listview);
        otherButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        detailAdapter = new MulAdapter(getContext());
        detailAdapter.setBackgroundRes(R.color.white);
        detailItems = detailAdapter.getItems();
        detailList.setAdapter(detailAdapter);
        editAdapter = new MulAdapter(getContext());
        editAdapter.setBackgroundRes(R.color.white);
        editItems = editAdapter.getItems();
        editList.setAdapter(editAdapter);
        editList.setOnItemClickListener(this);
        // Each of the three helpers is given this fragment; goods and chargeNumView are
        // package-visible, unlike the other fields.
        numInput.addTextChangedListener(new DetailTextWatcher(this));
        editAdapter.setActionListener(new DetailCallback(this));
        scrollContainer.setOnTouchListener(new DetailTouchListener(this));
        initLabels();
        return view;
    }

    private void initLabels() {
        numKeyView.setText(AppConfig.getString(R.string.goods_delivery_goodsnum));
        numInput.setHint(AppConfig.getString(R.string.goods_input_delivery_num));
        unitKeyView.setText(AppConfig.getString(R.string.goods_delivery_goodsunit));
        unitView.setHint(AppConfig.getString(R.string.goods_input_delivery_unit));
        chargeNumKeyView.setText(AppConfig.getString(R.string.goods_delivery_chargenum));
        chargeUnitKeyView.setText(AppConfig.getString(R.string.goods_delivery_chargeunit));
        // The charge row starts hidden; fillForm shows it only when the charge unit differs from
        // the quantity unit.
        chargeLayout.setVisibility(View.GONE);
    }

    /**
     * Copies goods into the header fields. Example: unit "box" with valuation unit "kg" writes the
     * total valuation and "kg" and makes the charge row visible. With both units "box" the row
     * stays hidden and its old text is left as it was.
     */
    private void fillForm() {
        String unit = goods.getUnitName();
        String chargeUnit = goods.getValuationUnitName();
        boolean sameUnit = unit.equals(chargeUnit);
        numInput.setText(goods.getBaseQty());
        // Puts the cursor after the pre-filled quantity so that typing appends to it.
        numInput.setSelection(numInput.length());
        unitView.setText(unit);
        if (!sameUnit) {
            chargeNumView.setText(goods.getTotalValuation());
            chargeUnitView.setText(chargeUnit);
            chargeLayout.setVisibility(View.VISIBLE);
        } else {
            chargeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessage(int key, Object... extras) {
        super.onMessage(key, extras);
        // Only a message with exactly one extra replaces the form and the current line; any other
        // message just rebinds what is already held.
        if (1 == extras.length) {
            deliveryInfo = (OrderFormInfo) extras[0];
            goods = deliveryInfo.getCurrentGoods();
        }
        bindData();
    }

    private void bindData() {
        // The "other" button shows only while more than one line is unselected: counts of 0 or 1
        // hide it, and 2 shows it.
        if (deliveryInfo.countUnselected() <= 1) {
            otherButton.setVisibility(View.GONE);
        } else {
            otherButton.setVisibility(View.VISIBLE);
        }
        bindProductList();
        bindEditList();
        Logger.debug("xx", JsonUtils.toJson(goods));
    }

    private void bindProductList() {
        // Rows are built in a fresh list and swapped into the adapter list with clear and addAll,
        // and the adapter is notified only after that.
        List<SettingItem> list = new ArrayList<>();
        list.add(buildProductItem(AppConfig.getString(R.string.goods_sellId), goods.getFormNo()));
        list.add(buildProductItem(AppConfig.getString(R.string.goods_product_code), goods.getProdCode()));
        list.add(buildProductItem(AppConfig.getString(R.string.goods_product_name), goods.getProdName()));
        list.add(buildProductItem(AppConfig.getString(R.string.goods_product_spec), goods.getProdScale()));
        list.add(buildProductItem(AppConfig.getString(R.string.goods_delivery_product_totalnum), goods.getPendingQtyWithUnit()));
        detailItems.clear();
        detailItems.addAll(list);
        detailAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(detailList, new int[]{R.id.key}, new int[]{R.id.value});
    }

    private SettingItem buildProductItem(String key, String value) {
        return new SettingItem.SettingItemBuilder().withSubtitleArrow(key, value, false)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_gray))
                .build();
    }

    private void bindEditList() {
        // The header form is refreshed first, then the four edit rows are rebuilt.
        fillForm();
        List<SettingItem> list = new ArrayList<>();
        // When the line has no store or location detail yet, it is pre-filled from the form's
        // active line, if one exists, before the rows below read it.
        if (goods.getDetailInfo().isBlank() && deliveryInfo.getActiveLine() != null) {
            goods.getDetailInfo().fillFrom(deliveryInfo.getActiveLine());
        }
        // The extras 5 to 8 tag each row, and onItemClick reads them back to pick an action, so
        // they must stay in step with its switch. Store and location are disabled rows with an
        // arrow; batch and remark are free text.
        list.add(buildDisplayItem(AppConfig.getString(R.string.goods_delivery_store), goods.getDetailInfo().getStoreName(), AppConfig.getString(R.string.goods_input_delivery_store)).setExtra(5).setArrowVisible(true).build());
        list.add(buildDisplayItem(AppConfig.getString(R.string.goods_delivery_position), goods.getDetailInfo().getLocationName(), AppConfig.getString(R.string.goods_input_delivery_position)).setExtra(6).setArrowVisible(true).build());
        list.add(buildEditItem(AppConfig.getString(R.string.goods_delivery_batch), goods.getExtraInfo(), AppConfig.getString(R.string.goods_input_delivery_batch)).setExtra(7).build());
        list.add(buildEditItem(AppConfig.getString(R.string.goods_delivery_mark), goods.getExtraNote(), AppConfig.getString(R.string.goods_input_delivery_remark)).setExtra(8).build());
        editItems.clear();
        editItems.addAll(list);
        editAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(editList, null, null);
    }

    /**
     * Builds a free-text row; callers add the extra tag and call build.
     */
    private SettingItem.SettingItemBuilder buildEditItem(String subTitle, String content, String hint) {
        return new SettingItem.SettingItemBuilder().withEditText(subTitle, content, hint)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_black))
                .setHintColor(AppConfig.getColor(R.color.font_gray_lighter))
                .setIconPath("");
    }

    /**
     * Same styling as buildEditItem, but the text field is disabled, for values that are chosen
     * through the host rather than typed.
     */
    private SettingItem.SettingItemBuilder buildDisplayItem(String subTitle, String content, String hint) {
        return new SettingItem.SettingItemBuilder().withDisabledEditText(subTitle, content, hint)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_black))
                .setHintColor(AppConfig.getColor(R.color.font_gray_lighter))
                .setIconPath("");
    }

    /**
     * Runs three checks in order: a quantity is present, it is not above the pending quantity, and
     * a store is set. The first failing check ends the method, and it shows a toast only when
     * allInput is true. It reads goods, not the widgets. Example: base 12 with pending 10 fails
     * the second check; base 8 with pending 10 and a store name adds the line to deliveryInfo and
     * returns true.
     */
    private boolean validateAndSave(boolean allInput) {
        boolean result = false;
        if (TextUtils.isEmpty(goods.getBaseQty())) {
            if (allInput) {
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_delivery_empty_num));
            }
        } else if (DateTimeUtils.toFloatOrZero(goods.getBaseQty()) > DateTimeUtils.toFloatOrZero(goods.getPendingQty())) {
            if (allInput) {
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_delivery_num));
            }
        } else if (TextUtils.isEmpty(goods.getDetailInfo().getStoreName())) {
            if (allInput) {
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_delivery_store));
            }
        } else {
            deliveryInfo.addGoods(goods);
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Both buttons save the line first. They notify the host, with 102 for "other" or 109 for
        // done, only when the save succeeds.
        switch (v.getId()) {
            case R.id.receive_detail_other:
                if (validateAndSave(true)) {
                    sendToHost(102);
                }
                break;
            case R.id.receive_detail_done:
                if (validateAndSave(true)) {
                    sendToHost(109);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes editItems directly, which matches the rows shown because
        // editAdapter is backed by that list.
        int item = editItems.get(position).getExtra();
        switch (item) {
            case 5:
                sendToHost(107, goods);
                break;
            // Location needs a store code first; without one, the store prompt is shown instead of
            // asking the host.
            case 6:
                if (TextUtils.isEmpty(goods.getDetailInfo().getInvCode())) {
                    AppConfig.showToast(AppConfig.getString(R.string.goods_input_delivery_store));
                } else {
                    sendToHost(108, goods);
                }
                break;
        }
    }
}
