/*
 * Wraps the caller's listener. A row-based pick passes straight through, while a dialog-based pick
 * is delivered twice: first as onMenuItem(dialog, item), then as onMenuItemClick with the dialog
 * cast back to a MenuPopup.
 */
package com.zaltatro.playerHD.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

/**
 * A menu dialog whose picked item also reaches the listener as onMenuItemClick(popup, item).
 */
public class MenuPopup extends AddToPopup {

    public MenuPopup(Context context, Menu menu, final LyricSeekListener listener) {
        super(context, menu, new LyricSeekListener() {
            @Override
            public void onMenuItem(MenuItem item, AdapterView<?> parent, View v, int position, long id) {
                listener.onMenuItem(item, parent, v, position, id);
            }

            @Override
            public void onMenuItem(Dialog dialog, MenuItem item) {
                listener.onMenuItem(dialog, item);
                // Runs after the plain onMenuItem call, so a listener that overrides both sees
                // them in that order.
                listener.onMenuItemClick((MenuPopup) dialog, item);
            }
        });
    }
}
