/*
 * Handles the raw JSON text of a form record request itself rather than through ResponseCallback.
 * It parses the text, and only when serviceStatus reads "true" does it turn each recordList entry
 * into an ErpInfo and deliver the list to the caller.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.common.util.JsonUtils;
import com.wellenia.tech.models.info.ErpInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取单据标签记录
 */
class FormRecordCallback implements Callable.ResultCallback<String> {
    private Callable.ResultCallback callback;
    TradeApiImpl tradeApi;

    FormRecordCallback(TradeApiImpl tradeApi, Callable.ResultCallback callback) {
        this.tradeApi = tradeApi;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        Map map = JsonUtils.parseObject(result);
        String status = DateTimeUtils.emptyIfNull(""+map.get("serviceStatus"));
        if (status.equals("true")) {
            List<Map<String,Object>> rawList = (List<Map<String, Object>>) map.get("recordList");
            ArrayList<ErpInfo> records = new ArrayList<ErpInfo>();
            // One integrate flag is read from the top level and applied to every record. A numeric
            // 1 becomes the text "1" and matches, while 1.0 or true does not.
            boolean integrate = "1".equals(""+map.get("isIntegrate"));
            for (Map<String,Object> data : rawList) {
                // A missing formSingle or formSingleExplain is concatenated into the text "null".
                ErpInfo erpInfo = new ErpInfo(""+data.get("formSingle"),""+data.get("formSingleExplain"));
                erpInfo.setIntegrate(integrate);
                records.add(erpInfo);
            }
            if (callback != null) {
                callback.onSuccess(records);
            }
        }
    }

    @Override
    public void onFailure(Throwable err, int errorCode) {
    }

}
