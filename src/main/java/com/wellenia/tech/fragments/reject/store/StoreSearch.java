/*
 * Lets the user set up where a reject form's goods come from. With source mode 1, a search field
 * appears and the form's own vendor, currency, tax, pay way and condition values are shown
 * read-only; in mode 2 those settings appear as tappable rows that open choice dialogs. onMessage
 * receives the form or a search string, and refreshSettings rebuilds the rows and the next button
 * from the form. Each choose method loads its lookup list once through TradeApiImpl and caches it
 * in a field, then shows a dialog whose listener writes the choice into rejectSettings and calls
 * refreshSettings again.
 */
package com.wellenia.tech.fragments.reject.store;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.api.TradeApiImpl;
import com.wellenia.tech.interactor.widgets.dialog.ChoiceDialog;
import com.wellenia.tech.models.info.ConditionInfo;
import com.wellenia.tech.models.info.CurrencyInfo;
import com.wellenia.tech.models.info.InfoSet;
import com.wellenia.tech.models.info.OrderFormInfo;
import com.wellenia.tech.models.info.PayWayInfo;
import com.wellenia.tech.models.info.TaxInfo;
import com.wellenia.tech.models.info.VendorInfo;
import com.wellenia.tech.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StoreSearch extends MvpFrg implements View.OnClickListener, AdapterView.OnItemClickListener {


    public final String tag = getClass().getSimpleName();
    EditText searchInput;
    Button nextButton;
    TextView wayText;
    private String userId = "";
    private ListView vendorList;
    private LinearLayout originalLayout;
    private LinearLayout inputLayout;
    private MulAdapter adapter;
    private List<SettingItem> items;
    /**
     * Lookup caches filled by the load callbacks; null means not loaded yet, and a choose method
     * requests its list only while the field is null.
     */
    List<VendorInfo> vendors;
    List<CurrencyInfo> currencies;
    List<TaxInfo> taxes;
    List<PayWayInfo> paywayes;
    List<ConditionInfo> tradeConditions;
    /**
     * Built once by chooseOriginal and reused; its check marks are reset from the source mode each
     * time it is shown.
     */
    List<SettingItem> originalChoices;

    /**
     * Set by onMessage; refreshSettings, createRow, updateNextButton and onItemClick all read it,
     * so a form message must arrive before any of them run.
     */
    OrderFormInfo rejectInfo;
    InfoSet rejectSettings;

    @Override
    protected View createView(LayoutInflater inflater) {
        // The company id read here is passed to every lookup request.
        userId = new UserManager().getCurrentUser().getCompanyId();
        View view = inflater.inflate(R.layout.fragment_store_search, null);
        nextButton = (Button) view.findViewById(R.id.store_next);
        vendorList = (ListView) view.findViewById(R.id.store_vendor_listview);
        originalLayout = (LinearLayout) view.findViewById(R.id.store_original);
        wayText = (TextView) view.findViewById(R.id.store_way);
        inputLayout = (LinearLayout) view.findViewById(R.id.store_input_layout);
        searchInput = (EditText) view.findViewById(R.id.input);

        originalLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        adapter = new MulAdapter(getContext());
        items = adapter.getItems();
        vendorList.setAdapter(adapter);
        vendorList.setOnItemClickListener(this);
        // refreshSettings decides when the list becomes visible.
        vendorList.setVisibility(View.GONE);

        searchInput.setOnEditorActionListener(new StoreSearchEditorListener(this));

        // The next button starts disabled, with the same image that updateNextButton uses for the
        // disabled state.
        nextButton.setClickable(false);
        ImageLoader.loadImage(nextButton, "drawable:2130837585");
        return view;
    }

    @Override
    public void onMessage(int type, Object... objects) {
        super.onMessage(type, objects);
        // A String is search text: it is placed in the input with the cursor at the end and
        // forwarded to the host under code 11, without rebuilding the rows.
        if (1 == objects.length) {
            if (objects[0] instanceof String) {
                String input = "" + objects[0];
                searchInput.setText(input);
                searchInput.setSelection(searchInput.length());
                sendToHost(11, input);
                return;
            }
            // Unlike StoreProduct, every form message replaces the stored form and its settings.
            rejectInfo = (OrderFormInfo) objects[0];
            rejectSettings = rejectInfo.getInfoSet();
        }
        refreshSettings();
    }

    void refreshSettings() {
        String vendor;
        String currency;
        String tax;
        String tradeCondition;
        String payWay;
        // Mode 1 takes the displayed values from the form itself; any other mode takes them from
        // rejectSettings.
        int mode = rejectInfo.getSourceMode();
        if (1 == mode) {
            inputLayout.setVisibility(View.VISIBLE);
            // Without a form number there is nothing to show yet: the list is hidden, next is
            // disabled, and the old rows stay in the adapter.
            if (TextUtils.isEmpty(rejectInfo.getFormNo())) {
                vendorList.setVisibility(View.GONE);
                nextButton.setClickable(false);
                ImageLoader.loadImage(nextButton, "drawable:2130837585");
                return;
            }
            vendorList.setVisibility(View.VISIBLE);
            vendor = rejectInfo.getPartyName();
            currency = rejectInfo.getCurrency();
            tax = rejectInfo.getTaxName();
            tradeCondition = rejectInfo.getCondition().getConditionName();
            payWay = rejectInfo.getPayWayName();
        } else {
            inputLayout.setVisibility(View.GONE);
            vendorList.setVisibility(View.VISIBLE);

            vendor = rejectSettings.getVendor().getName();
            currency = rejectSettings.getCurrency().getCurrencyName();
            tax = rejectSettings.getTax().getTaxName();
            tradeCondition = rejectSettings.getCondition().getConditionName();
            payWay = rejectSettings.getPayWay().getPayWayName();
        }

        // Each row carries an extra tag from 1 to 5 that onItemClick uses to pick the matching
        // chooser, so the row order does not matter.
        List<SettingItem> list = new ArrayList<>();
        list.add(createRow(AppConfig.getString(R.string.goods_vender), vendor, AppConfig.getString(R.string.goods_input_vendor)).setExtra(1).build());
        list.add(createRow(AppConfig.getString(R.string.goods_currency), currency, AppConfig.getString(R.string.goods_input_currency)).setExtra(2).build());
        list.add(createRow(AppConfig.getString(R.string.goods_tax), tax, AppConfig.getString(R.string.goods_input_tax)).setExtra(3).build());
        list.add(createRow(AppConfig.getString(R.string.goods_payway), payWay, AppConfig.getString(R.string.goods_input_payway)).setExtra(4).build());
        // The condition row is dropped only in mode 1 when the form has no condition name; every
        // other mode always shows it.
        if (1 != mode || !tradeCondition.isEmpty()) {
            list.add(createRow(AppConfig.getString(R.string.goods_trade_condition), tradeCondition, AppConfig.getString(R.string.goods_input_trade)).setExtra(5).build());
        }
        // items is the adapter's own list, so it is cleared and refilled in place rather than
        // replaced.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        ImageLoader.loadListView(vendorList, new int[]{R.id.title}, new int[]{R.id.txt});
        // Every rebuild ends by recomputing the next button, so a choice that completes the
        // settings enables it at once.
        updateNextButton();
    }

    /**
     * Rows are read-only text fields; the arrow appears only in mode 2, the one mode in which
     * onItemClick opens a chooser.
     */
    private SettingItem.SettingItemBuilder createRow(String title, String value, String hint) {
        SettingItem.SettingItemBuilder builder = new SettingItem.SettingItemBuilder().withDisabledEditText(title, value, hint).setTextColor(AppConfig.getColor(R.color.font_black)).setSubtitleColor(AppConfig.getColor(R.color.font_gray_dark)).setHintColor(AppConfig.getColor(R.color.font_gray_lighter)).setIconPath("id:2130903084");
        if (2 == rejectInfo.getSourceMode()) {
            builder.setArrowVisible(true);
        }
        return builder;
    }

    /**
     * Mode 1 needs a vendor id on the form and mode 2 needs complete settings; any other mode
     * leaves the button disabled. Returns the state it applied.
     */
    boolean updateNextButton() {
        boolean enabled = false;
        if (1 == rejectInfo.getSourceMode()) {
            if (TextUtils.isEmpty(rejectInfo.getVendorId())) {
                enabled = false;
            } else {
                enabled = true;
            }
        } else if (2 == rejectInfo.getSourceMode()) {
            if (rejectSettings.isIncomplete()) {
                enabled = false;
            } else {
                enabled = true;
            }
        }
        if (enabled) {
            nextButton.setClickable(true);
            ImageLoader.loadImage(nextButton, "drawable:2130837584");
        } else {
            nextButton.setClickable(false);
            ImageLoader.loadImage(nextButton, "drawable:2130837585");
        }
        return enabled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored unless they come from vendorList in mode 2; position is used directly
        // as the index into items.
        if (vendorList == parent && 2 == rejectInfo.getSourceMode()) {
            switch (items.get(position).getExtra()) {
                case 1:
                    chooseVendor();
                    break;
                case 2:
                    chooseCurrency();
                    break;
                case 3:
                    chooseTax();
                    break;
                case 4:
                    choosePayway();
                    break;
                case 5:
                    chooseTradeCondition();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The next branch is reached only while updateNextButton has left the button clickable.
        switch (v.getId()) {
            case R.id.store_original:
                chooseOriginal();
                break;
            case R.id.store_next:
                sendToHost(102);
                break;
        }
    }

    private void chooseVendor() {
        // A cached list opens the dialog at once; otherwise code 0 goes to the host and the
        // vendors are requested, with VendorRefreshCallback receiving the result.
        if (null != vendors) {
            showVendors();
            return;
        }
        sendToHost(0);
        TradeApiImpl.getInstance().loadVendors(userId, new VendorRefreshCallback(this));
    }

    final void showVendors() {
        // An empty list shows a toast instead of an empty dialog.
        if (vendors.isEmpty()) {
            AppConfig.showToast(AppConfig.getString(R.string.error_empty_vendor));
        } else {
            ChoiceDialog dialog = new ChoiceDialog(getActivity());
            dialog.setCancelable(true);
            List<SettingItem> items = dialog.getItems();
            String vendorId = rejectSettings.getVendor().getId();
            for (VendorInfo info : vendors) {
                // Each row reads id-name, and the row whose id equals the settings' vendor id
                // starts checked.
                boolean check = vendorId.equals(info.getId());
                items.add(new SettingItem.SettingItemBuilder().withCheckedText(info.getId() + "-" + info.getName(), check).build());
            }
            dialog.show(new VendorSelectListener(this));
        }
    }

    private void chooseCurrency() {
        // Same pattern as chooseVendor, with CurrencyRefreshCallback receiving the currencies.
        if (null != currencies) {
            showCurrencies();
            return;
        }
        sendToHost(0);
        TradeApiImpl.getInstance().loadCurrencies(userId, new CurrencyRefreshCallback(this));
    }

    final void showCurrencies() {
        if (currencies.isEmpty()) {
            AppConfig.showToast(AppConfig.getString(R.string.error_empty_currency));
        } else {
            ChoiceDialog dialog = new ChoiceDialog(getActivity());
            dialog.setCancelable(true);
            List<SettingItem> items = dialog.getItems();
            for (CurrencyInfo info : currencies) {
                // Rows show the display name; the one whose id matches the settings' currency is
                // checked.
                boolean check = rejectSettings.getCurrency().getId().equals(info.getId());
                items.add(new SettingItem.SettingItemBuilder().withCheckedText(info.getDisplayName(), check).build());
            }
            dialog.show(new CurrencySelectListener(this));
        }
    }

    private void chooseTax() {
        // Follows the same cache-or-request path, handing the taxes to TaxRefreshCallback.
        if (null != taxes) {
            showTaxes();
            return;
        }
        sendToHost(0);
        TradeApiImpl.getInstance().loadTaxes(userId, true, new TaxRefreshCallback(this));
    }

    final void showTaxes() {
        if (taxes.isEmpty()) {
            AppConfig.showToast(AppConfig.getString(R.string.error_empty_tax));
        } else {
            ChoiceDialog dialog = new ChoiceDialog(getActivity());
            dialog.setCancelable(true);
            List<SettingItem> items = dialog.getItems();
            for (TaxInfo info : taxes) {
                boolean check = rejectSettings.getTax().getId().equals(info.getId());
                // Tax rows read name-code and are matched on id.
                items.add(new SettingItem.SettingItemBuilder().withCheckedText(info.getTaxName() + "-" + info.getTaxCode(), check).build());
            }
            dialog.show(new TaxSelectListener(this));
        }
    }

    private void choosePayway() {
        // A cached list is shown directly; otherwise code 0 precedes the request and
        // PayWayRefreshCallback takes the result.
        if (null != paywayes) {
            showPaywayChoices();
            return;
        }
        sendToHost(0);
        TradeApiImpl.getInstance().loadPayWays(userId, true, new PayWayRefreshCallback(this));
    }

    final void showPaywayChoices() {
        if (paywayes.isEmpty()) {
            AppConfig.showToast(AppConfig.getString(R.string.error_empty_payway));
        } else {
            ChoiceDialog dialog = new ChoiceDialog(getActivity());
            dialog.setCancelable(true);
            List<SettingItem> items = dialog.getItems();
            for (PayWayInfo info : paywayes) {
                // Pay ways are matched on payWayId rather than getId, and rows follow the order of
                // paywayes, which StoreSearchPaywayChoiceListener relies on.
                boolean check = rejectSettings.getPayWay().getPayWayId().equals(info.getPayWayId());
                items.add(new SettingItem.SettingItemBuilder().withCheckedText(info.getPayWayName(), check).build());
            }
            dialog.show(new StoreSearchPaywayChoiceListener(this));
        }
    }

    private void chooseTradeCondition() {
        // Uses StoreSearchTradeLoadCallback, which caches the conditions, sends -1 to the host and
        // opens this dialog.
        if (null != tradeConditions) {
            showTradeConditions();
            return;
        }
        sendToHost(0);
        TradeApiImpl.getInstance().loadConditions(userId, true, new StoreSearchTradeLoadCallback(this));
    }

    final void showTradeConditions() {
        if (tradeConditions.isEmpty()) {
            AppConfig.showToast(AppConfig.getString(R.string.error_empty_trade));
        } else {
            ChoiceDialog dialog = new ChoiceDialog(getActivity());
            dialog.setCancelable(true);
            List<SettingItem> items = dialog.getItems();
            for (ConditionInfo info : tradeConditions) {
                // Conditions are matched on id and labelled by name.
                boolean check = rejectSettings.getCondition().getId().equals(info.getId());
                items.add(new SettingItem.SettingItemBuilder().withCheckedText(info.getConditionName(), check).build());
            }
            dialog.show(new StoreSearchTradeChoiceListener(this));
        }
    }

    private void chooseOriginal() {
        // A missing or empty list is rebuilt as two rows tagged with extra 1 and 2, which are
        // compared against the source mode when shown.
        if (null != originalChoices && originalChoices.size() > 0) {
            showOriginalChoices();
            return;
        }
        List<SettingItem> items = new ArrayList<>();
        items.add(new SettingItem.SettingItemBuilder().withCheckedText(AppConfig.getString(R.string.goods_original_receive), true).setExtra(1).build());
        items.add(new SettingItem.SettingItemBuilder().withCheckedText(AppConfig.getString(R.string.goods_original_none), false).setExtra(2).build());
        originalChoices = items;
        showOriginalChoices();
    }

    private void showOriginalChoices() {
        ChoiceDialog dialog = new ChoiceDialog(getActivity());
        dialog.setCancelable(true);
        List<SettingItem> items = dialog.getItems();
        for (SettingItem choice : originalChoices) {
            // Check marks are recomputed from the current source mode each time, so the row whose
            // extra equals it is checked; e.g. mode 2 checks the second row.
            choice.setChecked(rejectInfo.getSourceMode() == choice.getExtra());
        }
        // The same SettingItem objects are added to every dialog, so they are shared between
        // showings.
        items.addAll(originalChoices);
        dialog.show(new SearchTabListener(this));
    }

    /**
     * Set while loadAll is waiting for its five requests, so a second call does nothing until they
     * finish.
     */
    private boolean loading = false;

    /**
     * Counts the finished requests of the current loadAll batch.
     */
    private int pendingCount = 0;

    // called once per finished request; the five lists are loaded together
    final void onPendingLoaded() {
        pendingCount++;
        // Example: calls one to four only count; the fifth sends -1 to the host, clears loading
        // and pendingCount, and rebuilds the rows.
        if (5 == pendingCount) {
            sendToHost(-1);
            loading = false;
            pendingCount = 0;
            refreshSettings();
        }
    }

    final void loadAll() {
        // A call made while a batch is pending returns at once.
        if (loading) return;
        loading = true;
        // If any list is missing, all five are requested again, not just the missing ones, and
        // loading stays set until onPendingLoaded counts five replies.
        if (vendors == null || currencies == null || taxes == null || paywayes == null || tradeConditions == null) {
            sendToHost(0);
            TradeApiImpl.getInstance().loadVendors(userId, new VendorResultCallback(this));
            TradeApiImpl.getInstance().loadCurrencies(userId, new CurrencyResultCallback(this));
            TradeApiImpl.getInstance().loadTaxes(userId, true, new TaxResultCallback(this));
            TradeApiImpl.getInstance().loadPayWays(userId, true, new PayWayResultCallback(this));
            TradeApiImpl.getInstance().loadConditions(userId, true, new ConditionResultCallback(this));
        } else {
            // When all lists are cached, the first entry of each becomes the default; an empty
            // cached list leaves the previous value, as the load callbacks do.
            if (vendors.size() > 0) rejectSettings.setVendor(vendors.get(0));
            if (currencies.size() > 0) rejectSettings.setCurrency(currencies.get(0));
            if (taxes.size() > 0) rejectSettings.setTax(taxes.get(0));
            if (paywayes.size() > 0) rejectSettings.setPayWay(paywayes.get(0));
            if (tradeConditions.size() > 0) rejectSettings.setCondition(tradeConditions.get(0));
            // No request is pending on this path, so loading is cleared here directly.
            loading = false;
            refreshSettings();
        }
    }

}
