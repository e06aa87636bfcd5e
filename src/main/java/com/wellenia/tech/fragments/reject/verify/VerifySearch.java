/*
 * Lets the user look up a reject form by number, whether typed, submitted or scanned, and shows
 * the found form's party name and reject date before confirming. Each lookup sends message 11 with
 * the query to the host. A later message carrying a form object stores it, and fillSearchResult
 * fills the result list and enables OK. A single String parameter is instead treated as a number
 * to look up, and pressing OK sends message 102.
 */
package com.wellenia.tech.fragments.reject.verify;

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

public class VerifySearch extends MvpFrg implements View.OnClickListener, TechEditView.SearchListener {
    public final String TAG = getClass().getSimpleName();

    private Button okButton;
    private TechEditView searchView;
    private ListView resultList;
    private MulAdapter resultAdapter;

    //候选数据
    private SuggestionAdapter suggestionAdapter;

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_receive_search, null);
        okButton = (Button) view.findViewById(R.id.receive_search_ok);
        searchView = (TechEditView) view.findViewById(R.id.receive_search_editview);
        resultList = (ListView) view.findViewById(R.id.receive_search_listview);
        searchView.setActionIcon("");
        okButton.setOnClickListener(this);
        // OK stays unclickable until a form with cached order data is shown.
        okButton.setClickable(false);
        searchView.setInputTypeTxt();
        searchView.setHint(AppConfig.getString(R.string.goods_input_reject_receiveId));
        searchView.initSearchView();
        searchView.setSearchViewListener(this);
        suggestionAdapter = new SuggestionAdapter(getContext());
        suggestionAdapter.setHighlightBackground(R.drawable.pressed_whitef52gray);
        resultAdapter = new MulAdapter(getContext());
        searchView.setSuggestionAdapter(suggestionAdapter);
        resultList.setAdapter(resultAdapter);
        return view;
    }

    private OrderFormInfo rejectInfo;

    @Override
    public void onMessage(int type, Object... params) {
        super.onMessage(type, params);
        // One String parameter is a form number to search for, any other single parameter is taken
        // as the form, and other parameter counts just redraw from the stored form.
        if (1 == params.length) {
            if (params[0] instanceof String) {
                String idNo = "" + params[0];
                searchView.setText(idNo);
                sendToHost(11, idNo);
            } else {
                // A non-String single parameter is cast, so anything other than an OrderFormInfo
                // throws ClassCastException here.
                rejectInfo = (OrderFormInfo) params[0];
                fillSearchResult();
            }
        } else {
            fillSearchResult();
        }
    }

    @Override
    public void onTextChanged2(String query) {
        // The suggestions hold at most the current query, offered as the only entry.
        suggestionAdapter.getItems().clear();
        if (!TextUtils.isEmpty(query)) {
            suggestionAdapter.getItems().add(query);
        } else {
            // Emptying the text calls clearAll on the stored form and resets the result view,
            // which also makes OK unclickable.
            if (rejectInfo != null) {
                rejectInfo.clearAll();
            }
            fillSearchResult();
        }
        searchView.refreshSuggestions();
    }

    @Override
    public void onSearchSubmit(String query) {
        sendToHost(11, query);
    }

    @Override
    public void onAction(int model) {
        // Any action event opens the capture activity with request code 1; the model argument is
        // ignored.
        startActivityForResult(new Intent(AppConfig.getPackageName() + ".capture"), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("tag", requestCode + "," + resultCode);
        if (1 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The scan is read from the "result" preference, not from the returned intent, and
                // a null value becomes the text "null".
                String result = "" + new ConfigPrefs().getString("result");
                searchView.setText(result);
                // Suggestions are emptied and the adapter is notified before the scanned number
                // goes out as message 11.
                this.suggestionAdapter.getItems().clear();
                suggestionAdapter.notifyDataSetChanged();
                sendToHost(11, result);
            }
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

    private void fillSearchResult() {
        // A result is shown only when a form is stored and its order cache is non-empty; otherwise
        // the list, the suggestions and the OK state are reset.
        if (rejectInfo != null && rejectInfo.getOrderCache().size() != 0) {
            // The search box is overwritten with the form's own number.
            searchView.setText(rejectInfo.getFormNo());

            List<SettingItem> items = new ArrayList<>();
            items.add(new SettingItem.SettingItemBuilder().withSubtitleArrow(
                    AppConfig.getString(R.string.goods_vender), rejectInfo.getPartyName(), false).build());

            items.add(new SettingItem.SettingItemBuilder().withSubtitleArrow(
                    AppConfig.getString(R.string.goods_reject_date), rejectInfo.getCurrentDate(), false).build());

            resultAdapter.getItems().clear();
            resultAdapter.getItems().addAll(items);
            resultAdapter.notifyDataSetChanged();
            ImageLoader.loadListView(resultList, new int[]{R.id.title}, new int[]{R.id.txt});

            suggestionAdapter.getItems().clear();
            searchView.refreshSuggestions();
            // In this method clickability and the button image change as a pair, and the else
            // branch reverses both.
            okButton.setClickable(true);
            ImageLoader.loadImage(okButton, "drawable:2130837584");
        } else {
            okButton.setClickable(false);
            ImageLoader.loadImage(okButton, "drawable:2130837585");
            resultAdapter.getItems().clear();
            resultAdapter.notifyDataSetChanged();
            ImageLoader.loadListViewDefault(resultList);
            suggestionAdapter.getItems().clear();
            searchView.refreshSuggestions();
        }
    }
}
