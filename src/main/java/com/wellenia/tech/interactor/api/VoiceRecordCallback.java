/*
 * Recorder listener for chat voice input. It maps each progress level to one of five voice icons
 * for the chat view, hides the speaking animation on error -20, and sends a finished recording
 * through ChatImpl when it lasts at least 1 and its file exists.
 */
package com.wellenia.tech.interactor.api;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.contract.ChatView;
import com.wellenia.tech.managers.audio.Recorder.RecorderListener;

import java.io.File;

class VoiceRecordCallback implements RecorderListener {
    final ChatImpl chat;
    final ChatView listener;
    
    VoiceRecordCallback(final ChatImpl chat, final ChatView listener) {
        this.chat = chat;
        this.listener = listener;
    }
    
    @Override
    public void onProgress(final long n) {
        int resId = 0;
        // Bands: up to 20 gives icon 1, 21 to 30 icon 2, 31 to 60 icon 3, 61 to 80 icon 4 and
        // above 80 icon 5, so a level of 45 shows chat_voice3.
        if (n <= 20L) {
            resId = R.mipmap.chat_voice1;
        }
        else if (n > 20L && n <= 30L) {
            resId = R.mipmap.chat_voice2;
        }
        if (n > 30L && n <= 60L) {
            resId = R.mipmap.chat_voice3;
        }
        if (n > 60L && n <= 80L) {
            resId = R.mipmap.chat_voice4;
        }
        if (n > 80L) {
            resId = R.mipmap.chat_voice5;
        }
        if (this.listener != null) {
            this.listener.showVoiceLevel(resId);
        }
    }
    
    @Override
    public void onError(final int n, final String s) {
        Logger.log(ChatImpl.TAG, "code=" + n + ",error=" + s);
        // Errors other than -20 are only logged.
        if (-20 == n && this.listener != null) {
            this.listener.hideSpeakAnim();
        }
    }
    
    @Override
    public void onFinished(final String s, final long n) {
        Logger.log(ChatImpl.TAG, "path=" + s + ",sed=" + n);
        // A recording under 1, or one whose file is missing, is not sent and the too-short toast
        // is shown instead; the length is cast to int for sendVoice.
        if (n >= 1L && new File(s).exists()) {
            this.chat.sendVoice(s, (int)n);
            return;
        }
        AppConfig.showToast(AppConfig.getString(R.string.error_recorder_shottime));
    }
}
