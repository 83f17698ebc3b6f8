/*
 * Fills the playlist tab through SearchDelegate: fetch asks for one page of playlists per call on
 * the work looper, and each row shows the playlist's name. A click opens the playlist's song list
 * and records a search event. Failed or throwing requests give an unsuccessful page, which the
 * base class reports with a toast.
 */
package com.zaltatro.playerHD.app.search;

import android.os.Bundle;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.recommend.ui.SpecialMusicListFragment;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;

/** The playlist tab: playlists (specials) found for the keyword; a click opens its songs. */
public class PlaylistSearchDelegate extends SearchDelegate<Playlist> {

    public PlaylistSearchDelegate(SearchMainFragment fragment) {
        super(fragment);
    }

    @Override
    protected int getTabIndex() {
        // Index 3 keys this tab's entry in resultCache and is matched against the fragment's
        // currentTab for visibility.
        return 3;
    }

    @Override
    protected int getListId() {
        return R.id.search_result_playlist_list;
    }

    @Override
    protected Page<Playlist> fetch(String keyword, int page, int pageSize) {
        Page<Playlist> result = new Page<Playlist>();
        try {
            // blockingFirst waits for the server's answer, which is fine here only because the
            // base class calls fetch off the main thread.
            Response<PlaylistList> response = UltimateSongApi.getSearchPlaylist(keyword, page, pageSize, "").blockingFirst();
            result.success = response != null && response.isSuccess();
            PlaylistList list = response != null ? response.getData() : null;
            if (list != null) {
                result.total = list.getTotal();
                if (list.getList() != null) {
                    result.items.addAll(list.getList());
                }
            }
        } catch (RuntimeException e) {
            // Leaving success false keeps the base class's page number unchanged, so scrolling to
            // the end retries the same page.
            result.success = false;
        }
        return result;
    }

    @Override
    protected CharSequence getItemText(Playlist item) {
        return item.getPlaylistName();
    }

    @Override
    protected void onItemClick(int position, Playlist item) {
        int specialId;
        try {
            // A playlist id that does not parse as an int ends the click here, without opening
            // anything or recording an event.
            specialId = Integer.parseInt(item.getPlaylistId());
        } catch (NumberFormatException e) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("specialid", specialId);
        bundle.putString("playlist_name", item.getPlaylistName());
        // list_type 2 and the search flag are passed as they are to SpecialMusicListFragment,
        // which reads them.
        bundle.putInt("list_type", 2);
        bundle.putBoolean("statis_from_search_key", true);
        fragment.startFragment(SpecialMusicListFragment.class, bundle);
        fragment.recordSearchEvent(5, item.getPlaylistName(), position, 1);
    }
}
