/*
 * Deletes every conversation through the ChatManager singleton in the background, then dismisses
 * the owner's notice dialog and shows a success toast.
 */
package com.wellenia.tech.fragments.menu;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.R;
import com.wellenia.tech.managers.ChatManager;

class ClearChatCacheTask extends WorkTask {

    final SetChatRecord owner;

    ClearChatCacheTask(SetChatRecord owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return clearChatCache(params);
    }

    protected String clearChatCache(Object... params) {
        ChatManager.getInstance().deleteAllConversations();
        return "";
    }

    @Override
    protected void onResult(Object... params) {
        // Runs without checking what deleteAllConversations did, so the success toast appears even
        // when nothing was removed.
        owner.noticeDialog.dismiss();
        AppConfig.showToast(AppConfig.getString(R.string.error_success));
    }
}
