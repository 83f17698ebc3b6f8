/*
 * Binds each Playlist held by BaseListAdapter to one row, showing its name and its song count
 * formatted through a string resource.
 */
package com.zaltatro.android.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.common.adapter.BaseListAdapter;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.R;

import java.util.List;

/** The user's own playlists on the WeChat share page: name and song count per row. */
public class PlaylistAdapter extends BaseListAdapter<Playlist> {

    private final Context context;
    private final LayoutInflater inflater;

    public PlaylistAdapter(Context context, List<Playlist> playlists) {
        super(playlists);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows scrolled off screen come back as convertView and are filled again. Only new rows
        // are inflated, with the parent passed in for layout parameters but without being
        // attached.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.share_playlist_item, parent, false);
        Playlist playlist = getItem(position);
        ((TextView) view.findViewById(R.id.share_playlist_name)).setText(playlist.getName());
        ((TextView) view.findViewById(R.id.share_playlist_count))
                .setText(context.getString(R.string.p6_share_playlist_count, playlist.getSongCount()));
        return view;
    }
}
