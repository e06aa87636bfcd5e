/*
 * Paged pull-to-refresh list of inventory results, queried either across a company's inventories
 * or for the locations of one item, depending on queryMode. onMessage sets the mode, keyword or
 * selected InventoryItem from the host and decides whether to start a pull-down refresh.
 * reloadFirstPage resets pageIndex and calls fetchStores, which passes the page, ids and keyword
 * to TradeApiImpl with a result callback. notifyRefreshDone lets those callbacks end the spinner,
 * and a row tap writes the chosen entry into selectedStore and sends code 901 to the host.
 */
package com.wellenia.tech.fragments.comm;

import android.view.View;
import android.widget.AdapterView;

import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.api.TradeApiImpl;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.models.info.InventoryItem;

import java.util.ArrayList;
import java.util.List;

public class Store extends MvpListFrg implements AdapterView.OnItemClickListener {
    /**
     * Backs the rows by position; it is cleared on a blank keyword and in onDestroy.
     */
    List<InventoryItem> stores = new ArrayList<>();
    MulAdapter adapter;
    List<SettingItem> items;

    InventoryItem selectedStore;//当前选中仓库

    /**
     * 0 queries inventories by company and keyword, and 1 queries locations of selectedStore's
     * item. Any other value makes fetchStores send nothing.
     */
    private int queryMode = 0;//查询模式

    /**
     * 1 is the first page; finishRefresh uses it to choose between stopping the pull-down refresh
     * and stopping load-more.
     */
    int pageIndex = 1;
    private String keyword = "";

    // Lets the separate callback classes finish the list's refresh.
    static void notifyRefreshDone(Store store, boolean refreshed) {
        store.finishRefresh(refreshed);
    }

    @Override
    protected void initList() {
        adapter = new MulAdapter(getContext());
        items = adapter.getItems();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setModelType(TechListView.PullModel.PullDown);
        listView.setAutoModelType(TechListView.PullModel.PullUp);

        listView.setOnRefreshListener(new StorePullListener(this));
    }

    @Override
    public void onMessage(int type, Object... args) {
        super.onMessage(type, args);
        // Only two-argument messages set the mode. A String second argument is a keyword search;
        // anything else is cast to the InventoryItem to query for.
        if (2 == args.length) {
            queryMode = DateTimeUtils.toIntOrZero("" + args[0]);
            if (args[1] instanceof String) {
                keyword = DateTimeUtils.emptyIfNull("" + args[1]);
                // A blank keyword clears the results without a request. A non-blank one starts a
                // refresh and returns before the keyword reset below.
                if (keyword.isEmpty()) {
                    stores.clear();
                    items.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setPullDownRefreshing();
                }
                return;
            } else {
                selectedStore = (InventoryItem) args[1];
            }
        }
        // Messages that are not keyword searches clear the keyword, so the next query sends an
        // empty one.
        keyword = "";
        if (0 == queryMode) {
            // In mode 0 a refresh starts only when no rows are shown, so earlier results stay;
            // every other mode always refreshes.
            if (items.size() == 0)
                listView.setPullDownRefreshing();
        } else {
            listView.setPullDownRefreshing();
        }
    }

    final void reloadFirstPage() {
        pageIndex = 1;
        fetchStores();
    }

    final void fetchStores() {
        switch (queryMode) {
            case 0:
                // Both modes read selectedStore, so a non-String InventoryItem must have arrived
                // before the first fetch.
                TradeApiImpl.getInstance().loadInventories(pageIndex,
                        selectedStore.getCompanyId(), keyword, new StoreTitleCallback(this));
                break;

            case 1:
                TradeApiImpl.getInstance().loadInventoryLocations(pageIndex, selectedStore.getCompanyId(),
                        selectedStore.getItemId(), keyword, new StoreListCallback(this));
                break;
        }
    }

    private void finishRefresh(boolean refreshed) {
        // Page 1 ends the pull-down refresh with the given flag; any later page ends load-more.
        if (1 == pageIndex) {
            listView.stopRefresh(refreshed);
        } else {
            listView.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one ahead of stores: position 1 is stores.get(0).
        InventoryItem store = stores.get(position - 1);
        // The pick is written into the existing selectedStore object handed over by the host, not
        // swapped for a new reference.
        selectedStore.fillFrom(store);
        sendToHost(901);
    }

    @Override
    public void onDestroy() {
        stores.clear();
        super.onDestroy();
    }
}
