/*
 * Keeps the MV player's queue growing as later pages of a song source arrive. attach stores a
 * fragment, gets its view models and observes their song LiveData. loadPage sends the request to
 * the loader chosen by resourceParams.resourceType. Each observer copies page and total back into
 * resourceParams and, for pages other than 1, turns songs that have an MV id into Mv entries,
 * skips those already queued, enqueues the rest and broadcasts action_mv_queue_add. resourceParams
 * must be set and attach called before loadPage, because both the dispatch and the view models
 * depend on them.
 */
package com.zaltatro.android.auto.ui.fragment.mv;

import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.entity.FavListEntity;
import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.ui.fragment.search.SearchViewModel;
import com.zaltatro.android.auto.ui.fragment.singer.SingerViewModel;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListViewModel;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ultimatetv.UltimateMvPlayer;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AlbumInfo;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.entity.SearchSongList;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-constant enum serves as the process-wide instance, so the fragment, the view models and
 * resourceParams are shared by every caller.
 */
public enum MvQueueManager {
    instance;

    public static final String TAG = MvQueueManager.class.getSimpleName();

    private SearchViewModel searchViewModel;
    private DelegateFragment fragment;
    private SingerViewModel singerViewModel;
    private SongListViewModel songListViewModel;

    /**
     * Describes the source being paged: resourceType picks the loader in loadPage, resourceId,
     * pageSize and dataSource are passed to it, and each response writes page and total back.
     * While it is null, every response handler returns early.
     */
    public SongListInfo resourceParams;


    /**
     * A song becomes an Mv only if its MV id is non-empty and not "-1". Duplicates are checked
     * with contains against the queue snapshot taken above, not against entries already collected
     * in addList, and equality is whatever Mv.equals defines. enqueue and the broadcast run even
     * when addList is empty.
     */
    private void addMvsToQueue(List<Song> kgSongList) {
        List<Mv> addList = new ArrayList<>();
        List<Mv> mvQueue = UltimateMvPlayer.getInstance().getMvQueue();

        for (int i = 0; i < kgSongList.size(); i++) {
            Song song = kgSongList.get(i);
            if (!StringUtils.isEmpty(song.getMvId()) && !TextUtils.equals("-1",song.getMvId())) {
                Mv mv = new Mv();
                mv.setMvId(song.getMvId());
                mv.setMvName(song.songName);
                mv.setSingerName(song.singerName);
                if (!mvQueue.contains(mv)) {
                    addList.add(mv);
                }
            }
        }
        UltimateMvPlayer.getInstance().enqueue(addList);
        BroadcastUtil.sendBroadcast(new Intent("action_mv_queue_add"));
    }

    /**
     * Maps the four new-song region types to the codes 1 to 4 passed to loadNewSongs; any other
     * string, null included, gives -1, and for -1 loadPage loads nothing.
     */
    private int getNewSongType(String resourceInfoType) {
        if (TextUtils.equals(resourceInfoType, "TYPE_NEW_SONG_CHINA")) {
            return 1;
        } else if (TextUtils.equals(resourceInfoType, "TYPE_NEW_SONG_WEST")) {
            return 2;
        } else if (TextUtils.equals(resourceInfoType, "TYPE_NEW_SONG_KOREA")) {
            return 3;
        } else if (TextUtils.equals(resourceInfoType, "TYPE_NEW_SONG_JAPAN")) {
            return 4;
        } else {
            return -1;
        }
    }

    /**
     * Providers are scoped to the attached fragment, so repeated calls for the same fragment
     * return the same view model instances. fragment must already be set.
     */
    private void initViewModels() {
        singerViewModel = (new ViewModelProvider(fragment)).get(SingerViewModel.class);
        songListViewModel = (new ViewModelProvider(fragment)).get(SongListViewModel.class);
        searchViewModel = (new ViewModelProvider(fragment)).get(SearchViewModel.class);
    }

    /**
     * Paging state is copied back before the type check, so page and total stay current even when
     * nothing is enqueued. A resourceType of "2" stops after that copy, and page 1 is never
     * enqueued here. Example: a response with page 3 and 20 songs sets page to 3 and enqueues
     * those songs that have a usable MV id and are not already queued.
     */
    private void onSongListResponse(Response<SongList> response) {
        if (response == null) {
            return;
        }
        if (response.data == null || response.data.list == null) {
            return;
        }
        if (resourceParams == null) {
            return;
        }

        resourceParams.page = response.data.page;
        resourceParams.total = response.data.total;
        if (response.data.list.size() > 0) {
            if ("2".equals(resourceParams.resourceType)) {
                return;
            }
            if (response.getData().getPage() != 1) {
                addMvsToQueue(response.getData().list);
            }
        }
    }

