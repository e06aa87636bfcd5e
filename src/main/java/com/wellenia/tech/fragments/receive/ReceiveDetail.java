/*
 * Shows one order line for receiving and lets the user edit its received quantity, store,
 * location, batch and remark before adding it to the order. Each onMessage can swap in a new
 * OrderFormInfo and takes its current goods as receiveItem, then refresh rebuilds a read-only
 * detail list, the quantity and unit form, and an editable list. Edit rows carry numeric extra
 * tags (5 to 8) that onItemClick uses to decide which host request to send. Both buttons run
 * validate first, which on success also passes receiveItem to order.addGoods, so a line reaches
 * the order only through a passing check.
 */
package com.wellenia.tech.fragments.receive;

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

/**
 * Input listeners are built with this fragment as their argument, and the row extra tags set in
 * fillEditList are what onItemClick dispatches on.
 */
public class ReceiveDetail extends MvpFrg implements View.OnClickListener, AdapterView.OnItemClickListener {

    public final String tag = "ReceiveDetail";

    private TextView numKeyLabel;
    private EditText numInput;
    private TextView unitKeyLabel;
    private TextView unitLabel;

    /**
     * Holds the charge quantity and unit; initLabels hides it and fillForm shows it only when the
     * charge unit differs from the delivery unit.
     */
    private LinearLayout chargeLayout;   // 相关计费，如果单位一样的话就隐藏
    private TextView chargeNumKeyLabel;
    /**
     * Package-private, like receiveItem, so classes in this package can reach it.
     */
    TextView chargeNumLabel;
    private TextView chargeUnitKeyLabel;
    private TextView chargeUnitLabel;

    private ScrollView scrollView;

    private Button otherButton;
    private Button doneButton;

    private ListView detailListView; // 上方订单详细信息列表
    private MulAdapter detailAdapter;
    private List<SettingItem> detailItems;

    private ListView editListView;
    private MulAdapter editAdapter;
    private List<SettingItem> editItems;

    /**
     * The line being edited; it is replaced on every one-argument onMessage and is what validate
     * hands to the order.
     */
    OrderLine receiveItem;

    private OrderFormInfo order;

    @Override
    protected View createView(LayoutInflater inflater) {
        // The listener objects attached below are only created here, so they exist once createView
        // has run.
        View content = inflater.inflate(R.layout.fragment_receive_detail, null);

        numKeyLabel  = (TextView) content.findViewById(R.id.receive_detail_num_key);
        numInput = (EditText) content.findViewById(R.id.receive_detail_num);
        unitKeyLabel = (TextView) content.findViewById(R.id.receive_detail_unit_key);
        unitLabel = (TextView) content.findViewById(R.id.receive_detail_unit);

        chargeLayout = (LinearLayout) content.findViewById(R.id.receive_detail_charge_layout);
        chargeNumKeyLabel = (TextView) content.findViewById(R.id.receive_detail_charge_num_key);
        chargeNumLabel = (TextView) content.findViewById(R.id.receive_detail_charge_num);
        chargeUnitKeyLabel = (TextView) content.findViewById(R.id.receive_detail_charge_unit_key);
        chargeUnitLabel = (TextView) content.findViewById(R.id.receive_detail_charge_unit);

        scrollView = (ScrollView) content.findViewById(R.id.scrollView);
        otherButton = (Button) content.findViewById(R.id.receive_detail_other);
        doneButton = (Button) content.findViewById(R.id.receive_detail_done);
        detailListView = (ListView) content.findViewById(R.id.receive_detail_listview);
        editListView = (ListView) content.findViewById(R.id.receive_detail_edit_listview);

        otherButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        detailAdapter = new MulAdapter(getContext());
        detailAdapter.setBackgroundRes(R.color.white);
        detailItems = detailAdapter.getItems();
        detailListView.setAdapter(detailAdapter);

        editAdapter = new MulAdapter(getContext());
        editAdapter.setBackgroundRes(R.color.white);
        editItems = editAdapter.getItems();
        editListView.setAdapter(editAdapter);
        editListView.setOnItemClickListener(this);

        numInput.addTextChangedListener(new ReceiveDetailTextWatcher(this));
        editAdapter.setActionListener(new ReceiveDetailInteractorListener(this));
        scrollView.setOnTouchListener(new ReceiveDetailTouchListener(this));

        // Sets fixed captions and hints once; the values come later from fillForm.
        initLabels();

        return content;
    }

