/*
 * Shows a pushed message as HTML in a WebView, titled from the intent extras, and closes with a
 * slide-out-right animation from the left title button or from back.
 */
package com.wellenia.tech.activities;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpAct;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JPushActivity extends MvpAct implements View.OnClickListener {

	private WebView contentView;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_jpush);
		getTitleRight().setVisibility(View.GONE);

		getTitleLeft().setOnClickListener(this);
		getSwipeLayout().setEnableGesture(true);

		contentView = (WebView) findViewById(R.id.jpush_content);

		String title = getIntent().getStringExtra("title");
		String data = getIntent().getStringExtra("data");
		String msgId = getIntent().getStringExtra("msgId");

		// handlePushMessage runs only when the intent carries a msgId.
		if (msgId != null) {
			handlePushMessage();
		}

		// A null or empty title or data becomes an empty string, so the regex and the WebView
		// always get text.
		if (TextUtils.isEmpty(title)) {
			title = "";
		}

		if (TextUtils.isEmpty(data)) {
			data = "";
		}

		// Without DOTALL or MULTILINE flags, this matches only when the fixed phrase and its tail
		// sit on the last line; that tail is removed.
		Pattern pattern = Pattern.compile("详情请登录(.*)$");
		Matcher matcher = pattern.matcher(data);

		if (matcher.find()) {
			data = matcher.replaceAll("");
		}

		getTitleText().setText(title);
		// Relative references in the HTML resolve against that asset path.
		contentView.loadDataWithBaseURL("file:///android_asset/model.html",
				data, "text/html", "UTF-8", null);
	}

	@Override
	public void onClick(View v) {
		// The left title button is the only view given this listener, so any click closes the
		// screen.
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	// 暂无处理
	private void handlePushMessage() {}
}
