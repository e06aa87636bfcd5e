/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob.chat;

/** Read by the managers: requireAck (read acks are recorded) and acceptInvitationAlways. */
public class EMChatOptions {
    /**
     * Only requireAck and acceptInvitationAlways are read; the other settings are stored and have
     * no effect, unlike in the SDK.
     */
    boolean requireDeliveryAck, requireAck = true, requireServerAck = true, acceptInvitationAlways;
    int numberOfMessagesLoaded = 20, offlineInterval;

    public void setRequireDeliveryAck(boolean on) {
        requireDeliveryAck = on;
    }

    public void setRequireAck(boolean on) {
        requireAck = on;
    }

    public void setRequireServerAck(boolean on) {
        requireServerAck = on;
    }

    public void setAcceptInvitationAlways(boolean on) {
        acceptInvitationAlways = on;
    }

    public void setNumberOfMessagesLoaded(int count) {
        numberOfMessagesLoaded = count;
    }

    public void setOfflineInterval(int millis) {
        offlineInterval = millis;
    }
}
