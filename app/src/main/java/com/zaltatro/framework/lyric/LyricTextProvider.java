package com.zaltatro.framework.lyric;

import android.graphics.Paint;

/**
 * Gives the sung lyric row as text (for a widget or a notification), cut to a width.
 */
public class LyricTextProvider implements ILyricView {

    private final Paint paint = new Paint();
    private float maxWidth = Float.MAX_VALUE;
    private LyricData lyricData;
    private int row;

    /** Width (px, at the default text size) the text is cut to. */
    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    /** The sung row, cut to the width; empty without a lyric. */
    public String getLyricText() {
        if (lyricData == null || row >= lyricData.getRowBeginTime().length) {
            return "";
        }
        String text = lyricData.getRowText(row);
        int fit = paint.breakText(text, true, maxWidth, null);
        return fit < text.length() ? text.substring(0, fit) : text;
    }

    @Override
    public void setLyricData(LyricData lyricData) {
        this.lyricData = lyricData;
        row = 0;
    }

    @Override
    public void syncLyric(long time, int row) {
        this.row = row;
    }

    @Override
    public void refresh() {
        // text is read on demand through getLyricText
    }

    @Override
    public void release() {
        lyricData = null;
    }
}
