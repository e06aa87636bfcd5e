/*
 * Keeps a DeliveryDetail's goods quantities in step with a quantity field. On each text change the
 * raw text is stored as the base quantity, and the valuation total is derived from it.
 */
package com.wellenia.tech.fragments.delivery;

import android.text.Editable;
import android.text.TextWatcher;

import com.lorrovik.uis.common.util.DateTimeUtils;

class DetailTextWatcher implements TextWatcher {
	final DeliveryDetail detail;

	DetailTextWatcher(DeliveryDetail detail) {
		this.detail = detail;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String content = s.toString();
		detail.goods.setBaseQty(content);
		// When the units are the same, the valuation is the typed text itself. Otherwise it is the
		// typed number times the unit ratio, for example "3" with ratio 2.5 gives 7.5, which is
		// also shown in chargeNumView.
		if (detail.goods.getUnitName().equals(detail.goods.getValuationUnitName())) {
			detail.goods.setTotalValuation(content);
		} else {
			float num = DateTimeUtils.toFloatOrZero(content) * detail.goods.getUnitRatio();
			detail.goods.setTotalValuation(num + "");
			detail.chargeNumView.setText(num + "");
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
