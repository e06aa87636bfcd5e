/*
 * Checks the common envelope of a server reply. The JSON text is parsed; when success reads "true"
 * the whole map goes to the paired value callback, otherwise the caller's callback gets a
 * TechException. Transport failures are forwarded to the caller's callback unchanged.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.managers.exp.TechException;

import java.util.Map;

/**
 * 服务器返回包含成功的响应
 */
class ResponseCallback implements Callable.ResultCallback<String> {
    /**
     * Receives the success case. It is called even when the caller's callback is null, so each
     * value callback guards its own call.
     */
    private UiCallbacks.ValueCallback2<Map<String,Object>> valueCallback;
    private Callable.ResultCallback callback;
    TradeApiImpl tradeApi;

    ResponseCallback(TradeApiImpl tradeApi, UiCallbacks.ValueCallback2<Map<String,Object>> callback, Callable.ResultCallback fn) {
        this.tradeApi = tradeApi;
        this.valueCallback = callback;
        this.callback = fn;
    }

    @Override
    public void onSuccess(String result) {
        Map map = JsonUtils.parseObject(result);
        String success = DateTimeUtils.emptyIfNull(""+map.get("success"));
        String errorCode=DateTimeUtils.emptyIfNull(""+map.get("errorCode"));
        String errorMsg = DateTimeUtils.emptyIfNull(""+map.get("errorMsg"));
        if(success.equals("true")){
            valueCallback.onValue(map);
        }else{
            if(callback != null){
                if(errorMsg.isEmpty()){
                    errorMsg= AppConfig.getString(R.string.error_fail);
                }
                // Server-side errors always use 0 as the integer code; the server's errorCode
                // travels inside the TechException instead.
                callback.onFailure(new TechException(errorCode, errorMsg), 0);
            }
        }
    }

    @Override
    public void onFailure(Throwable err, int errorCode) {
        if(callback != null){
            callback.onFailure(err, errorCode);
        }
    }
}
