/*
 * Keeps a product's base quantity and total valuation in step with a quantity field on each
 * keystroke; only onTextChanged does any work.
 */
package com.wellenia.tech.fragments.reject.store;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorrovik.uis.common.util.DateTimeUtils;

class StoreDetailTextWatcher implements TextWatcher {
    final StoreDetail detail;
    StoreDetailTextWatcher(StoreDetail detail) {
        this.detail = detail;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String value = s.toString();
        detail.product.setBaseQty(value);
        // When the unit names match, the text is copied as is; otherwise the parsed number times
        // the unit ratio is stored and shown in chargeNumText, e.g. "4" with ratio 2.5 gives 10.0.
        if (detail.product.getUnitName().equals(detail.product.getValuationUnitName())) {
            detail.product.setTotalValuation(value);
        } else {
            float number = DateTimeUtils.toFloatOrZero(value) * detail.product.getUnitRatio();
            detail.product.setTotalValuation("" + number);
            detail.chargeNumText.setText("" + number);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
