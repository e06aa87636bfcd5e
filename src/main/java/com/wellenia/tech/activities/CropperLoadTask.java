/*
 * Loads the image at the cropper activity's filePath in the background and scales it to the screen
 * width, keeping its proportions. When the result arrives, it puts the image on the crop view,
 * dismisses the notice dialog and schedules the two crop settings.
 */
package com.wellenia.tech.activities;

import android.graphics.Bitmap;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.ImageUtils;
import com.wellenia.tech.managers.TechManager;

class CropperLoadTask extends WorkTask {

    CropperActivity cropperActivity;

    CropperLoadTask(CropperActivity activity) {
        this.cropperActivity = activity;
    }

    @Override
    protected Object doInBackground( Object... params ) {
        int screenWidth = AppConfig.getScreenWidth();
        Bitmap bitmap = ImageUtils.getInstance().loadBitmap(cropperActivity.filePath, TechManager.newOptions().build());
        // A failed load returns an empty string rather than a bitmap; onResult treats any
        // non-Bitmap in result[1] as null.
        if (bitmap == null) return "";
        // Height is scaled by the same factor as width. For example, a 2000x1500 bitmap on a
        // 1080-wide screen uses the factor 0.54 and becomes 1080x810.
        int screenHeight = (int) (bitmap.getHeight() * (1.0f * screenWidth / bitmap.getWidth()));
        return ImageUtils.getInstance().scaleBitmap(bitmap, screenWidth, screenHeight);
    }

    @Override
    protected void onResult( Object... result ) {
        Bitmap temp = result[1] instanceof Bitmap ? (Bitmap) result[1] : null;

        cropperActivity.cropView.setImageBitmap(temp);

        cropperActivity.noticeDialog.dismiss();

        // Fixed mode is posted for 200 ms and the 300 by 300 ratio for 300 ms, so fixed mode is
        // set first and both come after the bitmap is on the view.
        getHandler().postDelayed(new ApplyFixedRatioRunnable(this), 200);

        getHandler().postDelayed(new ApplyAspectRatioRunnable(this), 300);
    }

}
