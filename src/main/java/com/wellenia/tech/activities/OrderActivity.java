/*
 * Shows one order list as tabs over a pager, with the layout chosen by the "_extra_type" intent
 * value. initViews reads that type and has setupTabs fill the adapter's titles and fragments and
 * pick the page title. It then binds the pager to the tab bar, swaps each tab for a custom view
 * with a text and a badge count, and selects the start tab. Badge counts come from "_extra_value"
 * on the buying list and later from presenter message -1010. Fragment loads are posted to the
 * shared WorkTask handler, and fromCreate keeps the first onResume from loading the current page a
 * second time.
 */
package com.wellenia.tech.activities;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.fragments.nav.OrderFrg;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;
import com.wellenia.tech.interactor.adapters.nav.TitlePagerAdapter;
import com.wellenia.tech.interactor.widgets.dialog.ChoicePopup;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我卖的、我买的 父订单状态列表页面
 */
public class OrderActivity extends MvpAct implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    // 1xx: buying side pages, 2xx: selling side pages
    int orderType = 101;
    /**
     * Set by setupTabs and shown in the title bar; it stays empty for a type that setupTabs does
     * not list.
     */
    private String title = "";

    /**
     * Created in setupTabs; its title and fragment lists are filled in place and read by position
     * everywhere else.
     */
    TitlePagerAdapter pagerAdapter;

    /**
     * Custom tab views in tab order, so setTabBadge's index must be below the tab count or the get
     * call throws.
     */
    List<View> tabViews = new ArrayList<View>();
    /**
     * True only between initViews and the first onResume, so that resume skips a reload the
     * start-tab setup has already queued.
     */
    private boolean fromCreate = false;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_workbench);

        tabLayout = (TabLayout) findViewById(R.id.workbench_tab);
        viewPager = (ViewPager) findViewById(R.id.workbench_content);

        // A missing extra falls back to 101, the buying list.
        orderType = getIntent().getIntExtra("_extra_type", 101);

        // Must run before the title is set and before the adapter is bound, because it creates
        // pagerAdapter and assigns title.
        setupTabs();

        getTitleText().setText(title);
        getTitleRight().setVisibility(View.VISIBLE);
        AppConfig.getImageLoader().display(getTitleRight(), "id:2130903177");
        // The right button opens search with the current type and tab (see onClick); the left one
        // goes back.
        getTitleRight().setOnClickListener(this);
        getTitleLeft().setOnClickListener(this);

        viewPager.setAdapter(pagerAdapter);
        // Builds one tab per adapter page from its titles, so initTabViews below sees exactly the
        // pages setupTabs added.
        tabLayout.setupWithViewPager(viewPager);

        // Fixed mode for 104, 105, 203, 204 and 205, which have two or three tabs; scrollable for
        // 101–103, 201 and 202, which have five. updateTabMode repeats this rule and runs again
        // inside initTabViews.
        if (orderType >= 104 && 201 != orderType && 202 != orderType) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        initTabViews();

        // Only types below 104 build the five-tab buying list, so index 4 is its last tab; a
        // missing or zero "_extra_value" leaves the badge hidden.
        if (orderType < 104) {
            int tabBadgeIndex = 4;
            int tabBadgeNum = getIntent().getIntExtra("_extra_value", 0);
            if (tabBadgeNum > 0) {
                setTabBadge(tabBadgeIndex, tabBadgeNum);
            }
        }

        viewPager.addOnPageChangeListener(new OrderPageChangeListener(this));
        // getInitialTabIndex also sets the swipe gesture and, for tab 0, queues that tab's load
        // itself, since selecting the item already current does not fire ViewPager's page-change
        // callback.
        viewPager.setCurrentItem(getInitialTabIndex());
        // A limit equal to the page count keeps every tab's fragment alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        fromCreate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On later resumes, for example when returning from search, the tab now shown is reloaded
        // with action 200 after the post delay.
        if (!fromCreate) {
            loadFragmentDelayed((MvpFrg) pagerAdapter.getItem(viewPager.getCurrentItem()), 200);
        }
        fromCreate = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.title_right:
                // The search page gets type -1005, with the order type and current tab index sent
                // as strings.
                launch(new Intent(AppConfig.getPackageName() + ".search")
                        .putExtra("_extra_search_type", -1005)
                        .putExtra("_extra_search_value", "" + orderType)
                        .putExtra("_extra_search_position", "" + viewPager.getCurrentItem())
                );
                overrideTransition(0, 0);
                break;
            case R.id.title_second:
                // The second title button is made visible only for 104, 105, 204 and 205, so only
                // those cases can be reached. 105 opens a popup whose two choices carry extras 1
                // and 2 and are handled by OrderRejectReceiver.
                if (104 == orderType) {
                    launch(new Intent(AppConfig.getPackageName() + ".goodsReceive"));
                } else if (105 == orderType) {
                    ChoicePopup choicePopup = new ChoicePopup(this, R.layout.dialog_popup_choice_triangle);
                    choicePopup.select(R.drawable.fillet_gray_66);
                    List<SettingItem> popItems = choicePopup.getItems();
                    popItems.add(new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.reject_verify), false)
                            .setTextColor(AppConfig.getColor(R.color.white)).setGravity(Gravity.CENTER).setExtra(1).build());
                    popItems.add(new SettingItem.SettingItemBuilder().withArrow(AppConfig.getString(R.string.reject_store), false)
                            .setTextColor(AppConfig.getColor(R.color.white)).setGravity(Gravity.CENTER).setExtra(2).build());
                    choicePopup.setCallback(new OrderRejectReceiver(this));
                    choicePopup.setWidth(100);
                    choicePopup.show(getTitleSecond(), -56.0F, -12.0F);
                } else if (204 == orderType) {
                    launch(new Intent(AppConfig.getPackageName() + ".goodsDelivery"));
                } else if (205 == orderType) {
                    launch(new Intent(AppConfig.getPackageName() + ".sellReject"));
                }
                break;
        }
    }

    @Override
    public void onPresenterMessage(int action, Object... objects) {
        super.onPresenterMessage(action, objects);
        // Expects objects[0] as the tab index and objects[1] as the count. Both are turned to text
        // before parsing, so numbers and numeric strings are both accepted.
        if (-1010 == action) {
            int index = DateTimeUtils.toIntOrZero("" + objects[0]);
            int num = DateTimeUtils.toIntOrZero("" + objects[1]);
            setTabBadge(index, num);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation is applied after finishing.
        overrideTransition(0, R.anim.slide_out_right);
    }

    /**
     * Maps the order type to its start tab: for example, 102 opens the buying list on tab 3, and
     * 202 opens the selling list on tab 4. Unlisted types start on tab 0.
     */
    private int getInitialTabIndex() {
        int index;
        switch (orderType) {
            case 101:
            case 105:
                index = 0;
                break;

            case 104:
            case 203:
            case 204:
                index = 1;
                break;

            case 201:
                index = 2;
                break;

            case 102:
                index = 3;
                break;
            case 103:
            case 202:
                index = 4;
                break;
            default:
                index = 0;
        }
        // Swipe-back is enabled only when starting on the first tab, matching
        // setFirstPageSelected. Tab 0 is loaded directly with the order type and 0 as extras.
        if (index == 0) {
            getSwipeLayout().setEnableGesture(true);
            loadFragmentDelayed((MvpFrg) pagerAdapter.getItem(0), 200, orderType, 0);
        } else {
            getSwipeLayout().setEnableGesture(false);
        }

        return index;
    }

    /**
     * Titles and fragments are added in matching order, and the adapter pairs them by index, so
     * both lists must stay the same length. 101–103 share one layout and 201/202 another; they
     * differ only in start tab.
     */
    private void setupTabs() {
        //订单  types: send. receive. answer. payment. change
        pagerAdapter = new TitlePagerAdapter(getSupportFragmentManager());
        List<String> orderTitles = pagerAdapter.getTitles();
        List<MvpFrg> orderFrags = pagerAdapter.getItems();

        // Stays true only for the two-tab pages 104, 105, 204 and 205, which get the extra title
        // button.
        boolean hasSecondTitle = true;

        switch (orderType) {
            case 101:
            case 102:
            case 103:
                title = AppConfig.getString(R.string.order_act_buy);

                orderTitles.add(AppConfig.getString(R.string.order_sub_buy_order));
                orderTitles.add(AppConfig.getString(R.string.order_sub_tobe_send));
                orderTitles.add(AppConfig.getString(R.string.order_sub_tobe_answer));
                orderTitles.add(AppConfig.getString(R.string.order_sub_tobe_confirm));
                orderTitles.add(AppConfig.getString(R.string.order_sub_buy_change));

                orderFrags.add(new OrderFrg());
                orderFrags.add(new OrderFrg());
                orderFrags.add(new OrderFrg());
                orderFrags.add(new OrderFrg());
                orderFrags.add(new OrderFrg());

                hasSecondTitle = false;
                break;
            case 104:
                title = AppConfig.getString(R.string.order_act_receive_goods);

                orderTitles.add(AppConfig.getString(R.string.order_sub_receive_goods));
                orderTitles.add(AppConfig.getString(R.string.order_sub_tobe_receive_goods));

                orderFrags.add(new OrderFrg());
                orderFrags.add(new OrderFrg());
                break;
            case 204:
                title = AppConfig.getString(R.string.order_act_delivery_goods);

                orderTitles.add(AppConfig.getString(R.string.order_sub_delivery_goods));
                orderTitles.add(AppConfig.getString(R.string.order_sub_tobe_delivery_goods));

                orderFrags.add(new OrderFrg());
                orderFrags.add(new OrderFrg());
                break;
            case 105:
                title = AppConfig.getString(R.string.order_act_buy_reject);

                orderTitles.add(AppConfig.getString(R.string.order_sub_verify_reject));
                orderTitles.add(AppConfig.getString(R.string.order_sub_store_reject));

                orderFrags.add(new OrderFrg());
                orderFrags.add(new OrderFrg());
                break;
            case 203:
                title = AppConfig.getString(R.string.order_act_sell_change);

                orderTitles.add(AppConfig.getString(R.string.order_sub_sell_change));
                orderTitles.add(AppConfig.getString(R.string.order_sub_tobe_reply));
                orderTitles.add(AppConfig.getString(R.string.order_sub_tobe_sell_change));

                orderFrags.add(new OrderFrg());
                orderFrags.add(new OrderFrg());
                orderFrags.add(new OrderFrg());

                hasSecondTitle = false;
                break;
            case 205:
                title = AppConfig.getString(R.string.order_act_sell_reject);

                orderTitles.add(AppConfig.getString(R.string.order_sub_customer_reject_notify));
                orderTitles.add(AppConfig.getString(R.string.order_sub_sell_reject));

                orderFrags.add(new OrderFrg());
                orderFrags.add(new OrderFrg());
                break;
            case 201:
            case 202:
                title = AppConfig.getString(R.string.order_act_sell);

                orderTitles.add(AppConfig.getString(R.string.order_sub_sell_order));
                orderTitles.add(AppConfig.getString(R.string.order_sub_tobe_receive));
                orderTitles.add(AppConfig.getString(R.string.order_sub_tobe_answer));
                orderTitles.add(AppConfig.getString(R.string.order_sub_tobe_customer_confirm));
                orderTitles.add(" " + AppConfig.getString(R.string.order_sub_tobe_sell_order) + " ");

                orderFrags.add(new OrderFrg());
                orderFrags.add(new OrderFrg());
                orderFrags.add(new OrderFrg());
                orderFrags.add(new OrderFrg());
                orderFrags.add(new OrderFrg());

                hasSecondTitle = false;
                break;
            default:
                hasSecondTitle = false;
                break;
        }

        // The button's click lands in onClick's title_second case.
        if (hasSecondTitle) {
            getTitleSecond().setVisibility(View.VISIBLE);
            AppConfig.getImageLoader().display(getTitleSecond(), "id:2130903172");
            getTitleSecond().setOnClickListener(this);
        }
    }

    /**
     * The delay is fixed at 100 ms; the int argument is the action handed to OrderFragmentRunnable
     * along with the extras. For example, loadFragmentDelayed(frg, 200) posts action 200 after 100
     * ms.
     */
    void loadFragmentDelayed(MvpFrg frg, int action, Object... extra) {
        WorkTask.getHandler().postDelayed(new OrderFragmentRunnable(this, frg, action, extra), 100);
    }

    /**
     * Swipe-back is on only while the first tab shows, where a swipe cannot be taken by the pager.
     */
    void setFirstPageSelected(boolean first) {
        getSwipeLayout().setEnableGesture(first);
    }

    private void updateTabMode() {
        if (orderType >= 104 && 201 != orderType && 202 != orderType) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    private void initTabViews() {
        // Must run after setupWithViewPager so the tabs exist; each tab gets its own inflated
        // view, which is also stored in tabViews at the same index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab t = tabLayout.getTabAt(i);
            View tabItem = LayoutInflater.from(getContext()).inflate(R.layout.tab_remark_num, null);
            t.setCustomView(tabItem);

            TextView title = (TextView) tabItem.findViewById(R.id.tab_text);
            TextView num = (TextView) tabItem.findViewById(R.id.tab_num);
            title.setTextColor(AppConfig.getColor(R.color.white_light_dark));
            title.setText(pagerAdapter.getPageTitle(i));
            // Badges start hidden and are shown only through setTabBadge.
            num.setVisibility(View.GONE);

            tabViews.add(tabItem);
        }
        // Setting custom views can change tab widths, so the mode is applied again afterwards.
        updateTabMode();
    }

    /**
     * A count above zero is shown as text, for example (4, 3) shows "3" on the fifth tab; zero or
     * a negative count hides the badge.
     */
    private void setTabBadge(int index, int signal) {
        TextView num = (TextView) tabViews.get(index).findViewById(R.id.tab_num);
        if (signal > 0) {
            num.setText("" + signal);
            num.setVisibility(View.VISIBLE);
        } else {
            num.setVisibility(View.GONE);
        }
    }

}
