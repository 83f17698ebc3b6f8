package com.zaltatro.android.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The folders of the download-folder browser: names shown, paths behind them. With isBack the
 * first row is the way up. Folders that can not be written to (restricted) are shown greyed.
 */
public class DownloadPathAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> names;
    private final List<String> paths;
    private final boolean hasBackItem;
    private Set<String> restrictedDirs = new HashSet<String>();

    public DownloadPathAdapter(Context context, List<String> names, List<String> paths, boolean hasBackItem) {
        this.context = context;
        this.names = names != null ? names : new ArrayList<String>();
        this.paths = paths != null ? paths : new ArrayList<String>();
        this.hasBackItem = hasBackItem;
    }

    /** The folders not open for writing; the set is read at each redraw (the page shrinks it). */
    public void setRestrictedDirs(Set<String> dirs) {
        restrictedDirs = dirs != null ? dirs : new HashSet<String>();
    }

    public boolean isRestricted(int position) {
        return position < paths.size() && restrictedDirs.contains(paths.get(position));
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.download_path_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.download_path_name);
        name.setText(names.get(position));
        boolean back = hasBackItem && position == 0;
        name.setEnabled(back || !isRestricted(position));
        return convertView;
    }
}
