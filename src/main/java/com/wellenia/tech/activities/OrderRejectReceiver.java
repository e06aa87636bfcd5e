package com.wellenia.tech.activities;

import android.content.Intent;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.interactor.UiCallbacks;

/**
 * Turns model event 1 into the verifyReject screen and event 2 into the storeReject screen;
 * other codes are ignored.
 */
class OrderRejectReceiver implements UiCallbacks.ModelCallback {
	
	final OrderActivity activity;
	
	OrderRejectReceiver(OrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onModelChanged(int modelCode, int eventCode, Object... args) {
		if(1 == eventCode) {
			activity.launch(new Intent(AppConfig.getPackageName()+".verifyReject"));
		} else if(2 == eventCode) {
			activity.launch(new Intent(AppConfig.getPackageName()+".storeReject"));
		}
	}
	
}
