/*
 * Holds a list of singers and binds each one to a cell showing the name and a photo. The photo is
 * fetched through an ImageLoader2 that the adapter creates itself over the image cache directory.
 * Callers fill the list with clear and then setSingers, and call release when done, which cancels
 * outstanding loads before releasing the loader.
 */
package com.zaltatro.playerHD.app.netmusic.singer.adapter;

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
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the hot singers above a singer list: photo and name.
 */
public class HeatSingerAdapter extends BaseAdapter {

    private final Context context;
    private final ImageLoader2 imageLoader;
    private final List<SingerInfo> singers = new ArrayList<SingerInfo>();

    public HeatSingerAdapter(Context context) {
        this.context = context;
        this.imageLoader = new ImageLoader2(context, PathConstants.IMAGE_CACHE_DIR);
    }

    public void clear() {
        singers.clear();
    }

    /**
     * Appends rather than replaces: calling it twice without clear shows both lists, and a null
     * list changes nothing. Nothing here calls notifyDataSetChanged.
     */
    public void setSingers(List<SingerInfo> list) {
        if (list != null) {
            singers.addAll(list);
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when there is one. Views are looked up again on every bind
        // because no holder is kept.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.kg_netmusic_singer_item, parent, false);
        SingerInfo singer = singers.get(position);
        ((TextView) view.findViewById(R.id.kg_singer_item_name)).setText(singer.singerName);
        // The opaque colour drawable goes to the loader along with the URL and the target view.
        imageLoader.loadImage(singer.imageUrl, (ImageView) view.findViewById(R.id.kg_singer_item_image),
                new ColorDrawable(0xFF3A3F47));
        return view;
    }
}
