/*
 * Shows a horizontal row of grey tag labels: addTag only records a name, and nothing appears until
 * refreshTags builds one TextView per recorded name; clearTags and removeAllTags drop both names
 * and labels.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tag labels: addTag collects the names, refreshTags shows them (one label each),
 * clearTags / removeAllTags empty the row.
 */
public class KGTagListView extends LinearLayout {

    /**
     * Names kept in the order added; duplicates stay and each gets its own label.
     */
    private final List<String> tags = new ArrayList<String>();

    public KGTagListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public KGTagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public void clearTags() {
        tags.clear();
        removeAllViews();
    }

    public void removeAllTags() {
        clearTags();
    }

    public List<String> getTags() {
        // Returns the list itself, so changes made through it appear at the next refreshTags.
        return tags;
    }

    /** Shows the collected tags. */
    public void refreshTags() {
        // Old labels go first, so a second refresh does not double the row.
        removeAllViews();
        // 4 dp in pixels; at density 2.0 pad is 8, giving 16 px side padding, 8 px top and bottom,
        // and an 8 px gap after each label.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (String tag : tags) {
            TextView label = new TextView(getContext());
            label.setText(tag);
            label.setGravity(Gravity.CENTER);
            label.setPadding(pad * 2, pad, pad * 2, pad);
            label.setBackgroundColor(0xFFE0E0E0);
            label.setTextColor(0xFF333333);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = pad;
            addView(label, params);
        }
    }
}
