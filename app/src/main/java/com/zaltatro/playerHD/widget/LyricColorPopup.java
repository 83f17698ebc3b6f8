/*
 * Builds a vertical strip of fixed colour swatches in a popup. Tapping one saves that colour to
 * the "setting" preferences under "lyric_front_color", applies it at once to the hosting
 * activity's lyric view when one is found, and closes the popup.
 */
package com.zaltatro.playerHD.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zaltatro.framework.lyric.LyricView;
import com.zaltatro.playerHD.R;

/**
 * The lyric colour choice: a column of colour swatches; the picked colour is kept
 * ("lyric_front_color") and the screen's lyric view redraws in it.
 */
public class LyricColorPopup extends PopupWindow {

    private static final int[] COLORS = {0xFFFCFF15, 0xFF40C0FF, 0xFF60E060, 0xFFFF6060, 0xFFFFFFFF};

    public LyricColorPopup(final Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(0xFF2B3448);
        // Each swatch is a 40 dp square, e.g. 120 px at density 3.0; the 4-pixel margins are raw
        // pixels and are not scaled by density.
        int size = (int) (40 * density);
        // color is final for each pass of the loop, so each click listener captures its own
        // swatch's value.
        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(4, 4, 4, 4);
            swatch.setLayoutParams(lp);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                            .putInt("lyric_front_color", color).apply();
                    // The lyric view is looked up only when the context is an Activity; otherwise,
                    // or when the view is missing or is not a LyricView, the colour is only saved.
                    if (context instanceof Activity) {
                        View lyric = ((Activity) context).findViewById(R.id.playback_lyrics);
                        if (lyric instanceof LyricView) {
                            ((LyricView) lyric).setFrontColor(color);
                            lyric.invalidate();
                        }
                    }
                    dismiss();
                }
            });
            column.addView(swatch);
        }
        setContentView(column);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
