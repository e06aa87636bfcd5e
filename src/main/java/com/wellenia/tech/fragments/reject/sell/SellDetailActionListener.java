/*
 * Stores a callback's first argument as text on the detail's reject item: type 7 sets the extra
 * note and type 8 the extra info, while other types or an empty argument list change nothing.
 */
package com.wellenia.tech.fragments.reject.sell;

import com.wellenia.tech.interactor.UiCallbacks;

class SellDetailActionListener implements UiCallbacks.ModelCallback{

	final SellDetail detail;

	SellDetailActionListener(SellDetail detail) {
		this.detail = detail;
	}

	@Override public void onModelChanged(int action, int type, Object... args) {
		switch (type) {
		case 7:
			if (args.length > 0) {
				detail.rejectItem.setExtraNote(""+args[0]);
			}
			break;
		case 8:
			if (args.length > 0) {
				detail.rejectItem.setExtraInfo(""+args[0]);
			}
			break;
		}
	}
}
