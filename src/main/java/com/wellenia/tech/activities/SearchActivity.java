/*
 * Runs a search screen that hosts one result fragment at a time, picked by a search type read from
 * the intent. The type, value and position from the intent stay in fields and decide what each
 * keystroke, submit or scanner result sends. Messages reach the fragment as a SearchInvokeRunnable
 * posted 150 ms later through WorkTask's handler, tagged with the current tab number. Fragments
 * are looked up by that tab number as a tag, so an existing one is reused.
 */
package com.wellenia.tech.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.R;
import com.wellenia.tech.fragments.nav.DiscoveryFrg;
import com.wellenia.tech.fragments.nav.OrderFrg;
import com.wellenia.tech.fragments.search.SearchContact;
import com.wellenia.tech.fragments.search.SearchFriends;
import com.wellenia.tech.fragments.search.SearchMission;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.adapters.comm.SuggestionAdapter;
import com.wellenia.tech.interactor.widgets.TechSearchView;
import com.wellenia.tech.interactor.widgets.dialog.ButtonDialog;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.utils.ConfigPrefs;

import java.util.List;

public class SearchActivity extends MvpAct implements UiCallbacks.BaseCallback,
		TechSearchView.SearchViewListener {
	@Override public void initViews() {
		setContentView(R.layout.activity_search);
		getSwipeLayout().setEnableGesture(true);
		searchView = (TechSearchView)findViewById(R.id.search_view);
		searchView.setSearchViewListener(this);
		searchView.setBackEnabled(true);
		suggestionAdapter = new SuggestionAdapter(this);
		suggestions = suggestionAdapter.getItems();
		searchView.setSuggestionAdapter(suggestionAdapter);
		noticeDialog = new NoticeDialog(this);
		buttonDialog = new ButtonDialog(this);
		handleIntent(getIntent());
	}
	private TechSearchView searchView;
	private SuggestionAdapter suggestionAdapter;
	private List<String> suggestions;
	@Override protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}
	/**
	 * Maps each search type to a tab and its first arguments. For example, -1005 opens tab 105
	 * with value, position and an empty query, and -1004 opens tab 103 with only the value.
	 */
	private void handleIntent(Intent intent) {
		// With no type extra the type is 0, which matches no case, so nothing is shown and the
		// fields stay set from the intent.
		searchType = intent.getIntExtra("_extra_search_type", 0);
		searchValue = intent.getStringExtra("_extra_search_value");
		searchPosition = intent.getStringExtra("_extra_search_position");
		switch (searchType) {
			case -10001:
				showFragment(101);
				break;
			case -1006:
				searchView.setVisibility(View.GONE);
				showFragment(106, 106);
				break;
			case -1005:
				searchView.setSearchRight("id:2130903086");
				showFragment(105, searchValue, searchPosition, "");
				break;
			case -1004:
				showFragment(103, searchValue);
				break;
			case -1003:
				showFragment(102, searchValue);
				break;
			case -1002:
				showFragment(104);
				break;
		}
	}
	/**
	 * Presenter ids: -9004 closes the screen, 0 shows the loading dialog, -1 hides it.
	 */
	@Override public void onPresenterMessage(int id, Object... msg) {
		super.onPresenterMessage(id, msg);
		switch (id) {
			case -9004: finish(); break;
			case -1: hideLoading(); break;
			case 0: showLoading(); break;
		}
	}
	@Override public void showLoading() { noticeDialog.show(); }
	@Override public void hideLoading() { noticeDialog.dismiss(); }
	private NoticeDialog noticeDialog;
	private ButtonDialog buttonDialog;
	private int searchType = 0;
	private String searchValue = "";
	private String searchPosition = "";
	private int currentTab = 101;
	public void showFragment(int tab, Object...msg) {
		currentTab = tab;
		String hint = "";
		// The tag is the tab number as text, so calling again with the same tab swaps back to the
		// same fragment instance.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + tab);
		switch (currentTab) {
			case 101:
				hint = AppConfig.getString(R.string.search_mission);
				if(fragment == null)
				fragment = new SearchMission();
				break;
			case 102:
				hint = AppConfig.getString(R.string.search_contacts);
				if(fragment == null)
				fragment = new SearchContact();
				break;
			// Tab 103 also uses SearchContact, but under its own tag, so it gets a separate
			// instance from tab 102.
			case 103:
				hint = AppConfig.getString(R.string.search_contacts);
				if(fragment == null)
				fragment = new SearchContact();
				break;
			case 104:
				hint = AppConfig.getString(R.string.search_friends);
				if(fragment == null)
				fragment = new SearchFriends();
				break;
			case 105:
				hint = AppConfig.getString(R.string.search_order);
				if(fragment == null)
				fragment = new OrderFrg();
				break;
			// Tab 106 leaves the hint empty; its search view is hidden by handleIntent anyway.
			case 106: if(fragment==null) { fragment = new DiscoveryFrg(); }
				break;
		}
		searchView.setSearchHint(hint);
		getSupportFragmentManager().beginTransaction().replace(R.id.common_container, fragment, "" + tab).commit();
		if(fragment != null)
			sendDelayed(currentTab, msg);
	}
	/**
	 * commit() above runs asynchronously, and the message is posted 150 ms later rather than at
	 * once; the arguments are also logged as JSON.
	 */
	public void sendDelayed(int id, Object...msg) {
		Logger.debug("xx", "id=" + id + "," + JsonUtils.toJson(msg));
		WorkTask.getHandler().postDelayed(new SearchInvokeRunnable(
				this, id, msg), 150);
	}
	/**
	 * On tab 106, back is sent to the fragment as a bare 106 message and the screen stays open.
	 */
	@Override public void onBackPressed() {
		if(106 == currentTab) {
			sendDelayed(106);
		} else {
			super.onBackPressed();
		}
	}
	@Override
	public void finish() {
        TechManager.getInstance().hideKeyboard(getCurrentFocus());
		super.finish();
	}
	@Override protected void releaseResources() {
		hideLoading();
		buttonDialog.dismiss();
		super.releaseResources();
	}
	/**
	 * Suggestions are cleared on every change. For -1002 and -1005 the typed text is offered back
	 * as the single suggestion. For -1003 and -1004 the query is sent live as (value, text). Other
	 * types send nothing.
	 */
	@Override public void onTextChange(String s) {
		suggestions.clear();
		if(!TextUtils.isEmpty(s)) {
			if(-1002 == searchType ||
					-1005 == searchType) {
				suggestions.add(s);
				searchView.refreshSuggestions();
			} else {
				if(-1003 == searchType ||
					-1004 == searchType) {
					sendDelayed(currentTab, searchValue, s);
				}
			}
		} else {
			// Empty text sends the arguments without a query; for -1005 these match the first ones
			// from handleIntent.
			switch (searchType) {
				case -10001:
					sendDelayed(currentTab); break;
				case -1005:
					sendDelayed(currentTab, searchValue, searchPosition, ""); break;
				case -1004:
					sendDelayed(currentTab, searchValue); break;
				case -1003:
					sendDelayed(currentTab, searchValue); break;
				case -1002:
					sendDelayed(currentTab, searchValue); break;
			}
		}
	}
	/**
	 * The arguments per type follow handleIntent: -1005 sends value, position, query; -1003 and
	 * -1004 send value, query; -10001 and -1002 send only the query. -1006 sends nothing.
	 */
	@Override public void onSearchSubmit(String s) {
		switch (searchType) {
			case -10001:
				sendDelayed(currentTab, s);
				break;
			case -1005:
				sendDelayed(currentTab, searchValue, searchPosition, s);
				break;
			case -1004:
				sendDelayed(currentTab, searchValue, s);
				break;
			case -1003:
				sendDelayed(currentTab, searchValue, s);
				break;
			case -1002:
				sendDelayed(currentTab, s);
				break;
		}
	}
	/**
	 * Button 0 closes the screen; button 3 opens the capture action only for type -1005, with
	 * request code 1.
	 */
	@Override public void onButtonClick(int which) {
		if(0==which) {
			finish();
		} else if(3==which &&
				-1005 ==searchType) {
			startActivityForResult(new Intent(AppConfig.getPackageName()+ ".capture"), 1);
		}
	}
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(1==requestCode && resultCode== RESULT_OK) {
            // The scanned text is read from ConfigPrefs under "result", not from the returned
            // intent, and then sent with value and position, as a submit would be.
            String result = new ConfigPrefs().getString("result");
			searchView.setSearchText(result);
			suggestions.clear();
			searchView.refreshSuggestions();
			sendDelayed(currentTab, searchValue, searchPosition, result);
		}
	}
}
