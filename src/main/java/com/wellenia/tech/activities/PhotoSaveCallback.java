/*
 * Saves the photo when the model callback fires. It builds a target named from the current
 * milliseconds plus .jpg, in a per-day folder under the app root. It copies the source file there
 * or, when no path was given, writes the drawable out. It then toasts either the folder or a
 * failure message.
 */
package com.wellenia.tech.activities;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.FileUtils;
import com.lorrovik.uis.common.util.ImageUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;

import java.io.File;

class PhotoSaveCallback implements UiCallbacks.ModelCallback {
	
	final PhotoViewActivity activity;
	final String path;
	final Drawable drawable;
	
	PhotoSaveCallback(PhotoViewActivity activity, String path, Drawable drawable) {
		this.activity = activity;
		this.path = path;
		this.drawable = drawable;
	}
	
	@Override
	public void onModelChanged(int modelCode, int eventCode, Object... args) {
		File savePath = new File(FileUtils.getStorageDir(AppConfig.getRootDir()+
				"JustShare/"+DateTimeUtils.get_now_day()),
				DateTimeUtils.getCurrentMillis()+".jpg");
		if(!TextUtils.isEmpty(path)) {
			FileUtils.copyFile(new File(path), savePath);
		} else {
			savePath = ImageUtils.getInstance().saveDrawable(drawable, savePath);
		}
		// A missing file, or one of 128 bytes or fewer, counts as a failed save.
		if(savePath.exists() && savePath.length() > 128) {
			AppConfig.showToast(String.format(AppConfig.getString(R.string.error_save_image_path),
				savePath.getParent()));
		} else {
			AppConfig.showToast(AppConfig.getString(R.string.error_save_image_fail));
		}
	}
	
}
