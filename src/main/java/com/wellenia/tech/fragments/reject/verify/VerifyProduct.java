/*
 * Lets the user pick one product of the reject form from a spinner or by scanning a code, removes
 * it from the form's goods and then sends message 103 to the host. Every message rebuilds the
 * product list from the form; when it is empty, message 101 goes to the host and the screen is not
 * filled. The spinner shows each product's subtitle, removal goes by the product's title, and a
 * scan is matched against the product's extra text.
 */
package com.wellenia.tech.fragments.reject.verify;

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

//选择或扫描商品的fragment
public class VerifyProduct extends MvpFrg implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Button okButton;
    private TextView orderText;
    private ImageView qrImage;
    private Spinner spinner;

    private SuggestionAdapter suggestionAdapter;
    private List<String> suggestions;

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_receive_product, null);
        okButton = (Button) view.findViewById(R.id.receive_product_ok);
        orderText = (TextView) view.findViewById(R.id.receive_product_order);
        qrImage = (ImageView) view.findViewById(R.id.receive_product_qrcode);
        spinner = (Spinner) view.findViewById(R.id.receive_product_spinner);
        suggestionAdapter = new SuggestionAdapter(getContext());
        suggestionAdapter.disableSearchHead();
        suggestions = suggestionAdapter.getItems();
        // setDropDownVerticalOffset needs API 16 or later, so older devices keep the default
        // drop-down position.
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
        // Re-applies the chosen row; the selection is read only when OK is pressed.
        spinner.setSelection(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    private OrderFormInfo rejectInfo;
    /**
     * Rebuilt on every message; spinner positions index into it because the suggestions are added
     * in the same order.
     */
    private List<SettingItem> products;

    @Override
    public void onMessage(int type, Object... params) {
        super.onMessage(type, params);
        // Only the first single-parameter message stores the form; buildProductList is then called
        // on it unconditionally, so it must be set by then.
        if (params.length == 1 && rejectInfo == null) {
            rejectInfo = (OrderFormInfo) params[0];
        }
        products = rejectInfo.buildProductList();

        if (products.size() == 0) {
            sendToHost(101);
        } else {
            fillProductInfo();
        }
    }

    private void fillProductInfo() {
        orderText.setText(rejectInfo.getFormNo());
        List<String> titles = new ArrayList<>();
        for (SettingItem item : products) {
            titles.add(item.getSubtitle());
        }
        suggestions.clear();
        suggestions.addAll(titles);
        suggestionAdapter.notifyDataSetChanged();
        // Starts at the first product, so OK has a selection as soon as the list is filled.
        spinner.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receive_product_qrcode:
                startActivityForResult(new Intent(AppConfig.getPackageName() + ".capture"), 1);
                break;
            case R.id.receive_product_ok:
                // An empty spinner sends message 104 and removes nothing.
                if (suggestions.size() == 0) {
                    sendToHost(104);
                } else {
                    // The selected item id is used directly as the index into products.
                    int position = (int) spinner.getSelectedItemId();
                    // Goods are removed by the product's title, not by the subtitle shown in the
                    // spinner.
                    rejectInfo.removeGoodsById(products.get(position).getTitle());
                    sendToHost(103);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 (the capture activity started from the QR image) with RESULT_OK is
        // handled, and the scanned text is read from the "result" preference, not from the intent.
        if (1 == requestCode && resultCode == Activity.RESULT_OK) {
            String result = new ConfigPrefs().getString("result");
            int size = products.size();
            boolean flag = false;
            for (int i = 0; i < size; ++i) {
                SettingItem item = products.get(i);
                // The scan must equal a product's extra text; on a match, result is replaced by
                // that product's title, which is what removeGoodsById receives.
                if (result.equals(item.getExtraText())) {
                    result = item.getTitle();
                    flag = true;
                    break;
                }
            }
            if (flag) {
                rejectInfo.removeGoodsById(result);
                sendToHost(103);
            } else {
                // With no match, the toast shows the error text followed by the raw scanned value,
                // and nothing is removed.
                String msg = AppConfig.getString(R.string.error_valid_produceCode) + "" + result;
                AppConfig.showToast(msg);
            }
        }
    }
}
