/*
 * Binds each song of the list handed to the base class to a row showing its title and singer,
 * reusing recycled row views.
 */
package com.zaltatro.android.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.common.adapter.BaseListAdapter;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.R;

import java.util.List;

/** The songs one can share to WeChat: name and singer per row. */
public class ShareSongAdapter extends BaseListAdapter<KGSong> {

    private final LayoutInflater inflater;

    public ShareSongAdapter(Context context, List<KGSong> songs) {
        super(songs);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. A new one is inflated without being attached, because
        // the list view attaches the rows it is given.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.share_song_item, parent, false);
        KGSong song = getItem(position);
        // A song with no name of its own falls back to its display name. For example, a null
        // getSongName() shows getDisplayName() instead.
        String name = song.getSongName() != null ? song.getSongName() : song.getDisplayName();
        ((TextView) view.findViewById(R.id.share_song_name)).setText(name);
        ((TextView) view.findViewById(R.id.share_song_singer)).setText(song.getSingerName());
        return view;
    }
}
