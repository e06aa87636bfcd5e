/*
 * Runs a multi-page return flow inside one activity, which builds a return request from the lines
 * of a received order. Pages are fragments in one container, tagged "101" to "111", and only the
 * current one is visible. Pages report back through onPresenterMessage, whose keys pick a page or
 * trigger search, submission or the loading dialog. showPage creates a page on first use, hides
 * the others, adjusts the title bar and posts the page's data 150 ms later. Every page shares one
 * OrderFormInfo, rejectInfo. On submit, buildRejectParams flattens it into a map sent through
 * TradeApiImpl.deleteMap, and onDestroy clears it.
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
import com.wellenia.tech.fragments.comm.DealMethod;
import com.wellenia.tech.fragments.comm.Logistics;
import com.wellenia.tech.fragments.comm.Operator;
import com.wellenia.tech.fragments.comm.Remark;
import com.wellenia.tech.fragments.comm.Store;
import com.wellenia.tech.fragments.reject.verify.VerifyDetail;
import com.wellenia.tech.fragments.reject.verify.VerifyPreview;
import com.wellenia.tech.fragments.reject.verify.VerifyProduct;
import com.wellenia.tech.fragments.reject.verify.VerifySearch;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.adapters.comm.SuggestionAdapter;
import com.wellenia.tech.interactor.api.TradeApiImpl;
import com.wellenia.tech.interactor.widgets.TechSearchView;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.AddressInfo;
import com.wellenia.tech.models.info.DealMethodFlags;
import com.wellenia.tech.models.info.EmployeeInfo;
import com.wellenia.tech.models.info.ErpInfo;
import com.wellenia.tech.models.info.FileInfo;
import com.wellenia.tech.models.info.LogisticsInfo;
import com.wellenia.tech.models.info.OrderFormInfo;
import com.wellenia.tech.models.order.OrderLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsVerifyRejectActivity extends MvpAct implements UiCallbacks.BaseCallback{
    /**
     * Tag of the page on screen. showPage sets it before anything else, and search, goBack and
     * handleSearch branch on its value.
     */
    int currentPage = 101;
    /**
     * Number of page tags. hideAllFragments walks tags 101 to 101 + fragmentCount - 1, that is 101
     * to 111. onPresenterMessage uses fragmentCount + 110, which is 121, as the top of its
     * page-key range.
     */
    private int fragmentCount = 11;
    TechSearchView searchView;
    List<String> suggestions;
    private SuggestionAdapter suggestionAdapter;
    private NoticeDialog noticeDialog;
    /**
     * Text last reported with message 902. It starts empty, so the save button on page 105 starts
     * disabled until a non-empty value arrives.
     */
    String searchKeyword = "";
    /**
     * Single record that every page fills in step by step. Pages receive it, or one part of it, as
     * their posted data. buildRejectParams reads it on submit and onDestroy clears it.
     */
    OrderFormInfo rejectInfo = new OrderFormInfo();

    /**
     * The search page goes in with replace, so the container starts with only that page, under tag
     * "101" so later lookups by tag find it. The dialog is created before handleIntent, and
     * handleIntent only posts a delayed task, so the suggestion adapter can still be wired up
     * afterwards.
     */
    @Override
    protected void initViews(){
        setContentView(R.layout.activity_goods);
        searchView = (TechSearchView) findViewById(R.id.search_view);
        searchView.setSearching(false);
        getSwipeLayout().setEnableGesture(true);
        searchView.setTitleText(AppConfig.getString(R.string.goods_act_verify));
        getSupportFragmentManager().beginTransaction().replace(R.id.common_container, new VerifySearch(), "101").commit();
        noticeDialog = new NoticeDialog(this);
        handleIntent(getIntent());
        suggestionAdapter = new SuggestionAdapter(this);
        suggestions = suggestionAdapter.getItems();
        searchView.setSuggestionAdapter(suggestionAdapter);
        searchView.setSearchViewListener(new GoodsVerifyRejectSearchListener(this));
    }

    /**
     * Only pages 107 and 108 react to a search. The text is reposted as that page's data after a
     * leading 0 for page 107 or 1 for page 108, the same leading values onPresenterMessage uses
     * for those pages. On any other page the call does nothing.
     */
    void search(String search) {
        if (107 == currentPage) {
            showPage(107, 0, search);
        } else if (108 == currentPage) {
            showPage(108, 1, search);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Reads the string extra "param". A null intent or an empty extra leaves the current page as
     * it is. Otherwise the text is posted to page 101 after the usual delay, both at start-up and
     * when a new intent reaches the running activity.
     */
    private void handleIntent(Intent intent){
        String param = "";
        if (null != intent){
            param = intent.getStringExtra("param");
        }
        if (!TextUtils.isEmpty(param)){
            showPageDelayed(101, param);
        }
    }

    /**
     * The superclass sees every message first. Keys 101 to 121 pass the range check, and keys 101
     * to 111 each show that page with the part of rejectInfo it edits. Key 11 searches with
     * values[0] as text and key 44 submits. Keys 901, 905 and 906 jump to the detail or preview
     * page, 902 stores the keyword, and 0 and -1 show and hide the loading dialog.
     */
    @Override
    public void onPresenterMessage(int key, Object... values) {
        super.onPresenterMessage(key, values);
        // page keys 101-111 match the fragments created in showPage
        if (key >= 101 && key <= fragmentCount + 110){
            switch (key){
                case 101:
                    showPage(101);
                    break;
                case 102:
                    // The product page is shown only when there are products to list. With an
                    // empty list the flow goes straight to page 103, and that page then gets no
                    // data.
                    if (rejectInfo.buildProductList().size() > 0){
                        showPage(102, rejectInfo);
                    } else {
                        showPage(103);
                    }
                    break;
                case 103:
                    showPage(103, rejectInfo);
                    break;
                case 104:
                    showPage(104, rejectInfo);
                    break;
                case 105:
                    showPage(105, rejectInfo.getRemark());
                    break;
                case 106:
                    showPage(106, rejectInfo.getAttachments());
                    break;
                case 107:
                    // Pages 107 and 108 both get the current goods line's detail info, after the
                    // leading 0 or 1 that search() repeats for the same pages.
                    showPage(107, 0, rejectInfo.getCurrentGoods().getDetailInfo());
                    break;
                case 108:
                    showPage(108, 1, rejectInfo.getCurrentGoods().getDetailInfo());
                    break;
                case 109:
                    showPage(109, rejectInfo);
                    break;
                case 110:
                    showPage(110, rejectInfo);
                    break;
                case 111:
                    showPage(111, rejectInfo);
                    break;
            }
        } else if (key == 11 && values.length > 0){
            // Concatenating with "" turns any value into text, so a null first value arrives as
            // "null".
            handleSearch(values[0] + "");
        } else if (key == 44){
            submitReject();
        } else if (key == 906){
            // Keys 906 and 901 show their page with no data, while 905 also passes rejectInfo to
            // the preview.
            showPage(104);
        } else if (key == 905){
            showPage(104, rejectInfo);
        } else if (key == 901){
            showPage(103);
        } else if (key == 902){
            // The keyword is stored before updateSubmitButton runs, because that method reads
            // searchKeyword to choose the button's look.
            searchKeyword = values[0] + "";
            updateSubmitButton();
        } else if (-1 == key){
            hideLoading();
        } else if (0 == key){
            showLoading();
        }
    }

    /**
     * Steps run in this order: record the key, find or create the tagged fragment, hide every
     * page, set the title bar, then show the one page and post its params through showPageDelayed.
     * Each tag gets a fragment only once and reuses it afterwards, so a page keeps its state
     * between visits. For a key with no case and no existing tagged fragment, cur stays null.
     * Every page is then hidden, the title becomes empty and nothing is posted.
     */
    public void showPage(int key, Object... params){
        String title = "";
        currentPage = key;
        Fragment cur = getSupportFragmentManager().findFragmentByTag(key + "");
        // The keyboard is left open on pages 101, 103 and 105 and hidden for every other key.
        if (key != 101 && key != 103 && key != 105) {
            TechManager.getInstance().hideKeyboard(getCurrentFocus());
        }
        switch (key){
            case 101:
                title = AppConfig.getString(R.string.goods_act_verify);
                if (null == cur) {
                    cur = new VerifySearch();
                    // Pages are added, not replaced, so earlier pages stay in the container and
                    // can be shown again by tag.
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, cur, key + "").commit();
                }
                break;
            case 102:
                title = AppConfig.getString(R.string.goods_act_verify);
                if (null == cur) {
                    cur = new VerifyProduct();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, cur, key + "").commit();
                }
                break;
            case 103:
                title = AppConfig.getString(R.string.goods_act_verify);
                if (null == cur) {
                    cur = new VerifyDetail();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, cur, key + "").commit();
                }
                break;
            case 104:
                title = AppConfig.getString(R.string.goods_act_reject_preview);
                if (null == cur) {
                    cur = new VerifyPreview();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, cur, key + "").commit();
                }
                break;
            case 105:
                title = AppConfig.getString(R.string.goods_act_reject_remark);
                if (null == cur) {
                    cur = new Remark();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, cur, key + "").commit();
                }
                break;
            case 106:
                title = AppConfig.getString(R.string.goods_act_reject_accessory);
                if (null == cur) {
                    cur = new Accessory();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, cur, key + "").commit();
                }
                break;
            case 107:
                title = AppConfig.getString(R.string.goods_act_reject_store);
                if (null == cur) {
                    cur = new Store();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, cur, key + "").commit();
                }
                break;
            case 108:
                title = AppConfig.getString(R.string.goods_act_reject_position);
                if (null == cur) {
                    // Pages 107 and 108 are two separate Store instances, one per tag. The leading
                    // 0 or 1 in their posted data tells them apart.
                    cur = new Store();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, cur, key + "").commit();
                }
                break;
            case 109:
                title = AppConfig.getString(R.string.goods_act_logistic);
                if (null == cur) {
                    cur = new Logistics();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, cur, key + "").commit();
                }
                break;
            case 110:
                title = AppConfig.getString(R.string.goods_act_dealmethod);
                if (null == cur) {
                    cur = new DealMethod();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, cur, key + "").commit();
                }
                break;
            case 111:
                title = AppConfig.getString(R.string.goods_act_reject_person);
                if (null == cur) {
                    cur = new Operator();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, cur, key + "").commit();
                }
                break;
        }
        // All pages are hidden, cur included, before the show transaction below. Since
        // transactions run in commit order, doing the show first would leave every page hidden.
        hideAllFragments();
        searchView.getTitleText().setText(title);
        // Only pages 107 and 108 show the right-hand title icon. Every other page also leaves
        // search mode.
        if (107 == key || 108 == key) {
            AppConfig.getImageLoader().display(searchView.getTitleRight(), "id:2130903177");
            searchView.getTitleRight().setVisibility(View.VISIBLE);
        } else {
            searchView.setSearching(false);
            searchView.getTitleRight().setVisibility(View.GONE);
        }
        // The save button appears only on page 105, and updateSubmitButton decides its enabled
        // look from searchKeyword.
        if (key == 105){
            searchView.getTitleLast().setText(AppConfig.getString(R.string.save));
            updateSubmitButton();
            searchView.getTitleLast().setVisibility(View.VISIBLE);
        } else {
            searchView.getTitleLast().setVisibility(View.GONE);
        }
        // The data is posted, not handed over now, so the page receives it after a 150 ms delay.
        // currentPage equals key at this point.
        if (null != cur){
            getSupportFragmentManager().beginTransaction().show(cur).commit();
            showPageDelayed(currentPage, params);
        }
    }

    /**
     * The button becomes clickable with the pressed background and white text only while
     * searchKeyword is non-empty. Otherwise it is made unclickable and its text is greyed.
     */
    private void updateSubmitButton() {
        if (TextUtils.isEmpty(searchKeyword)) {
            searchView.getTitleLast().setClickable(false);
            searchView.getTitleLast().setTextColor(AppConfig.getColor(R.color.font_gray_lighter));
        } else {
            searchView.getTitleLast().setBackgroundResource(R.drawable.pressed_trans2bluelightdark);
            searchView.getTitleLast().setTextColor(AppConfig.getColor(R.color.font_white));
            searchView.getTitleLast().setClickable(true);
        }
    }

    /**
     * Back steps by page tag. 102 goes to 101 and 103 to 102. Pages 104 to 106 go to 109. Pages
     * 107 to 109 first leave search mode if the title is hidden, and otherwise go to 103. Pages
     * 110 and 111 return to 104. Page 101 and any other value close the activity. For example,
     * back on page 105 calls showPage(109).
     */
    public void goBack(){
        if (currentPage > 101 && currentPage < 104) {
            showPage(currentPage - 1);
        } else if (currentPage >= 104 && currentPage < 107) {
            showPage(109);
        } else if (currentPage > 106 && currentPage <= 109) {
            if (searchView.isTitleHidden()){
                searchView.setSearching(false);
                // Only search mode is left here. currentPage stays unchanged and the same page is
                // reposted with no data.
                showPageDelayed(currentPage);
            } else {
                showPage(103);
            }
        } else if (110 == currentPage || 111 == currentPage) {
            showPage(104);
        } else {
            TechManager.getInstance().hideKeyboard(getCurrentFocus());
            finish();
            // Plays no enter animation and slides the closing activity out to the right.
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }

    /**
     * Each page is hidden in its own transaction, and tags that have no fragment yet are skipped.
     */
    public void hideAllFragments(){
        Fragment cur;
        for (int i = 101; i < 101 + fragmentCount; i++) {
            cur = getSupportFragmentManager().findFragmentByTag(i + "");
            if (null != cur) {
                getSupportFragmentManager().beginTransaction().hide(cur).commit();
            }
        }
    }

    /**
     * The key and params travel in a GoodsVerifyRejectRetryTask posted on WorkTask's handler with
     * a 150 ms delay. showPage, handleIntent, goBack and handleSearch all deliver page data this
     * way.
     */
    public void showPageDelayed(int key, Object... params){
        WorkTask.getHandler().postDelayed(new GoodsVerifyRejectRetryTask(this, key, params), 150);
    }

    /**
     * The back key goes through goBack, so it steps between pages and only closes the activity
     * from page 101 or an unlisted page.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Runs only on page 101. When rejectInfo.selectOrder accepts the text, the search page is
     * reposted with rejectInfo and no network call is made. Otherwise the loading dialog opens and
     * loadRoInfo fetches the order, and its callback gets the same text.
     */
    private void handleSearch(String param) {
        if (currentPage == 101){
            if (rejectInfo.selectOrder(param)){
                showPageDelayed(101, rejectInfo);
            } else {
                showLoading();
                TradeApiImpl.getInstance().loadRoInfo(param, new GoodsVerifyRejectQueryCallback(this, param));
            }
        }
    }

    /**
     * A toast refuses submission when no line was built. Otherwise the loading dialog opens and
     * the map goes to deleteMap, whose outcome GoodsVerifyRejectSubmitCallback handles.
     */
    private void submitReject(){
        Map<String, Object> params = buildRejectParams();
        // buildRejectParams always puts prLineList, so the cast applies. The list is empty only
        // when no goods are selected.
        if (null == params || ((List<?>) params.get("prLineList")).isEmpty()) {
            AppConfig.showToast(AppConfig.getString(R.string.error_valid_reject));
        } else {
            showLoading();
            TradeApiImpl.getInstance().deleteMap(params, new GoodsVerifyRejectSubmitCallback(this));
        }
    }

    /**
     * Flattens rejectInfo into the request map: attachment list, one entry per selected goods
     * line, header fields from a cached order, handling flags, person, address, logistics and
     * fixed fields. Each selected goods line adds exactly one entry to prLineList, even when no
     * order line matches it.
     */
    private Map<String, Object> buildRejectParams(){
        Map<String, Object> params = new ArrayMap<>();
        List<Map<String, Object>> prFileList = new ArrayList<>();
        List<Map<String, Object>> prLineList = new ArrayList<>();
        List<Map<String, Object>> prLineFileList = new ArrayList<>();
        Map<String, Object> prFileSingle;
        // pos numbers attachments from 1 and is reset to 1 at the first goods line, so line
        // numbers also start at 1. For example, two attachments get lineNo 1 and 2, and the first
        // matched goods line again gets lineNo 1.
        int pos = 1;
        for (FileInfo fileInfo : rejectInfo.getAttachments()){
            prFileSingle = new ArrayMap<>();
            prFileSingle.put("lineNo", pos);
            prFileSingle.put("fileUrl", fileInfo.getUrl());
            prFileSingle.put("fileSize", fileInfo.getSize());
            prFileSingle.put("fileName", fileInfo.getFileName());
            prFileSingle.put("remark", fileInfo.getObjFile());
            prFileList.add(prFileSingle);
            pos += 1;
        }
        Map<String, Object> orderMain;
        Map<String, Object> orderSub;
        BigDecimal totalTax = BigDecimal.ZERO, total = BigDecimal.ZERO, single;
        for (OrderLine orderLine : rejectInfo.getSelectedGoods()){
            // Each selected line is looked up in the order cache by its selected value, and the
            // cached value is cast to a map.
            orderMain = (Map<String, Object>) rejectInfo.getOrderCache().get(orderLine.getSelectedValue());
            // Header fields are copied only on the first pass, while params is still empty. All of
            // them therefore come from the order of the first selected line.
            if (params.isEmpty()) {
                params.put("prFileList", prFileList);
                params.put("vendorAbbr", orderMain.get("vendorAbbr"));
                params.put("vendorCode", orderMain.get("vendorCode"));
                params.put("vendorId", orderMain.get("vendorId"));
                params.put("vendorName", orderMain.get("vendorName"));
                params.put("companyAbbr", orderMain.get("companyAbbr"));
                params.put("companyCode", orderMain.get("companyCode"));
                params.put("companyId", orderMain.get("companyId"));
                params.put("companyName", orderMain.get("companyName"));
                params.put("conditionCode", orderMain.get("conditionCode"));
                params.put("conditionId", orderMain.get("conditionId"));
                params.put("conditionName", orderMain.get("conditionName"));
                params.put("payWayCode", orderMain.get("payWayCode"));
                params.put("payWayId", orderMain.get("payWayId"));
                params.put("payWayName", orderMain.get("payWayName"));
                // Appending "" turns a missing value into the text "null" before emptyIfNull
                // receives it.
                params.put("pCurrencyCode", DateTimeUtils.emptyIfNull(orderMain.get("pCurrencyCode") + ""));
                params.put("pCurrencyName", DateTimeUtils.emptyIfNull(orderMain.get("pCurrencyName") + ""));
                params.put("currencyCode", DateTimeUtils.emptyIfNull(orderMain.get("currencyCode") + ""));
                params.put("currencyId", DateTimeUtils.emptyIfNull(orderMain.get("currencyId") + ""));
                params.put("currencyName", DateTimeUtils.emptyIfNull(orderMain.get("currencyName") + ""));
                params.put("currencySymbol", DateTimeUtils.emptyIfNull(orderMain.get("currencySymbol") + ""));
                params.put("exchangeRate", DateTimeUtils.emptyIfNull(orderMain.get("exchangeRate") + ""));
                params.put("isContainTax", DateTimeUtils.emptyIfNull(orderMain.get("isContainTax") + ""));
                params.put("localCurrencyCode", DateTimeUtils.emptyIfNull(orderMain.get("localCurrencyCode") + ""));
                params.put("localCurrencyId", DateTimeUtils.emptyIfNull(orderMain.get("localCurrencyId") + ""));
                params.put("localCurrencyName", DateTimeUtils.emptyIfNull(orderMain.get("localCurrencyName") + ""));
                params.put("taxCode", DateTimeUtils.emptyIfNull(orderMain.get("taxCode") + ""));
                params.put("taxId", DateTimeUtils.emptyIfNull(orderMain.get("taxId") + ""));
                params.put("taxName", DateTimeUtils.emptyIfNull(orderMain.get("taxName") + ""));
                params.put("taxRate", DateTimeUtils.emptyIfNull(orderMain.get("taxRate") + ""));
                params.put("amountDecimalNum", DateTimeUtils.emptyIfNull(orderMain.get("amountDecimalNum") + ""));
                params.put("priceDecimalNum", DateTimeUtils.emptyIfNull(orderMain.get("priceDecimalNum") + ""));
                params.put("insideAddressCode", DateTimeUtils.emptyIfNull(orderMain.get("insideAddressCode") + ""));
                pos = 1;
            }
            orderSub = new ArrayMap<>();
            // The cached order must hold roLineList. Each selected line is matched against it by
            // comparing its lineId with the order line's sourcePoLineId as text.
            List<Map<String, Object>> lines = (List<Map<String, Object>>) orderMain.get("roLineList");
            for (Map<String, Object> line: lines){
                if (orderLine.getLineId().equals(line.get("sourcePoLineId") + "")) {
                    // Each line amount is unit price times the returned quantity, both parsed with
                    // toDecimalOrZero, so an unparsable price or quantity gives zero for that line;
                    // for example a price of 2.5 and a return quantity of 4 give 10.0, added to
                    // total.
                    single = DateTimeUtils.toDecimalOrZero(line.get("price") + "").multiply(DateTimeUtils.toDecimalOrZero(orderLine.getBaseQty() + ""));
                    // The taxPrice amount is computed the same way as single. For example, a
                    // taxPrice of 2.9 and a quantity of 4 give 11.6, which is stored as
                    // taxLineTotal.
                    BigDecimal singleTax = DateTimeUtils.toDecimalOrZero(line.get("taxPrice") + "").multiply(DateTimeUtils.toDecimalOrZero(orderLine.getBaseQty() + ""));
                    total = total.add(single);
                    totalTax = totalTax.add(singleTax);
                    orderSub.put("fileCount", 0);
                    orderSub.put("invCode", orderLine.getDetailInfo().getInvCode());
                    orderSub.put("invId", orderLine.getDetailInfo().getItemId());
                    orderSub.put("invName", orderLine.getDetailInfo().getStoreName());
                    orderSub.put("locationCode", orderLine.getDetailInfo().getLocationCode());
                    orderSub.put("locationId", orderLine.getDetailInfo().getLocationId());
                    orderSub.put("locationName", orderLine.getDetailInfo().getLocationName());
                    orderSub.put("currencyCode", DateTimeUtils.emptyIfNull(line.get("currencyCode") + ""));
                    orderSub.put("currencyId", DateTimeUtils.emptyIfNull(line.get("currencyId") + ""));
                    orderSub.put("currencyName", DateTimeUtils.emptyIfNull(line.get("currencyName") + ""));
                    orderSub.put("currencySymbol", DateTimeUtils.emptyIfNull(line.get("currencySymbol") + ""));
                    orderSub.put("amountDecimalNum", DateTimeUtils.emptyIfNull(line.get("amountDecimalNum") + ""));
                    orderSub.put("priceDecimalNum", DateTimeUtils.emptyIfNull(line.get("priceDecimalNum") + ""));
                    orderSub.put("taxRate", DateTimeUtils.emptyIfNull(line.get("taxRate") + ""));
                    orderSub.put("taxCode", DateTimeUtils.emptyIfNull(line.get("taxCode") + ""));
                    orderSub.put("taxId", DateTimeUtils.emptyIfNull(line.get("taxId") + ""));
                    orderSub.put("taxName", DateTimeUtils.emptyIfNull(line.get("taxName") + ""));
                    orderSub.put("isContainTax", DateTimeUtils.emptyIfNull(line.get("isContainTax") + ""));
                    // lineNo, sourcePoLineNo and sourceRoLineNo all take the same pos. pos grows
                    // only on a match, so numbering stays consecutive over matched lines.
                    orderSub.put("lineNo", pos);
                    orderSub.put("batchNo", orderLine.getBatchNo());
                    orderSub.put("remark", orderLine.getRemark());
                    orderSub.put("taxLineTotal", singleTax);
                    orderSub.put("taxPrice", line.get("taxPrice"));
                    orderSub.put("lineAmount", single);
                    orderSub.put("price", line.get("price"));
                    orderSub.put("prodCode", line.get("prodCode"));
                    orderSub.put("prodDesc", line.get("prodDesc"));
                    orderSub.put("prodId", line.get("prodId"));
                    orderSub.put("prodName", line.get("prodName"));
                    orderSub.put("prodScale", line.get("prodScale"));
                    orderSub.put("status", "1");
                    orderSub.put("sourcePoId", line.get("sourcePoId"));
                    orderSub.put("sourcePoInsideNo", line.get("sourcePoInsideNo"));
                    orderSub.put("sourcePoLineId", line.get("sourcePoLineId"));
                    orderSub.put("sourcePoLineNo", pos);
                    orderSub.put("sourcePoNo", line.get("sourcePoNo"));
                    orderSub.put("sourceRoId", orderMain.get("id"));
                    orderSub.put("sourceRoInsideNo", orderMain.get("roInsideNo"));
                    orderSub.put("sourceRoLineId", line.get("id"));
                    orderSub.put("sourceRoLineNo", pos);
                    orderSub.put("sourceRoNo", orderMain.get("roFormNo"));
                    pos += 1;
                    // Reason, note and quantities come from the goods line as edited, while units,
                    // prices and product fields come from the matched order line.
                    orderSub.put("returnReason", orderLine.getRejectReasonIndex());
                    orderSub.put("otherReturnReason", orderLine.getRejectNote());
                    orderSub.put("returnQty", orderLine.getBaseQty());
                    orderSub.put("valuationQty", orderLine.getTotalValuation());
                    orderSub.put("returnUnitCode", line.get("receiveUnitCode"));
                    orderSub.put("returnUnitId", line.get("receiveUnitId"));
                    orderSub.put("returnUnitName", line.get("receiveUnitName"));
                    orderSub.put("valuationUnitCode", line.get("valuationUnitCode"));
                    orderSub.put("valuationUnitId", line.get("valuationUnitId"));
                    orderSub.put("valuationUnitName", line.get("valuationUnitName"));
                    // The loop stops at the first order line with a matching id, so later matches
                    // are ignored.
                    break;
                }
            }

            // A line without a match still gets this key and is added with no other fields. Every
            // line carries the same prLineFileList instance, which nothing in this method fills.
            orderSub.put("prLineFileList", prLineFileList);
            prLineList.add(orderSub);
        }
        params.put("prLineList", prLineList);
        // Each handling flag is sent as 1 when set and 0 otherwise.
        DealMethodFlags dealMethod = rejectInfo.getExtraInfo();
        params.put("isDebit", dealMethod.isCutPayment() ? 1 : 0);   //是否从回款中扣除
        params.put("isExChangeGoods", dealMethod.isAddGoods() ? 1 : 0);   //是否新增换货
        params.put("isReturnGoods", dealMethod.isRejectGoods() ? 1 : 0);   //是否需要退货

        EmployeeInfo employeeInfo = rejectInfo.getSettlement();
        params.put("prManName", employeeInfo.getEmployeeName());
        params.put("prManPid", employeeInfo.getEmployeeMemberId());
        params.put("prManCode", employeeInfo.getEmployeeCode());
        params.put("prManId", employeeInfo.getEmployeeId());

        AddressInfo addressInfo = rejectInfo.getAmountInfo();
        params.put("address", addressInfo.getAddress());
        params.put("addressId", addressInfo.getAddressId());
        params.put("cityCode", addressInfo.getCityCode());
        params.put("cityName", addressInfo.getCityName());
        params.put("contactPerson", addressInfo.getContactPerson());
        params.put("countryCode", addressInfo.getCountryCode());
        params.put("countryName", addressInfo.getCountryName());
        params.put("districtCode", addressInfo.getDistrictCode());
        params.put("districtName", addressInfo.getDistrictName());
        params.put("provinceCode", addressInfo.getProvinceCode());
        params.put("provinceName", addressInfo.getProvinceName());
        params.put("mobile", addressInfo.getMobile());

        LogisticsInfo logisticsInfo = rejectInfo.getLogistics();
        params.put("logisticsType", logisticsInfo.getLogisticsType());

        // Carrier details are sent only when a logistics type is set and it is not "3".
        // logisticsType itself is sent whatever its value.
        if (!TextUtils.isEmpty(logisticsInfo.getLogisticsType()) && !"3".equals(logisticsInfo.getLogisticsType())) {
            params.put("logisticsCode", logisticsInfo.getLogisticsCode());
            params.put("logisticsMan", logisticsInfo.getDriverName());
            params.put("logisticeMobile", logisticsInfo.getDriverPhone());
            params.put("logisticsName", logisticsInfo.getLogisticsName());
            params.put("logisticsNo", logisticsInfo.getVehicleNo());
        }
        // These values are the same on every request.
        params.put("invName", "");
        params.put("prSource", "2");
        params.put("prFormDateStr", rejectInfo.getNowMillis());
        params.put("prInsideNo", "");
        params.put("status", 2);

        params.put("remark", rejectInfo.getRemark());
        ErpInfo erpInfo = rejectInfo.getHeaderInfo();
        // Without header info, both ERP fields are sent as empty strings, so the keys are present
        // either way.
        if(erpInfo != null){
            params.put("erpNo",erpInfo.getCode());
            params.put("erpExplain",erpInfo.getName());
        }else{
            params.put("erpNo","");
            params.put("erpExplain","");
        }
        Logger.log("xxx", JsonUtils.toJson(params));
        return params;
    }

    /**
     * Uses the single NoticeDialog created in initViews. Message keys 0 and -1, handleSearch and
     * submitReject open or close it through these two methods.
     */
    @Override
    public void showLoading() {
        noticeDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
    }

    @Override
    public void hideLoading() {
        noticeDialog.dismiss();
    }

    /**
     * The dialog is dismissed and rejectInfo cleared before the superclass teardown, so any open
     * dialog is closed while the activity still exists.
     */
    @Override
    protected void onDestroy() {
        hideLoading();
        rejectInfo.clearAll();
        super.onDestroy();
    }
}
