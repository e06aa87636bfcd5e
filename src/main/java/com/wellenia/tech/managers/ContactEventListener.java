/*
 * Mirrors SDK contact events into FriendStore, then notifies each non-null entry of
 * ChatManager.contactListeners. List events (deleted, added) are passed on whole through
 * onContactsChanged; single-user events (invited, agreed, refused) go through onContactChanged.
 * Added and agreed contacts, and invitations from non-friends, also start a profile load with no
 * callback.
 */
package com.wellenia.tech.managers;

import com.easemob.chat.EMContactListener;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.interactor.account.FriendStore;
import com.wellenia.tech.interactor.api.ApiInteractor;

import java.util.List;

class ContactEventListener implements EMContactListener {

	final ChatManager manager;

	ContactEventListener(ChatManager manager) {
		this.manager = manager;
	}

	@Override
	public void onContactDeleted(List<String> deletedContacts) {
		Logger.log(ChatManager.TAG, "deleted=" + JsonUtils.toJson(deletedContacts));
		// Each deleted id is removed locally before listeners hear of the whole list.
		for (String item : deletedContacts) {
			// 删除本地数据库
			FriendStore friendStore = new FriendStore();
			friendStore.removeFriend(item);
		}
		if (manager.contactListeners.size() > 0) {
			for (ChatManager.ContactChangeListener l : manager.contactListeners) {
				if (l != null) {
					l.onContactsChanged(deletedContacts);
				}
			}
		}
	}

	@Override
	public void onContactInvited(String from, String reason) {
		Logger.log(ChatManager.TAG, "invited=" + from);
		// 存入本地
		FriendStore friendStore = new FriendStore();
		// A request is stored only for someone not already a friend; listeners are notified either
		// way.
		if (!friendStore.isFriend(from)) {
			friendStore.addFriendRequest(from);
			ApiInteractor.getInstance().loadUserByName(from, null);
		}
		if (manager.contactListeners.size() > 0) {
			for (ChatManager.ContactChangeListener l : manager.contactListeners) {
				if (l != null) {
					l.onContactChanged(from);
				}
			}
		}
	}

	@Override
	public void onContactAgreed(String agreedUser) {
		Logger.log(ChatManager.TAG, "agreed=" + agreedUser);
		// 存入本地
		FriendStore friendStore = new FriendStore();
		// Agreement adds the friend directly, with no check for an earlier request.
		friendStore.addFriend(agreedUser);
		// 本地个人信息
		ApiInteractor.getInstance().loadUserByName(agreedUser, null);
		// 通知
		if (manager.contactListeners.size() > 0) {
			for (ChatManager.ContactChangeListener l : manager.contactListeners) {
				if (l != null) {
					l.onContactChanged(agreedUser);
				}
			}
		}
	}

	@Override
	public void onContactAdded(List<String> contacts) {
		Logger.log(ChatManager.TAG, "add=" + JsonUtils.toJson(contacts));
		// One local insert and one profile load are made per added contact.
		for (String item : contacts) {
			// 存入本地数据库
			FriendStore friendStore = new FriendStore();
			friendStore.addFriend(item);
			// 本地个人信息
			ApiInteractor.getInstance().loadUserByName(item, null);
		}
		// 通知UI
		if (manager.contactListeners.size() > 0) {
			for (ChatManager.ContactChangeListener l : manager.contactListeners) {
				if (l != null) {
					l.onContactsChanged(contacts);
				}
			}
		}
	}

	@Override
	public void onContactRefused(String refusedUser) {
		Logger.log(ChatManager.TAG, "refused=" + refusedUser);
		// 存入本地
		FriendStore friendStore = new FriendStore();
		// Refusal sets the stored request status to 11 rather than removing the request here.
		friendStore.updateRequestStatus(refusedUser, 11);
		// 通知UI
		if (manager.contactListeners.size() > 0) {
			for (ChatManager.ContactChangeListener l : manager.contactListeners) {
				if (l != null) {
					l.onContactChanged(refusedUser);
				}
			}
		}
	}
}
