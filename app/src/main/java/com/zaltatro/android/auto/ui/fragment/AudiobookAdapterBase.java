package com.zaltatro.android.auto.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.BookResource;

/**
 * Base of the audiobook list adapters: a tap on a book opens its album page as long audio.
 */
public abstract class AudiobookAdapterBase<VH extends RecyclerView.ViewHolder> extends BaseListAdapter<BookResource, VH> {

    /** Page path of the list, kept with the books opened from it. */
    protected String sourcePath = "";

    public AudiobookAdapterBase(Context context, DelegateFragment fragment) {
        super(context, fragment);
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    protected void openBook(BookResource book) {
        Album album = new Album();
        album.albumId = String.valueOf(book.id);
        album.albumImgSmall = book.pic;
        album.albumName = book.name;
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_LONG_AUDIO_ALBUM", true);
        bundle.putSerializable("KEY_ALBUM", album);
        bundle.putString("KEY_ALBUM_PAGE_FROM", sourcePath);
        bundle.putSerializable("PlaySourceTrackerEvent", trackerFor(book.name));
        fragment.startFragment(SongListFragment2.class, bundle);
    }
}
