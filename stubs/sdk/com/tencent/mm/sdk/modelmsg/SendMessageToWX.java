/* Stand-in for the WeChat open SDK (share, not served): the share request with its scenes. */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
    /**
     * Unlike the WeChat SDK's Req, this one has no checkArgs, so nothing checks the message before
     * sendReq.
     */
    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
