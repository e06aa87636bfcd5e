package com.wellenia.tech.activities;

class ChatDelayedRunnable implements Runnable {
    final ChatActivity activity;

    ChatDelayedRunnable(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public void run() {
        // Switches the chat to page set 1002 and then asks the presenter to finish.
        activity.showGridMenu(1002);
        activity.presenter.finishActivity();
    }
}
