/* Stand-in for the WeChat open SDK (share, not served): the shared message and its media object type. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject { }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() { }
    public WXMediaMessage(IMediaObject mediaObject) { this.mediaObject = mediaObject; }
}
