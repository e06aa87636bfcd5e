/*
 * On any model change, it requests a delayed switch to page 0 that carries only the boxed event
 * code; modelCode and the extra args are ignored.
 */
package com.wellenia.tech.activities;

import com.wellenia.tech.interactor.UiCallbacks;

class InfoRefreshListener implements UiCallbacks.ModelCallback {
	
	final InfoActivity activity;
	
	InfoRefreshListener(InfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onModelChanged(int modelCode, int eventCode, Object... args) {
		activity.switchPageDelayed(0, new Object[]{Integer.valueOf(eventCode)});
	}
	
}
