package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.playerHD.bootstrap.list.listview.letterlistview.OnLetterTouchListener;

/** The local song list's letter bar (the tablet's letter bar, with the list screen's names). */
public class LetterListView extends com.zaltatro.playerHD.bootstrap.list.listview.letterlistview.LetterListView {

    public LetterListView(Context context) {
        super(context);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLetterChangedListener(OnLetterTouchListener listener) {
        setOnTouchingLetterChangedListener(listener);
    }

    /** Draws the bar again in the current skin. */
    public void updateSkin() {
        invalidate();
    }
}
