/*
 * Dialog that lists SettingItem options from a MulAdapter and reports the tapped option through a
 * model callback. Callers fill the list returned by getItems before calling show. show creates the
 * AlertDialog once, binds the adapter and a fresh click listener, and displays only when the list
 * is non-empty. Its listeners read backKeyEnabled, cancelable and callback from this object.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;

import java.util.List;

public class ChoiceDialog {

  private AlertDialog dialog;
  private AlertDialog.Builder builder;
  boolean backKeyEnabled = true;
  boolean cancelable = false;

  private View contentView;
  private ListView listView;

  private MulAdapter adapter;

  UiCallbacks.ModelCallback callback;

  private int animationStyle = 0;

  public ChoiceDialog(Context context) {
    this(context, true);
  }

  /**
   * isDark chooses between the dark and the plain dialog style.
   */
  public ChoiceDialog(Context context, boolean isDark) {
    builder = new AlertDialog.Builder(context, isDark ? R.style.Dialog_Dark
        : R.style.Dialog);

    adapter = new MulAdapter(context);

    // Builder settings reach the dialog only when it is created on the first show.
    builder.setCancelable(cancelable);
    builder.setOnCancelListener(new ChoiceCancelListener(this));
    builder.setOnKeyListener(new ChoiceKeyListener(this));

    contentView = LayoutInflater.from(context).inflate(R.layout.dialog_choice,
        null);
    listView = (ListView) contentView.findViewById(R.id.choice_list);
  }

  public void setCancelable(boolean arg) {
    this.cancelable = arg;
    builder.setCancelable(arg);
  }

  /**
   * show and the click listener read options from this list, and the listener looks items up by
   * row position.
   */
  public List<SettingItem> getItems() {
    return adapter.getItems();
  }

  /**
   * 设置选项菜单列表，并绑定其点击事件。
   *
   * @param callback 选项点击回调，至多返回2个结果，一个是选项位置，一个是选项模式。
   */
  public void show(UiCallbacks.ModelCallback callback) {
    if (dialog == null) {
      dialog = builder.setView(contentView).create();
    }

    if (animationStyle > 0) {
      Window window = dialog.getWindow();
      window.setWindowAnimations(animationStyle);
      // Resets the window's x and y offsets to 0 relative to its gravity.
      WindowManager.LayoutParams layout = window.getAttributes();
      layout.x = 0;
      layout.y = 0;
      window.setAttributes(layout);
    }

    // With no items, nothing is shown and the previous callback stays, although the AlertDialog
    // has already been created.
    if (null != adapter && adapter.getItems().size() != 0) {
      this.callback = callback;

      listView.setAdapter(adapter);
      // A new listener is attached on every show; it reads the callback field at click time.
      listView.setOnItemClickListener(new ChoiceItemClickListener(this));

      dialog.show();

    }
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
