package com.zaltatro.android.app.player;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltatro.common.utils.DisplayUtil;

/** The player's play-mode popup: a list of the modes (ModeListener) shown over the mode button. */
public class PlayModeDialog extends PopupWindow {

    private final ListView listView;
    private int horizontalOffset;

    public PlayModeDialog(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setBackgroundColor(0xF0262A30);
        setContentView(listView);
        setWidth(DisplayUtil.dpToPx(context, 160));
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** How far from the window's side (gravity) the popup shows, in pixels. */
    public void setHorizontalOffset(int offset) {
        horizontalOffset = offset;
    }

    /** Shows the list above the anchor, at the given side of it (Gravity.LEFT / RIGHT). */
    public void show(View anchor, int gravity) {
        showAtLocation(anchor, gravity, horizontalOffset, anchor.getHeight());
    }
}
