/*
 * Builds its three children in code, stacked vertically and centred: the spinner first, then two
 * text lines that start hidden. Each text setter goes through showText, which hides a line
 * whenever its text is null or empty so that it takes no space. The type value is only stored and
 * returned here; nothing in this class reads it to change the view.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a main line and an optional second line of text under it. */
public class CommonLoadingView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView primaryText;
    private final TextView secondaryText;
    private int type;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        primaryText = new TextView(context);
        secondaryText = new TextView(context);
        primaryText.setGravity(Gravity.CENTER);
        secondaryText.setGravity(Gravity.CENTER);
        // Both lines start GONE, so an empty view shows only the spinner until a setter gives it
        // text.
        primaryText.setVisibility(GONE);
        secondaryText.setVisibility(GONE);
        addView(progressBar);
        addView(primaryText);
        addView(secondaryText);
    }

    public void setPrimaryText(CharSequence text) {
        showText(primaryText, text);
    }

    public void setSecondaryText(CharSequence text) {
        showText(secondaryText, text);
    }

    /** The main line. */
    public void setText(CharSequence text) {
        // Same as setPrimaryText; both write the top line.
        showText(primaryText, text);
    }

    private static void showText(TextView view, CharSequence text) {
        view.setText(text);
        // GONE rather than INVISIBLE, so with an empty primary line the secondary line moves up
        // under the spinner.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** Hides the spinner, keeping the text. */
    public void setLoadingHidden(boolean hidden) {
        progressBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /** The loading style the dialog asks for. */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
