package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

/**
 * The search box's drop-down list: the words as given (suggestions or history, not filtered
 * again by the typed text); each row carries its word as tag for the row click listener.
 */
public class SuggestAdapter extends ArrayAdapter<String> {

    private final String[] words;
    private final View.OnClickListener rowClickListener;

    public SuggestAdapter(Context context, int layout, String[] words, View.OnClickListener rowClickListener) {
        super(context, layout, words);
        this.words = words;
        this.rowClickListener = rowClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.setTag(getItem(position));
        if (rowClickListener != null) {
            row.setOnClickListener(rowClickListener);
        }
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = words;
                results.count = words.length;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
