package com.zaltatro.android.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zaltatro.playerHD.R;

/**
 * A ListView that shows the items of a grid adapter several to a row, so a grid can take
 * header and footer views and scroll with the list around it. A click on an item reports the
 * item's position in the grid adapter.
 */
public class KGGridListView extends ListView {

    /** How the grid adapter's items are laid out. */
    public enum GridLayoutMode {
        GRID
    }

    /** The older name of the layout mode. */
    public enum DisplayMode {
        GRID
    }

    public interface OnGridItemClickListener {
        void onGridItemClick(int position);
    }

    private int numColumns = 3;
    private ListAdapter gridAdapter;
    private GridLayoutMode layoutMode = GridLayoutMode.GRID;
    private OnGridItemClickListener gridItemClickListener;
    private final RowAdapter rowAdapter = new RowAdapter();
    private final DataSetObserver gridObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rowAdapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            rowAdapter.notifyDataSetInvalidated();
        }
    };

    public KGGridListView(Context context) {
        super(context);
    }

    public KGGridListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGGridListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGridAdapter(ListAdapter adapter, GridLayoutMode mode) {
        if (gridAdapter != null) {
            gridAdapter.unregisterDataSetObserver(gridObserver);
        }
        gridAdapter = adapter;
        layoutMode = mode;
        if (gridAdapter != null) {
            gridAdapter.registerDataSetObserver(gridObserver);
        }
        super.setAdapter(rowAdapter);
    }

    public void setAdapter(ListAdapter adapter, GridLayoutMode mode) {
        setGridAdapter(adapter, mode);
    }

    public void setAdapter(ListAdapter adapter, DisplayMode mode) {
        setGridAdapter(adapter, GridLayoutMode.GRID);
    }

    public ListAdapter getGridAdapter() {
        return gridAdapter;
    }

    public void setNumColumns(int columns) {
        if (columns < 1 || columns == numColumns) {
            return;
        }
        numColumns = columns;
        rowAdapter.notifyDataSetChanged();
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        gridItemClickListener = listener;
    }

    /** Rows of numColumns cells over the grid adapter. */
    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (gridAdapter == null) {
                return 0;
            }
            int items = gridAdapter.getCount();
            return (items + numColumns - 1) / numColumns;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout rowView;
            if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == numColumns) {
                rowView = (LinearLayout) convertView;
            } else {
                rowView = new LinearLayout(getContext());
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < numColumns; i++) {
                    rowView.addView(new View(getContext()), cellParams());
                }
            }
            int count = gridAdapter.getCount();
            for (int col = 0; col < numColumns; col++) {
                final int position = row * numColumns + col;
                View old = rowView.getChildAt(col);
                View cell;
                if (position < count) {
                    cell = gridAdapter.getView(position, old.getTag(TAG_CELL) != null ? old : null, rowView);
                    cell.setTag(TAG_CELL, Boolean.TRUE);
                    cell.setVisibility(View.VISIBLE);
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (gridItemClickListener != null) {
                                gridItemClickListener.onGridItemClick(position);
                            }
                        }
                    });
                } else {
                    cell = old;
                    cell.setVisibility(View.INVISIBLE);
                    cell.setOnClickListener(null);
                }
                if (cell != old) {
                    rowView.removeViewAt(col);
                    rowView.addView(cell, col, cellParams());
                }
            }
            return rowView;
        }
    }

    // Marks a cell view that came from the grid adapter (not an empty placeholder)
    private static final int TAG_CELL = R.id.kg_grid_cell;

    private static LinearLayout.LayoutParams cellParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }
}
