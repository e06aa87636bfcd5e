/* Stand-in for the WeChat open SDK (share, not served): text payload. */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