    private void initLabels() {
        numKeyLabel.setText(AppConfig.getString(R.string.goods_receive_goodsnum));
        numInput.setHint(AppConfig.getString(R.string.goods_input_receive_num));
        unitKeyLabel.setText(AppConfig.getString(R.string.goods_receive_goodsunit));
        unitLabel.setHint(AppConfig.getString(R.string.goods_input_receive_unit));

        chargeNumKeyLabel.setText(AppConfig.getString(R.string.goods_receive_chargenum));
        chargeUnitKeyLabel.setText(AppConfig.getString(R.string.goods_receive_goodsunit));
        // Starts hidden until a line with differing units is shown.
        chargeLayout.setVisibility(View.GONE);
    }

    /**
     * Copies receiveItem into the quantity and unit views; fillEditList calls it on every refresh.
     */
    private void fillForm() {
        String primaryUnitName = receiveItem.getUnitName(); // 初期配送数量单位
        String valuationUnitName = receiveItem.getValuationUnitName(); // 计费单位名称
        // Decides whether the charge block is needed; for example unit "box" against charge unit
        // "kg" gives false and the block is shown with the total valuation.
        boolean sameUnit = primaryUnitName.equals(valuationUnitName);

        numInput.setText(receiveItem.getBaseQty());
        // Moves the cursor to the end of the prefilled quantity so typing appends to it.
        numInput.setSelection(numInput.length());
        unitLabel.setText(primaryUnitName);
        if (!sameUnit) {
            chargeNumLabel.setText(receiveItem.getTotalValuation());
            chargeUnitLabel.setText(valuationUnitName);
            chargeLayout.setVisibility(View.VISIBLE);
        } else {
            chargeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessage(int what, Object... params) {
        super.onMessage(what, params);
        if (1 == params.length) {
            order = (OrderFormInfo) params[0];
            receiveItem = order.getCurrentGoods();
        }
        refresh();
    }

    private void refresh() {
        // The other-item button is hidden when at most one line is still unselected, for example
        // with one line left only done is offered.
        if (order.countUnselected() <= 1) {
            otherButton.setVisibility(View.GONE);
        } else {
            otherButton.setVisibility(View.VISIBLE);
        }
        fillDetailList();
        fillEditList();
        Logger.debug("xx", JsonUtils.toJson(receiveItem));
    }

    // 订单详细信息
    private void fillDetailList() {
        List<SettingItem> items = new ArrayList<>();

        items.add(buildDetailRow(AppConfig.getString(R.string.goods_orderId), receiveItem.getFormNo()));
        items.add(buildDetailRow(AppConfig.getString(R.string.goods_product_code), receiveItem.getProdCode()));
        items.add(buildDetailRow(AppConfig.getString(R.string.goods_product_name), receiveItem.getProdName()));
        items.add(buildDetailRow(AppConfig.getString(R.string.goods_product_spec), receiveItem.getProdScale()));
        items.add(buildDetailRow(AppConfig.getString(R.string.goods_receive_product_totalnum), receiveItem.getPendingQtyWithUnit()));
        items.add(buildDetailRow(AppConfig.getString(R.string.goods_receive_product_deliverynum), receiveItem.getPrimaryQtyWithUnit()));
        items.add(buildDetailRow(AppConfig.getString(R.string.goods_delivery_product_batch), receiveItem.getBatchNo()));
        items.add(buildDetailRow(AppConfig.getString(R.string.goods_delivery_mark), receiveItem.getRemark()));

        // The list is cleared and refilled rather than reassigned because detailItems is the
        // adapter's own list from getItems.
        detailItems.clear();
        detailItems.addAll(items);
        detailAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(detailListView, new int[]{R.id.title}, new int[]{R.id.txt});
    }

    private SettingItem buildDetailRow(String title, String value) {
        return new SettingItem.SettingItemBuilder()
                .withSubtitleArrow(title, value, false)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_gray))
                .build();
    }

