/*
 * Lists song folders to scan, each row with a checkbox, and keeps the ticked paths in a set
 * separate from the listed paths. The list starts from the paths of the given FolderInfo objects
 * and grows through addFolders without repeats. The selection accepts any path, listed or not, and
 * getView ticks each box by looking its path up in the set.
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
import com.zaltatro.playerHD.entity.FolderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Rows of song folders to scan, each with a checkbox (tag: the path) kept in the adapter's selection. */
public class FolderListAdapter2 extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> paths = new ArrayList<String>();
    /**
     * The LinkedHashSet drops repeated paths and keeps the order of first ticking, which
     * getSelectedPaths returns.
     */
    private final Set<String> selected = new LinkedHashSet<String>();
    private final View.OnClickListener checkListener;

    public FolderListAdapter2(Context context, List<FolderInfo> folders, View.OnClickListener checkListener) {
        this.context = context;
        this.checkListener = checkListener;
        if (folders != null) {
            for (FolderInfo folder : folders) {
                // Only each folder's path is kept, and a null list leaves no rows.
                paths.add(folder.getPath());
            }
        }
    }

    /** Adds folders not listed yet. */
    public void addFolders(List<String> more) {
        if (more != null) {
            for (String path : more) {
                // The check runs against the growing list, so repeats inside the new list are
                // skipped too. For example, listed [a] plus [a, b, b] gives [a, b].
                if (!paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        // The view is notified even when nothing was added.
        notifyDataSetChanged();
    }

    public void addSelectedPaths(List<String> more) {
        if (more != null) {
            selected.addAll(more);
        }
        notifyDataSetChanged();
    }

    public void select(String path) {
        selected.add(path);
        notifyDataSetChanged();
    }

    public void unselect(String path) {
        selected.remove(path);
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Ticks every listed path; ticked paths that are not listed stay ticked.
        selected.addAll(paths);
        notifyDataSetChanged();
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
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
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
        String path = paths.get(position);
        ((TextView) convertView.findViewById(R.id.hdact_folder_name)).setText(new File(path).getName());
        ((TextView) convertView.findViewById(R.id.hdact_folder_path)).setText(path);
        CheckBox box = (CheckBox) convertView.findViewById(R.id.scan_folder_checkbox);
        // The tag lets checkListener know the row's path, and the tag, ticked state and listener
        // are rebound every time because views are recycled.
        box.setTag(path);
        box.setChecked(selected.contains(path));
        box.setOnClickListener(checkListener);
        return convertView;
    }
}
