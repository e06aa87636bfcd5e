/*
 * Serves trade document requests through one shared instance. Each method builds a request with
 * ApiConfig, posts it with the app's HTTP client and supplies the handler that turns the reply
 * into the caller's result. All but loadSingleForm wrap their handler in a ResponseCallback, so
 * value callbacks see only replies whose success is "true". Results reach the caller only through
 * its ResultCallback.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.presenter.BasePresenter;
import com.wellenia.tech.models.info.AddressInfo;
import com.wellenia.tech.models.info.ConditionInfo;
import com.wellenia.tech.models.info.CurrencyInfo;
import com.wellenia.tech.models.info.ErpInfo;
import com.wellenia.tech.models.info.InventoryItem;
import com.wellenia.tech.models.info.LogisticsInfo;
import com.wellenia.tech.models.info.PayWayInfo;
import com.wellenia.tech.models.info.TaxInfo;
import com.wellenia.tech.models.info.VendorInfo;
import com.wellenia.tech.models.order.OrderLine;

import java.util.List;
import java.util.Map;

/**
 * 交易单据接口
 */
public class TradeApiImpl extends BasePresenter implements ReportDataView {
    /**
     * Holder idiom: the JVM creates INSTANCE when SingletonHolder is first touched, which is the
     * first getInstance call, and class initialization makes that creation happen once.
     */
    static class SingletonHolder {
        static TradeApiImpl INSTANCE = new TradeApiImpl();
    }

    /**
     * Callers get the shared instance typed as ReportDataView, so only the interface methods are
     * visible to them.
     */
    public static ReportDataView getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private TradeApiImpl() {
        super(null);
    }

    /**
     * Pairs the caller's callback, which receives server errors and transport failures, with a
     * value callback that receives the parsed map when success is "true".
     */
    private Callable.ResultCallback<String> wrapCallback(Callable.ResultCallback<?> callback, UiCallbacks.ValueCallback2<Map<String,Object>> callback2){
        return new ResponseCallback(this, callback2, callback);
    }

