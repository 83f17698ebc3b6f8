/*
 * Shows the locally stored playlists as a drop-down list of names under an anchor view and hands
 * the tapped Playlist to a Callback. showAt reloads both the playlist list and the adapter's names
 * on every call, so the popup reflects the database each time it opens. Rows map to playlists by
 * position.
 */
package com.zaltatro.playerHD.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.db.PlaylistDao;

import java.util.ArrayList;
import java.util.List;

/** Popup list of the local playlists (read when shown); the picked one goes to the callback. */
public class ListPopup extends PopupWindow {

    public interface Callback {
        void onPlaylistSelected(Playlist playlist);
    }

    private final Context context;
    /**
     * Kept in step with the adapter: entry i is the playlist whose name is row i, and the click
     * handler relies on that to turn a row position into a Playlist.
     */
    private final List<Playlist> playlists = new ArrayList<Playlist>();
    private final ArrayAdapter<String> adapter;

    public ListPopup(Context context, final Callback callback) {
        super(context);
        this.context = context;
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setBackgroundColor(0xFFFFFFFF);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (callback != null) {
                    callback.onPlaylistSelected(playlists.get(position));
                }
            }
        });
        setContentView(list);
        // The width is 220 dp converted to pixels, e.g. 440 px at density 2.0.
        setWidth((int) (220 * context.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Reads the playlists again and shows them under the anchor. */
    public void showAt(View anchor) {
        // Both lists are cleared together before refilling, so positions stay aligned; without the
        // clear each show would append a second copy of every playlist.
        playlists.clear();
        adapter.clear();
        playlists.addAll(PlaylistDao.queryPlaylists(context, 1));
        for (Playlist playlist : playlists) {
            adapter.add(playlist.getName());
        }
        adapter.notifyDataSetChanged();
        showAsDropDown(anchor);
    }
}
