package com.wellenia.tech.interactor.contract;

import android.support.v4.view.ViewPager;

import com.wellenia.tech.interactor.widgets.TechListView;

/**
 * Chat screen contract: the conversation id and type, the message list, the grid pager, the
 * recording level and the screen's reactions to presenter events.
 */
public interface ChatView extends BaseView {

	public String getChatId();
	public int getChatType();
	public ViewPager getViewPager();
	public TechListView getListView();
	public void refreshList();
	public void onConversationMissing();
	public void showVoiceLevel(int resId);
	public void hideSpeakAnim();
	public void showSpeakerChoice();
}
