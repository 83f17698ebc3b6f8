/*
 * Binds each history row from its IdentifyRecord, reusing recycled views. On a menu tap it copies
 * the matching Menu template into a new PopupMenu anchored at the tapped button.
 */
package com.zaltatro.android.audioidentify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zaltatro.android.common.adapter.BaseListAdapter;
import com.zaltatro.android.common.adapter.MenuListener;
import com.zaltatro.android.common.entity.IdentifyRecord;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The song recognition history: when each recognition ran and what it found. The left menu
 * holds the record's actions (identify again, delete), the right one the song's actions (only
 * for records with a song); picks go to the page's listener with the row position.
 */
public class HistoryAdapter extends BaseListAdapter<IdentifyRecord> {

    private final Context context;
    private final MenuListener menuListener;
    private final Menu rightMenu;
    private final Menu leftMenu;
    /**
     * There is one formatter per adapter, used only from getView on the UI thread, because
     * SimpleDateFormat keeps mutable state.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public HistoryAdapter(androidx.fragment.app.Fragment fragment, MenuListener menuListener, Menu rightMenu, Menu leftMenu) {
        // The context is the fragment's activity at construction time, so the adapter must be
        // built while the fragment is attached. Inflation needs this context.
        this.context = fragment.getActivity();
        this.menuListener = menuListener;
        this.rightMenu = rightMenu;
        this.leftMenu = leftMenu;
    }

    public ArrayList<IdentifyRecord> getDatas() {
        return getData();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the previous row's text, visibility and listeners, so each of them
        // is set again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.audio_identify_history_item, parent, false);
        IdentifyRecord record = getItem(position);
        ((TextView) view.findViewById(R.id.identify_history_time)).setText(timeFormat.format(new Date(record.getSaveTime())));
        TextView name = (TextView) view.findViewById(R.id.identify_history_song);
        if (record.hasMusic()) {
            // This relies on hasMusic meaning the song list has at least one entry. With three
            // songs, the text becomes p6_identify_candidates filled with the first song's display
            // name and 3.
            KGSong song = record.getSongs().get(0);
            String text = song.getDisplayName();
            if (record.getSongs().size() > 1) {
                text = context.getString(R.string.p6_identify_candidates, text, record.getSongs().size());
            }
            name.setText(text);
        } else {
            name.setText(R.string.p6_identify_no_result);
        }
        View left = view.findViewById(R.id.identify_history_left_menu);
        // The listeners are replaced on every bind, so each captures this row's position rather
        // than the one the view last showed.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(leftMenu, v, position);
            }
        });
        View right = view.findViewById(R.id.identify_history_right_menu);
        // Visibility is set both ways because the view may come from a row in the other state.
        right.setVisibility(record.hasMusic() ? View.VISIBLE : View.GONE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(rightMenu, v, position);
            }
        });
        return view;
    }

    private void showMenu(Menu menu, final View anchor, final int position) {
        PopupMenu popup = new PopupMenu(context, anchor);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Only group, id, order and title are copied. The template's icons, check state and
            // submenus are not carried over.
            popup.getMenu().add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (menuListener != null) {
                    menuListener.onMenuItemClick(item, position, anchor);
                }
                // Returning true marks the pick as handled even when no listener is set.
                return true;
            }
        });
        popup.show();
    }
}
