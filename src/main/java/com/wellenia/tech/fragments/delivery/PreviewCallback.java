/*
 * Maps a picked position into preview.choices, makes that entry the delivery header and redraws
 * the customer rows. The result code and params are unused.
 */
package com.wellenia.tech.fragments.delivery;

import com.wellenia.tech.interactor.UiCallbacks;

class PreviewCallback implements UiCallbacks.ModelCallback {
	final DeliveryPreview preview;

	PreviewCallback(DeliveryPreview preview) {
		this.preview = preview;
	}

	@Override
	public void onModelChanged(int position, int resultCode, Object... params) {
		preview.delivery.setHeaderInfo(preview.choices.get(position));
		DeliveryPreview.refreshCustomerRows(preview);
	}
}
