/*
 * Drives a sales-return flow in one activity that swaps ten fragment pages, tagged "101" to "110",
 * inside one shared container, and keeps the header title, right icon and save button in step with
 * the page on screen. Fragments report back through onPresenterMessage: ids 101 to 110 switch
 * pages, and other ids run a search, submit the return, record remark text or toggle the loading
 * dialog. Every page works on the single OrderFormInfo in rejectInfo; handleSearch fills it from
 * outbound orders, and submitReject turns it into a request map sent through TradeApiImpl. Page
 * changes take two steps: showPage makes the fragment visible, then a task posted 150 ms later
 * carries the page number and its arguments.
 */
package com.wellenia.tech.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.fragments.comm.Accessory;
import com.wellenia.tech.fragments.comm.DealMethod;
import com.wellenia.tech.fragments.comm.Operator;
import com.wellenia.tech.fragments.comm.Remark;
import com.wellenia.tech.fragments.comm.Store;
import com.wellenia.tech.fragments.reject.sell.SellDetail;
import com.wellenia.tech.fragments.reject.sell.SellPreview;
import com.wellenia.tech.fragments.reject.sell.SellProduct;
import com.wellenia.tech.fragments.reject.sell.SellSearch;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.adapters.comm.SuggestionAdapter;
import com.wellenia.tech.interactor.api.TradeApiImpl;
import com.wellenia.tech.interactor.widgets.TechSearchView;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.DealMethodFlags;
import com.wellenia.tech.models.info.EmployeeInfo;
import com.wellenia.tech.models.info.ErpInfo;
import com.wellenia.tech.models.info.FileInfo;
import com.wellenia.tech.models.info.OrderFormInfo;
import com.wellenia.tech.models.order.OrderLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 销售退货
 * <1.搜索出库单>
 * <2.选择存货产品>
 * <3.明细填写>
 * <4.(备注、附件)明细编辑>
 * <5.存货单据预览>
 * <6.填写退货单单头>
 * <7.确认>  ******************************************/
public class GoodsSellRejectActivity extends MvpAct implements UiCallbacks.BaseCallback {
    /**
     * Header bar used as title bar and search box; showPage rewrites its title, right icon and
     * trailing button on every page change.
     */
    TechSearchView searchView;
    /**
     * Holds the tag of the page now on screen. Tags are the page numbers 101 to 110 written as
     * strings. handleBack, search and handleSearch all branch on this value.
     */
    int currentPage = 101;
    /**
     * Number of pages, so valid page tags run from 101 to 100 + pageCount, that is 101 to 110.
     * onPresenterMessage and hideAllPages both derive their range from it, so a new page needs
     * this raised as well as a case in showPage.
     */
    private int pageCount = 10;

    /** 通知 */
    private NoticeDialog noticeDialog;
    /** 下拉适配器*/
    private SuggestionAdapter suggestionAdapter;
    /** 提示字符数据源 */
    List<String> suggestions;
    /** 是否能提交 */
    String keyword = "";
    /** 退货单信息**/
    OrderFormInfo rejectInfo = new OrderFormInfo();

