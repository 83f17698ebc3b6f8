package com.zaltatro.android.common.utils;

import com.zaltatro.android.common.helper.ListScrollListener;
import com.zaltatro.android.common.widget.ThumbnailLoader;

/** The list scroll listener (loads dropped while flinging, rows rebound on stop) for thumbnail grids. */
public class ThumbScrollListener extends ListScrollListener {

    public ThumbScrollListener(ThumbnailLoader loader) {
        super(loader);
    }
}
