/*
 * Fragment for editing one reject line of an order form: it shows a read-only summary list,
 * quantity and unit fields, an optional charge row and an editable list of store, location,
 * reason, batch and remark. onMessage receives the OrderFormInfo from the host, takes its current
 * goods as rejectItem and calls refresh, which rebuilds both lists and rebinds the quantity
 * fields. Store and location row clicks and both bottom buttons are forwarded to the host with
 * sendToHost action codes, while the reason row opens a ChoiceDialog built here. Helper listeners
 * created in createView receive this fragment, so they share its package-visible rejectItem,
 * chargeNumView and refresh. The bottom buttons first run validateInput, which on success adds the
 * line back to the order form.
 */
package com.wellenia.tech.fragments.reject.verify;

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

public class VerifyDetail extends MvpFrg implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button otherButton,doneButton;
    private ListView detailListView;
    private MulAdapter detailAdapter;
    private List<SettingItem> detailItems;
    private ScrollView scrollView;
    private ListView editListView;
    private MulAdapter editAdapter;
    private List<SettingItem> editItems;

    /**
     * Line being edited, taken from the form's current goods in onMessage and also read by the
     * helper listeners; it stays null until a one-argument message arrives.
     */
    OrderLine rejectItem;
    /**
     * Order form from the host; refresh, validateInput and the click handlers dereference it, so
     * onMessage with one argument must run first.
     */
    private OrderFormInfo receiveInfo;
    private TextView numLabel;
    private EditText numInput;
    private TextView unitLabel;
    private TextView unitView;

    private LinearLayout chargeLayout;
    private TextView chargeNumLabel;
    /**
     * Package-visible, unlike the other views, so helper classes in this package can reach it.
     */
    TextView chargeNumView;
    private TextView chargeUnitLabel;
    private TextView chargeUnitView;
    /**
     * Built lazily on the first reason click and reused afterwards; checked flags are recomputed
     * each time the dialog opens.
     */
    private List<SettingItem> reasonOptions;
    public final String logTag = "ReceiveDetail";

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated with no parent view; the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_receive_detail, null);
        numLabel = (TextView) view.findViewById(R.id.receive_detail_num_key);
        numInput = (EditText) view.findViewById(R.id.receive_detail_num);
        unitLabel = (TextView) view.findViewById(R.id.receive_detail_unit_key);
        unitView = (TextView) view.findViewById(R.id.receive_detail_unit);
        chargeLayout = (LinearLayout) view.findViewById(R.id.receive_detail_charge_layout);
        chargeNumLabel = (TextView) view.findViewById(R.id.receive_detail_charge_num_key);
        chargeNumView = (TextView) view.findViewById(R.id.receive_detail_charge_num);
        chargeUnitLabel = (TextView) view.findViewById(R.id.receive_detail_charge_unit_key);
        chargeUnitView = (TextView) view.findViewById(R.id.receive_detail_charge_unit);
        // 监听 ScrollView
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        // 底部操作按钮
        otherButton = (Button) view.findViewById(R.id.receive_detail_other);
        doneButton = (Button)view.findViewById(R.id.receive_detail_done);

        otherButton.setText(AppConfig.getString(R.string.goods_select_delivery_other));
        doneButton.setText(AppConfig.getString(R.string.next));

        detailListView = (ListView)view.findViewById(R.id.receive_detail_listview);
        editListView = (ListView) view.findViewById(R.id.receive_detail_edit_listview);

        // 监听 Button 的点击事件
        otherButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // 详情信息
        detailAdapter = new MulAdapter(getContext());
        detailAdapter.setBackgroundRes(R.color.white);

        // fillSummaryList clears and refills this list and then notifies the adapter, so the field
        // must be set before any refresh.
        detailItems = detailAdapter.getItems();
        detailListView.setAdapter(detailAdapter);
        // 源表单信息
        editAdapter = new MulAdapter(getContext());
        editAdapter.setBackgroundRes(R.color.white);

        editItems = editAdapter.getItems();
        editListView.setAdapter(editAdapter);

        editListView.setOnItemClickListener(this);

        // 数量变化监听
        numInput.addTextChangedListener(new VerifyDetailTextWatcher(this));
        // 回调监听器
        editAdapter.setActionListener(new VerifyDetailEventListener(this));
        // 触摸滚动
        scrollView.setOnTouchListener(new VerifyDetailTouchListener(this));

        // Runs last so the charge row starts hidden until bindRejectFields compares the units.
        setupLabels();
        return view;
    }

    private void setupLabels() {
        numLabel.setText(AppConfig.getString(R.string.goods_reject_goodsnum));
        numInput.setHint(AppConfig.getString(R.string.goods_input_reject_num));
        unitLabel.setText(AppConfig.getString(R.string.goods_reject_goodsunit));
        unitView.setHint(AppConfig.getString(R.string.goods_input_reject_unit));
        chargeNumLabel.setText(AppConfig.getString(R.string.goods_reject_chargenum));
        chargeUnitLabel.setText(AppConfig.getString(R.string.goods_reject_chargeunit));
        // 默认不显示
        chargeLayout.setVisibility(View.GONE);
    }

    /**
     * Expects a non-null unit name, since it calls equals on it. Setting numInput text also fires
     * the VerifyDetailTextWatcher registered in createView.
     */
    private void bindRejectFields() {
        final String unit = rejectItem.getUnitName();
        final String charge = rejectItem.getValuationUnitName();
        // Example: unit "box" and charge unit "kg" show the charge row with the total valuation;
        // both "box" hide it.
        final boolean sameUnit = unit.equals(charge);
        // 初始数据绑定
        numInput.setText(rejectItem.getBaseQty());
        // 默认选择末尾
        numInput.setSelection(numInput.length());
        unitView.setText(unit);
        // 包装不一致，需要显示计价包装及数量
        if (!sameUnit) {
            chargeNumView.setText(rejectItem.getTotalValuation());
            chargeUnitView.setText(charge);
            chargeLayout.setVisibility(View.VISIBLE);
        } else {
            chargeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessage(int fromAction, Object... params) {
        super.onMessage(fromAction, params);
        // Only a one-argument message carries a new order form; any other message just refreshes
        // with the stored one.
        if (1 == params.length) {
            receiveInfo = (OrderFormInfo) params[0];
            rejectItem = receiveInfo.getCurrentGoods();
        }
        refresh();
    }

    /**
     * 刷新全部
     */
    final void refresh() {
        // 操作按钮
        if (receiveInfo.countUnselected() <= 1) {
            // 不存在其他批次
            otherButton.setVisibility(View.GONE);
        } else {
            otherButton.setVisibility(View.VISIBLE);
        }
        // 信息明细
        fillSummaryList();
        // 编辑表单
        fillEditList();
        Logger.log("xx", JsonUtils.toJson(rejectItem));
    }

    /**
     * 填充商品信息
     */
    private void fillSummaryList() {
        // Six rows in fixed order: form number, product code, name, spec, pending quantity with
        // unit, primary quantity with unit.
        List<SettingItem> summaries = new ArrayList<>();
        summaries.add(createSummaryItem(AppConfig.getString(R.string.goods_receiveId), rejectItem.getFormNo()));
        summaries.add(createSummaryItem(AppConfig.getString(R.string.goods_product_code), rejectItem.getProdCode()));
        summaries.add(createSummaryItem(AppConfig.getString(R.string.goods_product_name), rejectItem.getProdName()));
        summaries.add(createSummaryItem(AppConfig.getString(R.string.goods_product_spec), rejectItem.getProdScale()));
        summaries.add(createSummaryItem(AppConfig.getString(R.string.goods_reject_product_totalnum), rejectItem.getPendingQtyWithUnit()));
        summaries.add(createSummaryItem(AppConfig.getString(R.string.goods_receive_goodsnum), rejectItem.getPrimaryQtyWithUnit()));

        detailItems.clear();
        detailItems.addAll(summaries);
        // Notify data set changed.
        detailAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(detailListView, new int[]{R.id.key}, new int[]{R.id.value});
    }

    private SettingItem createSummaryItem(String key, String value) {
        return new SettingItem.SettingItemBuilder()
                .withSubtitleArrow(key, value, false)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_gray))
                .build();
    }

    /**
     * 填充编辑表单
     */
    private void fillEditList() {
        // Runs on every refresh, so any unsaved text in numInput is replaced by rejectItem's base
        // quantity.
        bindRejectFields();

        // Each row's extra code (5 store, 6 location, 9 reason, 7 batch, 8 remark) is what
        // onItemClick switches on. Rows 7 and 8 are typed into directly and have no click case.
        // The store, location and reason rows use disabled edits with arrows.
        List<SettingItem> edits = new ArrayList<>();
        // 补齐
        if (rejectItem.getDetailInfo().isBlank() && receiveInfo.getActiveLine() != null) {
            rejectItem.getDetailInfo().fillFrom(receiveInfo.getActiveLine());
        }
        // 退货仓库
        edits.add(createSelectItem(AppConfig.getString(R.string.goods_reject_store), rejectItem.getDetailInfo().getStoreName(), AppConfig.getString(R.string.goods_input_reject_store))
                .setArrowVisible(true).setExtra(5).build());
        // 退货库位
        edits.add(createSelectItem(AppConfig.getString(R.string.goods_reject_position), rejectItem.getDetailInfo().getLocationName(), AppConfig.getString(R.string.goods_input_reject_position))
                .setArrowVisible(true).setExtra(6).build());
        // 退货原因
        edits.add(createSelectItem(AppConfig.getString(R.string.goods_reject_reason), rejectItem.getRejectReason(), AppConfig.getString(R.string.goods_input_reject_reason))
                .setExtra(9).setArrowVisible(true).build());
        // 批次
        edits.add(createEditItem(AppConfig.getString(R.string.goods_reject_batch), rejectItem.getExtraInfo(), AppConfig.getString(R.string.goods_input_reject_batch))
                .setExtra(7).build());
        // 退货备注
        edits.add(createEditItem(AppConfig.getString(R.string.goods_reject_mark), rejectItem.getExtraNote(), AppConfig.getString(R.string.goods_input_reject_remark))
                .setExtra(8).build());

        // Replaced in place, like detailItems, before the adapter is notified.
        editItems.clear();
        editItems.addAll(edits);
        // Notify data set changed.
        editAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(editListView, new int[]{R.id.title}, new int[]{R.id.edit});
    }

    /**
     * Returns the builder unbuilt so fillEditList can add the extra code, and an arrow if needed,
     * before build().
     */
    private SettingItem.SettingItemBuilder createEditItem(String key, String value, String hint) {
        return new SettingItem.SettingItemBuilder()
                .withEditText(key, value, hint)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_black))
                .setHintColor(AppConfig.getColor(R.color.font_gray_lighter))
                .setIconPath("id:2130903084");
    }

    /**
     * Same styling as createEditItem but with a disabled edit text; these rows change through item
     * clicks instead of typing.
     */
    private SettingItem.SettingItemBuilder createSelectItem(String key, String value, String hint) {
        return new SettingItem.SettingItemBuilder()
                .withDisabledEditText(key, value, hint)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_black))
                .setHintColor(AppConfig.getColor(R.color.font_gray_lighter))
                .setIconPath("id:2130903084");
    }

    /**
     * Checks in order, stopping at the first failure: quantity present, quantity not above the
     * pending quantity, store chosen. Success has a side effect: the line is added to the order
     * form. With needToast false the checks run silently.
     */
    private boolean validateInput(boolean needToast) {
        if (TextUtils.isEmpty(rejectItem.getBaseQty())) {
            if (needToast) {
                // 退货数量不可为空
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_reject_empty_num));
            }
            return false;
        }
        else if (DateTimeUtils.toFloatOrZero(rejectItem.getBaseQty()) > DateTimeUtils.toFloatOrZero(rejectItem.getPendingQty())) {
            if (needToast) {
                // 退货数量超过可退货数量
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_reject_num));
            }
            return false;
        }
        else if (TextUtils.isEmpty(rejectItem.getDetailInfo().getStoreName())) {
            if (needToast) {
                // 退货仓库不可为空
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_receive_store));
            }
            return false;
        }
        else {
            // Only this branch records the line in the form, so the host actions sent after
            // validation see it included.
            receiveInfo.addGoods(rejectItem);
            return true;
        }
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // No action reaches the host when validation fails; the toast from validateInput tells the
        // user why.
        switch (v.getId()) {
            case R.id.receive_detail_other:
                // 录入下一个批次
                if (validateInput(true)) {
                    sendToHost(102);
                }
                break;

            case R.id.receive_detail_done:
                // 填写完毕
                if (validateInput(true)) {
                    sendToHost(109);
                }
                break;
        }
    }

    // 列表中的项目是可以点击的
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the extra code set in fillEditList, not on position. Batch (7) and remark
        // (8) clicks match no case and do nothing.
        switch (editItems.get(position).getExtra()) {
            case 5:
                // 点击退货仓库
                sendToHost(107, rejectItem);
                break;
            case 6:
                // 点击退货库位，需先选择仓库
                if (TextUtils.isEmpty(rejectItem.getDetailInfo().getStoreName())) {
                    AppConfig.showToast(AppConfig.getString(R.string.goods_input_receive_store));
                } else {
                    sendToHost(108, rejectItem);
                }
                break;
            case 9:
                // 展开退货原因弹框
                showReasonChoices();
                break;
        }
    }

    /**
     * Options come from the comma-separated reject_reason string resource, and option i gets extra
     * i + 1. For example, a resource "A,B,C" gives codes 1, 2 and 3, matching the text form of the
     * line's reason index.
     */
    private void showReasonChoices() {
        if (reasonOptions != null && reasonOptions.size() > 0) {
            // 直接显示弹框
            showChoiceDialog();
        } else {
            String[] items = DateTimeUtils.splitByComma(AppConfig.getString(R.string.reject_reason));
            List<SettingItem> options = new ArrayList<>();
            for (int i = 0, size = items.length; i < size; i++) {
                options.add(new SettingItem.SettingItemBuilder()
                        .withCheckedText(items[i], false)
                        .setExtra(i + 1)
                        .build());
            }
            reasonOptions = options;
            showChoiceDialog();
        }
    }

    private void showChoiceDialog() {
        // A new dialog is created on each open, while the option items are reused from
        // reasonOptions.
        ChoiceDialog dialog = new ChoiceDialog(getActivity());
        dialog.setCancelable(true);
        List<SettingItem> modelItems = dialog.getItems();
        for (SettingItem item : reasonOptions) {
            // An option is checked when its extra, as text, equals the line's reason index. For
            // example, index "2" checks the second option and clears the rest. The reason index
            // must not be null.
            item.setChecked(rejectItem.getRejectReasonIndex().equals("" + item.getExtra()));
        }
        modelItems.addAll(reasonOptions);
        // The callback gets this fragment so the chosen reason can be applied to rejectItem and
        // shown.
        dialog.show(new VerifyDetailRefreshListener(this));
    }
}
