/*
 * Base for presenters that keep a public view reference and give every Presenter method an empty
 * body, so subclasses override only what they need.
 */
package com.wellenia.tech.interactor.presenter;

import android.content.Intent;

import com.wellenia.tech.interactor.contract.BaseView;

public abstract class BasePresenter<V extends BaseView> implements Presenter {

	public V view;

	public BasePresenter(V view) {
		this.view = view;
	}

	@Override
	public void onStart() {
		// do nothing
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// do nothing
	}

	@Override
	public void onResume() {
		// do nothing
	}

	@Override
	public void onPause() {
		// do nothing
	}

	@Override
	public void onDestroy() {
		// After this the view is null, so callbacks that run later must check view before using
		// it.
		this.view = null;
	}

	@Override
	public void dispatchEvent(int type, Object... values) {
		// do nothing
	}

	@Override
	public void dispatchAction(int type, Object... value) {
		// do nothing
	}

}
