/*
 * Builds its three TextViews in code, laid left to right as average, total and level, and updates
 * them together through updateScore.
 */
package com.zaltatro.android.auto.ui.fragment.ktv;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Score board of the KTV page: average score, total score and level of the song being sung. */
public class KtvScoreBoardView extends LinearLayout {

    private final TextView averageText;
    private final TextView totalText;
    private final TextView levelText;

    public KtvScoreBoardView(Context context) {
        this(context, null);
    }

    public KtvScoreBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        averageText = addText();
        totalText = addText();
        levelText = addText();
        // Starts from the reset values, so the board shows zeros rather than blank text before the
        // first update.
        reset();
    }

    private TextView addText() {
        TextView text = new TextView(getContext());
        // A 24 px gap to the right of each figure.
        text.setPadding(0, 0, 24, 0);
        addView(text);
        return text;
    }

    public void updateScore(int averageScore, int totalScore, String level) {
        averageText.setText(String.valueOf(averageScore));
        totalText.setText(String.valueOf(totalScore));
        // A null level shows as empty text; reset uses this to show 0, 0 and no level.
        levelText.setText(level == null ? "" : level);
    }

    public void reset() {
        updateScore(0, 0, null);
    }

    /** Light text whatever the day/night skin, for the dark KTV background. */
    public void setAlwaysDarkMode(boolean alwaysDarkMode) {
        // Dark gray text when false; until this is called the TextViews keep their default color.
        int color = alwaysDarkMode ? Color.WHITE : Color.DKGRAY;
        averageText.setTextColor(color);
        totalText.setTextColor(color);
        levelText.setTextColor(color);
    }
}
