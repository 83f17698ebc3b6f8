/*
 * Builds a scrolling popup of titled groups, laid out as rows of four category cells, from a
 * category tree, and keeps every cell in one list for selection. Each cell's tag is its category,
 * which the two setSelected methods match by name or by id. A tap or a lookup marks at most one
 * cell and clears the rest. Taps report the category together with the group id and name that
 * addGroup was given for it.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.android.mv.CategoryEntity;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.recommend.adapter.listener.CategoryListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup under a "category" button listing the groups of a category tree, each with its categories.
 * special = true: special-list categories (groups are CategoryEntity.Group, items in categories);
 * false: MV categories (items in children, led by an "all" entry). A tap hands the category with
 * its group to the listener; the popup stays open until the caller dismisses it.
 */
public class CategoryPopup extends PopupWindow {

    /**
     * Cells per row; addGroup starts a new row every COLUMNS cells and pads the last one.
     */
    private static final int COLUMNS = 4;
    private static final int COLOR_NORMAL = Color.WHITE;
    private static final int COLOR_SELECTED = 0xFF2CA7F8;

    private final Context context;
    private final CategoryListener listener;
    /**
     * Every cell of every group, in the order added. markSelected and both lookups walk this list.
     */
    private final List<TextView> items = new ArrayList<TextView>();

    public CategoryPopup(Context context, CategoryEntity entity, CategoryListener listener, boolean special) {
        super(context);
        this.context = context;
        this.listener = listener;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        content.setPadding(pad, pad, pad, pad);
        // MV trees get a leading untitled row that holds only the "all" leaf, reported with group
        // id 0 and an empty group name.
        if (!special) {
            CategoryEntity.CategoryGroup.CategoryLeaf all = new CategoryEntity.CategoryGroup.CategoryLeaf(
                    context.getString(R.string.kg_mv_all_category), null);
            List<CategoryEntity.CategoryBase> allRow = new ArrayList<CategoryEntity.CategoryBase>();
            allRow.add(all);
            addGroup(content, null, allRow, 0, "");
        }
        if (entity != null && entity.groups != null) {
            for (CategoryEntity.CategoryGroup group : entity.groups) {
                List<CategoryEntity.CategoryBase> list = new ArrayList<CategoryEntity.CategoryBase>();
                if (special) {
                    // In special mode only CategoryEntity.Group instances add cells; any other
                    // group gets just its title.
                    if (group instanceof CategoryEntity.Group && ((CategoryEntity.Group) group).categories != null) {
                        list.addAll(((CategoryEntity.Group) group).categories);
                    }
                } else if (group.children != null) {
                    list.addAll(group.children);
                }
                // The title, id and name are passed even when the list is empty, so such a group
                // shows as a title alone.
                addGroup(content, group.name, list, group.id, group.name);
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        setContentView(scroll);
        // The width is fixed at 480 dp and the height follows the content.
        setWidth(dp(480));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xEE202020));
        // With focus and outside touches on, a touch outside the popup dismisses it. Choosing a
        // cell leaves the popup open.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void addGroup(LinearLayout content, String title, List<CategoryEntity.CategoryBase> list,
                          final int groupId, final String groupName) {
        // A null or empty title, as for the "all" row, adds no title view.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(0xFFAAAAAA);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setPadding(0, dp(8), 0, dp(4));
            content.addView(titleView);
        }
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            // Example: with 6 categories, cells 0 to 3 fill the first row and cells 4 and 5 go
            // into a second row started at i = 4.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                content.addView(row);
            }
            // category, groupId and groupName are captured per cell, so each cell's listener
            // reports its own values.
            final CategoryEntity.CategoryBase category = list.get(i);
            TextView item = new TextView(context);
            item.setText(category.getName());
            item.setTag(category);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(COLOR_NORMAL);
            item.setPadding(0, dp(8), 0, dp(8));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cell is marked before the listener is told.
                    markSelected((TextView) v);
                    if (listener != null) {
                        listener.onCategoryChanged(category, groupId, groupName);
                    }
                }
            });
            // Equal weights give each cell a quarter of the row's width.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            items.add(item);
        }
        // keeps the cells of a short last row as wide as the others
        if (row != null) {
            // Example: 6 categories leave 6 % 4 = 2 cells in the last row, so fillers are added
            // for i = 2 and 3. A multiple of 4 gives 0 and adds none.
            for (int i = list.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
                row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1f));
            }
        }
    }

    /**
     * Passing null, or a view that is not in items, clears every mark.
     */
    private void markSelected(TextView selected) {
        for (TextView item : items) {
            boolean on = item == selected;
            item.setSelected(on);
            item.setTextColor(on ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /** Marks the category of that name (the first one found). */
    public void setSelectedCategory(String name) {
        TextView found = null;
        for (TextView item : items) {
            // TextUtils.equals treats two nulls as equal, so a null name matches a category whose
            // name is null.
            if (TextUtils.equals(((CategoryEntity.CategoryBase) item.getTag()).getName(), name)) {
                found = item;
                break;
            }
        }
        // If nothing matches, found stays null and every mark is cleared.
        markSelected(found);
    }

    /** Marks the category with that id (the first one found). */
    public void setSelectedCategoryId(int id) {
        TextView found = null;
        for (TextView item : items) {
            // If ids repeat, the first cell in the order added wins: groups in order, and cells in
            // order within each group.
            if (((CategoryEntity.CategoryBase) item.getTag()).getId() == id) {
                found = item;
                break;
            }
        }
        markSelected(found);
    }

    /** Shows the popup below the anchor. */
    public void show(View anchor) {
        // Drops the popup below the anchor with no extra offset.
        showAsDropDown(anchor);
    }

    private int dp(float value) {
        // Converts dp to pixels by the display density and truncates toward zero. Example: 12 dp
        // at density 2 gives 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
