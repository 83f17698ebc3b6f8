package com.zaltatro.android.auto.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small popup menu: the subclass builds its content, whose measured size (popupWidth, popupHeight) places the
 * popup next to the view it was opened from; a touch outside closes it.
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected final int popupWidth;
    protected final int popupHeight;

    public BasePopupWindow(Context context) {
        super(context);
        View content = createContentView(context);
        setContentView(content);
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popupWidth = content.getMeasuredWidth();
        popupHeight = content.getMeasuredHeight();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    protected abstract View createContentView(Context context);

    /** Shows the popup below the anchor, moved xOff pixels sideways. */
    public void showAt(View anchorView, int xOff) {
        showAsDropDown(anchorView, xOff, 0);
    }
}
