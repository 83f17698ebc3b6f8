package com.zaltatro.android.auto.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup list shown over the player (e.g. the effect picker): the subclass builds its content; it opens beside a
 * button, closes on a touch outside, and closes when an item of its list is chosen.
 */
public abstract class BaseDriveDialog extends PopupWindow {

    /** Where showAtAnchor puts the popup. */
    public static final int BELOW = 0;
    public static final int ABOVE = 2;

    public BaseDriveDialog(Context context) {
        super(context);
        setContentView(createView(context));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    protected abstract View createView(Context context);

    /** Centred on the anchor, above it (ABOVE) or below it (anything else). */
    public void showAtAnchor(View anchor, int where) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        View content = getContentView();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(unspecified, unspecified);
        int width = getWidth() > 0 ? getWidth() : content.getMeasuredWidth();
        int height = getHeight() > 0 ? getHeight() : content.getMeasuredHeight();
        int x = location[0] + anchor.getWidth() / 2 - width / 2;
        int y = where == ABOVE ? location[1] - height : location[1] + anchor.getHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    /** An item of the popup's list was chosen: the popup closes. */
    public void onListItemClick(View view, int position) {
        dismiss();
    }
}
