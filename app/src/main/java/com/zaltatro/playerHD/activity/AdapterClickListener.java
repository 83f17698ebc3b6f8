/*
 * Opens a two-item popup, rename and delete, at a playlist grid cell's menu button and hands the
 * chosen item, with the cell's position and the button, to the screen's onMenuItemClick.
 */
package com.zaltatro.playerHD.activity;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.SystemUtils;
import com.zaltatro.playerHD.widget.MenuPopupWindow;

/** A grid cell's menu button (tag = its position): rename or delete that playlist. */
class AdapterClickListener implements View.OnClickListener {

    private final MyPlayListActivity activity;

    AdapterClickListener(MyPlayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The tag must be an Integer set by the adapter; a missing tag fails on unboxing.
        final int position = (Integer) v.getTag();
        Menu menu = SystemUtils.createMenu(activity);
        menu.add(0, R.id.pop_rightmenu_rename, 0, R.string.hd2_rename);
        menu.add(0, R.id.pop_rightmenu_delete, 1, R.string.pop_rightmenu_delete);
        // position and v are final so the callback, run later, still sees this click's cell.
        new MenuPopupWindow(activity, new MenuPopupWindow.Callback() {
            @Override
            public void onMenuItemClick(MenuItem item) {
                activity.onMenuItemClick(item, position, v);
            }
        }).showMenuPopup(v, menu);
    }
}
