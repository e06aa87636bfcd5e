/*
 * Hides the soft keyboard for the currently focused view whenever the SearchFriends list is
 * touched.
 */
package com.wellenia.tech.fragments.search;

import android.view.MotionEvent;
import android.view.View;

import com.wellenia.tech.managers.TechManager;

class SearchFriendsTouchListener implements View.OnTouchListener {
    final SearchFriends friends;

    SearchFriendsTouchListener(SearchFriends friends) {
        this.friends = friends;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 当 点击 非控件区域 隐藏虚拟键盘
        TechManager.getInstance().hideKeyboard(friends.getActivity().getCurrentFocus());
        // Returning false leaves the touch unconsumed, so the list still gets it for scrolling and
        // taps.
        return false;
    }
}
