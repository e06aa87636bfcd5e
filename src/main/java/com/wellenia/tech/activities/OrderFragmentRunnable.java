/*
 * When run, it calls onMessage with the stored code and arguments on the fragment chosen at
 * construction; the stored activity is not used.
 */
package com.wellenia.tech.activities;

import com.wellenia.tech.interactor.MvpFrg;

class OrderFragmentRunnable implements Runnable {
	
	final OrderActivity activity;
	final MvpFrg fragment;
	final int code;
	final Object[] args;
	
	OrderFragmentRunnable(OrderActivity activity, MvpFrg fragment, int code, Object[] args) {
		this.activity = activity;
		this.fragment = fragment;
		this.code = code;
		this.args = args;
	}
	
	@Override
	public void run() {
		fragment.onMessage(code, args);
	}
	
}
