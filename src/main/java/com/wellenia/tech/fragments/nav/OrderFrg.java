/*
 * Paged order list whose query is chosen by an order type and subtype that arrive through
 * onMessage. Messages set the type, subtype and search keyword and start a pull-down refresh.
 * Refresh and pull-up load-more both go through loadPage, which routes type and subtype to one
 * OrderInteractor query using the shared page, pageSize and keyword. Every query answers to
 * OrderListCallback, which fills items, advances page and calls dispatchLoadEvent to report totals
 * to the host. initList must run before messages can change the list.
 */
package com.wellenia.tech.fragments.nav;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.adapters.nav.OrderAdapter;
import com.wellenia.tech.interactor.api.OrderInteractor;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.models.info.MessagePage;
import com.wellenia.tech.models.info.OrderSummary;

import java.util.List;

public class OrderFrg extends MvpListFrg implements AdapterView.OnItemClickListener{
    /**
     * 0 means no type has been set yet. loadPage sends nothing for it, and the first two-argument
     * message may still set it.
     */
    private int orderType = 0;
    private int orderSubtype = 0;

    /**
     * Next page to request. refresh resets it to 1, and OrderListCallback increments it only after
     * a non-empty page, so load-more after a full first page asks for page 2.
     */
    int page = 1;
    /**
     * Search text passed to every query. Empty means a plain listing, which also gates
     * dispatchLoadEvent and picks the empty-list placeholder.
     */
    String keyword = "";
    private final int pageSize = 20;

    OrderAdapter adapter;
    /**
     * Same list the adapter renders, so every change here is followed by
     * adapter.notifyDataSetChanged.
     */
    List<OrderSummary> items;
    /**
     * One shared callback, so results of all queries land in OrderListCallback whichever load
     * method sent them.
     */
    private Callable.ResultCallback<MessagePage> listCallback = new OrderListCallback(this);

