/*
 * Holds third-party app entries, copied at construction and extended page by page through addApps.
 * Each is drawn as a plain TextView built in code, with the name and, when there is one, the intro
 * on a second line. Item ids come from each app's own id.
 */
package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.playerHD.entity.ThirdAppInfo;

import java.util.ArrayList;
import java.util.List;

/** The third-party apps of ThirdAppListActivity, page after page: name over intro per row. */
public class ThirdAppAdapter extends BaseAdapter {

    private final ListView listView;
    private final Context context;
    private final List<ThirdAppInfo> apps = new ArrayList<ThirdAppInfo>();

    public ThirdAppAdapter(ListView listView, List<ThirdAppInfo> apps, Context context) {
        this.listView = listView;
        this.context = context;
        if (apps != null) {
            this.apps.addAll(apps);
        }
    }

    /** Appends a loaded page. */
    public void addApps(List<ThirdAppInfo> page) {
        // Unlike the constructor, a null page is not checked, and ArrayList.addAll throws
        // NullPointerException on it.
        apps.addAll(page);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return apps.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view only when it is a TextView; otherwise a new one is created.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        ThirdAppInfo app = apps.get(position);
        // Converts 12 dp to pixels. For example, density 2.0 gives 24 and density 1.5 gives 18,
        // and the cast truncates any fraction.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        // A null or empty intro leaves the name alone on one line.
        row.setText(app.getIntro() == null || app.getIntro().length() == 0
                ? app.getName() : app.getName() + "\n" + app.getIntro());
        return row;
    }
}
