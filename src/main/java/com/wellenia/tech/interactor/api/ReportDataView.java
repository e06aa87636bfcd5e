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

/**
 * Presenter contract for report, order-detail and lookup queries. Every load call delivers its
 * result through the given callback, and the map-based calls submit or modify a whole record.
 */
public interface ReportDataView extends Presenter {
    void loadReportsByDate(int i, String str, String str2, Callable.ResultCallback<List<InventoryItem>> resultCallback);

    void loadReportsFiltered(int i, String str, String str2, String str3, Callable.ResultCallback<List<InventoryItem>> resultCallback);

    void loadRangeItems(long j, long j2, Callable.ResultCallback<List<ErpInfo>> resultCallback);

    void loadCategories(Callable.ResultCallback<List<LogisticsInfo>> resultCallback);

    void loadSummary(String str, Callable.ResultCallback<Map<String, Object>> resultCallback);

    void loadListByTwoKeys(String str, String str2, Callable.ResultCallback<List<AddressInfo>> resultCallback);

    /**
     * Takes seven string filters followed by an int. The argument order is positional only, so
     * keep callers aligned with it.
     */
    void loadDetailList(String str, String str2, String str3, String str4, String str5, String str6, String str7, int i, Callable.ResultCallback<List<OrderLine>> resultCallback);

    void loadTaggedList(String str, boolean z, Callable.ResultCallback<List<ConditionInfo>> resultCallback);

    /**
     * The two boolean flags are positional; which filter each one controls is defined by the
     * implementation.
     */
    void loadFilteredList(String str, boolean z, boolean z2, Callable.ResultCallback<List<AddressInfo>> resultCallback);

    /**
     * The submit, update, delete, save and cancel calls each take the full field map and report
     * back a string result.
     */
    void submitMap(Map<String, Object> map, Callable.ResultCallback<String> resultCallback);

    void loadDetail(String str, Callable.ResultCallback<Map<String, Object>> resultCallback);

    void loadListByKey(String str, String str2, Callable.ResultCallback<List<AddressInfo>> resultCallback);

    void loadOptions(String str, boolean z, Callable.ResultCallback<List<TaxInfo>> resultCallback);

    void updateMap(Map<String, Object> map, Callable.ResultCallback<String> resultCallback);

    void loadStatus(String str, Callable.ResultCallback<Map<String, Object>> resultCallback);

    void loadStatusList(String str, boolean z, Callable.ResultCallback<List<PayWayInfo>> resultCallback);

    void deleteMap(Map<String, Object> map, Callable.ResultCallback<String> resultCallback);

    void loadExtra(String str, Callable.ResultCallback<Map<String, Object>> resultCallback);

    void saveMap(Map<String, Object> map, Callable.ResultCallback<String> resultCallback);

    void loadChildren(String str, Callable.ResultCallback<List<CurrencyInfo>> resultCallback);

    void cancelMap(Map<String, Object> map, Callable.ResultCallback<String> resultCallback);

    void loadWarnings(String str, Callable.ResultCallback<List<VendorInfo>> resultCallback);
}
