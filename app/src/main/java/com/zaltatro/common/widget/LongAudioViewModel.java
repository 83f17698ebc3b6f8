package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Base of the anchored pop-up menus (ActionMenuDialog): a PopupWindow holding a root layout and a
 * list of ActionItems. Showing it takes the anchor's place on screen (anchorRect), lets the
 * subclass fill in the rows (populateItems) and lay out the content (layoutContentView: gravity and
 * the y given by setAnchorY), then shows it at the x the caller passes (the menu's left edge).
 */
public abstract class LongAudioViewModel extends PopupWindow {

    private final Context context;
    private final ArrayList<ActionItem> actionItems = new ArrayList<>();
    /** The anchor's place on screen, taken in prepareShow. */
    protected Rect anchorRect = new Rect();
    private int gravity = Gravity.LEFT | Gravity.TOP;
    private int anchorY;
    private boolean prepared;
    private boolean dismissOnClick = true;

    public LongAudioViewModel(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                prepared = false;
                notifyDismiss();
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /** Inflates the root layout as the content view. */
    public void setRootViewResource(int layoutResId) {
        setContentView(LayoutInflater.from(context).inflate(layoutResId, null));
        onContentReady();
    }

    public View findView(int id) {
        View content = getContentView();
        return content != null ? content.findViewById(id) : null;
    }

    public void addActionItem(ActionItem item) {
        actionItems.add(item);
    }

    public boolean isDismissOnClick() {
        return dismissOnClick;
    }

    protected int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    protected void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** y = the anchor edge the menu opens from: its top below it, or its bottom above it (onTop). */
    protected void setAnchorY(int y, boolean onTop) {
        View content = getContentView();
        anchorY = onTop && content != null ? y - content.getMeasuredHeight() : y;
    }

    /** Takes the anchor's place, fills in the rows and lays out the content for the next show. */
    protected void prepareShow(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        anchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        populateItems(actionItems);
        layoutContentView(anchorRect, getContentView());
        applyAnimation();
        onLayoutChanged();
        prepared = true;
    }

    /** Shows the menu with its left edge at x (screen coordinates). */
    protected void showWithOffset(View anchor, int x) {
        if (!prepared) {
            prepareShow(anchor);
        }
        int xOffset = x;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            View content = getContentView();
            int width = getWidth() > 0 ? getWidth() : (content != null ? content.getMeasuredWidth() : 0);
            xOffset = getScreenWidth() - x - width;
        }
        showAtLocation(anchor, gravity, xOffset, anchorY);
    }

    protected abstract void layoutContentView(Rect anchorRect, View contentView);

    protected abstract void populateItems(ArrayList<ActionItem> actionItems);

    protected abstract void notifyDismiss();

    protected abstract void onContentReady();

    protected abstract void onLayoutChanged();

    protected abstract void applyAnimation();
}
