/*
 * Lets the user pick which remaining product of an order to receive next, either from a spinner or
 * by scanning a code. Each onMessage rebuilds the product rows from order.buildProductList; an
 * empty list sends request 101 at once, otherwise the spinner is filled with each row's subtitle.
 * Choosing with the button or by a matching scan removes that product from the order by row title
 * and sends request 103. The scan result is read back from ConfigPrefs under "result".
 */
package com.wellenia.tech.fragments.receive;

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

public class ReceiveProduct extends MvpFrg implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private ImageView qrImage;

    private TextView orderLabel;

    private Button okButton;

    private Spinner spinner;

    private SuggestionAdapter suggestionAdapter;
    private List<String> suggestions;

    private OrderFormInfo order;

    /**
     * Rows from order.buildProductList; the spinner entries are their subtitles in the same order,
     * so a spinner index is an index here.
     */
    private List<SettingItem> items;

    @Override
    protected View createView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_receive_product, null);

        okButton = (Button) view.findViewById(R.id.receive_product_ok);
        orderLabel = (TextView) view.findViewById(R.id.receive_product_order);

        qrImage = (ImageView) view.findViewById(R.id.receive_product_qrcode);

        spinner = (Spinner) view.findViewById(R.id.receive_product_spinner);

        suggestionAdapter = new SuggestionAdapter(getContext());
        suggestionAdapter.disableSearchHead();
        suggestions = suggestionAdapter.getItems();
        // setDropDownVerticalOffset exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT > 15) {
            spinner.setDropDownVerticalOffset(AppConfig.dp2px(50.0F));
        }
        spinner.setAdapter(suggestionAdapter);
        spinner.setOnItemSelectedListener(this);

        okButton.setOnClickListener(this);
        qrImage.setOnClickListener(this);
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        spinner.setSelection(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onMessage(int what, Object... params) {
        super.onMessage(what, params);
        // The order is taken from the first one-argument message only, but the product rows are
        // rebuilt on every message.
        if (params.length == 1 && order == null) {
            order = (OrderFormInfo) params[0];
        }
        items = order.buildProductList();
        if (items.size() == 0) {
            sendToHost(101);
        } else {
            fillSuggestions();
        }
    }

    private void fillSuggestions() {
        orderLabel.setText(order.getFormNo());
        List<String> suggests = new ArrayList<>();
        for (SettingItem item : items) {
            suggests.add(item.getSubtitle());
        }
        suggestions.clear();
        suggestions.addAll(suggests);
        suggestionAdapter.notifyDataSetChanged();
        // Selects the first product so the button always has a choice when the list is not empty.
        spinner.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receive_product_qrcode:
                Intent intent = new Intent(AppConfig.getPackageName() + ".capture");
                startActivityForResult(intent, 1);
                break;
            case R.id.receive_product_ok:
                if (suggestions.size() == 0) {
                    sendToHost(104);
                } else {
                    // The selected item id is used as the index into items, whose title identifies
                    // the product to remove.
                    int offset = (int) spinner.getSelectedItemId();
                    order.removeGoodsById(items.get(offset).getTitle());
                    sendToHost(103);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scan started with request code 1 is handled.
        if (1 != requestCode) return;
        if (resultCode == Activity.RESULT_OK) {
            // the scanned code is read back from the stored "result" entry, not from the intent
            ConfigPrefs prefs = new ConfigPrefs();
            String result = prefs.getString("result");
            boolean found = false;
            // The scanned text is compared with each row's extra text; on a match result becomes
            // that row's title, so the removal below uses the title as the id.
            for (int i = 0, size = items.size(); i < size; ++i) {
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
            } else {
                // With no match the toast shows the error text followed by the scanned value.
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_produceCode) + "" + result);
            }
        }
    }
}
