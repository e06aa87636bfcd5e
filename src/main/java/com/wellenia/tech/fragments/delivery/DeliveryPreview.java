/*
 * Shows a delivery form before submission: customer and header rows, the selected goods and the
 * logistics details. From here the user can edit or remove lines, add more, or confirm. The first
 * onMessage stores the OrderFormInfo and starts loading header choices, and each message then
 * rebuilds all three lists through bindDetails. Header choices are cached in choices and fetched
 * through TradeApiImpl with PreviewLoadCallback only while that list is empty. The chosen entry is
 * written back with setHeaderInfo. User actions go back to the host as sendToHost codes, and the
 * goods adapter reports row actions through onModelChanged.
 */
package com.wellenia.tech.fragments.delivery;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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

/**
 * 发货预览
 */
public class DeliveryPreview extends MvpFrg implements View.OnClickListener, AdapterView.OnItemClickListener, UiCallbacks.ModelCallback {
    private final String tag = getClass().getSimpleName();
    /**
     * Key and value view ids for one product row, kept in the same field order, and passed
     * together to ImageLoader.loadListView for the goods list.
     */
    private int[] keyIds = {
            R.id.preview_productCode_key,
            R.id.preview_productName_key,
            R.id.preview_productSpec_key,
            R.id.preview_productBatch_key,
            R.id.preview_productRemark_key
    };
    private int[] valueIds = {
            R.id.preview_productCode,
            R.id.preview_productName,
            R.id.preview_productSpec,
            R.id.preview_productBatch,
            R.id.preview_productRemark
    };
    private GoodsPreviewAdapter previewAdapter;
    private List<OrderLine> productItems;
    private MulAdapter customerAdapter;
    private List<SettingItem> customerRows;
    private MulAdapter logisticsAdapter;
    private List<SettingItem> logisticsRows;
    OrderFormInfo delivery;
    private Button confirmButton;
    private Button addButton;
    private ListView customerList;
    private ListView detailList;
    private ListView logisticsList;
    private LinearLayout editLayout;
    /**
     * Header options from the server. The list is empty until the first load fills it, after which
     * loadChoices reuses it without another request.
     */
    List<ErpInfo> choices = new ArrayList<>();

    // Entry points for the callback classes of this package.
    static void showChoices(DeliveryPreview preview, boolean first) {
        preview.pickCustomer(first);
    }

    static void refreshCustomerRows(DeliveryPreview preview) {
        preview.bindCustomerRows();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_delivery_preview, null);
        confirmButton = (Button) view.findViewById(R.id.delivery_preview_done);
        addButton = (Button) view.findViewById(R.id.delivery_preview_add);
        customerList = (ListView) view.findViewById(R.id.delivery_preview_listview_customer);
        detailList = (ListView) view.findViewById(R.id.delivery_preview_listview_detail);
        logisticsList = (ListView) view.findViewById(R.id.delivery_preview_listview_logistics);
        editLayout = (LinearLayout) view.findViewById(R.id.delivery_preview_edit);

