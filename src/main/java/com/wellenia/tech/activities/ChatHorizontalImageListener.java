/*
 * Maps an index chosen in the horizontal image strip to the pager, jumping without animation to
 * that index's first page, e.g. index 2 opens page 6.
 */
package com.wellenia.tech.activities;

import com.wellenia.tech.interactor.widgets.TechHorizontalImage;

class ChatHorizontalImageListener implements TechHorizontalImage.OnIndexSelectedListener {
    final ChatActivity activity;

    ChatHorizontalImageListener(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public void onSelect(int i) {
        this.activity.selectContainer.setCurrentItem(i * 3, false);
    }
}
