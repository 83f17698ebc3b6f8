/*
 * Backs the related bar with its own copy of the SearchRelativeInfo list: setData replaces the
 * copy, and each cell reuses a recycled view or inflates the shared search result row, showing
 * only the entry's name. setData does not notify the view, so the caller calls
 * notifyDataSetChanged after it for the bar to redraw.
 */
package com.zaltatro.playerHD.app.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.framework.netmusic.search.entity.SearchRelativeInfo;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the bar above the search results that leads to what the keyword names besides songs
 * (a singer, a category, a radio, an album): the name of each.
 */
public class SearchRelativeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<SearchRelativeInfo> infos = new ArrayList<SearchRelativeInfo>();

    public SearchRelativeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<SearchRelativeInfo> data) {
        // Copying instead of keeping the caller's list keeps later changes to that list out of the
        // bar; null data gives an empty bar.
        infos.clear();
        if (data != null) {
            infos.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.kg_pad_search_result_item, parent, false);
        ((TextView) view.findViewById(R.id.kg_search_result_name)).setText(infos.get(position).getName());
        return view;
    }
}
