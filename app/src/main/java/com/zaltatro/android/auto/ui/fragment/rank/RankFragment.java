/*
 * Screen that shows one ranking list's songs page by page, with a header for play-all, download
 * and like. The ranking entry arrives as JSON in the arguments and is parsed in onCreate.
 * onViewCreated wires the views, listeners and LiveData observers, then asks RankViewModel for the
 * first page of 50. When a non-empty page arrives, page advances and, if this list is the one
 * playing and the player holds an earlier page, an event extends the play queue. Pull-up loads
 * more while the total exceeds the rows shown.
 */
package com.zaltatro.android.auto.ui.fragment.rank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ImageLoader;
import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.events.AppendPlayQueueEvent;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.mv.MvFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.BaseSongListAdapter;
import com.zaltatro.android.auto.ui.fragment.songlist.BaseSongListFragment;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.InvalidDataView;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.event.SongListClickEvent;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.entity.TopListGroup;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 排行榜
 */
public class RankFragment extends BaseAutoFragment<RankViewModel> {

    /**
     * Argument key for the JSON string of a TopListGroup.Tops, read once in onCreate.
     */
    public static final String ARG_RANK_ENTITY = "KEY_RANK_ENTITY";

    private static final String TAG = RankFragment.class.getSimpleName();

    private static final String RANK_TITLE = "排行榜";

    private AutoTitleControlBar titleBar;

    private AutoInsideLayout insideLayout;

    private AutoPullToRefreshRecyclerView recyclerView5;

    private InvalidDataView invalidDataView;

    /**
     * Next page to request, starting at 1. It advances only on a non-empty response and is reset
     * to 1 in onDestroyView, so a recreated view starts over.
     */
    private int page = 1;

    private TopListGroup.Tops tops;

    /**
     * Despite its type name, this is the list adapter created in initView; it is null until
     * onViewCreated runs.
     */
    private BaseSongListFragment<Song> songListAdapter;

    /**
     * Total song count from the last response; it is compared with the adapter's item count to
     * decide whether pull-up loads more.
     */
    private int total;

    /**
     * Describes the last loaded page for playback. It stays null until the first non-empty
     * response, so taps before then start nothing.
     */
    private SongListInfo songListInfo;

    /**
     * The progress dialog shows only for page 1, so paging keeps the list visible. On error the
     * no-network view appears only when no rows exist; for example, a failed page 3 keeps the rows
     * already loaded.
     */
    private void handleLoadState(RequestStatus status) {
        if (status.state == RequestStatus.RequestState.LOADING) {
            if (page == 1) {
                showProgressDialog();
            }
        } else if (status.state == RequestStatus.RequestState.COMPLETED) {
            dismissProgressDialog();
        } else if (status.state == RequestStatus.RequestState.ERROR) {
            KGLog.d(TAG, "error:" + status.errorMsg);
            dismissProgressDialog();
            if (songListAdapter.getItemCount() == 0) {
                invalidDataView.setType("NoNet");
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it outlives the view; it acts only
     * on the favourite-success action.
     */
    private BroadcastReceiver favReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.android.auto.add_net_fav_success".equals(intent.getAction())) {
                updateTitle();
            }
        }
    };

