/*
 * Crops the image selected in the cropper view on a background thread, shrinks wide crops, saves
 * the result as a JPEG under the app's crop folder, and returns the saved file's path.
 * doInBackground returns either that path or an empty string. onResult reads the value from
 * args[1]. A non-empty path closes the activity with the path as its result; an empty one
 * dismisses the notice dialog and shows a failure toast.
 */
package com.wellenia.tech.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.FileUtils;
import com.lorrovik.uis.common.util.ImageUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.common.util.Md5Utils;
import com.wellenia.tech.R;

import java.io.File;

class CropImageTask extends WorkTask {
    final CropperActivity activity;

    CropImageTask(CropperActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        Bitmap croppedImage = null;
        try {
            croppedImage = activity.cropView.getCroppedImage();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // An invalid crop selection also warns the user. Both caught exceptions leave
            // croppedImage null.
            AppConfig.showToast(AppConfig.getString(R.string.error_cropper_select));
        }
        // Every crop failure ends here with an empty path, which onResult reports as a failure.
        if (croppedImage == null) {
            return "";
        }

        int oldWidth = croppedImage.getWidth();
        Logger.debug("Cropper", "oldWidth=" + oldWidth);
        // Only crops wider than 300 go through scaleBitmap with 300 by 300. A 1200-wide crop is
        // scaled, while a 250-wide crop is saved as it is.
        Bitmap scaledBitmap = (oldWidth > 300 ? ImageUtils.getInstance().scaleBitmap(croppedImage, 300, 300) : croppedImage);
        Logger.debug("Cropper", "newWidth=" + scaledBitmap.getWidth());
        String cropFileDir = AppConfig.getRootDir() + "crop/";
        // The file name is the MD5 hex of the current time string with ".jpg" added.
        File saved = ImageUtils.getInstance().saveBitmap(scaledBitmap, FileUtils.getStorageDir(cropFileDir).getPath(),
                Md5Utils.md5Hex(DateTimeUtils.get_now_time()) + ".jpg");
        // A missing file, or one of 128 bytes or less, counts as a failed save.
        if (saved.exists() && saved.length() > 128) {
            return saved.getPath();
        } else return "";
    }

    @Override
    protected void onResult(Object... args) {
        String path = "" + args[1];
        Logger.debug("Cropper", "path=" + path);
        if (TextUtils.isEmpty(path)) {
            activity.noticeDialog.dismiss();
            AppConfig.showToast(AppConfig.getString(R.string.error_fail));
        } else {
            // The caller receives the saved path under the "_extra_file_path" extra.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("_extra_file_path", path));
            activity.closeView();
        }
    }
}
