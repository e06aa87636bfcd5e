/*
 * Applies one page of inventory results to a Store with the same paging as StoreListCallback, but
 * each row is labelled with its display code. On an empty first page it also resets selectedStore.
 */
package com.wellenia.tech.fragments.comm;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.models.info.InventoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * obtain stores(inventory)
 */
class StoreTitleCallback implements Callable.ResultCallback<List<InventoryItem>> {
    final Store store;

    StoreTitleCallback(Store store) {
        this.store = store;
    }

    @Override
    public void onSuccess(List<InventoryItem> res) {
        int size = res.size();
        // A page of exactly 20 enables both pulls. For example, 20 results on page 1 give PullBoth
        // and pageIndex 2, and 5 results on the next page give PullDown and pageIndex 3.
        if (20 == size) {
            store.listView.setModelType(TechListView.PullModel.PullBoth);//revert to both modes
        } else {// provide the ability of push/pull-down again after showing warning
            if (1 == store.pageIndex && size == 0) {
                // Overwrites the selected store with a placeholder that keeps only the current
                // company id, so the earlier selection does not survive an empty result.
                store.selectedStore.fillFrom(new InventoryItem(store.selectedStore.getCompanyId(), "", "", "  "));
                AppConfig.showToast(AppConfig.getString(R.string.error_empty_content));
            }
            store.listView.setModelType(TechListView.PullModel.PullDown);
        }

        Store.notifyRefreshDone(store, true);// stop refreshing

        // refresh the list for adapter
        List<SettingItem> list = new ArrayList<>();
        for (InventoryItem item : res) {
            list.add(new SettingItem.SettingItemBuilder()
                    .withArrow(item.getDisplayCode(), false)
                    .setSubtitleColor(AppConfig.getColor(R.color.font_black))
                    .build()
            );
        }
        if (1 == store.pageIndex) {
            store.items.clear();
            store.stores.clear();
        }
        // Advanced only after the page-1 clear, so the first page replaces stores and items and
        // later pages append to them in step.
        store.pageIndex++;
        store.stores.addAll(res);
        store.items.addAll(list);
        store.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Throwable t, int errno) {
        // A failed load leaves pageIndex, stores and items untouched.
        AppConfig.showToast(AppConfig.getString(R.string.error_fail));
        Store.notifyRefreshDone(store, false);
    }
}
