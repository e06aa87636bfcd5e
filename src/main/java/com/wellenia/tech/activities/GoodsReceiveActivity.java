/*
 * Drives a goods-receive flow in one activity that swaps nine fragment pages, tagged "101" to
 * "109", inside a single container, with one OrderFormInfo as the state they all share. Fragments
 * and presenters report back through onPresenterMessage with integer action codes. These codes
 * route to page changes, scanned-code lookup, loading control or submission. showFragment hides
 * every page, shows the target and hands it its arguments later through showFragmentDelayed. On
 * submit, buildReceiveParams flattens the selected goods, their cached source orders, the
 * attachments and the current user into one map, which goes to the trade API with a callback.
 */
package com.wellenia.tech.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.fragments.comm.Accessory;
import com.wellenia.tech.fragments.comm.Operator;
import com.wellenia.tech.fragments.comm.Remark;
import com.wellenia.tech.fragments.comm.Store;
import com.wellenia.tech.fragments.receive.ReceiveDetail;
import com.wellenia.tech.fragments.receive.ReceivePreview;
import com.wellenia.tech.fragments.receive.ReceiveProduct;
import com.wellenia.tech.fragments.receive.ReceiveSearch;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.adapters.comm.SuggestionAdapter;
import com.wellenia.tech.interactor.api.TradeApiImpl;
import com.wellenia.tech.interactor.widgets.TechSearchView;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.ErpInfo;
import com.wellenia.tech.models.info.FileInfo;
import com.wellenia.tech.models.info.LoginAccount;
import com.wellenia.tech.models.info.OrderFormInfo;
import com.wellenia.tech.models.info.UserInfo;
import com.wellenia.tech.models.order.OrderLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsReceiveActivity extends MvpAct implements UiCallbacks.BaseCallback {

    /**
     * Title bar whose title text, right icon and last button showFragment reconfigures for each
     * page; it also hosts the search box and its suggestion list.
     */
    TechSearchView searchView;

    // tag of the page shown, 101 to 109
    int currentPage = 101;

    /**
     * Number of page tags; with the base 101 it sets the range 101 to 109 that hideAllFragments
     * walks and that onPresenterMessage treats as page actions.
     */
    private int pageCount = 9;

    /**
     * Created in initViews and otherwise used only through showLoading and hideLoading.
     */
    private NoticeDialog loadingDialog;

    /**
     * Last text reported by action 902; while empty, the save button on page 105 stays disabled,
     * and any other value enables it.
     */
    String searchKeyword = "";

    private SuggestionAdapter suggestionAdapter;

    List<String> suggestions;

    /**
     * Order state shared by every page and by the submit step: selected orders and goods,
     * attachments, remark and header info. It is cleared in onDestroy.
     */
    OrderFormInfo receiveForm = new OrderFormInfo();

    /**
     * Set to true by handleIntent when an intent carries a non-empty param extra; nothing in this
     * class resets it.
     */
    boolean fromIntentParam = false;

    @Override
    protected void initViews() {
        // The layout must be in place before findViewById. The search page is put in the container
        // under tag "101", so showFragment's lookup by that tag finds it and does not add a second
        // one.
        setContentView(R.layout.activity_goods);
        searchView = (TechSearchView) findViewById(R.id.search_view);
        searchView.setSearching(false);

        getSwipeLayout().setEnableGesture(true);
        searchView.setTitleText(AppConfig.getString(R.string.goods_act_receive));

        getSupportFragmentManager().beginTransaction().replace(R.id.common_container, new ReceiveSearch()
                , "101").commit();

        loadingDialog = new NoticeDialog(this);

        // Runs after the container holds the search page. A param extra only schedules a delayed
        // show of page 101, so the adapter and listener set up below are already in place when
        // that task runs.
        handleIntent(getIntent());

        suggestionAdapter = new SuggestionAdapter(this);

        suggestions = suggestionAdapter.getItems();

        searchView.setSuggestionAdapter(suggestionAdapter);

        searchView.setSearchViewListener(new GoodsReceiveSearchListener(this));

    }

    /**
     * Reruns the store lookup with a typed keyword, but only on pages 107 and 108; every other
     * page ignores the call. The flag is 0 for 107 and 1 for 108, the same values
     * onPresenterMessage passes, because both pages use a Store fragment.
     */
    void search(String keyword) {
        if (107 == currentPage) {
            showFragment(107, 0, keyword);
        }
        else if (108 == currentPage) {
            showFragment(108, 1, keyword);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Reads the string extra param. A null intent or an empty or missing extra changes nothing;
     * otherwise the value is handed to page 101 after the usual delay.
     */
    private void handleIntent(Intent intent) {
        String param = "";
        if (null != intent) {
            param = intent.getStringExtra("param");
        }
        if (!TextUtils.isEmpty(param)) {
            showFragmentDelayed(101, param);
            fromIntentParam = true;
        }
    }

    /**
     * Base class handling runs first. Actions 101 to 109 (pageCount + 100) open the page with the
     * same tag and pass it what it needs from receiveForm. Code 11 looks up the first data item as
     * a code, 44 submits, 906 opens the preview, 901 opens page 103 with two extra numbers, and
     * 902 stores a keyword. -1 hides the loading dialog and 0 shows it; any other code is ignored
     * here.
     */
    @Override
    public void onPresenterMessage(int action, Object... data) {
        super.onPresenterMessage(action, data);
        if (action >= 101 && action <= pageCount + 100) {
            switch (action) {
                case 101:
                    showFragment(101);
                    break;
                case 102:
                    // Page 102 is skipped when the form builds no product list. The detail page
                    // 103 opens instead, without the form argument that case 103 passes.
                    if (receiveForm.buildProductList().size() > 0) {
                        showFragment(102, receiveForm);
                    }
                    else {
                        showFragment(103);
                    }
                    break;
                case 103:
                    showFragment(103, receiveForm);
                    break;
                case 104:
                    showFragment(104, receiveForm);
                    break;
                case 105:
                    showFragment(105, receiveForm.getRemark());
                    break;
                case 106:
                    showFragment(106, receiveForm.getAttachments());
                    break;
                case 107:
                    // Pages 107 and 108 both receive the detail info of the form's current goods
                    // line, so a current line is required here; only the leading flag differs, 0
                    // here and 1 for 108.
                    showFragment(107, 0, receiveForm.getCurrentGoods().getDetailInfo());
                    break;
                case 108:
                    showFragment(108, 1, receiveForm.getCurrentGoods().getDetailInfo());
                    break;
                case 109:
                    showFragment(109, receiveForm);
                    break;
            }
        }
        else if (action == 11 && data.length > 0) {
            // String concatenation turns any object into text, and a null becomes the text "null".
            String value = data[0] + "";
            handleSearchCode(value);
        }
        else if (action == 44) {
            submitReceive();
        }
        else if (action == 906) {
            showFragment(104);
        }
        else if (action == 901) {
            showFragment(103, 103, 901);
        }
        else if (action == 902) {
            // The button state is refreshed at once, so page 105's save button follows every
            // keyword change.
            searchKeyword = DateTimeUtils.emptyIfNull(data[0] + "");
            updateConfirmButton();
        }
        else if (-1 == action) {
            hideLoading();
        }
        else if (0 == action) {
            showLoading();
        }
    }

    /**
     * currentPage is set first, so goBack and search already see the new page while its
     * transactions are still queued. A page fragment is created and added under its tag the first
     * time it is needed, and later calls reuse it. values are not given to the fragment here but
     * through showFragmentDelayed once the fragment is shown.
     */
    public void showFragment(int page, Object... values) {
        currentPage = page;

        String targetTitle = "";

        Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(page + "");

        // Pages 101, 103 and 105 keep the soft keyboard; every other page hides it for the focused
        // view.
        if (101 != page && page != 103
                && page != 105) {
            TechManager.getInstance().hideKeyboard(getCurrentFocus());
        }

        switch (page) {
            case 101:
                targetTitle = AppConfig.getString(R.string.goods_act_receive);
                if (null == targetFragment) {
                    targetFragment = new ReceiveSearch();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, targetFragment, page + "").commit();
                }
                break;
            case 102:
                targetTitle = AppConfig.getString(R.string.goods_act_receive);
                if (null == targetFragment) {
                    targetFragment = new ReceiveProduct();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, targetFragment, page + "").commit();
                }
                break;
            case 103:
                targetTitle = AppConfig.getString(R.string.goods_act_receive);
                if (null == targetFragment) {
                    targetFragment = new ReceiveDetail();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, targetFragment, page + "").commit();
                }
                break;
            case 104:
                targetTitle = AppConfig.getString(R.string.goods_act_receive_preview);
                if (null == targetFragment) {
                    targetFragment = new ReceivePreview();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, targetFragment, page + "").commit();
                }
                break;
            case 105:
                targetTitle = AppConfig.getString(R.string.goods_act_receive_remark);
                if (null == targetFragment) {
                    targetFragment = new Remark();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, targetFragment, page + "").commit();
                }
                break;
            case 106:
                targetTitle = AppConfig.getString(R.string.goods_act_receive_accessory);
                if (null == targetFragment) {
                    targetFragment = new Accessory();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, targetFragment, page + "").commit();
                }
                break;
            case 107:
                targetTitle = AppConfig.getString(R.string.goods_act_receive_store);
                if (null == targetFragment) {
                    targetFragment = new Store();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, targetFragment, page + "").commit();
                }
                break;
            // Pages 107 and 108 get two separate Store instances, one under each tag, which differ
            // only in title and in the flag passed with their values.
            case 108:
                targetTitle = AppConfig.getString(R.string.goods_act_receive_position);
                if (null == targetFragment) {
                    targetFragment = new Store();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, targetFragment, page + "").commit();
                }
                break;
            case 109:
                targetTitle = AppConfig.getString(R.string.goods_act_receive_person);
                if (null == targetFragment) {
                    targetFragment = new Operator();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, targetFragment, page + "").commit();
                }
                break;
            // For any other number there is no fragment under that tag, so every page ends up
            // hidden and the title blank.
            default:
                break;
        }

        // Hides every page, the target included, each in its own commit. The show below is
        // committed after these, so the target ends up as the one visible page.
        hideAllFragments();

        searchView.getTitleText().setText(targetTitle);

        // Only the two store pages show the right title icon; every other page also turns search
        // mode off.
        if (107 == page || 108 == page) {
            AppConfig.getImageLoader().display(searchView.getTitleRight(), "id:2130903177");
            searchView.getTitleRight().setVisibility(View.VISIBLE);
        }
        else {
            searchView.setSearching(false);
            searchView.getTitleRight().setVisibility(View.GONE);
        }

        // Only the remark page shows the last title button, labelled save, and updateConfirmButton
        // sets whether it is enabled.
        if (page == 105) {
            searchView.getTitleLast().setText(AppConfig.getString(R.string.save));
            updateConfirmButton();
            searchView.getTitleLast().setVisibility(View.VISIBLE);
        }
        else {
            searchView.getTitleLast().setVisibility(View.GONE);
        }

        // The delay leaves time for the queued add and show transactions to run before the page is
        // given its values.
        if (targetFragment != null) {
            getSupportFragmentManager().beginTransaction().show(targetFragment).commit();
            showFragmentDelayed(currentPage, values);
        }

    }

    /**
     * With an empty keyword the save button is not clickable and its text is grey. Otherwise it
     * gets a pressed-state background and white text, and it becomes clickable.
     */
    private void updateConfirmButton() {
        if (TextUtils.isEmpty(searchKeyword)) {
            searchView.getTitleLast().setClickable(false);
            searchView.getTitleLast().setTextColor(AppConfig.getColor(R.color.font_gray_lighter));
        }
        else {
            searchView.getTitleLast().setBackgroundResource(R.drawable.pressed_trans2bluelightdark);
            searchView.getTitleLast().setTextColor(AppConfig.getColor(R.color.font_white));
            searchView.getTitleLast().setClickable(true);
        }
    }

    /**
     * Back from 102 to 104 steps back one tag, so 103 goes to 102 and 102 goes to 101. 105 and 106
     * return to the preview 104, and 109 also returns to 104. 107 and 108 return to 103, except
     * while the title is hidden. On 101, or on any tag outside these, the keyboard is hidden and
     * the activity finishes with a slide-out to the right.
     */
    public void goBack() {
        if (currentPage > 101 && currentPage <= 104) {
            showFragment(currentPage - 1);
        }
        else if (currentPage > 104 && currentPage <= 106) {
            showFragment(104);
        }
        else if (107 == currentPage || 108 == currentPage) {
            // While isTitleHidden is true, back only turns searching off and re-posts the current
            // page with no values, staying on 107 or 108.
            if (searchView.isTitleHidden()) {
                searchView.setSearching(false);
                showFragmentDelayed(currentPage);
            }
            else {
                showFragment(103);
            }
        }
        else if (109 == currentPage) {
            showFragment(104);
        }
        else {
            TechManager.getInstance().hideKeyboard(getCurrentFocus());
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }

    /**
     * Walks tags 101 to 100 + pageCount and commits one hide transaction for each page that
     * exists; pages never created are skipped.
     */
    public void hideAllFragments() {
        for (int i = 101; i < 101 + pageCount; i++) {
            Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(i + "");
            if (targetFragment != null) {
                getSupportFragmentManager().beginTransaction().hide(targetFragment).commit();
            }
        }
    }

    /**
     * Posts a GoodsReceiveRetryTask holding this activity, the page tag and the values to the
     * WorkTask handler, to run after 150 ms. Calls are not merged: each post schedules its own
     * task.
     */
    public void showFragmentDelayed(int step, Object... values) {
        WorkTask.getHandler().postDelayed(new GoodsReceiveRetryTask(this, step, values), 150);
    }

    /**
     * Hardware back uses the same page-aware navigation, so it finishes the activity only from
     * page 101 or an unknown tag.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Codes are handled only on the search page 101. If receiveForm can select an order it already
     * knows for the code, page 101 is refreshed with the form. Otherwise the loading dialog opens
     * and the trade API loads the receive info, with a callback that keeps the code for the reply.
     */
    private void handleSearchCode(String value) {
        if (currentPage == 101) {
            if (receiveForm.selectOrder(value)) {
                showFragmentDelayed(101, receiveForm);
            }
            else {
                showLoading();
                TradeApiImpl.getInstance().loadReceiveInfo(value, new GoodsReceiveQueryCallback(this, value));
            }
        }
    }

    private void submitReceive() {
        Map<String, Object> params = buildReceiveParams();
        // Submission needs at least one goods line; without one, a validation toast is shown and
        // nothing is sent. The loading dialog opens only when the request is actually made.
        if (null == params || params.isEmpty() || ((List) params.get("roLineList")).isEmpty()) {
            AppConfig.showToast(AppConfig.getString(R.string.error_valid_receive));
        }
        else {
            showLoading();
            TradeApiImpl.getInstance().saveReceiveOrder(params, new GoodsReceiveSubmitCallback(this));
        }
    }

    /**
     * Header fields come from the cached source order of the first selected line. Line items come
     * from each selected line matched against its source order's lineList. User, totals and fixed
     * status fields are added last. One counter, count, numbers the attachments first and then the
     * lines.
     */
    private Map<String, Object> buildReceiveParams() {
        Map<String, Object> params = new ArrayMap<>();
        int count = 1;
        BigDecimal total = BigDecimal.ZERO, taxTotal = BigDecimal.ZERO, lineAmount, lineTaxAmount;
        List attachments = new ArrayList();
        List goodsLines = new ArrayList(), tmpFileList = new ArrayList();
        Map item, sourceMap;
        List sourceItemList;
        // Attachments are numbered from 1, so after three files count is 4.
        for (FileInfo fileInfo : receiveForm.getAttachments()) {
            item = new ArrayMap();
            item.put("lineNo", count);
            item.put("fileUrl", fileInfo.getUrl());
            item.put("fileSize", fileInfo.getSize());
            item.put("fileName", fileInfo.getObjFile());
            item.put("remark", fileInfo.getFileName());
            attachments.add(item);
            count += 1;
        }
        for (OrderLine line : receiveForm.getSelectedGoods()) {
            // Source orders are cached by the line's selected value, so a cached map must exist
            // for every selected line.
            sourceMap = (Map) receiveForm.getOrderCache().get(line.getSelectedValue());
            // Runs only for the first selected line, because params stays empty until then. count
            // is one past the last attachment number, so subtracting 1 gives the file count (3
            // files: 4 - 1 = 3), and count is then reset to 1 for line numbering. With no selected
            // goods, none of these header or file fields are set.
            if (params.isEmpty()) {
                params.put("companyAbbr", sourceMap.get("companyAbbr"));
                params.put("companyCode", sourceMap.get("companyCode"));
                params.put("companyId", sourceMap.get("companyId"));
                params.put("companyName", sourceMap.get("companyName"));
                params.put("conditionCode", sourceMap.get("conditionCode"));
                params.put("conditionId", sourceMap.get("conditionId"));
                params.put("conditionName", sourceMap.get("conditionName"));
                params.put("payWayCode", sourceMap.get("payWayCode"));
                params.put("payWayId", sourceMap.get("payWayId"));
                params.put("payWayName", sourceMap.get("payWayName"));
                params.put("vendorAbbr", sourceMap.get("vendorAbbr"));
                params.put("vendorCode", sourceMap.get("vendorCode"));
                params.put("vendorId", sourceMap.get("vendorId"));
                params.put("vendorName", sourceMap.get("vendorName"));
                count -= 1;
                params.put("fileCount", count);
                params.put("roFileList", attachments);
                params.put("roSource", sourceMap.get("orderType"));
                count = 1;
            }
            item = new ArrayMap();
            sourceItemList = (List) sourceMap.get("lineList");
            // Looks for the first source line whose sourcePoLineId, as text, equals the line's id,
            // and the break below stops after it. If no line matches, the item added for this line
            // holds only roLineFileList.
            for (Object object : sourceItemList) {
                Map sourceItem = (Map) object;
                if(!line.getLineId().equals(sourceItem.get("sourcePoLineId") + "")) {
                    continue;
                }
                // Amounts are unit price times base quantity, each parsed leniently so that
                // unparsable text counts as zero. For example, a price of 2.5 and a quantity of 4
                // give a lineAmount of 10.0. The sums are kept as decimals.
                lineAmount = DateTimeUtils.toDecimalOrZero(sourceItem.get("price") + "").multiply(DateTimeUtils.toDecimalOrZero(line.getBaseQty() + ""));
                lineTaxAmount = DateTimeUtils.toDecimalOrZero(sourceItem.get("taxPrice") + "").multiply(DateTimeUtils.toDecimalOrZero(line.getBaseQty() + ""));

                // Both totals add up every matched line, so the header total and taxTotal equal
                // the sums of lineAmount and taxLineTotal over roLineList.
                total = total.add(lineAmount);
                taxTotal = taxTotal.add(lineTaxAmount);

                item.put("batchNo", line.getExtraInfo());
                item.put("fileCount", 0);
                item.put("invCode", line.getDetailInfo().getInvCode());
                item.put("invId", line.getDetailInfo().getItemId());
                item.put("invName", line.getDetailInfo().getStoreName());
                item.put("lineAmount", lineAmount);
                // lineNo counts only matched lines, so goods lines are numbered 1, 2, 3 in the
                // order getSelectedGoods returns them.
                item.put("lineNo", count);
                count += 1;
                item.put("locationCode", line.getDetailInfo().getLocationCode());
                item.put("locationId", line.getDetailInfo().getLocationId());
                item.put("locationName", line.getDetailInfo().getLocationName());
                item.put("price", sourceItem.get("price"));
                item.put("prodCode", sourceItem.get("prodCode"));
                item.put("prodDesc", sourceItem.get("prodDesc"));
                item.put("prodId", sourceItem.get("prodId"));
                item.put("prodName", sourceItem.get("prodName"));
                item.put("prodScale", sourceItem.get("prodScale"));
                item.put("prQty", "0");
                item.put("prValuationQty", "0");
                item.put("receiveQty", line.getBaseQty());

                // The receive unit depends on the source order type. Type 2 uses the delivery
                // unit, or the line's own unit name with an empty id when the source has none, and
                // also sets sourceDoNo. Type 1 takes the purchase unit, and other types get no
                // receive unit fields.
                if ("2".equals(sourceMap.get("orderType"))) {
                    if (TextUtils.isEmpty(DateTimeUtils.emptyIfNull(sourceItem.get("deliveryUnitCode") + ""))) {
                        item.put("receiveUnitCode", line.getUnitName());
                        item.put("receiveUnitId", "");
                        item.put("receiveUnitName", line.getUnitName());
                    }
                    else {
                        item.put("receiveUnitCode", sourceItem.get("deliveryUnitCode"));
                        item.put("receiveUnitId", sourceItem.get("deliveryUnitId"));
                        item.put("receiveUnitName", sourceItem.get("deliveryUnitName"));
                    }
                    item.put("sourceDoNo", line.getSelectedValue());
                }
                else if ("1".equals(sourceMap.get("orderType"))) {
                    item.put("receiveUnitCode", sourceItem.get("purchaseUnitCode"));
                    item.put("receiveUnitId", sourceItem.get("purchaseUnitId"));
                    item.put("receiveUnitName", sourceItem.get("purchaseUnitName"));
                }

                item.put("remark", line.getExtraNote());
                item.put("sourceDoId", sourceItem.get("sourceDoId"));
                item.put("sourceDoLineId", sourceItem.get("sourceDoLineId"));
                item.put("sourceDoLineNo", sourceItem.get("sourceDoLineNo"));
                item.put("sourcePoId", sourceItem.get("sourcePoId"));
                item.put("sourcePoLineId", sourceItem.get("sourcePoLineId"));
                item.put("sourcePoLineNo", sourceItem.get("sourcePoLineNo"));
                item.put("sourcePoNo", line.getFormNo());

                item.put("sourceSoId", sourceItem.get("sourceSoId"));
                item.put("sourceSoLineId", sourceItem.get("sourceSoLineId"));
                item.put("sourceSoLineNo", sourceItem.get("sourceSoLineNo"));
                item.put("sourceSoNo", sourceItem.get("sourceSoNo"));
                item.put("status", "");
                item.put("taxLineTotal", lineTaxAmount);
                item.put("taxPrice", sourceItem.get("taxPrice"));
                item.put("receiveValuationQty", line.getTotalValuation());
                // The valuation unit falls back the same way: the line's valuation unit name with
                // an empty id.
                if (TextUtils.isEmpty(DateTimeUtils.emptyIfNull(sourceItem.get("valuationUnitCode") + ""))) {
                    item.put("valuationUnitCode", line.getValuationUnitName());
                    item.put("valuationUnitId", "");
                    item.put("valuationUnitName", line.getValuationUnitName());
                }
                else {
                    item.put("valuationUnitCode", sourceItem.get("valuationUnitCode"));
                    item.put("valuationUnitId", sourceItem.get("valuationUnitId"));
                    item.put("valuationUnitName", sourceItem.get("valuationUnitName"));
                }
                item.put("roNo", "");
                // The line's currency formatting fields are copied only when the source line has
                // both currencySymbol and currencyCode.
                if (sourceItem.containsKey("currencySymbol") && sourceItem.containsKey("currencyCode")) {
                    item.put("amountDecimalNum", sourceItem.get("amountDecimalNum"));
                    item.put("currencySymbol", sourceItem.get("currencySymbol"));
                    item.put("priceDecimalNum", sourceItem.get("priceDecimalNum"));
                }
                // Header currency and tax fields are set once, from the first matched line. After
                // that, params holds currencySymbol and currencyCode, so this block is skipped.
                if (!params.containsKey("currencySymbol") && !params.containsKey("currencyCode")) {
                    params.put("currencyCode", DateTimeUtils.emptyIfNull(sourceItem.get("currencyCode") + ""));
                    params.put("currencyId", DateTimeUtils.emptyIfNull(sourceItem.get("currencyId") + ""));
                    params.put("currencyName", DateTimeUtils.emptyIfNull(sourceItem.get("currencyName") + ""));
                    params.put("isContainTax", DateTimeUtils.emptyIfNull(sourceItem.get("isContainTax") + ""));
                    params.put("pCurrencyCode", DateTimeUtils.emptyIfNull(sourceItem.get("pCurrencyCode") + ""));
                    params.put("pCurrencyName", DateTimeUtils.emptyIfNull(sourceItem.get("pCurrencyName") + ""));
                    params.put("taxCode", DateTimeUtils.emptyIfNull(sourceItem.get("taxCode") + ""));
                    params.put("taxId", DateTimeUtils.emptyIfNull(sourceItem.get("taxId") + ""));
                    params.put("taxName", DateTimeUtils.emptyIfNull(sourceItem.get("taxName") + ""));
                    params.put("taxRate", DateTimeUtils.emptyIfNull(sourceItem.get("taxRate") + ""));
                    params.put("amountDecimalNum", DateTimeUtils.emptyIfNull(sourceItem.get("amountDecimalNum") + ""));
                    params.put("currencySymbol", DateTimeUtils.emptyIfNull(sourceItem.get("currencySymbol") + ""));
                    params.put("priceDecimalNum", DateTimeUtils.emptyIfNull(sourceItem.get("priceDecimalNum") + ""));
                }
                // Each matched line overwrites these two values, so the header keeps those of the
                // last one.
                params.put("sourcePoInsideNo", DateTimeUtils.emptyIfNull(sourceItem.get("poInsideNo") + ""));
                params.put("sourceDoInsideNo", DateTimeUtils.emptyIfNull(sourceItem.get("doInsideNo") + ""));

                break;
            }
            item.put("roLineFileList", tmpFileList);
            goodsLines.add(item);
        }
        params.put("roLineList", goodsLines);

        // The receiver's identity mixes the login account (member id, employee code and employee
        // id) with the person record (name).
        LoginAccount currentUser = new UserManager().getCurrentUser();
        UserInfo personUser = new PersonStore().getCurrentPerson();
        params.put("roFormDateStr", receiveForm.getNowMillis());
        params.put("receiveManName", personUser.getName());
        params.put("receiveManPid", currentUser.getMemberId());
        params.put("receiveManCode", currentUser.getEmployeeCode());
        params.put("receiveManId", currentUser.getEmployeeId());

        params.put("total", total);
        params.put("taxTotal", taxTotal);
        // These fixed values are sent with every submission: status "2" and empty form and inside
        // numbers.
        params.put("status", "2");
        params.put("remark", receiveForm.getRemark());
        params.put("roFormNo", "");
        params.put("roInsideNo", "");

        ErpInfo headerInfo = receiveForm.getHeaderInfo();
        // With header info, the document category code and name are sent; without it, empty erpNo
        // and erpExplain are sent instead.
        if (headerInfo != null) {
            params.put("docCat", headerInfo.getCode());
            params.put("docCatDesc", headerInfo.getName());
        }
        else {
            params.put("erpNo", "");
            params.put("erpExplain", "");
        }
        Logger.debug("xxx", JsonUtils.toJson(params));
        return params;
    }

    @Override
    public void showLoading() {
        loadingDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    /**
     * The dialog is dismissed and the form state cleared before the base class tears down the
     * activity.
     */
    @Override
    protected void onDestroy() {
        hideLoading();
        receiveForm.clearAll();
        super.onDestroy();
    }
}
