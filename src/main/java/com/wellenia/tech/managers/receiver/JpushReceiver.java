/*
 * Handles push SDK broadcasts by action: registration and reconnection rebind the push alias
 * through ChatManager, custom messages are mapped to a group code for the ChatManager callback and
 * then dispatched, and notification arrival and opening dispatch fixed event strings. An opened
 * notification also launches the app's own push screen. Every extra in the bundle is logged first,
 * whatever the action.
 */
package com.wellenia.tech.managers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.managers.ChatManager;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// getExtras can return null, and bundle.get(key) can return null; an empty bundle and
		// String.valueOf cover both cases.
		Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		for (String key : bundle.keySet()) {
			Logger.log("Jpush", "key=" + key);
			Logger.log("Jpush", "value=" + String.valueOf(bundle.get(key)));
		}
		// A new registration id means the alias is bound again; the id itself is only logged.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			ChatManager.getInstance().bindPushAlias();
			Logger.log("Jpush", "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			Logger.log("Jpush", "[MyReceiver] 接收到推送下来的自定义消息: " + message);

			if (!TextUtils.isEmpty(message)) {
				// The message is parsed as JSON and its serviceId read as text; each listed
				// serviceId maps to a fixed group code, for example B03_mobilePo1ByStatus3AndId
				// gives "2", and any unlisted value gives "0".
				String serviceId = "" + JsonUtils.parseObject(message).get("serviceId");
				String groupName = "B03_mobilePo1ByStatus1AndId".equals(serviceId) ? "1" :
						"B03_mobilePo1ByStatus3AndId".equals(serviceId) ? "2" :
								"B03_mobilePoChange1ByStatus1AndId".equals(serviceId) ? "3" :
										"B03_mobileReceiveOrderByStatus1AndId".equals(serviceId) ? "4" :
												"B03_mobileDoNoticeByStatus1AndId".equals(serviceId) ? "10" :
														"B03_mobilePoAnswer1ByStatus1Or2AndId".equals(serviceId) ? "5" :
																"B03_mobilePoAnswer1ByStatus4AndId".equals(serviceId) ? "6" :
																		"B03_mobilePocNotice1ByStatus1AndId".equals(serviceId) ? "7" :
																				"B03_mobilePocNoticeListByStatus2AndId".equals(serviceId) ? "8" :
																						"B03_mobileDeliveryOrderByStatus1AndId".equals(serviceId) ? "9" :
																								"B03_mobileCustomerPrByStatus2AndId".equals(serviceId) ? "11" : "0";
				ChatManager.GroupNameCallback callback = ChatManager.getInstance().getCallback();
				// With no callback registered the group code is dropped, but the message is still
				// dispatched below.
				if (callback != null) {
					callback.onGroupName(groupName);
				}
			}
			// The raw message text is dispatched whether or not it was empty, so listeners may
			// receive an empty or null value.
			ChatManager.getInstance().dispatchEvent(new Object[]{bundle.getString(JPushInterface.EXTRA_MESSAGE)});
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Logger.log("Jpush", "[MyReceiver] 接收到推送下来的通知");
			// Bundle.getInt yields 0 when the notification id extra is absent.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Logger.log("Jpush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			Logger.log("Jpush", JPushInterface.EXTRA_MESSAGE + "[MyReceiver] 接收到推送下来的通知自定义消息: " + bundle.get(JPushInterface.EXTRA_MESSAGE));
			ChatManager.getInstance().dispatchEvent(new Object[]{"app notification"});
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Logger.log("Jpush", "[MyReceiver] 用户点击打开了通知");
			ChatManager.getInstance().dispatchEvent(new Object[]{"app notification open"});

			//打开自定义的Activity
			Intent i = new Intent(AppConfig.getPackageName() + ".JPush");
			i.putExtra("title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			i.putExtra("data", bundle.getString(JPushInterface.EXTRA_ALERT));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Logger.log("Jpush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Only a change to connected rebinds the alias; a disconnection is just logged.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			if(connected) {
				ChatManager.getInstance().bindPushAlias();
			}
			Logger.log("Jpush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Logger.log("Jpush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

}
