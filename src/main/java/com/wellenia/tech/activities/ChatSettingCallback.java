/*
 * On any model change, whatever its event id or code, it sets audio to the opposite of the
 * captured flag and applies that same value as speaker mode.
 */
package com.wellenia.tech.activities;

import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.managers.TechManager;

class ChatSettingCallback implements UiCallbacks.ModelCallback {

    private final ChatActivity activity;
    private final boolean enabled;

    ChatSettingCallback(ChatActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onModelChanged(int eventId, int code, Object... args) {
        TechManager.getInstance().setAudioEnabled(!enabled);
        activity.applySpeakerMode(!enabled);
    }
}
