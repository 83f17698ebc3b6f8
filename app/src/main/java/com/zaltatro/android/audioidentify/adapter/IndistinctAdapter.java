/*
 * Binds each candidate KGSong to a row, reusing recycled views. Each time a row's menu button is
 * tapped, it builds a new PopupMenu from the shared rowMenu template.
 */
package com.zaltatro.android.audioidentify.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zaltatro.android.common.adapter.BaseListAdapter;
import com.zaltatro.android.common.adapter.MenuListener;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;

/**
 * Candidates of a low-confidence song recognition: name and singer per row, the playing one
 * marked; the row's menu button pops the page's menu, whose picks go to the listener.
 */
public class IndistinctAdapter extends BaseListAdapter<KGSong> {

    private static final int PLAYING_COLOR = 0xFF1E88E5;

    private final Context context;
    private final MenuListener menuListener;
    private final Menu rowMenu;

    public IndistinctAdapter(Context context, MenuListener menuListener, Menu rowMenu) {
        this.context = context;
        this.menuListener = menuListener;
        this.rowMenu = rowMenu;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.audio_identify_song_item, parent, false);
        KGSong song = getItem(position);
        TextView name = (TextView) view.findViewById(R.id.identify_song_name);
        // The song name is preferred, and a null one falls back to the display name.
        name.setText(song.getSongName() != null ? song.getSongName() : song.getDisplayName());
        // Both colours are set because a recycled row may still carry the playing colour from its
        // earlier song. The check runs at bind time, so the mark moves only when the list is
        // redrawn.
        name.setTextColor(PlaybackServiceUtil.comparePlaySongAndInputSong(song) ? PLAYING_COLOR : Color.WHITE);
        ((TextView) view.findViewById(R.id.identify_song_singer)).setText(song.getSingerName());
        // The listener is replaced on each bind, so the click reports this row's position.
        view.findViewById(R.id.identify_song_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRowMenu(v, position);
            }
        });
        return view;
    }

    private void showRowMenu(final View anchor, final int position) {
        PopupMenu popup = new PopupMenu(context, anchor);
        for (int i = 0; i < rowMenu.size(); i++) {
            MenuItem item = rowMenu.getItem(i);
            // As in the history list, only group, id, order and title are copied from the
            // template.
            popup.getMenu().add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (menuListener != null) {
                    menuListener.onMenuItemClick(item, position, anchor);
                }
                // The pick counts as handled even with no listener set.
                return true;
            }
        });
        popup.show();
    }
}
