/*
 * Shows a paged, searchable list of products priced under the reject form's settings and hands a
 * tapped product to the host as the form's current goods. onMessage supplies the form and the
 * search keyword. StoreProductRefreshListener turns pull gestures into refresh or loadProducts,
 * and StoreProductLoadCallback fills products and productItems and advances page. A form must
 * arrive before any load, since loadProducts reads its settings.
 */
package com.wellenia.tech.fragments.reject.store;

import android.view.View;
import android.widget.AdapterView;

import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.api.TradeApiImpl;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.models.info.InfoSet;
import com.wellenia.tech.models.info.InventoryItem;
import com.wellenia.tech.models.info.OrderFormInfo;
import com.wellenia.tech.models.order.OrderLine;

import java.util.ArrayList;
import java.util.List;

public class StoreProduct extends MvpListFrg implements AdapterView.OnItemClickListener {

    MulAdapter adapter;
    /**
     * productItems is the adapter's own list; it and products stay in the same order, so a row
     * index maps to its OrderLine.
     */
    List<SettingItem> productItems;
    List<OrderLine> products = new ArrayList<>();
    /**
     * The page to request next; 1 means the result replaces the list.
     */
    int page = 1;
    private String keyword = "";

    private String userId = "";
    private OrderFormInfo rejectInfo;
    private InfoSet rejectSettings;

    @Override
    protected void initList() {
        // Read once here; every search and every picked line uses the user's company id.
        userId = new UserManager().getCurrentUser().getCompanyId();
        adapter = new MulAdapter(getContext());
        productItems = adapter.getItems();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // StoreProductLoadCallback changes the model type later: both directions after a full page
        // of 20, and back to pull-down otherwise.
        listView.setModelType(TechListView.PullModel.PullDown);
        listView.setAutoModelType(TechListView.PullModel.PullUp);
        listView.setOnRefreshListener(new StoreProductRefreshListener(this));
    }

    @Override
    public void onMessage(int id, Object... objects) {
        super.onMessage(id, objects);
        // A single String is a search keyword: an empty one clears both lists at once, and any
        // other puts the list into pull-down refreshing.
        if (1 == objects.length) {
            if (objects[0] instanceof String) {
                keyword = DateTimeUtils.emptyIfNull("" + objects[0]);
                if (keyword.isEmpty()) {
                    products.clear();
                    productItems.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setPullDownRefreshing();
                }
                return;
            }
            // Only the first form is kept; later forms are ignored.
            if (null == rejectInfo) {
                rejectInfo = (OrderFormInfo) objects[0];
                rejectSettings = rejectInfo.getInfoSet();
            }
        }
        // Any message that is not a keyword clears the keyword, so the next load is unfiltered; a
        // load is started only when the list is empty.
        keyword = "";
        if (0 == productItems.size()) {
            listView.setPullDownRefreshing();
        }
    }

    final void refresh() {
        page = 1;
        loadProducts();
    }

    final void loadProducts() {
        String vendorId = rejectSettings.getVendor().getId();
        String currencyId = rejectSettings.getCurrency().getId();
        String taxId = rejectSettings.getTax().getId();
        String conditionId = rejectSettings.getCondition().getId();
        String payWayId = rejectSettings.getPayWay().getPayWayId();
        TradeApiImpl.getInstance().loadPriceListProducts(userId, vendorId, currencyId, taxId, conditionId, payWayId, keyword, page, new StoreProductLoadCallback(this));
    }

    void finishRefresh(boolean success) {
        // page is still the requested page here because the callback increments it afterwards;
        // page 1 ends a refresh, and later pages end a load-more.
        if (1 == page) {
            listView.stopRefresh(success);
        } else {
            listView.stopLoadMore();
        }
    }

    SettingItem createItem(String name) {
        return new SettingItem.SettingItemBuilder().withArrow(name, false).build();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header row, so positions start at 1
        OrderLine line = products.get(position - 1);
        // The form's currency and tax settings are copied onto the line before it becomes the
        // current goods; then code 102 goes to the host.
        line.setCurrencySymbol(rejectSettings.getCurrency().getCurrencySymbol());
        line.setCurrencyName(rejectSettings.getCurrency().getCurrencyName());
        line.setTaxRate(rejectSettings.getTax().getTaxRateValue());
        line.setPriceDecimalNum(rejectSettings.getCurrency().getPriceDecimalNum());
        line.setDetailInfo(new InventoryItem(userId, "", "", ""));
        rejectInfo.setCurrentGoods(line);
        sendToHost(102);
    }

    @Override
    public void onDestroy() {
        products.clear();
        super.onDestroy();
    }
}
