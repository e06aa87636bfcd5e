/*
 * Row of dot images marking the current page. setDotCount rebuilds the dots with the current size,
 * margin and drawable, and setSelected flags one dot as selected so its drawable can show that
 * state. setResId only affects dots built after it, so it has to come before setDotCount.
 */
package com.wellenia.tech.interactor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 水平圆点指示器
 *
 */
public class TechHorizontalDot extends LinearLayout {

	private LayoutInflater inflater;
	// 圆点
	private List<ImageView> dots = new ArrayList<>();
	private int dotSize = 0, dotMargin = 0, dotResId = 0;

	private final int tagBase = 900000;

	public TechHorizontalDot(Context context, int width, int height) {
		super(context);
		init(context);
		this.setLayoutParams(new ViewGroup.LayoutParams(width, height));
	}

	public TechHorizontalDot(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(context);
	}

	public TechHorizontalDot(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		// getDimension returns pixels; the margin on each side is half the dot size, so 8px dots
		// get 4px margins and an 8px gap between neighbours.
		dotSize = (int) this.getResources().getDimension(R.dimen.tech_dot_default);
		dotMargin = dotSize / 2;
		dotResId = R.drawable.image_chat_dot;
	}

	/**
	 * <p>
	 * 描述：设置圆点<br>
	 *
	 * @param size   圆点大小
	 * @param margin 外边距
	 * @param resId  资源ID
	 */
	public void setResId(int size, int margin, int resId) {
		// Sizes arrive in dp and are converted to pixels here.
		dotSize = AppConfig.dp2px(size);
		dotMargin = AppConfig.dp2px(margin);
		dotResId = resId;
	}

	/**
	 * <p>
	 * 描述：设置圆点<br>
	 *
	 * @param count 圆点数量
	 */
	public void setDotCount(int count) {
		// 没有改变
		if (count == dots.size()) {
			return;
		}

		if (dots.size() > 0) {
			// Existing dots are removed without an immediate layout request; the addView calls and
			// the invalidate below bring the row up to date.
			this.removeAllViewsInLayout();
			dots.clear();
		}

		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.setMargins(dotMargin, 0, dotMargin, 0);
			dot.setLayoutParams(params);
			dot.setScaleType(ImageView.ScaleType.CENTER_CROP);
			dot.setImageResource(dotResId);

			dots.add(dot);
			this.addView(dot, i);
		}

		invalidate();
	}

	/**
	 * <p>
	 * 描述：选中样式<br>
	 *
	 * @param index 当前页
	 */
	public void setSelected(int index) {
		int count = dots.size();
		// An index past the end, or an empty row, changes nothing: index 2 with 2 dots is ignored,
		// while a negative index clears every dot.
		if (count == 0 || count <= index) {
			return;
		}

		for (int i = 0; i < count; i++) {
			ImageView imageView = dots.get(i);
			if (index == i) {
				imageView.setSelected(true);
			} else {
				imageView.setSelected(false);
			}
		}
	}
}
