package com.zaltatro.playerHD.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the visible items of a menu; a picked item goes to the listener and closes the
 * dialog. The owner fills the menu, then refreshes the list (prepareShow / refreshItems) and shows
 * it, optionally next to a view.
 */
public class AddToPopup extends Dialog {

    private final Menu menu;
    private final LyricSeekListener listener;
    private final ListView listView;
    private final TextView titleView;
    private final List<MenuItem> items = new ArrayList<MenuItem>();
    private final ArrayAdapter<CharSequence> adapter;

    public AddToPopup(Context context, Menu menu, LyricSeekListener listener) {
        super(context);
        this.menu = menu;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hdact_menu_popup);
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(R.id.menu_dialog_title);
        listView = (ListView) findViewById(R.id.menu_dialog_list);
        // the items on the white ground take the layout's light theme's dark text (the program's dark theme gives white)
        adapter = new ArrayAdapter<CharSequence>(listView.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem item = items.get(position);
                dismiss();
                if (AddToPopup.this.listener != null) {
                    AddToPopup.this.listener.onMenuItem(item, parent, view, position, id);
                    AddToPopup.this.listener.onMenuItem(AddToPopup.this, item);
                }
            }
        });
    }

    /** Rebuilds the list from the menu's visible items. */
    public void prepareShow() {
        items.clear();
        adapter.clear();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                items.add(item);
                adapter.add(item.getTitle());
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void refreshItems() {
        prepareShow();
    }

    /** Shows the dialog beside the view, its top at the view's top; an empty menu shows nothing. */
    public void showAt(View anchor) {
        prepareShow();
        if (items.isEmpty()) {
            return;
        }
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = location[0] + anchor.getWidth() / 2;
            params.y = location[1];
            getWindow().setAttributes(params);
        }
        show();
    }

    /** With a background the list stands out as a card; without, it takes the window's. */
    public void setListViewBg(boolean withBackground) {
        listView.setBackgroundColor(withBackground ? Color.WHITE : Color.TRANSPARENT);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }
}
