/*
 * Drawer layout that rewrites both incoming measure specs to EXACTLY, keeping the sizes it was
 * given, before the normal DrawerLayout measure.
 */
package com.wellenia.tech.interactor.widgets;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

public class TechDrawerLayout extends DrawerLayout {

	public TechDrawerLayout(Context context) {
		super(context);
	}

	public TechDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TechDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// DrawerLayout rejects specs that are not EXACTLY, so an AT_MOST or UNSPECIFIED spec from
		// a wrap_content parent is converted here; with UNSPECIFIED the size may be 0.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthDimension = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);

		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightDimension = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);

		super.onMeasure(widthDimension, heightDimension);
	}
}
