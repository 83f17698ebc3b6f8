/*
 * Draws a window of lyric rows around a fractional position: the sung row plus slideOffset. The
 * sung row is zoomed, and the row on the centre line is marked while a selection is shown. Every
 * touch goes first through one GestureDetector: a scroll moves slideOffset and reports the centre
 * row's begin time, and taps become cell and view clicks. onTouchEvent ends a slide on up or
 * cancel, snaps it to a whole row and posts a 3-second timer that brings the view back to the sung
 * row. setCurrentRow moves the sung row and, during a slide, shifts the offset back so the rows
 * under the finger stay still.
 */
package com.zaltatro.framework.lyric4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric4.cell.Cell;

/**
 * Draws the lyric rows around the sung row (which is highlighted and zoomed), fades the edges,
 * and lets the user slide the rows to pick a time: the row on the centre line is then the
 * selected one, and a tap on it is a click on a select-line cell.
 */
public class MultipleLineLyricView extends BaseLyricView {

    /** Reports a slide through the rows. */
    public interface OnLyricSlideEndListener {
        void onSlidingStart();

        /** Begin time (ms) of the row on the centre line. */
        void onSlidingMove(long seekTo);

        void onSlidingEnd();

        /** The slide was left alone long enough: the view follows playback again. */
        void onSlideTimeOut();
    }

    /**
     * Milliseconds after the finger lifts before the slide times out and the view returns to the
     * sung row.
     */
    private static final long SLIDE_TIMEOUT = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = Color.GRAY;
    private int highLightColor = Color.WHITE;
    private int defaultMessageColor = Color.WHITE;
    private int pressColor = Color.WHITE;
    private int textSize = 40;
    private int rowMargin = 20;
    private int lineSpacing = 0;
    private int maxRows = 3;
    private float zoom = 1f;
    private float breakFactor = 1f;
    private int alignMode = 0;
    private boolean boldText = false;
    private boolean hideHalfLine = false;
    private boolean cellClickEnable = true;
    private boolean cellLongClickEnable = true;
    private boolean canSlide = false;
    private boolean disableScrollBack = false;
    private boolean disableAutoScroll = false;
    private boolean needInitSpan = false;
    private String defaultMsg = "";
    private Drawable selectBg;
    private String slideTimeText;

    /**
     * Index of the sung row; changed only by setCurrentRow and reset to 0 for each new lyric.
     */
    private int currentRow = 0;
    // Rows the user slid by (in row heights, fractional while dragging)
    private float slideOffset = 0;
    /**
     * True only while a finger is dragging. selectionShown outlives it: it lasts from the first
     * scroll until the timeout, autoScrollToCenter or clearLyricSelected clears it, so a tap after
     * release can still land on the select line.
     */
    private boolean sliding = false;
    private boolean selectionShown = false;
    private OnLyricSlideEndListener slideListener;
    private final GestureDetector gestureDetector;
    /**
     * Posted when a slide ends and removed when the next one starts, so a new drag is never pulled
     * back by an older timer.
     */
    private final Runnable slideTimeout = new Runnable() {
        @Override
        public void run() {
            if (slideListener != null) {
                slideListener.onSlideTimeOut();
            }
            autoScrollToCenter();
        }
    };

    public MultipleLineLyricView(Context context) {
        this(context, null);
    }

