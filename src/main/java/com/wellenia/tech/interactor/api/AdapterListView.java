package com.wellenia.tech.interactor.api;

import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.presenter.Presenter;

import java.util.List;

/**
 * Presenter contract for a list screen that keeps seven separate SettingItem lists, one per state.
 * Each getter returns its own list, and refreshList redraws the screen from them.
 */
public interface AdapterListView extends Presenter {
    void setTitle(String str);

    void setLoading(boolean z);

    List<SettingItem> getPendingItems();

    List<SettingItem> getApprovedItems();

    List<SettingItem> getRejectedItems();

    List<SettingItem> getSubmittedItems();

    List<SettingItem> getClosedItems();

    List<SettingItem> getDraftItems();

    List<SettingItem> getArchivedItems();

    /**
     * Sends the user's feedback text; the reply is only shown as a toast.
     */
    void submitFeedback(String content);

    void refreshList();

    /**
     * showEmpty and hideEmpty toggle the empty state independently of setLoading, so callers must
     * pair them.
     */
    void showEmpty();

    void hideEmpty();
}
