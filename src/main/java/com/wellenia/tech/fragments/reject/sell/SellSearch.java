/*
 * Looks up an order by form number: typed submits, values passed in by message, and scans are each
 * sent to the host as event 11 with that text. The host replies through onMessage with either a
 * string id, which is searched again, or an OrderFormInfo, which is shown as five read-only header
 * rows. The OK button sends 102 and is clickable only while an order with a non-empty order cache
 * is shown.
 */
package com.wellenia.tech.fragments.reject.sell;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.adapters.comm.SuggestionAdapter;
import com.wellenia.tech.interactor.widgets.TechEditView;
import com.wellenia.tech.models.info.OrderFormInfo;
import com.wellenia.tech.utils.ConfigPrefs;
import com.wellenia.tech.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SellSearch extends MvpFrg implements View.OnClickListener, TechEditView
		.SearchListener {

	private Button okButton;
	private TechEditView searchView;
	private SuggestionAdapter suggestionAdapter;
	private ListView listView;
	private MulAdapter detailAdapter;
	private List<SettingItem> detailItems;
	private OrderFormInfo order;

	@Override
	protected View createView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.fragment_receive_search, null);
		okButton = (Button) root.findViewById(R.id.receive_search_ok);
		searchView = (TechEditView) root.findViewById(R.id.receive_search_editview);
		listView = (ListView) root.findViewById(R.id.receive_search_listview);

		searchView.setActionIcon("");
		okButton.setOnClickListener(this);
		// OK starts unclickable; only refreshView enables it, once an order is loaded.
		okButton.setClickable(false);
		searchView.setInputTypeTxt();
		searchView.setHint(AppConfig.getString(R.string.goods_input_reject_deliveryId));
		searchView.initSearchView();
		searchView.setSearchViewListener(this);

		suggestionAdapter = new SuggestionAdapter(getContext());
		suggestionAdapter.setHighlightBackground(R.drawable.pressed_whitef52gray);

		detailAdapter = new MulAdapter(getContext());
		detailItems = detailAdapter.getItems();

		searchView.setSuggestionAdapter(suggestionAdapter);
		listView.setAdapter(detailAdapter);
		return root;
	}

	@Override
	public void onMessage(int event, Object... data) {
		super.onMessage(event, data);
		// A single String is shown in the field and searched again; any other single argument is
		// cast to OrderFormInfo. Other argument counts just redraw with the current order.
		if (1 == data.length) {
			if (data[0] instanceof String) {
				String id = data[0] + "";
				searchView.setText(id);
				sendToHost(11, id);
			}
			else {
				order = (OrderFormInfo) data[0];
				refreshView();
			}
		}
		else {
			refreshView();
		}

	}

	/**
	 * Non-empty text becomes the only suggestion. Clearing the field also clears the loaded
	 * order's data and resets the screen to its empty state.
	 */
	@Override
	public void onTextChanged2(String newText) {
		suggestionAdapter.getItems().clear();
		if (!TextUtils.isEmpty(newText)) {
			suggestionAdapter.getItems().add(newText);
		}
		else {
			if (order != null) {
				order.clearAll();
			}
			refreshView();
		}
		searchView.refreshSuggestions();
	}

	@Override
	public void onSearchSubmit(String query) {
		sendToHost(11, query);
	}

	@Override
	public void onAction(int viewId) {
		// The search view's action icon starts the capture activity; its result returns through
		// onActivityResult with request code 1.
		startActivityForResult(new Intent(AppConfig.getPackageName() + ".capture"), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("tag", requestCode + "," + resultCode);
		// The code is read from ConfigPrefs under "result", and the "" prefix turns a null into
		// the text "null". Suggestions are cleared first so the list does not stay open over the
		// search.
		if (1 == requestCode && resultCode == Activity.RESULT_OK) {
			String code = "" + new ConfigPrefs().getString("result");
			searchView.setText(code);

			suggestionAdapter.getItems().clear();
			suggestionAdapter.notifyDataSetChanged();
			sendToHost(11, code);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receive_search_ok:
			sendToHost(102);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void refreshView() {
		// Empty state, for no order or an empty order cache: OK is made unclickable and its image
		// changed, and the header rows and suggestions are cleared.
		if (order == null || order.getOrderCache().size() == 0) {
			okButton.setClickable(false);
			ImageLoader.loadImage(okButton, "drawable:2130837585");
			detailItems.clear();
			detailAdapter.notifyDataSetChanged();
			ImageLoader.loadListViewDefault(listView);
			suggestionAdapter.getItems().clear();
			searchView.refreshSuggestions();
		}
		else {
			// The field shows the form number, five fixed header rows are rebuilt with no arrows,
			// suggestions are cleared and OK becomes clickable.
			searchView.setText(order.getFormNo());
			List<SettingItem> items = new ArrayList<>();
			items.add(new SettingItem.SettingItemBuilder().withSubtitleArrow(AppConfig
							.getString(R.string.goods_customer),
					order.getPartyName(),
					false).build());
			items.add(new SettingItem.SettingItemBuilder().withSubtitleArrow(AppConfig
							.getString(R.string.goods_deliveryId),
					order.getFormNo(),
					false).build());
			items.add(new SettingItem.SettingItemBuilder().withSubtitleArrow(AppConfig
							.getString(R.string.goods_delivery_date),
					order.getDeliveryDate(),
					false).build());
			items.add(new SettingItem.SettingItemBuilder().withSubtitleArrow(AppConfig
							.getString(R.string.goods_currency),
					order.getCurrency(),
					false).build());
			items.add(new SettingItem.SettingItemBuilder().withSubtitleArrow(AppConfig
							.getString(R.string.goods_tax),
					order.getTaxName(),
					false).build());

			detailItems.clear();
			detailItems.addAll(items);
			for (SettingItem item : detailItems) {
				Logger.debug("xx", item.getTitle());
			}
			detailAdapter.notifyDataSetChanged();
			ImageLoader.loadListView(listView, new int[] { R.id.title }, new int[] { R.id.txt });

			suggestionAdapter.getItems().clear();
			searchView.refreshSuggestions();
			okButton.setClickable(true);
			ImageLoader.loadImage(okButton, "drawable:2130837584");
		}
	}
}