    /**
     * Builds the header, puts the first page in place, then handles any launch intent and wires
     * the suggestion list and search listener to the header.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_goods);
        searchView = (TechSearchView) findViewById(R.id.search_view);
        searchView.setSearching(false);
        getSwipeLayout().setEnableGesture(true);

        searchView.setTitleText(AppConfig.getString(R.string.goods_act_sell));
        // The first page is tagged "101" here, so a later showPage(101) finds it by tag and does
        // not add a second copy.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_container, new SellSearch(), 101 + "").commit();

        noticeDialog = new NoticeDialog(this);
        // The dialog is created before handleIntent, so a launch parameter can safely lead to
        // showLoading later.
        handleIntent(getIntent());

        suggestionAdapter = new SuggestionAdapter(this);
        suggestions = suggestionAdapter.getItems();
        searchView.setSuggestionAdapter(suggestionAdapter);
        // The listener gets this activity; search and handleBack are the package-level entry
        // points it can call.
        searchView.setSearchViewListener(new GoodsSellRejectSearchListener(this));
    }

    /**
     * Only the warehouse page (107) and the location page (108) react to typed text. Each passes
     * its own index, 0 or 1, together with the text. The parameter shadows the keyword field, so
     * the remark text stored there is left unchanged.
     */
    void search(String keyword) {
        if (107 == currentPage) {
            //选择仓库
            showPage(107, 0, keyword);
        } else if (108 == currentPage) {
            // Same call as the warehouse case, but with index 1 for the location list.
            showPage(108, 1, keyword);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Reads the "param" string extra. When it is non-empty, page 101 is given that text through
     * the delayed task. A missing intent or extra leaves param empty or null, and
     * TextUtils.isEmpty treats both as empty, so nothing happens.
     */
    private void handleIntent(Intent intent) {
        String param = "";
        if (null != intent) {
            param = intent.getStringExtra("param");
        }
        if (!TextUtils.isEmpty(param)) {
            showPageDelayed(101, param);
        }
    }

    /**
     * Central dispatcher for fragment messages. It always forwards to the base class first, then
     * handles page ids, search (11), submit (44), page jumps (906 to 104, 901 to 103), remark text
     * (902) and the loading dialog (0 shows it, -1 hides it).
     */
    @Override
    public void onPresenterMessage(int messageId, Object... args) {
        super.onPresenterMessage(messageId, args);
        // With pageCount 10 this accepts 101 through 110; any other id falls through to the
        // single-purpose codes below.
        if (messageId >= 101 && messageId <= (100 + pageCount)) {
            switch (messageId) {
                case 101://出库单
                    showPage(101);
                    break;
                case 102://产品明细查看
                    // If the return already has products, page 102 opens with the whole order
                    // info. With an empty list it goes to the edit page 103, which then gets no
                    // arguments.
                    if (rejectInfo.buildProductList().size() > 0) {
                        showPage(102, rejectInfo);
                    } else {
                        showPage(103);
                    }
                    break;
                case 103://编辑
                    showPage(103, rejectInfo);
                    break;
                case 104:// 单据预览
                    showPage(104, rejectInfo);
                    break;
                case 105:// 备注
                    showPage(105, rejectInfo.getRemark());
                    break;
                case 106:// 附件
                    showPage(106, rejectInfo.getAttachments());
                    break;
                case 107:// 存货仓库
                    // Pages 107 and 108 both read getCurrentGoods().getDetailInfo(), so a current
                    // goods line has to be selected before either is opened. They differ only in
                    // the index 0 or 1.
                    showPage(107, 0, rejectInfo.getCurrentGoods().getDetailInfo());
                    break;
                case 108:// 库位
                    showPage(108, 1, rejectInfo.getCurrentGoods().getDetailInfo());
                    break;
                case 109://处理方式
                    showPage(109, rejectInfo);
                    break;
                case 110:// 相关人员
                    showPage(110, rejectInfo);
                    break;
            }
        } else if (messageId == 11 && args.length > 0) {
            // 搜索
            handleSearch(args[0] + "");
        } else if (messageId == 44) {
            // 提交退货单，完成
            submitReject();
        } else if (messageId == 906) {
            //跳转存货单据列表
            showPage(104);
        } else if (messageId == 901) {
            //跳转出库单编辑
            showPage(103);
        } else if (messageId == 902) {
            //备注输入
            keyword = args[0] + "";
            // Case 902 reads args[0] without checking the length, so the sender must pass one
            // argument. A null argument becomes the text "null", which counts as non-empty and
            // turns the save button on.
            updateSubmitState();
        } else if (-1 == messageId) {
            hideLoading();
        } else if (0 == messageId) {
            showLoading();
        }
    }

    /**
     * Switches to a page: records it as currentPage, adds its fragment the first time it is
     * needed, hides all pages, updates the header for that page, then shows the fragment and
     * queues the arguments for it. For example, showPage(105, remark) sets the remark title, shows
     * the save button in the state given by keyword, and posts 105 with the remark 150 ms later.
     */
    public void showPage(int messageId, Object... args) {
        String title = "";
        currentPage = messageId;
        // Fragments are looked up by their page number as a string, the same tag used when adding
        // them, so each page has at most one instance and keeps its state between visits.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(messageId + "");

        // The keyboard stays open on pages 101, 103 and 105; on every other page it is hidden.
        if (messageId != 101 && messageId != 103 && messageId != 105) {
            TechManager.getInstance().hideKeyboard(getCurrentFocus());
        }

        switch (messageId) {
            case 101://出库单
                title = AppConfig.getString(R.string.goods_act_sell);
                if (null == frag) {
                    frag = new SellSearch();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frag, messageId + "").commit();
                }
                break;
            case 102://产品明细查看
                title = AppConfig.getString(R.string.goods_act_sell);
                if (null == frag) {
                    frag = new SellProduct();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frag, messageId + "").commit();
                }
                break;
            case 103://编辑
                title = AppConfig.getString(R.string.goods_act_sell);
                if (null == frag) {
                    frag = new SellDetail();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frag, messageId + "").commit();
                }
                break;
            case 104:// 单据预览
                title = AppConfig.getString(R.string.goods_act_reject_preview);
                if (null == frag) {
                    frag = new SellPreview();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frag, messageId + "").commit();
                }
                break;
            case 105:// 备注
                title = AppConfig.getString(R.string.goods_act_reject_remark);
                if (null == frag) {
                    frag = new Remark();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frag, messageId + "").commit();
                }
                break;
            case 106:// 附件
                title = AppConfig.getString(R.string.goods_act_reject_accessory);
                if (null == frag) {
                    frag = new Accessory();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frag, messageId + "").commit();
                }
                break;
            case 107:// 存货仓库
                title = AppConfig.getString(R.string.goods_act_reject_store);
                if (null == frag) {
                    frag = new Store();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frag, messageId + "").commit();
                }
                break;
            case 108:// 库位
                title = AppConfig.getString(R.string.goods_act_reject_position);
                if (null == frag) {
                    // Pages 107 and 108 use separate Store instances, under tags "107" and "108",
                    // so the warehouse list and the location list keep their own contents.
                    frag = new Store();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frag, messageId + "").commit();
                }
                break;
            case 109://处理方式
                title = AppConfig.getString(R.string.goods_act_dealmethod);
                if (null == frag) {
                    frag = new DealMethod();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frag, messageId + "").commit();
                }
                break;
            case 110:// 相关人员
                title = AppConfig.getString(R.string.goods_act_reject_person);
                if (null == frag) {
                    frag = new Operator();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, frag, messageId + "").commit();
                }
                break;
            default:
                break;
        }

        // Runs after any new fragment has been added, so the hide pass goes over every tagged page
        // before only the target page is shown again.
        hideAllPages();
        searchView.getTitleText().setText(title);
        // The right-hand title icon appears only on the two list pages 107 and 108. On every other
        // page search mode is also turned off, so moving away from a list closes its search field.
        if (107 == messageId || 108 == messageId) {
            AppConfig.getImageLoader().display(searchView.getTitleRight(), "id:2130903177");
            searchView.getTitleRight().setVisibility(View.VISIBLE);
        } else {
            searchView.setSearching(false);
            searchView.getTitleRight().setVisibility(View.GONE);
        }
        // Only the remark page shows the trailing save button, and its enabled look comes from the
        // keyword text at that moment.
        if (messageId == 105) {
            searchView.getTitleLast().setText(AppConfig.getString(R.string.save));
            updateSubmitState();
            searchView.getTitleLast().setVisibility(View.VISIBLE);
        } else {
            searchView.getTitleLast().setVisibility(View.GONE);
        }
        // For an id outside 101 to 110 no fragment is found, so nothing is shown or posted; the
        // title is still cleared to "".
        if (frag != null) {
            getSupportFragmentManager().beginTransaction().show(frag).commit();
            showPageDelayed(currentPage, args);
        }
    }

    /**
     * An empty keyword makes the trailing button unclickable with gray text; any text makes it
     * clickable with white text on the pressed background.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(keyword)) {
            searchView.getTitleLast().setClickable(false);
            searchView.getTitleLast().setTextColor(AppConfig.getColor(R.color.font_gray_lighter));
        } else {
            searchView.getTitleLast().setBackgroundResource(R.drawable.pressed_trans2bluelightdark);
            searchView.getTitleLast().setTextColor(AppConfig.getColor(R.color.font_white));
            searchView.getTitleLast().setClickable(true);
        }
    }

    /**
     * <1.确认退出此页面。>
     */
    public void handleBack() {
        // Pages 102 to 104 step back one page, for example 104 goes to 103 and 102 goes to 101.
        // The remark and attachment pages return to the preview page 104.
        if (currentPage > 101 && currentPage <= 104) {
            showPage(currentPage - 1);
        } else if (currentPage > 104 && currentPage <= 106) {
            showPage(104);
        } else if (107 == currentPage || 108 == currentPage) {
            // While the header is in search mode, back only leaves search mode and sends the same
            // page again through the delayed task. A second back then returns to the edit page
            // 103.
            if (searchView.isTitleHidden()) {
                searchView.setSearching(false);
                showPageDelayed(currentPage);
            } else {
                showPage(103);
            }
        } else if (109 == currentPage || 110 == currentPage) {
            showPage(104);
        } else {
            // Reached on page 101, or on any tag outside the ones handled above; it closes the
            // activity with a slide-out animation.
            TechManager.getInstance().hideKeyboard(getCurrentFocus());
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }

    /**
     * Hides every page tag from 101 to 110 that has a fragment, with one transaction per fragment
     * found.
     */
    public void hideAllPages() {
        for (int i = 101; i < pageCount + 101; i++) {
            Fragment method = getSupportFragmentManager().findFragmentByTag(i + "");
            if (method != null) {
                getSupportFragmentManager().beginTransaction().hide(method).commit();
            }
        }
    }

    public void showPageDelayed(int messageId, Object... args) {
        // Wraps the page number and arguments in a task and posts it on the WorkTask handler to
        // run after 150 ms.
        WorkTask.getHandler().postDelayed(new GoodsSellRejectRetryTask(this, messageId, args), 150);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    ////////////////////////////////////////////////////业务逻辑 //////////////////

    private void handleSearch(String keyWord) {
        // Searching only does something on page 101, the outbound-order page; text typed on other
        // pages is ignored here.
        if (currentPage == 101) {
            //出库单搜索
            if (rejectInfo.selectOrder(keyWord)) {
                // When selectOrder accepts the keyword, the order info is sent back to page 101
                // without any network call.
                showPageDelayed(101, rejectInfo);//跳转出库单搜索清单
            } else {
                //查询仓库单
                showLoading();
                // Otherwise the loading dialog opens and the order is loaded remotely. The
                // callback gets both this activity and the keyword, so the result can be matched
                // to the text that was searched.
                TradeApiImpl.getInstance().loadDoInfo(keyWord, new GoodsSellRejectQueryCallback(this, keyWord));
            }
        }
    }

    /**
     * Builds the request and sends it only when it holds a header. "srFileList" is added only
     * while the first selected goods line is processed, so with no selected goods the toast
     * appears and nothing is sent.
     */
    private void submitReject() {
        Map<String, Object> params = buildRejectParams();
        // The key check is the real gate, because buildRejectParams never returns null.
        if (null == params || !params.containsKey("srFileList")) {
            AppConfig.showToast(AppConfig.getString(R.string.error_valid_reject));
        } else {
            showLoading();
            TradeApiImpl.getInstance().saveSalesReturn(params, new GoodsSellRejectSubmitCallback(this));
        }
    }

    /**
     * 销售退货单
     * */
    private Map<String, Object> buildRejectParams() {
        // Builds the return request in three steps: header attachments, then a header copied from
        // the first selected line's outbound order plus one detail map per selected line, then the
        // flags, reviewer, type, date and remark.
        Map<String, Object> params = new ArrayMap<>();
        List<Map<String, Object>> fileList = new ArrayList<>();//单头附件
        List<Map<String, Object>> lines = new ArrayList<>();//明细
        ArrayList lineFiles = new ArrayList();//行附件
        //一，制作附件
        int lineNo = 1;
        // Attachments are numbered from 1 in list order; two files get lineNo 1 and 2. The file's
        // name is sent as "remark", and its getObjFile value as "fileName".
        for (FileInfo file : this.rejectInfo.getAttachments()) {
            Map<String, Object> filePart = new ArrayMap<>();
            filePart.put("lineNo", lineNo);
            filePart.put("fileUrl", file.getUrl());
            filePart.put("fileSize", file.getSize());
            filePart.put("fileName", file.getObjFile());
            filePart.put("remark", file.getFileName());
            fileList.add(filePart);
            lineNo++;
        }

        //二，制作出库单头信息 、跟本单产品明细
        BigDecimal taxTotal = BigDecimal.ZERO;
        BigDecimal lineTotal = BigDecimal.ZERO;
        // Each selected line is paired with its outbound order through getOrderCache, keyed by the
        // line's form number; the cached value is used as a map of order fields.
        List<OrderLine> items = rejectInfo.getSelectedGoods();
        Map<String, Object> orderPart = null;
        for (OrderLine line : items) {
            orderPart = (Map<String, Object>) rejectInfo.getOrderCache().get(line.getFormNo());
            // The map is empty only on the first pass, so header fields, customer, company, terms,
            // currency and tax, all come from the first selected line's order, even when later
            // lines belong to other orders.
            if (params.isEmpty()) {
                //【单头】
                params.put("srFileList", fileList);
                params.put("customerAbbr", orderPart.get("customerAbbr"));
                params.put("customerCode", orderPart.get("customerCode"));
                params.put("customerId", orderPart.get("customerId"));
                params.put("customerName", orderPart.get("customerName"));

                params.put("companyAbbr", orderPart.get("companyAbbr"));
                params.put("companyCode", orderPart.get("companyCode"));
                params.put("companyId", orderPart.get("companyId"));
                params.put("companyName", orderPart.get("companyName"));

                params.put("conditionCode", orderPart.get("conditionCode"));
                params.put("conditionId", orderPart.get("conditionId"));
                params.put("conditionName", orderPart.get("conditionName"));

                params.put("payWayCode", orderPart.get("payWayCode"));
                params.put("payWayId", orderPart.get("payWayId"));
                params.put("payWayName", orderPart.get("payWayName"));

                params.put("pCurrencyCode", DateTimeUtils.emptyIfNull(orderPart.get("pCurrencyCode") + ""));
                params.put("pCurrencyName", DateTimeUtils.emptyIfNull(orderPart.get("pCurrencyName") + ""));

                params.put("currencyCode", DateTimeUtils.emptyIfNull(orderPart.get("currencyCode") + ""));
                params.put("currencyId", DateTimeUtils.emptyIfNull(orderPart.get("currencyId") + ""));
                params.put("currencyName", DateTimeUtils.emptyIfNull(orderPart.get("currencyName") + ""));
                params.put("currencySymbol", DateTimeUtils.emptyIfNull(orderPart.get("currencySymbol") + ""));
                params.put("exchangeRate", DateTimeUtils.emptyIfNull(orderPart.get("exchangeRate") + ""));
                params.put("isContainTax", DateTimeUtils.emptyIfNull(orderPart.get("isContainTax") + ""));
                params.put("localCurrencyCode", DateTimeUtils.emptyIfNull(orderPart.get("localCurrencyCode") + ""));
                params.put("localCurrencyId", DateTimeUtils.emptyIfNull(orderPart.get("localCurrencyId") + ""));
                params.put("localCurrencyName", DateTimeUtils.emptyIfNull(orderPart.get("localCurrencyName") + ""));
                params.put("taxCode", DateTimeUtils.emptyIfNull(orderPart.get("taxCode") + ""));
                params.put("taxId", DateTimeUtils.emptyIfNull(orderPart.get("taxId") + ""));
                params.put("taxName", DateTimeUtils.emptyIfNull(orderPart.get("taxName") + ""));
                params.put("taxRate", DateTimeUtils.emptyIfNull(orderPart.get("taxRate") + ""));
                params.put("amountDecimalNum", DateTimeUtils.emptyIfNull(orderPart.get("amountDecimalNum") + ""));
                params.put("priceDecimalNum", DateTimeUtils.emptyIfNull(orderPart.get("priceDecimalNum") + ""));
                // Detail numbering restarts at 1 once the header is written, separate from the
                // attachment numbering above.
                lineNo = 1;
            }

            //【明细】
            List<Map<String, Object>> orderLines = (List<Map<String, Object>>) orderPart.get("doLineList");
            // One detail map per selected line. If no order line has a "sourcePoLineId" matching
            // the line's id, the map still goes into the list, holding only the line-attachment
            // entry.
            Map<String, Object> linePart = new ArrayMap<>();
            for (Map<String, Object> orderLine : orderLines) {
                //找到明细
                if (line.getLineId().equals(orderLine.get("sourcePoLineId") + "")) {
                    // Both amounts multiply a unit price by the return base quantity, with
                    // unparsable text treated as zero. For example, price 10 and taxPrice 11.3
                    // with quantity 3 give lineAmount 30 and taxLineTotal 33.9.
                    BigDecimal itTaxLineTotal = DateTimeUtils.toDecimalOrZero(orderLine.get("price") + "").multiply(DateTimeUtils.toDecimalOrZero(line.getBaseQty() + ""));
                    BigDecimal itLineTotal = DateTimeUtils.toDecimalOrZero(orderLine.get("taxPrice") + "").multiply(DateTimeUtils.toDecimalOrZero(line.getBaseQty() + ""));
                    lineTotal = lineTotal.add(itTaxLineTotal);
                    taxTotal = taxTotal.add(itLineTotal);
                    linePart.put("fileCount", 0);//附件文件数

                    linePart.put("invCode", line.getDetailInfo().getInvCode());
                    linePart.put("invId", line.getDetailInfo().getItemId());
                    linePart.put("invName", line.getDetailInfo().getStoreName());

                    linePart.put("locationCode", line.getDetailInfo().getLocationCode());
                    linePart.put("locationId", line.getDetailInfo().getLocationId());
                    linePart.put("locationName", line.getDetailInfo().getLocationName());

                    //出库单赋值
                    linePart.put("currencyCode", DateTimeUtils.emptyIfNull(orderLine.get("currencyCode") + ""));
                    linePart.put("currencyId", DateTimeUtils.emptyIfNull(orderLine.get("currencyId") + ""));
                    linePart.put("currencyName", DateTimeUtils.emptyIfNull(orderLine.get("currencyName") + ""));
                    linePart.put("currencySymbol", DateTimeUtils.emptyIfNull(orderLine.get("currencySymbol") + ""));
                    linePart.put("amountDecimalNum", DateTimeUtils.emptyIfNull(orderLine.get("amountDecimalNum") + ""));
                    linePart.put("priceDecimalNum", DateTimeUtils.emptyIfNull(orderLine.get("priceDecimalNum") + ""));

                    linePart.put("taxRate", DateTimeUtils.emptyIfNull(orderLine.get("taxRate") + ""));
                    linePart.put("taxCode", DateTimeUtils.emptyIfNull(orderLine.get("taxCode") + ""));
                    linePart.put("taxId", DateTimeUtils.emptyIfNull(orderLine.get("taxId") + ""));
                    linePart.put("taxName", DateTimeUtils.emptyIfNull(orderLine.get("taxName") + ""));
                    linePart.put("isContainTax", DateTimeUtils.emptyIfNull(orderLine.get("isContainTax") + ""));

                    // The same counter fills lineNo, sourceSoLineNo and sourceDoLineNo, so all
                    // three hold the position within this return and not the source order's own
                    // line numbers.
                    linePart.put("lineNo", lineNo);
                    linePart.put("batchNo", line.getExtraInfo());
                    linePart.put("remark", line.getExtraNote());
                    linePart.put("taxLineTotal", itLineTotal);

                    linePart.put("taxPrice", orderLine.get("taxPrice"));
                    linePart.put("lineAmount", itTaxLineTotal);
                    linePart.put("price", orderLine.get("price"));
                    linePart.put("prodCode", orderLine.get("prodCode"));
                    linePart.put("prodDesc", orderLine.get("prodDesc"));
                    linePart.put("prodId", orderLine.get("prodId"));
                    linePart.put("prodName", orderLine.get("prodName"));
                    linePart.put("prodScale", orderLine.get("prodScale"));

                    linePart.put("sourcePoId", "");
                    linePart.put("sourcePoInsideNo", "");
                    linePart.put("sourcePoLineId", "");
                    linePart.put("sourcePoLineNo", "");
                    linePart.put("sourcePoNo", "");

                    linePart.put("sourcePrId", "");
                    linePart.put("sourcePrInsideNo", "");
                    linePart.put("sourcePrLineId", "");
                    linePart.put("sourcePrLineNo", "");
                    linePart.put("sourcePrNo", "");

                    linePart.put("sourceSoId", orderLine.get("sourceSoId"));
                    linePart.put("sourceSoInsideNo", orderLine.get("sourceSoInsideNo"));
                    linePart.put("sourceSoLineId", orderLine.get("sourceSoLineId"));
                    linePart.put("sourceSoLineNo", lineNo);
                    linePart.put("sourceSoNo", orderLine.get("sourceSoNo"));
                    //出库单
                    linePart.put("sourceDoId", orderPart.get("id"));
                    linePart.put("sourceDoInsideNo", orderPart.get("doInsideNo"));
                    linePart.put("sourceDoLineId", orderLine.get("id"));
                    linePart.put("sourceDoLineNo", lineNo);
                    linePart.put("sourceDoNo", orderPart.get("doFormNo"));

                    // Incremented only for a matched line, so unmatched lines do not use up a
                    // number.
                    lineNo++;
                    //用户填的
                    linePart.put("returnReason", line.getRejectReasonIndex());
                    linePart.put("otherReturnReason", line.getRejectNote());
                    // The return quantity is the user's base quantity, and the units come from the
                    // outbound line's delivery units.
                    linePart.put("returnQty", line.getBaseQty());
                    linePart.put("valuationQty", line.getTotalValuation());
                    linePart.put("returnUnitCode", orderLine.get("deliveryUnitCode"));
                    linePart.put("returnUnitId", orderLine.get("deliveryUnitId"));
                    linePart.put("returnUnitName", orderLine.get("deliveryUnitName"));

                    linePart.put("valuationUnitCode", orderLine.get("valuationUnitCode"));
                    linePart.put("valuationUnitId", orderLine.get("valuationUnitId"));
                    linePart.put("valuationUnitName", orderLine.get("valuationUnitName"));
                    // Stops at the first matching order line, so one selected line yields at most
                    // one detail.
                    break;
                }
            }
            // The same line-attachment list object is put into every detail map.
            linePart.put("srLineFileList", lineFiles);//行附件如果有的话：暂时没有
            lines.add(linePart);
        }
        //三，制作单头信息
        params.put("srLineList", lines);

        // The three deal-method choices are sent as 1 for true and 0 for false.
        DealMethodFlags method = rejectInfo.getExtraInfo();
        params.put("isDebit", method.isCutPayment() ? 1 : 0);
        params.put("isExChangeGoods", method.isAddGoods() ? 1 : 0);
        params.put("isReturnGoods", method.isRejectGoods() ? 1 : 0);

        //审单人信息
        EmployeeInfo info = rejectInfo.getSettlement();
        // The reviewer is taken from getSettlement, so a person must be chosen before submitting.
        params.put("srManName", info.getEmployeeName());
        params.put("srManPid", info.getEmployeeMemberId());
        params.put("srManCode", info.getEmployeeCode());
        params.put("srManId", info.getEmployeeId());

        // Fixed values: return type "2" and status 2. The "pr" source fields are sent empty.
        params.put("srType", "2");
        params.put("srFormDateStr", rejectInfo.getNowMillis());//单据日期

        params.put("prInsideNo", "");
        params.put("prId", "");
        params.put("prFormNo", "");

        params.put("status", 2);
        params.put("remark", rejectInfo.getRemark());

        ErpInfo erpInfo = null;
        if (null != erpInfo) {
            params.put("erpNo", erpInfo.getCode());
            params.put("erpExplain", erpInfo.getName());
        } else {
            params.put("erpNo", "");
            params.put("erpExplain", "");
        }
        // Logs the finished request as JSON before it is returned.
        Logger.log("xxx",JsonUtils.toJson(params));
        return params;
    }

    @Override
    public void showLoading() {
        // The loading state is a notice dialog with a fixed operation message; hideLoading closes
        // the same dialog.
        noticeDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
    }

    @Override
    public void hideLoading() {
        noticeDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the shared order info cleared before the base class finishes
        // destroying the activity.
        hideLoading();
        rejectInfo.clearAll();
        super.onDestroy();
    }
}
