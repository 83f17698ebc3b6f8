package com.zaltatro.playerHD.app.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of the search history: one keyword each, the latest first (as the history keeps them). */
public class SearchHistoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> keywords = new ArrayList<String>();

    public SearchHistoryAdapter(Context context, List<String> keywords) {
        this.inflater = LayoutInflater.from(context);
        setData(keywords);
    }

    /** A copy of the keywords is kept, so the history may change under it until the next setData. */
    public void setData(List<String> data) {
        keywords.clear();
        if (data != null) {
            keywords.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public String getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.kg_pad_search_result_item, parent, false);
        ((TextView) view.findViewById(R.id.kg_search_result_name)).setText(keywords.get(position));
        // the page finds the clicked keyword by this tag (the list has a header row before it)
        view.setTag(R.id.search_history_name, keywords.get(position));
        return view;
    }
}
