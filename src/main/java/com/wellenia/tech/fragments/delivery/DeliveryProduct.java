/*
 * Lets the user pick which remaining product line of a delivery form to handle next, either from a
 * spinner or by scanning a code. Each onMessage rebuilds the product rows from the OrderFormInfo.
 * An empty result sends the host 101; otherwise the spinner is filled with the row subtitles in
 * the same order. Confirming, or a scan that matches a row, calls removeGoodsById with that row's
 * title and then sends 103.
 */
package com.wellenia.tech.fragments.delivery;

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

public class DeliveryProduct extends MvpFrg implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private OrderFormInfo deliveryInfo;
    /**
     * Rows from buildProductList: the title is the id passed to removeGoodsById, the subtitle is
     * the spinner text, and the extra text is compared with scanned codes.
     */
    private List<SettingItem> items;
    private SuggestionAdapter codeAdapter;
    private List<String> codes;

    private Spinner spinner;
    private TextView orderView;
    private Button okButton;
    private ImageView qrView;

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_receive_product, null);
        okButton = (Button) view.findViewById(R.id.receive_product_ok);
        orderView = (TextView) view.findViewById(R.id.receive_product_order);
        qrView = (ImageView) view.findViewById(R.id.receive_product_qrcode);
        spinner = (Spinner) view.findViewById(R.id.receive_product_spinner);
        codeAdapter = new SuggestionAdapter(getContext());
        codeAdapter.disableSearchHead();
        codes = codeAdapter.getItems();
        // The drop-down offset setter needs API 16 or later, so older devices keep the default
        // position; on newer ones the list opens 50 dp lower.
        if (Build.VERSION.SDK_INT > 15) {
            spinner.setDropDownVerticalOffset(AppConfig.dp2px(50.0F));
        }
        spinner.setAdapter(codeAdapter);
        spinner.setOnItemSelectedListener(this);
        okButton.setOnClickListener(this);
        qrView.setOnClickListener(this);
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
    public void onMessage(int key, Object... extras) {
        super.onMessage(key, extras);
        // Keeps the first form it receives; later messages rebuild the rows from that same form.
        if (extras.length == 1 && deliveryInfo == null) {
            deliveryInfo = (OrderFormInfo) extras[0];
        }
        this.items = deliveryInfo.buildProductList();
        if (this.items.size() == 0) {
            sendToHost(101);
        } else {
            bindCodes();
        }
    }

    private void bindCodes() {
        orderView.setText(deliveryInfo.getFormNo());
        List<String> list = new ArrayList<>();
        for (SettingItem temp : items) {
            list.add(temp.getSubtitle());
        }
        codes.clear();
        codes.addAll(list);
        codeAdapter.notifyDataSetChanged();
        // The spinner is reset to the first code on each rebind.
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
                // With no codes, the host gets 104 instead of a selection.
                if (codes.size() == 0) {
                    sendToHost(104);
                } else {
                    // The spinner entries follow items in order, so the selected entry's index
                    // picks the row.
                    int index = (int) spinner.getSelectedItemId();
                    deliveryInfo.removeGoodsById(items.get(index).getTitle());
                    sendToHost(103);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scan result is read from ConfigPrefs under "result", not from the returned Intent.
        // It is matched against each row's extra text and, on a hit, replaced by that row's title.
        // An unmatched code is shown in the error toast.
        if (1 == requestCode && resultCode == Activity.RESULT_OK) {
            int cursor = 0;
            String needed = (new ConfigPrefs()).getString("result");
            int len = items.size();
            boolean found = false;
            while (cursor < len) {
                SettingItem temp = items.get(cursor);
                if (needed.equals(temp.getExtraText())) {
                    needed = temp.getTitle();
                    found = true;
                    break;
                }
                cursor++;
            }
            if (found) {
                deliveryInfo.removeGoodsById(needed);
                sendToHost(103);
            } else {
                AppConfig.showToast(AppConfig.getString(R.string.error_valid_produceCode) + "" + needed);
            }
        }
    }
}
