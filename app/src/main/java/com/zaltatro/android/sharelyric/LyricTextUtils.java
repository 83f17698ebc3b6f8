package com.zaltatro.android.sharelyric;

import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Lays lyric lines out for the share pictures: a line too wide for the picture is cut where it
 * no longer fits, and each piece becomes its own row.
 */
public class LyricTextUtils {

    /**
     * The text cut at the given width: one element when it fits, else the part that fits and the
     * rest. Null for a null text.
     */
    public static String[] splitText(String text, int width, TextPaint paint) {
        if (text == null) {
            return null;
        }
        if (text.length() == 0 || paint.measureText(text) <= width) {
            return new String[]{text};
        }
        int count = paint.breakText(text, true, Math.max(width, 0), null);
        // at least one character per row, so the rest always gets shorter
        count = Math.max(1, count);
        if (count >= text.length()) {
            return new String[]{text};
        }
        return new String[]{text.substring(0, count), text.substring(count)};
    }

    /** Appends the row at the bottom of the lines. */
    public static void addLyricView(LinearLayout container, View view) {
        container.addView(view);
    }

    /** Width of the text drawn with the paint. */
    public static float measureCharWidth(String text, TextPaint paint) {
        return paint.measureText(text);
    }
}
