/*
 * Lets the user look up a delivery order by typing, submitting or scanning a code, and shows the
 * matching order's customer and delivery date. Every code, whatever its source, is put in the
 * search box and sent to the host as event 11. The host answers through onMessage with an
 * OrderFormInfo, and refreshView renders it. The confirm button sends event 102, and it is
 * clickable only while an order with a non-empty order cache is shown. deliveryInfo and both
 * adapters are shared by all handlers.
 */
package com.wellenia.tech.fragments.delivery;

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

public class DeliverySearch extends MvpFrg implements View.OnClickListener, TechEditView.SearchListener {
	public final String className = getClass().getSimpleName();

	private Button confirmButton;
	private SuggestionAdapter suggestionAdapter;
	private MulAdapter resultAdapter;
	private ListView resultList;
	private TechEditView searchView;
	/**
	 * Last order received from the host. It is set to null when the search text is cleared, and it
	 * only drives the result rows when its order cache is non-empty.
	 */
	private OrderFormInfo deliveryInfo;

	@Override
	protected View createView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_receive_search, null);
		confirmButton = (Button) v.findViewById(R.id.receive_search_ok);
		searchView = (TechEditView) v.findViewById(R.id.receive_search_editview);
		resultList = (ListView) v.findViewById(R.id.receive_search_listview);
		searchView.setActionIcon("id:2130903085");
		confirmButton.setOnClickListener(this);
		// Must come after setOnClickListener, because registering a click listener makes an
		// Android view clickable again. The button stays unclickable until refreshView finds a
		// usable order.
		confirmButton.setClickable(false);

		searchView.setInputTypeTxt();
		searchView.setHint(AppConfig.getString(R.string.goods_input_delivery_orderId));
		searchView.initSearchView();
		searchView.setSearchViewListener(this);

		suggestionAdapter = new SuggestionAdapter(getContext());
		suggestionAdapter.setHighlightBackground(R.drawable.pressed_whitef52gray);
		resultAdapter = new MulAdapter(getContext());

		searchView.setSuggestionAdapter(suggestionAdapter);
		resultList.setAdapter(resultAdapter);
		return v;
	}

	@Override
	public void onMessage(int eventID, Object... params) {
		super.onMessage(eventID, params);
		// A single String parameter is a code to look up: it is shown in the box and forwarded to
		// the host. A single non-String parameter is taken as the order result. Any other
		// parameter count only re-renders the current deliveryInfo.
		if (1 == params.length) {
			if (params[0] instanceof String) {
				String code = "" + params[0];
				searchView.setText(code);
				sendToHost(11, code);
			} else {
				deliveryInfo = (OrderFormInfo) params[0];
				refreshView();
			}
		} else {
			refreshView();
		}

	}

	private void refreshView() {
		// A null order and an order with an empty cache both take the else branch, which empties
		// the rows and disables confirm.
		if (deliveryInfo != null && deliveryInfo.getOrderCache().size() != 0) {
			searchView.setText(deliveryInfo.getFormNo());

			// Exactly two rows, customer name and delivery date, each built with the
			// subtitle-arrow flag off.
			List<SettingItem> details = new ArrayList<SettingItem>();
			details.add(new SettingItem.SettingItemBuilder().withSubtitleArrow(
					AppConfig.getString(R.string.goods_customer),
					deliveryInfo.getPartyName(), false).build());
			details.add(new SettingItem.SettingItemBuilder().withSubtitleArrow(
					AppConfig.getString(R.string.goods_delivery_date),
					deliveryInfo.getCurrentDate(), false).build());
			// The adapter's own list is refilled in place, so notifyDataSetChanged is needed for
			// the change to show.
			resultAdapter.getItems().clear();
			resultAdapter.getItems().addAll(details);
			resultAdapter.notifyDataSetChanged();
			ImageLoader.loadListView(resultList, new int[] { R.id.title }, new int[] { R.id.txt });

			// Once a result is shown, the suggestion dropdown is emptied so the typed keyword no
			// longer appears under the box.
			suggestionAdapter.getItems().clear();
			searchView.refreshSuggestions();
			confirmButton.setClickable(true);
			ImageLoader.loadImage(confirmButton, "drawable:2130837584");
		} else {
			confirmButton.setClickable(false);
			ImageLoader.loadImage(confirmButton, "drawable:2130837585");
			resultAdapter.getItems().clear();
			resultAdapter.notifyDataSetChanged();
			ImageLoader.loadListViewDefault(resultList);

			suggestionAdapter.getItems().clear();
			searchView.refreshSuggestions();
		}
	}

	@Override
	public void onTextChanged2(String keyword) {
		// The suggestion list holds at most one entry: the keyword as typed. An empty keyword
		// drops the current order and resets the result area, the same way refreshView's else
		// branch does.
		suggestionAdapter.getItems().clear();
		if (!TextUtils.isEmpty(keyword)) {
			suggestionAdapter.getItems().add(keyword);
		} else {
			deliveryInfo = null;
			confirmButton.setClickable(false);
			ImageLoader.loadImage(confirmButton, "drawable:2130837585");
			resultAdapter.getItems().clear();
			resultAdapter.notifyDataSetChanged();
			ImageLoader.loadListViewDefault(resultList);
		}
		searchView.refreshSuggestions();

	}

	@Override
	public void onSearchSubmit(String query) {
		// A submitted query takes the same route as scanned and forwarded codes: event 11 to the
		// host.
		sendToHost(11, query);

	}

	@Override
	public void onAction(int requestCode) {
		// The capture activity is started through an intent action built from the package name.
		// Request code 1 is the value onActivityResult checks for.
		startActivityForResult(new Intent(AppConfig.getPackageName() + ".capture"), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("tag", "" + requestCode + "," + resultCode);
		// Only a successful result for request 1 is handled. The scanned text is read from
		// ConfigPrefs under "result", not from the returned intent.
		if (1 == requestCode && resultCode == Activity.RESULT_OK) {
			ConfigPrefs prefs = new ConfigPrefs();
			String s = "" + prefs.getString("result");
			searchView.setText(s);
			suggestionAdapter.getItems().clear();
			suggestionAdapter.notifyDataSetChanged();
			sendToHost(11, s);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm carries no payload. The host is expected to use the order it already sent.
		case R.id.receive_search_ok:
			sendToHost(102);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	};

}
