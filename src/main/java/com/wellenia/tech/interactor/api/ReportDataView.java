/*
 * Presenter contract for the data behind order, receive, delivery and return forms. It covers
 * lookup lists such as inventories, vendors, currencies, taxes, conditions, pay ways, addresses
 * and logistics, record details loaded by a code, and saves or deletes that send a field map.
 * Lists arrive typed through the callback, while record details arrive as untyped string-to-object
 * maps.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.presenter.Presenter;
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

public interface ReportDataView extends Presenter {
    /**
     * Paged by currentPage and narrowed by a keyword within one company.
     */
    void loadInventories(int currentPage, String companyId, String keyword, Callable.ResultCallback<List<InventoryItem>> resultCallback);

    /**
     * Same paging as loadInventories, scoped further to one inventory by invId.
     */
    void loadInventoryLocations(int currentPage, String companyId, String invId, String keyword, Callable.ResultCallback<List<InventoryItem>> resultCallback);

    /**
     * Takes the company id and a numeric form type code, both as longs.
     */
    void loadSingleForm(long companyId, long formTypeCode, Callable.ResultCallback<List<ErpInfo>> resultCallback);

    void loadLogistics(Callable.ResultCallback<List<LogisticsInfo>> resultCallback);

    /**
     * Each load...Info call takes a code and returns the record as an untyped map, not a model.
     */
    void loadReceiveInfo(String code, Callable.ResultCallback<Map<String, Object>> resultCallback);

    /**
     * Addresses per customer here, per vendor in loadTakeListByVendor.
     */
    void loadDeliverListByCustomer(String companyId, String customerId, Callable.ResultCallback<List<AddressInfo>> resultCallback);

    /**
     * Takes the five ids and the product key in this order, then the page number, and yields a
     * list of OrderLine.
     */
    void loadPriceListProducts(String companyId, String vendorId, String currencyId, String taxId, String conditionId, String payWayId, String prodKey, int currentPage, Callable.ResultCallback<List<OrderLine>> resultCallback);

    /**
     * The forSales flag appears alike on the condition, address, tax and pay way loaders.
     */
    void loadConditions(String companyId, boolean forSales, Callable.ResultCallback<List<ConditionInfo>> resultCallback);

    /**
     * Addresses take a second flag, own, beside forSales.
     */
    void loadAddresses(String companyId, boolean forSales, boolean own, Callable.ResultCallback<List<AddressInfo>> resultCallback);

    /**
     * The calls that take a map each take the full field map and report back a string result.
     */
    void saveReceiveOrder(Map<String, Object> map, Callable.ResultCallback<String> resultCallback);

    void loadDeliveryInfo(String code, Callable.ResultCallback<Map<String, Object>> resultCallback);

    void loadTakeListByVendor(String companyId, String vendorId, Callable.ResultCallback<List<AddressInfo>> resultCallback);

    void loadTaxes(String companyId, boolean forSales, Callable.ResultCallback<List<TaxInfo>> resultCallback);

    void saveDeliveryOrder(Map<String, Object> map, Callable.ResultCallback<String> resultCallback);

    void loadRoInfo(String code, Callable.ResultCallback<Map<String, Object>> resultCallback);

    void loadPayWays(String companyId, boolean forSales, Callable.ResultCallback<List<PayWayInfo>> resultCallback);

    void deleteMap(Map<String, Object> map, Callable.ResultCallback<String> resultCallback);

    void loadDoInfo(String code, Callable.ResultCallback<Map<String, Object>> resultCallback);

    void saveMap(Map<String, Object> map, Callable.ResultCallback<String> resultCallback);

    /**
     * Currencies and vendors need only the company id.
     */
    void loadCurrencies(String companyId, Callable.ResultCallback<List<CurrencyInfo>> resultCallback);

    void saveSalesReturn(Map<String, Object> map, Callable.ResultCallback<String> resultCallback);

    void loadVendors(String companyId, Callable.ResultCallback<List<VendorInfo>> resultCallback);
}
