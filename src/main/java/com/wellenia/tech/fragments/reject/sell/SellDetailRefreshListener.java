/*
 * Uses the callback's type code, as text, as the reject reason index of the detail's item, then
 * redraws the detail's views; action and arguments are ignored.
 */
package com.wellenia.tech.fragments.reject.sell;

import com.wellenia.tech.interactor.UiCallbacks;

class SellDetailRefreshListener implements UiCallbacks.ModelCallback{

	final SellDetail detail;

	SellDetailRefreshListener(SellDetail detail) {
		this.detail = detail;
	}

	@Override public void onModelChanged(int action, int type, Object... args) {
		detail.rejectItem.setRejectReasonIndex(""+type);
		detail.refreshViews();
	}
}
