/*
 * Starts the camera, image picker or file picker for menu positions 0, 1 and 2, each with its own
 * request code (2001, 2002, 2005), then applies a scale transition.
 */
package com.wellenia.tech.activities;

import android.view.View;
import android.widget.AdapterView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.utils.MediaUtils;

class ChatMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ChatActivity activity;

    ChatMenuItemClickListener(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (i == 0) {
            try {
                this.activity.launchForResult(MediaUtils.createImageCaptureIntent(this.activity.presenter.createCameraFile()), 2001);
            } catch (RuntimeException e) {
                AppConfig.showToast(AppConfig.getString(R.string.error_fail_permission_camera));
            }
        } else if (1 == i) {
            this.activity.launchForResult(MediaUtils.pickImageIntent(), 2002);
        } else if (2 == i) {
            this.activity.launchForResult(MediaUtils.pickFileIntent(), 2005);
        }
        // The transition is overridden for every position, including positions that start nothing.
        this.activity.overrideTransition(R.anim.scale_origin_small, 0);
    }
}
