/* Stand-in for the EaseMob IM SDK (not served): in-process replacement written from the app's calls. */
package com.easemob;

/** An event for EMEventListener; data is the EMMessage concerned. */
public class EMNotifierEvent {
    public enum Event {
        EventNewMessage, EventOfflineMessage, EventConversationListChanged, EventReadAck,
        EventDeliveryAck, EventLogout, EventMessageChanged, EventNewCMDMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public Event getEvent() {
        return event;
    }
}
