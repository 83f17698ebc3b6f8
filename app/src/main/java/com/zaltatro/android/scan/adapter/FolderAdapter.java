package com.zaltatro.android.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The folders (and, while browsing a folder, its files) of the scan pages, each with a check
 * box. The box carries its path as tag and reports to the page's listener; the page then adds or
 * removes the path here. The checked paths are the selection ("checked" and "selected" are the
 * two pages' names for it).
 */
public class FolderAdapter extends BaseAdapter {

    private final Context context;
    private List<String> paths;
    private final View.OnClickListener checkListener;
    private final Set<String> checked = new LinkedHashSet<String>();
    // Browsing a folder: rows show the entry's own name instead of the full path
    private boolean folderMode;

    public FolderAdapter(Context context, List<String> paths, View.OnClickListener checkListener) {
        this(context, paths, checkListener, false);
    }

    public FolderAdapter(Context context, List<String> paths, View.OnClickListener checkListener, boolean folderMode) {
        this.context = context;
        this.paths = paths != null ? paths : new ArrayList<String>();
        this.checkListener = checkListener;
        this.folderMode = folderMode;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.scan_folder_item, parent, false);
        String path = paths.get(position);
        TextView text = (TextView) row.findViewById(R.id.scan_folder_text);
        text.setText(folderMode ? new File(path).getName() : path);
        CheckBox box = (CheckBox) row.findViewById(R.id.scan_folder_checkbox);
        box.setTag(path);
        box.setChecked(checked.contains(path));
        box.setOnClickListener(checkListener);
        return row;
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    /** Shows these paths (the list is kept, not copied). */
    public void setPaths(List<String> paths) {
        this.paths = paths != null ? paths : new ArrayList<String>();
    }

    public List<String> getPaths() {
        return paths;
    }

    public void addItem(String path) {
        paths.add(path);
    }

    public void clear() {
        paths.clear();
    }

    public void addCheckedPath(String path) {
        checked.add(path);
    }

    public void removeCheckedPath(String path) {
        checked.remove(path);
    }

    public ArrayList<String> getCheckedPaths() {
        return new ArrayList<String>(checked);
    }

    public void selectPath(String path) {
        addCheckedPath(path);
    }

    public void deselectPath(String path) {
        removeCheckedPath(path);
    }

    public ArrayList<String> getSelectedPaths() {
        return getCheckedPaths();
    }

    public void selectAll() {
        checked.addAll(paths);
    }

    public void clearSelection() {
        checked.clear();
    }
}
