/*
 * Keeps its own copy of recommend categories and shows each one in a two-line list row, with the
 * title above the group. setItems replaces the copy and redraws; release only empties it.
 */
package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.playerHD.entity.RecommendCategory;

import java.util.ArrayList;
import java.util.List;

/** Rows of the music recommend page: each category's title with its group below. */
public class MusicRecommendAdapter extends BaseAdapter {

    private final Context context;
    private final List<RecommendCategory> items = new ArrayList<RecommendCategory>();

    public MusicRecommendAdapter(Context context) {
        this.context = context;
    }

    /**
     * The elements must be RecommendCategory objects, because the raw List is copied unchecked and
     * each element is cast only when getView reads its row. Null leaves no rows.
     */
    public void setItems(List items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void release() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no view is recycled. Both text lines are set on every bind, so a
        // reused row shows nothing of its old category.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        RecommendCategory item = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getGroup());
        return convertView;
    }
}
