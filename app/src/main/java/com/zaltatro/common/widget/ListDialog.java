/*
 * Builds its whole layout in code: a padded title, a frame that holds one caller-supplied view at
 * a time, and a button that stays hidden until setButtonText runs. The listener hears onShow
 * through the dialog's show listener and onDismiss from the overridden dismiss, which reports only
 * when the dialog was showing. Most other methods are aliases that end in setTitle,
 * setContentLayout, show or dismiss.
 */
package com.zaltatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title over a content view the caller gives, which tells its listener when it
 * shows and when it goes.
 */
public class ListDialog extends Dialog {

    /** Told when the dialog shows and when it is dismissed. */
    public interface DialogListener {
        void onShow();

        void onDismiss();
    }

    private final DialogListener listener;
    private final TextView titleView;
    private final FrameLayout contentView;
    private final Button button;

    public ListDialog(Context context, DialogListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        // 16dp in pixels: at density 2.0 this is 32 px, and the cast drops any fraction, so
        // density 1.5 gives 24.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        contentView = new FrameLayout(context);
        root.addView(titleView);
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        button = new Button(context);
        button.setVisibility(View.GONE);
        root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // A Dialog keeps one show listener, so a later setOnShowListener call on this dialog would
        // replace this one and onShow would no longer reach the listener.
        setOnShowListener(d -> {
            if (this.listener != null) {
                this.listener.onShow();
            }
        });
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /** A button under the content (hidden until it has a text). */
    public void setButtonText(String text) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
    }

    public void setOnButtonClickListener(View.OnClickListener l) {
        button.setOnClickListener(l);
    }

    public void setContentLayout(View view) {
        // Clears the frame first so it holds only the newest view; a view that already has another
        // parent would make addView throw.
        contentView.removeAllViews();
        contentView.addView(view);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /** The content view under the title (the pages' other names for setContentLayout). */
    public void setCenterView(View view) {
        setContentLayout(view);
    }

    public void setCustomView(View view) {
        setContentLayout(view);
    }

    public void hideDialog() {
        dismissDialog();
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Read before super.dismiss, since isShowing is false afterwards; a second dismiss on a
        // closed dialog therefore sends no extra onDismiss.
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && listener != null) {
            listener.onDismiss();
        }
    }
}
