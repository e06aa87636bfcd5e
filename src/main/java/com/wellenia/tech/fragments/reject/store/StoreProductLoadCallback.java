/*
 * Receives a page of products for StoreProduct, sets whether more pages can be pulled, and merges
 * the rows into the product lists.
 */
package com.wellenia.tech.fragments.reject.store;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.models.order.OrderLine;

import java.util.ArrayList;
import java.util.List;

class StoreProductLoadCallback implements Callable.ResultCallback<List<OrderLine>> {
    final StoreProduct product;
    StoreProductLoadCallback(StoreProduct product) {
        this.product = product;
    }
    @Override
    public void onSuccess(List<OrderLine> rows) {
        int load = rows.size();
        // a full page of 20 means more rows may follow
        if (20 == load) {
            product.listView.setModelType(TechListView.PullModel.PullBoth);
        } else {
            // Only an empty first page shows the empty-product toast; an empty later page just
            // ends paging.
            if (1 == product.page && load == 0) {
                AppConfig.showToast(AppConfig.getString(R.string.error_empty_product));
            }
            product.listView.setModelType(TechListView.PullModel.PullDown);
        }

        // Called before page++, so finishRefresh still sees the requested page.
        product.finishRefresh(true);
        List<SettingItem> items = new ArrayList<>();
        for (OrderLine line : rows) {
            items.add(product.createItem(line.describeProduct()));
        }
        // Example: 20 rows for page 1 clear both lists, add 20 rows, enable pull-up and set page
        // to 2; 7 rows for page 2 are appended and leave only pull-down.
        if (1 == product.page) {
            product.productItems.clear();
            product.products.clear();
        }
        product.page++;
        product.products.addAll(rows);
        product.productItems.addAll(items);
        product.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Throwable ex, int code) {
        // page is not advanced on failure, so the next pull asks for the same page again.
        product.finishRefresh(false);
    }
}
