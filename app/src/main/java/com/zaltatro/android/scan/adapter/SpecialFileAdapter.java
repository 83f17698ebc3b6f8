/*
 * Shows the special files with one check box per row and keeps the selection as row positions into
 * the items list. Each select or deselect call changes that list and calls notifyDataSetChanged
 * only when something actually changed, and getView reads isSelected for every box, so the boxes
 * redraw from the list. The check, uncheck and checked-named methods delegate to the select-named
 * ones.
 */
package com.zaltatro.android.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.android.common.entity.SpecialFileInfo;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The special files of a scan (too short to be added by themselves), each with a check box. The
 * selection is kept as positions in the order they were picked ("selected" and "checked" are the
 * two pages' names for it).
 */
public class SpecialFileAdapter extends BaseAdapter {

    private final Context context;
    private final List<SpecialFileInfo> items;
    private final ArrayList<Integer> selected = new ArrayList<Integer>();

    public SpecialFileAdapter(Context context, List<SpecialFileInfo> items) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 and selectAll adds nothing.
        this.items = items != null ? items : new ArrayList<SpecialFileInfo>();
    }

    public List<SpecialFileInfo> getItems() {
        return items;
    }

    public List<SpecialFileInfo> getFileList() {
        return items;
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    public boolean isChecked(int position) {
        return isSelected(position);
    }

    public void selectItem(int position) {
        // The contains test keeps each position at most once, so getSelectedCount equals the
        // number of distinct ticked rows, which the page compares with getCount to tick its
        // select-all box.
        if (!selected.contains(position)) {
            selected.add(position);
            notifyDataSetChanged();
        }
    }

    public void check(int position) {
        selectItem(position);
    }

    public void deselectItem(int position) {
        // Integer.valueOf makes remove drop the value rather than the element at that index: with
        // selected [4, 1], deselectItem(0) removes nothing, while remove(0) would drop 4.
        if (selected.remove(Integer.valueOf(position))) {
            notifyDataSetChanged();
        }
    }

    public void uncheck(int position) {
        deselectItem(position);
    }

    public void selectAll() {
        // Clearing first stops positions from appearing twice, and the loop refills 0 to size-1 in
        // ascending order, so pick order becomes row order.
        selected.clear();
        for (int i = 0; i < items.size(); i++) {
            selected.add(i);
        }
        notifyDataSetChanged();
    }

    public void checkAll() {
        selectAll();
    }

    public void deselectAll() {
        selected.clear();
        notifyDataSetChanged();
    }

    public void uncheckAll() {
        deselectAll();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public int getCheckedCount() {
        return getSelectedCount();
    }

    /** The position of the i-th picked file. */
    public int getSelectedPosition(int i) {
        // This follows pick order: with row 3 ticked before row 0, getSelectedPosition(0) returns
        // 3.
        return selected.get(i);
    }

    public int getCheckedPosition(int i) {
        return getSelectedPosition(i);
    }

    /** The picked positions, lowest first (a sorted copy). */
    public ArrayList<Integer> getSelectedList() {
        // Sorting a copy leaves the pick order intact, so [3, 0] inside gives [0, 3] here.
        ArrayList<Integer> sorted = new ArrayList<Integer>(selected);
        Collections.sort(sorted);
        return sorted;
    }

    public ArrayList<Integer> getCheckedFileList() {
        return getSelectedList();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SpecialFileInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and the name, path and box are all set on every call, so no
        // state from an earlier row is left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.scan_special_file_item, parent, false);
        }
        SpecialFileInfo info = items.get(position);
        ((TextView) convertView.findViewById(R.id.special_file_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.special_file_path)).setText(info.getPath());
        ((CheckBox) convertView.findViewById(R.id.special_file_check)).setChecked(isSelected(position));
        return convertView;
    }
}
