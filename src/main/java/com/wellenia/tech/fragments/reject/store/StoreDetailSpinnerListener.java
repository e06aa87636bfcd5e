/*
 * Reacts to a spinner selection in StoreDetail by switching the current product to the chosen
 * entry and redrawing the detail.
 */
package com.wellenia.tech.fragments.reject.store;

import android.view.View;
import android.widget.AdapterView;

import com.lorrovik.uis.common.util.Logger;

class StoreDetailSpinnerListener implements AdapterView.OnItemSelectedListener {
    final StoreDetail detail;
    StoreDetailSpinnerListener(StoreDetail detail) {
        this.detail = detail;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug("xxx", "selected="+position);
        // The switch runs when the product has no line id, or when its line id differs from the
        // picked entry's title; reselecting the entry that matches the line id keeps the product.
        if (detail.product.isLineIdEmpty()) {
            detail.rejectInfo.removeGoodsById(detail.products.get(position).getTitle());
            // The product is read again from rejectInfo after removeGoodsById, so it follows
            // whatever rejectInfo then reports as current.
            detail.product = detail.rejectInfo.getCurrentGoods();
        } else if (!detail.product.getLineId().equals(detail.products.get(position).getTitle())) {
            detail.rejectInfo.removeGoodsById(detail.products.get(position).getTitle());
            detail.product = detail.rejectInfo.getCurrentGoods();
        }
        // Cleared on every selection, even when the product is kept.
        detail.selectedCode = "";
        detail.refreshAll();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Logger.debug("xxx", "selected=nothing");
    }
}
