/*
 * Keeps the reject item's base quantity and total valuation in step with the quantity field,
 * updating both on every text change as the user types.
 */
package com.wellenia.tech.fragments.reject.verify;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorrovik.uis.common.util.DateTimeUtils;

class VerifyDetailTextWatcher implements TextWatcher {
    final VerifyDetail detail;

    VerifyDetailTextWatcher(VerifyDetail detail) {
        this.detail = detail;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        this.detail.rejectItem.setBaseQty(str);
        // When the unit and the valuation unit names match, the typed quantity is used as the
        // valuation unchanged; otherwise it is scaled by the unit ratio, e.g. "3" with ratio 2.5
        // gives 7.5, which is also written into the charge field.
        if (this.detail.rejectItem.getUnitName().equals(this.detail.rejectItem.getValuationUnitName())) {
            this.detail.rejectItem.setTotalValuation(str);
        } else {
            float f = DateTimeUtils.toFloatOrZero(str);
            f *= this.detail.rejectItem.getUnitRatio();
            this.detail.rejectItem.setTotalValuation(f + "");
            this.detail.chargeNumView.setText(f + "");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
