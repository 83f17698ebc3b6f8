package com.zaltatro.common.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zaltatro.android.auto.RecyclerViewHost;

/**
 * The list of the local music pages (songs, folders, downloads); the page sets its layout,
 * spacing and adapter through RecyclerViewHost.
 */
public class LocalMusicRecyclerView extends KGRecyclerView implements RecyclerViewHost {

    public LocalMusicRecyclerView(Context context) {
        super(context);
    }

    public LocalMusicRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalMusicRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
