package com.wellenia.tech.interactor.api;

import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.presenter.Presenter;

import java.util.List;

/**
 * Presenter contract shared by the menu and settings screens: the SettingItem list of each screen,
 * the version check, feedback, and choosing or taking a photo.
 */
public interface AdapterListView extends Presenter {
    void setTitle(String title);

    void checkVersion(boolean showLatestToast);

    List<SettingItem> getMenuItems();

    List<SettingItem> getAboutItems();

    List<SettingItem> getShareItems();

    List<SettingItem> getSettingItems();

    List<SettingItem> getMessageSettingItems();

    List<SettingItem> getChatRecordItems();

    List<SettingItem> getPrivacyItems();

    /**
     * Sends the user's feedback text; the reply is only shown as a toast.
     */
    void submitFeedback(String content);

    void choosePhoto();

    /**
     * Like choosePhoto, but the chosen or taken photo goes through the cropper first.
     */
    void chooseAvatar();

    void takePhoto();
}
