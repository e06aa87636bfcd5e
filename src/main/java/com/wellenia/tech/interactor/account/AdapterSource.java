package com.wellenia.tech.interactor.account;

import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.widgets.TechGridView;

import java.util.List;

/**
 * Supplies the setting rows of the menu and settings screens and the grid views that the chat
 * screen displays.
 */
public interface AdapterSource {

    List<SettingItem> getSettingItems();

    List<SettingItem> getChatRecordItems();

    List<SettingItem> getMessageSettingItems();

    List<SettingItem> getPrivacyItems();

    List<SettingItem> getAboutItems();

    List<SettingItem> getShareItems();

    List<SettingItem> getMenuItems();

    List<TechGridView> getGridViews();

    List<TechGridView> getStatGridViews();
}
