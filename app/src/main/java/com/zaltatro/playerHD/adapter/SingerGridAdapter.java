/*
 * Shows singers in a grid of cover cells, each with a photo and a name, from a list that only
 * grows through addSingers. Photos load through the adapter's own ImageLoader2, and release
 * cancels its pending loads before releasing it. Only a tap on the photo, not on the whole cell,
 * reaches the listener, along with the cell's position.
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

/**
 * Cells of a singer list page: photo and name. A tap on the photo goes to the ChannelClickListener.
 */
public class SingerGridAdapter extends BaseAdapter {

    private final Context context;
    private final ChannelClickListener listener;
    private final ImageLoader2 imageLoader;
    private final List<Singer> singers = new ArrayList<Singer>();

    public SingerGridAdapter(Context context, ChannelClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.imageLoader = new ImageLoader2(context, PathConstants.IMAGE_CACHE_DIR);
    }

    /**
     * Appends to the list; null adds nothing. It does not notify the view, so a redraw is left to
     * the caller.
     */
    public void addSingers(List<Singer> list) {
        if (list != null) {
            singers.addAll(list);
        }
    }

    public Singer getSinger(int position) {
        // Unlike the range-checked getters in the other adapters, this one throws for a position
        // out of range, as the list's get does.
        return singers.get(position);
    }

    public void release() {
        imageLoader.cancelAll();
        imageLoader.release();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.kg_pad_cover_grid_item, parent, false);
        Singer singer = singers.get(position);
        ((TextView) view.findViewById(R.id.kg_cover_item_name)).setText(singer.getDisplayName());
        ImageView image = (ImageView) view.findViewById(R.id.kg_cover_item_image);
        // A new placeholder drawable is passed on each bind along with the URL and the cell's
        // image view.
        imageLoader.loadImage(singer.getImageUrl(), image, new ColorDrawable(0xFF3A3F47));
        // A new listener is made on each bind and captures the position, so a recycled cell
        // reports the singer it now shows.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChannelClick(v, position);
            }
        });
        return view;
    }
}
