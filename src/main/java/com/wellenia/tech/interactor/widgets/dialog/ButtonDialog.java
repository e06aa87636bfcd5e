/*
 * Confirmation dialog built on an AlertDialog with an inflated layout that holds a title, a
 * message, and cancel and OK buttons. The AlertDialog is created lazily on the first showWithType
 * and reused after that. Every show overload goes through showWithType, which fills the views and
 * stores the callback. The package listeners share this object's backKeyEnabled, cancelable and
 * callback fields: button clicks and the back key report through callback and then dismiss, while
 * cancel events dismiss only when cancelable is set.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;

public class ButtonDialog {

  private AlertDialog dialog;
  private AlertDialog.Builder builder;
  boolean backKeyEnabled = true;
  /**
   * Starts false and is passed to the builder, so the AlertDialog cannot be cancelled until
   * setCancelable(true) is called.
   */
  boolean cancelable = false;

  private View contentView;
  private TextView titleView;
  private TextView messageView;
  private TextView okButton;
  private TextView cancelButton;

  /**
   * A single listener instance serves both buttons and tells them apart by view id.
   */
  private View.OnClickListener clickListener = new ButtonClickListener(this);

  /**
   * Replaced by each showWithType that runs while the dialog is hidden. It may be null, in which
   * case results are dropped.
   */
  UiCallbacks.PermissionResultCallback callback;

  private int animationStyle = 0;

  public ButtonDialog(Context context) {
    // The builder holds the listeners and settings that create() copies into the AlertDialog on
    // the first show.
    builder = new AlertDialog.Builder(context, R.style.Dialog_Dark);
    builder.setCancelable(cancelable);
    builder.setOnCancelListener(new ButtonCancelListener(this));
    builder.setOnKeyListener(new ButtonKeyListener(this));

    // Inflated with a null parent because the view is handed to the dialog later through setView.
    contentView = LayoutInflater.from(context).inflate(R.layout.dialog_button,
        null);

    titleView = (TextView) contentView.findViewById(R.id.button_title);
    messageView = (TextView) contentView.findViewById(R.id.button_txt);
    okButton = (TextView) contentView.findViewById(R.id.button_ok);
    cancelButton = (TextView) contentView.findViewById(R.id.button_cancel);

    okButton.setOnClickListener(clickListener);
    cancelButton.setOnClickListener(clickListener);
  }

  public void setBackKeyEnabled(boolean enabled) {
    this.backKeyEnabled = enabled;
  }

  public void setCancelable(boolean arg) {
    this.cancelable = arg;
    // The builder setting only reaches a dialog that has not been created yet. After the first
    // show, only the cancelable field read by the cancel listener changes.
    builder.setCancelable(arg);
  }

  /**
   * 展示一个不带标题，带文本信息和存在“取消，确定”两个按钮的对话框。
   *
   * @param message  文本信息
   * @param callback 用户选择的回调
   */
  public void show(String message, UiCallbacks.PermissionResultCallback callback) {
    // An empty title hides the title view, and state 0 shows both buttons.
    showWithType("", message, 0, callback);
  }

  /**
   * 展示一个带标题，文本信息和存在“取消，确定”两个按钮的对话框。
   *
   * @param title    标题
   * @param message  文本信息
   * @param callback 用户选择的回调
   */
  public void show(String title, String message, UiCallbacks.PermissionResultCallback callback) {
    showWithType(title, message, 0, callback);
  }

  /**
   * 展示一个带标题，文本信息和存在只有一个“确认”按钮的对话框。
   *
   * @param title    标题
   * @param message  文本信息
   * @param callback 用户选择的回调
   */
  public void showOkOnly(String title, String message, UiCallbacks.PermissionResultCallback callback) {
    // State 1 shows only the OK button.
    showWithType(title, message, 1, callback);
  }

  public void setButtonTexts(String cancelTxt, String okTxt) {
    // Null or empty text keeps the button's current label.
    if (!TextUtils.isEmpty(cancelTxt)) {
      cancelButton.setText(cancelTxt);
    }

    if (!TextUtils.isEmpty(okTxt)) {
      okButton.setText(okTxt);
    }
  }

  public void setButtonColors(int cancelColor, int okColor) {
    cancelButton.setTextColor(cancelColor);
    okButton.setTextColor(okColor);
  }

  /**
   * Fills and displays the dialog. Any state other than 1 or 2 shows both buttons.
   */
  public void showWithType(String title, String message, int state, UiCallbacks.PermissionResultCallback callback) {
    // Created once and reused, so later builder changes do not reach it.
    if (dialog == null) {
      dialog = builder.setView(contentView).create();
    }

    if (animationStyle > 0) {
      Window window = dialog.getWindow();
      window.setWindowAnimations(animationStyle);
    }


    // When the dialog is already showing, the whole call does nothing: title, buttons, message and
    // callback all keep their values.
    if (!dialog.isShowing()) {
      if (TextUtils.isEmpty(title)) {
        // An empty title hides the title view; a later show with a title makes it visible again.
        titleView.setVisibility(View.GONE);
      } else {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
      }
      // 是否仅展示OK按钮
      if (state == 1) {
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
      } else if (state == 2) // 仅展示取消按钮
      {
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
      } else {
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
      }

      // Stored before show, so a click that arrives right after display reaches this call's
      // callback.
      this.callback = callback;
      try {
        // A failing show is logged by its message and not rethrown, and the message is still set
        // below.
        if (!dialog.isShowing())
          dialog.show();
      } catch (Exception e) {
        Logger.log("dialog", e.getMessage());
      }
      // The message is written after show; null or empty clears any earlier text.
      if (!TextUtils.isEmpty(message)) {
        messageView.setText(message);
      } else {
        messageView.setText("");
      }
    }
  }

  public void dismiss() {
    // Does nothing if the dialog was never created or is already hidden.
    if (isShowing()) {
      dialog.dismiss();
    }
  }

  public boolean isShowing() {
    // False before the first show, when no dialog exists yet.
    return null != dialog ? dialog.isShowing() : false;
  }
}
