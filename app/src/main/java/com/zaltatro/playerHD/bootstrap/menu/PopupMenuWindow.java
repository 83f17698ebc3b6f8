/*
 * Each call to show rebuilds a vertical column of text rows from the menu's visible items and
 * opens it in a focusable PopupWindow, placed so its right edge meets the anchor's left edge at
 * the anchor's top. Clicking a row hands the item, its menu index and the anchor to the listener,
 * then closes the popup if auto-dismiss is on. The popup window and its content layout are made
 * once and reused for every showing.
 */
package com.zaltatro.playerHD.bootstrap.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A menu shown in a popup beside its anchor (on the side the direction names): one row per menu
 * item; a pick goes to the listener (and closes the popup when auto-dismiss is on).
 */
public class PopupMenuWindow {

    public enum Direction {
        LEFT
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item, int anchorPosition, View anchor);
    }

    private final Activity activity;
    private final Direction direction;
    private final OnMenuItemClickListener listener;
    private final LinearLayout content;
    private final PopupWindow window;
    private View parentView;
    private boolean autoDismiss = true;

    public PopupMenuWindow(Activity activity, Direction direction, OnMenuItemClickListener listener) {
        this.activity = activity;
        this.direction = direction;
        this.listener = listener;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xEE20242A);
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable, so the content's own colour shows; with
        // outside-touchable set, a touch outside closes the popup.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
    }

    public void setAnimationStyle(int style) {
        window.setAnimationStyle(style);
    }

    /** The view the popup is placed in (its window); the anchor's window when none. */
    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void show(final View anchor, Menu menu) {
        // Clears the rows of the previous showing so they don't stack up.
        content.removeAllViews();
        // 12 dp in pixels: at density 2 this is 24 px, and the right padding doubles it to 48 px.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            // The index in the full menu, with hidden items counted: if item 1 is hidden, the
            // third item still reports 2.
            final int position = i;
            TextView row = new TextView(activity);
            row.setText(item.getTitle());
            row.setTextColor(0xFFFFFFFF);
            row.setPadding(pad, pad, pad * 2, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemClick(item, position, anchor);
                    }
                    // Read at click time, so setAutoDismiss also affects rows already shown.
                    if (autoDismiss) {
                        dismiss();
                    }
                }
            });
            content.addView(row);
        }
        // Measures the content before it is shown so its width is known for placement.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // LEFT: the popup's right edge at the anchor's left edge, level with the anchor
        int x = location[0] - content.getMeasuredWidth();
        int y = location[1];
        // Clamps x at 0: an anchor at x 100 with a 250 px popup gives -150, so the popup starts at
        // 0 and overlaps the anchor.
        window.showAtLocation(parentView != null ? parentView : anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
