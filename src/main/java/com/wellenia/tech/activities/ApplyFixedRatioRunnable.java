/*
 * Runnable that, when run, turns on fixed aspect ratio for the crop view held by the task's
 * cropper activity.
 */
package com.wellenia.tech.activities;

class ApplyFixedRatioRunnable implements Runnable {
    CropperLoadTask cropperTask;

    ApplyFixedRatioRunnable( CropperLoadTask cropperTask ) {
        this.cropperTask = cropperTask;
    }

    @Override
    public void run() {
        cropperTask.cropperActivity.cropView.setFixedAspectRatio(true);
    }

}
