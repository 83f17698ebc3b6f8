package com.zaltatro.android.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The visible items of a menu as cells of a row's quick menu grid: each cell shows the item's
 * icon above its title; getItem gives the MenuItem. setMenu swaps the menu (call
 * notifyDataSetChanged after).
 */
public class MenuAdapter extends BaseAdapter {

    private final Context context;
    private Menu menu;
    private final List<MenuItem> items = new ArrayList<MenuItem>();

    public MenuAdapter(Context context) {
        this(context, null);
    }

    public MenuAdapter(Context context, Menu menu) {
        this.context = context;
        setMenu(menu);
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
        collectItems();
    }

    public Menu getMenu() {
        return menu;
    }

    private void collectItems() {
        items.clear();
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                items.add(item);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The menu may have gained or lost items since it was set.
        collectItems();
        super.notifyDataSetChanged();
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
        return items.get(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        MenuItem item = items.get(position);
        cell.setGravity(Gravity.CENTER);
        cell.setText(item.getTitle());
        cell.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        cell.setEnabled(item.isEnabled());
        return cell;
    }
}
