/*
 * A long press opens the activity's save dialog with the view's current drawable and the path. The
 * path is replaced by an empty string when no file exists there.
 */
package com.wellenia.tech.activities;

import android.view.View;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

class PhotoLongClickListener implements View.OnLongClickListener {
	
	final PhotoViewActivity.PhotoPagerAdapter owner;
	final String path;
	final PhotoView photoView;
	
	PhotoLongClickListener(PhotoViewActivity.PhotoPagerAdapter owner, String path, PhotoView photoView) {
		this.owner = owner;
		this.path = path;
		this.photoView = photoView;
	}
	
	@Override
	public boolean onLongClick(View v) {
		String filePath = new File(path).exists() ? path : "";
		owner.activity.showSaveDialog(photoView.getDrawable(), filePath);
		// Returning true consumes the long press.
		return true;
	}
	
}
