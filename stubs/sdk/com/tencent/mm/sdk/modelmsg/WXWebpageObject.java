/* Stand-in for the WeChat open SDK (share, not served): webpage payload. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
