/*
 * Keeps its own copy of the letters and splits the padded height into one equal cell per letter,
 * using the same cell math both to draw and to hit-test touches. The selected index, -1 for none,
 * is shared by drawing, touch handling and setSelect. During a slide the listener hears only
 * changes of letter, and it hears one finish when the finger lifts or the gesture is cancelled.
 */
package com.zaltatro.android.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Index bar of first letters drawn top to bottom. Touching or sliding over it selects a letter and
 * tells the listener; lifting the finger tells that the choice is done.
 */
public class SlideBar extends View {

    public interface OnLetterSelectListener {
        void onLetterSelected(int charIndex, String firstChar);

        void onSelectFinished();
    }

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterSelectListener listener;
    /**
     * -1 means no letter is marked; indexOf also gives -1 for a letter not in the list.
     */
    private int selected = -1;

    public SlideBar(Context context) {
        this(context, null);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is in sp through scaledDensity, so the user's font scale applies.
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(List<String> letters) {
        // The letters are copied, so later changes to the caller's list don't reach the bar; the
        // mark is cleared because an old index may now point to another letter.
        this.letters.clear();
        if (letters != null) {
            this.letters.addAll(letters);
        }
        selected = -1;
        invalidate();
    }

    public void setOnSelectItemListener(OnLetterSelectListener listener) {
        this.listener = listener;
    }

    /** Marks letter as chosen (no notice to the listener); a letter not in the bar clears the mark. */
    public void setSelect(String letter) {
        selected = letters.indexOf(letter);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // Example: a height of 520 with 10 px padding at the top and bottom and 25 letters gives
        // cells of 20 px.
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
        float x = getWidth() / 2f;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == selected ? Color.parseColor("#6D80FD") : Color.WHITE);
            // Centers each letter vertically in its cell: ascent is negative, so subtracting half
            // of descent plus ascent moves the baseline down by half the text height.
            float y = getPaddingTop() + cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), x, y, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters there are no cells, and this return also avoids dividing by a size of
        // zero.
        if (letters.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
                // Uses the same cell math as drawing: y 75 with a top padding of 10 and cells of
                // 20 gives index 3. A finger above or below the bar is clamped to the first or
                // last letter.
                int index = (int) ((event.getY() - getPaddingTop()) / cell);
                index = Math.max(0, Math.min(letters.size() - 1, index));
                // The listener is notified only when the letter changes, so moving within one cell
                // doesn't repeat the callback.
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterSelected(index, letters.get(index));
                    }
                }
                return true;
            // The mark stays after the lift; only setLetters or setSelect change it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onSelectFinished();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
