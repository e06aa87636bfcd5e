/*
 * Shows a read-only summary of a reject form before it is finished: header rows from the form, the
 * selected goods and the logistics rows. The host delivers the OrderFormInfo through onMessage.
 * Only the first one-element message sets rejectInfo and starts loading header choices, and every
 * message then runs refreshDetail. Taps on header rows and the edit area go to the host as codes.
 * Header choices are fetched through TradeApiImpl and kept in batches, and goods-adapter events
 * arrive in onModelChanged, which keeps the adapter list and the form's goods in step.
 */
package com.wellenia.tech.fragments.reject.store;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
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

public class StorePreview extends MvpFrg implements View.OnClickListener, AdapterView.OnItemClickListener, UiCallbacks.ModelCallback {

    private Button doneButton;
    private Button addButton;

    private ScrollView scrollView;

    private GoodsPreviewAdapter previewAdapter;
    private ListView customerListView;
    private MulAdapter customerAdapter;
    private List<SettingItem> customerItems;

    private ListView logisticsListView;
    private MulAdapter logisticsAdapter;
    private List<SettingItem> logisticsItems;

    private LinearLayout editLayout;

    private ListView detailListView;
    /**
     * The preview adapter's own list, refilled from rejectInfo.getSelectedGoods. onModelChanged
     * removes the same position here and in the form, so the two orders must match.
     */
    private List<OrderLine> rejectProducts;

    OrderFormInfo rejectInfo;

    /**
     * keyId and valueId are paired by index, five label ids and five value ids for the detail
     * rows.
     */
    private int[] keyId = new int[]{R.id.preview_productCode_key, R.id.preview_productName_key, R.id.preview_productSpec_key, R.id.preview_productBatch_key, R.id.preview_productRemark_key};
    private int[] valueId = new int[]{R.id.preview_productCode, R.id.preview_productName, R.id.preview_productSpec, R.id.preview_productBatch, R.id.preview_productRemark};
    /**
     * Header choices from loadSingleForm; once non-empty, loadBatches uses them without a new
     * request.
     */
    List<ErpInfo> batches = new ArrayList<>();
    private final String tag = getClass().getSimpleName();

