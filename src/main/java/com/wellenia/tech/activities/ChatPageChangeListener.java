/*
 * Keeps the dot indicator, and for page type 1000 also the face selector, in step with the
 * selected pager page. The page is stored in the static ChatActivity.currentPage.
 */
package com.wellenia.tech.activities;

import android.support.v4.view.ViewPager;

import java.util.List;

class ChatPageChangeListener implements ViewPager.OnPageChangeListener {
    final ChatActivity activity;
    final List data;
    final int pageType;

    ChatPageChangeListener(ChatActivity chatActivity, List list, int i) {
        this.activity = chatActivity;
        this.data = list;
        this.pageType = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        ChatActivity.currentPage = i;
        // Pages are grouped in threes. With more than one data entry, pages 0-2 show three dots
        // and pages 3 and up show two dots offset by 3, e.g. page 4 selects dot 1.
        if (this.data.size() == 1) {
            this.activity.dotBar.setDotCount(1);
            this.activity.dotBar.setSelected(0);
        } else if (ChatActivity.currentPage > 2) {
            this.activity.dotBar.setDotCount(2);
            this.activity.dotBar.setSelected(ChatActivity.currentPage - 3);
        } else {
            this.activity.dotBar.setDotCount(3);
            this.activity.dotBar.setSelected(ChatActivity.currentPage);
        }
        if (1000 == this.pageType) {
            // Integer division maps each page to its group of three, e.g. page 4 selects group 1.
            this.activity.faceSelector.setSelected(ChatActivity.currentPage / 3);
        }
    }
}
