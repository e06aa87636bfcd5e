/*
 * Looks up a group name in the background. doInBackground starts from the locally cached name,
 * then asks the server, stores the group locally and uses its name; an EaseMobException keeps the
 * cached value. onResult hands result[1] as text to the callback only when exactly two values
 * arrive and a callback was given.
 */
package com.wellenia.tech.managers;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.Logger;

class GroupNameTask extends WorkTask {

	final ChatManager manager;
	final String groupId;
	final Callable.ResultCallback callback;

	GroupNameTask(ChatManager manager, String groupId, Callable.ResultCallback callback) {
		this.manager = manager;
		this.groupId = groupId;
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object... sParams) {
		String groupName = manager.getGroupName(groupId);
		try {
			EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
			EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
			groupName = group.getGroupName();
		} catch (EaseMobException e1) {
			Logger.log(e1);
		}
		return groupName;
	}

	@Override
	protected void onResult(Object... result) {
		if (result.length == 2 && callback != null) {
			// String concatenation turns a null name into "null".
			callback.onSuccess("" + result[1]);
		}
	}

}
