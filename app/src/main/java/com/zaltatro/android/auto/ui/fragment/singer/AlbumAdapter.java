/*
 * Binds each Album in items to a cover, a title and an optional singer line, and on a tap opens
 * SongListFragment2 with a Bundle holding the album, the page it came from and a tracker event.
 * items, fragment, searchMode and trackerFor come from BaseListAdapter; searchMode swaps the
 * source label for the search label and adds the search "from" code.
 */
package com.zaltatro.android.auto.ui.fragment.singer;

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
import com.zaltatro.ultimatetv.entity.Album;

import app.ui.binding.ItemRecAlbumBinding;

/**
 * Grid of albums (a singer's albums, search results, bought albums): cover, name and singer; a tap
 * opens the album page, told which page it came from (search results are opened as such).
 */
public class AlbumAdapter extends BaseListAdapter<Album, AlbumAdapter.AlbumViewHolder> {

    /** The search list's "from" value for the album page. */
    private static final int FROM_SEARCH = 8;

    /**
     * Empty by default; it is used as the page-from label only while searchMode is off.
     */
    private String sourceName = "";

    public AlbumAdapter(DelegateFragment fragment) {
        super(fragment.getContext(), fragment);
    }

    /** Name of the page the albums are listed on, handed to the album page. */
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(ItemRecAlbumBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        Album album = items.get(position);
        holder.binding.tvTitle.setText(album.getAlbumName());
        // Hidden for a null or empty name and made visible again otherwise, because holders are
        // reused across albums.
        if (TextUtils.isEmpty(album.singerName)) {
            holder.binding.tvSinger.setVisibility(View.GONE);
        } else {
            holder.binding.tvSinger.setVisibility(View.VISIBLE);
            holder.binding.tvSinger.setText(album.singerName);
        }
        // The shared item layout's play overlay is hidden for every album.
        holder.binding.playLayout.setVisibility(View.GONE);
        // The large image is preferred; the small one is used when the large URL is null or empty,
        // with byd_def_list_cover passed as the default image.
        String cover = TextUtils.isEmpty(album.getAlbumImg()) ? album.getAlbumImgSmall() : album.getAlbumImg();
        ImageLoader.loadImage(cover, R.drawable.byd_def_list_cover, holder.binding.ivCover);
        // The lambda captures the Album itself rather than the position, so the tap opens the
        // album that was bound.
        holder.itemView.setOnClickListener(v -> openAlbum(album));
    }

    private void openAlbum(Album album) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_ALBUM", album);
        // In search mode the fixed label replaces sourceName and the FROM_SEARCH code is added;
        // otherwise the "from" key is absent from the Bundle.
        bundle.putString("KEY_ALBUM_PAGE_FROM", searchMode ? "搜索" : sourceName);
        if (searchMode) {
            bundle.putInt(SongListFragment2.SONG_LIST_FROM_KEY, FROM_SEARCH);
        }
        // The tracker event is named after the album.
        bundle.putSerializable("PlaySourceTrackerEvent", trackerFor(album.getAlbumName()));
        fragment.startFragment(SongListFragment2.class, bundle);
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        final ItemRecAlbumBinding binding;

        AlbumViewHolder(ItemRecAlbumBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
