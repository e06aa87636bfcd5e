/*
 * Background job that deletes the storage directory under the configured root, then, in onResult,
 * closes the owner's notice dialog and shows a success toast.
 */
package com.wellenia.tech.fragments.menu;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.FileUtils;
import com.wellenia.tech.R;

class ClearCacheTask extends WorkTask {

    final SetChatRecord owner;

    ClearCacheTask(SetChatRecord owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return clearCache(params);
    }

    protected String clearCache(Object... params) {
        FileUtils.deleteRecursively(FileUtils.getStorageDir(AppConfig.getRootDir()));
        // The empty string is only a result value; onResult does not look at it and reports
        // success whatever the deletion did.
        return "";
    }

    @Override
    protected void onResult(Object... params) {
        owner.noticeDialog.dismiss();

        AppConfig.showToast(AppConfig.getString(R.string.error_success));
    }

}
