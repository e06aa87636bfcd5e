/*
 * Message-only dialog with no buttons, built lazily on the first show and reused afterwards.
 * NoticeCancelListener and NoticeKeyListener close it using this object's cancelable and
 * backKeyEnabled flags.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wellenia.tech.R;

public class NoticeDialog {

  private AlertDialog dialog;
  private AlertDialog.Builder builder;
  boolean backKeyEnabled = true;
  boolean cancelable = false;

  private View contentView;
  private TextView messageView;

  public NoticeDialog(Context context) {
    builder = new AlertDialog.Builder(context, R.style.Dialog_Dark);
    builder.setCancelable(cancelable);
    builder.setOnCancelListener(new NoticeCancelListener(this));
    builder.setOnKeyListener(new NoticeKeyListener(this));

    contentView = LayoutInflater.from(context)
        .inflate(R.layout.dialog_notice, null);
    messageView = (TextView) contentView.findViewById(R.id.notice_txt);
  }

  public void show(String message) {
    if (dialog == null) {
      dialog = builder.setView(contentView).create();
    }
    // The dialog is shown before its text is set.
    dialog.show();

    // Null or empty text leaves the previous message in place, so show() with no argument
    // redisplays the last message.
    if (!TextUtils.isEmpty(message)) {
      messageView.setText(message);
    }
  }

  public void show() {
    this.show("");
  }

  public void dismiss() {
    if (isShowing()) {
      dialog.dismiss();
    }
  }

  public boolean isShowing() {
    return null != dialog ? dialog.isShowing() : false;
  }
}
