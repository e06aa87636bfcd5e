/*
 * Collects request parameters in a map and can add shared device and version fields or the current
 * user's credentials. It then turns them into a URL string, or into an HttpRequest for baseUrl
 * whose body is JSON, a url-encoded form, or one form field "param" holding the JSON. Each
 * terminal method stores its output in finalQuery, logs the parameters with credentials masked and
 * clears params. A builder therefore holds one request's parameters at a time and must be refilled
 * before building again.
 */
package com.wellenia.tech.api;

import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lorrovik.uis.common.util.JsonUtils;
import com.lorrovik.uis.common.util.Logger;
import com.lorrovik.uis.net.HttpRequest;
import com.lorrovik.uis.net.KeyValue;
import com.lorrovik.uis.net.request.FormRequestBody;
import com.lorrovik.uis.net.request.JsonRequestBody;
import com.wellenia.tech.interactor.account.UserManager;
import com.wellenia.tech.models.info.LoginAccount;

import java.util.Map;

public class ParamBuilder {

    public Map<String,Object> params = new ArrayMap<>();
    private String baseUrl = "";
    private String finalQuery = "";

    protected static int sourceSystem = 1;
    protected static int interfaceVersion = 1;
    protected static int dataSource = 3;
    /**
     * Computed once when the class loads, so every builder sends the same model code.
     */
    private static int mobileModel = detectMobileModel();

    public ParamBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Null values are dropped, so a key is either absent or holds a non-null value.
     */
    public ParamBuilder put(String key, Object value) {
        if(value != null)
            this.params.put(key, value);

        return this;
    }

    /**
     * Reads the current user from UserManager; a null token or secret number is left out by put.
     */
    public ParamBuilder withToken() {
        LoginAccount user = new UserManager().getCurrentUser();

        put("token", user.getToken())
                .put("secretNumber", user.getSecretNumber());

        return this;
    }

    public ParamBuilder withCommon() {
        return withCommonPage("");
    }

    /**
     * Adds the shared fields flat at the top level, whereas withCommonParam nests them under
     * "commonParam". A null or empty sourcePage is left out.
     */
    public ParamBuilder withCommonPage(String sourcePage) {
        put("sourceSystem", sourceSystem)
                .put("interfaceVersion", interfaceVersion)
                .put("dataSource", dataSource)
                .put("mobileSysVersion", Build.VERSION.SDK_INT)
                .put("mobileModel", mobileModel);

        if(!TextUtils.isEmpty(sourcePage))
            put("sourcePage", sourcePage);

        return this;
    }

    public ParamBuilder withCommonParam() {
        return  withCommonParam("");
    }

    public ParamBuilder withCommonParam(String sourcePage) {

        // Built directly rather than through put, so all five base fields are always present.
        Map<String,Object> commonParam = new ArrayMap<>();

        commonParam.put("sourceSystem", sourceSystem);
        commonParam.put("dataSource", dataSource);

        if(!TextUtils.isEmpty(sourcePage))
            commonParam.put("sourcePage", sourcePage);

        commonParam.put("mobileModel", mobileModel);
        commonParam.put("mobileSysVersion", Build.VERSION.SDK_INT);
        commonParam.put("interfaceVersion", interfaceVersion);

        return put("commonParam", commonParam);
    }

    /**
     * The JSON is appended straight after baseUrl with no separator; e.g. base "list?q=" with
     * params a=1 yields list?q={"a":1}.
     */
    public String buildQuery() {
        finalQuery = baseUrl + JsonUtils.toJson(params);
        Logger.log("NetParams", baseUrl + paramsForLog());
        params.clear();
        return finalQuery;
    }

    public HttpRequest toJsonRequest() {
        HttpRequest request = new HttpRequest(baseUrl);

        finalQuery = JsonUtils.toJson(params);
        Logger.log("NetParams", paramsForLog());

        JsonRequestBody body = new JsonRequestBody(finalQuery);
        body.setJsonContentType();

        request.setBody(body);
        params.clear();

        return request;
    }

    public HttpRequest toFormRequest() {
        HttpRequest request = new HttpRequest(baseUrl);
        FormRequestBody body = new FormRequestBody();

        // encodeParams also fills the body bytes, so the body is complete before setBody.
        finalQuery = body.encodeParams(params);
        // Captured before clear() because paramsForLog reads params; logging it afterwards would
        // otherwise show an empty map.
        String logged = paramsForLog();

        request.setBody(body);
        params.clear();

        Logger.log("NetParams", logged);

        return request;
    }

    /**
     * Sends the whole map as one form field: the JSON becomes the percent-encoded value of
     * "param", e.g. {"a":1} becomes param=%7B%22a%22%3A1%7D.
     */
    public HttpRequest toParamRequest() {
        HttpRequest request = new HttpRequest(baseUrl);
        FormRequestBody body = new FormRequestBody();

        String json = JsonUtils.toJson(params);
        Logger.log("NetParams", paramsForLog());

        finalQuery = body.addParam(new KeyValue("param", json))
                .buildFormString();

        request.setBody(body);
        params.clear();

        return request;
    }

    // Parameters as JSON for logging, with the credentials masked
    private String paramsForLog() {
        // Works on a copy so the masking never reaches the map being sent; only keys already
        // present are masked, so no placeholder keys are added.
        Map<String,Object> copy = new ArrayMap<>();
        copy.putAll(params);
        if(copy.containsKey("token"))
            copy.put("token", "***");
        if(copy.containsKey("secretNumber"))
            copy.put("secretNumber", "***");
        return JsonUtils.toJson(copy);
    }

    /**
     * Lower-cases the manufacturer and returns the code of the first listed name it contains,
     * checked in this order, or 0 when none match; e.g. "HUAWEI" gives 3.
     */
    public static int detectMobileModel() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();

        if(manufacturer.contains("samsung"))
            return 1;

        if(manufacturer.contains("xiaomi"))
            return 2;

        if(manufacturer.contains("huawei"))
            return 3;

        if(manufacturer.contains("vivo"))
            return 4;

        if(manufacturer.contains("lenovo"))
            return 5;

        if(manufacturer.contains("oppo"))
            return 6;

        if(manufacturer.contains("colpad"))
            return 7;

        if(manufacturer.contains("meizu"))
            return 8;

        if(manufacturer.contains("zte"))
            return 9;

        if(manufacturer.contains("htc"))
            return 10;

        if(manufacturer.contains("sony"))
            return 11;

        if(manufacturer.contains("letv"))
            return 12;

        if(manufacturer.contains("gionee"))
            return 13;

        if(manufacturer.contains("honor"))
            return 14;

        if(manufacturer.contains("philips"))
            return 15;

        if(manufacturer.contains("qiku"))
            return 16;

        if(manufacturer.contains("zuk"))
            return 17;

        if(manufacturer.contains("haier"))
            return 18;

        if(manufacturer.contains("hasee"))
            return 19;

        if(manufacturer.contains("lg"))
            return 20;

        if(manufacturer.contains("360"))
            return 21;

        if(manufacturer.contains("meitu"))
            return 22;

        return 0;
    }
}
