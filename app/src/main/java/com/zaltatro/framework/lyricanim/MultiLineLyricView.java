/*
 * Wraps one MultipleLineLyricView, built in the constructor to fill the width and wrap its height,
 * and serves the ILyricView calls through it. A new lyric goes straight to it, syncLyric moves its
 * sung row by index only, refresh redraws it and release clears its lyric. The other setters pass
 * their values straight through. Only the row zoom is also kept here, so that switching the zoom
 * off and on again restores it.
 */
package com.zaltatro.framework.lyricanim;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric4.BaseLyricView;
import com.zaltatro.framework.lyric4.MultipleLineLyricView;

/**
 * Lyric panel of several rows: holds the drawing view (the "fading" lyric view, with faded edges)
 * and takes the lyric and play time from a LyricManager.
 */
public class MultiLineLyricView extends FrameLayout implements ILyricView {

    private final MultipleLineLyricView lyricView;

    /** Zoom last set for the sung row, or null while none was set here. */
    private Float lineZoom;

    public MultiLineLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lyricView = new MultipleLineLyricView(context);
        // WRAP_CONTENT lets the child's own measure, its rows times the row height, decide the
        // height.
        addView(lyricView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public MultipleLineLyricView getFadingLyricView() {
        return lyricView;
    }

    // ---- ILyricView ----

    @Override
    public void setLyricData(LyricData lyricData) {
        lyricView.setLyricData(lyricData);
    }

    @Override
    public void syncLyric(long time, int row) {
        // The play time is not passed on; the child tracks rows only, so it moves only when the
        // row index changes.
        lyricView.setCurrentRow(row);
    }

    @Override
    public void refresh() {
        lyricView.postInvalidate();
    }

    @Override
    public void release() {
        // With no lyric, the child draws its default message instead of rows.
        lyricView.setLyricData(null);
    }

    public LyricData getLyricData() {
        return lyricView.getLyricData();
    }

    // ---- looks ----

    public void setMaxRows(int rows) {
        lyricView.setMaxRows(rows);
    }

    public void setTextColor(int color) {
        lyricView.setTextColor(color);
    }

    public void setTextHighLightColor(int color) {
        lyricView.setTextHighLightColor(color);
    }

    public void setDefaultMsg(String msg) {
        lyricView.setDefaultMsg(msg);
    }

    public void setDefaultMessageStyle(int color) {
        lyricView.setDefaultMessageStyle(color);
    }

    public void setBreakFactor(float factor) {
        lyricView.setBreakFactor(factor);
    }

    public void setTextSize(int size) {
        lyricView.setTextSize(size);
    }

    public void setCellRowMargin(int margin) {
        lyricView.setCellRowMargin(margin);
    }

    public void setCellLineSpacing(int spacing) {
        lyricView.setCellLineSpacing(spacing);
    }

    /** Zoom of the sung row, set at once (no bounce). */
    public void setLineZoomWithoutBounceAnim(float zoom) {
        // Kept so setScaleHighLightWord can restore this zoom after switching it off.
        lineZoom = zoom;
        lyricView.setLineZoom(zoom);
    }

    public void setPressColor(int color) {
        lyricView.setPressColor(color);
    }

    /** The sung row is drawn zoomed (false draws it at text size). */
    public void setScaleHighLightWord(boolean scale) {
        // Off sets zoom 1; on restores the last zoom set through setLineZoomWithoutBounceAnim. For
        // example, 1.3, then off gives 1, then on gives 1.3 again. If no zoom was ever set here,
        // on leaves the current zoom as it is.
        if (!scale) {
            lyricView.setLineZoom(1f);
        } else if (lineZoom != null) {
            lyricView.setLineZoom(lineZoom);
        }
    }

    public void setEnableFadingEdge(boolean enable) {
        lyricView.setEnableFadingEdge(enable);
    }

    @Override
    public void setFadingEdgeLength(int length) {
        super.setFadingEdgeLength(length);
        // lyricView is assigned only after the superclass constructor returns, so a call made
        // during that constructor finds it null and only the frame takes the length.
        if (lyricView != null) {
            lyricView.setFadingEdgeLength(length);
        }
    }

    public void setCellAlignMode(int mode) {
        lyricView.setCellAlignMode(mode);
    }

    /** Shows the select line (with this background) while the user slides. */
    public void showSelectBgMode(Drawable selectBg) {
        // The child draws this background only while it shows a selection, which starts with a
        // slide.
        lyricView.setSelectBg(selectBg);
    }

    // ---- behaviour ----

    public void setCellClickEnable(boolean enable) {
        lyricView.setCellClickEnable(enable);
    }

    public void setCellLongClickEnable(boolean enable) {
        lyricView.setCellLongClickEnable(enable);
    }

    public void setCanSlide(boolean canSlide) {
        // The child starts with sliding off, so slides work only after this is called with true.
        lyricView.setCanSlide(canSlide);
    }

    public void setOnLyricSlideListener(MultipleLineLyricView.OnLyricSlideEndListener listener) {
        lyricView.setOnLyricSlideListener(listener);
    }

    public void setSlideCurTimeStr(String text, long time) {
        lyricView.setSlideCurTimeStr(text, time);
    }

    public void clearLyricSelected() {
        lyricView.clearLyricSelected();
    }

    public void setOnNewCellClickListener(BaseLyricView.OnNewCellClickListener listener) {
        lyricView.setOnNewCellClickListener(listener);
    }

    public void setOnLyricViewClickListener(BaseLyricView.OnLyricViewClickListener listener) {
        lyricView.setOnLyricViewClickListener(listener);
    }
}
