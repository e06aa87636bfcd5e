/*
 * Progress dialog built on an AlertDialog with an inflated layout that holds a title, a progress
 * bar, a percentage text, a size text and optional cancel and OK buttons. The AlertDialog is
 * created on the first show and reused after that. Each show while the dialog is hidden resets
 * progress and texts, chooses the buttons and stores the callback. While it is up, setProgress and
 * setSizeText update the views, and the package listeners read callback, cancelable and
 * backKeyEnabled from this object to report results and close it.
 */
package com.wellenia.tech.interactor.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrovik.uis.common.util.Logger;
import com.wellenia.tech.R;
import com.wellenia.tech.interactor.UiCallbacks;

public class ProgressDialog {

    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    boolean backKeyEnabled = true;
    /**
     * Read by ProgressCancelListener; the constructor passes the same false to the builder.
     */
    boolean cancelable = false;

    private View contentView;
    private TextView titleView;
    private TextView rateView;
    private TextView sizeView;
    private TextView okButton;
    private TextView cancelButton;
    private ProgressBar progressBar;

    /**
     * Shared by both buttons, which it tells apart by view id.
     */
    private View.OnClickListener clickListener = new ProgressClickListener(this);

    /**
     * Set by each show that runs while the dialog is hidden. It is null for show(title), so button
     * results then go nowhere.
     */
    UiCallbacks.PermissionResultCallback callback;

    private int animationStyle = 0;

    public ProgressDialog(Context context) {
        builder = new AlertDialog.Builder(context, R.style.Dialog_Dark);
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(new ProgressCancelListener(this));
        builder.setOnKeyListener(new ProgressDialogKeyListener(this));

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_progress,
                null);

        titleView = (TextView) contentView.findViewById(R.id.progress_title);
        rateView = (TextView) contentView.findViewById(R.id.progress_rate);
        sizeView = (TextView) contentView.findViewById(R.id.progress_size);
        okButton = (TextView) contentView.findViewById(R.id.progress_ok);
        cancelButton = (TextView) contentView.findViewById(R.id.progress_cancel);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);

        okButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    public void setBackKeyEnabled(boolean enabled) {
        this.backKeyEnabled = enabled;
    }

    public void show(String title) {
        // State 3 hides both buttons and stores no callback, giving a progress display without
        // buttons.
        show(title, 3, null );
    }

    public void show(String title, int state, UiCallbacks.PermissionResultCallback callback) {
        if (dialog == null) {
            // Created once, so later builder changes do not reach it.
            dialog = builder.setView(contentView).create();
        }

        if (animationStyle > 0) {
            Window window = dialog.getWindow();
            window.setWindowAnimations(animationStyle);
        }

        // A call while the dialog is showing changes nothing, so progress and texts are not reset.
        if (!dialog.isShowing()) {
            if (TextUtils.isEmpty(title)) {
                // An empty title hides the title view; a later show with a title makes it
                // visible again.
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
            // Clears values from any earlier run, so a reused dialog starts at 0 with blank rate
            // and size.
            progressBar.setProgress(0);
            rateView.setText("");
            sizeView.setText("");
            // 是否仅展示OK按钮
            if (state == 1) {
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
            } else if (state == 2) // 仅展示取消按钮
            {
                okButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
            } else if (state == 3){
                okButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            }else {
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
            }
            // Replaces any earlier callback, even with null.
            this.callback = callback;
            // A failing show is logged by its message and not rethrown.
            try {
                dialog.show();
            } catch (Exception e) {
                Logger.log("dialog",e.getMessage());
            }
        }
    }

    /**
     * Writes the value both as text and to the bar: 42 gives "42%" and bar position 42. The bar
     * clamps to its range while the text does not, so 150 still reads "150%". It also works before
     * show, because the views exist from the constructor.
     */
    public void setProgress(int progress) {
        if (null != rateView) {
            rateView.setText(progress + "%");
        }
        if (null != progressBar) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * The text is shown as given, and the next show clears it.
     */
    public void setSizeText(String text) {
        if (null != sizeView) {
            sizeView.setText(text);
        }
    }

    public void dismiss() {
        // Does nothing when the dialog was never created or is already hidden.
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        // False before the first show.
        return null != dialog ? dialog.isShowing() : false;
    }
}
