/*
 * Turns a list of FbDetailItem into conversation rows for a list view: getView fills one inflated
 * or recycled row per position with the message text, its formatted time, its side and its
 * background.
 */
package com.zaltatro.android.app.userfeedback.history.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.app.userfeedback.history.entity.FbDetailItem;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.util.DateUtil;

import java.util.List;

/**
 * Rows of a feedback conversation, oldest first: the service's answers on the left, the user's
 * messages on the right, each with its time.
 */
public class FeedbackDetailAdapter extends BaseAdapter {

    /**
     * The caller's list itself is held, so rows follow it by position; getCount and getItem read
     * it directly.
     */
    private final List<FbDetailItem> items;

    public FeedbackDetailAdapter(List<FbDetailItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FbDetailItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, which is why each following step sets text, time, gravity and
        // background anew; skipping one would leave the previous message's value on the row.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.kg_fb_detail_item, parent, false);
        FbDetailItem item = items.get(position);
        TextView content = (TextView) row.findViewById(R.id.kg_fb_detail_item_content);
        TextView time = (TextView) row.findViewById(R.id.kg_fb_detail_item_time);
        content.setText(item.getContent());
        time.setText(DateUtil.getDateString(item.getTime()));
        ((LinearLayout) row).setGravity(item.isReply() ? Gravity.LEFT : Gravity.RIGHT);
        content.setBackgroundColor(item.isReply() ? 0xFFE8EEF2 : 0xFFCFEFF6);
        return row;
    }
}
