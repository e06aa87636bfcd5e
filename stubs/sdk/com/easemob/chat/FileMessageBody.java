/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob.chat;

/** A file kept where the app put it (localUrl) and known to the service by remoteUrl. */
public class FileMessageBody extends MessageBody {
    String localUrl;
    String remoteUrl;
    public boolean downloaded;

    FileMessageBody(String localUrl, String remoteUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + localUrl + "," + remoteUrl;
    }
}
