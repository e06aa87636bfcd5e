package com.wellenia.tech.interactor.account;

import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.widgets.TechGridView;

import java.util.List;

/**
 * Supplies the setting rows for each local table and the grid views that the account screens
 * display.
 */
public interface AdapterSource {

    List<SettingItem> getUserItems();

    List<SettingItem> getFriendItems();

    List<SettingItem> getPersonItems();

    List<SettingItem> getCompanyItems();

    List<SettingItem> getNoticeItems();

    List<SettingItem> getPermissionItems();

    List<SettingItem> getMissionItems();

    List<TechGridView> getGridViews();

    List<TechGridView> getStatGridViews();
}