    /**
     * Looks up delivery info by code; a successful reply goes to a MapForwardCallback.
     */
    @Override
    public void loadDeliveryInfo(String code, Callable.ResultCallback<Map<String,Object>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getDeliveryInfoByNo(code),
                wrapCallback(callback, new MapForwardCallback(this, callback)));
    }

    /**
     * Saves a delivery order from the caller's map; on success the reply is handed to an
     * IdCallback.
     */
    @Override
    public void saveDeliveryOrder(Map<String,Object> map, Callable.ResultCallback<String> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().saveDeliveryOrder(map),
                wrapCallback(callback, new IdCallback(this, callback)));
    }

    /**
     * Loads conditions for a company, with forSales passed through to the request.
     */
    @Override
    public void loadConditions(String companyId, boolean forSales, Callable.ResultCallback<List<ConditionInfo>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findConditions(companyId, forSales),
                wrapCallback(callback, new ConditionListCallback(this, callback)));
    }

    @Override
    public void loadLogistics(Callable.ResultCallback<List<LogisticsInfo>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findLogistics(),
                wrapCallback(callback, new LogisticsListCallback(this, callback)));
    }

    /**
     * Both forSales and own are passed to findAddresses; the list comes from the addressList key
     * of the reply.
     */
    @Override
    public void loadAddresses(String companyId, boolean forSales, boolean own, Callable.ResultCallback<List<AddressInfo>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findAddresses(companyId, forSales, own),
                wrapCallback(callback, new AddressListCallback(this, callback)));
    }

    /**
     * Delivery addresses for one customer, read from cusDeliverList and returned as AddressInfo,
     * the same as loadAddresses.
     */
    @Override
    public void loadDeliverListByCustomer(String companyId, String customerId, Callable.ResultCallback<List<AddressInfo>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getDeliverListByCustomer(companyId, customerId),
                wrapCallback(callback, new CusDeliveryListCallback(this, callback)));
    }

    /**
     * The vendor counterpart of loadDeliverListByCustomer, reading vendorTakeList.
     */
    @Override
    public void loadTakeListByVendor(String companyId, String vendorId, Callable.ResultCallback<List<AddressInfo>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getTakeListByVendor(companyId, vendorId),
                wrapCallback(callback, new VendorTakeListCallback(this, callback)));
    }

    /**
     * Posts FormRecordCallback directly, without ResponseCallback, so the success check here uses
     * serviceStatus instead of success.
     */
    @Override
    public void loadSingleForm(long companyId, long formTypeCode, Callable.ResultCallback<List<ErpInfo>> callback) {
        // The current user's member id is sent with the company and form type, so a user must be
        // signed in before this call.
        long memberId = new UserManager().getCurrentUser().getMemberId();
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getSingleForm(companyId, memberId, formTypeCode), new FormRecordCallback(this, callback));
    }

    /**
     * Returns only the nested roInfo map of the reply, or null if it is absent.
     */
    @Override
    public void loadRoInfo(String code, Callable.ResultCallback<Map<String, Object>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getRoInfoByCondition(code),
                wrapCallback(callback, new RoInfoCallback(this, callback)));
    }

    /**
     * Marks the caller's map with prType 2 before submitting, so the map passed in is changed.
     */
    @Override
    public void deleteMap(Map<String, Object> map, Callable.ResultCallback<String> callback) {
        map.put("prType", "2");
        submitOrderRequest(map, callback);
    }

    /**
     * Same request as deleteMap but with prType 1, which overwrites any prType the map already
     * held.
     */
    @Override
    public void saveMap(Map<String, Object> map, Callable.ResultCallback<String> callback) {
        map.put("prType", "1");
        submitOrderRequest(map, callback);
    }

    /**
     * Both saveMap and deleteMap end here: the map goes to savePurchaseReturn, and success is
     * reported as an empty string.
     */
    private void submitOrderRequest(Map<String, Object> map, Callable.ResultCallback<String> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().savePurchaseReturn(map),
                wrapCallback(callback, new EmptyStringCallback(this, callback)));
    }

    @Override
    public void loadDoInfo(String code, Callable.ResultCallback<Map<String, Object>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getDoInfoByCondition(code),
                wrapCallback(callback, new DeliveryOrderCallback(this, callback)));
    }

    /**
     * Success is reported as an empty string, and any data in the reply is dropped.
     */
    @Override
    public void saveSalesReturn(Map<String, Object> map, Callable.ResultCallback<String> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().saveSalesReturn(map),
                wrapCallback(callback, new VoidResultCallback(this, callback)));
    }

    @Override
    public void loadCurrencies(String companyId, Callable.ResultCallback<List<CurrencyInfo>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findCurrencies(companyId),
                wrapCallback(callback, new CurrencyListCallback(this, callback)));
    }

    @Override
    public void loadTaxes(String companyId, boolean forSales, Callable.ResultCallback<List<TaxInfo>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findTaxes(companyId, forSales),
                wrapCallback(callback, new TaxListCallback(this, callback)));
    }

    /**
     * Takes the same companyId and forSales parameters as loadTaxes.
     */
    @Override
    public void loadPayWays(String companyId, boolean forSales, Callable.ResultCallback<List<PayWayInfo>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findPayWays(companyId, forSales),
                wrapCallback(callback, new PayWayListCallback(this, callback)));
    }

    @Override
    public void loadVendors(String companyId, Callable.ResultCallback<List<VendorInfo>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findVendors(companyId),
                wrapCallback(callback, new VendorListCallback(this, callback)));
    }

    /**
     * Every filter id and the keyword go to findInventoriesPriceList in this order, together with
     * currentPage. Each product entry becomes an OrderLine.
     */
    @Override
    public void loadPriceListProducts(String companyId, String vendorId, String currencyId, String taxId, String conditionId,
                               String payWayId, String prodKey, int currentPage, Callable.ResultCallback<List<OrderLine>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findInventoriesPriceList(companyId,
                vendorId, currencyId, taxId, conditionId, payWayId, prodKey,currentPage),
                wrapCallback(callback, new ProductListCallback(this, callback)));
    }

    /**
     * Saves a receive order and reports the receiveId from the reply as a string.
     */
    @Override
    public void saveReceiveOrder(Map<String, Object> map, Callable.ResultCallback<String> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().saveReceiveOrder(map),
                wrapCallback(callback, new ReceiveIdCallback(this, callback)));
    }

    /**
     * Here currentPage comes first, unlike loadPriceListProducts. Every kept item carries the
     * reply's totalCount as its quantity.
     */
    @Override
    public void loadInventories(int currentPage, String companyId, String keyword, Callable.ResultCallback<List<InventoryItem>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findInventories(currentPage, companyId, keyword),
                wrapCallback(callback, new InventoryListCallback(this, callback)));
    }

    @Override
    public void loadInventoryLocations(int currentPage, String companyId, String invId, String keyword, Callable.ResultCallback<List<InventoryItem>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findInventoryLocations(currentPage, companyId, invId, keyword),
                wrapCallback(callback, new InvLocationListCallback(this, callback)));
    }

    /**
     * The caller receives the whole successful reply map, success flag included.
     */
    @Override
    public void loadReceiveInfo(String code, Callable.ResultCallback<Map<String, Object>> callback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getReceiveInfoByNo(code),
                wrapCallback(callback, new PassThroughCallback(this, callback)));
    }
}
