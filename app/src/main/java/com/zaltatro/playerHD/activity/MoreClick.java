/*
 * Refills the play page's shared options menu on every press, then opens its popup. The menu
 * always holds the same nine song actions in a fixed order.
 */
package com.zaltatro.playerHD.activity;

import android.view.Menu;
import android.view.View;

import com.zaltatro.playerHD.R;

/**
 * The play page's "more" button: the options popup opens with the song's actions (the ids the
 * screen's onClick handles).
 */
class MoreClick implements View.OnClickListener {

    private final MediaActivity activity;

    MoreClick(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Menu menu = activity.optionsMenu;
        // Nothing opens until both the menu and its popup have been created.
        if (menu == null || activity.optionsPopup == null) {
            return;
        }
        // Clearing first stops repeated presses from adding the same items again.
        menu.clear();
        menu.add(Menu.NONE, R.id.pop_search_lyr, Menu.NONE, R.string.pop_menu_search_lyr);
        menu.add(Menu.NONE, R.id.pop_search_avatar, Menu.NONE, R.string.pop_menu_search_avatar);
        menu.add(Menu.NONE, R.id.pop_audio_info, Menu.NONE, R.string.hd1b_song_info);
        menu.add(Menu.NONE, R.id.pop_change_quality, Menu.NONE, R.string.hd1b_change_quality);
        menu.add(Menu.NONE, R.id.pop_setring, Menu.NONE, R.string.menu_set_ring);
        menu.add(Menu.NONE, R.id.pop_rightmenu_sendto, Menu.NONE, R.string.hd1b_send_to);
        menu.add(Menu.NONE, R.id.pop_delete_audio, Menu.NONE, R.string.hd1b_delete_song);
        menu.add(Menu.NONE, R.id.pop_clear_queue, Menu.NONE, R.string.hd1b_clear_queue);
        menu.add(Menu.NONE, R.id.pop_eq, Menu.NONE, R.string.pop_menu_eq);
        // The popup is prepared and shown only after all nine items are in the menu.
        activity.optionsPopup.prepareShow();
        activity.optionsPopup.show();
    }
}
