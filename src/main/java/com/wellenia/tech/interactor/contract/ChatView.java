package com.wellenia.tech.interactor.contract;

import android.support.v4.view.ViewPager;

import com.wellenia.tech.interactor.widgets.TechListView;

/**
 * Chat screen contract that adds the pager, list, title and page position accessors.
 */
public interface ChatView extends BaseView {

	public ViewPager getPager();
	public TechListView getListView();
	public void clear();
	public void refresh();
	public String getTitle();
	public void setPageIndex(int currentPage);
	public int getPosition();
}
