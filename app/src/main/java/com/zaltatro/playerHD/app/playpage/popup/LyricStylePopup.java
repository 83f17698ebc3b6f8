/*
 * Builds a popup, entirely in code, holding a text size bar and a row of colour swatches inside a
 * focusable PopupWindow 320 dp wide. Drags on the bar and taps on a swatch go straight to whatever
 * listener is set at that moment. Nothing is stored, so the popup keeps no current style of its
 * own, and the bar starts at progress 0.
 */
package com.zaltatro.playerHD.app.playpage.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.zaltatro.playerHD.app.playpage.util.LyricStyleUtil;

/**
 * The lyric style popup of the play page: a bar for the text size (the row margin goes with it)
 * and a row of colours; each change goes to the listener at once.
 */
public class LyricStylePopup {

    public interface OnStyleChangedListener {
        void onSizeChanged(float lyricSize, float lyricMargin);

        void onColorChanged(int color);
    }

    /**
     * The first swatch restores the default lyric colour; the others are fixed ARGB values.
     */
    private static final int[] COLORS = {LyricStyleUtil.DEFAULT_COLOR, 0xFF27AE60, 0xFFE67E22, 0xFFE74C3C, 0xFFFFFFFF};

    private final PopupWindow window;
    private OnStyleChangedListener listener;

    public LyricStylePopup(Activity activity) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xEE20242A);
        // 16 dp converted to pixels: at a density of 2.0 this pads by 32 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);

        SeekBar sizeBar = new SeekBar(activity);
        // Progress runs from 0 to the size range, so each step is one size unit above
        // MIN_TEXT_SIZE.
        sizeBar.setMax((int) (LyricStyleUtil.MAX_TEXT_SIZE - LyricStyleUtil.MIN_TEXT_SIZE));
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags report; progress set from code does not. Progress p gives the
                // size MIN_TEXT_SIZE + p and a margin of that size times MARGIN_PER_SIZE, so at
                // progress 0 the size is MIN_TEXT_SIZE.
                if (fromUser && listener != null) {
                    float size = LyricStyleUtil.MIN_TEXT_SIZE + progress;
                    listener.onSizeChanged(size, size * LyricStyleUtil.MARGIN_PER_SIZE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        content.addView(sizeBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout colorRow = new LinearLayout(activity);
        colorRow.setOrientation(LinearLayout.HORIZONTAL);
        // Each swatch's handler captures its own colour from the loop.
        for (final int color : COLORS) {
            Button swatch = new Button(activity);
            swatch.setBackgroundColor(color);
            swatch.setTextColor(Color.BLACK);
            swatch.setText("A");
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onColorChanged(color);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly among the five swatches.
            colorRow.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        content.addView(colorRow);

        window = new PopupWindow(content, (int) (320 * activity.getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A fully transparent background lets the content's own colour show. Together with
        // outside-touchable, it lets a touch outside close the popup.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
    }

    public void setOnStyleChangedListener(OnStyleChangedListener listener) {
        this.listener = listener;
    }

    public void show(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }
}
