/*
 * Reacts to clicks on icon views of a TechHorizontalImage by notifying its optional select
 * listener and then marking the same index selected.
 */
package com.wellenia.tech.interactor.widgets;

import android.view.View;

import com.wellenia.tech.R;

class HorizontalImageClickListener implements View.OnClickListener {

	final TechHorizontalImage horizontalImage;

	HorizontalImageClickListener(TechHorizontalImage arg) {
		horizontalImage = arg;
	}

	@Override
	public void onClick(View view) {
		// Clicks on views with any other id are ignored.
		if (view.getId() == R.id.icon) {
			// the icon tags carry the index offset by 900000
			int index = ((Integer) view.getTag()) - 900000;
			// The listener is told before setSelected runs, and the selection still happens when
			// no listener is set.
			if (null != horizontalImage.selectListener) {
				horizontalImage.selectListener.onSelect(index);
			}
			horizontalImage.setSelected(index);
		}
	}
}
