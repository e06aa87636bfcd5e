/*
 * Grid that measures itself tall enough to show every row at once instead of scrolling inside its
 * own bounds.
 */
package com.wellenia.tech.interactor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动轴的GridView
 */
public class ExpandGridView extends GridView {

	public ExpandGridView(Context context) {
		this(context, null);
	}

	public ExpandGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 设置不滚动
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec keeps its mode in the top two bits, so the size is shifted right by two
		// to fit; AT_MOST with this near-unbounded size makes GridView report the full height of
		// all rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
