/*
 * Keeps the detail's reject item in step with a quantity field: each edit stores the typed text as
 * the base quantity and derives the total valuation from it.
 */
package com.wellenia.tech.fragments.reject.sell;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorrovik.uis.common.util.DateTimeUtils;

class SellDetailTextWatcher implements TextWatcher {

	final SellDetail detail;

	SellDetailTextWatcher(SellDetail detail) {
		this.detail = detail;
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString();
		detail.rejectItem.setBaseQty(text);
		// When the unit and the valuation unit have the same name, the valuation is the typed text
		// itself; otherwise it is quantity times unit ratio, e.g. 3 with ratio 2.5 gives 7.5, also
		// shown in the charge field.
		if (detail.rejectItem.getUnitName().equals(detail.rejectItem.getValuationUnitName())) {
			detail.rejectItem.setTotalValuation(text);
		}
		else {
			float b = DateTimeUtils.toFloatOrZero(text);
			float a = detail.rejectItem.getUnitRatio();
			float value = (a * b);
			detail.rejectItem.setTotalValuation(value + "");
			detail.chargeNumText.setText(value + "");
		}
	}

	@Override public void afterTextChanged(Editable s) {

	}
}
