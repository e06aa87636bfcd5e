/*
 * Pull-to-refresh list of a company's employees, from which one is picked as the order's
 * settlement employee. onMessage stores the order, then either fills rows from the cached employee
 * list or starts a pull-down refresh. loadDeliveryOptions requests employees for the order's
 * company with an OperatorListCallback. fillItems turns deliveryOptions into checked rows, and a
 * tap writes the pick into the order and tells the host.
 */
package com.wellenia.tech.fragments.comm;

import android.view.View;
import android.widget.AdapterView;

import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.models.info.EmployeeInfo;
import com.wellenia.tech.models.info.OrderFormInfo;

import java.util.List;

public class Operator extends MvpListFrg implements AdapterView.OnItemClickListener {
    private MulAdapter adapter;
    private List<SettingItem> items;

    private OrderFormInfo order;

    /**
     * Null until set; once set, later messages fill rows from it without starting a refresh.
     */
    List<EmployeeInfo> deliveryOptions;

    @Override
    protected void initList() {
        adapter = new MulAdapter(getContext());
        items = adapter.getItems();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setModelType(TechListView.PullModel.PullDown);

        listView.setOnRefreshListener(new OperatorPullListener(this));
    }

    @Override
    public void onMessage(int type, Object... args) {
        super.onMessage(type, args);
        // A message without arguments keeps the previous order.
        if (args.length > 0) {
            order = (OrderFormInfo) args[0];
        }
        // The refresh path starts the list's pull-down refresh instead of calling
        // loadDeliveryOptions directly.
        refreshList();
    }

    private void refreshList() {
        if (null != deliveryOptions) {
            fillItems();
        } else {
            listView.setPullDownRefreshing();
        }
    }

    final void loadDeliveryOptions() {
        ApiInteractor.getInstance().loadEmployees(
                order.getCompanyId(), new OperatorListCallback(this));
    }

    final void fillItems() {
        items.clear();
        int index = 0;
        for (EmployeeInfo emp : deliveryOptions) {
            // Row text joins code and name with a dash, so code A1 and name B2 give "A1-B2". The
            // employee whose id matches the order's settlement employee is checked, and the extra
            // holds the list index.
            SettingItem item = buildItem(emp.getEmployeeCode() + "-" + emp.getEmployeeName(),
                    emp.getEmployeeId().equals(order.getSettlement().getEmployeeId()))
                    .setExtra(index++).build();
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    private SettingItem.SettingItemBuilder buildItem(String text, boolean selected) {
        return new SettingItem.SettingItemBuilder()
                .withCheckedText(text, selected);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one ahead of deliveryOptions: position 1 picks deliveryOptions.get(0).
        order.setSettlement(deliveryOptions.get(position - 1));
        sendToHost(906);
        // Rows are cleared after the host gets code 906; the next message refills them from the
        // cached list.
        items.clear();
        adapter.notifyDataSetChanged();
    }
}
