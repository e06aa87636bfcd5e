/*
 * Writes string results back onto a DeliveryDetail's goods item. The result code picks which
 * setter is used; other codes, and calls with an empty parameter list, change nothing.
 */
package com.wellenia.tech.fragments.delivery;

import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.interactor.UiCallbacks;

class DetailCallback implements UiCallbacks.ModelCallback {
	final DeliveryDetail detail;

	DetailCallback(DeliveryDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onModelChanged(int requestCode, int resultCode, Object... params) {
		Logger.debug("xxx", resultCode + "," + params[0]);
		// The request code is ignored; only the result code selects the field.
		switch (resultCode) {
		// Result code 7 carries the batch number and 8 the remark; both are stored as strings.
		case 7:
			if (params.length > 0) {
				detail.goods.setExtraInfo(params[0] + "");
			}
			break;
		case 8:
			if (params.length > 0) {
				detail.goods.setExtraNote(params[0] + "");
			}
			break;
		default:
			break;
		}
	}
}
