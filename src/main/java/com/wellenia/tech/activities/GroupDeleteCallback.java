/*
 * Confirmation handler for deleting a group. An accepted dialog sends the activity's groupId to
 * GroupApi.deleteGroup, with a callback built from tag "CALL_DEL" and the activity. A declined
 * dialog does nothing.
 */
package com.wellenia.tech.activities;

import com.wellenia.tech.groups.GroupApi;
import com.wellenia.tech.interactor.UiCallbacks;

import java.util.HashMap;
import java.util.Map;

class GroupDeleteCallback implements UiCallbacks.PermissionResultCallback {
	
	final GroupInfoActivity activity;
	
	GroupDeleteCallback(GroupInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDialogResult(int dialogCode, boolean accept, Object... args) {
		if(accept) {
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("groupId", activity.groupId);
			GroupApi.deleteGroup(params, new GroupApi.Callback("CALL_DEL", activity));
		}
	}
	
}
