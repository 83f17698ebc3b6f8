/*
 * Fills the album tab of the search page through SearchDelegate, which calls fetch for each page
 * on the fragment's work looper and lists each album as its name followed by its singer. A click
 * goes to onItemClick, which opens the album's detail page and records a search event. A failed
 * request, or one that throws, comes back as an unsuccessful page, and the base class turns that
 * into a network-error toast.
 */
package com.zaltatro.playerHD.app.search;

import android.os.Bundle;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.album.AlbumDetailFragment;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.AlbumList;

/** The album tab: albums found for the keyword; a click opens the album's page. */
public class AlbumSearchDelegate extends SearchDelegate<Album> {

    public AlbumSearchDelegate(SearchMainFragment fragment) {
        super(fragment);
    }

    @Override
    protected int getTabIndex() {
        // Index 2 is this tab's key in resultCache and is also compared with the fragment's
        // currentTab to decide whether the list shows.
        return 2;
    }

    @Override
    protected int getListId() {
        return R.id.search_result_album_list;
    }

    @Override
    protected Page<Album> fetch(String keyword, int page, int pageSize) {
        Page<Album> result = new Page<Album>();
        try {
            // blockingFirst waits for the answer, so this call belongs on the work looper where
            // the base class runs fetch; pages count from 1.
            Response<AlbumList> response = UltimateSongApi.getSearchAlbum(keyword, page, pageSize, "").blockingFirst();
            result.success = response != null && response.isSuccess();
            AlbumList list = response != null ? response.getData() : null;
            if (list != null) {
                result.total = list.getTotal();
                if (list.getList() != null) {
                    result.items.addAll(list.getList());
                }
            }
        } catch (RuntimeException e) {
            // With success false, the base class shows the error toast and leaves its page number
            // as it was, so the next load asks for the same page again.
            result.success = false;
        }
        return result;
    }

    @Override
    protected CharSequence getItemText(Album item) {
        return item.getAlbumName() + " - " + item.singerName;
    }

    @Override
    protected void onItemClick(int position, Album item) {
        int albumId;
        try {
            // An album id that is not a decimal integer makes the click do nothing: no page opens
            // and no event is recorded.
            albumId = Integer.parseInt(item.getAlbumId());
        } catch (NumberFormatException e) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("albumid", albumId);
        bundle.putString("singer", item.singerName);
        // The large cover is preferred, and the normal one is used when the large one is null.
        bundle.putString("imageurl", item.getAlbumImgLarge() != null ? item.getAlbumImgLarge() : item.getAlbumImg());
        bundle.putString("mTitle", item.getAlbumName());
        bundle.putString("mTitleClass", item.getAlbumName());
        bundle.putBoolean("statis_from_search_key", true);
        fragment.startFragment(AlbumDetailFragment.class, bundle);
        fragment.recordSearchEvent(5, item.getAlbumName(), position, 1);
    }
}
