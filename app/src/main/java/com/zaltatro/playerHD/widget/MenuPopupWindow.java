package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu popup of the title bar: a list of menu items shown under the menu button; a tapped item
 * closes the popup and goes to the callback.
 */
public class MenuPopupWindow extends PopupWindow {

    /** Receives the tapped item; a callback that is also an OnDismissListener hears the close. */
    public interface Callback {
        void onMenuItemClick(MenuItem item);
    }

    private final List<MenuItemView> items = new ArrayList<MenuItemView>();
    private final ArrayAdapter<CharSequence> adapter;
    private final Callback callback;

    public MenuPopupWindow(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        // the items on the list's white ground take a light theme's dark text (the program's dark theme gives white)
        Context light = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light);
        ListView list = new ListView(light);
        adapter = new ArrayAdapter<CharSequence>(light, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem item = items.get(position).getItem();
                dismiss();
                if (MenuPopupWindow.this.callback != null) {
                    MenuPopupWindow.this.callback.onMenuItemClick(item);
                }
            }
        });
        setContentView(list);
        setWidth((int) (220 * context.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        if (callback instanceof PopupWindow.OnDismissListener) {
            setOnDismissListener((PopupWindow.OnDismissListener) callback);
        }
    }

    public void clearItems() {
        items.clear();
        adapter.clear();
    }

    public void addItem(MenuItemView item) {
        items.add(item);
        adapter.add(item.getTitle());
    }

    /** Shows the items under the anchor; gravity as for showAsDropDown. */
    public void showAt(View anchor, int gravity) {
        adapter.notifyDataSetChanged();
        showAsDropDown(anchor, 0, 0, gravity);
    }

    /** Fills the popup from the visible items of the menu (when given) and shows it under the anchor. */
    public void showMenuPopup(View anchor, Menu menu) {
        if (menu != null) {
            clearItems();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible()) {
                    addItem(new MenuItemView(item));
                }
            }
        }
        if (items.isEmpty()) {
            return;
        }
        adapter.notifyDataSetChanged();
        showAsDropDown(anchor);
    }
}
