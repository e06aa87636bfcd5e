/*
 * Runnable that asks TechManager's shared input method manager to show the soft keyboard for one
 * view; showKeyboardDelayed posts it.
 */
package com.wellenia.tech.managers;

import android.view.View;

class ShowKeyboardTask implements Runnable {
    final TechManager owner;
    final View view;

    ShowKeyboardTask(TechManager owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        owner.getInputMethodManager().showSoftInput(view, 0);
    }
}
