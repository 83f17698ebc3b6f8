package com.zaltatro.framework.lyric4;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric4.cell.Cell;

/**
 * Base of the lyric views: the lyric shown and the click listeners.
 */
public abstract class BaseLyricView extends View {

    /** Clicks on the lyric view as a whole. */
    public interface OnLyricViewClickListener {
        void onClick(View view);

        void onDoubleClick();
    }

    /** A click on one lyric row. */
    public interface OnNewCellClickListener {
        void onClick(Cell cell);
    }

    protected LyricData lyricData;
    protected OnLyricViewClickListener lyricViewClickListener;
    protected OnNewCellClickListener cellClickListener;

    public BaseLyricView(Context context) {
        super(context);
    }

    public BaseLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LyricData getLyricData() {
        return lyricData;
    }

    public void setLyricData(LyricData lyricData) {
        this.lyricData = lyricData;
        postInvalidate();
    }

    public void setOnLyricViewClickListener(OnLyricViewClickListener listener) {
        this.lyricViewClickListener = listener;
    }

    public void setOnNewCellClickListener(OnNewCellClickListener listener) {
        this.cellClickListener = listener;
    }
}
