/*
 * Stand-in for the engine's letter-paper lyric view: it keeps the layout values the page sets (nothing is
 * rendered here).
 */
package com.zaltatro.ultimate.playeffect;

import android.content.Context;
import android.view.View;

public class LetterPaperView extends View {

    private int yPosition;
    private int fontSize;
    private int lineCount;
    private int lineSpace;
    private boolean fullscreen;

    public LetterPaperView(Context context) {
        super(context);
    }

    public void setyPosition(int yPosition) {
        this.yPosition = yPosition;
        requestLayout();
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        requestLayout();
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
        requestLayout();
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
        requestLayout();
    }

    public void layoutNormal() {
        fullscreen = false;
        requestLayout();
    }

    public void layoutFullscreen() {
        fullscreen = true;
        requestLayout();
    }
}
