/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob.chat;

public class ImageMessageBody extends FileMessageBody {
    final boolean sendOriginal;

    ImageMessageBody(String localUrl, String remoteUrl, boolean sendOriginal) {
        super(localUrl, remoteUrl);
        this.sendOriginal = sendOriginal;
    }
}
