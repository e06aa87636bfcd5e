/*
 * Runs a goods-delivery entry screen made of ten fragment pages, tagged "101" to "110", in one
 * container. Every page reads and fills the shared OrderFormInfo kept in deliveryInfo. Presenter
 * messages choose which page to show and with what arguments. showPage adds a page on first use,
 * hides all tagged pages, sets the search-bar title and buttons, shows the target, and then posts
 * the arguments to it after a short delay. navigateBack decides which page the back key reveals.
 * Message 44 turns deliveryInfo into a flat request map and sends it through
 * TradeApiImpl.saveDeliveryOrder, with the loading dialog shown meanwhile.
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
import com.wellenia.tech.fragments.comm.Logistics;
import com.wellenia.tech.fragments.comm.Operator;
import com.wellenia.tech.fragments.comm.Remark;
import com.wellenia.tech.fragments.comm.Store;
import com.wellenia.tech.fragments.delivery.DeliveryDetail;
import com.wellenia.tech.fragments.delivery.DeliveryPreview;
import com.wellenia.tech.fragments.delivery.DeliveryProduct;
import com.wellenia.tech.fragments.delivery.DeliverySearch;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.adapters.comm.SuggestionAdapter;
import com.wellenia.tech.interactor.api.TradeApiImpl;
import com.wellenia.tech.interactor.widgets.TechSearchView;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.AddressInfo;
import com.wellenia.tech.models.info.EmployeeInfo;
import com.wellenia.tech.models.info.ErpInfo;
import com.wellenia.tech.models.info.FileInfo;
import com.wellenia.tech.models.info.InventoryItem;
import com.wellenia.tech.models.info.LogisticsInfo;
import com.wellenia.tech.models.info.OrderFormInfo;
import com.wellenia.tech.models.order.OrderLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsDeliveryActivity extends MvpAct implements UiCallbacks.BaseCallback {
    private final String tag = getClass().getSimpleName();
    /**
     * Search bar that also acts as the title bar; showPage sets its title text, its right icon and
     * its trailing Save text for each page.
     */
    TechSearchView searchView;
    private SuggestionAdapter suggestionAdapter;
    /**
     * Same list object the suggestion adapter returns from getItems, taken once in initViews.
     */
    List<String> suggestions;
    private NoticeDialog noticeDialog;

    /**
     * Tag number of the page last requested through showPage; navigateBack and search branch on
     * it.
     */
    int currentPage = 101;
    /**
     * With the 101 base, gives the page tags 101 to 110; onPresenterMessage and hideAllFragments
     * both rely on this range.
     */
    private int pageCount = 10;
    /**
     * Text last reported by message 902; updateSaveButton enables Save only while it is non-empty.
     */
    String keyword = "";
    /**
     * Order state shared by every page and used as the single source for buildDeliveryParams;
     * onDestroy clears it.
     */
    OrderFormInfo deliveryInfo = new OrderFormInfo();
    /**
     * Set once an intent arrives with a non-empty param extra.
     */
    boolean launchedWithParam = false;

    @Override
    protected void initViews() {
        // Page 101 is installed with replace here rather than through showPage, so currentPage's
        // starting value of 101 already matches it.
        setContentView(R.layout.activity_goods);
        searchView = (TechSearchView) findViewById(R.id.search_view);
        searchView.setSearching(false);
        getSwipeLayout().setEnableGesture(true);
        searchView.setTitleText(AppConfig.getString(R.string.goods_act_delivery));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_container, new DeliverySearch(), "101")
                .commit();
        noticeDialog = new NoticeDialog(this);
        // Runs before the suggestion adapter is attached, but handleIntent only posts a delayed
        // task, so the page work happens after initViews has finished.
        handleIntent(getIntent());
        suggestionAdapter = new SuggestionAdapter(this);
        suggestions = suggestionAdapter.getItems();
        searchView.setSuggestionAdapter(suggestionAdapter);
        searchView.setSearchViewListener(new GoodsDeliverySearchListener(this));
    }

    /**
     * Acts only on the two Store pages: 107 is reopened with mode 0 and 108 with mode 1, each
     * carrying the search text. Any other page ignores the call.
     */
    void search(String param) {
        if (107 == currentPage) {
            showPage(107, 0, param);
        } else if (108 == currentPage) {
            showPage(108, 1, param);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * getStringExtra can return null; TextUtils.isEmpty treats null and "" alike, so only a real
     * value schedules page 101 with that param.
     */
    private void handleIntent(Intent intent) {
        String param = "";
        if (null != intent) {
            param = intent.getStringExtra("param");
        }
        if (!TextUtils.isEmpty(param)) {
            showPageDelayed(101, param);
            launchedWithParam = true;
        }
    }

    @Override
    public void onPresenterMessage(int msgCode, Object... args) {
        super.onPresenterMessage(msgCode, args);
        // pageCount + 100 is 110, so this branch covers exactly the page codes 101 to 110. Most of
        // them reopen their page with deliveryInfo or one of its parts as the argument.
        if (msgCode >= 101 && msgCode <= pageCount + 100) {
            switch (msgCode) {
                case 101:
                    showPage(101);
                    break;
                case 102:
                    // Goes to the product page only when deliveryInfo has built products.
                    // Otherwise it falls through to the detail page 103, with no argument.
                    if (deliveryInfo.buildProductList().size() > 0) {
                        showPage(102, deliveryInfo);
                    } else {
                        showPage(103);
                    }
                    break;
                case 103:
                    showPage(103, deliveryInfo);
                    break;
                case 104:
                    showPage(104, deliveryInfo);
                    break;
                case 105:
                    showPage(105, deliveryInfo.getRemark());
                    break;
                case 106:
                    showPage(106, deliveryInfo.getAttachments());
                    break;
                case 107:
                    // Pages 107 and 108 both use a Store fragment; the leading 0 or 1 tells them
                    // apart, and the current goods' detail info is passed after it.
                    showPage(107, 0, deliveryInfo.getCurrentGoods().getDetailInfo());
                    break;
                case 108:
                    showPage(108, 1, deliveryInfo.getCurrentGoods().getDetailInfo());
                    break;
                case 109:
                    showPage(109, deliveryInfo);
                    break;
                case 110:
                    showPage(110, deliveryInfo);
                    break;
            }
        } else if (msgCode == 11 && args.length > 0) {
            searchProduct("" + args[0]);
        } else if (msgCode == 44) {
            submitDelivery();
        } else if (msgCode == 906) {
            showPage(104);
        } else if (msgCode == 901) {
            showPage(103, 103, 901);
        } else if (msgCode == 905) {
            showPage(104, deliveryInfo);
        } else if (msgCode == 902) {
            // Keeps the latest text for the remark page's Save button and refreshes the button at
            // once.
            keyword = DateTimeUtils.emptyIfNull("" + args[0]);
            updateSaveButton();
        } else if (-1 == msgCode) {
            hideLoading();
        } else if (0 == msgCode) {
            showLoading();
        }
    }

    public void showPage(int index, Object... args) {
        // currentPage is set before the switch so navigateBack and search act on the page
        // just requested, even if no fragment matches the index.
        currentPage = index;
        String titleText = "";
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + index);
        // Pages 101, 103 and 105 keep the soft keyboard; every other page hides it first.
        if (101 == index || 103 == index || 105 == index) {
        } else {
            TechManager.getInstance().hideKeyboard(getCurrentFocus());
        }

        // Each case sets the title and adds the page fragment under its own numeric tag the first
        // time. Later calls reuse the fragment found by tag, so its view state survives moving
        // between pages.
        switch (index) {
            case 101:
                titleText = AppConfig.getString(R.string.goods_act_delivery);
                if (fragment == null) {
                    fragment = new DeliverySearch();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.common_container, fragment, "" + index).commit();
                    ;
                }
                break;
            case 102:
                titleText = AppConfig.getString(R.string.goods_act_delivery);
                if (fragment == null) {
                    fragment = new DeliveryProduct();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.common_container, fragment, "" + index)
                            .commit();
                }
                break;
            case 103:
                titleText = AppConfig.getString(R.string.goods_act_delivery);
                if (fragment == null) {
                    fragment = new DeliveryDetail();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.common_container, fragment, "" + index)
                            .commit();
                }
                break;
            case 104:
                titleText = AppConfig.getString(R.string.goods_act_delivery_preview);
                if (fragment == null) {
                    fragment = new DeliveryPreview();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.common_container, fragment, "" + index)
                            .commit();
                }
                break;
            case 105:
                titleText = AppConfig.getString(R.string.goods_act_delivery_remark);
                if (fragment == null) {
                    fragment = new Remark();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.common_container, fragment, "" + index)
                            .commit();
                }
                break;
            case 106:
                titleText = AppConfig.getString(R.string.goods_act_delivery_accessory);
                if (fragment == null) {
                    fragment = new Accessory();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.common_container, fragment, "" + index)
                            .commit();
                }
                break;
            case 107:
                titleText = AppConfig.getString(R.string.goods_act_delivery_store);
                if (fragment == null) {
                    fragment = new Store();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.common_container, fragment, "" + index)
                            .commit();
                }
                break;
            case 108:
                titleText = AppConfig.getString(R.string.goods_act_delivery_position);
                if (fragment == null) {
                    // Page 108 gets its own Store instance, separate from page 107 because the tag
                    // differs.
                    fragment = new Store();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.common_container, fragment, "" + index)
                            .commit();
                }
                break;
            case 109:
                titleText = AppConfig.getString(R.string.goods_act_logistic);
                if (fragment == null) {
                    fragment = new Logistics();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.common_container, fragment, "" + index)
                            .commit();
                }
                break;
            case 110:
                titleText = AppConfig.getString(R.string.goods_act_delivery_person);
                if (fragment == null) {
                    fragment = new Operator();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.common_container, fragment, "" + index)
                            .commit();
                }
                break;
        }
        // Hides every tagged page, including one just added above. The show transaction below is
        // committed later, so only the target stays visible.
        hideAllFragments();
        searchView.getTitleText().setText(titleText);
        // The two Store pages show the search icon on the right of the title bar. Every other page
        // also leaves search mode so the title returns.
        if (107 == index || 108 == index) {
            AppConfig.getImageLoader().display(searchView.getTitleRight(), "id:2130903177");
            searchView.getTitleRight().setVisibility(View.VISIBLE);
        } else {
            searchView.setSearching(false);
            searchView.getTitleRight().setVisibility(View.GONE);
        }
        // Only the remark page shows the trailing Save text, with its enabled state taken from
        // keyword.
        if (105 == index) {
            searchView.getTitleLast().setText(AppConfig.getString(R.string.save));
            updateSaveButton();
            searchView.getTitleLast().setVisibility(View.VISIBLE);
        } else {
            searchView.getTitleLast().setVisibility(View.GONE);
        }
        // Showing the page and posting its arguments are skipped when no fragment matches the
        // index. The title and buttons are still updated for that index.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
            // Arguments reach the page through a delayed task, not directly. For example,
            // showPage(102, deliveryInfo) posts a task with index 102 and deliveryInfo 150 ms
            // after the show commit.
            showPageDelayed(currentPage, args);
        }
    }


    private void updateSaveButton() {
        // An empty keyword leaves Save gray and unclickable. A non-empty one gives it the pressed
        // background, white text and click handling.
        if (TextUtils.isEmpty(keyword)) {
            searchView.getTitleLast().setClickable(false);
            searchView.getTitleLast().setTextColor(AppConfig.getColor(R.color.font_gray_lighter));
        } else {
            searchView.getTitleLast().setBackgroundResource(R.drawable.pressed_trans2bluelightdark);
            searchView.getTitleLast().setTextColor(AppConfig.getColor(R.color.font_white));
            searchView.getTitleLast().setClickable(true);
        }
    }

    public void navigateBack() {
        // Pages 102 and 103 step back one page, to 101 and 102.
        if (currentPage > 101 && currentPage < 104) {
            showPage(currentPage - 1);
        } else if (currentPage >= 104 && currentPage < 107) {
            showPage(109);
        } else if (currentPage >= 107 && currentPage <= 109) {
            // On pages 107 to 109, a hidden title means the search box is open. Back then only
            // closes search and re-posts the current page with no arguments; otherwise it returns
            // to the detail page 103.
            if (searchView.isTitleHidden()) {
                searchView.setSearching(false);
                showPageDelayed(currentPage);
            } else {
                showPage(103);
            }
        } else if (110 == currentPage) {
            // The operator page 110 returns to the preview page 104.
            showPage(104);
        } else {
            // Page 101, or any number outside the cases above, closes the activity after hiding
            // the keyboard and slides it out to the right.
            TechManager.getInstance().hideKeyboard(getCurrentFocus());
            finish();
            this.overridePendingTransition(0, R.anim.slide_out_right);
        }
    }

    public void hideAllFragments() {
        // Walks tags 101 to pageCount + 100, which is 110, and hides each fragment that exists in
        // its own transaction.
        for (int i = 101; i < pageCount + 101; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + i);
            if (null != fragment) {
                getSupportFragmentManager().beginTransaction()
                        .hide(fragment)
                        .commit();
            }
        }
    }

    public void showPageDelayed(int index, Object... params) {
        // Wraps the index and arguments in a GoodsDeliveryRetryTask and posts it on WorkTask's
        // handler to run 150 ms later.
        WorkTask.getHandler().postDelayed(new GoodsDeliveryRetryTask(this, index, params), 150);
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    private void searchProduct(String keyword) {
        // Keyword searches count only on the search page 101.
        if (currentPage == 101) {
            // When selectOrder accepts the keyword, page 101 is refreshed with deliveryInfo and no
            // network call is made. Otherwise the loading dialog appears and the order is
            // requested from TradeApiImpl, with a callback that holds both the activity and the
            // keyword.
            if (deliveryInfo.selectOrder(keyword)) {
                showPageDelayed(101, deliveryInfo);
            } else {
                showLoading();
                TradeApiImpl.getInstance().loadDeliveryInfo(keyword, new GoodsDeliveryQueryCallback(this, keyword));
            }
        }
    }

    private void submitDelivery() {
        Map<String, Object> params = buildDeliveryParams();
        // currencyId is written only while the header is filled from the first selected goods
        // line. With no selected goods, the key is missing and the user gets the error toast
        // instead of a request.
        if (null == params || !params.containsKey("currencyId")) {
            AppConfig.showToast(AppConfig.getString(R.string.error_valid_delivery));
        } else {
            showLoading();
            TradeApiImpl.getInstance().saveDeliveryOrder(params, new GoodsDeliverySubmitCallback(this));
        }
    }

    private Map<String, Object> buildDeliveryParams() {
        Map<String, Object> params = new ArrayMap<>();

        // Attachment rows are numbered from 1 in list order, so two attachments get lineNo 1 and
        // 2.
        int lineNo = 1;
        List<Map<String, Object>> files = new ArrayList<>();
        for (FileInfo info : deliveryInfo.getAttachments()) {
            Map<String, Object> file = new ArrayMap<>();
            file.put("lineNo", lineNo++);
            file.put("fileUrl", info.getUrl());
            file.put("fileSize", info.getSize());
            file.put("fileName", info.getObjFile());
            file.put("remark", info.getFileName());
            files.add(file);
        }

        // 处理明细
        lineNo = 1;
        BigDecimal totalPrice = BigDecimal.ZERO;
        BigDecimal taxTotal = BigDecimal.ZERO;
        List<Map<String, Object>> lines = new ArrayList<>();
        List<Map<String, Object>> emptyList = new ArrayList<>();
        for (OrderLine line : deliveryInfo.getSelectedGoods()) {
            // Each selected line finds its whole order map in the order cache by its form number.
            // That map supplies both the header fields and the matching order line.
            Map<String, Object> info = (Map<String, Object>) deliveryInfo.getOrderCache().get(line.getFormNo());
            // The header is filled once, from the first selected line's order. Every later line
            // skips it because params is no longer empty.
            if (params.isEmpty()) {
                params.put("addDofileList", files);// 附件
                params.put("conditionId", info.get("conditionId"));//交货条件
                params.put("conditionName", info.get("conditionName"));
                params.put("conditionCode", info.get("conditionCode"));
                params.put("payWayId", info.get("payWayId"));//付款方式
                params.put("payWayName", info.get("payWayName"));
                params.put("payWayCode", info.get("payWayCode"));
                params.put("isContainTax", DateTimeUtils.emptyIfNull("" + info.get("isContainTax")));//是否含税
                params.put("currencyId", DateTimeUtils.emptyIfNull("" + info.get("currencyId")));//币种
                params.put("currencyName", DateTimeUtils.emptyIfNull("" + info.get("currencyName")));
                params.put("currencyCode", DateTimeUtils.emptyIfNull("" + info.get("currencyCode")));
                params.put("currencySymbol", DateTimeUtils.emptyIfNull("" + info.get("currencySymbol")));
                params.put("taxId", DateTimeUtils.emptyIfNull("" + info.get("taxId")));//税率
                params.put("taxName", DateTimeUtils.emptyIfNull("" + info.get("taxName")));
                params.put("taxCode", DateTimeUtils.emptyIfNull("" + info.get("taxCode")));
                params.put("localCurrencyId", DateTimeUtils.emptyIfNull("" + info.get("localCurrencyId")));//本位币
                params.put("localCurrencyName", DateTimeUtils.emptyIfNull("" + info.get("localCurrencyName")));
                params.put("localCurrencyCode", DateTimeUtils.emptyIfNull("" + info.get("localCurrencyCode")));
                params.put("taxRate", DateTimeUtils.emptyIfNull("" + info.get("taxRate")));

                params.put("exchangeRate", DateTimeUtils.emptyIfNull("" + info.get("exchangeRate")));
                params.put("pCurrencyName", DateTimeUtils.emptyIfNull("" + info.get("pCurrencyName")));
                params.put("pCurrencyCode", DateTimeUtils.emptyIfNull("" + info.get("pCurrencyCode")));

                params.put("customerId", info.get("customerId"));// 客户
                params.put("customerName", info.get("customerName"));
                params.put("customerCode", info.get("customerCode"));
                params.put("customerAbbr", info.get("customerAbbr"));
                params.put("companyId", info.get("vendorId"));// 供应商
                params.put("companyName", info.get("vendorName"));
                params.put("companyCode", info.get("vendorCode"));
                params.put("companyAbbr", info.get("vendorAbbr"));
                params.put("amountDecimalNum", DateTimeUtils.emptyIfNull("" + info.get("amountDecimalNum")));
                params.put("priceDecimalNum", DateTimeUtils.emptyIfNull("" + info.get("priceDecimalNum")));
                params.put("insideAddressCode", DateTimeUtils.emptyIfNull("" + info.get("insideAddressCode")));
            }
            Map<String, Object> lineInfo = new ArrayMap<String, Object>();
            // Searches the order's lineList for the entry whose poLineId, read as a string, equals
            // the selected line's id, and stops at the first match.
            final List<Map<String, Object>> lineList = (List<Map<String, Object>>) info.get("lineList");
            for (Map<String, Object> poLineMap : lineList) {
                String lineId = "" + poLineMap.get("poLineId");
                if (line.getLineId().equals(lineId)) {
                    // Line amounts are unit price times base quantity, with unreadable values
                    // treated as zero. For example, price "12.5" and quantity 4 give 50, and
                    // taxPrice "14" gives 56 for the taxed total.
                    BigDecimal totalPrice2 = DateTimeUtils.toDecimalOrZero("" + poLineMap.get("price")).multiply(DateTimeUtils.toDecimalOrZero("" + line.getBaseQty()));
                    BigDecimal taxTotal2 = DateTimeUtils.toDecimalOrZero("" + poLineMap.get("taxPrice")).multiply(DateTimeUtils.toDecimalOrZero("" + line.getBaseQty()));
                    totalPrice = totalPrice.add(totalPrice2);
                    taxTotal = taxTotal.add(taxTotal2);
                    lineInfo.put("fileCount", 0);

                    lineInfo.put("invCode",line.getDetailInfo().getInvCode());
                    lineInfo.put("invId", line.getDetailInfo().getItemId());
                    lineInfo.put("invName", line.getDetailInfo().getStoreName());
                    lineInfo.put("locationCode",line.getDetailInfo().getLocationCode());
                    lineInfo.put("locationId", line.getDetailInfo().getLocationId());
                    lineInfo.put("locationName", line.getDetailInfo().getLocationName());

                    // The header was filled earlier in this same iteration, so these values exist
                    // even for the first line.
                    lineInfo.put("currencySymbol", DateTimeUtils.emptyIfNull("" + params.get("currencySymbol")));// 币种
                    lineInfo.put("amountDecimalNum", DateTimeUtils.emptyIfNull("" + params.get("amountDecimalNum")));
                    lineInfo.put("priceDecimalNum", DateTimeUtils.emptyIfNull("" + params.get("priceDecimalNum")));

                    // One counter supplies lineNo, sourcePoLineNo and sourceSoLineNo. It advances
                    // only when a match is found, so matched lines are numbered 1, 2, 3 without
                    // gaps.
                    lineInfo.put("lineNo", lineNo);
                    lineInfo.put("batchNo", line.getExtraInfo());// 批号
                    lineInfo.put("remark", line.getExtraNote());// 备注
                    lineInfo.put("taxLineTotal", taxTotal2);// 含税总额
                    lineInfo.put("taxPrice", poLineMap.get("taxPrice"));// 含税单价
                    lineInfo.put("lineAmount", totalPrice2);// 无税总额
                    lineInfo.put("price", poLineMap.get("price")); // 无税单价
                    lineInfo.put("prodCode", poLineMap.get("vProdCode"));// 产品信息
                    lineInfo.put("prodDesc", poLineMap.get("vProdDesc"));
                    lineInfo.put("prodId", poLineMap.get("vProdId"));
                    lineInfo.put("prodName", poLineMap.get("vProdName"));
                    lineInfo.put("prodScale", poLineMap.get("vProdScale"));
                    lineInfo.put("srQty", 0);//退货数量
                    lineInfo.put("srValuationQty", 0);//退货计价数量

                    lineInfo.put("prQty", 0);//退货数量
                    lineInfo.put("prValuationQty", 0);//退货计价数量
                    lineInfo.put("receiveQty", 0);
                    lineInfo.put("receiveValuationQty", 0);


                    lineInfo.put("sourcePoId", info.get("poId"));// 采购订单
                    lineInfo.put("sourcePoInsideNo", info.get("poInsideNo"));
                    lineInfo.put("sourcePoNo", info.get("poFormNo"));
                    lineInfo.put("sourcePoLineId", poLineMap.get("poLineId"));
                    lineInfo.put("sourcePoLineNo", lineNo);
                    lineInfo.put("sourceSoId", info.get("id"));// SO信息
                    lineInfo.put("sourceSoLineId", poLineMap.get("id"));
                    lineInfo.put("sourceSoLineNo", lineNo);
                    lineInfo.put("sourceSoInsideNo", info.get("soInsideNo"));
                    lineInfo.put("sourceSoNo", info.get("soFormNo"));
                    lineNo++;

                    lineInfo.put("deliveryQty", line.getBaseQty());// 数量
                    lineInfo.put("deliveryValuationQty", line.getTotalValuation());// 合计计价数量
                    lineInfo.put("deliveryUnitCode", poLineMap.get("salesUnitCode"));// 销售单位
                    lineInfo.put("deliveryUnitId", poLineMap.get("salesUnitId"));
                    lineInfo.put("deliveryUnitName", poLineMap.get("salesUnitName"));
                    lineInfo.put("valuationUnitCode", poLineMap.get("valuationUnitCode"));// 计价单位
                    lineInfo.put("valuationUnitId", poLineMap.get("valuationUnitId"));
                    lineInfo.put("valuationUnitName", poLineMap.get("valuationUnitName"));
                    break;
                }
            }
            // A selected line with no matching order line is still added, holding only this empty
            // file list.
            lineInfo.put("addDolineFile", emptyList);
            lines.add(lineInfo);
        }
        params.put("addDoLineList", lines);
        // Header delivery person, address, outbound warehouse and logistics come from the parts of
        // deliveryInfo that the other pages fill in.
        EmployeeInfo settlement = deliveryInfo.getSettlement();
        params.put("deliveryManName", settlement.getEmployeeName());
        params.put("deliveryManPid", settlement.getEmployeeMemberId());
        params.put("deliveryManCode", settlement.getEmployeeCode());
        params.put("deliveryManId", settlement.getEmployeeId());
        // total and taxTotal are the sums of the per-line amounts computed above, as decimals.
        params.put("total", totalPrice);// 无税总额
        params.put("taxTotal", taxTotal);// 含税总额
        AddressInfo amount = deliveryInfo.getAmountInfo();
        params.put("address", amount.getAddress());
        params.put("addressId", amount.getAddressId());
        params.put("cityCode", amount.getCityCode());
        params.put("cityName", amount.getCityName());
        params.put("contactPerson", amount.getContactPerson());
        params.put("countryCode", amount.getCountryCode());
        params.put("countryName", amount.getCountryName());
        params.put("districtCode", amount.getDistrictCode());
        params.put("districtName", amount.getDistrictName());
        params.put("provinceCode", amount.getProvinceCode());
        params.put("provinceName", amount.getProvinceName());
        params.put("mobile", amount.getMobile());

        InventoryItem inventoryItem = deliveryInfo.getOrderHead();
        params.put("invCode", inventoryItem.getInvCode());// 出库仓库
        params.put("invId", inventoryItem.getItemId());
        params.put("invName", inventoryItem.getStoreName());
        LogisticsInfo logisticsInfo = deliveryInfo.getLogistics();
        params.put("logisticsType", logisticsInfo.getLogisticsType());
        // logisticsType is always sent. Type "3", or an empty type, adds nothing more. Type "4"
        // adds only the driver name and phone. Any other non-empty type also adds the carrier
        // code, carrier name and vehicle or waybill number.
        if (!TextUtils.isEmpty(logisticsInfo.getLogisticsType()) && !"3".equals(logisticsInfo.getLogisticsType())) {
            if (!"4".equals(logisticsInfo.getLogisticsType())) {
                params.put("logisticsCode", logisticsInfo.getLogisticsCode());// 物流承运商编码
                params.put("logisticsName", logisticsInfo.getLogisticsName());// 物流承运商
                params.put("logisticsNo", logisticsInfo.getVehicleNo());// 车牌或物流单号
            }
            params.put("logisticsMan", logisticsInfo.getDriverName());
            params.put("logisticeMobile", logisticsInfo.getDriverPhone());
        }
        // The document date comes from deliveryInfo.getNowMillis. The sign fields and doInsideNo
        // are sent empty, and status is fixed at 2.
        params.put("doFormDateStr", deliveryInfo.getNowMillis());
        params.put("signMan", "");
        params.put("signRemark", "");
        params.put("signTimeStr", "");
        params.put("doInsideNo", "");
        params.put("status", 2);
        params.put("remark", deliveryInfo.getRemark());
        ErpInfo erpInfo = deliveryInfo.getHeaderInfo();
        // With header info, its code and name go out as docCat and docCatDesc; without it, erpNo
        // and erpExplain are sent empty instead.
        if (erpInfo != null) {
            params.put("docCat", erpInfo.getCode());
            params.put("docCatDesc", erpInfo.getName());
        } else {
            params.put("erpNo", "");
            params.put("erpExplain", "");
        }
        // Logs the whole request as JSON under the tag xxx before it is returned.
        Logger.log("xxx",JsonUtils.toJson(params));
        return params;
    }

    @Override
    public void showLoading() {
        noticeDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
    }

    @Override
    public void hideLoading() {
        noticeDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog and clears the shared order state before the activity is
        // torn down.
        hideLoading();
        deliveryInfo.clearAll();
        super.onDestroy();
    }
}
