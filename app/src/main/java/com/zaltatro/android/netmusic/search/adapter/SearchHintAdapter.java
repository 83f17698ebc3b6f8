package com.zaltatro.android.netmusic.search.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drop-down of a search box: shows the given hints (server suggestions or search history) as
 * they are; typing does not filter them away, the page hands in new hints instead.
 */
public class SearchHintAdapter<T> extends ArrayAdapter<T> {

    private final List<T> hints;

    public SearchHintAdapter(Context context, int resource, T[] hints) {
        this(context, resource, hints != null ? new ArrayList<T>(Arrays.asList(hints)) : new ArrayList<T>());
    }

    public SearchHintAdapter(Context context, int resource, List<T> hints) {
        super(context, resource, hints != null ? hints : new ArrayList<T>());
        this.hints = hints != null ? hints : new ArrayList<T>();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = hints;
                results.count = hints.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
