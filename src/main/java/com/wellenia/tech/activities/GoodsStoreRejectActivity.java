/*
 * Runs the screen for returning goods that were put into store. One activity hosts eleven fragment
 * pages in a single container, tagged "101" to "111", and switches between them by page number.
 * Codes that reach onPresenterMessage are routed to showFragment, to an order search on the first
 * page, or to submission. Every page shares one OrderFormInfo, and showFragment passes it or one
 * of its parts on by posting it through showDelayed 150 ms after the fragment transactions. On
 * submit the form becomes a nested map, built either from cached source orders (source mode 1) or
 * from the InfoSet choices, and is sent with TradeApiImpl.saveMap.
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
import com.wellenia.tech.fragments.reject.store.StoreDetail;
import com.wellenia.tech.fragments.reject.store.StorePreview;
import com.wellenia.tech.fragments.reject.store.StoreProduct;
import com.wellenia.tech.fragments.reject.store.StoreSearch;
import com.wellenia.tech.interactor.MvpAct;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.CompanyStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.adapters.comm.SuggestionAdapter;
import com.wellenia.tech.interactor.api.TradeApiImpl;
import com.wellenia.tech.interactor.widgets.TechSearchView;
import com.wellenia.tech.interactor.widgets.dialog.NoticeDialog;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.AddressInfo;
import com.wellenia.tech.models.info.CompanyInfo;
import com.wellenia.tech.models.info.ConditionInfo;
import com.wellenia.tech.models.info.CurrencyInfo;
import com.wellenia.tech.models.info.DealMethodFlags;
import com.wellenia.tech.models.info.EmployeeInfo;
import com.wellenia.tech.models.info.ErpInfo;
import com.wellenia.tech.models.info.FileInfo;
import com.wellenia.tech.models.info.InfoSet;
import com.wellenia.tech.models.info.LogisticsInfo;
import com.wellenia.tech.models.info.OrderFormInfo;
import com.wellenia.tech.models.info.PayWayInfo;
import com.wellenia.tech.models.info.TaxInfo;
import com.wellenia.tech.models.info.VendorInfo;
import com.wellenia.tech.models.order.OrderLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 入库退货
 */
public class GoodsStoreRejectActivity extends MvpAct implements UiCallbacks.BaseCallback {

