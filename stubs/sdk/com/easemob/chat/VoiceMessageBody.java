/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob.chat;

public class VoiceMessageBody extends FileMessageBody {
    private final int length;

    VoiceMessageBody(String localUrl, String remoteUrl, int length) {
        super(localUrl, remoteUrl);
        this.length = length;
    }

    /** Length in seconds. */
    public int getLength() {
        return length;
    }
}
