/*
 * Edits the logistics part of an order form as a list of setting rows, built from the
 * OrderFormInfo that arrives through onMessage. Tapping a row opens a choice dialog, or sends a
 * code to the host for remark and attachment rows. Trade conditions and address lists are fetched
 * through TradeApiImpl, kept in package-visible fields and reused on later taps. Separate callback
 * and listener classes in this package fill those fields, write the pick back into order and call
 * requestRebuild. rebuildItems is the one place that turns order state into rows, with a layout
 * set by the order mode and the logistics type.
 */
package com.wellenia.tech.fragments.comm;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.api.TradeApiImpl;
import com.wellenia.tech.interactor.widgets.dialog.ChoiceDialog;
import com.wellenia.tech.models.info.AddressInfo;
import com.wellenia.tech.models.info.ConditionInfo;
import com.wellenia.tech.models.info.LogisticsInfo;
import com.wellenia.tech.models.info.OrderFormInfo;
import com.wellenia.tech.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Logistics extends MvpFrg implements View.OnClickListener, AdapterView.OnItemClickListener, UiCallbacks.ModelCallback {
    private Button nextButton;
    private ScrollView scrollView;
    private ListView listView;
    /**
     * The adapter's own backing list, taken in createView; rebuildItems replaces its contents in
     * place and keeps the reference.
     */
    private List<SettingItem> items;
    private MulAdapter adapter;

    /**
     * Built on the first tap of the type row from the picked-up flag at that moment, then reused;
     * each opening of the dialog rewrites its items' checked states.
     */
    private List<SettingItem> logisticsTypes;

    /**
     * Set by onMessage; rows, pickers and the listener classes all read and write this same
     * object, so it must be set before any row tap.
     */
    OrderFormInfo order;

    /**
     * Null until a callback stores a loaded list, after which the pick methods show it without
     * another request; the failure callbacks here leave the field null, so a later tap requests
     * again.
     */
    List<ConditionInfo> trades;
    List<LogisticsInfo> companies;
    List<AddressInfo> pickupAddresses;
    List<AddressInfo> vendorAddresses;
    List<AddressInfo> sendAddresses;

    // Lets the separate listener classes rebuild the item list.
    static void requestRebuild(Logistics logistics) {
        logistics.rebuildItems();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_delivery_logistics, null);

        nextButton = (Button) view.findViewById(R.id.logistics_next);
        listView = (ListView) view.findViewById(R.id.logistics_listview);
        scrollView = (ScrollView) view.findViewById(R.id.logistics_scrollView);
        nextButton.setOnClickListener(this);

        adapter = new MulAdapter(getContext());
        adapter.setActionListener(this);
        // Since items aliases the adapter's list, changes made to it show only after
        // notifyDataSetChanged.
        items = adapter.getItems();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Touches on the scroll view hide the soft keyboard that the editable rows may have
        // opened.
        scrollView.setOnTouchListener(new KeyboardHideTouchListener(this));
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.logistics_next:
                // Only the next button is wired to this handler; it hands code 905 to the host,
                // with the order already edited in place.
                sendToHost(905);
                break;
        }
    }

    @Override
    public void onMessage(int type, Object... args) {
        super.onMessage(type, args);
        // Only a single-argument message replaces order. A message with any other argument count
        // rebuilds rows for the order already held, and does nothing while no order has arrived.
        if (1 == args.length) {
            order = (OrderFormInfo) args[0];
            if (null == order.getLogistics()) {
                // An order without a logistics block gets defaults first, because rebuildItems and
                // the row handlers call getLogistics() without a null check.
                order.initDefaults();
            }
        }
        if (null != order) {
            rebuildItems();
        }
    }

    @Override
    public void onModelChanged(int itemId, int changedId, Object... args) {
        // args[0] is turned into text by string concatenation, so any object type is accepted; the
        // trimmed text is what gets stored.
        String text = DateTimeUtils.emptyIfNull("" + args[0]).trim();
        // changedId is the extra given to the editable rows in rebuildItems: 10 for vehicle
        // number, 11 for driver name and 12 for driver phone. Any other id is ignored.
        switch (changedId) {
            case 10:
                order.getLogistics().setVehicleNo(text);
                break;
            case 11:
                order.getLogistics().setDriverName(text);
                break;
            case 12:
                order.getLogistics().setDriverPhone(text);
                break;
            default:
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch uses the row's extra code, not its position, because the rows present depend on
        // mode and logistics type. In a non-purchase order, for example, row 0 is the logistics
        // type row with extra 2.
        switch (items.get(position).getExtra()) {
            case 1: // 交易条件
                pickTradeCondition();
                break;

            case 2: // 物流方式
                pickLogisticsType();
                break;

            case 3: // 备注
                sendToHost(105);
                break;

            case 4: // 附件
                sendToHost(106);
                break;

            case 5: // 物流公司
                pickLogisticsCompany();
                break;

            case 20: // 发货地址
                // The picked-up flag chooses the list offered: send addresses when set, vendor
                // addresses otherwise.
                if (order.getLogistics().isPickedUp()) {
                    pickSendAddress();
                } else {
                    pickVendorAddress();
                }
                break;

            case 30: // 提货地址
                if (order.getLogistics().isPickedUp()) {
                    // The two flags passed are each other's opposite. Once pickupAddresses is
                    // cached it is shown without a new request, whatever flags the first load
                    // used.
                    loadPickupAddresses(true, false);
                } else {
                    loadPickupAddresses(false, true);
                }
                break;

            case 40:
                if (order.getLogistics().isPickedUp()) {
                    pickSendAddress();
                } else {
                    pickVendorAddress();
                }
                break;
        }
    }

    private void rebuildItems() {
        List<SettingItem> edit = new ArrayList<>();
        // Mode 1 is the only case that adds the trade condition row, and it goes at the top.
        boolean isPurchase = 1 == order.getMode();
        if (isPurchase) {
            String trade = order.getCondition().getConditionName();
            edit.add(buildItem(AppConfig.getString(R.string.goods_trade_condition), trade, AppConfig.getString(R.string.goods_input_trade))
                    .setExtra(1).build());
        }
        edit.add(buildItem(AppConfig.getString(R.string.goods_logistic_way), order.getLogistics().getLogisticsTypeText(),
                AppConfig.getString(R.string.goods_input_logistics_way)).setExtra(2).build());

        // The stored type text picks the middle rows. For "3" that gives 3 and a single pickup
        // address row (extra 30). Types 0, 1 and 2 share the full layout of address, company,
        // vehicle, driver and phone rows. Type 4 gets address, driver and phone. Any other value
        // gets no middle rows.
        int logisticsType = DateTimeUtils.toIntOrZero(order.getLogistics().getLogisticsType());
        switch (logisticsType) {
            case 2:
            case 1:
            case 0:
                // Every address row shows order.getAmountInfo(), which the address pickers and
                // LogisticsTypeListener replace before asking for a rebuild.
                edit.add(buildItem(AppConfig.getString(R.string.goods_addr_sendgoods), order.getAmountInfo().getFullAddress(),
                        AppConfig.getString(R.string.goods_input_addr)).setExtra(20).build());
                edit.add(buildItem(AppConfig.getString(R.string.goods_logistic_company), order.getLogistics().getLogisticsName(),
                        AppConfig.getString(R.string.goods_input_logistics_company)).setExtra(5).build());
                // The four-argument buildItem makes editable rows; their extras 10 to 12 come back
                // as changedId in onModelChanged.
                edit.add(buildItem(AppConfig.getString(R.string.goods_logistic_no), order.getLogistics().getVehicleNo(),
                        AppConfig.getString(R.string.goods_input_logistics_no), false).setExtra(10).build());
                edit.add(buildItem(AppConfig.getString(R.string.goods_logistic_person), order.getLogistics().getDriverName(),
                        AppConfig.getString(R.string.goods_input_contact_person), false).setExtra(11).build());
                // Passing true switches the phone row to numeric input.
                edit.add(buildItem(AppConfig.getString(R.string.goods_logistic_mobile), order.getLogistics().getDriverPhone(),
                        AppConfig.getString(R.string.goods_input_contact_way), true).setExtra(12).build());
                break;

            case 3:
                edit.add(buildItem(AppConfig.getString(R.string.goods_addr_pickup), order.getAmountInfo().getFullAddress(),
                        AppConfig.getString(R.string.goods_input_addr)).setExtra(30).build());
                break;

            case 4:
                edit.add(buildItem(AppConfig.getString(R.string.goods_addr_sendgoods), order.getAmountInfo().getFullAddress(),
                        AppConfig.getString(R.string.goods_input_addr)).setExtra(40).build());
                edit.add(buildItem(AppConfig.getString(R.string.goods_logistic_person), order.getLogistics().getDriverName(),
                        AppConfig.getString(R.string.goods_input_contact_person), false).setExtra(11).build());
                edit.add(buildItem(AppConfig.getString(R.string.goods_logistic_mobile), order.getLogistics().getDriverPhone(),
                        AppConfig.getString(R.string.goods_input_contact_way), true).setExtra(12).build());
                break;
        }

        // Remark and attachment rows end the list in every layout, and taps on them go to the host
        // as codes 105 and 106.
        edit.add(buildItem(AppConfig.getString(R.string.goods_remark), order.getRemark(),
                AppConfig.getString(R.string.goods_input_remark)).setExtra(3).build());
        edit.add(buildItem(AppConfig.getString(R.string.goods_accessory), order.joinAttachmentNames(),
                AppConfig.getString(R.string.goods_input_accessory)).setExtra(4).build());

        // The new rows are built in a separate list first, then swapped into the adapter's list in
        // one step before notifying.
        items.clear();
        items.addAll(edit);
        adapter.notifyDataSetChanged();

        ImageLoader.loadListView(listView, null, null);
    }

    private void pickSendAddress() {
        if (null != sendAddresses) {
            showSendAddressDialog();
        } else {
            // The sendToHost(0) sent here is matched by sendToHost(-1) in both outcomes of
            // SendAddressListCallback.
            sendToHost(0);
            // The result arrives in SendAddressListCallback, which caches it and calls
            // showSendAddressDialog.
            TradeApiImpl.getInstance().loadTakeListByVendor(order.getCompanyId(), order.getVendorId(),
                    new SendAddressListCallback(this));
        }
    }

    /**
     * Reached both from a tap and from the load callback. An empty list shows a toast instead of
     * an empty dialog, and an entry is checked when its address id equals the order's current
     * address id.
     */
    final void showSendAddressDialog() {
        if (sendAddresses.isEmpty()) {
            AppConfig.showToast(AppConfig.getString(R.string.error_empty_addr));
            return;
        }

        ChoiceDialog dialog = new ChoiceDialog(getActivity());
        dialog.setCancelable(true);
        List<SettingItem> items = dialog.getItems();

        for (AddressInfo address : sendAddresses) {
            boolean selected = order.getAmountInfo().getAddressId().equals(address.getAddressId());
            SettingItem item = new SettingItem.SettingItemBuilder()
                    .withCheckedText(address.getFullAddress(), selected).build();
            // SendAddressSelectListener reads sendAddresses.get(itemId), which relies on rows
            // being added here in list order.
            items.add(item);
        }
        dialog.show(new SendAddressSelectListener(this));
    }

    private void pickVendorAddress() {
        if (null != vendorAddresses) {
            showVendorAddressDialog();
        } else {
            sendToHost(0);
            // The request uses the order's company and vendor ids; VendorAddressListCallback
            // caches the result and calls showVendorAddressDialog.
            TradeApiImpl.getInstance().loadDeliverListByCustomer(order.getCompanyId(), order.getVendorId(),
                    new VendorAddressListCallback(this));
        }
    }

    final void showVendorAddressDialog() {
        if (vendorAddresses.isEmpty()) {
            AppConfig.showToast(AppConfig.getString(R.string.error_empty_addr));
            return;
        }

        ChoiceDialog dialog = new ChoiceDialog(getActivity());
        dialog.setCancelable(true);
        List<SettingItem> items = dialog.getItems();

        for (AddressInfo address : vendorAddresses) {
            boolean selected = order.getAmountInfo().getAddressId().equals(address.getAddressId());
            SettingItem item = new SettingItem.SettingItemBuilder()
                    .withCheckedText(address.getFullAddress(), selected).build();
            items.add(item);
        }
        // The pick from this dialog is handled by LogisticsItemListener.
        dialog.show(new LogisticsItemListener(this));
    }

    private void loadPickupAddresses(boolean isSelf, boolean isVendor) {
        if (null != pickupAddresses) {
            showPickupAddressDialog();
        } else {
            sendToHost(0);
            // The company id and both flags go to the request, whose result is handed to
            // LogisticsListCallback.
            TradeApiImpl.getInstance().loadAddresses(order.getCompanyId(), isSelf, isVendor,
                    new LogisticsListCallback(this));
        }
    }

    final void showPickupAddressDialog() {
        if (pickupAddresses.isEmpty()) {
            AppConfig.showToast(AppConfig.getString(R.string.error_empty_addr));
            return;
        }
        ChoiceDialog dialog = new ChoiceDialog(getActivity());
        dialog.setCancelable(true);
        List<SettingItem> items = dialog.getItems();

        for (AddressInfo address : pickupAddresses) {
            boolean selected = order.getAmountInfo().getAddressId().equals(address.getAddressId());
            SettingItem item = new SettingItem.SettingItemBuilder()
                    .withCheckedText(address.getFullAddress(), selected).build();
            items.add(item);
        }
        // The pick from the pickup dialog is handled by LogisticsOtherItemListener.
        dialog.show(new LogisticsOtherItemListener(this));
    }

    /* 物流公司 */
    private void pickLogisticsCompany() {
        if (null != companies) {
            showLogisticsCompanyDialog();
        } else {
            sendToHost(0);
            // loadLogistics takes no order ids, so the company list is the same for any order.
            TradeApiImpl.getInstance().loadLogistics(
                    new LogisticsSecondListCallback(this));
        }
    }

    /**
     * Unlike the address and trade dialogs, this one has no empty-list check, so an empty
     * companies list opens a dialog with no rows.
     */
    final void showLogisticsCompanyDialog() {
        ChoiceDialog dialog = new ChoiceDialog(getActivity());
        dialog.setCancelable(true);
        List<SettingItem> items = dialog.getItems();

        for (LogisticsInfo info : companies) {
            // The current company is matched by logistics code, not by name.
            boolean selected = order.getLogistics().getLogisticsCode().equals(info.getLogisticsCode());
            SettingItem item = new SettingItem.SettingItemBuilder()
                    .withCheckedText(info.getLogisticsName(), selected).build();
            items.add(item);
        }
        dialog.show(new LogisticsSecondItemListener(this));
    }

    /* 物流类型 */
    private void pickLogisticsType() {
        if (null != logisticsTypes) {
            showLogisticsTypeDialog();
        } else {
            List<SettingItem> list = new ArrayList<>();
            // Items start unchecked; showLogisticsTypeDialog sets their checked flags from the
            // current type each time it opens.
            final boolean CHECKED = false;

            String normalText = AppConfig.getString(R.string.logistics_normal);
            SettingItem item = new SettingItem.SettingItemBuilder()
                    .withCheckedText(normalText, CHECKED).setExtra(1).build();
            list.add(item);

            String expressText = AppConfig.getString(R.string.logistics_express);
            item = new SettingItem.SettingItemBuilder()
                    .withCheckedText(expressText, CHECKED).setExtra(2).build();
            list.add(item);

            // The picked-up flag changes only the labels of types 3 and 4, never their extras.
            if (order.getLogistics().isPickedUp()) {
                String pickupText = AppConfig.getString(R.string.logistics_vendor_pickup);
                item = new SettingItem.SettingItemBuilder()
                        .withCheckedText(pickupText, CHECKED).setExtra(3).build();
                list.add(item);

                String sendText = AppConfig.getString(R.string.logistics_customer_send);
                item = new SettingItem.SettingItemBuilder()
                        .withCheckedText(sendText, CHECKED).setExtra(4).build();
                list.add(item);
            } else {
                String pickupText = AppConfig.getString(R.string.logistics_pickup);
                item = new SettingItem.SettingItemBuilder()
                        .withCheckedText(pickupText, CHECKED).setExtra(3).build();
                list.add(item);

                String sendText = AppConfig.getString(R.string.logistics_vendor_send);
                item = new SettingItem.SettingItemBuilder()
                        .withCheckedText(sendText, CHECKED).setExtra(4).build();
                list.add(item);
            }
            logisticsTypes = list;
            showLogisticsTypeDialog();
        }
    }

    private void showLogisticsTypeDialog() {
        ChoiceDialog dialog = new ChoiceDialog(getActivity());
        dialog.setCancelable(true);
        List<SettingItem> items = dialog.getItems();
        final LogisticsInfo logistics = order.getLogistics();

        for (SettingItem item : logisticsTypes) {
            // The extra is compared as text with the stored type, the same "" + number form
            // LogisticsTypeListener stores. With stored type "2", only the item with extra 2 is
            // checked.
            boolean selected = ("" + item.getExtra()).equals(logistics.getLogisticsType());
            item.setChecked(selected);
        }
        // The same cached SettingItem objects are handed to every new dialog.
        items.addAll(logisticsTypes);

        // The order's LogisticsInfo is passed so the listener compares and updates the type on
        // that same object.
        dialog.show(new LogisticsTypeListener(this, logistics));
    }

    /* 交易条件 */
    private void pickTradeCondition() {
        if (null != trades) {
            showTradeDialog();
        } else {
            sendToHost(0);
            boolean isPickUp = order.getLogistics().isPickedUp();
            // The picked-up flag at the time of the first load goes into the request, and the
            // result is cached in trades for later taps.
            TradeApiImpl.getInstance().loadConditions(order.getCompanyId(), isPickUp, new TradeListCallback(this));
        }
    }

    final void showTradeDialog() {
        if (trades.isEmpty()) {
            AppConfig.showToast(AppConfig.getString(R.string.error_empty_trade));
            return;
        }
        ChoiceDialog dialog = new ChoiceDialog(getActivity());
        dialog.setCancelable(true);
        List<SettingItem> items = dialog.getItems();

        for (ConditionInfo info : trades) {
            // The current condition is matched by code against order.getCondition().
            boolean selected = order.getCondition().getConditionCode().equals(info.getConditionCode());
            SettingItem item = new SettingItem.SettingItemBuilder()
                    .withCheckedText(info.getConditionName(), selected).build();
            items.add(item);
        }
        dialog.show(new TradeSelectListener(this));
    }

    /**
     * Editable row; phone true limits input to numbers.
     */
    private SettingItem.SettingItemBuilder buildItem(String title, String text, String hint, boolean phone) {
        SettingItem.SettingItemBuilder builder = new SettingItem.SettingItemBuilder()
                .withEditText(title, text, hint)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_gray_dark))
                .setHintColor(AppConfig.getColor(R.color.font_gray_lighter))
                .setIconPath("id:2130903084");

        if (phone) {
            builder.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        return builder;
    }

    /**
     * Read-only row with an arrow; its value is changed by the tap handling in onItemClick rather
     * than by typing.
     */
    private SettingItem.SettingItemBuilder buildItem(String title, String text, String hint) {
        return new SettingItem.SettingItemBuilder()
                .withDisabledEditText(title, text, hint)
                .setTextColor(AppConfig.getColor(R.color.font_black))
                .setSubtitleColor(AppConfig.getColor(R.color.font_gray_dark))
                .setHintColor(AppConfig.getColor(R.color.font_gray_lighter))
                .setIconPath("id:2130903084")
                .setArrowVisible(true);
    }
}
