/*
 * Keeps the receive detail's line in step with the quantity field on every keystroke, storing the
 * text as the base quantity and deriving the valuation total from it.
 */
package com.wellenia.tech.fragments.receive;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorrovik.uis.common.util.DateTimeUtils;

class ReceiveDetailTextWatcher implements TextWatcher {
    final ReceiveDetail detail;

    ReceiveDetailTextWatcher(final ReceiveDetail detail) {
        this.detail = detail;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        String numText = s.toString();
        detail.receiveItem.setBaseQty(numText);

        // Same units copy the text unchanged. Otherwise it is parsed and scaled by the unit ratio,
        // and only this branch updates the charge label; e.g. "3" with ratio 12 stores and shows
        // "36.0".
        if (detail.receiveItem.getUnitName().equals(detail.receiveItem.getValuationUnitName())) {
            detail.receiveItem.setTotalValuation(numText);
        } else {
            float cNum = DateTimeUtils.toFloatOrZero(numText) * detail.receiveItem.getUnitRatio();
            detail.receiveItem.setTotalValuation("" + cNum);
            detail.chargeNumLabel.setText("" + cNum);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
