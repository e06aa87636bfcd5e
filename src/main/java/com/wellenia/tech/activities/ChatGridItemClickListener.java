/*
 * Handles taps on a chat grid page. The tapped position is looked up in the grid's data to get an
 * integer item code, which edits the input field on a type-1000 grid or is sent through the
 * presenter as an expression path.
 */
package com.wellenia.tech.activities;

import android.view.View;
import android.widget.AdapterView;

import com.wellenia.tech.interactor.widgets.TechGridView;
import com.wellenia.tech.managers.audio.ChatManager;

class ChatGridItemClickListener implements AdapterView.OnItemClickListener {
    final ChatActivity activity;
    final TechGridView gridView;

    ChatGridItemClickListener(ChatActivity chatActivity, TechGridView gridView) {
        this.activity = chatActivity;
        this.gridView = gridView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The grid's data must hold boxed integers, otherwise this cast throws.
        int intValue = (Integer) this.gridView.getData().get(i);
        if (this.gridView.getType() == 1000) {
            // Code -1 marks the delete cell, which removes the last item from the input field.
            if (intValue == -1) {
                ChatManager.removeLast(this.activity.inputEdit);
            } else {
                ChatManager.insertItem(this.activity.inputEdit, intValue);
            }
        } else if (this.activity.presenter != null) {
            this.activity.presenter.sendExpression(ChatManager.getItemPath(intValue));
        }
    }
}
