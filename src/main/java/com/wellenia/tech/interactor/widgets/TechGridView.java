/*
 * Grid of chat icons whose row layout and image source depend on a type code set with setType.
 * Code 1000 shows face icons, 1001 item icons with no label, and 1002 menu icons with names from
 * ChatManager. The grid owns its adapter; callers reach its Integer item list through getData and
 * attach it with the no-argument setAdapter. The row layout is picked only when a view is first
 * inflated, so setType belongs before the adapter is attached.
 */
package com.wellenia.tech.interactor.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.managers.audio.ChatManager;

import java.util.List;

public class TechGridView extends GridView {

	private int type = 0;
	private GridAdapter adapter;

	public TechGridView(Context context) {
		this(context, null);
	}

	public TechGridView(Context context, int width, int height) {
		this(context);
		this.setLayoutParams(new ViewGroup.LayoutParams(width, height));
	}

	public TechGridView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(context);
	}

	private void init(Context context) {
		this.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		this.setGravity(Gravity.CENTER);

		adapter = new GridAdapter(context);
	}

	public void setColumnsAndSelector(int columns, int selectorId) {
		this.setNumColumns(columns);
		// A selectorId of 0 or less keeps the grid's current selector.
		if (selectorId > 0) {
			Drawable selector = this.getResources().getDrawable(selectorId);
			this.setSelector(selector);
		}
	}

	public void setAdapter() {
		super.setAdapter(adapter);
	}

	public List<Integer> getData() {
		return adapter.getItems();
	}

	private class GridAdapter extends TechBaseAdapter<Integer> {

		public GridAdapter(Context context) {
			super(context);
			// A single view type with getRowType always 0 means every recycled row uses the one
			// layout picked from the grid's type.
			viewTypeCount = 1;
		}

		@Override
		public int getRowType(int position) {
			return 0;
		}

		@Override
		public View getRowView(int type, int position, View view) {
			ViewHolder holder = null;
			// A layout and holder are built only for a new view; recycled views get their holder
			// back from the tag.
			if (view == null) {
				switch (TechGridView.this.type) {
					// 表情
					case 1000: {
						view = inflater.inflate(R.layout.chat_menu_exp_row, null);
						ImageView icon = (ImageView) view.findViewById(R.id.icon);
						holder = new ViewHolder(icon);
						break;
					}
					// 菜单
					case 1001:
					case 1002: {
						view = inflater.inflate(R.layout.chat_menu_extend_row, null);
						ImageView icon = (ImageView) view.findViewById(R.id.icon);
						TextView label = (TextView) view.findViewById(R.id.name);
						holder = new ViewHolder(icon, label);
						break;
					}
				}
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Each item is an Integer code that ChatManager turns into an icon, a path or a name.
			int chatRes = items.get(position);
			String url = "";
			if (1000 == TechGridView.this.type) {
				// A negative code shows one fixed resource image in place of a face icon.
				url = chatRes < 0 ? "id:2130903051" : ChatManager.getFaceIcon(chatRes);
			} else if (1001 == TechGridView.this.type) {
				// Label visibility is set on every bind, not only at inflation, so a reused row
				// always matches the current type.
				holder.label.setVisibility(View.GONE);
				url = ChatManager.getItemPath(chatRes);
			} else if (1002 == TechGridView.this.type) {
				holder.label.setVisibility(View.VISIBLE);
				holder.label.setText(ChatManager.getMenuName(chatRes));
				// Menu icons go to the image loader as "id:" plus a resource id, the same form
				// TechHorizontalImage uses.
				url = "id:" + ChatManager.getMenuIconId(chatRes);
			}
			AppConfig.getImageLoader().display(holder.icon, url);
			return view;
		}

		private class ViewHolder {
			protected ImageView icon;
			protected TextView label;

			public ViewHolder(ImageView icon) {
				this.icon = icon;
			}

			public ViewHolder(ImageView icon, TextView label) {
				this.icon = icon;
				this.label = label;
			}
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}
}
