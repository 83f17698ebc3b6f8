/*
 * Wires any number of views to one shared click listener that plays every song of the page's list
 * as a random-order queue, starting at a random song. The adapter is looked up through the
 * fragment's ListDelegate on each click, so a replaced adapter is picked up without rebinding.
 * Bound views are remembered so that destroy can detach the listener from each of them.
 */
package com.zaltatro.playerHD.base.frame.base.fragment;

import android.view.View;
import android.widget.ListAdapter;

import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The "random play" buttons of a page (in its header, bar or floater): a click plays all songs of
 * the page's list in random order, starting from a random one.
 */
public class PlayModeDelegate {

    private final PadDelegateFragment fragment;
    /**
     * Each view appears once, so destroy clears each one once.
     */
    private final List<View> boundViews = new ArrayList<View>();
    private final Random random = new Random();
    /** Statistics path of the page, kept for the songs it starts. */
    private String sourcePath;

    /**
     * One listener instance is shared by every bound view.
     */
    private final View.OnClickListener randomPlayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playAllRandom();
        }
    };

    public PlayModeDelegate(PadDelegateFragment fragment) {
        this.fragment = fragment;
    }

    public void init() {
        // A later bind replaces this value with the source it is given.
        sourcePath = fragment.getSourcePath();
    }

    public void initialize() {
        init();
    }

    /**
     * Null views are ignored, and sourcePath takes the source of the last view bound, one value
     * for all buttons.
     */
    private void bind(View view, String source) {
        if (view == null) {
            return;
        }
        sourcePath = source;
        view.setOnClickListener(randomPlayListener);
        if (!boundViews.contains(view)) {
            boundViews.add(view);
        }
    }

    public void bindPlayModeButton(View view, String source) {
        bind(view, source);
    }

    public void bindHeaderPlayModeView(View view, String source) {
        bind(view, source);
    }

    public void bindFloaterPlayModeView(View view, String source) {
        bind(view, source);
    }

    public void bindPlayView(View view, String source) {
        bind(view, source);
    }

    public void bindPlayAllView(View view, String source) {
        bind(view, source);
    }

    public void bindBarPlayAllView(View view, String source) {
        bind(view, source);
    }

    public void bindHeader(View view, String source) {
        bind(view, source);
    }

    public void bindView(View view, String source) {
        bind(view, source);
    }

    private void playAllRandom() {
        ListDelegate list = fragment.getListDelegate();
        ListAdapter adapter = list == null ? null : list.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // A missing or empty adapter shows a toast and plays nothing.
        if (count == 0) {
            fragment.showToast(R.string.kg_play_mode_no_song);
            return;
        }
        Object[] songs = new Object[count];
        for (int i = 0; i < count; i++) {
            songs[i] = adapter.getItem(i);
        }
        // The whole list is queued; with 20 rows, nextInt(20) picks a start from 0 to 19.
        PlaybackServiceUtil.playAllWithRandom(fragment.getApplicationContext(), songs, random.nextInt(count));
    }

    /** Nothing of the play mode stays open past a page scroll. */
    public void cancel() {
    }

    public void destroy() {
        // Detaching the listener stops the views from reaching this delegate once the page is
        // gone.
        for (View v : boundViews) {
            v.setOnClickListener(null);
        }
        boundViews.clear();
    }
}
