/*
 * Sets up a multi-line lyric view for the KTV screen. The constructor shows six rows, takes text
 * size, row margin, line spacing and fading-edge length in dp and turns them into pixels, reads
 * its colors from resources, turns off cell clicks and long clicks, and keeps sliding on.
 * Detaching from the window removes all child views.
 */
package com.zaltatro.android.auto.ui.fragment.ktv;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.lyricanim.MultiLineLyricView;
import com.zaltatro.playerHD.R;

public class KTVLyricView extends MultiLineLyricView {
    private static final String TAG = "KTVLyricView";

    public KTVLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxRows(6);
        setTextSize(SystemUtils.dip2px(getContext(), 28.0f));
        setTextColor(getResources().getColor(R.color.ktv_title_color));
        setLineZoomWithoutBounceAnim(1.42f);
        setTextHighLightColor(getResources().getColor(R.color.ktv_lyric_highlight_color));
        setDefaultMsg("示例播放器，就是歌多");
        setCellRowMargin(SystemUtils.dip2px(getContext(), 25.0f));
        setCellLineSpacing(SystemUtils.dip2px(getContext(), 25.0f));
        setBreakFactor(0.65f);
        setPressColor(getResources().getColor(R.color.white));
        setEnableFadingEdge(true);
        setScaleHighLightWord(true);
        setFadingEdgeLength(SystemUtils.dip2px(getContext(), 25.0f));
        setCellClickEnable(false);
        setCellLongClickEnable(false);
        setCanSlide(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This runs after the parent's own detach handling, and drops every child view once the
        // view leaves the window.
        removeAllViews();
    }


}
