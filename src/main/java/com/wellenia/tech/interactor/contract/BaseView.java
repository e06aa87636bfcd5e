package com.wellenia.tech.interactor.contract;

import android.content.Context;
import android.content.Intent;

/**
 * Screen contract used by presenters: context, activity launches, transitions, closing, the
 * loading indicator and show/hide callbacks.
 */
public interface BaseView {

	public Context getContext();

	public void launch(Intent intent);

	public void launchForResult(Intent intent, int requestCode);

	public void launchForResultDirect(Intent intent, int requestCode);

	public void overrideTransition(int enterAction, int exitAction);

	public void closeView();

	public void showLoading();

	public void hideLoading();

	public void onShow();

	public void onHide();
}
