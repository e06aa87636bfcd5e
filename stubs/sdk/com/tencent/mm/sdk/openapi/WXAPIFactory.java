/* Stand-in for the WeChat open SDK (share, not served): makes the plain in-process IWXAPI. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) { return createWXAPI(context, appId, false); }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private SendMessageToWX.Req last;
            public boolean registerApp(String id) { return true; }
            public int getWXAppSupportAPI() { return 0x21020001; } // timeline sharing supported
            // Takes any request; the WeChat SDK's sendReq returns false when the request's
            // checkArgs fails.
            public boolean sendReq(SendMessageToWX.Req req) { last = req; return true; }
            public SendMessageToWX.Req lastRequest() { return last; }
        };
    }
}
