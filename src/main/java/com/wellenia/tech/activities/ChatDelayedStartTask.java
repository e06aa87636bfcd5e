/*
 * When run, shows the chat activity's grid menu with the value 1000 and then asks its presenter to
 * finish the activity.
 */
package com.wellenia.tech.activities;

class ChatDelayedStartTask implements Runnable {

    ChatActivity chatActivity;

    ChatDelayedStartTask(ChatActivity activity) {
        chatActivity = activity;
    }

    @Override
    public void run() {
        chatActivity.showGridMenu(1000);
        chatActivity.presenter.finishActivity();
    }

}
