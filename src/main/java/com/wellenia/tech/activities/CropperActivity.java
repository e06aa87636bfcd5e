/*
 * Lets the user crop an image whose path arrives in the _extra_file_path extra and is looked up in
 * the default image cache directory. Loading runs in CropperLoadTask and saving in CropImageTask,
 * each submitted after the shared NoticeDialog is shown. The dialog exists only when the file was
 * found, which onDestroy accounts for.
 */
package com.wellenia.tech.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.ImageUtils;
import com.lorrovik.uis.image.ImageOptions;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;

import java.io.File;

public class CropperActivity extends MvpAct implements View.OnClickListener {
    private final String tag = "Cropper";

    NoticeDialog noticeDialog;
    String filePath = "";
    CropImageView cropView;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_cropper);
        getSwipeLayout().setEnableGesture(true);
        getTitleText().setText(AppConfig.getString(R.string.cropper_act));
        getTitleLast().setText(AppConfig.getString(R.string.cropper_use));
        getTitleLast().setOnClickListener(this);
        getTitleLast().setVisibility(View.VISIBLE);
        getTitleLeft().setOnClickListener(this);

        cropView = (CropImageView) findViewById(R.id.crop);
        File file = null;
        // Without an intent, filePath stays empty and file stays null, so the check below closes
        // the screen.
        if (getIntent() != null) {
            filePath = getIntent().getStringExtra("_extra_file_path");
            file = ImageUtils.getInstance().findFile(filePath, ImageOptions.DEFAULT.getCacheDir());
        }

        // A missing path or an unresolved file shows the failure toast and closes the screen
        // before any dialog is created.
        if (TextUtils.isEmpty(filePath) || file == null) {
            AppConfig.showToast(AppConfig.getString(R.string.error_fail));
            closeView();
        } else {
            this.noticeDialog = new NoticeDialog(this);
            cropView.setGuidelines(1);
            // Free-form cropping; 300x300 is the aspect ratio the view is given.
            cropView.setFixedAspectRatio(false);
            cropView.setAspectRatio(300, 300);//图像剪裁区域
            loadCropImage();
        }
    }

    private void loadCropImage() {
        this.noticeDialog.show();
        new CropperLoadTask(this).submit();
    }

    private void startSave() {
        // Shows the "in progress" text while the crop is saved; CropImageTask runs after it is
        // visible.
        this.noticeDialog.show(AppConfig.getString(R.string.dialog_notice_doing));
        new CropImageTask(this).submit();
    }

    private void finishWithResult(final int resCode, final Intent data) {
        // Only records the result; the activity stays open until finish is called separately.
        setResult(resCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.title_last:
                startSave();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overrideTransition(0, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Null when initViews closed early on a bad file.
        if (this.noticeDialog != null) {
            this.noticeDialog.dismiss();
        }
        super.onDestroy();
    }
}
