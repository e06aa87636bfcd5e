/*
 * Runs a five-page intro carousel. initViews inflates each page layout once into the adapter's
 * list, and the list index is also the pager index. Each time a page is selected, its three hint
 * views are made invisible and one of them is handed, together with an animation string and a page
 * code, to an IntroduceAnimTask. The skip view closes the screen, first launching the login action
 * when the starting intent asked for the login flow. The back key is ignored.
 */
package com.wellenia.tech.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.adapters.TechPagerAdapter;
import com.wellenia.tech.interactor.widgets.TechHorizontalDot;
import com.wellenia.tech.interactor.widgets.TechViewPager;
import com.wellenia.tech.managers.TechManager;

public class ScreenIntroduceActivity extends MvpAct implements View.OnClickListener {

	@Override protected void initViews() {
		TechManager.addPendingActivity(this);
		activity = this;
		setContentView(R.layout.activity_screen_introduce);
		layout = (LinearLayout)findViewById(R.id.introduce_layout);
		// A missing "isLogin" extra counts as true, so by default skipping goes on to the login
		// screen.
		isLoginFlow = getIntent().getBooleanExtra("isLogin", true);
		inflater = LayoutInflater.from(this);
		pager = (TechViewPager)findViewById(R.id.introduce_pager);
		adapter = new PageAdapter();
		dot = (TechHorizontalDot)findViewById(R.id.introduce_dot);
		skipView = (TextView)findViewById(R.id.introduce_skip);
		titleView = (TextView)findViewById(R.id.introduce_title);
		contentView = (TextView)findViewById(R.id.introduce_content);
		contentExtView = (TextView)findViewById(R.id.introduce_content_ext);

		skipView.setOnClickListener(this);

		dot.setResId(8, 4, R.drawable.image_introduce_dot);
		dot.setDotCount(5);
		dot.setSelected(0);

		RelativeLayout page;
		// Pages are added in order, so item i of the adapter list is pager page i; bindGuideHint
		// and hideHints both index this list directly.
		for(int i=0;i<5;i++) {
			switch (i) {
				case 0: page = (RelativeLayout) inflater.inflate(R.layout.introduce_one, null); break;
				case 1: page = (RelativeLayout)inflater.inflate(R.layout.introduce_two, null); break;
				case 2: page = (RelativeLayout)inflater.inflate(R.layout.introduce_three, null); break;
				case 3: page = (RelativeLayout)inflater.inflate(R.layout.introduce_four, null); break;
				case 4: page = (RelativeLayout)inflater.inflate(R.layout.introduce_five, null); break;
				default: page = null; break;
			}
			adapter.getItems().add(page);
		}
		// The listener is attached before the adapter is set, so page changes made once paging
		// starts reach IntroducePageListener.
		pager.addOnPageChangeListener(new IntroducePageListener(this));
		titleView.setText(AppConfig.getString(R.string.introduce_title_one));
		contentView.setText(AppConfig.getString(R.string.introduce_one));
		pager.setAdapter(adapter);
		// onPageSelected(0) is then called directly, so the first page gets its hints hidden and
		// its first hint bound without waiting for a page change.
		pager.setCurrentItem(0, false);
		onPageSelected(0);
	}
	/**
	 * Hiding comes before binding: every hint on the page is reset to invisible, and only then is
	 * one view handed on for animation.
	 */
	void onPageSelected(int pagerIndex) {
		hideHints(pagerIndex);
		bindGuideHint(pagerIndex);
	}
	/**
	 * Takes either a pager index (below 10) or a page code (10 or more) and finds both the list
	 * index and the code. For index 2 the code is (2+1)*10 = 30 on item 2; for code 31 the item is
	 * 31/10-1 = 2, giving the second hint of page three.
	 */
	void bindGuideHint(int position) {
		View view = null;
		String animate = "";
		int id=0;
		// page indexes below 10 are turned into page codes: (index + 1) * 10
		if(position<10) {
			id = position;
			position = toPageCode(position);
		} else {
			id = position / 10 - 1;
		}

		// A code with no case here, such as 32, leaves view null and animate empty, and both are
		// still passed to reportHint.
		switch (position) {
			case 10:animate = "id:2130903091";
				view = adapter.getItems().get(id).findViewById(R.id.introduce_one); break;
			case 11:animate = "id:2130903092";
				view = adapter.getItems().get(id).findViewById(R.id.introduce_two); break;
			case 12:animate = "id:2130903093";
				view = adapter.getItems().get(id).findViewById(R.id.introduce_three); break;
			case 20:animate = "id:2130903094";
				view = adapter.getItems().get(id).findViewById(R.id.introduce_one); break;
			case 21:animate = "id:2130903095";
				view = adapter.getItems().get(id).findViewById(R.id.introduce_two); break;
			case 22:animate = "id:2130903096";
				view = adapter.getItems().get(id).findViewById(R.id.introduce_three); break;
			case 30:animate = "id:2130903097";
				view = adapter.getItems().get(id).findViewById(R.id.introduce_one); break;
			case 31:animate = "id:2130903098";
				view = adapter.getItems().get(id).findViewById(R.id.introduce_two); break;
			case 40:animate = "id:2130903099";
				view = adapter.getItems().get(id).findViewById(R.id.introduce_one); break;
			case 41:animate = "id:2130903100";
				view = adapter.getItems().get(id).findViewById(R.id.introduce_two); break;
			case 42:animate = "id:2130903101";
				view = adapter.getItems().get(id).findViewById(R.id.introduce_three); break;
			case 50:animate = "id:2130903102";
				view = adapter.getItems().get(id).findViewById(R.id.introduce_one); break;
			case 51:animate = "id:2130903103";
				view = adapter.getItems().get(id).findViewById(R.id.introduce_two); break;
			case 52:animate = "id:2130903104";
				view = adapter.getItems().get(id).findViewById(R.id.introduce_three); break;
		}
		reportHint(view, animate, position);
	}
	private int toPageCode(int pagerIndex) { return (pagerIndex+1)*10; }
	/**
	 * Gives the code of the page now showing, the same form toPageCode gives; for example, item 4
	 * gives 50.
	 */
	final int currentPageCode() { return (pager.getCurrentItem()+1)*10; }
	/**
	 * Only the page at pagerIndex is touched; hint views on other pages keep whatever visibility
	 * they had.
	 */
	private void hideHints(int pagerIndex) {
		adapter.getItems().get(pagerIndex).findViewById(R.id.introduce_one).setVisibility(View.INVISIBLE);
		adapter.getItems().get(pagerIndex).findViewById(R.id.introduce_two).setVisibility(View.INVISIBLE);
		adapter.getItems().get(pagerIndex).findViewById(R.id.introduce_three).setVisibility(View.INVISIBLE);
	}
	/**
	 * The page code goes in as the task's id argument; the task is built and submitted on each
	 * call, with no check on whether view is null.
	 */
	private void reportHint(View view, String animate, int id) {
		new IntroduceAnimTask(this,
				id,
				view,
				animate).submit();
	}
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.introduce_skip:
				// The login action is launched before closeView, so when the login flow is on, the
				// new screen starts while this one closes.
				if(isLoginFlow) goLogin();
				closeView(); break;
		}
	}
	@Override public void onBackPressed() { /** nothing to do **/ }

	private void goLogin() { launch(new Intent(AppConfig.getPackageName() + ".login")); }

	/**
	 * Builds no views itself; createPage returns the layout already inflated at that position, so
	 * the list has to be filled before the adapter is set on the pager.
	 */
	private class PageAdapter extends TechPagerAdapter<RelativeLayout> {
		@Override public View createPage(int position) { return adapter.getItems().get(position); }
	}
	LinearLayout layout;
	Activity activity;
	private LayoutInflater inflater;
	private PageAdapter adapter;
	private TechViewPager pager;
	TechHorizontalDot dot;
	private TextView skipView;
	TextView titleView, contentView, contentExtView;
	private final int animDuration = 500;
	int pageStep = 100;
	private boolean isLoginFlow = true;
}
