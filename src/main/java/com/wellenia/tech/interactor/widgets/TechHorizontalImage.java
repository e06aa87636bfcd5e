/*
 * Horizontally scrolling strip of tappable images held in one LinearLayout container. addImage
 * inflates a row, loads its image by resource id, tags the icon with tagBase plus its index and
 * appends it. setSelected highlights one icon's background and clears the rest. Every icon shares
 * one HorizontalImageClickListener built with this view, and the registered
 * OnIndexSelectedListener is kept in selectListener.
 */
package com.wellenia.tech.interactor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;


import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 水平滚动帮助类
 *
 */
public class TechHorizontalImage extends HorizontalScrollView {

	private LayoutInflater inflater;
	private LinearLayout container;

	// 行数据
	private List<LinearLayout> items = new ArrayList<>();

	private final int tagBase = 900000;
	OnIndexSelectedListener selectListener;

	public TechHorizontalImage(Context context, int width, int height) {
		super(context);
		init(context);
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
	}

	public TechHorizontalImage(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(context);
	}

	public TechHorizontalImage(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(params);

		// HorizontalScrollView accepts only one direct child, so every row goes into container
		// rather than this view.
		this.addView(container);
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/**
	 * 添加图片
	 */
	public void addImage(int resId) {
		this.addImage(resId, 0);
	}

	public void addImage(int resId, int layoutId) {
		int index = items.size();
		LinearLayout row;
		// A layoutId of 0 or less uses tech_image_item; a custom layout needs a LinearLayout root
		// holding an ImageView with id icon.
		if (layoutId > 0) {
			row = (LinearLayout) inflater.inflate(layoutId, null);
		} else {
			row = (LinearLayout) inflater.inflate(R.layout.tech_image_item, null);
		}

		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		AppConfig.getImageLoader().display(icon, "id:" + resId);
		icon.setOnClickListener(clickListener);
		// index is the size before this row is added, so the first image is tagged 900000 and the
		// third 900002.
		icon.setTag(tagBase + index);

		container.addView(row);
		items.add(row);
	}

	public int getSize() {
		return items.size();
	}

	public void setSelected(int index) {
		for (int i = 0; i < this.getSize(); i++) {
			LinearLayout row = items.get(i);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			// An index outside 0 to size minus 1 clears every highlight.
			if (index != i) {
				icon.setBackgroundResource(R.color.transparent);
			} else {
				icon.setBackgroundResource(R.color.gray_light_d8);
			}
		}
	}

	public void setOnSelectListener(OnIndexSelectedListener listener) {
		this.selectListener = listener;
	}

	/**
	 * Field initializers run right after the superclass constructor, so this listener exists
	 * before init and before any addImage call.
	 */
	private OnClickListener clickListener = new HorizontalImageClickListener(this);

	public interface OnIndexSelectedListener {
		void onSelect(int index);
	}
}
