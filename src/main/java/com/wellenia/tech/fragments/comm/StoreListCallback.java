/*
 * Applies one page of store results to a Store. It picks the pull modes from the page size, ends
 * the refresh, and appends one row per item, labelled by its location display, to items, while the
 * raw results go to stores in the same order. A first page (pageIndex 1) replaces both lists, and
 * every success advances pageIndex, so stores and items stay parallel by position.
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
 * obtain stores
 */
class StoreListCallback implements Callable.ResultCallback<List<InventoryItem>> {
    final Store store;

    StoreListCallback(Store store) {
        this.store = store;
    }

    @Override
    public void onSuccess(List<InventoryItem> res) {
        int size = res.size();
        // A full page of 20 means more may follow, so load-more is enabled. For example, 20
        // results on page 1 allow both pulls, and 7 results on page 2 leave only pull-down.
        if (20 == size) {
            store.listView.setModelType(TechListView.PullModel.PullBoth);//revert to both modes
        } else {// provide the ability of push/pull-down again after showing warning
            // Only an empty first page shows the warning; an empty later page just turns off
            // load-more.
            if (1 == store.pageIndex && size == 0) {
                AppConfig.showToast(AppConfig.getString(R.string.error_empty_content));
            }
            store.listView.setModelType(TechListView.PullModel.PullDown);
        }

        Store.notifyRefreshDone(store, true);// stop refreshing

        // refresh the list for adapter
        List<SettingItem> list = new ArrayList<>();
        for (InventoryItem item : res) {
            list.add(new SettingItem.SettingItemBuilder()
                    .withArrow(item.getLocationDisplay(), false)
                    .setSubtitleColor(AppConfig.getColor(R.color.font_black))
                    .build()
            );
        }
        if (1 == store.pageIndex) {
            store.items.clear();
            store.stores.clear();
        }
        // Incremented after the page-1 check, so that check sees the page that was just loaded.
        store.pageIndex++;
        store.stores.addAll(res);
        store.items.addAll(list);
        store.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Throwable t, int errno) {
        // On failure pageIndex and both lists are left unchanged.
        AppConfig.showToast(AppConfig.getString(R.string.error_fail));
        Store.notifyRefreshDone(store, false);
    }
}
