/*
 * Workbench screen with a banner pager above a two-tab pager of buy and sell icon grids.
 * createView builds both grids from MenuDataProvider and starts loading the first banner image,
 * whose size BannerImageCallback needs before it attaches the banner adapter. onMessage loads
 * counts through SyncManager, may switch tab via pendingTab, and submits the banner task unless
 * refreshing is set. Tapping an enabled grid entry opens the order screen with a 1xx or 2xx order
 * type built from the entry's type.
 */
package com.wellenia.tech.fragments.nav;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.MvpFrg;
import com.wellenia.tech.interactor.account.MenuDataProvider;
import com.wellenia.tech.interactor.adapters.TechPagerAdapter;
import com.wellenia.tech.interactor.adapters.nav.WorkbenchAdapter;
import com.wellenia.tech.interactor.api.SyncManager;
import com.wellenia.tech.interactor.widgets.TechHorizontalDot;
import com.wellenia.tech.interactor.widgets.TechScrollView;
import com.wellenia.tech.interactor.widgets.TechViewPager;
import com.wellenia.tech.models.order.WorkbenchItem;

import java.util.List;

public class WorkBenchFrg extends MvpFrg implements AdapterView.OnItemClickListener {

    // -- views
    private TechScrollView scrollView;
    /**
     * Package-visible so BannerImageCallback can size it and attach bannerAdapter.
     */
    TechViewPager adsPager;
    TechHorizontalDot adsDot;
    private TechViewPager contentPager;
    private TabLayout tabLayout;
    private GridPagerAdapter gridPagerAdapter;
    BannerPagerAdapter bannerAdapter;

    private GridView buyGrid;
    private GridView sellGrid;

    // -- grid adapters
    WorkbenchAdapter buyAdapter;
    WorkbenchAdapter sellAdapter;

    /**
     * Icon lists from the model; their sizes bound which entry types onItemClick will open.
     */
    List<Integer> buyTypes;
    List<Integer> sellTypes;
    /**
     * While true, stopAutoScroll does not submit adTimer. A four-argument message and onDestroy
     * clear it.
     */
    boolean refreshing;

    int adPosition = 0;

    // -- data
    private int gridHeight = 0;
    private int columnWidth = 0;

    int lastAdIndex = 0;
    /**
     * Tab to show on the next one-argument message: 1 selects buy, 2 selects sell, and any other
     * value keeps the current tab.
     */
    int pendingTab = 0;

    long autoScrollInterval = 4000l;
    MenuDataProvider model = new MenuDataProvider();
    private WorkTask adTimer = new AutoScrollTask(this);

    @Override
    protected View createView(LayoutInflater inflater) {
        View frgView = inflater.inflate(R.layout.fragment_nav_workbench, null);

        buyTypes = model.getBuyWorkbenchIcons();
        sellTypes = model.getSellWorkbenchIcons();
        // Leaves 320dp for four 80dp columns and splits the rest into five equal gaps (two
        // paddings, three spacings). A 1080px screen at density 3 gives (1080 - 960) / 5 = 24px.
        columnWidth = (AppConfig.getScreenWidth() - AppConfig.dp2px(320.0F)) / 5;
        // 240dp plus four gaps, matching two paddings and two row spacings. With 24px gaps on that
        // screen this is 720 + 96 = 816px.
        gridHeight = AppConfig.dp2px(240.0F) + columnWidth * 4;

        scrollView = (TechScrollView) frgView.findViewById(R.id.workbench_scroll);

        adsPager = (TechViewPager) frgView.findViewById(R.id.workbench_adv);
        adsDot = (TechHorizontalDot) frgView.findViewById(R.id.workbench_dot);
        contentPager = (TechViewPager) frgView.findViewById(R.id.workbench_content);
        tabLayout = (TabLayout) frgView.findViewById(R.id.workbench_tab);

        // -- initialize advertisement
        adsDot.setResId(6, 3, R.drawable.image_adv_dot);
        bannerAdapter = new BannerPagerAdapter();
        // -- preset first ads
        bannerAdapter.getItems().add("id:2130903040");
        bannerAdapter.getItems().add("id:2130903041");

        // The banner pager gets its adapter only when this drawable loads, in
        // BannerImageCallback.onSuccess.
        AppConfig.getImageLoader().loadDrawable("id:2130903040", new BannerImageCallback(this));
        adsPager.addOnPageChangeListener(new WorkBenchPageListener(this));

        // -- initialize content view pager
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) contentPager.getLayoutParams();
        // The grid height plus 40dp, e.g. 120 + 816 = 936px on that screen.
        parms.height = AppConfig.dp2px(40.0F) + gridHeight;
        contentPager.setLayoutParams(parms);
        // build the views
        buyGrid = createGridView();
        sellGrid = createGridView();
        buyGrid.setOnItemClickListener(this);
        sellGrid.setOnItemClickListener(this);

        buyAdapter = new WorkbenchAdapter(getContext());
        sellAdapter = new WorkbenchAdapter(getContext());
        gridPagerAdapter = new GridPagerAdapter();

        // Grids start with the model's items. Per-entry counts come later from the SyncManager
        // loads.
        buyAdapter.getItems().addAll(model.getBuyWorkbenchItems());
        buyGrid.setAdapter(buyAdapter);
        sellAdapter.getItems().addAll(model.getSellWorkbenchItems());
        sellGrid.setAdapter(sellAdapter);

        gridPagerAdapter.getItems().add(buyGrid);
        gridPagerAdapter.getItems().add(sellGrid);

