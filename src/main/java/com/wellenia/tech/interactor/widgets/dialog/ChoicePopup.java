/*
 * Drop-down option menu shown in a PopupWindow below an anchor view, listing SettingItem entries
 * from a MulAdapter. Callers fill getItems and may set a callback, a width and a background
 * resource. show rebinds the adapter and a click listener each time, then places the popup using
 * dp offsets converted to pixels. PopupItemClickListener reads the adapter and callback fields
 * from this object and dismisses the popup after a tap.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.adapters.comm.MulAdapter;
import com.wellenia.tech.interactor.adapters.comm.SettingItem;

import java.util.List;

public class ChoicePopup {

  private ListView listView;

  MulAdapter adapter;

  UiCallbacks.ModelCallback callback;

  private PopupWindow popupWindow = null;

  private int animationStyle = 0;

  public ChoicePopup(Context context) {
    this(context, R.layout.dialog_popup_choice);
  }

  @SuppressLint("InflateParams")
  public ChoicePopup(Context context, int layoutResId) {
    // Null parent, since the view becomes the popup's root content.
    View view = LayoutInflater.from(context).inflate(layoutResId, null);

    listView = (ListView) view.findViewById(R.id.popup_list);

    // Both sizes wrap content, and the final true makes the popup focusable.
    popupWindow = new PopupWindow(view,
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

    popupWindow.setOutsideTouchable(true);

    Drawable dw;
    // The theme-taking getDrawable overload exists from API 21, so older versions use the
    // one-argument form.
    if (Build.VERSION.SDK_INT >= 21) {
      dw = context.getResources().getDrawable(R.color.transparent,
          context.getTheme());
    } else {
      dw = context.getResources().getDrawable(R.color.transparent);
    }

    popupWindow.setBackgroundDrawable(dw);

    adapter = new MulAdapter(context);
  }

  /**
   * The resource id is handed to the adapter unchanged.
   */
  public void select(int resId) {
    adapter.setBackgroundRes(resId);
  }

  public List<SettingItem> getItems() {
    return adapter.getItems();
  }

  public void setWidth(int width) {
    // The width arrives in dp and is stored on the list view in pixels via AppConfig.dp2px.
    width = AppConfig.dp2px((float) width);
    LayoutParams params = listView.getLayoutParams();
    params.width = width;
    listView.setLayoutParams(params);
  }

  public void setCallback(UiCallbacks.ModelCallback arg) {
    this.callback = arg;
  }

  /**
   * 显示选项菜单列表，并绑定其点击事件。
   *
   * @param view 选项菜单显示在view的下方
   * @param x    显示位置X
   * @param y    显示位置Y
   **/
  public void show(View view, float x, float y) {
    applyAdapter();
    // x and y are dp offsets from the anchor's bottom-left corner, converted with AppConfig.dp2px.
    popupWindow.showAsDropDown(view, AppConfig.dp2px(x), AppConfig.dp2px(y));
  }

  private void applyAdapter() {
    // Rebinding on every show makes the list reflect items added since the last show.
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new PopupItemClickListener(this));
    if (animationStyle > 0) {
      popupWindow.setAnimationStyle(animationStyle);
    }
  }

  public void dismiss() {
    // Does nothing when the popup is already hidden.
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }
}
