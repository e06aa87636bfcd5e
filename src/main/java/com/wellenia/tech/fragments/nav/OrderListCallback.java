/*
 * Applies one page of OrderFrg results. It reports the page total through dispatchLoadEvent, ends
 * the refresh or load-more gesture, and either replaces the list on page 1 or appends to it. The
 * fragment's page counter is both read and advanced here, so each response is taken as answering
 * the page the fragment holds when it arrives. Failures either swap in a placeholder row or show a
 * toast, depending on connectivity.
 */
package com.wellenia.tech.fragments.nav;

import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.NetworkUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.models.info.MessagePage;
import com.wellenia.tech.models.info.OrderSummary;

import java.util.List;

class OrderListCallback implements Callable.ResultCallback<MessagePage>{

    final OrderFrg fragment;

    OrderListCallback(OrderFrg frg){
        fragment = frg;
    }

    @Override
    public void onSuccess(MessagePage msg) {
        List<OrderSummary> list = msg.getItems();
        fragment.dispatchLoadEvent(msg.getTotal());
        int size = list.size();

        // Page 1 means the request came from refresh, so that gesture is ended. Later pages end a
        // load-more.
        if (1 == fragment.page) {
            fragment.listView.stopRefresh(true);
        } else {
            fragment.listView.stopLoadMore();
        }

        // An empty page leaves only pull-down enabled, so load-more stays off until a non-empty
        // page restores PullBoth.
        if (size > 0) {
            fragment.listView.setModelType(TechListView.PullModel.PullBoth);

        } else {
            fragment.listView.setModelType(TechListView.PullModel.PullDown);
            if (fragment.page > 1) {
                AppConfig.showToast(AppConfig.getString(R.string.error_empty_more));
            }
        }

        // On page 1, an empty result still leaves one placeholder row: mode 0 for a plain listing,
        // mode 2 when a keyword was searched.
        if (1 == fragment.page) {
            fragment.items.clear();
            if (size == 0) {
                if (TextUtils.isEmpty(fragment.keyword)){
                    fragment.items.add(OrderSummary.newWithMode0());
                } else {
                    fragment.items.add(OrderSummary.newWithMode2());
                }

            } else {
                fragment.items.addAll(list);
                // Advances only after rows arrive. Page 1 with 20 rows moves page to 2, while an
                // empty page keeps it.
                fragment.page ++;
            }

        } else {
            fragment.items.addAll(list);
            fragment.page ++;
        }

        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Throwable t, int code) {
        // When offline, a list showing real rows (first mode above 2) is replaced by the mode-1
        // placeholder. A list holding only a placeholder or nothing keeps its rows, and a toast
        // explains instead.
        if (!NetworkUtils.getInstance().isNetworkConnected()) {
            int mode = 0;
            if (fragment.items.size() > 0) {
                mode = fragment.items.get(0).getMode();
            }

            if (mode > 2) {
                fragment.items.clear();
                fragment.items.add(OrderSummary.newWithMode1());
                fragment.adapter.notifyDataSetChanged();

            } else {
                AppConfig.showToast(AppConfig.getString(R.string.error_network_unavailable));
            }

        } else {
            // With a connection, the failure only ensures an empty list shows the mode-0
            // placeholder.
            if (fragment.items.size() == 0) {
                fragment.items.add(OrderSummary.newWithMode0());
            }
            fragment.adapter.notifyDataSetChanged();
        }

        // Runs on every failure, even one that answered a load-more.
        fragment.listView.stopRefresh(false);
    }
}
