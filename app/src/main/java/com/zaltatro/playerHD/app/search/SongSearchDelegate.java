/*
 * Fills the songs tab through SearchDelegate and is the one tab that owns the related bar. fetch
 * turns each server song into a KGSong carrying the fragment's source path and, for page 1 only,
 * also looks up a singer for the keyword. The singer travels in a SongPage, the subclass of Page
 * that fetch returns. The base class calls onFirstPage on the main thread only for a successful
 * first page, and onFirstPage hands the singer to the fragment's scroll items. A click plays a
 * copy of all songs loaded so far, starting from the clicked row.
 */
package com.zaltatro.playerHD.app.search;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.netmusic.bills.protocol.SingerListApi;
import com.zaltatro.framework.netmusic.search.entity.SearchRelativeInfo;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol.BillsProtocol;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SearchSongList;

import java.util.ArrayList;

/**
 * The songs tab: songs found for the keyword; a click plays the found songs from that one. With
 * the first page comes the singer the keyword names, shown in the related bar above the results.
 */
public class SongSearchDelegate extends SearchDelegate<KGSong> {

    /**
     * The related entries travel with the page from the work looper to onFirstPage without shared
     * state; fetch always builds this subclass, which the cast in onFirstPage relies on.
     */
    private static class SongPage extends Page<KGSong> {
        ArrayList<SearchRelativeInfo> related = new ArrayList<SearchRelativeInfo>();
    }

    public SongSearchDelegate(SearchMainFragment fragment) {
        super(fragment);
    }

    @Override
    protected int getTabIndex() {
        return 0;
    }

    @Override
    protected int getListId() {
        return R.id.search_result_song_list;
    }

    @Override
    protected boolean showsRelatedBar() {
        // Returning true lets onSelected show the fragment's related layout for this tab whenever
        // the bar has been flagged as shown.
        return true;
    }

    @Override
    protected Page<KGSong> fetch(String keyword, int page, int pageSize) {
        SongPage result = new SongPage();
        try {
            Response<SearchSongList> response = UltimateSongApi
                    .getSearchSongList(page, pageSize, keyword, false).blockingFirst();
            result.success = response != null && response.isSuccess();
            SearchSongList list = response != null ? response.getData() : null;
            if (list != null) {
                result.total = list.getTotal();
                if (list.getList() != null) {
                    for (com.zaltatro.ultimatetv.entity.Song s : list.getList()) {
                        // Songs for which toKGSong returns null are skipped, so a page can hold
                        // fewer songs than the server listed.
                        KGSong song = BillsProtocol.toKGSong(s);
                        if (song != null) {
                            song.setNetSource(fragment.getSourcePath());
                            result.items.add(song);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            result.success = false;
        }
        // The singer lookup runs with the first page even when the song request failed, and a
        // failed lookup just leaves related empty. The singer only appears when the song page
        // succeeded, because only then is onFirstPage called.
        if (page == 1) {
            SingerListApi.SingerInfoResult singer = SingerListApi.searchSinger(keyword);
            if (singer != null && singer.success) {
                result.related.add(toRelativeInfo(singer.info));
            }
        }
        return result;
    }

    private static SearchRelativeInfo toRelativeInfo(SingerInfo singer) {
        SearchRelativeInfo info = new SearchRelativeInfo();
        info.setType(1);
        info.setId((int) singer.singerId);
        info.setName(singer.singerName);
        info.setImageUrl(singer.imageUrl);
        info.setSongCount(singer.songCount);
        info.setAlbumCount(singer.albumCount);
        info.setMvCount(singer.mvCount);
        return info;
    }

    @Override
    protected void onFirstPage(Page<KGSong> page) {
        fragment.showScrollItems(((SongPage) page).related);
    }

    @Override
    protected CharSequence getItemText(KGSong item) {
        return item.getDisplayName();
    }

    @Override
    protected void onItemClick(int position, KGSong item) {
        // A copy of the list is passed, so pages appended to items later do not change the queue
        // given to playback.
        PlaybackServiceUtil.playAll(fragment.getActivity(), new ArrayList<KGSong>(items), position, -3L);
        fragment.recordSearchEvent(1, item.getDisplayName(), position, 1);
    }
}