        previewAdapter = new GoodsPreviewAdapter<>(getContext());
        previewAdapter.setDeliveryType();
        productItems = previewAdapter.getItems();
        logisticsAdapter = new MulAdapter(getContext());
        logisticsAdapter.setBackgroundRes(R.color.white);
        logisticsRows = logisticsAdapter.getItems();
        customerAdapter = new MulAdapter(getContext());
        customerRows = customerAdapter.getItems();
        confirmButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        customerList.setOnItemClickListener(this);
        previewAdapter.setListener(this);
        customerList.setAdapter(customerAdapter);
        detailList.setAdapter(previewAdapter);
        logisticsList.setAdapter(logisticsAdapter);
        return view;
    }

    @Override
    public void onMessage(int key, Object... extras) {
        super.onMessage(key, extras);
        // The form is taken only from the first one-extra message. Later messages keep the same
        // form and just rebind it, so the header choices load once.
        if (extras.length == 1 && delivery == null) {
            delivery = (OrderFormInfo) extras[0];
            loadChoices(true);
        }
        bindDetails();
    }

    /**
     * onItemClick reads back the row extras 1, 2 and 3; only 1 and 2 trigger an action. The header
     * row appears only once header info is set, so the list has three rows before a header is
     * chosen and four after.
     */
    private void bindCustomerRows() {
        List<SettingItem> info = new ArrayList<>();
        info.add(buildItem(AppConfig.getString(R.string.goods_customer), delivery.getPartyName()));
        if (delivery.getHeaderInfo() != null) {
            info.add(buildAttrItem(AppConfig.getString(R.string.goods_single), delivery.getHeaderName(), true).setExtra(2).build());
        }

        info.add(buildAttrItem(AppConfig.getString(R.string.goods_delivery_person), delivery.getSettlement().getEmployeeName(), true).setExtra(1).build());
        info.add(buildAttrItem(AppConfig.getString(R.string.goods_delivery_date), delivery.getCurrentDate(), false).setExtra(3).build());
        customerRows.clear();
        customerRows.addAll(info);
        customerAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(customerList, new int[]{R.id.title}, new int[]{R.id.txt});
    }

    /**
     * Rebuilds everything from delivery. productItems receives the selected goods in the same
     * order, which lets onModelChanged use one position for both lists.
     */
    private void bindDetails() {
        bindCustomerRows();
        productItems.clear();
        productItems.addAll(delivery.getSelectedGoods());
        previewAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(detailList, keyIds, valueIds);
        logisticsRows.clear();
        logisticsRows.add(buildItem(AppConfig.getString(R.string.goods_trade_condition), delivery.getCondition().getConditionName()));
        logisticsRows.add(buildItem(AppConfig.getString(R.string.goods_logistic_way), delivery.getLogistics().getLogisticsTypeText()));
        // The logistics type text is turned into an int. Types 0 to 4 each add their own transport
        // rows, and any other value adds none. Example: type "4" gives condition, way, address,
        // driver and mobile, then remark and accessory, seven rows in all.
        switch (DateTimeUtils.toIntOrZero(delivery.getLogistics().getLogisticsType())) {
            case 0:
            case 1:
            case 2:
                logisticsRows.add(buildItem(AppConfig.getString(R.string.goods_addr_sendgoods), delivery.getAmountInfo().getAddress()));
                logisticsRows.add(buildItem(AppConfig.getString(R.string.goods_logistic_company), delivery.getLogistics().getLogisticsName()));
                logisticsRows.add(buildItem(AppConfig.getString(R.string.goods_logistic_no), delivery.getLogistics().getVehicleNo()));
                logisticsRows.add(buildItem(AppConfig.getString(R.string.goods_logistic_person), delivery.getLogistics().getDriverName()));
                logisticsRows.add(buildItem(AppConfig.getString(R.string.goods_logistic_mobile), delivery.getLogistics().getDriverPhone()));
                break;
            case 3:
                logisticsRows.add(buildItem(AppConfig.getString(R.string.goods_addr_pickup), delivery.getAmountInfo().getAddress()));
                break;
            case 4:
                logisticsRows.add(buildItem(AppConfig.getString(R.string.goods_addr_sendgoods), delivery.getAmountInfo().getAddress()));
                logisticsRows.add(buildItem(AppConfig.getString(R.string.goods_logistic_person), delivery.getLogistics().getDriverName()));
                logisticsRows.add(buildItem(AppConfig.getString(R.string.goods_logistic_mobile), delivery.getLogistics().getDriverPhone()));
                break;
        }
        // Remark and attachment rows are added whatever the logistics type.
        logisticsRows.add(buildItem(AppConfig.getString(R.string.goods_remark), delivery.getRemark()));
        logisticsRows.add(buildItem(AppConfig.getString(R.string.goods_accessory), delivery.joinAttachmentNames()));
        logisticsAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(logisticsList, new int[]{R.id.title}, new int[]{R.id.txt});
    }

    /**
     * A plain row with no arrow and no extra tag.
     */
    private SettingItem buildItem(String subTitle, String content) {
        return this.buildAttrItem(subTitle, content, false).build();
    }

    private SettingItem.SettingItemBuilder buildAttrItem(String subTitle, String content, boolean showArrow) {
        return new SettingItem.SettingItemBuilder().withSubtitleArrow(subTitle, content, showArrow)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_gray));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delivery_preview_edit:
                sendToHost(109);
                break;
            case R.id.delivery_preview_add:
                sendToHost(101);
                break;
            case R.id.delivery_preview_done:
                // Confirm is refused with a toast while no goods are listed.
                if (productItems.isEmpty()) {
                    AppConfig.showToast(AppConfig.getString(R.string.error_valid_delivery));
                } else {
                    sendToHost(44);
                }
                break;
        }
    }

    @Override
    public void onModelChanged(int position, int tag, Object... extra) {
        // Tag 0 removes the line at position from both the shown list and the form. Tag 1 makes
        // that line the form's current goods and hands control to the host with 103.
        if (tag == 0) {
            OrderLine goods = productItems.remove(position);
            previewAdapter.notifyDataSetChanged();
            ImageLoader.loadListView(detailList, keyIds, valueIds);
            delivery.removeGoods(position);
        } else if (1 == tag) {
            delivery.setCurrentGoods(productItems.get(position));
            sendToHost(103);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the customer list's clicks are handled here.
        if (customerList == parent) {
            int item = customerRows.get(position).getExtra();
            switch (item) {
                case 1:
                    sendToHost(110);
                    break;
                case 2:
                    // The header row reuses cached choices if there are any, otherwise loads them,
                    // then opens the picker.
                    loadChoices(false);
                    break;
            }
        }
    }

    /**
     * With choices cached it goes straight to pickCustomer. Otherwise it requests them for the
     * form's company id and passes first to the callback.
     */
    private void loadChoices(boolean first) {
        if (choices.size() > 0) {
            pickCustomer(first);
        } else {
            TradeApiImpl.getInstance().loadSingleForm(DateTimeUtils.toLongOrZero(delivery.getCompanyId()), 14L, new PreviewLoadCallback(this, first));
        }
    }

    /**
     * With hasChoice true it takes the first option as the header without asking, so choices must
     * not be empty. Otherwise it lists every option as "code-name" in a dialog and checks the one
     * whose code equals the current header code. Example: codes A1 and B2 with header B2 check the
     * second row. The dialog is shown with a PreviewCallback bound to this fragment.
     */
    private void pickCustomer(boolean hasChoice) {
        if (hasChoice) {
            delivery.setHeaderInfo(choices.get(0));
            bindCustomerRows();
        } else {
            ChoiceDialog dialog = new ChoiceDialog(getActivity());
            dialog.setCancelable(true);
            List<SettingItem> rows = dialog.getItems();
            String maxId = delivery.getHeaderInfo() == null ? "" : delivery.getHeaderInfo().getCode();
            for (ErpInfo temp : choices) {
                rows.add(new SettingItem.SettingItemBuilder().withCheckedText(temp.getCode() + "-" + temp.getName(), temp.getCode().equals(maxId)).setExtra(0).build());
            }
            dialog.show(new PreviewCallback(this));
        }
    }
}
