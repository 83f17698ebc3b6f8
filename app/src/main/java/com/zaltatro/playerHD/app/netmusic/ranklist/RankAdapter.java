/*
 * Backs the ranking grid with its own copy of the RankInfo objects. It inflates
 * kg_netmusic_rank_grid_item cells that show each ranking's name and list picture through the
 * ImageLoader2 handed in. One click listener serves every cell, and the position tag lets it look
 * up the tapped ranking with getItem. setData replaces the held rankings without notifying, while
 * clearData empties them and notifies.
 */
package com.zaltatro.playerHD.app.netmusic.ranklist;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.bills.rankinglist.RankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the ranking grid: the ranking's picture and name. A tap goes to the click listener
 * with the cell's position under the tag R.id.kg_list_item_pos.
 */
public class RankAdapter extends BaseAdapter {

    private final Fragment fragment;
    private final String sourcePath;
    /**
     * Supplied by the caller and never released here, so its lifecycle belongs to the owner.
     */
    private final ImageLoader2 imageLoader;
    private final List<RankInfo> ranks = new ArrayList<RankInfo>();
    /**
     * May be null, in which case cells get a null listener and taps on them do nothing.
     */
    private View.OnClickListener itemClickListener;

    public RankAdapter(Fragment fragment, String sourcePath, ImageLoader2 imageLoader) {
        this.fragment = fragment;
        this.sourcePath = sourcePath;
        this.imageLoader = imageLoader;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    /** Shows these rankings (copied: the caller may clear its list). */
    public void setData(List<RankInfo> list) {
        // Clearing first makes this a replace. The caller must call notifyDataSetChanged for the
        // grid to redraw.
        ranks.clear();
        if (list != null) {
            ranks.addAll(list);
        }
    }

    public void clearData() {
        ranks.clear();
        // Unlike setData, this notifies at once, so the grid empties immediately.
        notifyDataSetChanged();
    }

    public void release() {
        ranks.clear();
        // The listener reference is dropped here, while the image loader is left to its owner.
        itemClickListener = null;
    }

    @Override
    public int getCount() {
        return ranks.size();
    }

    @Override
    public Object getItem(int position) {
        return ranks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are, and the name, picture, tag and listener are all
        // set again below, so nothing from an earlier ranking stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.kg_netmusic_rank_grid_item, parent, false);
        RankInfo rank = ranks.get(position);
        ImageView cover = (ImageView) view.findViewById(R.id.kg_rank_item_cover);
        TextView name = (TextView) view.findViewById(R.id.kg_rank_item_name);
        name.setText(rank.getName());
        imageLoader.loadImage(rank.getListImageUrl(), cover, new ColorDrawable(0xFF3A3F47));
        // The tag is set on every bind because recycled views move between positions. A cell first
        // shown at 0 and reused for 12 carries 12 after this line.
        view.setTag(R.id.kg_list_item_pos, position);
        view.setOnClickListener(itemClickListener);
        return view;
    }
}
