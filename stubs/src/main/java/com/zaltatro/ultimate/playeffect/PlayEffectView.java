/*
 * Stand-in for the surface the player's visual effect engine draws on (a native renderer that can't run here):
 * a plain container holding the engine's player view and its letter-paper lyric view.
 */
package com.zaltatro.ultimate.playeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PlayEffectView extends FrameLayout {

    public final EditPlayerView mEditPlayerView;
    public final LetterPaperView mLetterPaperView;

    public PlayEffectView(Context context) {
        this(context, null);
    }

    public PlayEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditPlayerView = new EditPlayerView(context);
        mLetterPaperView = new LetterPaperView(context);
        addView(mEditPlayerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mLetterPaperView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
