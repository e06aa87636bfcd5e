/*
 * Runs when the clear-chat-record dialog closes, and acts only if the user confirmed. It clears
 * the group's conversation in the Easemob chat manager and sends a group text message saying the
 * record was cleared. It then opens the group chat screen and finishes this activity.
 */
package com.wellenia.tech.activities;

import com.easemob.chat.EMChatManager;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.utils.MediaUtils;

class GroupInfoDialogCallback implements UiCallbacks.PermissionResultCallback {
    final GroupInfoActivity activity;

    GroupInfoDialogCallback(GroupInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogResult(int requestCode, boolean ok, Object... result) {
        if (ok) {
            EMChatManager.getInstance().clearConversation(activity.groupId);
            ChatManager.getInstance().sendGroupTextMessage(activity.getString(R.string.chat_group_clear_confirm_chatrecord_havecleared), activity.groupId);
            activity.startActivity(MediaUtils.createGroupChatIntent(activity.groupId));
            activity.finish();
        }
    }
}
