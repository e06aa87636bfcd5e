/*
 * Drives a press-and-hold voice recording control on the chat activity. A press starts recording
 * and shows the recording overlay. Dragging past AppConfig.dp2px(120.0F) above or below the view's
 * top edge switches the overlay to a release-to-cancel state, and moving back restores it. Lifting
 * the finger cancels or stops the recording depending on that state. The activity's shared
 * pendingFlag carries the cancel state between events, and ACTION_DOWN clears it, so each gesture
 * starts in the stop-on-release state.
 */
package com.wellenia.tech.activities;

import android.view.MotionEvent;
import android.view.View;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.utils.ImageLoader;

class ChatSpeakTouchListener implements View.OnTouchListener {

    ChatActivity chatActivity;

    ChatSpeakTouchListener(ChatActivity activity) {
        chatActivity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ImageLoader.loadImage(chatActivity.speakVoiceButton, "drawable:2130837674");
                chatActivity.speakVoiceButton.setText(chatActivity.getResources().getText(
                        R.string.chat_speak_end));
                chatActivity.speakAnimLayout.setVisibility(View.VISIBLE);
                chatActivity.speakAnim.setVisibility(View.VISIBLE);
                chatActivity.speakAnimVolume.setVisibility(View.VISIBLE);
                chatActivity.speakBack.setVisibility(View.GONE);
                AppConfig.getImageLoader().display(chatActivity.speakAnim, "id:2130903074");
                AppConfig.getImageLoader().display(chatActivity.speakAnimVolume, "id:2130903068");
                chatActivity.speakAnimText.setBackgroundColor(chatActivity.getResources().getColor(
                        R.color.transparent));
                chatActivity.speakAnimText.setText(chatActivity.getResources().getText(
                        R.string.chat_speak_cancel));
                // Cleared here so a new gesture starts in the stop state, whatever the previous
                // gesture ended in.
                chatActivity.pendingFlag = false;
                // The UI still updates when there is no presenter; only the recording calls are
                // skipped.
                if (chatActivity.presenter != null) {
                    chatActivity.presenter.startRecording();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // getY is measured from the touched view's top, so the test below is a band of the
                // same width above and below that edge.
                float h = event.getY();
                if (h < -AppConfig.dp2px(120.0F) || h > AppConfig.dp2px(120.0F)) {
                    // The flag check rebuilds the overlay only on the first move past the
                    // threshold, not on every later move event.
                    if (!chatActivity.pendingFlag) {
                        chatActivity.speakAnim.setVisibility(View.GONE);
                        chatActivity.speakAnimVolume.setVisibility(View.GONE);
                        chatActivity.speakBack.setVisibility(View.VISIBLE);
                        AppConfig.getImageLoader().display(chatActivity.speakBack, "id:2130903073");
                        chatActivity.speakVoiceButton.setText(chatActivity.getResources()
                                .getText(R.string.chat_speak_relase));
                        chatActivity.speakAnimText.setText(chatActivity.getResources().getText(
                                R.string.chat_speak_relase));
                        chatActivity.speakAnimText.setBackgroundColor(chatActivity.getResources().getColor(
                                R.color.red));
                        chatActivity.pendingFlag = true;
                    }
                } else {
                    // Moving back inside the band undoes the cancel state once and clears the
                    // flag, so a release now stops the recording rather than cancelling it.
                    if (chatActivity.pendingFlag) {
                        chatActivity.speakAnim.setVisibility(View.VISIBLE);
                        chatActivity.speakAnimVolume.setVisibility(View.VISIBLE);
                        chatActivity.speakBack.setVisibility(View.GONE);
                        chatActivity.speakVoiceButton.setText(chatActivity.getResources().getText(
                                R.string.chat_speak_end));
                        chatActivity.speakAnimText.setText(chatActivity.getResources().getText(
                                R.string.chat_speak_cancel));
                        chatActivity.speakAnimText.setBackgroundColor(chatActivity.getResources().getColor(
                                R.color.transparent));
                        chatActivity.pendingFlag = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                ImageLoader.loadImage(chatActivity.speakVoiceButton, "drawable:2130837674");
                chatActivity.speakVoiceButton.setText(chatActivity.getResources().getText(
                        R.string.chat_speak_start));
                // The overlay is hidden on release before the presenter call, whichever outcome
                // the flag selects.
                chatActivity.speakAnimLayout.setVisibility(View.GONE);
                if (chatActivity.presenter != null) {
                    // pendingFlag at release picks the outcome: set calls cancelRecording,
                    // clear calls stopRecording.
                    if (chatActivity.pendingFlag) {
                        chatActivity.presenter.cancelRecording();
                    } else {
                        chatActivity.presenter.stopRecording();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only hides the overlay through hideSpeakAnim. No presenter
                // call is made here, and control falls through to the default break.
                chatActivity.hideSpeakAnim();
            default:
                break;
        }

        // Returning true consumes every event, including ACTION_DOWN, so this view keeps receiving
        // the move and up events of the gesture.
        return true;
    }

}
