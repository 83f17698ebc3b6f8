package com.zaltatro.android.auto.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.AppPrefs;
import com.zaltatro.common.broadcast.BroadcastUtil;

/**
 * How the local songs are ordered: by time added, song name or singer, each either way. A choice
 * is saved (AppPrefs local music sort type) and announced, and the local song list reloads in it.
 */
public class SortPopupDialog extends PopupWindow {

    public static final String ACTION_SORT_TYPE_CHANGED = "com.zaltatro.android.auto.action.local_audio_sort_type_changed";

    /** Sort types in the order shown, with their labels. */
    private static final int[] TYPES = {0, 7, 1, 8, 3, 9};
    private static final String[] LABELS = {"最近添加", "最早添加", "歌曲名 A-Z", "歌曲名 Z-A", "歌手名 A-Z", "歌手名 Z-A"};

    private final LinearLayout list;

    public SortPopupDialog(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 12);
        list.setPadding(pad, pad, pad, pad);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6202630")));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Shows the choices below the anchor, the current one marked; yOffset moves them down. */
    public void show(View anchor, int yOffset) {
        Context context = anchor.getContext();
        list.removeAllViews();
        int current = AppPrefs.getLocalMusicSortType();
        for (int i = 0; i < TYPES.length; i++) {
            int type = TYPES[i];
            TextView row = new TextView(context);
            row.setText(LABELS[i]);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setTextColor(type == current ? Color.parseColor("#FF0090FF") : Color.WHITE);
            row.setSelected(type == current);
            row.setPadding(0, dp(context, 10), 0, dp(context, 10));
            row.setFocusable(true);
            row.setOnClickListener(v -> choose(type));
            list.addView(row);
        }
        showAsDropDown(anchor, 0, yOffset);
    }

    private void choose(int type) {
        if (type != AppPrefs.getLocalMusicSortType()) {
            AppPrefs.saveLocalMusicSortType(type);
            BroadcastUtil.sendBroadcast(new Intent(ACTION_SORT_TYPE_CHANGED));
        }
        dismiss();
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
