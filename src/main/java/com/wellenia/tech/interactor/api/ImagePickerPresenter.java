/*
 * Presenter for settings-style screens that also checks versions, sends feedback and drives
 * picking, capturing, cropping and uploading an image. Its menu lists come straight from a
 * MenuDataProvider. choosePhoto or chooseAvatar opens a choice dialog and records whether cropping
 * is wanted. Camera captures return as request 2001, picked images as 2002, the cropper as 2003
 * and the photo viewer as 2004, and onActivityResult sends each one on to another activity or to
 * uploadImage. cropEnabled and photoFile carry state between these steps, so they must be set
 * before the matching result arrives.
 */
package com.wellenia.tech.interactor.api;

import android.app.Activity;
import android.content.Intent;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.net.HttpRequest;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.account.AdapterSource;
import com.wellenia.tech.interactor.account.MenuDataProvider;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.presenter.BasePresenter;
import com.wellenia.tech.interactor.contract.AccessoryCallback;
import com.wellenia.tech.interactor.widgets.dialog.ChoiceDialog;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.interactor.widgets.dialog.ProgressDialog;
import com.wellenia.tech.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerPresenter extends BasePresenter<AccessoryCallback> implements AdapterListView {

    private File photoFile = null;
    /**
     * Set by showChoiceDialog: true for avatars, which pass through the cropper before upload,
     * false for photos.
     */
    boolean cropEnabled = false;

	private AdapterSource dataSource = new MenuDataProvider();

    public ImagePickerPresenter(AccessoryCallback callback) {
        super(callback);
    }

	@Override
	public void setTitle(String title) {
	}

	@Override
	public List<SettingItem> getMenuItems() {
        return dataSource.getMenuItems();
    }

    @Override
	public List<SettingItem> getAboutItems() {
        return dataSource.getAboutItems();
    }

    @Override
	public List<SettingItem> getShareItems() {
        return dataSource.getShareItems();
    }

    @Override
	public List<SettingItem> getSettingItems() {
        return dataSource.getSettingItems();
    }

    @Override
	public List<SettingItem> getMessageSettingItems() {
        return dataSource.getMessageSettingItems();
    }

    @Override
	public List<SettingItem> getChatRecordItems() {
        return dataSource.getChatRecordItems();
    }

    @Override
	public List<SettingItem> getPrivacyItems() {
        return dataSource.getPrivacyItems();
    }

	@Override
	public void onStart() {
	}

	@Override
	public void checkVersion(boolean showLatestToast) {
        ApiInteractor.getInstance().checkVersion(new VersionResultCallback(this, showLatestToast));
	}

	@Override
	public void submitFeedback(String content) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().submitFeedback(content), new FeedbackCallback());
	}

	@Override
	public void choosePhoto() {
        showChoiceDialog(false);
	}

	@Override
	public void chooseAvatar() {
        showChoiceDialog(true);
	}

	@Override
	public void takePhoto() {
        // Nothing happens when requestCameraPermission returns false; view must not be null here,
        // because its context is cast to Activity.
        if (MediaUtils.requestCameraPermission((Activity) view.getContext())) {
            try {
                photoFile = MediaUtils.createCameraFile();
                view.launchForResultDirect(MediaUtils.createImageCaptureIntent(photoFile), 2001);
            } catch (RuntimeException e) {
                Logger.error(e);
                AppConfig.showToast(AppConfig.getString(R.string.error_fail_permission_camera));
            }
        }
	}

    /**
     * Both the camera and album options go into the dialog's own item list, and
     * PermissionResultHandler receives the choice. The crop flag is stored only when a view
     * exists, so a call without a view keeps the previous value.
     */
    private void showChoiceDialog(boolean cropEnabled) {
        if (view != null) {
            this.cropEnabled = cropEnabled;
            ChoiceDialog dialog = new ChoiceDialog(view.getContext());
            dialog.setCancelable(true);
            List<SettingItem> data = dialog.getItems();
            data.add(new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.dialog_choice_camera), false).build());
            data.add(new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.dialog_choice_album), false).build());
            dialog.show(new PermissionResultHandler(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK is ignored after the base class has seen it.
        if (Activity.RESULT_OK == resultCode) {
            File result;
            switch (requestCode) {
                case 2001:
                    // A capture file that is missing, or at most 128 bytes long, is dropped
                    // without any message to the user.
                    if (photoFile.exists() && photoFile.length() > 128) {
                        if (cropEnabled) {
                            if (view != null) {
                                // The cropper gets the capture path, and its result returns as
                                // request 2003.
                                view.launchForResultDirect(new Intent(AppConfig.getPackageName() + ".cropper")
                                        .putExtra("_extra_file_path", photoFile.getPath()), 2003);
                            }
                        } else {
                            uploadImage(photoFile);
                        }
                    }
                    break;
                case 2003:
                    // The cropper and the photo viewer both return the chosen path under
                    // _extra_file_path, and either result is uploaded directly.
                    result = new File(data.getStringExtra("_extra_file_path"));
                    if (result != null && result.exists()) {
                        uploadImage(result);
                    }
                    break;
                case 2004:
                    result = new File(data.getStringExtra("_extra_file_path"));
                    if (result != null && result.exists()) {
                        uploadImage(result);
                    }
                    break;
                case 2002:
                    // The picked path is resolved from the returned intent by
                    // MediaUtils.getImagePath; a missing file shows a generic error toast.
                    result = new File(MediaUtils.getImagePath(data));
                    if (result != null && result.exists()) {
                        if (cropEnabled) {
                            if (view != null) {
                                view.launchForResultDirect(new Intent(AppConfig.getPackageName() + ".cropper")
                                        .putExtra("_extra_file_path", result.getPath()), 2003);
                            }
                        } else {
                            // Without cropping, the single picked image opens in the photo viewer
                            // already selected, and only the viewer's result (2004) leads to an
                            // upload.
                            if (view != null) {
                                ArrayList<String> photoList = new ArrayList<>();
                                photoList.add(result.getPath());
                                view.launchForResultDirect(new Intent(AppConfig.getPackageName() + ".photoview")
                                        .putStringArrayListExtra("_extra_file_path_array", photoList)
                                        .putExtra("_extra_is_selected", true), 2004);
                            }
                        }
                    } else {
                        AppConfig.showToast(AppConfig.getString(R.string.error_fail));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows a notice dialog and passes it to FileInfoCallback together with the file; nothing is
     * uploaded once the view is gone.
     */
    private void uploadImage(File file) {
        if (view != null) {
            NoticeDialog dialog = new NoticeDialog(view.getContext());
            dialog.show(AppConfig.getString(R.string.dialog_notice_upload_img));
            ApiInteractor.getInstance().uploadFile(file, new FileInfoCallback(this,
                    file, dialog));
        }
    }

	void downloadUpdate(boolean showErrorToast, String url) {
        // With no view the download still runs, and DownloadCallback gets a null dialog. Otherwise
        // a progress dialog is shown with the back key disabled.
        ProgressDialog progressDialog = (view == null ? null : new ProgressDialog(view.getContext()));
        if (progressDialog != null) {
            progressDialog.show(AppConfig.getString(R.string.dialog_title_version));
            progressDialog.setBackKeyEnabled(false);
        }
		AppConfig.getHttpClient().get(new HttpRequest(url), new DownloadCallback(this,
				progressDialog, showErrorToast));
    }
}
