/*
 * Shows a menu's visible items in an untitled dialog list and reports a tapped row to a
 * View.OnClickListener as the row view itself, whose id has been set to the menu item's id. Rows
 * are rebuilt only in prepareShow, so it must run before the dialog is shown, and again whenever
 * item visibility may have changed. Until then the list is empty.
 */
package com.zaltatro.playerHD.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog of a menu's items as rows whose view id is the item's id: a tapped row goes to the click
 * listener (which switches on the view id) and the dialog closes.
 */
public class OptionsPopup extends Dialog {

    private final Menu menu;
    private final List<MenuItem> items = new ArrayList<MenuItem>();
    private final RowAdapter adapter = new RowAdapter();

    public OptionsPopup(Context context, Menu menu, final View.OnClickListener listener) {
        super(context);
        this.menu = menu;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hdact_menu_popup);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.menu_dialog_title).setVisibility(View.GONE);
        ListView list = (ListView) findViewById(R.id.menu_dialog_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed first, then the tapped row view is passed on; with a
                // null listener a tap only closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    /** Rebuilds the rows from the menu's visible items. */
    public void prepareShow() {
        // Only items visible at this moment become rows; hidden items are skipped, so a row's
        // position need not match its index in the menu.
        items.clear();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.add(menu.getItem(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private class RowAdapter extends BaseAdapter {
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
            // Menu item ids also serve as adapter ids, so the id argument of onItemClick is the
            // menu item's id as well.
            return items.get(position).getItemId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) convertView;
            if (row == null) {
                row = (TextView) View.inflate(getContext(), android.R.layout.simple_list_item_1, null);
            }
            row.setText(items.get(position).getTitle());
            // The row's id is set to the item id on every bind, which lets the listener switch on
            // view.getId(); a recycled row takes the id of its new item rather than keeping its
            // old one.
            row.setId(items.get(position).getItemId());
            return row;
        }
    }
}
