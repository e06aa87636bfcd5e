/*
 * Previews a receipt order before it is submitted: a header list of party, dates, person and
 * optional form header, the selected goods, and remark and attachment rows. The first onMessage
 * keeps the order and starts loading the form-header options with pickPreview(true), which applies
 * the first option once options exist; later messages only call refreshDetails. Row taps, button
 * clicks and adapter model events become sendToHost requests or order updates. The goods list
 * mirrors order.getSelectedGoods by position, which removal relies on.
 */
package com.wellenia.tech.fragments.receive;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.adapters.goods.GoodsPreviewAdapter;
import com.wellenia.tech.interactor.api.TradeApiImpl;
import com.wellenia.tech.interactor.widgets.dialog.ChoiceDialog;
import com.wellenia.tech.models.info.ErpInfo;
import com.wellenia.tech.models.info.OrderFormInfo;
import com.wellenia.tech.models.order.OrderLine;
import com.wellenia.tech.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReceivePreview extends MvpFrg implements View.OnClickListener, AdapterView.OnItemClickListener, UiCallbacks.ModelCallback {
    public final String tag = "ReceivePreview";
    private Button doneButton;
    private Button addButton;
    private ListView vendorListView;
    /**
     * Shows the selected goods through previewAdapter, whose row views are listed by detailKeyIds
     * and detailValueIds.
     */
    private ListView detailListView; // 入库单详细
    private ListView remarkListView; // 备注和附件
    private GoodsPreviewAdapter previewAdapter;
    /**
     * Holds the adapter's own list, kept in the same order as order.getSelectedGoods so positions
     * line up for onModelChanged.
     */
    private List<OrderLine> items;
    private MulAdapter remarkAdapter;
    private List<SettingItem> remarkItems;
    private MulAdapter vendorAdapter;
    private List<SettingItem> vendorItems;
    /**
     * Set only by the first one-argument onMessage; later messages never replace it.
     */
    OrderFormInfo order;
    /**
     * Each key id pairs with the value id at the same index in detailValueIds, so both arrays must
     * keep the same length and order.
     */
    private int[] detailKeyIds = new int[]{R.id.preview_productCode_key, R.id.preview_productName_key, R.id.preview_productSpec_key,
            R.id.preview_productRemark_key, R.id.preview_productBatch_key, R.id.preview_store_key, R.id.preview_position_key};
    private int[] detailValueIds = new int[]{R.id.preview_productCode, R.id.preview_productName, R.id.preview_productSpec,
            R.id.preview_productRemark, R.id.preview_productBatch, R.id.preview_store, R.id.preview_position};

    @Override
    protected View createView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_receive_preview, null);

        doneButton = (Button) view.findViewById(R.id.receive_preview_done);
        addButton = (Button) view.findViewById(R.id.receive_preview_add);
        vendorListView = (ListView) view.findViewById(R.id.receive_preview_listview_vendor);
        detailListView = (ListView) view.findViewById(R.id.receive_preview_listview_detail);
        remarkListView = (ListView) view.findViewById(R.id.receive_preview_listview_remark);

        previewAdapter = new GoodsPreviewAdapter<OrderLine>(getContext());
        items = previewAdapter.getItems();
        remarkAdapter = new MulAdapter(getContext());
        remarkItems = remarkAdapter.getItems();
        vendorAdapter = new MulAdapter(getContext());
        vendorItems = vendorAdapter.getItems();

        doneButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        remarkListView.setOnItemClickListener(this);
        vendorListView.setOnItemClickListener(this);
        previewAdapter.setListener(this);
        vendorListView.setAdapter(vendorAdapter);
        detailListView.setAdapter(previewAdapter);
        remarkListView.setAdapter(remarkAdapter);

        return view;
    }

    @Override
    public void onMessage(int what, Object... params) {
        super.onMessage(what, params);
        // The order == null check means only the first order is accepted and only the first
        // message triggers the header lookup with applyFirst set.
        if (params.length == 1 && order == null) {
            order = (OrderFormInfo) params[0];
            pickPreview(true);
        }
        refreshDetails();
    }

    /**
     * The form-header row is present only when the order has header info, so row positions shift;
     * that is why rows carry extra tags 1, 2 and 3 and clicks dispatch on the tag.
     */
    private void fillVendorList() {
        List<SettingItem> items = new ArrayList<>();

        items.add(buildRow(AppConfig.getString(R.string.goods_vender), order.getPartyName())); // 收发单位
        items.add(buildRow(AppConfig.getString(R.string.goods_delivery_date), order.getDeliveryDate())); // 送货日期
        items.add(buildRow(AppConfig.getString(R.string.goods_delivery_person), order.getDeliveryMan())); // 送货人
        if (order.getHeaderInfo() != null) {
            items.add(newRowBuilder(AppConfig.getString(R.string.goods_single), order.getHeaderName(), true).setExtra(2).build());
        }
        items.add(newRowBuilder(AppConfig.getString(R.string.goods_receive_person), order.getSettlement().getEmployeeName(), true).setExtra(1).build()); // 收货人
        items.add(newRowBuilder(AppConfig.getString(R.string.goods_receive_date), order.getCurrentDate(), false).setExtra(3).build()); // 收货日期

        vendorItems.clear();
        vendorItems.addAll(items);
        vendorAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(vendorListView, new int[]{R.id.title}, new int[]{R.id.txt});
    }

    void refreshDetails() {
        // An order type of "2" hides the add button; any other type shows it.
        if (order.getOrderType().equals("2")) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
        fillVendorList();
        items.clear();
        // Rebuilt from the order each time, so edits made elsewhere show on the next message.
        items.addAll(order.getSelectedGoods());
        previewAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(detailListView, detailKeyIds, detailValueIds);

        remarkItems.clear();
        // Remark is row 0 and attachments row 1; onItemClick depends on these positions.
        remarkItems.add(newRowBuilder(AppConfig.getString(R.string.goods_remark), order.getRemark(), true).build());
        remarkItems.add(newRowBuilder(AppConfig.getString(R.string.goods_accessory), order.joinAttachmentNames(), true)
                .setSubtitleColor(AppConfig.getColor(R.color.font_blue_light)).build());
        remarkAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(remarkListView, new int[]{R.id.title}, new int[]{R.id.txt});
    }

    private SettingItem buildRow(String title, String value) {
        return newRowBuilder(title, value, false).build();
    }

    /**
     * Shared by all preview rows; hasArrow marks rows that react to taps.
     */
    private SettingItem.SettingItemBuilder newRowBuilder(String title, String value, boolean hasArrow) {
        return new SettingItem.SettingItemBuilder()
                .withSubtitleArrow(title, value, hasArrow)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_gray));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receive_preview_add:
                sendToHost(101);
                break;
            case R.id.receive_preview_done:
                // Submitting needs at least one line and, once header options are loaded, a chosen
                // header; options.size() is 0 until they exist, so the header check is skipped
                // before then.
                if (items.isEmpty()) {
                    AppConfig.showToast(AppConfig.getString(R.string.error_valid_receive));
                } else if (options.size() > 0 && order.getHeaderInfo() == null) {
                    AppConfig.showToast(AppConfig.getString(R.string.error_empty_signle));
                } else {
                    sendToHost(44);
                }
                break;
        }
    }

    @Override
    public void onModelChanged(int position, int action, Object... params) {
        switch (action) {
            case 0:
                OrderLine removedItem = items.remove(position);
                previewAdapter.notifyDataSetChanged();
                ImageLoader.loadListView(detailListView, detailKeyIds, detailValueIds);
                // The same position is removed from the order, which is only correct while items
                // mirrors the order's selected goods.
                order.removeGoods(position);
                break;
            case 1:
                order.setCurrentGoods(items.get(position));
                sendToHost(103);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (remarkListView == parent) {
            if (position == 0) { // 备注，编辑
                sendToHost(105);
            } else if (1 == position) { // 附件
                sendToHost(106);
            }
        } else if (vendorListView == parent) {
            // Tag 1 is the receiver row and tag 2 the form header row; the date row with tag 3 and
            // untagged rows do nothing.
            switch (vendorItems.get(position).getExtra()) {
                case 1:
                    sendToHost(109);
                    break;
                case 2:
                    pickPreview(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Package-private list of form-header choices; once it holds entries pickPreview uses it
     * instead of requesting again.
     */
    List<ErpInfo> options = new ArrayList<>();

    /**
     * With options present it applies or offers them at once; otherwise it requests them via
     * loadSingleForm with the company id and 15L, and the callback receives this fragment and the
     * applyFirst flag.
     */
    void pickPreview(boolean applyFirst) {
        if (options.size() > 0) {
            chooseOrApply(applyFirst);
        } else {
            TradeApiImpl.getInstance().loadSingleForm(
                    DateTimeUtils.toLongOrZero(order.getCompanyId()),
                    15L,
                    new ReceivePreviewCallback(this, applyFirst));
        }
    }

    /**
     * applyFirst takes options.get(0) as the header without asking, so options must not be empty
     * here; otherwise a cancelable dialog lists every option.
     */
    private void chooseOrApply(boolean applyFirst) {
        if (applyFirst) {
            order.setHeaderInfo(options.get(0));
            fillVendorList();
        } else {
            ChoiceDialog dialog = new ChoiceDialog(getActivity());
            dialog.setCancelable(true);
            List<SettingItem> items = dialog.getItems();
            // With no header set the id is "", so no option is checked.
            String headerId = (order.getHeaderInfo() == null) ? "" : order.getHeaderInfo().getCode();
            for (ErpInfo option : options) {
                items.add(new SettingItem.SettingItemBuilder()
                        .withCheckedText(option.getCode() + "-" + option.getName(), option.getCode().equals(headerId))
                        .setExtra(0).build());
            }
            dialog.show(new ReceivePreviewInteractorListener(this));
        }
    }
}
