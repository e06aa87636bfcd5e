/*
 * Runnable that, when run, sets the crop view of the task's cropper activity to a 300 by 300
 * aspect ratio.
 */
package com.wellenia.tech.activities;

class ApplyAspectRatioRunnable implements Runnable {
    CropperLoadTask cropperTask;

    ApplyAspectRatioRunnable( CropperLoadTask cropperTask ) {
        this.cropperTask = cropperTask;
    }

    @Override
    public void run() {
        cropperTask.cropperActivity.cropView.setAspectRatio(300, 300);
    }
}
