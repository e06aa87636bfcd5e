/*
 * Shows the user's missions as a pull-down list of OrderStatus rows and turns row actions into
 * confirm dialogs or in-app browser pages. The adapter reports each action through onModelChanged.
 * Its flag picks the confirm, primary or web handler, and each handler then switches on the row's
 * code. reloadFromLocal fills the list from the local MissionStore and reports the active total to
 * the host. fetchMissions and onGroupName start server work through SyncManager callbacks. Host
 * messages trim a stale placeholder row and start a pull-down refresh at most once every five
 * minutes.
 */
package com.wellenia.tech.fragments.nav;

import android.text.TextUtils;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.MvpListFrg;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.MissionStore;
import com.wellenia.tech.interactor.adapters.nav.MissionAdapter;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.interactor.widgets.TechListView;
import com.wellenia.tech.interactor.widgets.dialog.ButtonDialog;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.models.info.MissionInfo;
import com.wellenia.tech.models.order.OrderStatus;
import com.wellenia.tech.utils.MediaUtils;

import java.util.List;

public class MissionFrg extends MvpListFrg implements UiCallbacks.ModelCallback, ChatManager.GroupNameCallback {

    MissionAdapter missionAdapter;
    /**
     * The adapter's item list. When there are no active missions, it holds a single empty
     * OrderStatus placeholder.
     */
    List<OrderStatus> missions;

    private long lastRefreshTime = 0;

    private ButtonDialog buttonDialog;
    NoticeDialog noticeDialog;

    @Override
    protected void initList() {
        missionAdapter = new MissionAdapter(getContext());
        missions = missionAdapter.getItems();
        // Starts with one empty placeholder row, the same form reloadFromLocal uses when the count
        // is zero.
        missions.add(new OrderStatus());
        listView.setAdapter(missionAdapter);
        listView.setModelType(TechListView.PullModel.PullDown);
        listView.setOnRefreshListener(new MissionListRefreshListener(this));

        // Registers this fragment with the chat manager as its GroupNameCallback, the interface
        // that onGroupName implements.
        ChatManager.getInstance().setCallback(this);
        missionAdapter.setActionListener(this);

        buttonDialog = new ButtonDialog(getActivity());
        noticeDialog = new NoticeDialog(getActivity());

        // Sends -9001 to the host with an empty argument array once the list and dialogs are set
        // up.
        sendToHost(-9001, new Object[0]);
    }

    @Override
    public void onModelChanged(int position, int actionFlag, Object... args) {
        // The row is looked up before the flag is checked, so a position outside missions throws
        // from List.get.
        OrderStatus item = missions.get(position);

        switch (actionFlag) {
            case 1:
                onConfirmAction(item);
                break;

            case 2:
                onPrimaryAction(item);
                break;

            case 3:
                openH5Page(item);
                break;

            default:
                break;
        }
    }

    final void fetchMissions() {
        // Starts by fetching a token through SyncManager; MissionFetchCallback receives the
        // outcome.
        SyncManager.getInstance().fetchToken(new MissionFetchCallback(this));
    }

    @Override
    public void onMessage(int no, Object... args) {
        super.onMessage(no, args);
        // Runs only when the adapter reports empty. For example, a single row with status 4 stays,
        // a single row with status 3 is cleared, and two or more rows are always cleared.
        if (missionAdapter.isEmpty()) {
            // keep a single placeholder row only for status 0 or 4
            boolean shouldClear = missions.size() != 1;
            if (!shouldClear) {
                OrderStatus item = missions.get(0);
                shouldClear = item.getStatus() != 0
                        && 4 != item.getStatus();
            }

            if (shouldClear) {
                missions.clear();
                missionAdapter.notifyDataSetChanged();
            }
        }

        // A single argument equal to 11, whether given as a number or as text, only scrolls to the
        // top and skips the refresh check.
        if (1 == args.length && DateTimeUtils.toIntOrZero("" + args[0]) == 11) {
            listView.setSelection(0);
        } else if ((DateTimeUtils.getCurrentMillis() - lastRefreshTime) > DateTimeUtils.minutesToMillis(5)) {
            // Throttled to once per five minutes. Because lastRefreshTime starts at 0, the first
            // message that reaches this branch triggers the pull-down refresh.
            lastRefreshTime = DateTimeUtils.getCurrentMillis();
            listView.setPullDownRefreshing();
        }
    }

    final void reloadFromLocal() {
        // The count decides the contents: 0 gives only the placeholder row, and any other value
        // gives the stored mission list.
        long total = new MissionStore().countActiveMissions();
        missions.clear();

        if (0L == total) {
            missions.add(new OrderStatus());
        } else {
            missions.addAll(new MissionStore().listMissions());
        }

        missionAdapter.notifyDataSetInvalidated();

        // The long total is cast to int for the host, so a count above Integer.MAX_VALUE would
        // wrap.
        sendToHost(9002, (int) total);
    }

