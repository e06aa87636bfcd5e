/* Stand-in for the WeChat open SDK (share, not served): the API handle the app registers and sends share requests through. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean registerApp(String appId);
    int getWXAppSupportAPI();
    /** Keeps the request (see lastRequest) and answers true, as if WeChat had taken it. */
    boolean sendReq(SendMessageToWX.Req req);
    /** For tests: the last request handed to sendReq, or null. */
    SendMessageToWX.Req lastRequest();
}
