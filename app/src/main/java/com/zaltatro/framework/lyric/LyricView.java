package com.zaltatro.framework.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lyric view of the phone pages: the sung row is coloured from left to right as it is sung
 * (front colour over the background colour), the other rows show in the background colour.
 * Subclasses set the protected style fields and call applyStyle().
 */
public class LyricView extends View implements ILyricView {

    /** A long press on a lyric row: the index of the row pressed. */
    public interface OnRowLongClickListener {
        void onRowLongClick(int rowIndex);
    }

    /** The same row long press under the name the player pages use. */
    public interface LongClickCallBack extends OnRowLongClickListener {
    }

    protected int frontColor = 0xff4a8abf;
    protected int backgroundColor = 0xffd6d6d6;
    protected float textSize = 30;
    protected int strokeWidth = 0;
    protected float marginTop = 0;
    protected float marginBottom = 0;
    /** 0 several rows, 1 the sung row only. */
    protected int displayMode = 0;
    protected int maxRows = 3;
    protected float rowMargin = 10;

    protected LyricData lyricData;
    protected int currentRow = 0;
    protected long currentTime = 0;

    private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String defaultMsg = "";
    private boolean highLight = true;
    private boolean textBorder = false;
    private boolean shadowLayer = false;
    private int shadowColor = 0x80000000;
    private boolean autoGrow = true;
    private boolean lyricSplited = false;
    private boolean fullScreen = false;
    private int lineMode = 0;
    private int alignMode = 0;
    private OnRowLongClickListener rowLongClickListener;
    // first row drawn and its base line, kept for finding the row under a point
    private int drawnFirstRow = -1;
    private float drawnFirstY = 0;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle();
    }

    /** Applies the style fields (size, stroke) to the pen and redraws. */
    protected void applyStyle() {
        pen.setTextSize(textSize);
        pen.setStrokeWidth(strokeWidth);
        requestLayout();
        postInvalidate();
    }

    public Paint getPen() {
        return pen;
    }

    public void setDefaultMsg(String msg) {
        defaultMsg = msg == null ? "" : msg;
        postInvalidate();
    }

    public void setDefaultMessage(String msg) {
        setDefaultMsg(msg);
    }

    public void setHightLight(boolean highLight) {
        this.highLight = highLight;
        postInvalidate();
    }

    /** Draws an outline (in the shadow colour) around the letters. */
    public void setTextBorder(boolean border) {
        textBorder = border;
        postInvalidate();
    }

    public void setShadowLayer(boolean shadow) {
        shadowLayer = shadow;
        postInvalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        postInvalidate();
    }

    public void setFrontColor(int color) {
        frontColor = color;
        postInvalidate();
    }

    public void setTextSize(float size) {
        textSize = size;
        applyStyle();
    }

    public void setRowMargin(float margin) {
        rowMargin = margin;
        applyStyle();
    }

    public void setMaxRows(int rows) {
        maxRows = Math.max(1, rows);
        applyStyle();
    }

    /** Whether the view's height follows its rows. */
    public void setAutoGrow(boolean autoGrow) {
        this.autoGrow = autoGrow;
        requestLayout();
    }

    /** Whether rows too wide for the view are split in two. */
    public void setLyricSplited(boolean splited) {
        lyricSplited = splited;
        postInvalidate();
    }

    /** 1 the sung row only, 2 the sung row and the next, else up to maxRows rows. */
    public void setLineMode(int mode) {
        lineMode = mode;
        postInvalidate();
    }

    /** 0 centre, 1 left, 2 right. */
    public void setAlignMode(int mode) {
        alignMode = mode;
        postInvalidate();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        requestLayout();
    }

    public LyricData getLyricData() {
        return lyricData;
    }

    public void setOnRowLongClickListener(OnRowLongClickListener listener) {
        rowLongClickListener = listener;
    }

    public void setLongClickCallBack(OnRowLongClickListener listener) {
        setOnRowLongClickListener(listener);
    }

    /** The lyric row drawn at y (view coordinates), or -1 when there is none. */
    public int getRowAt(float y) {
        if (lyricData == null || drawnFirstRow < 0) {
            return -1;
        }
        int row = drawnFirstRow + Math.round((y - drawnFirstY + textSize / 3f) / rowHeight());
        return row >= 0 && row < lyricData.getRowBeginTime().length ? row : -1;
    }

    /** A long press at y: the listener gets the row there (the sung row when none is there). */
    public boolean performRowLongClick(float y) {
        if (rowLongClickListener == null || lyricData == null) {
            return false;
        }
        int row = getRowAt(y);
        rowLongClickListener.onRowLongClick(row >= 0 ? row : currentRow);
        return true;
    }

    /** The page under the lyric is dragged (percent of the way): the lyric fades with it. */
    public void handleTouch(float percent, boolean isTouching) {
        setAlpha(isTouching ? Math.max(0f, 1f - Math.abs(percent)) : 1f);
    }

    public boolean hasLyric() {
        return lyricData != null;
    }

    /** Whether the view shows a lyric (rather than its default message). */
    public boolean isActive() {
        return hasLyric();
    }

    // ---- ILyricView ----

    @Override
    public void setLyricData(LyricData lyricData) {
        this.lyricData = lyricData;
        currentRow = 0;
        postInvalidate();
    }

    @Override
    public void syncLyric(long time, int row) {
        currentTime = time;
        currentRow = row;
        postInvalidate();
    }

    @Override
    public void refresh() {
        postInvalidate();
    }

    @Override
    public void release() {
        lyricData = null;
        postInvalidate();
    }

    // ---- drawing ----

    protected int visibleRows() {
        if (displayMode == 1 || lineMode == 1) {
            return 1;
        }
        if (lineMode == 2) {
            return 2;
        }
        return maxRows;
    }

    protected float rowHeight() {
        return textSize + rowMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!autoGrow || fullScreen) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int wanted = (int) (visibleRows() * rowHeight() + marginTop + marginBottom);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    private float textX(float width) {
        if (alignMode == 1) {
            return getPaddingLeft();
        } else if (alignMode == 2) {
            return getWidth() - getPaddingRight() - width;
        }
        return (getWidth() - width) / 2f;
    }

    /** Row offset (in rows) added to the layout, e.g. while sliding. */
    protected float rowOffset() {
        return 0;
    }

    // Share of the row sung at the current time (0..1)
    private float sungShare(int row) {
        long begin = lyricData.getRowBeginTime()[row];
        long length = lyricData.getRowDelayTime()[row];
        if (length <= 0) {
            return currentTime >= begin ? 1f : 0f;
        }
        return Math.max(0f, Math.min(1f, (currentTime - begin) / (float) length));
    }

    private void drawLine(Canvas canvas, String text, float y, float sungShare, boolean sung) {
        pen.setTextSize(textSize);
        float width = pen.measureText(text);
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        if (available > 0 && width > available) {
            pen.setTextSize(textSize * available / width);
            width = pen.measureText(text);
        }
        float x = textX(width);
        if (shadowLayer) {
            pen.setShadowLayer(2, 1, 1, shadowColor);
        } else {
            pen.clearShadowLayer();
        }
        if (textBorder) {
            pen.setStyle(Paint.Style.STROKE);
            pen.setColor(shadowColor);
            canvas.drawText(text, x, y, pen);
            pen.setStyle(Paint.Style.FILL);
        }
        pen.setColor(backgroundColor);
        canvas.drawText(text, x, y, pen);
        if (sung && highLight && sungShare > 0) {
            canvas.save();
            canvas.clipRect(x, y - pen.getTextSize() * 1.2f, x + width * sungShare, y + pen.getTextSize() * 0.4f);
            pen.setColor(frontColor);
            canvas.drawText(text, x, y, pen);
            canvas.restore();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = marginTop + getPaddingTop();
        float bottom = getHeight() - marginBottom - getPaddingBottom();
        float center = (top + bottom) / 2f;
        if (lyricData == null || lyricData.getRowBeginTime().length == 0) {
            pen.setColor(backgroundColor);
            pen.setTextSize(textSize);
            canvas.drawText(defaultMsg, textX(pen.measureText(defaultMsg)), center + textSize / 3f, pen);
            return;
        }
        int rows = lyricData.getRowBeginTime().length;
        int shown = visibleRows();
        float position = currentRow + rowOffset();
        // with one or two rows the sung row is the first shown; with more it is centred
        int first = shown <= 2 ? currentRow : Math.round(position) - shown / 2;
        float firstY = shown <= 2 ? top + textSize : center - (position - first) * rowHeight() + textSize / 3f;
        drawnFirstRow = first;
        drawnFirstY = firstY;
        for (int i = 0; i < shown + 1; i++) {
            int row = first + i;
            if (row < 0 || row >= rows) {
                continue;
            }
            float y = firstY + i * rowHeight();
            if (y - textSize > bottom || y < top) {
                continue;
            }
            String text = lyricData.getRowText(row);
            boolean sung = row == currentRow;
            float share = sung ? sungShare(row) : 0f;
            pen.setTextSize(textSize);
            if (lyricSplited && text.length() > 1 && pen.measureText(text) > getWidth() && shown > 2) {
                int cut = text.length() / 2;
                drawLine(canvas, text.substring(0, cut), y - textSize / 2f, Math.min(1f, share * 2), sung);
                drawLine(canvas, text.substring(cut), y + textSize / 2f, Math.max(0f, share * 2 - 1), sung);
            } else {
                drawLine(canvas, text, y, share, sung);
            }
        }
    }
}
