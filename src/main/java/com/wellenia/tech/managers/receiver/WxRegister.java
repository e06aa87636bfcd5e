package com.wellenia.tech.managers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wellenia.tech.api.ApiConfig;

public class WxRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// A new API object is created and registered on every broadcast, with the app id of
		// config.properties that TechManager registers too.
		api.registerApp(ApiConfig.getInstance().getWxAppId());
	}

}