        contentPager.setAdapter(gridPagerAdapter);
        // Tab titles come from GridPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(contentPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        contentPager.setCurrentItem(0);
        // Keeps both grid pages attached while switching tabs.
        contentPager.setOffscreenPageLimit(2);

        return frgView;
    }

    @Override
    public void onMessage(int resid, Object... params) {
        super.onMessage(resid, params);
        // A four-argument message only clears refreshing. Any other count runs the reload below.
        if (4 == params.length) {
            refreshing = false;

        } else {
            // stopAutoScroll submits adTimer unless refreshing is set.
            stopAutoScroll();
            // The tab switch applies only to exactly one argument.
            if (params.length == 1 && pendingTab > 0) {
                if (pendingTab == 1) {
                    contentPager.setCurrentItem(0, false);

                } else if (pendingTab == 2) {
                    contentPager.setCurrentItem(1, false);
                }
            }
            loadWorkbench();
        }
    }

    private void loadWorkbench(){
        if (model == null) {
            model = new MenuDataProvider();
        }

        // Requests buy workbench counts; WorkBenchLoadCallback handles the answer.
        SyncManager.getInstance().loadBuyWorkbenchCounts(new WorkBenchLoadCallback(this));
    }

    final void reloadWorkbench(){
        // Requests sell workbench counts; WorkBenchRefreshCallback handles the answer.
        SyncManager.getInstance().loadSellWorkbenchCounts(new WorkBenchRefreshCallback(this));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (buyGrid == parent) {
            // -- which item we choose
            WorkbenchItem msg = buyAdapter.getItems().get(position);

            // State -1 means the entry failed to load, 0 means no permission, 1 opens the order
            // screen.
            switch (msg.getState()) {
                case -1: AppConfig.showToast(AppConfig.getString(R.string.error_workbench_fail));
                    break;

                case 0: AppConfig.showToast(AppConfig.getString(R.string.error_workbench_none));
                    break;

                case 1:
                    int key = msg.getType();
                    // Type picks the order type: buy gets 100 plus type, sell 200 plus type, so
                    // buy type 1 becomes order type 101.
                    if (key <= buyTypes.size()) {
                        Intent intent = new Intent(AppConfig.getPackageName() + ".order");
                        Intent extras = intent.putExtra("_extra_type", (key + 100));
                        // The first three buy entries also pass the count of the third entry.
                        if (position < 3) {
                            // Reads items.get(2), so the buy list needs at least three entries for
                            // the first three positions.
                            extras.putExtra("_extra_value", buyAdapter.getItems().get(2).getCount());
                        }
                        launch(extras);
                    }
                    break;

                default:
                    break;
            }

        } else if (sellGrid == parent) {
            WorkbenchItem msg = sellAdapter.getItems().get(position);

            switch (msg.getState()) {
                case -1: AppConfig.showToast(AppConfig.getString(R.string.error_workbench_fail));
                    break;

                case 0: AppConfig.showToast(AppConfig.getString(R.string.error_workbench_none));
                    break;

                case 1:
                    int key = msg.getType();
                    // Types past the sell icon count are ignored. Sell type 3 becomes order type
                    // 203, one of the 2xx values OrderFrg.loadPage routes.
                    if (key <= sellTypes.size()) {
                        Intent intent = new Intent(AppConfig.getPackageName() + ".order");
                        launch(intent.putExtra("_extra_type", (key + 200)));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private GridView createGridView() {
        GridView view = newGridView();
        // With padding and spacing both set to columnWidth, the four columns share the 320dp left
        // over by the column width formula, apart from rounding.
        view.setNumColumns(4);
        view.setSelector(getResources().getDrawable(R.drawable.pressed_trans2trans));
        applyGridSpacing(view, columnWidth, columnWidth);
        view.setLayoutParams(new ViewGroup.LayoutParams(AppConfig.getScreenWidth(), gridHeight));
        return view;
    }

    private void applyGridSpacing(GridView view, int horizontal, int vertical){
        view.setPadding(horizontal, vertical, horizontal, vertical);
        view.setHorizontalSpacing(horizontal);
        view.setVerticalSpacing(vertical);
    }

    private GridView newGridView() {
        GridView view = new GridView(getContext());
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setVerticalScrollBarEnabled(false);
        return view;
    }

    @Override
    public void onDestroy() {
        refreshing = false;
        adTimer = null;
        super.onDestroy();
    }

    /**
     * ******************************* private method *******************************
     */
    private void stopAutoScroll() {
        // While refreshing is true, the banner task is not submitted.
        if (!refreshing) {
            adTimer.submit();
        }
    }

    /**
     * ******************************* private class *******************************
     */
    class BannerPagerAdapter extends TechPagerAdapter<String> {

        private BannerPagerAdapter() {}

        @Override
        public int getCount() {
            // Page count is pageOffset from TechPagerAdapter, not the item count. createPage wraps
            // the position with modulo, so with two items position 5001 shows item 1.
            return pageOffset;
        }

        @Override
        public View createPage(int position) {
            ImageView view = new ImageView(WorkBenchFrg.this.getContext());
            AppConfig.getImageLoader().display(view, items.get(position % items.size()));
            return view;
        }
    }

    private class GridPagerAdapter extends TechPagerAdapter<GridView> {
        @Override
        public View createPage(int position) {
            return items.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page 0 is titled buy and every other page sell.
            return position == 0? AppConfig.getString(R.string.workbench_buy): AppConfig.getString(R.string.workbench_sell);
        }
    }
}
