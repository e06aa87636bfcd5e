/*
 * Works in onTextChanged, so the product and the tax price label change on every keystroke, before
 * afterTextChanged runs. StoreDetail's product and taxPriceText must exist before the field can be
 * edited.
 */
package com.wellenia.tech.fragments.reject.store;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorrovik.uis.common.util.DateTimeUtils;

/**
 * Keeps the product price in step with the price field and shows the price with tax that
 * follows from it; text that is not a number counts as 0.
 */
class PriceWatcher implements TextWatcher {
    final StoreDetail detail;

    PriceWatcher(StoreDetail detail) {
        this.detail = detail;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole field text is parsed each time, so typing 1 and then 2 sets the price to 1 and
        // then to 12.
        detail.product.setPrice(DateTimeUtils.toFloatOrZero(s.toString()));
        detail.taxPriceText.setText(detail.product.getTaxPriceWithSymbol());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
