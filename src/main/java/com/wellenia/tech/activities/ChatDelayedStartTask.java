package com.wellenia.tech.activities;

import com.wellenia.tech.interactor.api.ChatPhotoView;

class ChatDelayedStartTask implements Runnable {

    ChatActivity chatActivity;

    ChatDelayedStartTask(ChatActivity activity) {
        chatActivity = activity;
    }

    @Override
    public void run() {
        // chatView must be a ChatPhotoView, or the cast throws.
        chatActivity.showGridMenu(1000);
        ((ChatPhotoView) chatActivity.presenter).finishActivity();
    }

}
