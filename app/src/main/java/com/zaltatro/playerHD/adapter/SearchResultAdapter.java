/*
 * Shows singer search results as rows with a picture and a name, reusing a list row layout whose
 * second text line is hidden. clear and addData edit the adapter's own list and redraw, so new
 * results can be appended after earlier ones. Pictures load through one ImageLoader2 made in the
 * constructor, with a solid color drawable passed as the placeholder.
 */
package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.entity.Singer;

import java.util.ArrayList;
import java.util.List;

/** Rows of the singer search's results: the singer's picture and name. */
public class SearchResultAdapter extends BaseAdapter {

    private final Context context;
    private final List<Singer> singers = new ArrayList<Singer>();
    /**
     * Made once with the context and the shared image cache directory, and then used for every
     * row.
     */
    private final ImageLoader2 imageLoader;

    public SearchResultAdapter(Context context) {
        this.context = context;
        this.imageLoader = new ImageLoader2(context, PathConstants.IMAGE_CACHE_DIR);
    }

    public void clear() {
        singers.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current results; null adds nothing but still redraws. The elements must be
     * Singer objects, because the raw list is copied unchecked and cast when read.
     */
    public void addData(List more) {
        if (more != null) {
            singers.addAll(more);
        }
        notifyDataSetChanged();
    }

    public Singer getSinger(int position) {
        // Returns null for a position out of range, whereas getItem lets the list's get throw.
        return position >= 0 && position < singers.size() ? singers.get(position) : null;
    }

    @Override
    public int getCount() {
        return singers.size();
    }

    @Override
    public Object getItem(int position) {
        return singers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.net_bill_list_item, parent, false);
        }
        Singer singer = singers.get(position);
        ((TextView) convertView.findViewById(R.id.net_bill_title)).setText(singer.getDisplayName());
        // The reused layout has a singer line, which is hidden here because each row already is
        // the singer.
        convertView.findViewById(R.id.net_bill_singer).setVisibility(View.GONE);
        // A new placeholder drawable is made on each bind and passed along with the picture's URL
        // and the row's icon view.
        imageLoader.loadImage(singer.getImageUrl(), (ImageView) convertView.findViewById(R.id.net_bill_icon),
                new ColorDrawable(0xFF555555));
        return convertView;
    }
}
