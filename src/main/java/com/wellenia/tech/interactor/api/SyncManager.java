/*
 * Singleton that pulls lists of bills for each mission type from the server and stores them as
 * local missions. fetchToken checks the network, then flushPending refreshes the type-one setting
 * when it is stale, and ConnectCallback starts processNextMission, a numbered chain in which each
 * step posts one list request. Each step's retry callback calls processNextMission again to run
 * the following step. List responses pass through wrapCallback to a per-type callback, then to
 * submitMission and SyncTask, which save the rows. retryCount, missionQueue and errorCode are the
 * chain's shared state, and pendingCallback holds the caller to notify at the end.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable.ResultCallback;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.NetworkUtils;
import com.lorrovik.uis.exp.HttpException;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.SettingStore;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.interactor.presenter.BasePresenter;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.models.info.MissionTypeCache;
import com.wellenia.tech.utils.MissionType;

import java.util.Map;

public class SyncManager extends BasePresenter implements RecordDataView {
    /**
     * Failure code recorded by a chain step's retry callback; HttpException.ErrorConnect ends the
     * chain early, and the field is reset to 0 whenever the chain stops.
     */
    int errorCode;
    final int notFoundCode;
    /**
     * The fetchToken caller waiting for the chain's outcome, set by ConnectCallback and cleared by
     * NotifyResultRunnable after one report.
     */
    ResultCallback<String> pendingCallback;
    /**
     * Current step of the mission chain, incremented once per processNextMission call and 0 while
     * no chain runs.
     */
    int retryCount;
    /**
     * Types cached from the type-zero setting and loaded lazily by getTypes; an empty array means
     * they are not loaded yet.
     */
    private String[] pendingIds;
    /**
     * Type-one setting for the running chain, loaded on its first step and set back to null when
     * the chain ends, so each chain reads it again.
     */
    private MissionTypeCache missionQueue;
    /**
     * Highest step number, 11; a step counter above it ends the chain.
     */
    private final int maxThreads;
    /**
     * The value 5000, passed as the third argument of every list request along with page 1.
     */
    private final int timeoutMillis;
    private final int startPage;
    /**
     * The one worker that stores list responses; every submitMission call reuses it.
     */
    private WorkTask syncTask;
    /**
     * The value 2, passed as the fourth argument of every list request.
     */
    private final int maxRetries;

    /**
     * Used by the per-type list callbacks to hand a response to submitMission.
     */
    static void accessSubmitMission(final SyncManager syncManager, final MissionType missionType, final Map map, final ResultCallback resultCallback) {
        syncManager.submitMission(missionType, map, resultCallback);
    }

    /**
     * Private, so the only instance is the one InstanceHolder builds; retryCount 0 and
     * missionQueue null mean it starts with no chain running.
     */
    private SyncManager() {
        super(null);
        this.maxThreads = 11;
        this.retryCount = 0;
        this.missionQueue = null;
        this.errorCode = 0;
        this.pendingCallback = null;
        this.notFoundCode = 404;
        this.pendingIds = new String[0];
        this.maxRetries = 2;
        this.timeoutMillis = 5000;
        this.startPage = 1;
        this.syncTask = new SyncTask(this);
    }

    /**
     * Returns the single instance through the RecordDataView interface; InstanceHolder's static
     * initializer creates it on first access.
     */
    public static RecordDataView getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void clearRecords() {
        // Resets the chain state and cached type ids and clears the user cache; pendingCallback is
        // left as it is.
        this.errorCode = (this.retryCount = 0);
        this.missionQueue = null;
        this.pendingIds = new String[0];
        UserManager.clearCache();
    }

    @Override
    public String[] getTypes() {
        // Reads the type-zero setting only while the cache is empty, so if the setting itself
        // yields an empty array it is read again on every call.
        if (this.pendingIds.length <= 0) {
            this.pendingIds = new SettingStore().getTypeZeroConfig().getTypes();
        }
        return this.pendingIds;
    }

    // Advances one step per call and fetches the next enabled mission type; notifies the pending callback when done.
    final void processNextMission() {
        // When TechManager is not idle the chain is dropped without notifying pendingCallback, and
        // the reset means the next fetch starts again at step 1.
        if (!TechManager.isIdle()) {
            this.retryCount = 0;
            this.missionQueue = null;
            this.errorCode = 0;
            return;
        }
        // Steps map to mission types: 1 BuyOrder, 2 BuyAnswer, 3 BuyChange, 5 ClientOrder, 6
        // ClientAnswer, 7 ClientChange, 8 ClientChangeSell, 11 ClientReject, while 4, 9 and 10
        // only move on.
        ++this.retryCount;
        // Loaded once per chain so that every step checks the same set of types.
        if (this.missionQueue == null) {
            this.missionQueue = new SettingStore().getTypeOneConfig();
        }
        // Ends the chain on a connect error, after step 11, or when the type-one setting is unset
        // or lists no types; for example, the twelfth call lands here. The outcome goes to the
        // handler rather than being reported inline.
        if (this.errorCode == HttpException.ErrorConnect || this.retryCount > this.maxThreads || this.missionQueue.isUnset() || this.missionQueue.getTypes().length == 0) {
            this.retryCount = 0;
            this.missionQueue = null;
            this.errorCode = 0;
            WorkTask.getHandler().post(new NotifyResultRunnable(this));
            return;
        }
        // A step whose type is absent calls the next step directly, so types that are missing run
        // as nested calls on this thread, at most 11 deep.
        switch (this.retryCount) {
            case 1: {
                if (this.missionQueue.containsType(MissionType.BuyOrder)) {
                    // Every step requests page 1 with the shared id list, and its retry callback
                    // advances the chain whether the request succeeds or fails.
                    this.uploadBuyOrders(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, new BuyOrderRetryCallback(this));
                    break;
                }
                this.processNextMission();
                break;
            }
            case 2: {
                if (this.missionQueue.containsType(MissionType.BuyAnswer)) {
                    this.uploadBuyAnswers(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, new RetryOnErrorCallback(this));
                    break;
                }
                this.processNextMission();
                break;
            }
            case 3: {
                if (this.missionQueue.containsType(MissionType.BuyChange)) {
                    this.uploadBuyChanges(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, new FailureRetryCallback(this));
                    break;
                }
                this.processNextMission();
                break;
            }
            case 4:
            case 9:
            case 10: {
                this.processNextMission();
                break;
            }
            case 5: {
                if (this.missionQueue.containsType(MissionType.ClientOrder)) {
                    this.uploadClientOrders(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, new ReloadOnErrorCallback(this));
                    break;
                }
                this.processNextMission();
                break;
            }
            case 6: {
                if (this.missionQueue.containsType(MissionType.ClientAnswer)) {
                    this.uploadClientAnswers(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, new RefreshOnErrorCallback(this));
                    break;
                }
                this.processNextMission();
                break;
            }
            case 7: {
                if (this.missionQueue.containsType(MissionType.ClientChange)) {
                    this.uploadClientChanges(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, new ResumeOnErrorCallback(this));
                    break;
                }
                this.processNextMission();
                break;
            }
            case 8: {
                if (this.missionQueue.containsType(MissionType.ClientChangeSell)) {
                    this.uploadClientChangeSells(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, new ClientChangeSellRetryCallback(this));
                    break;
                }
                this.processNextMission();
                break;
            }
            case 11: {
                if (this.missionQueue.containsType(MissionType.ClientReject)) {
                    this.uploadClientRejects(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, new ClientRejectRetryCallback(this));
                    break;
                }
                this.processNextMission();
                break;
            }
        }
    }

    @Override
    public void fetchToken(final ResultCallback<String> resultCallback) {
        // Without network the caller gets a TechException failure with code -1, posted to the
        // handler so that it arrives later rather than inside this call.
        if (!NetworkUtils.getInstance().isNetworkConnected()) {
            WorkTask.getHandler().post(new UnconnectedErrorRunnable(this, resultCallback));
            return;
        }
        // ConnectCallback starts the mission chain once the flush succeeds and passes any flush
        // failure straight to the caller.
        this.flushPending(new ConnectCallback(this, resultCallback));
    }

    @Override
    public void checkName(final String s, final ResultCallback<String> resultCallback) {
        // Sends nothing, and never calls the callback, while TechManager is not idle.
        if (!TechManager.isIdle()) {
            return;
        }
        // Runs a single list request chosen by the same step numbers as processNextMission, so "5"
        // fetches ClientOrder bills; any other number sends nothing and the callback is never
        // called.
        switch (DateTimeUtils.toIntOrZero(s)) {
            case 1: {
                this.uploadBuyOrders(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, resultCallback);
                break;
            }
            case 2: {
                this.uploadBuyAnswers(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, resultCallback);
                break;
            }
            case 3: {
                this.uploadBuyChanges(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, resultCallback);
                break;
            }
            case 5: {
                this.uploadClientOrders(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, resultCallback);
                break;
            }
            case 6: {
                this.uploadClientAnswers(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, resultCallback);
                break;
            }
            case 7: {
                this.uploadClientChanges(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, resultCallback);
                break;
            }
            case 8: {
                this.uploadClientChangeSells(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, resultCallback);
                break;
            }
            case 11: {
                this.uploadClientRejects(this.getTypes(), 1, this.timeoutMillis, this.maxRetries, resultCallback);
                break;
            }
        }
    }

    public void flushPending(final ResultCallback<String> resultCallback) {
        // When the type-one setting is not stale the request is skipped and an empty success is
        // posted instead; a null callback receives nothing.
        if (!new SettingStore().getTypeOneConfig().isStale()) {
            if (resultCallback != null) {
                WorkTask.getHandler().post(new EmptyResultRunnable(this, resultCallback));
            }
            return;
        }
        // Otherwise the backlog is fetched, and ResultListCallback saves the returned types before
        // reporting success to the same callback.
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getBacklogAuth(), this.wrapCallback(resultCallback, new ResultListCallback(this, resultCallback)));
    }

    void submitMission(final MissionType missionType, final Map<String, Object> map, final ResultCallback<String> resultCallback) {
        // The values go to SyncTask in the order type, map, callback, which is how doInBackground
        // reads them.
        this.syncTask.submit(missionType, map, resultCallback);
    }

    /**
     * All eight upload methods share this shape: ApiConfig builds the request from the ids, page
     * and the two limits, and wrapCallback routes the response to that type's callback, which
     * passes it to submitMission.
     */
    public void uploadBuyOrders(final String[] array, final int n, final int n2, final int n3, final ResultCallback<String> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getPoListByStatus1(array, n, n2, n3), this.wrapCallback(resultCallback, new BuyOrderCallback(this, resultCallback)));
    }

    public void uploadBuyAnswers(final String[] array, final int n, final int n2, final int n3, final ResultCallback<String> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getPoListByStatus3(array, n, n2, n3), this.wrapCallback(resultCallback, new BuyAnswerCallback(this, resultCallback)));
    }

    public void uploadBuyChanges(final String[] array, final int n, final int n2, final int n3, final ResultCallback<String> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getPoChangeListByStatus1(array, n, n2, n3), this.wrapCallback(resultCallback, new BuyChangeCallback(this, resultCallback)));
    }

    public void uploadClientOrders(final String[] array, final int n, final int n2, final int n3, final ResultCallback<String> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getPoAnswerListByStatus1Or2(array, n, n2, n3), this.wrapCallback(resultCallback, new ClientOrderCallback(this, resultCallback)));
    }

    public void uploadClientAnswers(final String[] array, final int n, final int n2, final int n3, final ResultCallback<String> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getPoAnswerListByStatus4(array, n, n2, n3), this.wrapCallback(resultCallback, new ClientAnswerCallback(this, resultCallback)));
    }

    public void uploadClientChanges(final String[] array, final int n, final int n2, final int n3, final ResultCallback<String> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getPocNoticeListByStatus1(array, n, n2, n3), this.wrapCallback(resultCallback, new ClientChangeHandler(this, resultCallback)));
    }

    public void uploadClientChangeSells(final String[] array, final int n, final int n2, final int n3, final ResultCallback<String> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getPocNoticeListByStatus2(array, n, n2, n3), this.wrapCallback(resultCallback, new ClientChangeSellHandler(this, resultCallback)));
    }

    public void uploadClientRejects(final String[] array, final int n, final int n2, final int n3, final ResultCallback<String> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getCustomerPrListByStatus2(array, n, n2, n3), this.wrapCallback(resultCallback, new ClientRejectHandler(this, resultCallback)));
    }

    @Override
    public void loadBuyWorkbenchCounts(final ResultCallback<Map<String, Object>> resultCallback) {
        // The count requests take no ids or page, and their responses go to callbacks that are
        // typed to a result map.
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getPoWorkbenchBillCount(), this.wrapCallback(resultCallback, new ResultMapCallback(this, resultCallback)));
    }

    @Override
    public void loadSellWorkbenchCounts(final ResultCallback<Map<String, Object>> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().getSoWorkbenchBillCount(), this.wrapCallback(resultCallback, new ResultMapForwarder(this, resultCallback)));
    }

    private ResultCallback wrapCallback(final ResultCallback resultCallback, final UiCallbacks.ValueCallback2 valueCallback2) {
        // Every request in this class is wrapped here, so all responses reach their value callback
        // through one SuccessFlagResponseCallback type.
        return new SuccessFlagResponseCallback(this, valueCallback2, resultCallback);
    }

    @Override
    public void submitPurchaseOrder(final int lockVersion, final long companyId, final String poId, final ResultCallback<String> resultCallback) {
        // The poId goes both to the request and to the record callback.
        AppConfig.getHttpClient().post(ApiConfig.getInstance().submitPurchaseOrder(lockVersion, companyId, poId), this.wrapCallback(resultCallback, new BuyOrderRecordCallback(this, poId, resultCallback)));
    }

    @Override
    public void cancelPoChange(final long companyId, final String pocId, final ResultCallback<String> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().cancelPoChange(companyId, pocId), this.wrapCallback(resultCallback, new BuyAnswerRecordCallback(this, pocId, resultCallback)));
    }

    @Override
    public void submitPoChange(final long companyId, final String pocId, final ResultCallback<String> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().submitPoChange(companyId, pocId), this.wrapCallback(resultCallback, new BuyChangeRecordCallback(this, pocId, resultCallback)));
    }

    @Override
    public void vendorReceivePoAnswer(final String companyId, final String vendorId, final String poAnswerId, final ResultCallback<String> resultCallback) {
        // Here the company and vendor ids are strings, whereas the other action methods take a
        // long companyId.
        AppConfig.getHttpClient().post(ApiConfig.getInstance().vendorReceivePoAnswer(companyId, vendorId, poAnswerId), this.wrapCallback(resultCallback, new ClientOrderRecordCallback(this, poAnswerId, resultCallback)));
    }

    @Override
    public void vendorRefuseReceivePoAnswer(final String companyId, final String vendorId, final String poAnswerId, final ResultCallback<String> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().vendorRefuseReceivePoAnswer(companyId, vendorId, poAnswerId), this.wrapCallback(resultCallback, new ClientOrderCacheCallback(this, poAnswerId, resultCallback)));
    }

    @Override
    public void quickSubmitAnswerPo(final long companyId, final String poAnswerId, final ResultCallback<String> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().quickSubmitAnswerPo(companyId, poAnswerId), this.wrapCallback(resultCallback, new ClientOrderSaveCallback(this, poAnswerId, resultCallback)));
    }

    @Override
    public void acceptPocNotice(final long companyId, final String pocId, final ResultCallback<String> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().acceptPocNotice(companyId, pocId), this.wrapCallback(resultCallback, new ClientChangeSaveCallback(this, pocId, resultCallback)));
    }

    @Override
    public void refusePocNotice(final long companyId, final String pocId, final ResultCallback<String> resultCallback) {
        AppConfig.getHttpClient().post(ApiConfig.getInstance().refusePocNotice(companyId, pocId), this.wrapCallback(resultCallback, new ClientChangeRecordCallback(this, pocId, resultCallback)));
    }

    /**
     * Holder idiom: the static initializer builds the instance the first time getInstance touches
     * this class, and the JVM runs that initializer once.
     */
    static class InstanceHolder {
        private static SyncManager instance;

        static {
            InstanceHolder.instance = new SyncManager();
        }
    }
}
