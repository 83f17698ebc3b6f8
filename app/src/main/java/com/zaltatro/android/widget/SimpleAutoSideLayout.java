/*
 * Side menu of four fixed text items that keeps exactly one highlighted. setup wires click
 * handlers, fills labels from an array and selects the first item; a click notifies the listener
 * and then moves the highlight. As a skin Refreshable, refresh reapplies the highlight so that
 * colours and drawables are looked up again after a skin change.
 */
package com.zaltatro.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

import skin.Refreshable;
import skin.SkinResourceManager;

public class SimpleAutoSideLayout extends LinearLayout implements Refreshable {
    /**
     * Holds the four labels in layout order; item indexes 0 to 3 everywhere in this class refer to
     * this list.
     */
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Remembered so that refresh can restore the same selection.
     */
    private int selectedIndex;
    private OnItemSelectListener selectListener;
    private boolean landScape = true;

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    public SimpleAutoSideLayout(Context context) {
        super(context);
        initView(context);
    }
    public SimpleAutoSideLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public SimpleAutoSideLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.simple_auto_side_layout_v60, this, true);
        textViews.add((TextView) findViewById(R.id.text1));
        textViews.add((TextView) findViewById(R.id.text2));
        textViews.add((TextView) findViewById(R.id.text3));
        textViews.add((TextView) findViewById(R.id.text4));
    }

    /**
     * More than four names makes textViews.get throw IndexOutOfBoundsException. With fewer names,
     * the remaining labels keep whatever visibility the layout gave them.
     */
    private void bindItems( String[] menuNames) {
        int length = menuNames.length;
        for (int i = 0; i < length; i++) {
            textViews.get(i).setVisibility(VISIBLE);
            textViews.get(i).setText(menuNames[i]);
        }
        selectItem(0);
    }
    /**
     * 选中
     *
     * @param index 位置
     */
    public void selectItem(int index) {
        // Other labels are restyled only when visible, while the chosen label is styled
        // regardless. The index must be between 0 and 3, otherwise get throws.
        selectedIndex = index;
        for (int i = 0, size = textViews.size(); i < size; i++) {
            if (i == index) continue;
            if (textViews.get(i).getVisibility() == VISIBLE) {
                applyUnselectedStyle(textViews.get(i));
            }
        }
        applySelectedStyle(textViews.get(index));
    }
    private void applyTypeUnselectedStyle(TextView textView) {
        textView.setBackground(null);
        textView.setTextColor(SkinResourceManager.getInstance().getColor(landScape ? R.color.byd_local_type_un_select_text_color : R.color.auto_local_type_un_select_text_color));
        textView.setTypeface(landScape ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
    private void applyTypeSelectedStyle(TextView textView) {
        textView.setBackground(SkinResourceManager.getInstance().getDrawable(landScape ? R.drawable.byd_local_select_type_shape_selector : R.drawable.auto_local_select_type_shape_selector));
        textView.setTextColor(SkinResourceManager.getInstance().getColor(landScape ? R.color.byd_local_type_select_text_color : R.color.auto_local_type_select_text_color));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }
    /**
     * The unselected look: normal-shape background, regular typeface, selected state cleared and
     * the unselected colour, all fetched from the current skin.
     */
    private void applyUnselectedStyle(TextView textView) {
        textView.setBackground(SkinResourceManager.getInstance().getDrawable(R.drawable.auto_simple_side_shape_v60_normal));
        textView.setTypeface(Typeface.DEFAULT);
        textView.setSelected(false);
        textView.setTextColor(SkinResourceManager.getInstance().getColor(R.color.byd_side_layout_unselect_color));
    }
    /**
     * The selected look: selected-shape background, bold typeface, selected state set and white
     * text.
     */
    private void applySelectedStyle(TextView textView) {
        textView.setBackground(SkinResourceManager.getInstance().getDrawable(R.drawable.auto_simple_side_shape_v60_selected));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setSelected(true);
        textView.setTextColor(SkinResourceManager.getInstance().getColor(R.color.white));

    }
    /**
     * The listener is notified before the highlight moves, so during the callback the old item is
     * still styled as selected.
     */
    private void onItemClicked(OnItemSelectListener selectListener, int position, View view) {
        selectListener.onItemSelected(position);
        selectItem(position);
    }

    public void setup(OnItemSelectListener onClick, String[] list, boolean landScape) {
        this.selectListener = onClick;
        this.landScape = landScape;
        // All four labels get a click handler regardless of how many names are passed in.
        for (int i = 0; i < 4; i++) {
            final int index = i;
            textViews.get(i).setOnClickListener(v -> onItemClicked(onClick, index, v));
        }
        bindItems(list);
        selectListener = onClick;
    }

    @Override
    public void refresh() {
        // Reapplying the same selection re-reads every drawable and colour from
        // SkinResourceManager, which is how a skin change reaches this view.
        selectItem(selectedIndex);
    }
}
