/*
 * Shows the search page's hot words with the platform's one-line text row. Each item in words is a
 * String[] whose first element is shown, and tapping a row hands that word to
 * SuggestItemClickListener.pick. The list is held by reference, so the activity's changes to it
 * appear after notifyDataSetChanged.
 */
package com.zaltatro.playerHD.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The hot words grid of the search page (items String[], the word first); a tap searches it. */
class HotWordAdapter extends BaseAdapter {

    private final SearchResultActivity activity;
    /**
     * A raw list: every element must be a String[] with at least one entry, or getView's cast and
     * index fail.
     */
    private final List words;

    HotWordAdapter(SearchResultActivity activity, List words) {
        this.activity = activity;
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only a missing row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Final so the click listener below can capture the word bound to this row.
        final String word = ((String[]) words.get(position))[0];
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(word);
        // A new listener is set on every bind and replaces the one from the row's earlier
        // position, so a recycled row always searches the word it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuggestItemClickListener.pick(activity, word);
            }
        });
        return convertView;
    }
}