    @Override
    protected void initList() {
        // PullBoth allows both pull-down refresh and pull-up load-more. OrderListCallback narrows
        // this to PullDown when a page comes back empty.
        listView.setModelType(TechListView.PullModel.PullBoth);
        listView.setAutoModelType(TechListView.PullModel.PullUp);
        adapter = new OrderAdapter(getContext());
        items = adapter.getItems();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new OrderRefreshListener(this));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onMessage(int resid, Object... params) {
        super.onMessage(resid, params);

        // Before initList runs there is no adapter or list to update.
        if (adapter == null) {
            handleNoView();

        } else if (params.length == 0 && orderType > 0){
            // A message with no arguments only reloads once an order type is known.
            listView.setPullDownRefreshing();

        } else if (2 == params.length) {
            // With two arguments (type, subtype), only the first message configures the query and
            // loads. Once orderType is set, a later pair leaves the query unchanged and only shows
            // the mode-0 placeholder if the list is empty.
            if (orderType == 0) {
                orderType = DateTimeUtils.toIntOrZero("" + params[0]);
                orderSubtype = DateTimeUtils.toIntOrZero("" + params[1]);
                listView.setPullDownRefreshing();

            } else if (items.size() == 0) {
                items.add(OrderSummary.newWithMode0());
                adapter.notifyDataSetChanged();
            }

        } else if (3 == params.length) {
            // Three arguments are a search, and type, subtype and keyword are always replaced. For
            // example, ("102", "3", "abc") loads buy orders with filter "3" for "abc". An empty
            // keyword skips the request and shows the mode-2 placeholder instead.
            orderType = DateTimeUtils.toIntOrZero("" + params[0]);
            orderSubtype = DateTimeUtils.toIntOrZero("" + params[1]);
            keyword = DateTimeUtils.emptyIfNull("" + params[2]);
            if (TextUtils.isEmpty(keyword)) {
                items.clear();
                items.add(OrderSummary.newWithMode2());
                adapter.notifyDataSetChanged();

            } else {
                listView.setPullDownRefreshing();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one ahead of item indexes, so position 1 maps to items.get(0).
        OrderSummary order = items.get(position - 1);
        // Only rows with a mode above 2 open a screen. Lower modes are the placeholder rows this
        // fragment and OrderListCallback insert.
        if (order.getMode() > 2) {
            launch(order.getIntent());
            overrideTransition(R.anim.slide_in_right, 0);
        }
    }

    /**
     * A message that comes before the list exists has nothing to update and is dropped.
     */
    private void handleNoView() {
        Logger.debug("OrderFrg", "no view yet, message dropped");
    }

    final void refresh() {
        // Resetting to page 1 makes OrderListCallback replace the list instead of appending to it.
        page = 1;
        loadPage();
    }

    /**
     * Loads the page currently held in page without changing it, which is how load-more continues.
     * Types 101-103 share loadBuyOrders and 201-202 share loadSellOrders. Any other type,
     * including 0, sends no request.
     */
    final void loadPage() {
        // 1xx: buy orders, 2xx: sell orders
        switch (orderType) {
            case 101:
                loadBuyOrders();
                break;
            case 102:
                loadBuyOrders();
                break;
            case 103:
                loadBuyOrders();
                break;
            case 104:
                loadBuyType104();
                break;
            case 105:
                loadBuyType105();
                break;

            case 201:
                loadSellOrders();
                break;
            case 202:
                loadSellOrders();
                break;
            case 203:
                loadSellType203();
                break;
            case 204:
                loadSellType204();
                break;
            case 205:
                loadSellType205();
                break;
        }
    }

    // called with the total of a loaded page; only reported while not searching
    void dispatchLoadEvent(int type) {
        // listing holds only when an order type is set and no keyword is being searched.
        boolean listing = orderType > 0 && TextUtils.isEmpty(keyword);
        boolean changed = false;
        // Each type marks which subtypes report their totals. For example, type 201 with subtype 2
        // sets changed, so a page with total 7 sends (-1010, 2, 7) to the host. Type 104 with
        // subtype 0 sends nothing.
        switch (orderType) {
            case 101:
            case 102:
            case 103:
                changed = 3 == orderSubtype;
                break;

            case 104:
                changed = 1 == orderSubtype;
                break;
            case 105:
                changed = 1 == orderSubtype;
                break;

            case 201:
            case 202:
                changed = 1 == orderSubtype || 2 == orderSubtype || 4 == orderSubtype;
                break;
            case 203:
                changed = 1 == orderSubtype;
                break;
            case 204:
                changed = 1 == orderSubtype;
                break;
            case 205:
                changed = 1 == orderSubtype;
                break;
        }

        if (listing && changed)
            sendToHost(-1010, orderSubtype, type);
    }

    private void loadBuyOrders() {
        // Subtypes 0-3 call loadPageFiltered with filter "", "1", "2" or "3". Subtype 4 switches
        // to loadPageByTypeFiltered with an empty filter, and other subtypes send no request.
        switch (orderSubtype) {
            case 0:
                OrderInteractor.getInstance().loadPageFiltered(page, pageSize, "", keyword, listCallback);
                break;
            case 1:
                OrderInteractor.getInstance().loadPageFiltered(page, pageSize, "1", keyword, listCallback);
                break;
            case 2:
                OrderInteractor.getInstance().loadPageFiltered(page, pageSize, "2", keyword, listCallback);
                break;
            case 3:
                OrderInteractor.getInstance().loadPageFiltered(page, pageSize, "3", keyword, listCallback);
                break;
            case 4:
                OrderInteractor.getInstance().loadPageByTypeFiltered(page, pageSize, "", keyword, listCallback);
                break;
            default:
                break;
        }
    }

    private void loadBuyType104() {
        // Subtype 0 runs the status-filtered query with an empty filter, and subtype 1 the plain
        // loadPage with only the keyword. Anything else sends nothing.
        switch (orderSubtype) {
            case 0:
                OrderInteractor.getInstance().loadPageByStatusFiltered(page, pageSize, "", keyword, listCallback);
                break;
            case 1:
                OrderInteractor.getInstance().loadPage(page, pageSize, keyword, listCallback);
                break;
            default:
                break;
        }
    }

    private void loadSellOrders() {
        // Subtype 0 queries by owner, 1 and 2 by date, and 3 and 4 by source, each passing the
        // subtype digit as filter except 0, which passes an empty one.
        switch (orderSubtype){
            case 0:
                OrderInteractor.getInstance().loadPageByOwnerFiltered(page, pageSize, "", keyword, listCallback);
                break;
            case 1:
                OrderInteractor.getInstance().loadPageByDateFiltered(page, pageSize, "1", keyword, listCallback);
                break;
            case 2:
                OrderInteractor.getInstance().loadPageByDateFiltered(page, pageSize, "2", keyword, listCallback);
                break;
            case 3:
                OrderInteractor.getInstance().loadPageBySourceFiltered(page, pageSize, "3", keyword, listCallback);
                break;
            case 4:
                OrderInteractor.getInstance().loadPageBySourceFiltered(page, pageSize, "4", keyword, listCallback);
                break;
            default:
                break;
        }
    }

    private void loadSellType203() {
        // Subtype 0 uses loadPageRange with an empty filter, while 1 and 2 use loadPageSorted with
        // the subtype as filter.
        switch (orderSubtype){
            case 0:
                OrderInteractor.getInstance().loadPageRange(page, pageSize, "", keyword, listCallback);
                break;
            case 1:
                OrderInteractor.getInstance().loadPageSorted(page, pageSize, "1", keyword, listCallback);
                break;
            case 2:
                OrderInteractor.getInstance().loadPageSorted(page, pageSize, "2", keyword, listCallback);
                break;
            default:
                break;
        }
    }

    private void loadSellType204() {
        // Subtype 0 searches with an empty filter, and subtype 1 loads by type with only the
        // keyword.
        switch (orderSubtype){
            case 0:
                OrderInteractor.getInstance().loadPageSearch(page, pageSize, "", keyword, listCallback);
                break;
            case 1:
                OrderInteractor.getInstance().loadPageByType(page, pageSize, keyword, listCallback);
                break;
            default:
                break;
        }
    }

    private void loadBuyType105() {
        // Subtype 0 loads by status and subtype 1 by owner, both with no filter string.
        switch (orderSubtype){
            case 0:
                OrderInteractor.getInstance().loadPageByStatus(page, pageSize, keyword, listCallback);
                break;
            case 1:
                OrderInteractor.getInstance().loadPageByOwner(page, pageSize, keyword, listCallback);
                break;
            default:
                break;
        }
    }

    private void loadSellType205() {
        // Subtype 0 loads by source and subtype 1 by date, both with no filter string.
        switch (orderSubtype){
            case 0:
                OrderInteractor.getInstance().loadPageBySource(page, pageSize, keyword, listCallback);
                break;
            case 1:
                OrderInteractor.getInstance().loadPageByDate(page, pageSize, keyword, listCallback);
                break;
            default:
                break;
        }
    }
}