    /**
     * Modal notice used by showLoading and hideLoading. It is created in initViews, so neither
     * method may run before that.
     */
    private NoticeDialog noticeDialog;
    TechSearchView searchView;
    private SuggestionAdapter suggestionAdapter;
    List<String> suggestions;
    /**
     * Number of the page now shown, from 101 to 111. showFragment sets it, and goBack,
     * dispatchSearch and search read it. It starts at 101, the search page.
     */
    int currentPage = 101;
    /**
     * Page numbers run from 101 to 100 + pageCount. That range bounds both the page messages
     * accepted in onPresenterMessage and the tags scanned by hideAllFragments.
     */
    private int pageCount = 11;
    /**
     * Set by message 902. While it is empty, the save button on the remark page stays disabled.
     */
    String selectedKey = "";
    /**
     * The single form state read and written by all pages and by both map builders. onDestroy
     * clears it.
     */
    OrderFormInfo orderForm = new OrderFormInfo();


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_goods);

        searchView = (TechSearchView) findViewById(R.id.search_view);
        searchView.setSearching(false);
        getSwipeLayout().setEnableGesture(true);
        searchView.setTitleText(AppConfig.getString(R.string.goods_act_store));

        // Places the search page under tag "101", so a later showFragment(101) finds this instance
        // instead of adding a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_container,
                new StoreSearch(), "" + 101).commit();
        noticeDialog = new NoticeDialog(this);
        // Runs before the suggestion adapter and listener are set. The page it posts is only
        // delivered 150 ms later, through showDelayed.
        handleIntent(getIntent());

        suggestionAdapter = new SuggestionAdapter(this);
        suggestions = suggestionAdapter.getItems();
        searchView.setSuggestionAdapter(suggestionAdapter);
        searchView.setSearchViewListener(new GoodsStoreRejectSearchListener(this));
    }

    /**
     * Forwards a query only on pages 104, 107 and 108, the same pages that show the right-hand
     * title icon. Any other page ignores it. Pages 107 and 108 both host a Store fragment, so the
     * extra 0 or 1 sent ahead of the query tells the two apart.
     */
    void dispatchSearch(String query) {
        if (107 == currentPage) {
            showFragment(107, 0, query);
        } else if (108 == currentPage) {
            showFragment(108, 1, query);
        } else if (104 == currentPage) {
            showFragment(104, query);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A relaunch goes through the same path as the first launch, so a new "param" extra lands
        // on the search page.
        handleIntent(intent);
    }

    /**
     * A non-empty "param" extra is posted to page 101 as a string. With a null intent or no extra,
     * the shared orderForm is posted instead.
     */
    private void handleIntent(Intent intent) {
        String param = "";
        if (null != intent) param = intent.getStringExtra("param");
        if (!TextUtils.isEmpty(param)) showDelayed(101, param);
        else showDelayed(101, orderForm);
    }


    /**
     * The superclass sees every code first. Codes from 101 to 100 + pageCount request a page, and
     * the remaining branches handle single control codes.
     */
    @Override
    public void onPresenterMessage(int what, Object... args) {
        super.onPresenterMessage(what, args);
        if (what >= 101 && what <= 100 + pageCount) {
            switch (what) {
                case 101:
                    showFragment(101);
                    break;
                case 102:
                    // In source mode 1, the detail page is skipped when the current goods line has
                    // no line id and the form builds no products. The preview page is then shown
                    // with no arguments. Every other case opens the detail page with the form.
                    if (1 == orderForm.getSourceMode()) {
                        if (orderForm.getCurrentGoods().isLineIdEmpty() && orderForm.buildProductList().size() <= 0) {
                            showFragment(103);
                        } else {
                            showFragment(102, orderForm);
                        }
                    } else {
                        showFragment(102, orderForm);
                    }
                    break;
                case 103:
                    showFragment(103, orderForm);
                    break;
                case 104:
                    showFragment(104, orderForm);
                    break;
                case 105:
                    showFragment(105, orderForm.getRemark());
                    break;
                case 106:
                    showFragment(106, orderForm.getAttachments());
                    break;
                case 107:
                    // Pages 107 and 108 get the current goods' detail info, preceded by the same 0
                    // or 1 marker used in dispatchSearch.
                    showFragment(107, 0, orderForm.getCurrentGoods().getDetailInfo());
                    break;
                case 108:
                    showFragment(108, 1, orderForm.getCurrentGoods().getDetailInfo());
                    break;
                case 109:
                    showFragment(109, orderForm);
                    break;
                case 110:
                    showFragment(110, orderForm);
                    break;
                case 111:
                    showFragment(111, orderForm);
                    break;
            }
        } else if (what == 11 && args.length > 0) {
            search(args[0] + "");
        } else if (what == 44) {
            submitReject();
        } else if (what == 905) {
            // Codes 905 and 906 both open the preview page; only 905 passes the form along.
            showFragment(103, orderForm);
        } else if (what == 906) {
            showFragment(103);
        } else if (what == 901) {
            showFragment(102);
        } else if (what == 902) {
            // Expects at least one argument. Its string form becomes selectedKey, and the save
            // button is redrawn right away.
            selectedKey = args[0] + "";
            updateSaveButton();
        } else if (-1 == what) {
            hideLoading();
        } else if (0 == what) {
            showLoading();
        }
    }

    /**
     * Switches the container to the page with that number and records it as currentPage before
     * anything else, so goBack and dispatchSearch see the new page. A missing fragment is created
     * and added, every page is hidden, the title bar is set up, and then the target is shown.
     * Finally the page and args are posted through showDelayed.
     */
    public void showFragment(int pageNo, Object... args) {
        currentPage = pageNo;
        String title = "";
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + pageNo);

        // The keyboard stays open only when entering pages 101, 102 and 109. Every other page
        // drops it.
        if (pageNo != 101 && pageNo != 102 && pageNo != 109) {
            TechManager.getInstance().hideKeyboard(getCurrentFocus());
        }

        // Each page number maps to one fragment class and one title. Pages 107 and 108 use
        // separate Store instances, each under its own tag. A fragment is created only on the
        // first visit and is reused after that.
        switch (pageNo) {
            case 101:
                title = AppConfig.getString(R.string.goods_act_store);
                if (null == fragment) {
                    fragment = new StoreSearch();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment, "" + pageNo).commit();
                }
                break;
            case 102:
                title = AppConfig.getString(R.string.goods_act_store);
                if (null == fragment) {
                    fragment = new StoreDetail();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment, "" + pageNo).commit();
                }
                break;
            case 103:
                title = AppConfig.getString(R.string.goods_act_reject_preview);
                if (null == fragment) {
                    fragment = new StorePreview();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment, "" + pageNo).commit();
                }
                break;
            case 104:
                title = AppConfig.getString(R.string.goods_act_reject_product);
                if (null == fragment) {
                    fragment = new StoreProduct();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment, "" + pageNo).commit();
                }
                break;
            case 105:
                title = AppConfig.getString(R.string.goods_act_reject_remark);
                if (null == fragment) {
                    fragment = new Remark();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment, "" + pageNo).commit();
                }
                break;
            case 106:
                title = AppConfig.getString(R.string.goods_act_reject_accessory);
                if (null == fragment) {
                    fragment = new Accessory();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment, "" + pageNo).commit();
                }
                break;
            case 107:
                title = AppConfig.getString(R.string.goods_act_reject_store);
                if (null == fragment) {
                    fragment = new Store();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment, "" + pageNo).commit();
                }
                break;
            case 108:
                title = AppConfig.getString(R.string.goods_act_reject_position);
                if (null == fragment) {
                    fragment = new Store();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment, "" + pageNo).commit();
                }
                break;
            case 109:
                title = AppConfig.getString(R.string.goods_act_logistic);
                if (null == fragment) {
                    fragment = new Logistics();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment, "" + pageNo).commit();
                }
                break;
            case 110:
                title = AppConfig.getString(R.string.goods_act_dealmethod);
                if (null == fragment) {
                    fragment = new DealMethod();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment, "" + pageNo).commit();
                }
                break;
            case 111:
                title = AppConfig.getString(R.string.goods_act_reject_person);
                if (null == fragment) {
                    fragment = new Operator();
                    getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment, "" + pageNo).commit();
                }
                break;
        }

        // Hides everything first, then shows the target in a later transaction. Transactions run
        // in commit order, so only the target stays visible.
        hideAllFragments();

        searchView.getTitleText().setText(title);
        // Only the search-capable pages 104, 107 and 108 show the right-hand title icon. The
        // others also leave search mode, so a search begun on one page does not carry over.
        if (104 == pageNo || 107 == pageNo || 108 == pageNo) {
            AppConfig.getImageLoader().display(searchView.getTitleRight(), "id:2130903177");
            searchView.getTitleRight().setVisibility(View.VISIBLE);
        } else {
            searchView.setSearching(false);
            searchView.getTitleRight().setVisibility(View.GONE);
        }

        // The save button appears only on remark page 105. Its enabled state follows selectedKey.
        if (pageNo == 105) {
            searchView.getTitleLast().setText(AppConfig.getString(R.string.save));
            updateSaveButton();

            searchView.getTitleLast().setVisibility(View.VISIBLE);
        } else {
            searchView.getTitleLast().setVisibility(View.GONE);
        }

        // The fragment is null only for a number outside 101 to 111. In that case every page stays
        // hidden, nothing is posted, and currentPage still holds the unknown number.
        if (null != fragment) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
            showDelayed(currentPage, args);
        }
    }


    /**
     * An empty selectedKey makes the save button unclickable and gray. A non-empty one gives it a
     * pressed background, white text and clickability.
     */
    private void updateSaveButton() {
        if (TextUtils.isEmpty(selectedKey)) {
            searchView.getTitleLast().setClickable(false);
            searchView.getTitleLast().setTextColor(AppConfig.getColor(R.color.font_gray_lighter));
        } else {
            searchView.getTitleLast().setBackgroundResource(R.drawable.pressed_trans2bluelightdark);
            searchView.getTitleLast().setTextColor(AppConfig.getColor(R.color.font_white));
            searchView.getTitleLast().setClickable(true);
        }
    }

    /**
     * Steps back through the page graph. For example, from 106 one press goes to 109, the next to
     * 102, the next to 101, and the last one finishes the activity. Pages 110 and 111 return to
     * the preview page 103.
     */
    public void goBack() {
        if (currentPage > 101 && currentPage <= 103) {
            showFragment(currentPage - 1);
        } else if (105 == currentPage || 106 == currentPage) {
            showFragment(109);
        } else if (104 == currentPage || 109 == currentPage || 107 == currentPage || 108 == currentPage) {
            // A hidden title means search mode is active. Back then only leaves search mode and
            // reposts the current page with no args, staying on that page.
            if (searchView.isTitleHidden()) {
                searchView.setSearching(false);
                showDelayed(currentPage);
            } else {
                showFragment(102);
            }
        } else if (110 == currentPage || 111 == currentPage) {
            showFragment(103);
        } else {
            // Page 101, or any number not handled above, closes the screen with a slide-out
            // animation after dropping the keyboard.
            TechManager.getInstance().hideKeyboard(getCurrentFocus());
            finish();
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }


    /**
     * Scans tags 101 to 100 + pageCount and hides each fragment that exists, using one transaction
     * per fragment. Pages never visited are skipped.
     */
    public void hideAllFragments() {
        Fragment fragment;
        for (int i = 101; i < 101 + pageCount; i++) {
            fragment = getSupportFragmentManager().findFragmentByTag("" + i);
            if (null != fragment) {
                getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            }
        }
    }


    /**
     * Posts the page number and arguments as a GoodsStoreRejectRetryTask on the WorkTask handler,
     * to run 150 ms later.
     */
    public void showDelayed(int page, Object... args) {
        WorkTask.getHandler().postDelayed(new GoodsStoreRejectRetryTask(this, page, args), 150);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }


    /**
     * Searches only while page 101 is current; a key sent from any other page is ignored. If the
     * form can select the key locally, the search page is reposted with the form. Otherwise the
     * loading dialog opens and the order is fetched remotely with the key.
     */
    private void search(String key) {
        if (currentPage == 101) {
            if (orderForm.selectOrder(key)) {
                showDelayed(101, orderForm);
            } else {
                showLoading();
                TradeApiImpl.getInstance().loadRoInfo(key, new GoodsStoreRejectQueryCallback(this, key));
            }
        }
    }


    /**
     * Picks the builder by source mode: 1 builds from cached source orders, and any other value
     * builds a direct reject. The save request is sent only when the map has at least one line.
     */
    private void submitReject() {
        Map<String, Object> ret;

        if (1 == orderForm.getSourceMode()) {
            ret = buildSourceRejectMap();
        } else {
            ret = buildNewRejectMap();
        }

        // Both builders always put a list under "prLineList". With no selected goods, the toast is
        // shown and nothing is sent.
        if (null == ret || ((List) ret.get("prLineList")).isEmpty()) {
            AppConfig.showToast(AppConfig.getString(R.string.error_valid_reject));
            return;
        }

        showLoading();
        TradeApiImpl.getInstance().saveMap(ret, new GoodsStoreRejectSubmitCallback(this));
    }

    //通过订单生成拒收
    private Map<String, Object> buildSourceRejectMap() {
        // Fills an ArrayMap with the header, line, file, deal-method, person, address, logistics
        // and ERP fields of the reject request. The header is copied from the cached source order
        // of the first selected line.
        Map<String, Object> orderMap = new ArrayMap<String, Object>();

        //构建拒收
        int i;
        List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> itemlist = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> attachmentList = new ArrayList<Map<String, Object>>();
        BigDecimal totalMoney = BigDecimal.ZERO;
        BigDecimal totalTaxMoney = BigDecimal.ZERO;

        i = 1;
        // Attachment rows are numbered from 1 in list order. For example, three files get lineNo
        // 1, 2 and 3.
        for (FileInfo entry : orderForm.getAttachments()) {
            Map<String, Object> line = new ArrayMap<String, Object>();
            line.put("lineNo", i++);
            line.put("fileUrl", entry.getUrl());
            line.put("fileSize", entry.getSize());
            line.put("fileName", entry.getObjFile());
            line.put("remark", entry.getFileName());
            fileList.add(line);
        }

        i = 1;
        // Each selected goods line yields exactly one entry in itemlist, whether or not a matching
        // source line is found.
        for (OrderLine entry : orderForm.getSelectedGoods()) {
            // The cache is keyed by form number and holds the source order as a map. Its
            // "roLineList" entry is read as a list of line maps below.
            Map<String, Object> source = (Map<String, Object>) orderForm.getOrderCache().get(entry.getFormNo());
            // The map is empty only on the first pass, so header fields come from the first
            // selected line's source order alone. Lines from other source orders do not change
            // them.
            if (orderMap.isEmpty()) {
                i = 1;
                orderMap.put("prFileList", fileList);
                orderMap.put("vendorAbbr", source.get("vendorAbbr"));
                orderMap.put("vendorCode", source.get("vendorCode"));
                orderMap.put("vendorId", source.get("vendorId"));
                orderMap.put("vendorName", source.get("vendorName"));
                orderMap.put("companyAbbr", source.get("companyAbbr"));
                orderMap.put("companyCode", source.get("companyCode"));
                orderMap.put("companyId", source.get("companyId"));
                orderMap.put("companyName", source.get("companyName"));
                orderMap.put("conditionCode", source.get("conditionCode"));
                orderMap.put("conditionId", source.get("conditionId"));
                orderMap.put("conditionName", source.get("conditionName"));
                orderMap.put("payWayCode", source.get("payWayCode"));
                orderMap.put("payWayId", source.get("payWayId"));
                orderMap.put("payWayName", source.get("payWayName"));
                // Each of these values is turned into a string by concatenation before it passes
                // through emptyIfNull.
                orderMap.put("pCurrencyCode", DateTimeUtils.emptyIfNull("" + source.get("pCurrencyCode")));
                orderMap.put("pCurrencyName", DateTimeUtils.emptyIfNull("" + source.get("pCurrencyName")));
                orderMap.put("currencyCode", DateTimeUtils.emptyIfNull("" + source.get("currencyCode")));
                orderMap.put("currencyId", DateTimeUtils.emptyIfNull("" + source.get("currencyId")));
                orderMap.put("currencyName", DateTimeUtils.emptyIfNull("" + source.get("currencyName")));
                orderMap.put("currencySymbol", DateTimeUtils.emptyIfNull("" + source.get("currencySymbol")));
                orderMap.put("exchangeRate", DateTimeUtils.emptyIfNull("" + source.get("exchangeRate")));
                orderMap.put("isContainTax", DateTimeUtils.emptyIfNull("" + source.get("isContainTax")));
                orderMap.put("localCurrencyCode", DateTimeUtils.emptyIfNull("" + source.get("localCurrencyCode")));
                orderMap.put("localCurrencyId", DateTimeUtils.emptyIfNull("" + source.get("localCurrencyId")));
                orderMap.put("localCurrencyName", DateTimeUtils.emptyIfNull("" + source.get("localCurrencyName")));
                orderMap.put("taxCode", DateTimeUtils.emptyIfNull("" + source.get("taxCode")));
                orderMap.put("taxId", DateTimeUtils.emptyIfNull("" + source.get("taxId")));
                orderMap.put("taxName", DateTimeUtils.emptyIfNull("" + source.get("taxName")));
                orderMap.put("taxRate", DateTimeUtils.emptyIfNull("" + source.get("taxRate")));
                orderMap.put("amountDecimalNum", DateTimeUtils.emptyIfNull("" + source.get("amountDecimalNum")));
                orderMap.put("priceDecimalNum", DateTimeUtils.emptyIfNull("" + source.get("priceDecimalNum")));
                orderMap.put("insideAddressCode", DateTimeUtils.emptyIfNull("" + source.get("insideAddressCode")));
            }

            Map<String, Object> line = new ArrayMap<String, Object>();
            // Looks for the source line whose sourcePoLineId, as a string, equals the goods line
            // id. Only the first match is used, because of the break below.
            List<Map<String, Object>> sourceLine = (List<Map<String, Object>>) source.get("roLineList");
            for (Map<String, Object> item : sourceLine) {
                if (entry.getLineId().equals("" + item.get("sourcePoLineId"))) {
                    // The amount without tax is the unit price times the base quantity, for
                    // example 2.5 * 4 = 10. A price or quantity that cannot be parsed counts as
                    // zero through toDecimalOrZero.
                    BigDecimal money = DateTimeUtils.toDecimalOrZero("" + item.get("price")).multiply(DateTimeUtils.toDecimalOrZero("" + entry.getBaseQty()));
                    // The amount with tax uses the same base quantity with the tax price, for
                    // example 2.9 * 4 = 11.6.
                    BigDecimal taxmoney = DateTimeUtils.toDecimalOrZero("" + item.get("taxPrice")).multiply(DateTimeUtils.toDecimalOrZero("" + entry.getBaseQty()));
                    totalMoney = totalMoney.add(money);
                    totalTaxMoney = totalTaxMoney.add(taxmoney);

                    line.put("fileCount", 0);
                    line.put("invCode", entry.getDetailInfo().getInvCode());
                    line.put("invId", entry.getDetailInfo().getItemId());
                    line.put("invName", entry.getDetailInfo().getStoreName());
                    line.put("locationCode", entry.getDetailInfo().getLocationCode());
                    line.put("locationId", entry.getDetailInfo().getLocationId());
                    line.put("locationName", entry.getDetailInfo().getLocationName());
                    line.put("currencyCode", DateTimeUtils.emptyIfNull("" + item.get("currencyCode")));
                    line.put("currencyId", DateTimeUtils.emptyIfNull("" + item.get("currencyId")));
                    line.put("currencyName", DateTimeUtils.emptyIfNull("" + item.get("currencyName")));
                    line.put("currencySymbol", DateTimeUtils.emptyIfNull("" + item.get("currencySymbol")));
                    line.put("amountDecimalNum", DateTimeUtils.emptyIfNull("" + item.get("amountDecimalNum")));
                    line.put("priceDecimalNum", DateTimeUtils.emptyIfNull("" + item.get("priceDecimalNum")));
                    line.put("taxRate", DateTimeUtils.emptyIfNull("" + item.get("taxRate")));
                    line.put("taxCode", DateTimeUtils.emptyIfNull("" + item.get("taxCode")));
                    line.put("taxId", DateTimeUtils.emptyIfNull("" + item.get("taxId")));
                    line.put("taxName", DateTimeUtils.emptyIfNull("" + item.get("taxName")));
                    line.put("isContainTax", DateTimeUtils.emptyIfNull("" + item.get("isContainTax")));
                    // The running number i goes into lineNo, sourcePoLineNo and sourceRoLineNo. It
                    // advances only on a match, so matched lines are numbered 1, 2, 3 and so on
                    // with no gaps.
                    line.put("lineNo", i);
                    line.put("batchNo", entry.getExtraInfo());
                    line.put("remark", entry.getExtraNote());
                    line.put("taxLineTotal", taxmoney);  //总金额含税
                    line.put("taxPrice", item.get("taxPrice"));
                    line.put("lineAmount", money);//总金额不含税
                    line.put("price", item.get("price"));
                    line.put("prodCode", item.get("prodCode"));
                    line.put("prodDesc", item.get("prodDesc"));
                    line.put("prodId", item.get("prodId"));
                    line.put("prodName", item.get("prodName"));
                    line.put("prodScale", item.get("prodScale"));
                    line.put("status", "1");
                    line.put("sourcePoId", item.get("sourcePoId"));
                    line.put("sourcePoInsideNo", item.get("sourcePoInsideNo"));
                    line.put("sourcePoLineId", item.get("sourcePoLineId"));
                    line.put("sourcePoLineNo", i);
                    line.put("sourcePoNo", item.get("sourcePoNo"));
                    // Receipt-level ids and numbers come from the source order, while the line id
                    // comes from the matched source line.
                    line.put("sourceRoId", source.get("id"));
                    line.put("sourceRoInsideNo", source.get("roInsideNo"));
                    line.put("sourceRoLineId", item.get("id"));
                    line.put("sourceRoLineNo", i);
                    line.put("sourceRoNo", source.get("roFormNo"));
                    i++;

                    line.put("returnReason", entry.getRejectReasonIndex());
                    line.put("otherReturnReason", entry.getRejectNote());
                    line.put("returnQty", entry.getBaseQty());
                    line.put("valuationQty", entry.getTotalValuation());

                    // The return unit is the unit the source line was received in, and the
                    // valuation unit is copied as it stands.
                    line.put("returnUnitCode", item.get("receiveUnitCode"));
                    line.put("returnUnitId", item.get("receiveUnitId"));
                    line.put("returnUnitName", item.get("receiveUnitName"));

                    line.put("valuationUnitCode", item.get("valuationUnitCode"));
                    line.put("valuationUnitId", item.get("valuationUnitId"));
                    line.put("valuationUnitName", item.get("valuationUnitName"));


                    break;
                }
            }

            // Every line gets the same attachmentList object. A line with no matching source line
            // holds only this entry.
            line.put("prLineFileList", attachmentList);
            itemlist.add(line);
        }
        orderMap.put("prLineList", itemlist);

        DealMethodFlags dealMethod = orderForm.getExtraInfo();
        // Each deal-method flag is sent as 1 for true and 0 for false.
        orderMap.put("isDebit", dealMethod.isCutPayment() ? 1 : 0);
        orderMap.put("isExChangeGoods", dealMethod.isAddGoods() ? 1 : 0);
        orderMap.put("isReturnGoods", dealMethod.isRejectGoods() ? 1 : 0);


        // The person fields are taken from the form's settlement EmployeeInfo.
        EmployeeInfo employeeInfo = orderForm.getSettlement();
        orderMap.put("prManName", employeeInfo.getEmployeeName());
        orderMap.put("prManPid", employeeInfo.getEmployeeMemberId());
        orderMap.put("prManCode", employeeInfo.getEmployeeCode());
        orderMap.put("prManId", employeeInfo.getEmployeeId());


        // 物流信息
        AddressInfo addressInfo = orderForm.getAmountInfo();
        // Address fields come from the form's getAmountInfo result.
        orderMap.put("address", addressInfo.getAddress());
        orderMap.put("addressId", addressInfo.getAddressId());
        orderMap.put("cityCode", addressInfo.getCityCode());
        orderMap.put("cityName", addressInfo.getCityName());
        orderMap.put("contactPerson", addressInfo.getContactPerson());
        orderMap.put("countryCode", addressInfo.getCountryCode());
        orderMap.put("countryName", addressInfo.getCountryName());
        orderMap.put("districtCode", addressInfo.getDistrictCode());
        orderMap.put("districtName", addressInfo.getDistrictName());
        orderMap.put("provinceCode", addressInfo.getProvinceCode());
        orderMap.put("provinceName", addressInfo.getProvinceName());
        orderMap.put("mobile", addressInfo.getMobile());


        LogisticsInfo logistics = orderForm.getLogistics();
        // The logistics type is always sent. The carrier, driver and vehicle fields are added only
        // when the type is non-empty and not "3".
        orderMap.put("logisticsType", logistics.getLogisticsType());
        if (!TextUtils.isEmpty(logistics.getLogisticsType()) && !"3".equals(logistics.getLogisticsType())) {
            orderMap.put("logisticsCode", logistics.getLogisticsCode());
            orderMap.put("logisticsMan", logistics.getDriverName());
            orderMap.put("logisticeMobile", logistics.getDriverPhone());
            orderMap.put("logisticsName", logistics.getLogisticsName());
            orderMap.put("logisticsNo", logistics.getVehicleNo());
        }

        orderMap.put("invName", "");
        // Marks the map as built from a source order; the direct builder sends "3" instead.
        orderMap.put("prSource", "2");
        // The form date is sent as the value returned by getNowMillis, and the status is fixed at
        // 2.
        orderMap.put("prFormDateStr", orderForm.getNowMillis());
        orderMap.put("prInsideNo", "");
        orderMap.put("status", 2);
        orderMap.put("remark", orderForm.getRemark());

        ErpInfo headInfo = orderForm.getHeaderInfo();
        // Without header info, both ERP fields are sent as empty strings rather than left out.
        if (null != headInfo) {
            orderMap.put("erpNo", headInfo.getCode());
            orderMap.put("erpExplain", headInfo.getName());
        } else {
            orderMap.put("erpNo", "");
            orderMap.put("erpExplain", "");
        }

        // Writes the whole request as JSON to the log before returning it.
        Logger.log("xxx", JsonUtils.toJson(orderMap));
        return orderMap;
    }

    //直接拒收
    private Map<String, Object> buildNewRejectMap() {
        // Builds the same request shape as the source builder, without a source order. Header data
        // comes from the form's InfoSet and from the company of the current user, and line data
        // comes straight from each selected goods line.
        InfoSet infoSet = orderForm.getInfoSet();
        Map<String, Object> orderMap = new ArrayMap<String, Object>();


        //构建采购退货
        int i = 1;
        List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> itemlist = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> attachmentList = new ArrayList<Map<String, Object>>();
        BigDecimal totalMoney = BigDecimal.ZERO;
        BigDecimal totalTaxMoney = BigDecimal.ZERO;

        VendorInfo vendor = infoSet.getVendor();
        CompanyStore companyStore = new CompanyStore();
        UserManager userManager = new UserManager();
        // Looks up the company by the current user's company id, using new CompanyStore and
        // UserManager instances.
        CompanyInfo company = companyStore.getCompany(userManager.getCurrentUser().getCompanyId());
        ConditionInfo conditions = infoSet.getCondition();
        PayWayInfo payWay = infoSet.getPayWay();
        TaxInfo tax = infoSet.getTax();
        CurrencyInfo currency = infoSet.getCurrency();

        orderMap.put("prFileList", fileList);
        orderMap.put("vendorAbbr", vendor.getAbbreviation());
        orderMap.put("vendorCode", vendor.getCode());
        orderMap.put("vendorId", vendor.getId());
        orderMap.put("vendorName", vendor.getName());
        orderMap.put("companyAbbr", company.getSimpleName());
        orderMap.put("companyCode", company.getCompanyCode());
        orderMap.put("companyId", company.getCompanyId());
        orderMap.put("companyName", company.getName());
        orderMap.put("conditionCode", conditions.getConditionCode());
        orderMap.put("conditionId", conditions.getId());
        orderMap.put("conditionName", conditions.getConditionName());
        orderMap.put("payWayCode", payWay.getPayWayCode());
        orderMap.put("payWayId", payWay.getPayWayId());
        orderMap.put("payWayName", payWay.getPayWayName());
        orderMap.put("taxCode", tax.getTaxCode());
        orderMap.put("taxId", tax.getId());
        orderMap.put("taxName", tax.getTaxName());
        orderMap.put("taxRate", tax.getTaxRateValue());

        // The tax-inclusive flag is sent as 1 or 0, both in the header and on each line.
        orderMap.put("isContainTax", tax.isContainTax() ? 1 : 0);
        orderMap.put("currencyId", currency.getId());
        orderMap.put("currencyName", currency.getCurrencyName());
        orderMap.put("currencySymbol", currency.getCurrencySymbol());
        orderMap.put("amountDecimalNum", currency.getAmountDecimalNum());
        orderMap.put("priceDecimalNum", currency.getPriceDecimalNum());
        // These currency and address fields have no value here and are sent as empty strings.
        orderMap.put("exchangeRate", "");
        orderMap.put("pCurrencyCode", "");
        orderMap.put("pCurrencyName", "");
        orderMap.put("currencyCode", currency.getCurrencyCode());
        orderMap.put("localCurrencyCode", "");
        orderMap.put("localCurrencyId", "");
        orderMap.put("localCurrencyName", "");

        orderMap.put("insideAddressCode", "");


        i = 1;
        for (FileInfo entry : orderForm.getAttachments()) {
            Map<String, Object> line = new ArrayMap<String, Object>();
            line.put("lineNo", i++);
            line.put("fileUrl", entry.getUrl());
            line.put("fileSize", entry.getSize());
            line.put("fileName", entry.getObjFile());
            line.put("remark", entry.getFileName());
            fileList.add(line);
        }
        orderMap.put("prFileList", fileList);

        // product lines are numbered from 1, independent of the file list
        i = 1;
        for (OrderLine entry : orderForm.getSelectedGoods()) {
            Map<String, Object> line = new ArrayMap<String, Object>();

            line.put("prLineFileList", attachmentList);
            // The line amount is the goods line's own price times its base quantity. Text that
            // cannot be parsed counts as zero, for example 3 * 5 = 15.
            BigDecimal money = DateTimeUtils.toDecimalOrZero("" + entry.getPrice()).multiply(DateTimeUtils.toDecimalOrZero("" + entry.getBaseQty()));
            BigDecimal taxmoney = DateTimeUtils.toDecimalOrZero("" + entry.getTaxPrice()).multiply(DateTimeUtils.toDecimalOrZero("" + entry.getBaseQty()));
            totalMoney = totalMoney.add(money);
            totalTaxMoney = totalTaxMoney.add(taxmoney);

            line.put("fileCount", 0);
            line.put("invCode", entry.getDetailInfo().getInvCode());
            line.put("invId", entry.getDetailInfo().getItemId());
            line.put("invName", entry.getDetailInfo().getStoreName());
            line.put("locationCode", entry.getDetailInfo().getLocationCode());
            line.put("locationId", entry.getDetailInfo().getLocationId());
            line.put("locationName", entry.getDetailInfo().getLocationName());
            // Currency and tax on each line repeat the header's InfoSet values, so all lines share
            // them.
            line.put("currencyCode", currency.getCurrencyCode());
            line.put("currencyId", currency.getId());
            line.put("currencyName", currency.getCurrencyName());
            line.put("currencySymbol", currency.getCurrencySymbol());
            line.put("amountDecimalNum", currency.getAmountDecimalNum());
            line.put("priceDecimalNum", currency.getPriceDecimalNum());
            line.put("taxRate", tax.getTaxRateValue());
            line.put("taxCode", tax.getTaxCode());
            line.put("taxId", tax.getId());
            line.put("taxName", tax.getTaxName());
            line.put("isContainTax", tax.isContainTax() ? 1 : 0);
            line.put("lineNo", i);
            line.put("batchNo", entry.getExtraInfo());
            line.put("remark", entry.getExtraNote());
            line.put("taxLineTotal", taxmoney);  //总金额含税
            line.put("taxPrice", entry.getTaxPrice());
            line.put("lineAmount", money);//总金额不含税
            line.put("price", entry.getPrice());
            line.put("prodCode", entry.getProdCode());
            line.put("prodDesc", "");
            // The product id sent is the goods line's line id.
            line.put("prodId", entry.getLineId());
            line.put("prodName", entry.getProdName());
            line.put("prodScale", entry.getProdScale());
            line.put("status", "1");
            // Every source reference is an empty string. Only sourcePoLineNo and sourceRoLineNo
            // still carry the running line number i.
            line.put("sourcePoId", "");
            line.put("sourcePoInsideNo", "");
            line.put("sourcePoLineId", "");
            line.put("sourcePoLineNo", i);
            line.put("sourcePoNo", "");
            line.put("sourceRoId", "");
            line.put("sourceRoInsideNo", "");
            line.put("sourceRoLineId", "");
            line.put("sourceRoLineNo", i);
            line.put("sourceRoNo", "");
            i++;


            line.put("returnReason", entry.getRejectReasonIndex());
            line.put("otherReturnReason", entry.getRejectNote());
            line.put("returnQty", entry.getBaseQty());
            line.put("valuationQty", entry.getTotalValuation());

            // The return unit comes from the default purchase unit code and id together with the
            // line's unit name. The valuation unit comes from the purchase unit.
            line.put("returnUnitCode", entry.getDefaultPurUnitCode());
            line.put("returnUnitId", entry.getDefaultPurUnitId());
            line.put("returnUnitName", entry.getUnitName());

            line.put("valuationUnitCode", entry.getPurchaseUnitCode());
            line.put("valuationUnitId", entry.getPurchaseUnitId());
            line.put("valuationUnitName", entry.getValuationUnitName());


            // Each selected goods line adds one line, numbered 1, 2, 3 and so on in selection
            // order.
            itemlist.add(line);
        }
        orderMap.put("prLineList", itemlist);

        DealMethodFlags dealMethod = orderForm.getExtraInfo();
        orderMap.put("isDebit", dealMethod.isCutPayment() ? 1 : 0);
        orderMap.put("isExChangeGoods", dealMethod.isAddGoods() ? 1 : 0);
        orderMap.put("isReturnGoods", dealMethod.isRejectGoods() ? 1 : 0);


        EmployeeInfo employeeInfo = orderForm.getSettlement();
        orderMap.put("prManName", employeeInfo.getEmployeeName());
        orderMap.put("prManPid", employeeInfo.getEmployeeMemberId());
        orderMap.put("prManCode", employeeInfo.getEmployeeCode());
        orderMap.put("prManId", employeeInfo.getEmployeeId());


        // 物流信息
        AddressInfo addressInfo = orderForm.getAmountInfo();
        orderMap.put("address", addressInfo.getAddress());
        orderMap.put("addressId", addressInfo.getAddressId());
        orderMap.put("cityCode", addressInfo.getCityCode());
        orderMap.put("cityName", addressInfo.getCityName());
        orderMap.put("contactPerson", addressInfo.getContactPerson());
        orderMap.put("countryCode", addressInfo.getCountryCode());
        orderMap.put("countryName", addressInfo.getCountryName());
        orderMap.put("districtCode", addressInfo.getDistrictCode());
        orderMap.put("districtName", addressInfo.getDistrictName());
        orderMap.put("provinceCode", addressInfo.getProvinceCode());
        orderMap.put("provinceName", addressInfo.getProvinceName());
        orderMap.put("mobile", addressInfo.getMobile());


        LogisticsInfo logistics = orderForm.getLogistics();
        orderMap.put("logisticsType", logistics.getLogisticsType());
        if (!TextUtils.isEmpty(logistics.getLogisticsType()) && !"3".equals(logistics.getLogisticsType())) {
            orderMap.put("logisticsCode", logistics.getLogisticsCode());
            orderMap.put("logisticsMan", logistics.getDriverName());
            orderMap.put("logisticeMobile", logistics.getDriverPhone());
            orderMap.put("logisticsName", logistics.getLogisticsName());
            orderMap.put("logisticsNo", logistics.getVehicleNo());
        }

        orderMap.put("invName", "");
        // Marks the map as a direct reject; the source builder sends "2".
        orderMap.put("prSource", "3");
        orderMap.put("prFormDateStr", orderForm.getNowMillis());
        orderMap.put("prInsideNo", "");
        orderMap.put("status", 2);
        orderMap.put("remark", orderForm.getRemark());

        ErpInfo headInfo = orderForm.getHeaderInfo();
        if (null != headInfo) {
            orderMap.put("erpNo", headInfo.getCode());
            orderMap.put("erpExplain", headInfo.getName());
        } else {
            orderMap.put("erpNo", "");
            orderMap.put("erpExplain", "");
        }

        Logger.log("xxx", JsonUtils.toJson(orderMap));
        return orderMap;
    }


    /**
     * Opens the notice dialog with the operation message. Search and submit call it before their
     * remote calls.
     */
    @Override
    public void showLoading() {
        noticeDialog.show(AppConfig.getString(R.string.dialog_notice_operation));
    }


    /**
     * Closes the notice dialog; message -1 also routes here.
     */
    @Override
    public void hideLoading() {
        noticeDialog.dismiss();
    }


    /**
     * Dismisses the dialog and clears the shared form before the superclass teardown, so no form
     * state outlives the activity.
     */
    @Override
    protected void onDestroy() {
        hideLoading();
        orderForm.clearAll();
        super.onDestroy();
    }
}