    /**
     * Same flow as onSongListResponse, without the "2" exclusion.
     */
    private void onSingerSongsResponse(Response<SongList> response) {
        if (response == null) return;
        if (response.data == null || response.data.list == null) {
            return;
        }
        if (resourceParams == null) {
            return;
        }
        resourceParams.page = response.data.page;
        resourceParams.total = response.data.total;

        if (response.data.list.size() > 0 &&
                response.getData().getPage() != 1) {
            addMvsToQueue(response.getData().list);
        }
    }

    /**
     * AlbumInfo carries its own page, total and song list; that list goes to addMvsToQueue
     * unchanged.
     */
    private void onAlbumResponse(Response<AlbumInfo> response) {
        if (response == null) return;
        if (response.data == null || response.data.list == null) {
            return;
        }
        if (resourceParams == null) {
            return;
        }
        resourceParams.page = response.data.page;
        resourceParams.total = response.data.total;


        if (response.data.list.size() > 0 &&
                response.getData().getPage() != 1) {
            addMvsToQueue(response.getData().list);
        }
    }

    private void onSearchResponse(Response<SearchSongList> response) {
        if (response == null) {
            return;
        }
        if (response.data == null || response.data.list == null) {
            return;
        }
        if (resourceParams == null) {
            return;
        }

        resourceParams.page = response.data.page;
        resourceParams.total = response.data.total;
        if (response.data.list.size() > 0 &&
                response.getData().getPage() != 1) {
            addMvsToQueue(response.getData().list);
        }
    }

    /**
     * Every observer is bound to the fragment's view lifecycle owner, so delivery stops when that
     * view is destroyed. getViewLifecycleOwner throws if the fragment has no view yet, so attach
     * has to run after the view exists.
     */
    private void observeViewModels() {
        songListViewModel.songListResult.observe(fragment.getViewLifecycleOwner(),
                this::onSongListResponse);
        singerViewModel.songsLiveData.observe(fragment.getViewLifecycleOwner(),
                this::onSingerSongsResponse);
        songListViewModel.albumResult.observe(fragment.getViewLifecycleOwner(),
                this::onAlbumResponse);
        searchViewModel.defaultSongPager.observe(fragment.getViewLifecycleOwner(),
                this::onSearchResponse);

    }

    /**
     * The order matters: the fragment must be stored before the view models are fetched from it,
     * and the view models must exist before they can be observed.
     */
    public void attach(DelegateFragment fragment) {
        this.fragment = fragment;
        initViewModels();
        observeViewModels();
    }

    /**
     * Switching on a String throws NullPointerException if resourceParams or its resourceType is
     * null. Types not listed load nothing. Results come back through the observers, not through a
     * return value.
     */
    public void loadPage(int page) {
        switch (resourceParams.resourceType) {
            case "TYPE_NEW_SONG_CHINA":
            case "TYPE_NEW_SONG_WEST":
            case "TYPE_NEW_SONG_KOREA":
            case "TYPE_NEW_SONG_JAPAN":
                int type = getNewSongType(resourceParams.resourceType);
                if (type != -1) {
                    songListViewModel.loadNewSongs(type, page,resourceParams.pageSize);
                }
                break;
            case "TYPE_SEARCH_SONG":
                searchViewModel.loadSongPage(resourceParams.resourceId, page);
                break;
            case "6":
                songListViewModel.loadRank(resourceParams.resourceId, page,resourceParams.pageSize);
                break;
            case "4":
            case "11":
                songListViewModel.loadAlbumSongs(resourceParams.resourceId, page,resourceParams.pageSize);
                break;
            case "3":
                songListViewModel.loadPlaylist(resourceParams.resourceId,
                        resourceParams.dataSource, page,resourceParams.pageSize);
                break;
            case "TYPE_FAV_LIST":
                // The DAO lookup runs on the calling thread. Only list types 1 and 2 load, as
                // "self" and "other"; a missing entity or any other type loads nothing.
                FavListEntity favListEntity = KugouAutoDatabase.getInstance().favListDao().findByPlaylistId(resourceParams.resourceId);
                if (favListEntity != null && (
                        favListEntity.getListType() == 1 ||
                                favListEntity.getListType() == 2)
                ) {
                    String type1 = favListEntity.getListType() == 1 ? "self" : "other";
                    songListViewModel.loadPlaylistWithType(resourceParams.resourceId, page,
                            resourceParams.pageSize, type1);
                }
                break;
            case "5":
                singerViewModel.loadSongs(resourceParams.resourceId, page,resourceParams.pageSize);
                break;
            case "TYPE_BOUGHT_SONG":
                songListViewModel.loadBoughtAlbums(page, resourceParams.pageSize);
                break;
        }
    }

    public static MvQueueManager getInstance() {
        return instance;
    }

    /**
     * After this, responses still arriving are ignored, and loadPage throws until new params are
     * set.
     */
    public void clearParams() {
        resourceParams = null;
    }


    /**
     * Only the fragment reference is dropped. resourceParams and the view model fields stay, and
     * the observers end with the view lifecycle they were bound to.
     */
    public void detach() {
        this.fragment = null;
    }
}
