package com.wellenia.tech.activities;

import com.wellenia.tech.interactor.api.ChatPhotoView;

class ChatDelayedRunnable implements Runnable {
    final ChatActivity activity;

    ChatDelayedRunnable(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public void run() {
        // Switches the chat to page set 1002 and then asks the presenter to finish, so it fails
        // with a ClassCastException unless the presenter implements ChatPhotoView.
        activity.showGridMenu(1002);
        ((ChatPhotoView) activity.presenter).finishActivity();
    }
}
