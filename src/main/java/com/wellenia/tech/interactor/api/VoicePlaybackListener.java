/*
 * When an AudioPlayer finishes, clears the is_voice_play attribute on the owner's playing message
 * and refreshes the messages. playingMessage itself is left set.
 */
package com.wellenia.tech.interactor.api;

import com.wellenia.tech.managers.audio.AudioPlayer;
import com.wellenia.tech.managers.audio.PlayerListener;

class VoicePlaybackListener implements PlayerListener {
    ChatImpl owner;
    VoicePlaybackListener(ChatImpl owner){
        this.owner = owner;
    }

    @Override
    public void onCompleted(AudioPlayer player) {
        if(owner.playingMessage != null){
            owner.playingMessage.setAttribute("is_voice_play", false);
            owner.refreshMessages();
        }
    }
}
