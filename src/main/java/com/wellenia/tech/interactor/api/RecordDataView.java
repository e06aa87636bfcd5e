/*
 * Declares purchase-order, answer and change actions, along with workbench counts, a token fetch,
 * a name check and clearing of records. Every action reports through a ResultCallback, while
 * clearRecords and getTypes take none.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.interactor.presenter.Presenter;

import java.util.Map;

/**
 * Presenter contract for order, answer and change actions keyed by a company id. Each action sends
 * the document's id with it and reports a string result.
 */
public interface RecordDataView extends Presenter {
    /**
     * The lock version comes first, before the company id and the order id.
     */
    void submitPurchaseOrder(int lockVersion, long companyId, String poId, Callable.ResultCallback<String> resultCallback);

    void cancelPoChange(long companyId, String pocId, Callable.ResultCallback<String> resultCallback);

    void fetchToken(Callable.ResultCallback<String> resultCallback);

    void checkName(String str, Callable.ResultCallback<String> resultCallback);

    /**
     * The two vendor answer calls take the company id as a String plus a vendor id; the other
     * actions take it as a long.
     */
    void vendorReceivePoAnswer(String companyId, String vendorId, String poAnswerId, Callable.ResultCallback<String> resultCallback);

    void submitPoChange(long companyId, String pocId, Callable.ResultCallback<String> resultCallback);

    void vendorRefuseReceivePoAnswer(String companyId, String vendorId, String poAnswerId, Callable.ResultCallback<String> resultCallback);

    void quickSubmitAnswerPo(long companyId, String poAnswerId, Callable.ResultCallback<String> resultCallback);

    /**
     * The buy and sell workbench counts both come back as a raw string-to-object map.
     */
    void loadBuyWorkbenchCounts(Callable.ResultCallback<Map<String, Object>> resultCallback);

    void acceptPocNotice(long companyId, String pocId, Callable.ResultCallback<String> resultCallback);

    void loadSellWorkbenchCounts(Callable.ResultCallback<Map<String, Object>> resultCallback);

    void refusePocNotice(long companyId, String pocId, Callable.ResultCallback<String> resultCallback);

    /**
     * Only clearRecords and getTypes work without a callback; getTypes returns its array directly.
     */
    void clearRecords();

    String[] getTypes();
}
