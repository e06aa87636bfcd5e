/*
 * Lets the user pick one product of the order to reject, from a spinner or by scanning a code.
 * Each message rebuilds the product list from the order, and an empty list sends 101 to the host
 * at once. Confirming a spinner entry, or a scan that matches a product, removes that product from
 * the order by its title and sends 103.
 */
package com.wellenia.tech.fragments.reject.sell;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.adapters.comm.SuggestionAdapter;
import com.wellenia.tech.models.info.OrderFormInfo;
import com.wellenia.tech.utils.ConfigPrefs;

import java.util.ArrayList;
import java.util.List;

public class SellProduct extends MvpFrg implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	private Button okButton;
	private TextView orderText;
	private ImageView qrCodeImage;
	private List<String> suggestions;
	private SuggestionAdapter suggestionAdapter;
	private Spinner spinner;
	private OrderFormInfo order;
	private List<SettingItem> items;

	@Override
	protected View createView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.fragment_receive_product, null);
		okButton = (Button) root.findViewById(R.id.receive_product_ok);
		orderText = (TextView) root.findViewById(R.id.receive_product_order);
		qrCodeImage = (ImageView) root.findViewById(R.id.receive_product_qrcode);
		spinner = (Spinner) root.findViewById(R.id.receive_product_spinner);

		suggestionAdapter = new SuggestionAdapter(getContext());
		suggestionAdapter.disableSearchHead();
		suggestions = suggestionAdapter.getItems();

		// setDropDownVerticalOffset exists only from API 16, hence the check; it moves the
		// dropdown down by 50 dp.
		if (Build.VERSION.SDK_INT > 15) {
			spinner.setDropDownVerticalOffset(AppConfig.dp2px(50.0F));
		}

		spinner.setAdapter(suggestionAdapter);
		spinner.setOnItemSelectedListener(this);
		okButton.setOnClickListener(this);
		qrCodeImage.setOnClickListener(this);
		return root;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner's selected item id is later used in onClick as the index into items.
		spinner.setSelection(position);
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onMessage(int event, Object... data) {
		super.onMessage(event, data);
		// Keeps the first order received; buildProductList runs on every message, so the first
		// message must carry the order.
		if (data.length == 1 && order == null) {
			order = (OrderFormInfo) data[0];
		}
		items = order.buildProductList();
		if (items.size() == 0) {
			sendToHost(101);
		}
		else {
			fillSuggestions();
		}
	}

	/**
	 * Spinner entries are the items' subtitles in the same order, so a spinner position is also an
	 * index into items; selection resets to the first entry.
	 */
	private void fillSuggestions() {
		orderText.setText(order.getFormNo());
		List<String> result = new ArrayList<>();
		for (SettingItem item : items) {
			result.add(item.getSubtitle());
		}
		suggestions.clear();
		suggestions.addAll(result);
		suggestionAdapter.notifyDataSetChanged();
		spinner.setSelection(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receive_product_qrcode:
			// Starts the capture activity through an action name built from the package name;
			// onActivityResult checks request code 1.
			startActivityForResult(new Intent(AppConfig.getPackageName() + ".capture"), 1);
			break;
		case R.id.receive_product_ok:
			// With no products listed, 104 goes to the host and nothing is removed.
			if (suggestions.size()==0){
				sendToHost(104);
			}else{
				int position = (int) spinner.getSelectedItemId();
				order.removeGoodsById(items.get(position).getTitle());
				sendToHost(103);
			}
			break;
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The scan is read from ConfigPrefs under "result", not from the Intent. It is compared
		// with each item's extra text; on a match it is replaced by that item's title for
		// removeGoodsById. With no match, a toast shows the scanned code.
		if (1 == requestCode && resultCode == Activity.RESULT_OK) {
			boolean found = false;
			String result = new ConfigPrefs().getString("result");
			for (int i = 0, length = items.size(); i < length; i++) {
				SettingItem item = items.get(i);
				if (result.equals(item.getExtraText())) {
					found = true;
					result = item.getTitle();
					break;
				}
			}
			if (found) {
				order.removeGoodsById(result);
				sendToHost(103);
			}
			else {
				AppConfig.showToast(AppConfig.getString(R.string.error_valid_produceCode) + "" + result);
			}
		}
	}

}
