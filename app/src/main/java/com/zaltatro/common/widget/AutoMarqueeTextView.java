package com.zaltatro.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A one-line text that scrolls (marquee) while marquee is enabled, without needing focus. */
public class AutoMarqueeTextView extends AppCompatTextView {
    private boolean enableMarquee;

    public AutoMarqueeTextView(Context context) {
        this(context, null);
    }

    public AutoMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
    }

    public void setEnableMarquee(boolean enable) {
        enableMarquee = enable;
        if (enable) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setMarqueeRepeatLimit(-1);
        }
        // The marquee runs only on a selected (or focused) text view.
        setSelected(enable);
    }

    @Override
    public boolean isFocused() {
        return enableMarquee || super.isFocused();
    }
}