    /**
     * Handles action flag 2. Codes 2, 5 and 7 each open a confirm dialog with the cancel, retry or
     * submit listener, and any other code does nothing.
     */
    private void onPrimaryAction(OrderStatus item) {
        MissionInfo mission = missionAdapter.getInfo(item);
        // Rows with no mission info or an empty type label are ignored. All three action handlers
        // use this same guard.
        if (mission != null && !TextUtils.isEmpty(mission.getTypeLabel())) {
            switch (item.getCode()) {
                case 2:
                    buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm),
                            new MissionCancelConfirmListener(this, mission));
                    break;

                case 5:
                    buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm),
                            new MissionRetryConfirmListener(this, mission));
                    break;

                case 7:
                    buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm),
                            new MissionSubmitConfirmListener(this, mission));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Handles action flag 1. Codes 1, 3 and 7 confirm through dialogs, codes 2, 6 and 8 open web
     * pages directly, and code 5 depends on the mission status.
     */
    private void onConfirmAction(OrderStatus item) {
        MissionInfo mission = missionAdapter.getInfo(item);
        if (mission != null && !TextUtils.isEmpty(mission.getTypeLabel())) {
            switch (item.getCode()) {
                case 1:
                    buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm),
                            new MissionPrimaryActionListener(this, mission));
                    break;

                case 2:
                    // Opens the same handed-out page and title that openH5Page uses for code 2.
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getOrderHandedOutUrl(mission.getTargetId(), mission.getMissionId()),
                            AppConfig.getString(R.string.h5_buy_answer)));
                    break;

                case 3:
                    buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm),
                            new MissionCompleteConfirmListener(this, mission));
                    break;

                case 5:
                    // The status is compared as text, so numeric and string values both match.
                    // Status 1 (receive) and status 2 (one-key answer) open different confirm
                    // listeners, and any other status does nothing.
                    if ("1".equals("" + mission.getStatus())) {
                        buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm),
                                new MissionTertiaryActionListener(this, mission));
                        break;
                    }
                    if ("2".equals("" + mission.getStatus())) {
                        buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm),
                                new MissionSecondaryActionListener(this, mission));
                    }
                    break;

                case 6:
                    // The revise URL takes its arguments in the order mission id, target id,
                    // source id. This differs from the target-then-mission order of the handed-out
                    // URL.
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getOrderReviseUrl(mission.getMissionId(), mission.getTargetId(), mission.getSourceId()),
                            AppConfig.getString(R.string.h5_client_customer)));
                    break;

                case 7:
                    buttonDialog.show(AppConfig.getString(R.string.dialog_act_confirm),
                            new MissionQuaternaryActionListener(this, mission));
                    break;

                case 8:
                    // Opens the same return-sale page and title that openH5Page uses for code 8.
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getCustomerChangeReturnSaleUrl(mission.getSourceId(),
                            mission.getMissionId()), AppConfig.getString(R.string.h5_client_change_sell)));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Handles action flag 3 by opening a browser page whose URL and title depend on the row code.
     * Codes 1 and 2 share the handed-out URL but have different titles, and codes 5 and 6 open the
     * same answer page.
     */
    private void openH5Page(OrderStatus item) {
        MissionInfo mission = missionAdapter.getInfo(item);

        if (mission != null && !TextUtils.isEmpty(mission.getTypeLabel())) {
            switch (item.getCode()) {
                case 5:
                case 6:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getOrderAnswerUrl(mission.getMissionId(), mission.getSourceId()),
                            AppConfig.getString(R.string.h5_client_customer)));
                    break;

                case 7:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getCustomerChangeUrl(mission.getSourceId(),
                            mission.getMissionId()), AppConfig.getString(R.string.h5_client_change)));
                    break;

                case 8:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getCustomerChangeReturnSaleUrl(mission.getSourceId(),
                            mission.getMissionId()), AppConfig.getString(R.string.h5_client_change_sell)));
                    break;

                case 2:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getOrderHandedOutUrl(mission.getTargetId(), mission.getMissionId()),
                            AppConfig.getString(R.string.h5_buy_answer)));
                    break;

                case 1:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getOrderHandedOutUrl(mission.getTargetId(), mission.getMissionId()),
                            AppConfig.getString(R.string.h5_buy_order)));
                    break;

                case 3:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getPurchaseChangeUrl(mission.getTargetId(),
                            mission.getMissionId()), AppConfig.getString(R.string.h5_buy_change)));
                    break;

                case 10:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getArrivalDetailUrl(mission.getTargetId(),
                            mission.getMissionId()), AppConfig.getString(R.string.h5_buy_notify_goods)));
                    break;

                case 11:
                    launch(MediaUtils.createBrowserIntent(ApiConfig.getInstance().getSaleReturnDetailUrl(mission.getSourceId(),
                            mission.getMissionId()), AppConfig.getString(R.string.h5_client_tobe_sell_reject)));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Passes a group name from the chat manager to SyncManager for checking; MissionLoadCallback
     * handles the result.
     */
    @Override
    public void onGroupName(String name) {
        SyncManager.getInstance().checkName(name, new MissionLoadCallback(this));
    }
}
