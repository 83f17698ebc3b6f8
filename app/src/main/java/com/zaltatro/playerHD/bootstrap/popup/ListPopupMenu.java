package com.zaltatro.playerHD.bootstrap.popup;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of a list row as a small popup list under the row's menu button; a chosen item is told
 * to the listener with the row it belongs to. The popup is no taller than the list it serves.
 */
public class ListPopupMenu {

    public enum Style {
        DEFAULT
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item, int position, View anchor);
    }

    private static final int WIDTH_DP = 200;

    private final Context context;
    private final Style style;
    private final OnMenuItemClickListener listener;
    private View bound;
    private PopupWindow window;

    public ListPopupMenu(Context context, Style style, OnMenuItemClickListener listener) {
        this.context = context;
        this.style = style;
        this.listener = listener;
    }

    /** The list the rows are in; the popup stays within its height. */
    public void setListView(ListView listView) {
        bound = listView;
    }

    public void show(final View anchor, Menu menu, final int position) {
        dismiss();
        if (menu == null || menu.size() == 0) {
            return;
        }
        final List<MenuItem> items = new ArrayList<MenuItem>();
        List<CharSequence> titles = new ArrayList<CharSequence>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.add(menu.getItem(i));
                titles.add(menu.getItem(i).getTitle());
            }
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                dismiss();
                if (listener != null) {
                    listener.onMenuItemClick(items.get(which), position, anchor);
                }
            }
        });
        window = PopupMenus.create(context, list, WIDTH_DP, bound);
        window.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        window = null;
    }
}
