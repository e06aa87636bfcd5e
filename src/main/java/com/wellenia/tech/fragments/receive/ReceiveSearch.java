/*
 * Fragment for looking up a receive order by an id that is typed or scanned. Each id goes to the
 * host with code 11. The host answers through onMessage with an OrderFormInfo, which refreshView
 * turns into summary rows while enabling the OK button; OK then sends code 102. Emptying the
 * search box drops the order and resets the form, so the button and rows always reflect
 * receiveOrder.
 */
package com.wellenia.tech.fragments.receive;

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

public class ReceiveSearch extends MvpFrg implements
        View.OnClickListener, TechEditView.SearchListener {

    private Button okButton;
    private TechEditView searchView;
    private SuggestionAdapter suggestionAdapter;
    private ListView resultList;
    private MulAdapter resultAdapter;
    /**
     * Set from the host's onMessage reply and cleared when the search text becomes empty;
     * refreshView reads it to choose between showing a summary and resetting.
     */
    private OrderFormInfo receiveOrder;

    @Override
    protected View createView(LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.fragment_receive_search, null);

        okButton = (Button) view.findViewById(R.id.receive_search_ok);
        searchView = (TechEditView) view.findViewById(R.id.receive_search_editview);
        resultList = (ListView) view.findViewById(R.id.receive_search_listview);

        searchView.setActionIcon("id:2130903085");
        okButton.setOnClickListener(this);
        // Stays disabled until refreshView has an order with at least one cached line.
        okButton.setClickable(false);

        searchView.setInputTypeTxt();
        searchView.setHint(AppConfig.getString(R.string.goods_input_receive_orderId));
        searchView.initSearchView();
        searchView.setSearchViewListener(this);

        // Holds at most one entry, the latest non-empty query, because onTextChanged2 clears it
        // before adding.
        suggestionAdapter = new SuggestionAdapter(getContext());
        suggestionAdapter.setHighlightBackground(R.drawable.pressed_whitef52gray);

        resultAdapter = new MulAdapter(getContext());

        searchView.setSuggestionAdapter(suggestionAdapter);
        resultList.setAdapter(resultAdapter);

        return view;
    }

    /**
     * With one argument, a String is a scanned id, and anything else is cast to the loaded order.
     * With zero or several arguments the view is redrawn from the order already held.
     */
    @Override
    public void onMessage(int fid, Object... objs) {
        super.onMessage(fid, objs);
        if (1 == objs.length) {
            if (objs[0] instanceof String) {
                String scanId = "" + objs[0];
                searchView.setText(scanId);
                // Code 11 asks the host to look up the order, the same request onSearchSubmit and
                // the scan result send.
                sendToHost(11, scanId);
            } else {
                // The cast assumes the host only sends an OrderFormInfo here; any other non-String
                // type throws ClassCastException.
                receiveOrder = (OrderFormInfo) objs[0];
                refreshView();
            }
        } else {
            refreshView();
        }
    }

    @Override
    public void onTextChanged2(String query) {
        // Suggestions are cleared on every change, so only the latest non-empty query is kept as a
        // suggestion.
        suggestionAdapter.getItems().clear();
        if (!TextUtils.isEmpty(query)) {
            suggestionAdapter.getItems().add(query);
        } else {
            receiveOrder = null;
            okButton.setClickable(false);
            ImageLoader.loadImage(okButton, "drawable:2130837585");
            resultAdapter.getItems().clear();
            resultAdapter.notifyDataSetChanged();
            ImageLoader.loadListViewDefault(resultList);
        }
        // Runs for both branches, so the suggestion list always matches the adapter's current
        // single entry or none.
        searchView.refreshSuggestions();
    }

    @Override
    public void onSearchSubmit(String query) {
        // A submitted query is sent to the host with the same code as a scan, so the host handles
        // typing and scanning the same way.
        sendToHost(11, query);
    }

    @Override
    public void onAction(int from) {
        // Request code 1 is checked in onActivityResult; the scanned id is read back from
        // ConfigPrefs there, not from the returned Intent.
        startActivityForResult(new Intent(AppConfig.getPackageName() + ".capture"), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("tag", requestCode + "," + resultCode);
        // Request code 1 matches the capture activity started in onAction.
        if (1 == requestCode) {
            switch (resultCode) {
                // -1 is Activity.RESULT_OK. Other results, such as a cancel, leave the search box
                // untouched.
                case -1:
                    String scanId = "" + new ConfigPrefs().getString("result");
                    searchView.setText(scanId);
                    // Clears the typed-query suggestion that setText may have produced, so the
                    // list does not stay open over the scanned id.
                    suggestionAdapter.getItems().clear();
                    suggestionAdapter.notifyDataSetChanged();
                    sendToHost(11, scanId);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receive_search_ok:
                // Sends code 102 with no arguments; refreshView makes the button clickable only
                // once an order with cached lines is shown.
                sendToHost(102);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Shows the loaded order's summary, or resets the form when no order lines are present.
    private void refreshView() {
        // Both a missing order and an order with an empty cache reset everything, including
        // suggestions, and keep OK disabled.
        if (null == receiveOrder || receiveOrder.getOrderCache().size() == 0) {
            okButton.setClickable(false);
            ImageLoader.loadImage(okButton, "drawable:2130837585");
            resultAdapter.getItems().clear();
            resultAdapter.notifyDataSetChanged();
            ImageLoader.loadListViewDefault(resultList);
            suggestionAdapter.getItems().clear();
            searchView.refreshSuggestions();
            return;
        }

        // Replaces whatever was typed or scanned with the loaded order's form number.
        searchView.setText(receiveOrder.getFormNo());

        List<SettingItem> list = new ArrayList<>();
        list.add(new SettingItem.SettingItemBuilder()
                .withSubtitleArrow(AppConfig.getString(R.string.goods_vender),
                        receiveOrder.getPartyName(), false).build());
        // Delivery date and delivery person rows appear only when the order type is "2". Any other
        // type shows just the vendor and receive date.
        if (receiveOrder.getOrderType().equals("2")) {
            list.add(new SettingItem.SettingItemBuilder()
                    .withSubtitleArrow(AppConfig.getString(R.string.goods_delivery_date),
                            receiveOrder.getDeliveryDate(), false).build());
            list.add(new SettingItem.SettingItemBuilder()
                    .withSubtitleArrow(AppConfig.getString(R.string.goods_delivery_person),
                            receiveOrder.getDeliveryMan(), false).build());
        }

        list.add(new SettingItem.SettingItemBuilder()
                .withSubtitleArrow(AppConfig.getString(R.string.goods_receive_date),
                        receiveOrder.getCurrentDate(), false).build());

        // The adapter's list is cleared and refilled in place, and notifyDataSetChanged is called
        // before the list view is styled.
        resultAdapter.getItems().clear();
        resultAdapter.getItems().addAll(list);
        resultAdapter.notifyDataSetChanged();
        ImageLoader.loadListView(resultList, new int[]{R.id.title}, new int[]{R.id.txt});
        suggestionAdapter.getItems().clear();
        searchView.refreshSuggestions();

        // Enabled last, after the rows are in place, so OK only works while a summary is shown.
        okButton.setClickable(true);
        ImageLoader.loadImage(okButton, "drawable:2130837584");
    }

}
