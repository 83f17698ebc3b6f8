package com.zaltatro.playerHD.app.search.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

/**
 * Grid cells of the recommended (hot) search words. The page hands a fixed number of slots; an
 * empty slot shows an empty cell, which the page's click listener ignores.
 */
public class SearchRecommendAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private String[] words = new String[0];

    public SearchRecommendAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
    }

    public void setData(String[] data) {
        words = data == null ? new String[0] : data;
    }

    @Override
    public int getCount() {
        return words.length;
    }

    /** The word in the slot; null for an empty slot. */
    @Override
    public Object getItem(int position) {
        return words[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.kg_pad_search_result_item, parent, false);
        String word = words[position];
        ((TextView) view.findViewById(R.id.kg_search_result_name)).setText(TextUtils.isEmpty(word) ? "" : word);
        return view;
    }
}
