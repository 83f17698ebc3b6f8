package com.zaltatro.android.app.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.playerHD.R;

/**
 * Rows of the play-mode popup: list order (position 0 repeat all, 1 random, 2 repeat one); the
 * row of the current mode is marked. setMode / setSelection take that position.
 */
public class ModeListener extends BaseAdapter {

    private static final int[] NAMES = {R.string.play_mode_repeat_all, R.string.play_mode_random,
            R.string.play_mode_repeat_single};

    private final Context context;
    private int selection = -1;

    public ModeListener(Context context) {
        this.context = context;
    }

    public void setMode(int position) {
        setSelection(position);
    }

    /** The row of the mode in force, -1 before one is set. */
    public int getSelection() {
        return selection;
    }

    public void setSelection(int position) {
        selection = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return context.getString(NAMES[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            int pad = DisplayUtil.dpToPx(context, 12);
            view.setPadding(pad, pad, pad, pad);
            view.setTextSize(16);
        }
        view.setText(NAMES[position]);
        view.setTextColor(position == selection ? Color.parseColor("#6CCCE0") : Color.WHITE);
        return view;
    }
}
