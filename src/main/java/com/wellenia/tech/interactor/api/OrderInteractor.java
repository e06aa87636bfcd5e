/*
 * Issues paged list queries to the server and hands each result back as a MessagePage. Every
 * method gets its request from an ApiConfig method and posts it with the shared HTTP client. The
 * reply goes to a JsonResultCallback, which checks the envelope before a list-specific
 * ValueCallback2 maps the rows. Rejections and transport failures both reach the caller's callback
 * when it is not null. One instance, created with no view, is returned by getInstance.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.presenter.BasePresenter;
import com.wellenia.tech.interactor.contract.BaseView;
import com.wellenia.tech.models.info.MessagePage;

import java.util.Map;

@SuppressWarnings("rawtypes")
public class OrderInteractor extends BasePresenter implements PagedListView {

    /**
     * findPurchaseOrders takes status and query first, then size, then index, which reverses this
     * method's own pageIndex, pageSize order. PoListCallback maps the rows.
     */
    @Override
    public void loadPageFiltered(int pageIndex, int pageSize, String status, String q, final Callable.ResultCallback<MessagePage> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findPurchaseOrders(status, pageSize, pageIndex, q),
                wrapCallback(resultCallback, new PoListCallback(this, resultCallback)));

    }

    /**
     * Same reordering as above, but the request comes from findPoChanges and PocListCallback maps
     * the rows.
     */
    @Override
    public void loadPageByTypeFiltered(int pageIndex, int pageSize, String status, String q, final Callable.ResultCallback<MessagePage> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findPoChanges(status, pageSize, pageIndex, q),
                wrapCallback(resultCallback, new PocListCallback(this, resultCallback)));

    }

    /**
     * The search text is named key here. findReceiveOrders gets it last, after index, and
     * ReceiveOrderCallback maps the rows.
     */
    @Override
    public void loadPageByStatusFiltered(int pageIndex, int pageSize, String status, String key, final Callable.ResultCallback<MessagePage> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findReceiveOrders(status, pageSize, pageIndex, key),
                wrapCallback(resultCallback, new ReceiveOrderCallback(this, resultCallback)));

    }

    /**
     * There is no search text, and status goes last. For example, page 2 of size 20 calls
     * getReceivablePoList(20, 2, status). PurchaseOrderCallback maps the rows.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, String status, final Callable.ResultCallback<MessagePage> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getReceivablePoList(pageSize, pageIndex, status),
                wrapCallback(resultCallback, new PurchaseOrderCallback(this, resultCallback)));

    }

    /**
     * findSalesOrders uses the same status, size, index, key order, and SaleOrderCallback maps the
     * rows.
     */
    @Override
    public void loadPageByOwnerFiltered(int pageIndex, int pageSize, String status, String key, final Callable.ResultCallback<MessagePage> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findSalesOrders(status, pageSize, pageIndex, key),
                wrapCallback(resultCallback, new SaleOrderCallback(this, resultCallback)));

    }

    /**
     * This method and loadPageBySourceFiltered take the same arguments. This one asks
     * getStatus1Or2PoAnswerList, and PoAnswerCallback maps the rows.
     */
    @Override
    public void loadPageByDateFiltered(int pageIndex, int pageSize, String status, String key, final Callable.ResultCallback<MessagePage> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getStatus1Or2PoAnswerList(status, pageSize, pageIndex, key),
                wrapCallback(resultCallback, new PoAnswerCallback(this, resultCallback)));

    }

    /**
     * Requests come from findPoAnswers, and PoListAltCallback maps the rows.
     */
    @Override
    public void loadPageBySourceFiltered(int pageIndex, int pageSize, String status, String key, final Callable.ResultCallback<MessagePage> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findPoAnswers(status, pageSize, pageIndex, key),
                wrapCallback(resultCallback, new PoListAltCallback(this, resultCallback)));


    }

    /**
     * findSocNotices with status, size, index, key, and SoListCallback maps the rows.
     */
    @Override
    public void loadPageRange(int pageIndex, int pageSize, String status, String key, final Callable.ResultCallback<MessagePage> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findSocNotices(status, pageSize, pageIndex, key),
                wrapCallback(resultCallback, new SoListCallback(this, resultCallback)));

    }

    /**
     * findPocNotices supplies the request, and OrderListCallback reads the rows from socList.
     */
    @Override
    public void loadPageSorted(int pageIndex, int pageSize, String status, String key, final Callable.ResultCallback<MessagePage> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findPocNotices(status, pageSize, pageIndex, key),
                wrapCallback(resultCallback, new OrderListCallback(this, resultCallback)));
    }

    /**
     * findDeliveryOrders supplies the request, and DeliveryListCallback reads deliveryDetaiList.
     */
    @Override
    public void loadPageSearch(int pageIndex, int pageSize, String status, String key, final Callable.ResultCallback<MessagePage> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().findDeliveryOrders(status, pageSize, pageIndex, key),
                wrapCallback(resultCallback, new DeliveryListCallback(this, resultCallback)));
    }

    /**
     * getDeliverableSoList takes size, index, status, with no search text. SalesOrderListCallback
     * reads salesOrderList.
     */
    @Override
    public void loadPageByType(int pageIndex, int pageSize, String status, final Callable.ResultCallback<MessagePage> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getDeliverableSoList(pageSize, pageIndex, status),
                wrapCallback(resultCallback, new SalesOrderListCallback(this, resultCallback)));
    }

    /**
     * getPrList is called with true here and with false in loadPageByOwner, and that flag is the
     * only difference between the two requests. Their results go to PrListCallback and
     * PrListTotalCallback.
     */
    @Override
    public void loadPageByStatus(int pageIndex, int pageSize, String status, final Callable.ResultCallback<MessagePage> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getPrList(true, pageSize, pageIndex, status),
                wrapCallback(resultCallback, new PrListCallback(this, resultCallback)));
    }

    @Override
    public void loadPageByOwner(int pageIndex, int pageSize, String status, final Callable.ResultCallback<MessagePage> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getPrList(false, pageSize, pageIndex, status),
                wrapCallback(resultCallback, new PrListTotalCallback(this, resultCallback)));
    }

    /**
     * getSrList takes size, index, status, and SalesReturnCallback maps the rows.
     */
    @Override
    public void loadPageByDate(int pageIndex, int pageSize, String status, final Callable.ResultCallback<MessagePage> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getSrList(pageSize, pageIndex, status),
                wrapCallback(resultCallback, new SalesReturnCallback(this, resultCallback)));
    }

    /**
     * getCprList takes size, index, status, and PrListPagedCallback maps the rows.
     */
    @Override
    public void loadPageBySource(int pageIndex, int pageSize, String status, final Callable.ResultCallback<MessagePage> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getCprList(pageSize, pageIndex, status),
                wrapCallback(resultCallback, new PrListPagedCallback(this, resultCallback)));
    }


    /**
     * Every query goes through this wrapper. The same caller callback receives rejections and
     * transport failures, while only an accepted envelope reaches the listener.
     */
    private Callable.ResultCallback<String> wrapCallback(Callable.ResultCallback<MessagePage> callback,
                                                         UiCallbacks.ValueCallback2<Map<String, Object>> listener) {
        return new JsonResultCallback(this, listener, callback);
    }

    /**
     * Private, so the only instance is the one the holder builds. The base presenter receives a
     * null view.
     */
    private OrderInteractor(BaseView baseView) {
        super(baseView);
    }

    /**
     * Java loads this holder class on the first getInstance call, so the instance is built then,
     * once, under the JVM's class-initialization lock.
     */
    private static class SingletonHolder {
        static OrderInteractor INSTANCE = new OrderInteractor(null);
    }

    /**
     * The shared instance is returned typed as PagedListView, so callers reach only what that
     * interface declares.
     */
    public static PagedListView getInstance() {
        return SingletonHolder.INSTANCE;
    }


}
