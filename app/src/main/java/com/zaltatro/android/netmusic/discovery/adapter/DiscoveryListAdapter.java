package com.zaltatro.android.netmusic.discovery.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.mv.CategoryEntity.CategoryItem;
import com.zaltatro.android.netmusic.discovery.category.adapter.OnCategorySelectedListener;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of category rows: type 1 rows are group headers (layout with DiscoveryHeaderHolder's
 * title), type 2 rows hold up to CELLS category cells (DiscoveryItemsHolder). Subclasses build
 * the items and bind the rows; a picked cell goes to the category listener.
 */
public abstract class DiscoveryListAdapter extends BaseAdapter {

    /** Cells in one row. */
    public static final int CELLS = 4;

    protected final Context context;
    protected final LayoutInflater inflater;
    /** Name of the "all categories" entry, selected at first. */
    protected final String defaultCategoryName;
    protected OnCategorySelectedListener categoryListener;

    public DiscoveryListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.defaultCategoryName = context.getString(R.string.mv_category_all);
    }

    public void setCategoryClickListener(OnCategorySelectedListener listener) {
        this.categoryListener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Types 1 and 2 (0 is unused).
        return 3;
    }

    /** Background of the selected cell: light, framed in the theme colour (its text is in the theme colour). */
    protected Drawable getSelectedDrawable() {
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(0xFFFFFFFF);
        frame.setStroke(2, SkinManager.getSkinColor());
        return frame;
    }

    /**
     * Grid lines between the cells: a 1px top edge on every cell and a left edge on the first
     * cell of each row (the frame's background shows through the padding).
     */
    protected void applyCellStyle(CategoryItem category, View frame) {
        int column = category.index % CELLS;
        frame.setPadding(column == 0 ? 1 : 0, 1, 0, 0);
    }

    /** One row of the list and what it shows: a group header or up to CELLS categories. */
    public static class DiscoveryItem {
        public final int type;
        public final List<CategoryItem> categories;

        public DiscoveryItem(int type, CategoryItem category) {
            this.type = type;
            this.categories = new ArrayList<CategoryItem>();
            this.categories.add(category);
        }

        public DiscoveryItem(int type, List<CategoryItem> categories) {
            this.type = type;
            this.categories = categories != null ? categories : new ArrayList<CategoryItem>();
        }
    }

    /** The views of a group header row. */
    public static class DiscoveryHeaderHolder {
        public final TextView title;

        public DiscoveryHeaderHolder(View view) {
            title = (TextView) view.findViewById(R.id.discovery_header_title);
            view.setTag(this);
        }
    }

    /** The cells of a category row; each cell is a frame around its text. */
    public static class DiscoveryItemsHolder {
        private static final int[] CELL_IDS = {R.id.discovery_cell_1, R.id.discovery_cell_2,
                R.id.discovery_cell_3, R.id.discovery_cell_4};

        public final View[] cells = new View[CELLS];

        public DiscoveryItemsHolder(View view) {
            for (int i = 0; i < CELLS; i++) {
                cells[i] = view.findViewById(CELL_IDS[i]);
            }
            view.setTag(this);
        }

        public TextView getTextView(View cell) {
            return (TextView) cell.findViewById(R.id.discovery_cell_text);
        }

        public View getFrameView(View cell) {
            return cell;
        }

        /** Back to an empty row before it is bound again. */
        public void reset() {
            for (View cell : cells) {
                cell.setVisibility(View.VISIBLE);
                cell.setPadding(0, 0, 0, 0);
                TextView text = getTextView(cell);
                text.setText("");
                text.setTag(null);
                text.setOnClickListener(null);
                text.setVisibility(View.VISIBLE);
            }
        }
    }
}
