/*
 * Backs a list view with a caller-supplied list of feedback items. The count, the item and its id
 * come straight from that list, and each row shows an item's content and time. A row handed back
 * by the list view is reused; otherwise one is inflated from the item layout.
 */
package com.zaltatro.android.app.userfeedback.history.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.app.userfeedback.history.entity.FeedbackItem;
import com.zaltatro.playerHD.R;

import java.util.List;

/** Rows of the feedback history: the feedback's text and its time, in the list's order. */
public class FeedbackAdapter extends BaseAdapter {

    /**
     * Held by reference, so the caller's later edits to the list show up on the next redraw.
     */
    private final List<FeedbackItem> items;

    public FeedbackAdapter(List<FeedbackItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FeedbackItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has both text views, so only their text is reset.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.kg_fb_list_item, parent, false);
        FeedbackItem item = items.get(position);
        ((TextView) row.findViewById(R.id.kg_fb_item_content)).setText(item.content);
        ((TextView) row.findViewById(R.id.kg_fb_item_time)).setText(item.time);
        return row;
    }
}