    public MultipleLineLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(textSize);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down lets the detector see the rest of the gesture, so its scroll
                // and tap callbacks can fire.
                return true;
            }

            // Fires only after the double-tap window has passed, so a double tap never also counts
            // as a single tap.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Cell cell = cellAt(e.getY());
                // With cell clicks enabled, any row under the tap is reported; with them off, only
                // a row on the select line is. The whole-view click is reported either way.
                if (cell != null && cellClickEnable && cellClickListener != null) {
                    cellClickListener.onClick(cell);
                } else if (cell != null && cell.getShowSelectLine() && cellClickListener != null) {
                    cellClickListener.onClick(cell);
                }
                if (lyricViewClickListener != null) {
                    lyricViewClickListener.onClick(MultipleLineLyricView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (lyricViewClickListener != null) {
                    lyricViewClickListener.onDoubleClick();
                }
                return true;
            }

            // GestureDetector passes dy as the previous Y minus the current Y, so dragging up
            // gives a positive dy and moves the selection to later rows.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!canSlide || lyricData == null || lyricData.getRowBeginTime().length == 0) {
                    return false;
                }
                if (!sliding) {
                    sliding = true;
                    selectionShown = true;
                    removeCallbacks(slideTimeout);
                    if (slideListener != null) {
                        slideListener.onSlidingStart();
                    }
                }
                slideOffset += dy / rowHeight();
                int rows = lyricData.getRowBeginTime().length;
                // Clamps so that currentRow + slideOffset stays within the rows: sung row 2 of 10
                // allows offsets from -2 to 7.
                slideOffset = Math.max(-currentRow, Math.min(rows - 1 - currentRow, slideOffset));
                if (slideListener != null) {
                    // The reported time is that of the rounded centre row, so it changes only when
                    // the position crosses a half row.
                    slideListener.onSlidingMove(lyricData.getRowBeginTime()[selectedRow()]);
                }
                invalidate();
                return true;
            }
        });
    }

    // ---- looks ----

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setTextHighLightColor(int color) {
        highLightColor = color;
        invalidate();
    }

    public void setDefaultMessageStyle(int color) {
        defaultMessageColor = color;
        invalidate();
    }

    public void setPressColor(int color) {
        pressColor = color;
    }

    public void setTextSize(int size) {
        textSize = size;
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setCellRowMargin(int margin) {
        rowMargin = margin;
        invalidate();
    }

    public void setCellLineSpacing(int spacing) {
        lineSpacing = spacing;
        invalidate();
    }

    public void setMaxRows(int rows) {
        maxRows = Math.max(1, rows);
        requestLayout();
    }

    public void setLineZoom(float zoom) {
        this.zoom = zoom;
        invalidate();
    }

    /** Width share a row may take before it is broken into two lines. */
    public void setBreakFactor(float factor) {
        breakFactor = factor;
        invalidate();
    }

    /** 0 centre, 1 left, 2 right, 3 left with the sung row centred. */
    public void setCellAlignMode(int mode) {
        alignMode = mode;
        invalidate();
    }

    public void setIsBoldText(boolean bold) {
        boldText = bold;
        paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        invalidate();
    }

    public void setHideHalfLine(boolean hide) {
        hideHalfLine = hide;
        invalidate();
    }

    public void setNeedInitSpan(boolean need) {
        needInitSpan = need;
    }

    public void setDefaultMsg(String msg) {
        defaultMsg = msg == null ? "" : msg;
        invalidate();
    }

    public void setEnableFadingEdge(boolean enable) {
        setVerticalFadingEdgeEnabled(enable);
        invalidate();
    }

    public void setSelectBg(Drawable bg) {
        selectBg = bg;
        invalidate();
    }

    // ---- behaviour ----

    public void setCellClickEnable(boolean enable) {
        cellClickEnable = enable;
    }

    public void setCellLongClickEnable(boolean enable) {
        cellLongClickEnable = enable;
        setLongClickable(enable);
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    public void setDisableScrollBack(boolean disable) {
        disableScrollBack = disable;
    }

    public void setDisableAutoScroll(boolean disable) {
        disableAutoScroll = disable;
    }

    public void setOnLyricSlideListener(OnLyricSlideEndListener listener) {
        slideListener = listener;
    }

    /** Time text shown on the select line while sliding. */
    public void setSlideCurTimeStr(String text, long time) {
        slideTimeText = text;
        invalidate();
    }

    public void clearLyricSelected() {
        selectionShown = false;
        slideTimeText = null;
    }

    /** Goes back to the sung row. */
    public void autoScrollToCenter() {
        slideOffset = 0;
        sliding = false;
        selectionShown = false;
        postInvalidate();
    }

    @Override
    public void setLyricData(LyricData lyricData) {
        // Row and offset are reset before the base class asks for a redraw, so the new lyric is
        // first drawn from its top and no old index is used against it.
        currentRow = 0;
        slideOffset = 0;
        super.setLyricData(lyricData);
    }

    /** The row being sung; the view follows it unless the user is sliding. */
    public void setCurrentRow(int row) {
        // With auto scroll disabled the new row is dropped, so neither the highlight nor the
        // position follows playback.
        if (row != currentRow && !disableAutoScroll) {
            if (sliding && !disableScrollBack) {
                // Keeps the position under the finger fixed: row 4 with offset 2 becoming row 5
                // leaves offset 1, still at position 6.
                slideOffset -= row - currentRow;
            }
            currentRow = row;
            postInvalidate();
        }
    }

    public int getCurrentRow() {
        return currentRow;
    }

    // ---- layout and drawing ----

    private float rowHeight() {
        // Height of one unzoomed row: size 40, margin 20 and spacing 0 place rows 60 px apart.
        return textSize + rowMargin + lineSpacing;
    }

    private int selectedRow() {
        int rows = lyricData == null ? 0 : lyricData.getRowBeginTime().length;
        // Same rounding and clamping as the scroll: position 5.4 picks row 5, and 5.5 picks row 6.
        return Math.max(0, Math.min(rows - 1, Math.round(currentRow + slideOffset)));
    }

    private Cell cellAt(float y) {
        if (lyricData == null) {
            return null;
        }
        float center = getHeight() / 2f;
        // Maps y to a row by uniform row heights from the centre: centre 90, a tap at 150, row
        // height 60 and position 5 give row 6. Zoom and broken rows are not counted here.
        int row = Math.round(currentRow + slideOffset + (y - center) / rowHeight());
        if (row < 0 || row >= lyricData.getRowBeginTime().length) {
            return null;
        }
        boolean onSelectLine = selectionShown && row == selectedRow();
        return new Cell(row, lyricData.getRowText(row), onSelectLine);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for maxRows rows, made taller by the zoom when it exceeds 1: 60 px rows, 3 rows and
        // zoom 1.2 want 216 px plus padding. resolveSize still lets an exact or smaller parent
        // limit win.
        int wanted = (int) (rowHeight() * maxRows * Math.max(1f, zoom)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; the view's own handling runs only when the detector
        // did not consume the event.
        boolean handled = gestureDetector.onTouchEvent(event);
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && sliding) {
            sliding = false;
            // A release snaps the selection to a whole row, 2.6 becoming 3, and the offset then
            // stays until the timeout or a new slide.
            slideOffset = Math.round(slideOffset);
            if (slideListener != null) {
                slideListener.onSlidingEnd();
            }
            postDelayed(slideTimeout, SLIDE_TIMEOUT);
            invalidate();
        }
        return handled || super.onTouchEvent(event);
    }

    /** The paint the rows are drawn with (subclasses add effects such as a halo). */
    protected Paint getTextPaint() {
        return paint;
    }

    private float textX(float textWidth) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Modes 1 and 3 both start every row at the left padding; any value other than 1, 2 or 3
        // centres.
        if (alignMode == 1 || alignMode == 3) {
            return getPaddingLeft();
        } else if (alignMode == 2) {
            return getPaddingLeft() + width - textWidth;
        }
        return getPaddingLeft() + (width - textWidth) / 2f;
    }

    // Draws one line centred on y, shrunk to fit the width
    private void drawFitted(Canvas canvas, String text, float y, float size, float maxWidth) {
        paint.setTextSize(size);
        float width = paint.measureText(text);
        if (maxWidth > 0 && width > maxWidth) {
            // Scales the size by the overflow ratio: size 48 measuring 600 px in a 500 px width
            // becomes 40. The shared paint keeps this size until it is set again.
            paint.setTextSize(size * maxWidth / width);
            width = paint.measureText(text);
        }
        // Placing the baseline a third of the text size below y leaves the glyphs roughly centred
        // on y.
        canvas.drawText(text, textX(width), y + paint.getTextSize() / 3f, paint);
    }

    // The text size of a row too wide for one line (it is broken into two), else 0
    private float brokenSize(int row, float maxWidth) {
        String text = lyricData.getRowText(row);
        // The sung row is measured at its zoomed size, so zooming alone can make it break.
        float size = row == currentRow ? textSize * zoom : textSize;
        paint.setTextSize(size);
        // breakFactor scales the limit: width 500 and factor 1.2 break only rows wider than 600
        // px. One-character rows never break.
        return maxWidth > 0 && paint.measureText(text) > maxWidth * breakFactor && text.length() > 1 ? size : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = getHeight() / 2f;
        // With no lyric or no rows, only the default message is drawn, at the plain text size, and
        // nothing can be slid.
        if (lyricData == null || lyricData.getRowBeginTime().length == 0) {
            paint.setColor(defaultMessageColor);
            paint.setTextSize(textSize);
            canvas.drawText(defaultMsg, textX(paint.measureText(defaultMsg)), center + textSize / 3f, paint);
            return;
        }
        int rows = lyricData.getRowBeginTime().length;
        float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Fractional row on the centre line; rows are laid out from it at one rowHeight per row.
        float position = currentRow + slideOffset;
        int half = maxRows / 2 + 1;
        int at = selectedRow();
        // Draws half the rows plus one on each side: maxRows 3 gives 2, so position 5.4 draws rows
        // 3 to 7, clipped to the lyric.
        for (int row = Math.max(0, (int) position - half); row <= Math.min(rows - 1, (int) position + half); row++) {
            float y = center + (row - position) * rowHeight();
            // a broken row takes a line more: the rows past it lie that much lower than the row on the centre line
            // (sung or slid to); a row above that row that this would push up is left out, as a chapter's page shows
            // its name and book line over the lyric's top
            float push = 0;
            // Adds each broken row between this row and the centre row, half for the two ends and
            // whole in between. With centre 5 and rows 5 and 6 broken at 40 px but not row 7, row
            // 7 is pushed down by 20 + 40 + 0 = 60.
            for (int r = Math.min(row, at); r <= Math.max(row, at) && row != at; r++) {
                push += brokenSize(r, maxWidth) / (r == row || r == at ? 2f : 1f);
            }
            // push is never negative, so this holds as soon as one row from here to the centre row
            // breaks, the centre row included.
            if (row < at && push > 0) {
                continue;
            }
            y += push;
            // Drops a row whose text would cross the top or bottom edge, judged by one text size
            // each way.
            if (hideHalfLine && (y - textSize < 0 || y + textSize > getHeight())) {
                continue;
            }
            boolean sung = row == currentRow;
            boolean selected = selectionShown && row == selectedRow();
            float size = sung ? textSize * zoom : textSize;
            paint.setTextSize(size);
            // A row on the select line takes the press colour ahead of the sung row's highlight;
            // all other rows use the plain text colour.
            paint.setColor(selected ? pressColor : (sung ? highLightColor : textColor));
            String text = lyricData.getRowText(row);
            if (brokenSize(row, maxWidth) > 0) {
                // a long row is broken into two lines
                int cut = text.length() / 2;
                // Splits at half the length, moved back to just after the last space before that
                // point: "aaa bbbbbb" cuts at 4 into "aaa" and "bbbbbb". With no space past index
                // 0, the cut falls mid-word.
                int space = text.lastIndexOf(' ', cut);
                if (space > 0) {
                    cut = space + 1;
                }
                // The two halves sit half a text size above and below y, and each is shrunk to the
                // width on its own.
                drawFitted(canvas, text.substring(0, cut).trim(), y - size / 2f, size, maxWidth);
                drawFitted(canvas, text.substring(cut).trim(), y + size / 2f, size, maxWidth);
            } else {
                drawFitted(canvas, text, y, size, maxWidth);
            }
        }
        if (selectionShown) {
            if (selectBg != null) {
                int h = (int) rowHeight();
                // The background covers one row height centred on the line and is drawn after the
                // rows, so it lies over them.
                selectBg.setBounds(0, (int) (center - h / 2f), getWidth(), (int) (center + h / 2f));
                selectBg.draw(canvas);
            }
            if (slideTimeText != null) {
                // The time text is drawn at 0.6 of the text size, right-aligned, with its baseline
                // on the centre line.
                paint.setTextSize(textSize * 0.6f);
                paint.setColor(pressColor);
                canvas.drawText(slideTimeText, getWidth() - getPaddingRight() - paint.measureText(slideTimeText),
                        center, paint);
            }
        }
        // Puts the shared paint back to the base size, since drawing left it at the last row's or
        // the time text's size.
        paint.setTextSize(textSize);
    }
}
