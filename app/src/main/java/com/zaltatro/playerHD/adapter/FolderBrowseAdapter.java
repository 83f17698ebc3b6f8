/*
 * Lists folder paths with a checkbox each and keeps the ticked paths in a set apart from the rows.
 * Because of that split, clearing the rows leaves the selection as it was, and selectPath accepts
 * paths that are not listed. getView reads the set to tick each box and tags the box with its
 * path, so checkListener can tell which path was clicked and change the selection through
 * togglePath or selectPath.
 */
package com.zaltatro.playerHD.adapter;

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
 * Rows of folder paths with a checkbox each (its tag is the row's path; a click goes to the
 * given listener). The adapter keeps which paths are ticked.
 */
public class FolderBrowseAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> items = new ArrayList<String>();
    /**
     * The LinkedHashSet holds no duplicates and keeps the order in which paths were first ticked,
     * which getSelectedPaths returns.
     */
    private final Set<String> selected = new LinkedHashSet<String>();
    private final View.OnClickListener checkListener;
    private final boolean showFullPath;

    public FolderBrowseAdapter(Context context, List paths, View.OnClickListener checkListener) {
        // Defaults to hiding the full-path line.
        this(context, paths, checkListener, false);
    }

    /** showFullPath: the second line shows the full path (folder browsing). */
    public FolderBrowseAdapter(Context context, List paths, View.OnClickListener checkListener, boolean showFullPath) {
        this.context = context;
        this.checkListener = checkListener;
        this.showFullPath = showFullPath;
        // A null list leaves the adapter with no rows.
        if (paths != null) {
            items.addAll(paths);
        }
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<String> getItems() {
        return items;
    }

    public void addItem(String path) {
        items.add(path);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void selectPath(String path) {
        selected.add(path);
        notifyDataSetChanged();
    }

    /** Ticks the path when it was not ticked, else unticks it. */
    public void togglePath(String path) {
        // remove returns false when the path was absent, so one lookup decides the action. A
        // ticked path is removed, and an unticked one is added.
        if (!selected.remove(path)) {
            selected.add(path);
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(String path) {
        return selected.contains(path);
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedPaths() {
        // A copy in tick order, so changing it does not touch the selection.
        return new ArrayList<String>(selected);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hdact_folder_item, parent, false);
        }
        String path = items.get(position);
        ((TextView) convertView.findViewById(R.id.hdact_folder_name)).setText(new File(path).getName());
        TextView pathView = (TextView) convertView.findViewById(R.id.hdact_folder_path);
        pathView.setText(path);
        // The path line always gets its text, but it is hidden unless showFullPath was passed.
        pathView.setVisibility(showFullPath ? View.VISIBLE : View.GONE);
        CheckBox box = (CheckBox) convertView.findViewById(R.id.scan_folder_checkbox);
        // The tag, ticked state and listener are set on every bind, because a recycled row may
        // still carry another path's values.
        box.setTag(path);
        box.setChecked(selected.contains(path));
        box.setOnClickListener(checkListener);
        return convertView;
    }
}
