/*
 * A TextView tip built by its Builder. The Builder creates the view, stores title, position and
 * styling, and in build gives it a background and adds it to a ConstraintLayout with the chosen
 * height. show must come after build, because it measures the tip and sets its X and Y from the
 * anchor's position in the same parent. The title is joined to the text only when content is set,
 * so setTitle has to come before setContent.
 */
package com.zaltatro.android.auto.ui.fragment.vipereffect.multitrack;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A small tip label laid over a ConstraintLayout and moved next to the view it describes
 * (arrow position 3 = the tip sits above the view, 4 = below, 1 = left, 2 = right).
 */
public class ToolTipView extends TextView {

    /**
     * Kept separately and prefixed only inside setContent.
     */
    private CharSequence title;
    private boolean titleOnOwnLine;
    private int arrowPosition = 3;

    private ToolTipView(Context context) {
        super(context);
    }

    public void setContent(String content) {
        setContent(content, null);
    }

    /**
     * Null content becomes empty. With title "Bass" on one line, content "on" shows as "Bass on".
     * With titleOnOwnLine, the two parts are split by a newline.
     */
    public void setContent(String content, Drawable icon) {
        CharSequence text = content == null ? "" : content;
        if (title != null) {
            text = title + (titleOnOwnLine ? "\n" : " ") + text;
        }
        setText(text);
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    /** Places the tip beside anchor (a view in the same parent), offset px further away. */
    public void show(View anchor, int offset) {
        // An unspecified measure gives the tip its natural size, and the width is raised to at
        // least the minimum width.
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = Math.max(getMeasuredWidth(), getMinimumWidth());
        // A fixed builder height from the layout params wins over the measured height, so vertical
        // placement matches the drawn size.
        int height = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height : getMeasuredHeight();
        float centerX = anchor.getX() + anchor.getWidth() / 2f;
        float centerY = anchor.getY() + anchor.getHeight() / 2f;
        // Example: an anchor at (100, 200) sized 80×40, with a tip 60×30 and offset 10, in case 3
        // gives x = 140 − 30 = 110 and y = 200 − 30 − 10 = 160.
        switch (arrowPosition) {
            case 1:
                setX(anchor.getX() - width - offset);
                setY(centerY - height / 2f);
                break;
            case 2:
                setX(anchor.getX() + anchor.getWidth() + offset);
                setY(centerY - height / 2f);
                break;
            case 4:
                setX(centerX - width / 2f);
                setY(anchor.getY() + anchor.getHeight() + offset);
                break;
            // Handles position 3 and any value not listed, so both place the tip above the anchor.
            default:
                setX(centerX - width / 2f);
                setY(anchor.getY() - height - offset);
                break;
        }
        // Draws the tip above its siblings in the parent.
        bringToFront();
    }

    public static class Builder {
        private final ToolTipView view;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private float cornerRadius;
        private int backgroundRes;
        private int backgroundColor;

        public Builder(Context context) {
            view = new ToolTipView(context);
        }

        /**
         * Only affects text set afterwards by setContent.
         */
        public Builder setTitle(CharSequence title, boolean ownLine) {
            view.title = title;
            view.titleOnOwnLine = ownLine;
            return this;
        }

        public Builder setContent(String content, Drawable icon) {
            view.setContent(content, icon);
            return this;
        }

        public Builder setArrowPosition(int position) {
            view.arrowPosition = position;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setMinWidth(int minWidth) {
            view.setMinWidth(minWidth);
            // Sets both the TextView and the View minimum, and show reads the View one.
            view.setMinimumWidth(minWidth);
            return this;
        }

        public Builder setGravity(int gravity) {
            view.setGravity(gravity);
            return this;
        }

        public Builder setCornerRadius(int radius) {
            this.cornerRadius = radius;
            return this;
        }

        /** The drawable res is the tip's background; color fills it when it is a plain shape. */
        public Builder setBackground(int drawableRes, int color) {
            this.backgroundRes = drawableRes;
            this.backgroundColor = color;
            return this;
        }

        /** style is a Typeface style (1 = bold), size in sp. */
        public Builder setTextStyle(int style, int sizeSp, int color) {
            view.setTypeface(Typeface.defaultFromStyle(style));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            view.setTextColor(color);
            return this;
        }

        public ToolTipView build(ConstraintLayout parent) {
            // mutate keeps color and radius changes on this copy and off other users of the same
            // resource. A non-gradient drawable is used as it is, and its color is ignored.
            // Resource 0 gets a new shape filled with the color.
            Drawable background = backgroundRes != 0 ? view.getContext().getResources().getDrawable(backgroundRes, null).mutate() : null;
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(backgroundColor);
                ((GradientDrawable) background).setCornerRadius(cornerRadius);
            } else if (background == null) {
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(backgroundColor);
                shape.setCornerRadius(cornerRadius);
                background = shape;
            }
            view.setBackground(background);
            // Horizontal padding is half the radius, so a 16 px radius gives 8 px on each side and
            // none above or below.
            int padding = (int) (cornerRadius / 2);
            view.setPadding(padding, 0, padding, 0);
            // Width wraps the content and height is the builder's value, which defaults to wrap
            // content.
            parent.addView(view, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
            return view;
        }
    }
}
