/*
 * Binds Playlist items into recycled rows built from ItemRecAlbumBinding, filling the title, an
 * optional intro line and the cover image. A tap builds a Bundle with the playlist and a
 * play-source tracker, and asks the host DelegateFragment to start SongListFragment2. The listFrom
 * value is fixed at construction and decides whether a from value goes into that Bundle.
 */
package com.zaltatro.android.auto.ui.fragment.playlist.playlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.fragment.BaseListAdapter;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.Playlist;

import app.ui.binding.ItemRecAlbumBinding;

/**
 * Grid of playlists (search results, favourites, recently played): cover and name; a tap opens the
 * playlist page, told where it was opened from (listFrom, 0 when not given).
 */
public class PlaylistAdapter extends BaseListAdapter<Playlist, PlaylistAdapter.PlaylistViewHolder> {

    /**
     * Set once per adapter; zero means no from value is put into the Bundle.
     */
    private final int listFrom;

    public PlaylistAdapter(Context context, DelegateFragment fragment) {
        // Passes listFrom 0, which openPlaylist treats as not given.
        this(context, fragment, 0);
    }

    public PlaylistAdapter(Context context, DelegateFragment fragment, int listFrom) {
        super(context, fragment);
        this.listFrom = listFrom;
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row to the parent itself.
        return new PlaylistViewHolder(ItemRecAlbumBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistViewHolder holder, int position) {
        Playlist playlist = items.get(position);
        holder.binding.tvTitle.setText(playlist.getPlaylistName());
        // Rows are recycled, so the else branch must set VISIBLE again; otherwise a row that once
        // showed a playlist without an intro would keep its intro line hidden.
        if (TextUtils.isEmpty(playlist.getIntro())) {
            holder.binding.tvSinger.setVisibility(View.GONE);
        } else {
            holder.binding.tvSinger.setVisibility(View.VISIBLE);
            holder.binding.tvSinger.setText(playlist.getIntro());
        }
        // Hidden on every bind, so no reused row shows it.
        holder.binding.playLayout.setVisibility(View.GONE);
        ImageLoader.loadImage(playlist.getPicImg(), R.drawable.byd_def_list_cover, holder.binding.ivCover);
        // The lambda captures this position's playlist, and each rebind replaces the listener, so
        // a recycled row opens its current playlist.
        holder.itemView.setOnClickListener(v -> openPlaylist(playlist));
    }

    private void openPlaylist(Playlist playlist) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SongListFragment2.SONG_LIST_KEY, playlist);
        // For example, listFrom 0 leaves the key out, while listFrom 5 stores 5.
        if (listFrom != 0) {
            bundle.putInt(SongListFragment2.SONG_LIST_FROM_KEY, listFrom);
        }
        // The tracker event is built from the playlist name.
        bundle.putSerializable("PlaySourceTrackerEvent", trackerFor(playlist.getPlaylistName()));
        fragment.startFragment(SongListFragment2.class, bundle);
    }

    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        final ItemRecAlbumBinding binding;

        PlaylistViewHolder(ItemRecAlbumBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
