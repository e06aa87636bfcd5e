/*
 * When run, it forwards the code, its decimal text as the tag, and the arguments to
 * SearchActivity.transmitToFragment.
 */
package com.wellenia.tech.activities;

class SearchInvokeRunnable implements Runnable {
	
	final SearchActivity activity;
	final int code;
	final Object[] args;
	
	SearchInvokeRunnable(SearchActivity activity, int code, Object[] args) {
		this.activity = activity;
		this.code = code;
		this.args = args;
	}
	
	@Override
	public void run() {
		activity.transmitToFragment(""+code, code, args);
	}
	
}
