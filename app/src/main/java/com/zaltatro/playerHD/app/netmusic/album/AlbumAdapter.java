/*
 * Feeds a grid of albums: setData swaps in the list to show, and getView fills each cell with the
 * album's name and hands its cover url to the shared ImageLoader2 with a dark placeholder color.
 * The list is used as given, so the caller owns it. Neither setData nor release calls
 * notifyDataSetChanged, so the caller must do that for the grid to redraw. stopImageLoading
 * cancels pending cover loads and release drops the list.
 */
package com.zaltatro.playerHD.app.netmusic.album;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of a new-album grid: the cover and the album name. Shows the list it is given (pages
 * added to that list show after notifyDataSetChanged).
 */
public class AlbumAdapter extends BaseAdapter {

    private final Fragment fragment;
    private final String sourcePath;
    private final ImageLoader2 imageLoader;
    private List<SingerAlbum> albums = new ArrayList<SingerAlbum>();

    public AlbumAdapter(Fragment fragment, String sourcePath, ImageLoader2 imageLoader) {
        this.fragment = fragment;
        this.sourcePath = sourcePath;
        this.imageLoader = imageLoader;
    }

    public void setData(List<SingerAlbum> list) {
        // A null list becomes an empty one, so getCount and getView never see null.
        albums = list != null ? list : new ArrayList<SingerAlbum>();
    }

    /** Covers still loading are not loaded any more. */
    public void stopImageLoading() {
        imageLoader.cancelLoading();
    }

    public void release() {
        // Swaps in a new empty list instead of clearing, so the list the caller passed to setData
        // is left as it was.
        albums = new ArrayList<SingerAlbum>();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.kg_pad_album_grid_item, parent, false);
        SingerAlbum album = albums.get(position);
        ((TextView) view.findViewById(R.id.kg_cover_item_name)).setText(album.getAlbumName());
        // A recycled cell asks for its own album's cover here, with the color given as the
        // placeholder image.
        imageLoader.loadImage(album.getImageUrl(), (ImageView) view.findViewById(R.id.kg_cover_item_image),
                new ColorDrawable(0xFF3A3F47));
        return view;
    }
}
