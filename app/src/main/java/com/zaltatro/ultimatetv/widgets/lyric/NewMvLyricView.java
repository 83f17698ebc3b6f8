package com.zaltatro.ultimatetv.widgets.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zaltatro.framework.lyric.ILyricView;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric4.MultipleLineLyricView;

/**
 * Lyric shown over an MV: the rows of a MultipleLineLyricView, which a player feeds as an
 * ILyricView, with an optional outline (a halo in the stroke colour) that keeps the text readable
 * on the picture.
 */
public class NewMvLyricView extends MultipleLineLyricView implements ILyricView {

    private boolean stroke;
    private int strokeColor;
    private boolean highLightStroke;
    private int highLightStrokeColor;
    private int strokePenSize = 2;

    public NewMvLyricView(Context context) {
        super(context);
    }

    public NewMvLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Outlines every row in the stroke colour. */
    public void setStroke(boolean stroke) {
        this.stroke = stroke;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    /** Outlines the rows in the highlight stroke colour when no plain stroke is on. */
    public void setHighLightStroke(boolean highLightStroke) {
        this.highLightStroke = highLightStroke;
        invalidate();
    }

    public void setHighLightStrokeStyle(int color) {
        this.highLightStrokeColor = color;
        invalidate();
    }

    /** Width of the outline in pixels. */
    public void setStrokePenSize(int strokePenSize) {
        this.strokePenSize = strokePenSize;
        invalidate();
    }

    @Override
    public void syncLyric(long time, int row) {
        setCurrentRow(row);
    }

    @Override
    public void refresh() {
        postInvalidate();
    }

    @Override
    public void release() {
        setLyricData((LyricData) null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int haloColor = stroke ? strokeColor : (highLightStroke ? highLightStrokeColor : 0);
        Paint paint = getTextPaint();
        if (haloColor != 0 && strokePenSize > 0) {
            paint.setShadowLayer(strokePenSize, 0, 0, haloColor);
        }
        super.onDraw(canvas);
        paint.clearShadowLayer();
    }
}
