package com.zaltatro.android.common.delegate;

import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Play mode button of a page: a click turns the player to the next mode (list repeat, single
 * repeat, shuffle) and every bound view shows the mode the player is in.
 */
public class PlayModeDelegate {

    private final Fragment fragment;
    private final List<View> boundViews = new ArrayList<View>();

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayMode mode = PlaybackServiceUtil.getPlayMode();
            int next = mode == null ? PlayMode.REPEAT_ALL.getValue() : mode.getValue() % PlayMode.values().length + 1;
            PlaybackServiceUtil.setPlayMode(next);
            showMode();
        }
    };

    public PlayModeDelegate(Fragment fragment) {
        this.fragment = fragment;
    }

    public void init() {
        showMode();
    }

    /** Binds a page's play mode view; source is the page's path. */
    public void bindView(View view, String source) {
        if (view == null) {
            return;
        }
        boundViews.add(view);
        view.setOnClickListener(clickListener);
        showMode();
    }

    /** Same as bindView. */
    public void bindPlayMode(View view, String source) {
        bindView(view, source);
    }

    /** Binds a page's play-all button: its clicks go to the page (which plays its list). */
    public void bindPlayAll(View view, String source) {
        if (view != null && fragment instanceof View.OnClickListener) {
            view.setOnClickListener((View.OnClickListener) fragment);
        }
    }

    /** The play-all button of the page's floating bar, bound as bindPlayAll. */
    public void bindFloatingPlayAll(View view, String source) {
        bindPlayAll(view, source);
    }

    private void showMode() {
        if (boundViews.isEmpty() || fragment.getActivity() == null) {
            return;
        }
        PlayMode mode = PlaybackServiceUtil.getPlayMode();
        int textId;
        if (mode == PlayMode.REPEAT_SINGLE) {
            textId = R.string.play_mode_repeat_single;
        } else if (mode == PlayMode.RANDOM) {
            textId = R.string.play_mode_random;
        } else {
            textId = R.string.play_mode_repeat_all;
        }
        String text = fragment.getActivity().getString(textId);
        for (View view : boundViews) {
            view.setContentDescription(text);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
    }

    public void release() {
        for (View view : boundViews) {
            view.setOnClickListener(null);
        }
        boundViews.clear();
    }
}
