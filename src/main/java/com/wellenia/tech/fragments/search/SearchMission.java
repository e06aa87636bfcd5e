/*
 * Fragment that lists missions and turns each row action into a dialog, a server request or a
 * browser page, chosen by the mission's code. The adapter calls onModelChanged with an action
 * type: 1 performs, 2 confirms and 3 opens a detail page. Most perform and confirm cases show
 * buttonDialog with a listener. On yes, that listener shows noticeDialog and sends a SyncManager
 * request, and the request's callback dismisses noticeDialog. Because both dialogs are built in
 * initList, it must run before any action. onMessage with a search term refills the list from
 * MissionStore.
 */
package com.wellenia.tech.fragments.search;

import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.MissionStore;
import com.wellenia.tech.interactor.adapters.nav.MissionAdapter;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.interactor.widgets.dialog.ButtonDialog;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.models.info.MissionInfo;
import com.wellenia.tech.models.order.OrderStatus;
import com.wellenia.tech.utils.MediaUtils;

import java.util.List;

public class SearchMission extends MvpListFrg implements UiCallbacks.ModelCallback {

    /**
     * This is the adapter's own list, so changes show after notifyDataSetChanged.
     */
    private List<OrderStatus> items;
    private MissionAdapter adapter;
    private ButtonDialog buttonDialog;
    /**
     * Package-private so the Confirm and Perform listeners and their callbacks can show it and
     * dismiss it around their requests.
     */
    NoticeDialog noticeDialog;


    @Override
    protected void initList() {
        adapter = new MissionAdapter(getContext());
        items = adapter.getItems();
        // One blank OrderStatus is added as a placeholder row.
        items.add(new OrderStatus());
        listView.setAdapter(adapter);
        // Pull gestures are off, so the list changes only through onMessage.
        listView.setModelType(TechListView.PullModel.PullNone);
        adapter.setActionListener(this);
        buttonDialog = new ButtonDialog(getActivity());
        noticeDialog = new NoticeDialog(getActivity());
    }

    @Override
    public void onModelChanged(int position, int type, Object... data) {
        // The item is read before the switch, so position must be valid even for action types
        // other than 1, 2 and 3, which are ignored.
        OrderStatus item = items.get(position);
        switch (type) {
            case 1:
                performItem(item);
                break;
            case 2:
                confirmItem(item);
                break;
            case 3:
                openItemPage(item);
                break;
        }
    }