    /**
     * For a non-empty page, page advances, total is taken from the response and the songs go to
     * the adapter. Example: if the adapter then holds 100 rows and total is 120, pull-up still
     * loads more.
     */
    private void handleSongListResponse(Response<SongList> response) {
        if (response.data != null && !response.data.getList().isEmpty()) {
            page++;
            total = response.data.getTotal();
            songListAdapter.setSongs(false, response.data.getList());
            invalidDataView.setType("Unable");
            recyclerView5.setState(PullToRefreshBase.State.RESET);
            // Built from the current tops for every page and replaces the field, so playback
            // always sees the latest page number and total.
            SongListInfo songListInfo = new SongListInfo(LongAudioConverter.toResourceInfo(tops));
            this.songListInfo = songListInfo;
            songListInfo.page = response.data.page;
            // Fixed at 50 to match the page size that requestSongList asks for.
            songListInfo.pageSize = 50;
            songListInfo.total = response.data.total;
            SongListInfo curPlayResource = PlaybackResourceController.getInstance().curPlayResource;
            if (curPlayResource != null) {
                String songListId = curPlayResource.resourceId;
                // Extends the live queue only when the player is on this same list and holds an
                // earlier page than the one just loaded, so reloading an older page does not
                // repost songs.
                if (songListId != null && songListId.equals(tops.topId) && curPlayResource.page < response.data.page) {
                    EventBus.getDefault().post(new AppendPlayQueueEvent(response.data.getList(), response.data.page, response.data.total));
                }
            }
        }
        // Runs for every response, so an empty or null first page shows the empty view and stops
        // pulling; a later empty page leaves the existing rows in place.
        if (songListAdapter.getItemCount() == 0) {
            invalidDataView.setType("EmptyData");
            recyclerView5.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * When SystemUtil.showNoNetworkToast returns true, the no-network view is set, if views exist
     * yet, and nothing is requested; without a parsed tops nothing is requested either.
     */
    private void requestSongList() {
        if (SystemUtil.showNoNetworkToast()) {
            if (invalidDataView != null) {
                invalidDataView.setType("NoNet");
            }
            return;
        }
        if (tops != null) {
            // Asks for the current page; page advances only when the response arrives, so a second
            // pull before then asks for the same page again.
            mViewModel.loadSongList(tops.topId, page, 50);
        }
    }

    /**
     * The entity must be the JSON of a TopListGroup.Tops, because onCreate parses it as that
     * class.
     */
    public static RankFragment newInstance(String rankingListEntity) {

        Bundle args = new Bundle();
        args.putString(ARG_RANK_ENTITY, rankingListEntity);
        RankFragment fragment = new RankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Observers are tied to the view lifecycle, so they stop at onDestroyView and are added again
     * with each new view.
     */
    private void observeViewModel() {

        mViewModel.statusLiveData.observe(getViewLifecycleOwner(), content -> handleLoadState(content));

        mViewModel.songListLiveData.observe(getViewLifecycleOwner(), content -> handleSongListResponse(content));

    }

    private void updateTitle() {
        if (tops != null) {
            tops.getTopName();
        }
    }

    /**
     * Portrait connect-view callback. It looks up the header inside the given view, replacing the
     * insideLayout found in onViewCreated, then attaches the header listeners to that view.
     */
    private void bindHeader(View view) {
        insideLayout = view.findViewById(R.id.tab_bar);
        if (tops != null) {
            titleBar.setTitleNoAvatar(tops.topName);
            insideLayout.bindFragment(this, ImageLoader.with(this));
            insideLayout.setPlayAlbum(tops.headerUrl);
        }
        insideLayout.setLikeVisibility(View.GONE);
        setHeaderListener();
    }

    /**
     * Needs titleBar, insideLayout and recyclerView5 from onViewCreated. Pulling is allowed only
     * from the end, which drives paging, and the anonymous adapter sends taps to playback events,
     * tracking and the MV screen.
     */
    private void initView() {

        if (tops != null) {
            insideLayout.bindFragment(this, ImageLoader.with(this));
            insideLayout.setPlayAlbum(tops.headerUrl);
            insideLayout.setPageTitle(tops.topName);
        }
        insideLayout.setLikeVisibility(View.GONE);

        titleBar.setAutoBaseFragment(this);
        recyclerView5.setPadding(SystemUtils.dip2px(9.0F), 0, SystemUtils.dip2px(9.0F), 0);
        recyclerView5.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView5.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        songListAdapter = new BaseSongListFragment<Song>(this, true, false, false, false, false) {
            @Override
            public void onPlaySong(int position, Song kgSong) {
                // An empty display list only shows a toast and starts nothing.
                List<Song> songList = getDisplaySongs();
                if (songList.isEmpty()) {
                    ToastUtil.makeText(KGCommonApplication.getContext(), -1, "当前没有可播放的歌曲", 0).show();
                    return;
                }
                if (songListInfo != null) {
                    // Sets the number of loaded songs hidden from display. For example, 50 loaded
                    // and 47 shown give 3.
                    songListInfo.noRightSongCnt = getSongs().size() - songList.size();
                    EventBus.getDefault().post(new SongListClickEvent(songListInfo, songList, position, getPlaySourceTracker()));
                }
            }

            @Override
            public void onPlayTrack(String itemName) {
                AutoTraceUtils.traceClick(RANK_TITLE, getPlaySourceTracker().getSourcePath(), tops.getTopName(), itemName, tops.topId);
            }

            @Override
            protected void openMv(String curMvId) {
                MvFragment.startMvBySongList(delegateFragment, getSongs(), curMvId, songListInfo, getPlaySourceTracker());

            }

            @Override
            protected Song toSong(Song data) {
                return data;
            }
        };
        // Only portrait sets a connect view, so bindHeader runs only there.
        if (!isLandScape()) {
            songListAdapter.setConnectView(new BaseSongListAdapter.ConnectViewListener() {
                @Override
                public void onConnectClick(View connectView) {
                    bindHeader(connectView);
                }
            });
        }
        songListAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent());
        recyclerView5.setAdapter(songListAdapter);
        updateTitle();
    }


    protected void likeSongs(List<Song> songs) {

    }


    /**
     * Pull-down does nothing, so pull-up is the only paging trigger; the retry button on the error
     * view runs requestSongList again with the current page.
     */
    private void setListener() {

        setHeaderListener();

        recyclerView5.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                KGLog.e("PullToRefreshRecycleView onPullUpToRefresh 上拉加载");
                // Loads more while total exceeds the rows shown; once they are equal, pulling is
                // reset and disabled. For example, total 120 with 120 rows stops paging.
                if (total > songListAdapter.getItemCount()) {
                    requestSongList();
                } else {
                    recyclerView5.setState(PullToRefreshBase.State.RESET);
                    recyclerView5.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });

        invalidDataView.setNoNetReTryClickListener(this::onNoNetRetry);
    }

    /**
     * Also called from bindHeader, so the listeners follow whichever insideLayout is current. Like
     * needs a login; without one the login screen opens with a source path ending in the like
     * label, and nothing is liked.
     */
    private void setHeaderListener() {
        insideLayout.setClickListener(new AutoInsideLayout.SideFunctionClickListener() {
            @Override
            public void onPlayAllClick(@Nullable View view) {
                AutoTraceUtils.traceClick(RANK_TITLE, getPlaySourceTrackerEvent().getSourcePath(), tops.getTopName(), "播放全部", tops.topId);
                songListAdapter.playList();
            }

            @Override
            public void onPlayAlbumClick(@Nullable View view) {
                AutoTraceUtils.traceClick(RANK_TITLE, getPlaySourceTrackerEvent().getSourcePath(), tops.getTopName(), "下载全部", tops.topId);
                downloadSongs(songListAdapter.getSongs());
            }

            @Override
            public void onPlayLikeClick(@Nullable View view) {
                AutoTraceUtils.traceClick(RANK_TITLE, getPlaySourceTrackerEvent().getSourcePath(), tops.getTopName(), "红心", tops.topId);
                if (!UltimateTv.getInstance().isLogin()) {
                    LoginNavigator.startLogin(RankFragment.this, getPlaySourceTrackerEvent().getSourcePath() + "/红心");
                    return;
                }
                likeSongs(songListAdapter.getSongs());

            }
        });
    }


    private void onNoNetRetry(View view) {
        requestSongList();
    }

    private void downloadSongs(List<Song> songs) {
    }

    /**
     * Parses the ranking entry before any view exists; if the argument is missing, tops stays null
     * and no list is requested.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(ARG_RANK_ENTITY)) {
            String ranking = getArguments().getString(ARG_RANK_ENTITY);
            tops = GsonHelper.fromJsonClass(ranking, TopListGroup.Tops.class);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.auto.add_net_fav_success");
        BroadcastUtil.registerReceiver(favReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.auto_song_list_fragment_layout, container, false);
        // onLandscapeViewCreated runs on the root only when isLandScape is false.
        if (!isLandScape()) {
            onLandscapeViewCreated(rootView);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastUtil.unregisterReceiver(favReceiver);
    }

    /**
     * Detaches the adapter and resets page so a recreated view reloads from page 1; total and
     * songListInfo keep their old values until the next response.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView5 != null) {
            recyclerView5.setAdapter(null);
        }
        page = 1;

    }

    @Override
    public void onResume() {
        super.onResume();
        AutoTraceUtils.traceShow(RANK_TITLE, getPlaySourceTrackerEvent().getSourcePath(), tops.getTopName(), tops.topId);
    }

    /**
     * Views are looked up before initView uses them, and listeners and observers are attached
     * before requestSongList, so the first response and its status are handled.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleBar = view.findViewById(R.id.top_bar);

        insideLayout = view.findViewById(R.id.tab_bar);
        recyclerView5 = view.findViewById(R.id.recyclerview);
        recyclerView5.setFocusable(false);
        invalidDataView = view.findViewById(R.id.invalid_data_view);
        invalidDataView.setFocusable(false);
        invalidDataView.setDataView(recyclerView5);

        initView();

        setListener();
        observeViewModel();
        requestSongList();
    }

}
