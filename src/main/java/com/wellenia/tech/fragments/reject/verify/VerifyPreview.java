/*
 * Shows the reject form as a read-only preview in three lists (header fields, selected goods,
 * logistics details) and forwards edit, confirm and row actions to the host as numeric messages.
 * The first message carrying a form stores it and loads header choices for the form's company;
 * every message then rebuilds all three lists from that form. Choices are fetched once through the
 * trade API into the shared choices list, which PreviewLoadCallback fills and ChoiceSelectListener
 * reads, so later header picks reuse it. Goods row removal and opening go through onModelChanged,
 * which updates the adapter list and the form at the same index.
 */
package com.wellenia.tech.fragments.reject.verify;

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
 * Acts as its own click, list item and goods-adapter model listener, so all three wiring paths end
 * in this class.
 */
public class VerifyPreview extends MvpFrg implements View.OnClickListener,
        AdapterView.OnItemClickListener, UiCallbacks.ModelCallback {
    private final String tag = getClass().getSimpleName();

    private Button doneButton;
    private ListView detailList, customerList, logisticsList;
    private LinearLayout editLayout;
    private Button addButton;
    //订单基本信息View
    private List<SettingItem> customerItems;
    private MulAdapter customerAdapter;

    //订单物流相关信息
    private List<SettingItem> logisticsItems;
    private MulAdapter logisticsAdapter;

    //商品列表
    private GoodsPreviewAdapter goodsAdapter;
    private List<OrderLine> goodsList;

    /**
     * detailKeys and detailValues are parallel arrays of goods row view ids, passed together to
     * ImageLoader.loadListView after each goods refresh.
     */
    private int[] detailKeys = new int[]{
            R.id.preview_productCode_key, R.id.preview_productName_key, R.id.preview_productSpec_key,
            R.id.preview_productBatch_key, R.id.preview_productRemark_key};
    private int[] detailValues = new int[]{R.id.preview_productCode, R.id.preview_productName,
            R.id.preview_productSpec, R.id.preview_productBatch, R.id.preview_productRemark};

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_delivery_preview, null);

        doneButton = (Button) view.findViewById(R.id.delivery_preview_done);
        addButton = (Button) view.findViewById(R.id.delivery_preview_add);
        // The layout's add button is hidden and never wired, so this screen offers only edit and
        // confirm.
        addButton.setVisibility(View.GONE);
        doneButton.setText(AppConfig.getString(R.string.goods_select_reject_sign));
        customerList = (ListView) view.findViewById(R.id.delivery_preview_listview_customer);
        detailList = (ListView) view.findViewById(R.id.delivery_preview_listview_detail);
        logisticsList = (ListView) view.findViewById(R.id.delivery_preview_listview_logistics);
        editLayout = (LinearLayout) view.findViewById(R.id.delivery_preview_edit);

        goodsAdapter = new GoodsPreviewAdapter(getContext());
        goodsAdapter.setRejectType();
        // These lists are kept as fields; each refill clears and refills them in place and then
        // notifies the adapter they came from.
        goodsList = goodsAdapter.getItems();
        logisticsAdapter = new MulAdapter(getContext());
        logisticsAdapter.setBackgroundRes(R.color.white);
        logisticsItems = logisticsAdapter.getItems();
        customerAdapter = new MulAdapter(getContext());
        customerItems = customerAdapter.getItems();

        doneButton.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        customerList.setOnItemClickListener(this);
        // Goods row events come back to this class through onModelChanged.
        goodsAdapter.setListener(this);

        customerList.setAdapter(customerAdapter);
        detailList.setAdapter(goodsAdapter);
        logisticsList.setAdapter(logisticsAdapter);

        return view;
    }

    /**
     * Set from the first single-parameter message and not replaced afterwards; the fill methods
     * read it without a null check, so it must be set before they run.
     */
    OrderFormInfo rejectInfo;

    @Override
    public void onMessage(int type, Object... params) {
        super.onMessage(type, params);
        // Only the first message with exactly one parameter supplies the form, and loading with
        // true makes the first loaded choice the header.
        if (params.length == 1 && rejectInfo == null) {
            rejectInfo = (OrderFormInfo) params[0];
            loadChoices(true);
        }
        // Runs on every message, so each message redraws all lists from the form's current state.
        fillLogisticsInfo();
    }

    /**
     * 订单基本信息
     */
    void fillCustomerList() {
        List<SettingItem> items = new ArrayList<>();
        items.add(createItem(AppConfig.getString(R.string.goods_vender), rejectInfo.getPartyName()));
        items.add(createItem(AppConfig.getString(R.string.goods_receiveId), rejectInfo.getFormNo()));
        items.add(createItem(AppConfig.getString(R.string.goods_receive_date), rejectInfo.getReceiveDate()));
        // Each row's extra value is the key onItemClick switches on: 4, 2 and 1 lead to actions,
        // while 3 marks the date row, drawn without an arrow, which falls to the default and does
        // nothing.
        items.add(createItemBuilder(AppConfig.getString(R.string.goods_dealmethod),
                rejectInfo.getExtraInfo().getAllText(), true).setExtra(4).build());

        //填单人员信息
        if (rejectInfo.getHeaderInfo() != null) {
            // The header row appears only once a header entry is set, so before choices load the
            // list has one row fewer.
            items.add(createItemBuilder(AppConfig.getString(R.string.goods_single),
                    rejectInfo.getHeaderName(), true).setExtra(2).build());
        }
        //结算人员
        items.add(createItemBuilder(AppConfig.getString(R.string.goods_reject_person),
                rejectInfo.getSettlement().getEmployeeName(), true).setExtra(1).build());

        items.add(createItemBuilder(AppConfig.getString(R.string.goods_reject_date),
                rejectInfo.getCurrentDate(), false).setExtra(3).build());


        customerItems.clear();
        customerItems.addAll(items);
        customerAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(customerList, new int[]{R.id.title}, new int[]{R.id.txt});
    }

    /**
     * 物流信息
     */
    private void fillLogisticsInfo() {
        // Header rows are rebuilt first, so every call here also redraws the customer list.
        fillCustomerList();
        //商品列表
        goodsList.clear();
        // Goods rows are copied in order from the form's selected goods, which lets onModelChanged
        // use one index for both the adapter list and the form.
        goodsList.addAll(rejectInfo.getSelectedGoods());
        goodsAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(detailList, detailKeys, detailValues);

        //物流信息
        logisticsItems.clear();
        logisticsItems.add(createItem(AppConfig.getString(R.string.goods_logistic_way),
                rejectInfo.getLogistics().getLogisticsTypeText()));

        //物流方式
        switch (DateTimeUtils.toIntOrZero(rejectInfo.getLogistics().getLogisticsType())) {
            case 0:
            case 1:
            case 2:
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_addr_sendgoods),
                        rejectInfo.getAmountInfo().getAddress()));
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_logistic_company),
                        rejectInfo.getLogistics().getLogisticsName()));
                //物流单号
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_logistic_no),
                        rejectInfo.getLogistics().getVehicleNo()));
                //联系人
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_logistic_person),
                        rejectInfo.getLogistics().getDriverName()));
                //联系方式
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_logistic_mobile),
                        rejectInfo.getLogistics().getDriverPhone()));
                break;
            case 3:
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_addr_pickup),
                        rejectInfo.getAmountInfo().getAddress()));
                break;
            case 4:
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_addr_sendgoods),
                        rejectInfo.getAmountInfo().getAddress()));
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_logistic_person),
                        rejectInfo.getLogistics().getDriverName()));
                //联系方式
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_logistic_mobile),
                        rejectInfo.getLogistics().getDriverPhone()));
                break;
            default:
                break;
        }

        //备注信息
        logisticsItems.add(createItem(AppConfig.getString(R.string.goods_remark),
                rejectInfo.getRemark()));
        //附件信息
        logisticsItems.add(createItem(AppConfig.getString(R.string.goods_accessory),
                rejectInfo.joinAttachmentNames()));

        logisticsAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(logisticsList, new int[]{R.id.title}, new int[]{R.id.txt});
    }

    private SettingItem createItem(String title, String subtitle) {
        // Plain row without an arrow.
        return createItemBuilder(title, subtitle, false).build();
    }

    /**
     * Shared styling for every header and logistics row: black title, gray subtitle, and an arrow
     * only when requested.
     */
    private SettingItem.SettingItemBuilder createItemBuilder(String title, String subtitle, boolean arrow) {
        return new SettingItem.SettingItemBuilder()
                .withSubtitleArrow(title, subtitle, arrow)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_gray));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delivery_preview_edit:
                sendToHost(109);
                break;
            case R.id.delivery_preview_done:
                // Confirming is blocked with a toast while no goods remain; otherwise message 44
                // goes to the host.
                if (goodsList.isEmpty()) {
                    AppConfig.showToast(AppConfig.getString(R.string.error_valid_reject));
                    return;
                }
                sendToHost(44);
                break;
            default:
                break;
        }
    }

    @Override
    public void onModelChanged(int eventType, int actType, Object... values) {
        // eventType is the goods row position and actType the action: 0 removes the row, 1 opens
        // it, and any other value is ignored.
        if (actType == 0) {
            // The same index is removed from the adapter list and then passed to the form, relying
            // on the list having been filled from getSelectedGoods in order.
            OrderLine item = goodsList.remove(eventType);
            goodsAdapter.notifyDataSetChanged();
            ImageLoader.loadListView(detailList, detailKeys, detailValues);
            rejectInfo.removeGoods(eventType);
        } else if (1 == actType) {
            // The tapped goods line becomes the form's current goods before message 103 is sent to
            // the host.
            rejectInfo.setCurrentGoods(goodsList.get(eventType));
            sendToHost(103);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only header list rows are handled; the row's extra tag picks the action, and loading
        // choices with false opens the picker dialog.
        if (customerList == parent) {
            switch (customerItems.get(position).getExtra()) {
                case 1:
                    sendToHost(111);
                    break;
                case 2:
                    loadChoices(false);
                    break;
                case 4:
                    sendToHost(110);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Filled by PreviewLoadCallback and reused afterwards; ChoiceSelectListener indexes into it
     * with the position reported by the dialog.
     */
    List<ErpInfo> choices = new ArrayList<>();

    /**
     * 加载可选项，已加载过时直接使用
     */
    private void loadChoices(final boolean flag) {
        // A non-empty list skips the network call; if a load returns nothing, the list stays
        // empty, applyChoice is not called, and the next request loads again.
        if (choices.size() > 0) {
            applyChoice(flag);
        } else {
            // Requests choices for the form's company id parsed to a long, with the constant 17L
            // as the second argument.
            TradeApiImpl.getInstance().loadSingleForm(
                    DateTimeUtils.toLongOrZero(rejectInfo.getCompanyId()),
                    17L,
                    new PreviewLoadCallback(this, flag));
        }
    }

    /**
     * true silently makes the first choice the header; false opens a dialog listing each choice as
     * "code-name".
     */
    void applyChoice(boolean flag) {
        if (flag) {
            this.rejectInfo.setHeaderInfo(choices.get(0));
            fillCustomerList();
        } else {
            final ChoiceDialog dialog = new ChoiceDialog(getActivity());
            dialog.setCancelable(true);
            List<SettingItem> items = dialog.getItems();
            // Codes are compared with equals, so a row is checked only when its code text matches
            // the current header's code exactly.
            String code = rejectInfo.getHeaderInfo() == null ? "" : rejectInfo.getHeaderInfo().getCode();
            for (ErpInfo erp : choices) {
                items.add(new SettingItem.SettingItemBuilder()
                        .withCheckedText(erp.getCode() + "-" + erp.getName(), erp.getCode().equals(code))
                        .setExtra(0).build());
            }
            // ChoiceSelectListener uses the reported index directly into choices, so the dialog
            // rows must stay in the order they are added here.
            dialog.show(new ChoiceSelectListener(this));
        }
    }
}