    /**
     * Refreshes the form first, then builds the four edit rows tagged 5 store, 6 location, 7 batch
     * and 8 remark.
     */
    private void fillEditList() {
        fillForm();

        List<SettingItem> items = new ArrayList<>();
        // When the line has no detail info yet, it is copied from the order's active line, so the
        // store and location rows open with those values.
        if (receiveItem.getDetailInfo().isBlank() && order.getActiveLine() != null) {
            receiveItem.getDetailInfo().fillFrom(order.getActiveLine());
        }
        items.add(buildSelectRow(AppConfig.getString(R.string.goods_receive_store), receiveItem.getDetailInfo().getStoreName(), AppConfig.getString(R.string.goods_input_receive_store))
                .setArrowVisible(true).setExtra(5).build());
        items.add(buildSelectRow(AppConfig.getString(R.string.goods_receive_position), receiveItem.getDetailInfo().getLocationName(), AppConfig.getString(R.string.goods_input_receive_position))
                .setArrowVisible(true).setExtra(6).build());
        items.add(buildEditRow(AppConfig.getString(R.string.goods_receive_batch), receiveItem.getExtraInfo(), AppConfig.getString(R.string.goods_input_receive_batch)).setExtra(7).build());
        items.add(buildEditRow(AppConfig.getString(R.string.goods_receive_mark), receiveItem.getExtraNote(), AppConfig.getString(R.string.goods_input_receive_remark)).setExtra(8).build());

        editItems.clear();
        editItems.addAll(items);
        editAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(editListView, new int[]{R.id.title, R.id.title}, new int[]{R.id.edit, R.id.txt});
    }

    /**
     * Builds a free-text row; the caller adds the extra tag and calls build.
     */
    private SettingItem.SettingItemBuilder buildEditRow(String title, String value, String hint) {
        return new SettingItem.SettingItemBuilder()
                .withEditText(title, value, hint)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_black))
                .setHintColor(AppConfig.getColor(R.color.font_gray_lighter))
                .setIconPath("");
    }

    /**
     * Builds a non-typable row used for values picked through the host, which is why the store and
     * location rows also get an arrow.
     */
    private SettingItem.SettingItemBuilder buildSelectRow(String title, String value, String hint) {
        return new SettingItem.SettingItemBuilder()
                .withDisabledEditText(title, value, hint)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_black))
                .setHintColor(AppConfig.getColor(R.color.font_gray_lighter))
                .setIconPath("");
    }

    /**
     * Checks in order that the quantity is given, that it is not above the primary quantity, and
     * that a store is set; the first failure decides, with a toast only when show is true.
     */
    private boolean validate(boolean show) {
        boolean result = false;
        if (TextUtils.isEmpty(receiveItem.getBaseQty())) {
            if (show)
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_receive_empty_num));
        } else if (DateTimeUtils.toFloatOrZero(receiveItem.getBaseQty()) > DateTimeUtils.toFloatOrZero(receiveItem.getPrimaryQty())) {
            if (show)
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_receive_num));
        } else if (TextUtils.isEmpty(receiveItem.getDetailInfo().getStoreName())) {
            if (show)
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_receive_store));
        } else {
            // Passing validation has the side effect of adding receiveItem to the order, so each
            // passing call hands the line over again.
            order.addGoods(receiveItem);
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receive_detail_other:
                if (validate(true))
                    sendToHost(102);
                break;
            case R.id.receive_detail_done:
                if (validate(true))
                    sendToHost(104);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are matched by extra tag, not by position; tags 7 and 8 fall to default because
        // those rows are typed into directly.
        switch (editItems.get(position).getExtra()) {
            case 5:
                sendToHost(107, receiveItem);
                break;
            case 6:
                // A location can only be chosen after a store, so an empty item id shows the store
                // prompt instead of sending the request.
                if (TextUtils.isEmpty(receiveItem.getDetailInfo().getItemId())) {
                    AppConfig.showToast(AppConfig.getString(R.string.goods_input_receive_store));
                } else {
                    sendToHost(108, receiveItem);
                }
                break;
            default:
                break;
        }
    }
}
