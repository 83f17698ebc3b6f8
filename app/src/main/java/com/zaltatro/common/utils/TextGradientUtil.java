package com.zaltatro.common.utils;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

/**
 * Paints a text view's letters with a colour gradient from left to right.
 */
public class TextGradientUtil {

    public static void setGradient(final TextView textView, final int startColor, final int endColor) {
        if (textView == null) {
            return;
        }
        // The gradient spans the text's own width, known once the view is laid out.
        textView.post(new Runnable() {
            @Override
            public void run() {
                float width = textView.getPaint().measureText(String.valueOf(textView.getText()));
                textView.getPaint().setShader(new LinearGradient(0, 0, Math.max(1f, width), 0,
                        startColor, endColor, Shader.TileMode.CLAMP));
                textView.invalidate();
            }
        });
    }
}
