/*
 * Holds a singer's albums for a grid and binds each cell to the album name and a cover, loaded
 * through the adapter's own ListImageLoader via CoverLoader. Pages are appended with addData and
 * reset with clearData. Albums that lack a singer name are given the adapter's current singer name
 * as they are added. Taps are routed through each cell's body view, whose tag is the cell's
 * ViewHolder, so the shared click listener reads holder.position to find the album.
 */
package com.zaltatro.playerHD.app.netmusic.singer.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.common.widget.ListImageLoader;
import com.zaltatro.framework.netmusic.bills.entity.SingerAlbum;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of a singer's albums (cover and name). A tap on a cell goes to the page's click
 * listener, with the cell's ViewHolder (its position) as the view's tag.
 */
public class SingerAlbumAdapter extends BaseAdapter {

    /** Tag of a cell: the position of its album. */
    public static class ViewHolder {
        /**
         * Rewritten on every bind, so it always names the album that the recycled cell currently
         * shows.
         */
        public int position;
        ImageView cover;
        TextView name;
    }

    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;
    private final ListImageLoader imageLoader;
    private final List<SingerAlbum> albums = new ArrayList<SingerAlbum>();
    private String singerName;

    public SingerAlbumAdapter(Fragment fragment, View.OnClickListener clickListener, String singerName) {
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.clickListener = clickListener;
        this.singerName = singerName;
        this.imageLoader = new ListImageLoader(fragment.getActivity(), 20);
    }

    public ListImageLoader getImageLoader() {
        return imageLoader;
    }

    /** The singer whose albums these are (an album without a singer name shows the singer's). */
    public void setSingerInfo(SingerInfo info) {
        // Only later addData calls use the new name; albums already added keep the name they were
        // given, and a null info keeps the current name.
        if (info != null) {
            singerName = info.singerName;
        }
    }

    public void addData(List<SingerAlbum> data) {
        if (data != null) {
            for (SingerAlbum album : data) {
                if (TextUtils.isEmpty(album.singerName)) {
                    // This writes into the caller's SingerAlbum objects, not into a copy.
                    album.singerName = singerName;
                }
                albums.add(album);
            }
        }
    }

    public void clearData() {
        albums.clear();
    }

    public int getAlbumCount() {
        return albums.size();
    }

    public void stopImageLoading() {
        imageLoader.stopLoading();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < albums.size() ? albums.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.kg_pad_album_grid_item, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.kg_cover_item_image);
            holder.name = (TextView) convertView.findViewById(R.id.kg_cover_item_name);
            // the body takes the tap (the grid keeps the cell's own click for itself)
            View body = convertView.findViewById(R.id.kg_album_item_body);
            // The plain tag is what the click listener receives through the tapped view.
            body.setTag(holder);
            body.setOnClickListener(clickListener);
            // The same holder is also stored on the cell under a keyed tag, so a recycled cell can
            // recover it without looking up the body again.
            convertView.setTag(R.id.kg_album_item_body, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.kg_album_item_body);
        }
        holder.position = position;
        SingerAlbum album = albums.get(position);
        holder.name.setText(album.albumName);
        // CoverLoader fills the URL's size placeholder and sets both the tag and the bitmap on the
        // cover view, clearing them when the URL is empty.
        CoverLoader.show(imageLoader, position, album.imageUrl, holder.cover);
        return convertView;
    }
}
