/*
 * Declares what a chat screen asks of its presenter: sending text, expressions and voice
 * recordings, downloading a message's file, an AudioPlayer, the grid views and the selected grid
 * views, a camera file, and refreshing or finishing the screen.
 */
package com.wellenia.tech.interactor.api;

import com.easemob.chat.EMMessage;
import com.wellenia.tech.interactor.presenter.Presenter;
import com.wellenia.tech.interactor.widgets.TechGridView;
import com.wellenia.tech.managers.audio.AudioPlayer;

import java.io.File;
import java.util.List;

public interface ChatPhotoView extends Presenter {
    void sendText(String content);

    void downloadMessageFile(EMMessage emMessage);

    void sendExpression(String imageId);

    void startRecording();

    void stopRecording();

    void cancelRecording();

    AudioPlayer getAudioPlayer();

    List<TechGridView> getGridViews();

    List<TechGridView> getSelectedGridViews();

    File createCameraFile();

    void refreshView();

    void finishActivity();
}
