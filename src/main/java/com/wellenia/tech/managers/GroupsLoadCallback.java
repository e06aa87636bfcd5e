/*
 * Completion handler for the server group fetch in syncGroups. On success it casts the value to a
 * list of groups, and reloadGroups runs loadAllGroups again without reading the list. Errors are
 * ignored.
 */
package com.wellenia.tech.managers;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.List;

class GroupsLoadCallback implements EMValueCallBack {

	final ChatManager manager;

	GroupsLoadCallback(ChatManager manager) {
		this.manager = manager;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object value) {
		List<EMGroup> groups = (List<EMGroup>) value;
		reloadGroups(groups);
	}

	@Override
	public void onError(int error, String errorMsg) {
	}

	public void reloadGroups(List<EMGroup> groups) {
		EMGroupManager.getInstance().loadAllGroups();
	}

}
