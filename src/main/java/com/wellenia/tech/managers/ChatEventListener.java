/*
 * Turns chat SDK events into notifications, conversation updates and listener calls. For a new
 * one-to-one or group message it builds a short preview text and shows or defers a notification.
 * It then adds the message to its conversation through ChatManager and passes it to the entries in
 * ChatManager.messageListeners. Other event kinds are only logged. Sender profiles come from
 * PersonStore, and when one is incomplete a profile load is started whose callback finishes the
 * work later.
 */
package com.wellenia.tech.managers;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.managers.text.MessageTextParser;
import com.wellenia.tech.models.info.UserInfo;
import com.wellenia.tech.utils.NotificationHelper;

import java.util.Iterator;
import java.util.List;

class ChatEventListener implements EMEventListener {

	final ChatManager manager;

	ChatEventListener(ChatManager manager) {
		this.manager = manager;
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// The cast runs only when the data is a message; EventOfflineMessage and
		// EventConversationListChanged use getData directly.
		EMMessage message = event.getData() instanceof EMMessage ? (EMMessage) event.getData() : null;
        switch (event.getEvent()) {
			case EventNewMessage: {
				String from = message.getFrom();
				// The preview stays empty for message types other than text, voice, image and
				// file.
				String body = "";
				if (message.getType() == EMMessage.Type.TXT) {
					TextMessageBody textBody = (TextMessageBody) message.getBody();
					String msg = textBody.getMessage();
					// Text bodies go through MessageTextParser; the other three types get a fixed
					// bracketed label instead.
					body = MessageTextParser.parseText(msg);
				} else if (message.getType() == EMMessage.Type.VOICE) {
					body = "[语音]";
				} else if (message.getType() == EMMessage.Type.IMAGE) {
					body = "[图片]";
				} else if (message.getType() == EMMessage.Type.FILE) {
					body = "[文件]";
				}

				switch (message.getChatType()) {
					case Chat: {
						// Messages from the configured service account are shown under the
						// configured service name, with no profile lookup.
						if (AppConfig.getString(R.string.service_uid).equals(from)) {
							NotificationHelper.getInstance().showNotification(AppConfig.getString(R.string.service_name), body, from, null, null);
						} else {
							PersonStore personStore = new PersonStore();
							UserInfo userInfo = personStore.getPersonBrief(from);
							// With an incomplete profile the notification is deferred:
							// ContactInfoCallback shows it once loadUserByName returns the user.
							if (userInfo.isIncomplete()) {
								ApiInteractor.getInstance().loadUserByName(from, new ContactInfoCallback(this, body, from));
							} else {
								NotificationHelper.getInstance().showNotification(userInfo.getDisplayName(), body, from, null, null);
							}
						}
						// One-to-one messages are filed under the sender's id.
						manager.addMessageToConversation(message, from);
						break;
					}
					case GroupChat: {
						// For group messages getTo holds the group id, which is also the
						// conversation key used below.
						String chatUser = message.getTo();
						String groupName = manager.getGroupName(chatUser);

						PersonStore personStore = new PersonStore();
						UserInfo userInfo = personStore.getPersonBrief(from);
						// Group messages raise no notification here; only an incomplete sender
						// profile starts a load, handled by ChatNotifyCallback with the preview
						// and group id.
						if (userInfo.isIncomplete()) {
							ApiInteractor.getInstance().loadUserByName(from, new ChatNotifyCallback(this, body, chatUser));
						}
						manager.addMessageToConversation(message, chatUser);
						break;
					}
					// Any other chat type returns at once, so it is neither logged nor passed to
					// message listeners.
					default:// 聊天室
						return;
				}

				Logger.log(ChatManager.TAG, JsonUtils.toJson(message));

				// 通知监听者
				if (manager.messageListeners.size() > 0) {
					// Each listener gets the message after it was added to its conversation; null
					// entries are skipped.
					Iterator<String> keys = manager.messageListeners.keySet().iterator();
					while (keys.hasNext()) {
						String key = keys.next();
						ChatManager.MessageListener listener = manager.messageListeners.get(key);
						if (listener != null) {
							listener.onMessage(message);
						}
					}
				}
                break;
            }
			case EventOfflineMessage: {
				Logger.log(ChatManager.TAG, "OffLine");
				// Offline events carry a list of messages, which are only logged here, not filed
				// or notified.
				@SuppressWarnings("unchecked")
				List<EMMessage> offLineMessages = (List<EMMessage>) event.getData();
				for (EMMessage item : offLineMessages) {
					Logger.log(ChatManager.TAG, "OffLine:" + item.getChatType() + "," + item.getFrom() + item.getBody().toString());
				}
				break;
			}
			case EventConversationListChanged:
				Logger.log(ChatManager.TAG, "ConversationListChanged:" + event.getData().toString());
				break;
			case EventReadAck:
			    Logger.log(ChatManager.TAG, "ReadAck:" + message.getChatType() + "," + message.getFrom() + "," + message.getBody().toString());
				break;
			case EventDeliveryAck:
			    Logger.log(ChatManager.TAG, "DeliveryAck:" + message.getChatType() + "," + message.getFrom() + "," + message.getBody().toString());
                break;
			case EventLogout:
				Logger.log(ChatManager.TAG, "logout");
				break;
			case EventMessageChanged:
				Logger.log(ChatManager.TAG, "messageChanged");
				break;
			// With no break this case continues into default, which also just ends the switch.
			case EventNewCMDMessage:
				Logger.log(ChatManager.TAG, "cmd");
            default:
				break;
		}
	}
}