    @Override
    protected View createView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_delivery_preview, null);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        doneButton = (Button) view.findViewById(R.id.delivery_preview_done);
        addButton = (Button) view.findViewById(R.id.delivery_preview_add);
        // The layout's add button is hidden, and its done button gets the reject label.
        addButton.setVisibility(View.GONE);
        doneButton.setText(AppConfig.getString(R.string.goods_select_reject_sign));

        customerListView = (ListView) view.findViewById(R.id.delivery_preview_listview_customer);
        detailListView = (ListView) view.findViewById(R.id.delivery_preview_listview_detail);
        logisticsListView = (ListView) view.findViewById(R.id.delivery_preview_listview_logistics);
        editLayout = (LinearLayout) view.findViewById(R.id.delivery_preview_edit);

        previewAdapter = new GoodsPreviewAdapter(getContext());
        previewAdapter.setRejectStoreType();
        rejectProducts = previewAdapter.getItems();

        logisticsAdapter = new MulAdapter(getContext());
        logisticsItems = logisticsAdapter.getItems();
        customerAdapter = new MulAdapter(getContext());
        customerItems = customerAdapter.getItems();
        doneButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        // Goods-row events from the adapter come back through onModelChanged.
        previewAdapter.setListener(this);
        customerListView.setAdapter(customerAdapter);
        detailListView.setAdapter(previewAdapter);
        logisticsListView.setAdapter(logisticsAdapter);
        // Only the header list takes item clicks.
        customerListView.setOnItemClickListener(this);
        return view;
    }


    /**
     * rejectInfo is set only once; later messages keep the first form even if they carry one.
     * refreshDetail assumes rejectInfo is already set.
     */
    @Override
    public void onMessage(int what, Object... msg) {
        super.onMessage(what, msg);
        if (msg.length == 1 && rejectInfo == null) {
            rejectInfo = (OrderFormInfo) msg[0];
            // auto is true here, so once choices are available the first one becomes the header
            // without a dialog.
            loadBatches(true);
        }
        refreshDetail();
    }

    /**
     * In source mode 1, vendor, currency and tax come from the form's own fields, and the
     * form-number and receive-date rows are added. Other modes read them from getInfoSet. Rows
     * tagged 1, 2 and 4 carry arrows and are handled in onItemClick; row 3 has no arrow.
     */
    private void bindCustomerList() {
        int sourceMode = rejectInfo.getSourceMode();
        String vendorName, currencyName, taxName;
        if (1 == sourceMode) {
            vendorName = rejectInfo.getPartyName();
            currencyName = rejectInfo.getCurrency();
            taxName = rejectInfo.getTaxName();
        } else {
            vendorName = rejectInfo.getInfoSet().getVendor().getName();
            currencyName = rejectInfo.getInfoSet().getCurrency().getCurrencyName();
            taxName = rejectInfo.getInfoSet().getTax().getTaxName();
        }

        List<SettingItem> items = new ArrayList<>();
        items.add(createItem(AppConfig.getString(R.string.goods_vender), vendorName));

        if (1 == sourceMode) {
            items.add(createItem(AppConfig.getString(R.string.goods_receiveId), rejectInfo.getFormNo()));
            items.add(createItem(AppConfig.getString(R.string.goods_receive_date), rejectInfo.getReceiveDate()));
        }

        items.add(createItem(AppConfig.getString(R.string.goods_currency), currencyName));
        items.add(createItem(AppConfig.getString(R.string.goods_tax), taxName));
        items.add(createItemBuilder(AppConfig.getString(R.string.goods_dealmethod), rejectInfo.getExtraInfo().getRejectAndCutText(), true)
                .setExtra(4).build());

        // The header row appears only once a header is set, for example after loadBatches picks
        // the first choice.
        if (rejectInfo.getHeaderInfo() != null)
            items.add(createItemBuilder(AppConfig.getString(R.string.goods_single), rejectInfo.getHeaderName(), true).setExtra(2).build());

        items.add(createItemBuilder(AppConfig.getString(R.string.goods_reject_person), rejectInfo.getSettlement().getEmployeeName(), true).setExtra(1).build());
        items.add(createItemBuilder(AppConfig.getString(R.string.goods_reject_date), rejectInfo.getCurrentDate(), false).setExtra(3).build());

        customerItems.clear();
        customerItems.addAll(items);
        customerAdapter.notifyDataSetChanged();

        ImageLoader.loadListView(customerListView, new int[]{R.id.title}, new int[]{R.id.txt});
    }

    /**
     * Rebuilds all three lists from rejectInfo: header rows, goods from getSelectedGoods, and
     * logistics rows. It then scrolls back to the top.
     */
    void refreshDetail() {
        int sourceMode = rejectInfo.getSourceMode();
        bindCustomerList();
        rejectProducts.clear();
        rejectProducts.addAll(rejectInfo.getSelectedGoods());
        previewAdapter.notifyDataSetChanged();
        Logger.debug("xx", JsonUtils.toJson(rejectInfo.getSelectedGoods()));
        ImageLoader.loadListView(detailListView, keyId, valueId);

        logisticsItems.clear();
        // The trade-condition row exists only in source mode 2.
        if (2 == sourceMode) {
            logisticsItems.add(createItem(AppConfig.getString(R.string.goods_trade_condition), rejectInfo.getCondition().getConditionName()));
        }
        logisticsItems.add(createItem(AppConfig.getString(R.string.goods_logistic_way), rejectInfo.getLogistics().getLogisticsTypeText()));
        // Logistics type as an int: 0 to 2 add address, company, vehicle, driver and phone; 3 adds
        // only a pickup address; 4 adds address, driver and phone. Any other value gets just the
        // common rows.
        switch (DateTimeUtils.toIntOrZero(rejectInfo.getLogistics().getLogisticsType())) {
            case 0:
            case 1:
            case 2:
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_addr_sendgoods), rejectInfo.getAmountInfo().getAddress()));
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_logistic_company), rejectInfo.getLogistics().getLogisticsName()));
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_logistic_no), rejectInfo.getLogistics().getVehicleNo()));
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_logistic_person), rejectInfo.getLogistics().getDriverName()));
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_logistic_mobile), rejectInfo.getLogistics().getDriverPhone()));
                break;
            case 3:
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_addr_pickup), rejectInfo.getAmountInfo().getAddress()));
                break;
            case 4:
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_addr_sendgoods), rejectInfo.getAmountInfo().getAddress()));
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_logistic_person), rejectInfo.getLogistics().getDriverName()));
                logisticsItems.add(createItem(AppConfig.getString(R.string.goods_logistic_mobile), rejectInfo.getLogistics().getDriverPhone()));
            default:
                break;
        }
        // Remark and attachment rows close the list for every logistics type.
        logisticsItems.add(createItem(AppConfig.getString(R.string.goods_remark), rejectInfo.getRemark()));
        logisticsItems.add(createItem(AppConfig.getString(R.string.goods_accessory), rejectInfo.joinAttachmentNames()));
        logisticsAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(logisticsListView, new int[]{R.id.title}, new int[]{R.id.txt});
        scrollView.scrollTo(0, 0);
    }

    /**
     * Plain row without an arrow.
     */
    private SettingItem createItem(String title, String content) {
        return createItemBuilder(title, content, false).build();
    }

    /**
     * Returns the builder so callers can add an extra tag before build; black title, gray content.
     */
    private SettingItem.SettingItemBuilder createItemBuilder(String title, String content, boolean arrowVisible) {
        return new SettingItem.SettingItemBuilder()
                .withSubtitleArrow(title, content, arrowVisible)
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
                // Finishing needs at least one goods line; otherwise a toast shows and nothing is
                // sent.
                if (rejectProducts.isEmpty()) {
                    AppConfig.showToast(AppConfig.getString(R.string.error_valid_reject));
                } else {
                    sendToHost(44);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only header rows react. Tag 2 opens the header chooser through loadBatches(false), while
        // tags 1 and 4 go to the host; other tags do nothing.
        if (customerListView == parent) {
            int extra = customerItems.get(position).getExtra();
            switch (extra) {
                case 1:
                    sendToHost(111);
                    break;
                case 2:
                    loadBatches(false);
                    break;
                case 4:
                    sendToHost(110);
                    break;
            }
        }
    }

    /**
     * Uses the cached choices when present. Otherwise it requests them for the form's company with
     * the constant 17, and StorePreviewLoadCallback carries on with the same auto flag.
     */
    void loadBatches(boolean auto) {
        if (batches.size() > 0) {
            showBatchPicker(auto);
        } else {
            TradeApiImpl.getInstance().loadSingleForm(DateTimeUtils.toLongOrZero(rejectInfo.getCompanyId()),
                    17L, new StorePreviewLoadCallback(this, auto));
        }
    }

    /**
     * loadBatches calls this only with a non-empty cache. With auto set, the first choice becomes
     * the header and the header rows are rebound. Otherwise a dialog lists code-name pairs with
     * the current header's code checked, e.g. code "A1" named "Main" shows "A1-Main".
     */
    private void showBatchPicker(boolean auto) {
        if (auto) {
            rejectInfo.setHeaderInfo(batches.get(0));
            bindCustomerList();
        } else {
            ChoiceDialog dialog = new ChoiceDialog(getActivity());
            dialog.setCancelable(true);
            List<SettingItem> items = dialog.getItems();
            String selected = rejectInfo.getHeaderInfo() == null ? "" : rejectInfo.getHeaderInfo().getCode();
            for (ErpInfo contact : batches) {
                items.add(new SettingItem.SettingItemBuilder().withCheckedText(contact.getCode() + "-" + contact.getName(), contact.getCode().equals(selected)).setExtra(0).build());
            }
            dialog.show(new StorePreviewSelectCallback(this));
        }
    }

    /**
     * Type 0 deletes the line at pos from the preview and from the form. Type 1 also removes it
     * from both, but first makes it the form's current goods, then sends code 102 to the host.
     * Both rely on the adapter and form positions matching.
     */
    @Override
    public void onModelChanged(int pos, int type, Object... msg) {
        if (type == 0) {
            int i = pos;
            rejectProducts.remove(i);
            previewAdapter.notifyDataSetChanged();
            ImageLoader.loadListView(detailListView, keyId, valueId);
            if (1 == rejectInfo.getSourceMode()) {
                rejectInfo.removeGoods(i);
            } else {
                rejectInfo.removeGoods(i);
            }
        } else if (1 == type) {
            OrderLine removed = rejectProducts.remove(pos);
            rejectInfo.setCurrentGoods(removed);
            rejectInfo.removeGoods(pos);
            sendToHost(102);
        }
    }

}
