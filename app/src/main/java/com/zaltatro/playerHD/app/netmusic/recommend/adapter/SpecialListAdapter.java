/*
 * Shows a flat list of special items as grid cells and reports taps on a cell and on its play
 * button to the listener. addData appends pages to the adapter's own list and clearData empties
 * it. Neither method calls notifyDataSetChanged itself.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.recommend.SpecialPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the song-list (special) grid: cover, name and a play button. A tap on the cell opens
 * the special, a tap on the play button plays it.
 */
public class SpecialListAdapter extends BaseAdapter {

    /** Told of the taps on a cell. */
    public interface SpecialItemListener {
        void onPlayClick(View view, SpecialPage.SpecialItem item);

        void onItemClick(SpecialPage.SpecialItem item);
    }

    private final Activity activity;
    private final SpecialItemListener listener;
    private final ImageLoader2 imageLoader;
    /**
     * Grows page by page through addData. Grid positions are indexes into this list.
     */
    private final List<SpecialPage.SpecialItem> items = new ArrayList<SpecialPage.SpecialItem>();
    private int sortType;

    public SpecialListAdapter(Activity activity, SpecialItemListener listener, ImageLoader2 imageLoader) {
        this.activity = activity;
        this.listener = listener;
        this.imageLoader = imageLoader;
    }

    /** Adds a page (copied: the caller clears its list afterwards). */
    public void addData(List<SpecialPage.SpecialItem> list) {
        if (list != null) {
            // A null page is ignored. Pages are appended in call order, so they show in the order
            // they were added.
            items.addAll(list);
        }
    }

    public void clearData() {
        items.clear();
    }

    /** The order the shown specials were asked in (3 recommended, 2 newest). */
    public void setSortType(int sortType) {
        // Stored only; getView does not read it.
        this.sortType = sortType;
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
        // The position serves as the id, so ids refer to slots, not to particular specials, once
        // the list is cleared or refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is fully rebound below: its name, cover and both click listeners.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.kg_netmusic_special_grid_item, parent, false);
        // item is final, so each listener reports the item bound in this call, not one from an
        // earlier use of the recycled view.
        final SpecialPage.SpecialItem item = items.get(position);
        ((TextView) view.findViewById(R.id.kg_special_item_name)).setText(item.name);
        // The dark color drawable stands in while the cover loads.
        imageLoader.loadImage(item.imageUrl, (ImageView) view.findViewById(R.id.kg_special_item_cover),
                new ColorDrawable(0xFF3A3F47));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        // The play button's own listener takes its taps, so they do not also count as a tap on the
        // cell.
        view.findViewById(R.id.kg_special_item_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayClick(v, item);
                }
            }
        });
        return view;
    }
}
