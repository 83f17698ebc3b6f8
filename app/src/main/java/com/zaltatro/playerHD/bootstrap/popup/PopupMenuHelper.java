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
 * The menu of a list row as a small popup list; a click on an entry is handed to the callback as
 * an item click whose position is the entry's place among the menu's visible items.
 */
public class PopupMenuHelper {

    public enum Style {
        DEFAULT
    }

    /** Told which menu entry was clicked (position = its index among the menu's visible items). */
    public interface Callback extends AdapterView.OnItemClickListener {
    }

    private static final int WIDTH_DP = 200;

    private final Context context;
    private final Style style;
    private final Callback callback;
    private View container;
    private PopupWindow window;

    public PopupMenuHelper(Context context, Style style, Callback callback) {
        this.context = context;
        this.style = style;
        this.callback = callback;
    }

    /** The view the list is in; the popup stays within its height. */
    public void setListContainer(View container) {
        this.container = container;
    }

    public void show(View anchor, Menu menu, int position) {
        dismiss();
        if (menu == null || menu.size() == 0) {
            return;
        }
        List<CharSequence> titles = new ArrayList<CharSequence>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            titles.add(item.getTitle());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                dismiss();
                if (callback != null) {
                    callback.onItemClick(parent, view, which, id);
                }
            }
        });
        window = PopupMenus.create(context, list, WIDTH_DP, container);
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        window = null;
    }
}
