/*
 * Pull-to-refresh ListView: a header above the rows and a footer below them stay hidden until a
 * drag, or auto mode when scrolling settles at an end, reveals one and triggers the listener's
 * onRefresh or onLoadMore. Touch events run onTouchDown, onTouchMove and onTouchUp, which move
 * pullState from idle through heading and releasing to refreshing. currentModel holds the
 * direction, and getNode turns it into the matching node. updateState turns pullState into
 * padding, selection and icons. The caller ends a load with stopRefresh or stopLoadMore, which
 * shows a result icon and posts a delayed ListViewRefreshTask; no pull or auto refresh is handled
 * until a listener is set.
 */
package com.wellenia.tech.interactor.widgets;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.managers.TechManager;

import java.io.IOException;

/**
 * <p>
 * 功能: 可以上拉下拉刷新的ListView <br>
 * 使用方法: <br>
 * 1.在新建的ListView中添加code:lv.setModelType(PullModel.PullDown);// 只有下拉刷新
 * 2.lv.setOnRefreshListener(listener);//回调 3.在刷新结束动作中加入code:
 * lv.stopRefresh(success);
 * </p>
 */
public class TechListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * 刷新模式.
     */
    public enum PullModel {
        /**
         * 下拉刷新.
         */
        PullDown,
        /**
         * 上拉刷新.
         */
        PullUp,
        /**
         * 上和下都刷新.
         */
        PullBoth,
        /**
         * 不刷新.
         */
        PullNone;
    }

    /**
     * 头部或尾部的刷新视图.
     */
    protected class PullHeader {
        /**
         * Stretched to the full screen width, with a height of that width divided by headerRatio.
         */
        private ImageView icon;
        /**
         * header的容器.
         */
        private LinearLayout container;
        /**
         * header 的高度.
         */
        private int headerHeight = 0;

        /**
         * Reads the outer inflater and headerRatio, so it must run after init has assigned
         * inflater. Example: a screen 1080 px wide gives an icon 1080 / 7.5 = 144 px tall.
         */
        PullHeader() {
            container = (LinearLayout) inflater.inflate(R.layout.tmp_listview_header, null);
            icon = (ImageView) container.findViewById(R.id.lv_icon);
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            layoutParams.width = inflater.getContext().getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = (int) ((float) layoutParams.width / headerRatio);
            icon.setLayoutParams(layoutParams);
            // Skips the image loader in the layout editor's preview.
            if (!isInEditMode()) {
                AppConfig.getImageLoader().display(icon, "id:2130903200");
            }
            // Measured by hand because the view is not laid out yet; headerHeight is later the
            // negative padding that hides the node and the pull distance needed to reach
            // releasing.
            measureView(container);
            headerHeight = container.getMeasuredHeight();
        }
    }

    /**
     * One reused holder: snapshot overwrites all fields from the list's current positions and
     * returns itself, so read the fields only right after a snapshot. The counts include the
     * header and footer rows.
     */
    protected final class VisibleRange {
        private int firstVisible;
        private int lastVisible;
        private int totalCount;
        private int lastIndex = 0;

        protected VisibleRange snapshot() {
            firstVisible = TechListView.this.getFirstVisiblePosition();
            lastVisible = TechListView.this.getLastVisiblePosition();
            totalCount = TechListView.this.getCount();
            // Example: 12 rows give lastIndex 11; an empty list gives 0 rather than -1.
            lastIndex = totalCount > 0 ? totalCount - 1 : 0;
            return this;
        }
    }

    /**
     * 刷新回调.
     */
    public interface ListViewListener {
        /**
         * onRefresh.
         */
        void onRefresh();

        /**
         * Called for the pull-up direction, where onRefresh is called for pull-down.
         */
        void onLoadMore();
    }

    private final String logTag = "TechListVIew";

    /**
     * 复用用.
     */
    private LayoutInflater inflater;

    /**
     * headernode.
     */
    private PullHeader headerNode;
    /**
     * Same layout as headerNode, hidden by negative bottom padding instead of top padding.
     */
    private PullHeader footerNode;


    /**
     * Listener.
     */
    private ListViewListener refreshListener;


    /**
     * 刷新结果.
     */
    private int refreshResult = 0;
    /**
     * 刷新结果状态, 3 表示已设置刷新结果.
     */
    int refreshStatus = 2;
    /**
     * 隐藏的延迟时间.
     */
    private long hideDelay = 1500;

    /**
     * 按下标记.
     */
    private boolean isTracking;
    /**
     * 按下的点.
     */
    private Point downPoint;
    /**
     * 默认宽高比.
     */
    private float headerRatio = 7.5f;

    /**
     * 是否为Pull down.
     */
    private boolean isPullDownStarted = false;
    /**
     * 是否为pull up.
     */
    private boolean isPullUpStarted = false;

    /**
     * 上拉刷新 或下拉刷新.
     */
    private PullModel autoModel = PullModel.PullNone;

    /**
     * 刷新模式.
     */
    private PullModel modelType = PullModel.PullBoth;
    /**
     * 当前状态.
     */
    private PullModel currentModel = PullModel.PullNone;

    /**
     * 当前下拉的状态.
     */
    int pullState;

    /**
     * When false, onTouchEvent returns false at once, skipping both pull handling and the
     * ListView's own scrolling.
     */
    private boolean touchEnabled = true;

    /**
     * Shared by onScrollStateChanged and onTouchMove; each takes a fresh snapshot before reading
     * it.
     */
    protected VisibleRange visibleRange = new VisibleRange();

    /**
     * 构造函数.
     *
     * @param context 上下文
     */
    public TechListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 构造函数2.
     *
     * @param context  上下文
     * @param attrs    属性
     */
    public TechListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Order matters: inflater must be set before the PullHeader constructors use it, and each
     * node's headerHeight must be known before the padding that hides it.
     */
    private void init(Context context) {
        setCacheColorHint(getResources().getColor(R.color.transparent));
        setDivider(null);
        setDividerHeight(0);
        Drawable selector = getResources().getDrawable(R.drawable.pressed_trans2trans);
        setSelector(selector);
        setOverScrollMode(OVER_SCROLL_NEVER);
        inflater = LayoutInflater.from(context);
        headerNode = new PullHeader();
        footerNode = new PullHeader();
        // Negative top padding equal to the measured height pushes the header out of sight.
        // Example: headerHeight 144 gives a top padding of -144.
        headerNode.container.setPadding(0, headerNode.headerHeight * -1, 0, 0);
        headerNode.container.invalidate();
        footerNode.container.setPadding(0, 0, 0, footerNode.headerHeight * -1);
        footerNode.container.invalidate();
        // Added as non-selectable rows, so position 0 is the header and getCount() - 1 is the
        // footer.
        addHeaderView(headerNode.container, null, false);
        addFooterView(footerNode.container, null, false);
        // set listview 状态
        this.setOnScrollListener(this);
        // Idle is 3 in the constants below; the start state shows no node.
        pullState = REFRESH_STATUS_IDLE;
        // Stays 2 until stopRefresh sets 3, which lets updateState show the result icon.
        refreshStatus = 2;
    }

    /**
     * Auto refresh: when scrolling stops at the top or bottom, a refresh starts without a drag.
     * Nothing happens while a load runs, or when there is no listener, or when modelType or
     * autoModel is PullNone.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 已经处在刷新状态
        if (pullState == REFRESH_STATUS_REFRESHING) {
            return;
        }
        // 静止
        if (scrollState <= OnScrollListener.SCROLL_STATE_IDLE && refreshListener != null) {
            if (modelType == PullModel.PullNone || autoModel == PullModel.PullNone) {
                return;
            }
            VisibleRange range = visibleRange.snapshot();
            // All rows fit on screen, so the direction comes from autoModel: PullDown or PullBoth
            // start a pull-down refresh. autoModel cannot be PullNone here, so the else branch
            // runs only for PullUp.
            if (range.firstVisible == 0 && range.lastVisible > 0 && range.lastVisible == range.lastIndex) {
                if (autoModel != PullModel.PullUp) {
                    Logger.debug("xx", "down");
                    setPullDownRefreshing();
                } else if (autoModel != PullModel.PullDown) {
                    Logger.debug("xx", "up");
                    setPullUpRefreshing();
                }
            } else if (range.firstVisible == 0) {
                currentModel = PullModel.PullDown;
                if (autoModel != PullModel.PullUp) {
                    startRefresh();
                }
            } else if (range.lastVisible > 0 && range.lastVisible == range.lastIndex) {
                currentModel = PullModel.PullUp;
                if (autoModel != PullModel.PullDown) {
                    startRefresh();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // do nothing
    }

    /**
     * Records the start point only when no gesture is tracked, and clears the direction flags so
     * the next move can set a new baseline.
     */
    private void onTouchDown(MotionEvent ev) {
        if (!isTracking || downPoint == null) {
            isTracking = true;
            isPullDownStarted = false;
            isPullUpStarted = false;
            downPoint = new Point((int) ev.getX(), (int) ev.getY());
        }
    }

    /**
     * A pull released short of the threshold (heading) snaps back to idle; one past it (releasing)
     * starts the refresh. During a refresh only the tracking is cleared, so the next down records
     * a new point.
     */
    private void onTouchUp() {
        if (pullState != REFRESH_STATUS_REFRESHING) {
            if (pullState == REFRESH_STATUS_HEADING) {
                pullState = REFRESH_STATUS_IDLE;
                updateState();
            }
            if (pullState == REFRESH_STATUS_RELEASING) {
                startRefresh();
            }
        }
        isTracking = false;
        downPoint = null;
    }

    /**
     * Unlike an up, a cancel never starts a refresh: any state except refreshing returns to idle.
     */
    private void onTouchCancel() {
        if (pullState != REFRESH_STATUS_REFRESHING) {
            pullState = REFRESH_STATUS_IDLE;
            updateState();
        }
        isTracking = false;
        downPoint = null;
    }

    /**
     * Shows the node for currentModel in the refreshing state, then calls the listener method for
     * that direction. A load still running blocks a second one; once stopRefresh() has set its
     * result, a new refresh may start while that result shows.
     */
    private void startRefresh() {
        // refreshResult goes back to 0 so that only a later stopRefresh shows a result.
        // updateState runs before the listener, so the node is already on screen when onRefresh or
        // onLoadMore is called.
        if (modelType != PullModel.PullNone && (pullState != REFRESH_STATUS_REFRESHING || refreshResult != 0)) {
            refreshResult = 0;
            pullState = REFRESH_STATUS_REFRESHING;
            updateState();
            notifyRefreshListener();
        }
    }

    /**
     * Pull down.
     */
    public void setPullDownRefreshing() {
        // Starts a pull-down refresh from code. It does nothing while an earlier load has no
        // result yet, or when modelType is PullNone.
        currentModel = PullModel.PullDown;
        startRefresh();
    }

    /**
     * Pull Up.
     */
    public void setPullUpRefreshing() {
        currentModel = PullModel.PullUp;
        startRefresh();
    }

    /**
     * Returns true when pull handling ran, false when it was skipped; onTouchEvent ignores the
     * value. Drag distance counts at one third: with headerHeight 144, a 300 px drag gives 100,
     * which is below 144, so the state is heading and the top padding is 100 - 144 = -44. A 450 px
     * drag gives 150, which is at least 144, so the state becomes releasing.
     */
    private boolean onTouchMove(int y) {

        if (REFRESH_STATUS_REFRESHING == pullState || !isTracking || downPoint == null) {
            return false;
        }
        int offset = 0;// pull Offset
        PullHeader node = null;
        VisibleRange range = visibleRange.snapshot();
        offset = y - downPoint.y;
        /*
         * 划动方向
         */
        // 一整页
        if (range.firstVisible == 0 && range.lastVisible > 0 && range.lastVisible == range.lastIndex) {
            // When the whole list fits on screen, the direction is the sign of the movement since
            // touch down, with no rebasing of downPoint.
            if (y - downPoint.y < 0) {
                currentModel = PullModel.PullUp;
            } else {
                currentModel = PullModel.PullDown;
            }
        } else if (range.firstVisible == 0) { // Down
            currentModel = PullModel.PullDown;
            // On the first move that finds the list at its top, downPoint.y is moved to the
            // current y, so the pull is measured from where the top was reached. Example: down at
            // 800 px, top reached at 600 px, finger now at 900 px: the pull is 300 px.
            if (!isPullDownStarted) {
                isPullDownStarted = true;
                isPullUpStarted = false;
                downPoint.y = y;
            }
            // Auto mode for pull-down starts the refresh on any downward move, without reaching
            // the drag threshold.
            if (offset > 0 && autoModel != PullModel.PullNone && autoModel != PullModel.PullUp) {
                startRefresh();
                return false;
            }
        } else if (range.lastVisible > 0 && range.lastVisible == range.lastIndex) { // Up
            currentModel = PullModel.PullUp;
            if (!isPullUpStarted) {
                isPullDownStarted = false;
                isPullUpStarted = true;
                downPoint.y = y;
            }
            // Mirror of the pull-down case: auto mode for pull-up starts the refresh on any upward
            // move.
            if (offset < 0 && autoModel != PullModel.PullNone && autoModel != PullModel.PullDown) {
                startRefresh();
                return false;
            }
        } else {
            // In the middle of the list getNode throws, so the method returns and the ListView
            // only scrolls.
            currentModel = PullModel.PullNone;
        }
        // getNode throws when the direction is not allowed by modelType, for example a pull-up
        // while modelType is PullDown.
        try {
            node = getNode();
        } catch (IOException e) {
            return false;
        }
        switch (currentModel) {
            case PullDown:
                // Keeps the list pinned to the header row while the pull starts.
                if (pullState == REFRESH_STATUS_IDLE) {
                    setSelection(0);
                    if (((y - downPoint.y) / 3) < node.headerHeight && y - downPoint.y > 0) {
                        pullState = REFRESH_STATUS_HEADING;
                        updateState();
                    } else if (y - downPoint.y <= 0) {
                        pullState = REFRESH_STATUS_IDLE;
                        updateState();
                    }
                }
                if (pullState == REFRESH_STATUS_HEADING) {
                    if (((y - downPoint.y) / 3) >= node.headerHeight) {
                        pullState = REFRESH_STATUS_RELEASING;
                        updateState();
                    } else if (y - downPoint.y <= 0) {
                        pullState = REFRESH_STATUS_IDLE;
                        updateState();
                    } else {
                        // Top padding = drag / 3 - headerHeight, so the header slides into view as
                        // the finger moves; at 0 it is fully shown.
                        node.container.setPadding(0, ((y - downPoint.y) / 3 - node.headerHeight), 0, 0);
                    }
                }
                if (pullState == REFRESH_STATUS_IDLE && y - downPoint.y > 0) {
                    pullState = REFRESH_STATUS_HEADING;
                    updateState();
                }
                // The padding keeps following the finger in heading and in releasing, so a drag
                // past the threshold opens space above the header.
                if (pullState == REFRESH_STATUS_HEADING) {
                    node.container.setPadding(0, ((y - downPoint.y) / 3 - node.headerHeight), 0, 0);
                }
                if (pullState == REFRESH_STATUS_RELEASING) {
                    node.container.setPadding(0, ((y - downPoint.y) / 3 - node.headerHeight), 0, 0);
                }
                break;
            case PullUp:
                if (pullState == REFRESH_STATUS_IDLE) {
                    // Pins the list to the footer row, as setSelection(0) pins the header in the
                    // pull-down case.
                    setSelection(getCount() - 1);
                    if (((downPoint.y - y) / 3) < node.headerHeight && downPoint.y - y > 0) {
                        pullState = REFRESH_STATUS_HEADING;
                        updateState();
                    } else if (downPoint.y - y <= 0) {
                        pullState = REFRESH_STATUS_IDLE;
                        updateState();
                    }
                }
                if (pullState == REFRESH_STATUS_HEADING) {
                    if (((downPoint.y - y) / 3) >= node.headerHeight) {
                        pullState = REFRESH_STATUS_RELEASING;
                        updateState();
                    } else if (downPoint.y - y <= 0) {
                        pullState = REFRESH_STATUS_IDLE;
                        updateState();
                    }
                }
                if (pullState == REFRESH_STATUS_IDLE && downPoint.y - y > 0) {
                    pullState = REFRESH_STATUS_HEADING;
                    updateState();
                }
                if (pullState == REFRESH_STATUS_HEADING) {
                    // Same third-of-drag formula as the header, applied to the bottom padding and
                    // using the upward distance.
                    node.container.setPadding(0, 0, 0, ((downPoint.y - y) / 3 - node.headerHeight));
                }
                if (pullState == REFRESH_STATUS_RELEASING) {
                    node.container.setPadding(0, 0, 0, ((downPoint.y - y) / 3 - node.headerHeight));
                }
                break;
        }
        return true;
    }

    /**
     * Pull handling runs alongside the ListView, not in place of it: every event still reaches
     * super, so the list keeps scrolling while a node is pulled out.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        // Without a listener or with modelType PullNone, the view acts as a plain ListView.
        if (refreshListener == null || modelType == PullModel.PullNone) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove((int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 延迟 hideDelay 后执行刷新结束任务.
     */
    private void scheduleHide() {
        // Posts on WorkTask's shared handler; with the default hideDelay the task runs 1500 ms
        // later.
        WorkTask.getHandler().postDelayed(new ListViewRefreshTask(this), hideDelay);
    }

    /**
     * Only refreshing and idle change the views; heading and releasing leave the padding to
     * onTouchMove. If no node matches currentModel, both nodes are hidden and currentModel is
     * cleared.
     */
    final void updateState() {
        PullHeader node = null;
        try {
            node = getNode();
        } catch (IOException e) {
            headerNode.container.setPadding(0, -headerNode.headerHeight, 0, 0);
            footerNode.container.setPadding(0, 0, 0, -footerNode.headerHeight);
            currentModel = PullModel.PullNone;
            return;
        }
        switch (pullState) {
            case REFRESH_STATUS_REFRESHING:
                // Scrolls so the active node is on screen: the last row for the footer, row 0 for
                // the header.
                if (footerNode == node) {
                    setSelection(getCount() - 1);
                } else {
                    setSelection(0);
                }
                // Zero padding shows the node at its full measured height.
                node.container.setPadding(0, 0, 0, 0);
                // The result icon and delayed hide appear only after stopRefresh() has set
                // refreshStatus to 3 with a non-zero result. Otherwise the in-progress icon shows.
                if (refreshStatus == 3 && refreshResult != 0) {
                    // refreshResult 1 shows the success icon and -1 the failure icon; the hide is
                    // posted only on this path.
                    AppConfig.getImageLoader().display(node.icon,
                            "drawable:" + (refreshResult > 0 ? R.drawable.tmp_refresh_success : R.drawable.tmp_refresh_fail),
                            TechManager.newAnimatedOptions().build());
                    scheduleHide();
                } else {
                    AppConfig.getImageLoader().display(node.icon, "drawable:2130837676",
                            TechManager.newAnimatedOptions().build());
                }
                break;
            case REFRESH_STATUS_IDLE:
                // Hides both nodes, not just the active one. node was chosen before currentModel
                // is cleared, so the icon is reset on the node that was showing.
                headerNode.container.setPadding(0, -headerNode.headerHeight, 0, 0);
                footerNode.container.setPadding(0, 0, 0, -footerNode.headerHeight);
                AppConfig.getImageLoader().display(node.icon, "id:2130903200");
                currentModel = PullModel.PullNone;
                break;
        }
    }

    /**
     * The height spec is exact when the layout params give a positive height. Otherwise it is
     * unspecified, so the content decides the height. A view without params is measured as
     * match-parent width and wrap-content height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }


    /**
     * 设置刷新模式上拉刷新 or 下拉刷新。
     *
     * @param modelType 刷新模式
     */
    public void setModelType(PullModel modelType) {
        // PullNone turns off all pull and auto handling. PullDown or PullUp makes getNode reject
        // the other direction.
        this.modelType = modelType;
    }

    /**
     * 设置auto刷模式.
     *
     * @param type auto刷新模式
     */
    public void setAutoModelType(PullModel type) {
        // Selects the directions that refresh without a full drag: on any move at that end, or
        // when scrolling settles there. PullNone turns this off.
        autoModel = type;
    }

    /**
     * 设置上拉下拉刷新的callback.
     *
     * @param listener the listener to set
     */
    public void setOnRefreshListener(ListViewListener listener) {
        // Until a listener is set, touch events skip the pull handling entirely.
        this.refreshListener = listener;
    }

    /**
     * 重置state model为"REFRESH_STATUS_IDLE".
     */
    public void resetState() {
        // Hides both nodes and clears any result; currentModel is cleared by updateState.
        refreshResult = 0;
        pullState = REFRESH_STATUS_IDLE;
        updateState();
    }

    /**
     * 设置刷新结果并更新显示.
     *
     * @param success 是否刷新成功
     */
    public void stopRefresh(boolean success) {
        // Takes effect only while pullState is refreshing. Then the result icon shows and the
        // delayed hide is posted; in other states updateState changes nothing.
        if (success) {
            refreshResult = 1;
        } else {
            refreshResult = -1;
        }
        refreshStatus = 3;
        updateState();
    }

    /**
     * Ends a pull-up load: the footer shows the success result and hides after hideDelay, as a
     * successful refresh does.
     */
    public void stopLoadMore() {
        stopRefresh(true);
    }

    /**
     * 通知Callback.
     */
    private void notifyRefreshListener() {
        // The direction in currentModel picks the callback. With neither direction set, the list
        // returns to idle instead of calling the listener.
        if (refreshListener != null && modelType != PullModel.PullNone) {
            if (PullModel.PullDown == currentModel) {
                refreshListener.onRefresh();
            }
            else if (PullModel.PullUp == currentModel) {
                refreshListener.onLoadMore();
            } else {
                resetState();
            }
        }
    }

    /**
     * Example: currentModel PullDown with modelType PullBoth gives the header; currentModel PullUp
     * with modelType PullDown throws.
     */
    private PullHeader getNode() throws IOException {
        if (PullModel.PullDown == currentModel && PullModel.PullUp != modelType) {
            return headerNode;
        } else if (PullModel.PullUp == currentModel && PullModel.PullDown != modelType) {
            return footerNode;
        }
        throw new IOException("TechListVIew curModel is null");
    }

    /**
     * pullState is only compared with ==, so these values just need to differ; they are separate
     * from refreshStatus's own 2 and 3.
     */
    private static final int REFRESH_STATUS_IDLE = 3;
    private static final int REFRESH_STATUS_HEADING = 1;
    private static final int REFRESH_STATUS_REFRESHING = 2;
    private static final int REFRESH_STATUS_RELEASING = 0;
}
