/*
 * Fragment for editing one line being rejected from a sell order, reusing the receive-detail
 * layout with reject labels. A one-argument onMessage supplies the order and its current goods
 * line, and refreshViews then fills a read-only info list plus an editable list. Quantity typing,
 * edit-row actions, touches and the reason dialog are handled by helper listener classes that
 * receive this fragment. Store and location taps go to the host as codes 107 and 108. The Other
 * and Next buttons validate the line, add it to the order, then send 102 or 104.
 */
package com.wellenia.tech.fragments.reject.sell;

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
import com.wellenia.tech.interactor.widgets.dialog.ChoiceDialog;
import com.wellenia.tech.models.info.OrderFormInfo;
import com.wellenia.tech.models.order.OrderLine;
import com.wellenia.tech.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SellDetail extends MvpFrg implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ScrollView contentScroll;
    private TextView numLabel;
    private EditText numInput;
    private TextView unitLabel;
    private TextView unitText;
    private LinearLayout chargeLayout;
    private TextView chargeNumLabel;
    TextView chargeNumText;
    private TextView chargeUnitLabel;
    private TextView chargeUnitText;
    private Button otherButton;
    private Button doneButton;
    private ListView itemList;
    private MulAdapter itemAdapter;
    /**
     * The same list objects the adapter returns from getItems; fillItems and fillEditItems clear
     * and refill them, then notify the adapter.
     */
    private List<SettingItem> itemData;
    private ListView editList;
    private MulAdapter editAdapter;
    private List<SettingItem> editData;

    /**
     * Built on the first reason tap and reused after that; showChoiceDialog recomputes the checked
     * flags each time.
     */
    private List<SettingItem> rejectReasons;
    /**
     * orderInfo and rejectItem are set together by a one-argument onMessage; refreshViews and the
     * click handlers need both to be non-null.
     */
    private OrderFormInfo orderInfo;
    OrderLine rejectItem;

    @Override
    protected View createView(LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.fragment_receive_detail, null);

        numLabel = (TextView) view.findViewById(R.id.receive_detail_num_key);
        numInput = (EditText) view.findViewById(R.id.receive_detail_num);
        unitLabel = (TextView) view.findViewById(R.id.receive_detail_unit_key);
        unitText = (TextView) view.findViewById(R.id.receive_detail_unit);
        chargeLayout = (LinearLayout) view.findViewById(R.id.receive_detail_charge_layout);
        chargeNumLabel = (TextView) view.findViewById(R.id.receive_detail_charge_num_key);
        chargeNumText = (TextView) view.findViewById(R.id.receive_detail_charge_num);
        chargeUnitLabel = (TextView) view.findViewById(R.id.receive_detail_charge_unit_key);
        chargeUnitText = (TextView) view.findViewById(R.id.receive_detail_charge_unit);
        contentScroll = (ScrollView) view.findViewById(R.id.scrollView);
        otherButton = (Button) view.findViewById(R.id.receive_detail_other);
        doneButton = (Button) view.findViewById(R.id.receive_detail_done);
        itemList = (ListView) view.findViewById(R.id.receive_detail_listview);
        editList = (ListView) view.findViewById(R.id.receive_detail_edit_listview);

        otherButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        editList.setOnItemClickListener(this);

        otherButton.setText(AppConfig.getString(R.string.goods_select_reject_other));
        doneButton.setText(AppConfig.getString(R.string.next));

        itemAdapter = new MulAdapter(getContext());
        itemAdapter.setBackgroundRes(R.color.white);
        itemData = itemAdapter.getItems();
        itemList.setAdapter(itemAdapter);
        editAdapter = new MulAdapter(getContext());
        editAdapter.setBackgroundRes(R.color.white);
        editData = editAdapter.getItems();
        editList.setAdapter(editAdapter);

        numInput.addTextChangedListener(new SellDetailTextWatcher(this));
        editAdapter.setActionListener(new SellDetailActionListener(this));
        contentScroll.setOnTouchListener(new SellDetailTouchListener(this));
        // setLabels hides the charge row; bindInputs decides later whether to show it.
        setLabels();
        return view;
    }

    private void setLabels() {
        numLabel.setText(AppConfig.getString(R.string.goods_reject_goodsnum));
        numInput.setHint(AppConfig.getString(R.string.goods_input_reject_num));
        unitLabel.setText(AppConfig.getString(R.string.goods_reject_goodsunit));
        unitText.setHint(AppConfig.getString(R.string.goods_input_reject_unit));
        chargeNumLabel.setText(AppConfig.getString(R.string.goods_reject_chargenum));
        chargeUnitLabel.setText(AppConfig.getString(R.string.goods_reject_chargeunit));
        chargeLayout.setVisibility(View.GONE);
    }

    /**
     * The charge row shows only when the line's unit differs from its valuation unit. It then
     * displays the stored total valuation and the valuation unit.
     */
    private void bindInputs() {
        String rejectUnitName = rejectItem.getUnitName();
        String valuationUnitName = rejectItem.getValuationUnitName();
        boolean unitEqually = rejectUnitName.equals(valuationUnitName);

        // setText fires the registered text watcher just like typing does. The cursor is then
        // moved to the end of the restored quantity.
        numInput.setText(rejectItem.getBaseQty());
        numInput.setSelection(numInput.length());
        unitText.setText(rejectUnitName);
        if (!unitEqually) {
            chargeNumText.setText(rejectItem.getTotalValuation());
            chargeUnitText.setText(valuationUnitName);
            chargeLayout.setVisibility(View.VISIBLE);
        } else {
            chargeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With any argument count other than one, the previously stored order and line are redrawn as
     * they are.
     */
    @Override
    public void onMessage(int fid, Object... objs) {
        super.onMessage(fid, objs);
        if (1 == objs.length) {
            orderInfo = (OrderFormInfo) objs[0];
            rejectItem = orderInfo.getCurrentGoods();
        }
        refreshViews();
    }

    final void refreshViews() {
        // The Other button is hidden when countUnselected returns 0 or 1, and shown otherwise.
        if (orderInfo.countUnselected() <= 1) {
            otherButton.setVisibility(View.GONE);
        } else {
            otherButton.setVisibility(View.VISIBLE);
        }
        fillItems();
        fillEditItems();
        Logger.debug("xx", JsonUtils.toJson(rejectItem));
    }

    private void fillItems() {
        List<SettingItem> list = new ArrayList<>();
        list.add(buildItem(AppConfig.getString(R.string.goods_deliveryId), rejectItem.getFormNo()));
        list.add(buildItem(AppConfig.getString(R.string.goods_product_code), rejectItem.getProdCode()));
        list.add(buildItem(AppConfig.getString(R.string.goods_product_name), rejectItem.getProdName()));
        list.add(buildItem(AppConfig.getString(R.string.goods_product_spec), rejectItem.getProdScale()));
        list.add(buildItem(AppConfig.getString(R.string.goods_reject_product_totalnum), rejectItem.getPendingQtyWithUnit()));
        itemData.clear();
        itemData.addAll(list);
        itemAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(itemList, new int[]{R.id.title}, new int[]{R.id.txt});
    }

    private SettingItem buildItem(String key, String value) {
        return new SettingItem.SettingItemBuilder()
                .withSubtitleArrow(key, value, false)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_gray)).build();
    }

    /**
     * bindInputs runs first so the quantity and charge fields match the line before the edit rows
     * are rebuilt.
     */
    private void fillEditItems() {
        bindInputs();
        List<SettingItem> list = new ArrayList<>();
        // A blank detail is prefilled from the order's active line, if one exists, before the
        // store and location rows read it.
        if (rejectItem.getDetailInfo().isBlank() && null != orderInfo.getActiveLine()) {
            rejectItem.getDetailInfo().fillFrom(orderInfo.getActiveLine());
        }
        // The extra values 5, 6 and 9 tag the choice rows that onItemClick dispatches on. The
        // editable batch and remark rows use 7 and 8, which onItemClick ignores.
        list.add(buildChoiceItem(
                AppConfig.getString(R.string.goods_reject_store),
                rejectItem.getDetailInfo().getStoreName(),
                AppConfig.getString(R.string.goods_input_reject_store)
        ).setArrowVisible(true).setExtra(5).build());

        list.add(buildChoiceItem(
                AppConfig.getString(R.string.goods_reject_position),
                rejectItem.getDetailInfo().getLocationName(),
                AppConfig.getString(R.string.goods_input_reject_position)
        ).setArrowVisible(true).setExtra(6).build());

        list.add(buildChoiceItem(
                AppConfig.getString(R.string.goods_reject_reason),
                rejectItem.getRejectReason(),
                AppConfig.getString(R.string.goods_input_reject_reason)
        ).setExtra(9).setArrowVisible(true).build());

        list.add(buildEditItem(AppConfig.getString(R.string.goods_reject_batch),
                rejectItem.getExtraInfo(),
                AppConfig.getString(R.string.goods_input_reject_batch)
        ).setExtra(7).build());

        list.add(buildEditItem(AppConfig.getString(R.string.goods_reject_mark),
                rejectItem.getExtraNote(),
                AppConfig.getString(R.string.goods_input_reject_remark)
        ).setExtra(8).build());

        editData.clear();
        editData.addAll(list);
        editAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(editList, new int[]{R.id.title}, new int[]{R.id.edit});
    }

    /**
     * Returns the builder rather than an item, so callers can add an extra tag and arrow before
     * build.
     */
    private SettingItem.SettingItemBuilder buildEditItem(String key, String value, String placeholder) {
        return new SettingItem.SettingItemBuilder()
                .withEditText(key, value, placeholder)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_black))
                .setHintColor(AppConfig.getColor(R.color.font_gray_lighter))
                .setIconPath("id:2130903084");
    }

    /**
     * Same styling as buildEditItem, but the field is disabled, so values come from the host or
     * the reason dialog instead of typing.
     */
    private SettingItem.SettingItemBuilder buildChoiceItem(String key, String value, String placeholder) {
        return new SettingItem.SettingItemBuilder()
                .withDisabledEditText(key, value, placeholder)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_black))
                .setHintColor(AppConfig.getColor(R.color.font_gray_lighter))
                .setIconPath("id:2130903084");
    }

    /**
     * Checks run in order and stop at the first failure; showError only controls whether a toast
     * is shown. The line is added to the order only after every check passes.
     */
    private boolean validateAndSave(boolean showError) {
        if (TextUtils.isEmpty(rejectItem.getBaseQty())) {
            if (showError) {
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_reject_empty_num));
            }
            return false;
        }

        // Both quantities are parsed as floats; e.g. a base quantity "5" against a primary
        // quantity "3" fails here.
        if (DateTimeUtils.toFloatOrZero(rejectItem.getBaseQty())
                > DateTimeUtils.toFloatOrZero(rejectItem.getPrimaryQty())) {
            if (showError) {
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_reject_num));
            }
            return false;
        }

        if (TextUtils.isEmpty(rejectItem.getDetailInfo().getStoreName())) {
            if (showError) {
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_reject_store));
            }
            return false;
        }

        // Runs only after all checks pass; a failed check leaves the order unchanged.
        orderInfo.addGoods(rejectItem);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both buttons save the line the same way, then send 102 to add another line or 104 to
        // move on.
        switch (v.getId()) {
            case R.id.receive_detail_other:
                if (validateAndSave(true))
                    sendToHost(102);
                break;

            case R.id.receive_detail_done:
                if (validateAndSave(true))
                    sendToHost(104);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the tag set in fillEditItems, not on the row position.
        switch (editData.get(position).getExtra()) {
            case 5:
                sendToHost(107, rejectItem);
                break;

            case 6:
                // Choosing a location needs the store's item id first; without it, the store
                // prompt is shown as a toast.
                if (TextUtils.isEmpty(rejectItem.getDetailInfo().getItemId())) {
                    AppConfig.showToast(AppConfig.getString(R.string.goods_input_reject_store));
                    break;
                }
                sendToHost(108, rejectItem);
                break;

            case 9:
                showReasons();
                break;

            default:
                break;
        }
    }

    /**
     * Reasons come from a comma-separated string resource, and each gets its 1-based position as
     * its extra; e.g. three names get extras 1, 2 and 3.
     */
    private void showReasons() {
        if (null != rejectReasons && rejectReasons.size() > 0) {
            showChoiceDialog();
        } else {
            String[] rnames = DateTimeUtils.splitByComma(AppConfig.getString(R.string.reject_reason));
            List<SettingItem> list = new ArrayList<>();
            for (int i = 0, len = rnames.length; i < len; i++) {
                list.add(new SettingItem.SettingItemBuilder()
                        .withCheckedText(rnames[i], false)
                        .setExtra(i + 1).build());
            }
            rejectReasons = list;
            showChoiceDialog();
        }
    }

    private void showChoiceDialog() {
        ChoiceDialog dialog = new ChoiceDialog(getActivity());
        dialog.setCancelable(true);
        List<SettingItem> list = dialog.getItems();
        for (SettingItem item : rejectReasons) {
            // Compares the line's reason index text with each extra as text; e.g. an index "2"
            // checks only the second reason.
            item.setChecked(rejectItem.getRejectReasonIndex().equals("" + item.getExtra()));
        }
        list.addAll(rejectReasons);
        // The choice made in the dialog is handled by SellDetailRefreshListener, which receives
        // this fragment.
        dialog.show(new SellDetailRefreshListener(this));
    }

}