    @Override
    public void onMessage(int index, Object... data) {
        super.onMessage(index, data);
        // When the adapter reports empty, the list is cleared unless it holds exactly one item
        // with status 0 or 4. For example, a single item with status 4 is kept, while two items
        // are always cleared.
        if (adapter.isEmpty()) {
            boolean add = (items.size() != 1);
            if (!add) {
                OrderStatus item = items.get(0);
                add = !(item.getStatus() == 0 || 4 == item.getStatus());
            }
            if (add) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
        }
        // A searched number lists the stored missions whose form number contains it.
        if (data.length > 0) {
            items.clear();
            MissionStore store = new MissionStore();
            for (OrderStatus o : store.listMissions()) {
                // Each mission's info is looked up by its time value. A mission is kept when its
                // form number contains the text of data[0], so no match leaves the list empty.
                if (store.getMissionInfo(o.getTime()).getFormNo().contains("" + data[0])) {
                    items.add(o);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void confirmItem(OrderStatus o) {
        // Null info or an empty type label makes the action do nothing.
        final MissionInfo m = adapter.getInfo(o);
        if (m != null && !TextUtils.isEmpty(m.getTypeLabel())) {
            // 按任务类型弹出确认框
            switch (o.getCode()) {
                // Only codes 2, 5 and 7 have a confirm step; any other code does nothing.
                case 2:
                    buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm), new ConfirmTypeTwoListener(this, m));
                    break;
                case 5:
                    buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm), new ConfirmTypeFiveListener(this, m));
                    break;
                case 7:
                    buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm), new ConfirmTypeSevenListener(this, m));
                    break;
            }
        }
    }

    private void performItem(OrderStatus o) {
        // Null info or an empty type label makes the action do nothing.
        final MissionInfo m = adapter.getInfo(o);
        if (m != null && !TextUtils.isEmpty(m.getTypeLabel())) {
            // 按任务类型弹出确认框或打开网页
            switch (o.getCode()) {
                // Codes 1, 3, 5 and 7 ask for confirmation through buttonDialog, and codes 2, 6
                // and 8 open a browser page directly. Any other code does nothing.
                case 1:
                    buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm), new PerformTypeOneListener(this, m));
                    break;
                case 2:
                    // Code 2 opens the same handed-out page with the same title that openItemPage
                    // uses for code 2.
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getOrderHandedOutUrl(m.getTargetId(), m.getMissionId()), AppConfig.getString(R.string.h5_buy_answer)));
                    break;
                case 3:
                    buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm), new PerformTypeThreeListener(this, m));
                    break;
                case 5:
                    // Status is compared as text, so "1" uses PerformTypeFiveAListener and "2"
                    // uses PerformTypeFiveBListener. Any other status shows no dialog.
                    if ("1".equals("" + m.getStatus())) {
                        buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm), new PerformTypeFiveAListener(this, m));
                    } else {
                        if ("2".equals("" + m.getStatus())) {
                            buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm), new PerformTypeFiveBListener(this, m));
                        }
                    }
                    break;
                case 6:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getOrderReviseUrl(m.getMissionId(), m.getTargetId(), m.getSourceId()), AppConfig.getString(R.string.h5_client_customer)));
                    break;
                case 7:
                    // For code 7 the perform action uses SearchConfirmListener rather than a
                    // Perform listener.
                    buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm), new SearchConfirmListener(this, m));
                    break;
                case 8:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getCustomerChangeReturnSaleUrl(m.getSourceId(), m.getMissionId()), AppConfig.getString(R.string.h5_client_change_sell)));
                    break;
            }
        }
    }

    private void openItemPage(OrderStatus o) {
        // Null info or an empty type label makes the action do nothing.
        final MissionInfo m = adapter.getInfo(o);
        if (m != null && !TextUtils.isEmpty(m.getTypeLabel())) {
            // 按任务类型打开对应网页
            switch (o.getCode()) {
                // Each handled code opens a browser page with a title string. Codes 1, 2, 3 and 10
                // build their URL from the target id, while codes 5 to 8 and 11 use the source id.
                // Codes 4, 9 and any others do nothing.
                case 1:
                    // Codes 1 and 2 share the handed-out URL and differ only in the page title.
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getOrderHandedOutUrl(m.getTargetId(), m.getMissionId()), AppConfig.getString(R.string.h5_buy_order)));
                    break;
                case 2:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getOrderHandedOutUrl(m.getTargetId(), m.getMissionId()), AppConfig.getString(R.string.h5_buy_answer)));
                    break;
                case 3:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getPurchaseChangeUrl(m.getTargetId(), m.getMissionId()), AppConfig.getString(R.string.h5_buy_change)));
                    break;
                case 10:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getArrivalDetailUrl(m.getTargetId(), m.getMissionId()), AppConfig.getString(R.string.h5_buy_notify_goods)));
                    break;
                case 5:
                    // Codes 5 and 6 open the same order-answer page with the same title.
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getOrderAnswerUrl(m.getMissionId(), m.getSourceId()), AppConfig.getString(R.string.h5_client_customer)));
                    break;
                case 6:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getOrderAnswerUrl(m.getMissionId(), m.getSourceId()), AppConfig.getString(R.string.h5_client_customer)));
                    break;
                case 7:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getCustomerChangeUrl(m.getSourceId(), m.getMissionId()), AppConfig.getString(R.string.h5_client_change)));
                    break;
                case 8:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getCustomerChangeReturnSaleUrl(m.getSourceId(), m.getMissionId()), AppConfig.getString(R.string.h5_client_change_sell)));
                    break;
                case 11:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getSaleReturnDetailUrl(m.getSourceId(), m.getMissionId()), AppConfig.getString(R.string.h5_client_tobe_sell_reject)));
                    break;
            }
        }
    }
}
