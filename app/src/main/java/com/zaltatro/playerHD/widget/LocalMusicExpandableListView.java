package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The add-to dialog's list of playlist groups: a pinned-header expandable list that tells one
 * listener when a group opens or closes through its header and another when a group closes.
 */
public class LocalMusicExpandableListView extends PinnedHeaderExpandableListView {

    public LocalMusicExpandableListView(Context context) {
        super(context);
    }

    public LocalMusicExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalMusicExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGroupExpandListener(HeaderScrollListener listener) {
        setHeaderScrollListener(listener);
    }

    public void setGroupCollapseListener(GroupCollapseListener listener) {
        setOnGroupCollapseListener(listener);
    }
}
