/*
 * Shows the user's recent playback history in three vertically paged lists: single songs (page 0),
 * playlists (page 1) and audiobooks (page 2), each backed by the view model's LiveData. Pages load
 * lazily through the pager adapter's load listener, and each LiveData observer fills its page's
 * adapter and sets that page's placeholder type and pull-to-refresh state. For the song page,
 * scrolling and fresh data trigger a batched request for fuller details of the songs near the
 * first visible row; the reply is merged back into the adapter and the song cache. A VIP guide
 * banner is updated from whichever page is selected, and a broadcast receiver refreshes it while
 * the playlist page is showing.
 */
package com.zaltatro.android.auto.ui.fragment.recent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ConfirmDialog;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.AudiobookAdapterBase;
import com.zaltatro.android.auto.ui.fragment.BaseListAdapter;
import com.zaltatro.android.auto.ui.fragment.playlist.playlist.PlaylistAdapter;
import com.zaltatro.android.auto.ui.fragment.songlist.BaseSongListAdapter;
import com.zaltatro.android.auto.ui.fragment.voicebook.voicebooklist.AudiobookAdapter;
import com.zaltatro.android.auto.utils.RecentSongUtil;
import com.zaltatro.android.auto.utils.ViewUtil;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.ui.AutoVerticalViewPager;
import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.PullRefreshPagerAdapter;
import com.zaltatro.android.widget.SideFunctionBar;
import com.zaltatro.android.widget.SimpleAutoSideLayout;
import com.zaltatro.android.widget.VipGuideView;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.common.utils.SongCache;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.HistoryAppDatabase;
import com.zaltatro.ultimatetv.data.entity.RecentPlayAudio;
import com.zaltatro.ultimatetv.data.entity.RecentPlaylist;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.entity.BookResource;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import skin.SkinResourceManager;
import config.LayoutConfig;

public class RecentFragment extends BaseAutoFragment<RecentPlayViewModel> implements ViewPager.OnPageChangeListener, SkinObserver.SkinChangeListener {

    private static final String TAG = RecentFragment.class.getSimpleName();
    private AutoTitleControlBar titleBar;
    private AutoVerticalViewPager viewPager;
    private PullRefreshPagerAdapter pageAdapter;
    private VipGuideView vipGuideView;
    private SimpleAutoSideLayout sideLayout;
    private AutoInsideLayout tabBar;

    /**
     * First visible song row recorded when the song list last came to rest; -1 means nothing has
     * been recorded yet. It is the start of the window that loadVisibleSongs fetches, and it lets
     * the scroll listener skip repeat idle events at the same row.
     */
    private volatile int scrollPosition = -1;

    /**
     * Bundle key under which the pager's current page index is saved and restored.
     */
    private final String lastShowPositionKey = "KEY_LAST_SHOW_POSITION";

    /**
     * Page index read back from the saved state, or -1 when none was saved.
     */
    private int restoredPosition = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Android calls this after onViewCreated, so a restored index replaces the
            // setCurrentItem(0) done there and the user returns to the page they left.
            restoredPosition = savedInstanceState.getInt(lastShowPositionKey, -1);
            if (restoredPosition != -1) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(restoredPosition);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The pager is created in onViewCreated, so before a view exists no page index is written
        // and the restore step later falls back to -1.
        if (viewPager != null) {
            outState.putInt(lastShowPositionKey, viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onVisibleAgain() {
        super.onVisibleAgain();
        // The report is sent only when the banner is actually showing as the fragment becomes
        // visible again.
        if (vipGuideView != null && vipGuideView.getVisibility() == View.VISIBLE) {
            vipGuideView.reportClick();
            PayStatistics.getInstance().reportVipGuideShow();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.auto_byd_recent_recycle_view_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = view.findViewById(R.id.top_bar);
        viewPager = view.findViewById(R.id.view_pager);
        sideLayout = view.findViewById(R.id.simple_side);
        vipGuideView = view.findViewById(R.id.top_vip_guide);
        tabBar = view.findViewById(R.id.tab_bar);
        // Paired with removeSkinListener in onDestroyView, so skin changes reach this fragment
        // only while its view exists.
        SkinManager.getInstance().addSkinListener(this);
        // initView must run first: it creates pageAdapter and the three list adapters that the
        // side bar, listeners and observers below all read.
        initView();
        initSideBar();
        setListener();
        setTabClickListener();
        observeViewModel();
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);

        // Page 0 is loaded at once, while pages 1 and 2 wait until they are selected through
        // onPageSelected or the side layout.
        pageAdapter.loadPageIfEmpty(0);
        registerSongReceiver();

        // Registers this fragment with RecentSongUtil before the first load; onDestroyView clears
        // the registration again.
        RecentSongUtil.getInstance().setFragment(this);
        mViewModel.loadRecentSongs();

    }

    /**
     * Runs only on 1:1 screens in portrait. There the top tab bar is hidden and its play-all
     * action is replaced by a SideFunctionBar button placed next to the side layout.
     */
    private void initSideBar() {
        // On 1:1 portrait screens the tab bar is hidden and a side play button is added
        if (!isLandScape() && SystemUtils.is1to1Screen(false)) {
            titleBar.setTitle("最近播放");
            tabBar.setVisibility(View.GONE);
            // The top margin is 20 dp turned into pixels, so at a density of 2.0 it becomes 40 px.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) sideLayout.getLayoutParams();
            layoutParams.topMargin = SystemUtils.dip2px(20.0F);
            sideLayout.setLayoutParams(layoutParams);
            ConstraintLayout root = (ConstraintLayout) findViewById(R.id.ll_root);
            SideFunctionBar sfb = new SideFunctionBar(getContext());
            // The button needs an id before the ConstraintSet below can address it; R.id.play is
            // used for that.
            sfb.setId(R.id.play);
            sfb.getImg().setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.side_function_play));
            sfb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click jumps to the song page first and then plays page 0's list, the
                    // same action as the tab bar's play-all handler.
                    viewPager.setCurrentItem(0);
                    ((RecentSongsAdapter) pageAdapter.getPageAdapter(0)).playList();
                }
            });
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = SystemUtils.dip2px(30.0F);
            lp.bottomMargin = SystemUtils.dip2px(6.0F);
            sfb.setLayoutParams(lp);
            root.addView(sfb);
            // The set is cloned only after addView, so it already holds the new button. The button
            // is centred vertically on simple_side by its top and bottom constraints and its end
            // edge is aligned with the pager.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(root);
            constraintSet.connect(sfb.getId(), ConstraintSet.TOP, R.id.simple_side, ConstraintSet.TOP);
            constraintSet.connect(sfb.getId(), ConstraintSet.BOTTOM, R.id.simple_side, ConstraintSet.BOTTOM);
            constraintSet.connect(sfb.getId(), ConstraintSet.END, R.id.view_pager, ConstraintSet.END);
            constraintSet.applyTo(root);
        }
    }


    /**
     * Wires the five LiveData streams of the view model to the pages. Each stream touches only its
     * own page index, except the status stream, which acts on whatever page is current.
     */
    private void observeViewModel() {
        mViewModel.statusLiveData.observe(getViewLifecycleOwner(), new Observer<RequestStatus>() {
            @Override
            public void onChanged(RequestStatus requestStatus) {
                if (requestStatus.state == RequestStatus.RequestState.LOADING) {
                    // On the gaca02 and gacAH8 channels no progress dialog is shown while loading,
                    // but the log line is still written.
                    if (!ChannelEnum.gaca02.isHit() && !ChannelEnum.gacAH8.isHit()) {
                        showProgressDialog();
                    }
                    KGLog.d(TAG, "show dialog:");
                } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
                    dismissProgressDialog();
                    KGLog.d(TAG, "dismiss dialog:");
                } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
                    KGLog.d(TAG, "error:" + requestStatus.errorMsg);
                    dismissProgressDialog();
                    int currentPage = pageAdapter.getCurrentPage();
                    // An error only replaces the content with the NoNet placeholder when the
                    // current page has nothing to show; a page that already has rows keeps them.
                    if (pageAdapter.getPageAdapter(currentPage).getItemCount() == 0) {//没有数据的情况下显示NoNet
                        pageAdapter.setInvalidType(pageAdapter.getCurrentPage(), "NoNet");
                    }
                }
            }
        });

        // Receives detailed song records for the batch asked for by loadVisibleSongs. Each
        // matching song replaces the adapter's entry in place, and every returned song is put into
        // SongCache so later loadVisibleSongs calls skip it.
        mViewModel.vipSongListData.observe(getViewLifecycleOwner(), new Observer<Response<SongList>>() {
            @Override
            public void onChanged(Response<SongList> listResponse) {
                RecentSongsAdapter adapter = (RecentSongsAdapter) pageAdapter.getPageAdapter(0);
                if (listResponse.data != null) {
                    List<Song> list = listResponse.data.list;
                    if (list.size() > 0) {
                        List<Song> adapterDatas = adapter.getSongs();
                        int updateItemCount = 0;
                        // Nested match by song id. The outer loop stops early once as many
                        // replacements as returned songs have been made. For example, with 3
                        // returned songs that all match within the first 5 rows, rows from index 5
                        // on are not scanned.
                        for (int i = 0; i < adapterDatas.size() && updateItemCount < list.size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                if (adapterDatas.get(i).getSongId().equals(list.get(j).getSongId())) {
                                    adapterDatas.set(i, list.get(j));
                                    updateItemCount++;
                                }
                            }
                        }
                        adapter.refreshDisplaySongs();
                        // Sends the same action that songModifiedReceiver listens for. goPosition
                        // is false, so receivers are told the song data changed and nothing more.
                        Intent intent = new Intent("com.zaltatro.ultimatetv.action.play_song_modified");
                        intent.putExtra("goPosition", false);
                        BroadcastUtil.sendBroadcast(intent);
                    }
                    for (Song item : list) {
                        SongCache.getInstance().put(item.getSongId(), item);
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        });


        // Fresh history for page 0. With data it updates the VIP guide and the song adapter and
        // enables refresh. With null or empty data it shows the empty-songs message and disables
        // refresh.
        mViewModel.recentSongsData.observe(getViewLifecycleOwner(), new Observer<Response<List<RecentSongLocal>>>() {
            @Override
            public void onChanged(Response<List<RecentSongLocal>> listResponse) {
                RecentSongsAdapter adapter = (RecentSongsAdapter) pageAdapter.getPageAdapter(0);
                if (listResponse.data != null && !listResponse.data.isEmpty()) {
                    showVipGuide(0);
                    // Marks the banner when any history entry is flagged isVipSong == 1, before
                    // the adapter receives the list.
                    checkRecentVip(listResponse.data);
                    adapter.updateData(true, listResponse.data);
                    pageAdapter.setRefreshState(0, true);
                    pageAdapter.setInvalidType(0, "Unable");

                } else {
                    pageAdapter.setInvalidType(0, "EmptyData");
                    pageAdapter.setRefreshState(0, false);
                }
                RecentSongUtil.getInstance().refreshForFragment();
                // Passing null makes loadVisibleSongs take page 0's own layout manager, so the
                // details for the first rows are requested as soon as the list arrives.
                loadVisibleSongs(null);
            }
        });

        mViewModel.recentPlaylistsData.observe(getViewLifecycleOwner(), new Observer<Response<List<RecentPlaylist>>>() {
            @Override
            public void onChanged(Response<List<RecentPlaylist>> listResponse) {
                BaseListAdapter adapter = (PlaylistAdapter) pageAdapter.getPageAdapter(1);
                // The recent-playlist records are converted to Playlist objects first. An empty
                // result shows the empty-playlists placeholder and turns off refresh for page 1.
                List<Playlist> list = LongAudioConverter.toPlaylists(listResponse.data);
                if (list.isEmpty()) {
                    pageAdapter.setInvalidType(1, "EmptyData");
                    pageAdapter.setRefreshState(1, false);
                } else {
                    adapter.setItems(true, list);
                    pageAdapter.setInvalidType(1, "Unable");
                    pageAdapter.setRefreshState(1, true);
                    // The guide is refreshed after setItems, because showVipGuide(1) scans the
                    // adapter's items for the playlist that is playing now.
                    showVipGuide(1);
                }
            }
        });
        mViewModel.recentAudioData.observe(getViewLifecycleOwner(), new Observer<List<RecentPlayAudio>>() {
            @Override
            public void onChanged(List<RecentPlayAudio> list) {
                AudiobookAdapterBase adapter = (AudiobookAdapter) pageAdapter.getPageAdapter(2);
                if (list == null || list.isEmpty()) {
                    pageAdapter.setInvalidType(2, "EmptyData");
                    pageAdapter.setRefreshState(2, false);
                } else {
                    // Builds one BookResource for each distinct programId, keeping the order of
                    // first appearance. For example, ids "12", "12", "7" give two books, 12 and 7.
                    List<BookResource> audioList = new ArrayList<>(list.size());
                    List<String> ids = new ArrayList<>();
                    for (RecentPlayAudio audio : list) {
                        try {
                            if (!ids.contains(audio.getProgramId())) {
                                // The id is recorded before it is parsed, so a non-numeric id is
                                // logged once and its later copies are skipped without another
                                // parse attempt.
                                ids.add(audio.getProgramId());
                                BookResource bookResource = new BookResource();
                                bookResource.id = Integer.parseInt(audio.getProgramId());
                                bookResource.setResourceName(audio.getProgramName());
                                bookResource.setResourcePic(audio.getProgramImg());
                                audioList.add(bookResource);
                            }
                        } catch (NumberFormatException e) {
                            KGLog.d(e.toString());
                        }
                    }
                    // The adapter is cleared and refilled, so each emission replaces the whole
                    // audiobook page and does not add to it.
                    adapter.clear();
                    adapter.addItems(audioList);
                    pageAdapter.setInvalidType(2, "Unable");
                    pageAdapter.setRefreshState(2, true);
                }
            }
        });
    }

    private void initView() {
        // True when the fragment is not in landscape. It controls only whether touch gestures may
        // switch pages, so swiping between pages is enabled in portrait and off in landscape.
        boolean isLandScape = !isLandScape();
        tabBar.setPageTitle("最近播放");
        tabBar.setLocalImgRes(R.drawable.ic_mine_recent);
        tabBar.setLikeVisibility(View.GONE);

        titleBar.setAutoBaseFragment(this);

        viewPager.setEnableSwitchPageByMotion(isLandScape);

        // A limit of 2 keeps all three pages alive, so each page's adapter and scroll position
        // survive while the user switches pages.
        viewPager.setOffscreenPageLimit(2);
        // Creates the three page views. Page 0 is a single-column list. The other two are grids
        // with landItemNum() - 1 columns in landscape and 4 otherwise.
        pageAdapter = new PullRefreshPagerAdapter(getContext(), 3) {
            @Override
            protected AutoPullToRefreshRecyclerView createPullRefreshView(Context context, int position) {
                AutoPullToRefreshRecyclerView refreshView = new AutoPullToRefreshRecyclerView(context);
                // Gap sizes for the grids. With 20 dp equal to 40 px, space is 40 >> 1 = 20 px, so
                // each cell gets 20 px on its left and right and 40 px below it.
                int spaceSize = SystemUtils.dip2px(20.0F);
                int space = spaceSize >> 1;
                if (position == 0) {
                    refreshView.setLayoutManager(new LinearLayoutManager(context));
                } else {
                    refreshView.setLayoutManager(new GridLayoutManager(context, RecentFragment.this.isLandScape() ? LayoutConfig.getInstance().landItemNum() - 1 : 4));
                    refreshView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            outRect.set(space, 0, space, spaceSize);
                        }
                    });
                    // This check uses SystemUtil's global orientation, not the fragment's
                    // isLandScape(). Extra padding is added only when it reports portrait.
                    if (!SystemUtil.isLandScape()) {
                        refreshView.setPadding(space, space, spaceSize, 0);
                    }
                }
                return refreshView;
            }
        };
        // Sets the text shown when a page's placeholder type is EmptyData, one text for each of
        // the three pages.
        pageAdapter.showInvalidMessage(0, "EmptyData", "没有单曲播放记录");
        pageAdapter.showInvalidMessage(1, "EmptyData", "没有歌单播放记录");
        pageAdapter.showInvalidMessage(2, "EmptyData", "没有听书播放记录");

        BaseSongListAdapter recentSongsAdapter = new RecentSongsAdapter(this);
        recentSongsAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append("单曲item"));
        pageAdapter.getPullRefreshView(0).setAdapter(recentSongsAdapter);
        // The detail lookup runs only when scrolling stops, never during a fling. This keeps it to
        // one loadVisibleSongs call per resting position.
        pageAdapter.getPullRefreshView(0).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecentSongsAdapter adapter = (RecentSongsAdapter) pageAdapter.getPageAdapter(0);
                    LinearLayoutManager mLayoutManger = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (adapter != null && mLayoutManger != null) {
                        // The first visible row is stored in scrollPosition before the load,
                        // because loadVisibleSongs reads its start index from that field and not
                        // from the layout manager.
                        int currentPosition = mLayoutManger.findFirstVisibleItemPosition();
                        if (currentPosition == scrollPosition) {
                            //同一个位置，不处理
                            return;
                        }
                        scrollPosition = currentPosition;
                        loadVisibleSongs(mLayoutManger);//加载可见列表数据
                    }
                }
            }
        });

        BaseListAdapter songListAdapter = new PlaylistAdapter(getContext(), this);
        songListAdapter.setTrackerEvent(getPlaySourceTrackerEvent().append("歌单item"));
        pageAdapter.getPullRefreshView(1).setAdapter(songListAdapter);

        AudiobookAdapter audiobookAdapter = new AudiobookAdapter(getContext(), this);
        audiobookAdapter.setTrackerEvent(getPlaySourceTrackerEvent().append("听书item"));
        pageAdapter.getPullRefreshView(2).setAdapter(audiobookAdapter);

        viewPager.setAdapter(pageAdapter);
        // Picking an entry in the side layout moves the pager and starts the lazy load for that
        // page, matching what onPageSelected does on a swipe.
        sideLayout.setup(new SimpleAutoSideLayout.OnItemSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                viewPager.setCurrentItem(pos);
                pageAdapter.loadPageIfEmpty(pos);
            }
        }, new String[]{"单曲", "歌单", "听书"}, isLandScape());

    }

    private void setTabClickListener() {
        tabBar.setClickListener(new AutoInsideLayout.SideFunctionClickListener() {
            @Override
            public void onPlayAllClick(@Nullable View v) {
                // Switches to the song page, then starts playing the whole recent-songs list from
                // its adapter.
                viewPager.setCurrentItem(0);
                ((RecentSongsAdapter) pageAdapter.getPageAdapter(0)).playList();
            }

            @Override
            public void onPlayLikeClick(@Nullable View v) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.removeOnPageChangeListener(this);
        ImageLoader.clearCache();
        // Undoes registerSongReceiver from onViewCreated, so the receiver stops getting
        // play_song_modified broadcasts once the fragment is destroyed.
        BroadcastUtil.unregisterReceiver(songModifiedReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.getInstance().removeSkinListener(this);
        // The pager and the three RecyclerViews are detached from their adapters so the old view
        // tree is not kept alive once the view is destroyed.
        viewPager.setAdapter(null);
        pageAdapter.getPullRefreshView(0).setAdapter(null);
        pageAdapter.getPullRefreshView(1).setAdapter(null);
        pageAdapter.getPullRefreshView(2).setAdapter(null);
        // Ends the registration made in onViewCreated and again in onLoadData for page 0.
        RecentSongUtil.getInstance().clearFragment();
    }

    private void setListener() {
        pageAdapter.setLoadDataListener(new PullRefreshPagerAdapter.OnLoadDataListener() {
            @Override
            public void onLoadData(int position, boolean forceRefresh, boolean offline) {
                if (position == 0) {
                    // The fragment is registered with RecentSongUtil again on every song-page
                    // load, in case clearFragment ran earlier.
                    RecentSongUtil.getInstance().setFragment(RecentFragment.this);
                    if (mViewModel.recentSongsData.getValue() == null || forceRefresh || offline) {
                        mViewModel.loadRecentSongs();
                    } else {
                        pageAdapter.setRefreshState(0, false);
                    }
                } else if (position == 1) {
                    if (mViewModel.recentPlaylistsData.getValue() == null || forceRefresh) {
                        mViewModel.loadPlaylists();
                    } else {
                        pageAdapter.setRefreshState(1, false);
                    }
                } else {
                    if ((mViewModel.recentAudioData.getValue() == null || forceRefresh)) {
                        // On the byd35 channel the audiobook page never requests data. The early
                        // return also leaves page 2's refresh state as it was.
                        if (ChannelEnum.byd35.isHit()) {
                            return;
                        }
                        mViewModel.loadLongAudio();
                    } else {
                        pageAdapter.setRefreshState(2, false);
                    }
                }
            }
        });
    }

    /**
     * 加载可见区域歌曲起始坐标+10的GID
     **/
    private void loadVisibleSongs(LinearLayoutManager mLayoutManger) {
        // Works only on page 0. The window starts at scrollPosition (clamped to 0) and ends at the
        // last visible row, widened to at least 10 rows and cut at the list size. For example,
        // first 5 and last 9 give rows 5 to 14; with 12 songs the loop scans indices 5 to 11.
        int currentPage = 0;
        RecentSongsAdapter adapter = (RecentSongsAdapter) pageAdapter.getPageAdapter(currentPage);
        if (mLayoutManger == null) {
            mLayoutManger = (LinearLayoutManager) pageAdapter.getPullRefreshView(currentPage).getLayoutManager();
        }
        if (mLayoutManger == null) return;
        int firstVisible = scrollPosition;
        if (firstVisible < 0) firstVisible = 0;
        int lastVisible = mLayoutManger.findLastVisibleItemPosition();

        List<Song> songList = adapter.getSongs();
        List<Song> loadSongList = new ArrayList<>(30);
        int loadCount = 0;
        if (lastVisible - firstVisible <= 10) {
            lastVisible = firstVisible + 10;
        }
        int songSize = songList.size();
        if (lastVisible > songSize) {
            lastVisible = songSize;
        }
        // Songs with an mvId other than empty or "-1" are always requested. Other songs are
        // requested only if SongCache has no entry for their songId. Because the count check comes
        // before the add, up to 21 songs can be gathered.
        for (int i = firstVisible; i < lastVisible; i++) {
            Song song = songList.get(i);
            if (loadCount > 20) break;
            String gid = song.getMvId();
            if (!TextUtils.isEmpty(gid) && !"-1".equals(gid)) {
                loadSongList.add(song);
                loadCount++;
            } else {
                if (SongCache.getInstance().get(song.songId) == null) {
                    loadSongList.add(song);
                    loadCount++;
                }
            }
        }
        // Nothing is sent when every song in the window is already cached, so the view model gets
        // no empty requests.
        if (loadSongList.size() == 0) return;
        mViewModel.loadVipSongs(loadSongList);
    }

    /**
     * Public entry point that pushes a new recent-song list into page 0. An empty list is ignored
     * and the adapter keeps its current rows.
     */
    public void setRecentSongs(List<RecentSongLocal> recentItems) {
        if (recentItems.size() <= 0)
            return;
        int currentPage = 0;
        // When not logged in and the size differs from the adapter's, the list is applied at once
        // and the method returns. It skips the per-user counters, the sync toast and the detail
        // lookup. Refresh is enabled only if the page was empty before.
        if (!UltimateTv.getInstance().isLogin()) {
            RecentSongsAdapter adapter = (RecentSongsAdapter) pageAdapter.getPageAdapter(currentPage);
            if (recentItems.size() != adapter.getSongs().size()) {
                if (adapter.getItemCount() == 0) {
                    pageAdapter.setInvalidType(0, "Unable");
                    pageAdapter.setRefreshState(0, true);
                }
                adapter.updateData(true, recentItems);
                return;
            }
        }
        RecentSongUtil.RecentCountHolder ls = RecentSongUtil.getInstance().getCountOf(UltimateTv.getInstance().getLoginUser().userId);
        // It counts as a first sync when no total was stored for this user or the size changed.
        // For example, a stored total of 0 and 15 new items gives true and stores 15, and a later
        // call with 15 items gives false.
        boolean firstLogin = (ls.total == 0 || recentItems.size() != ls.total);
        ls.total = recentItems.size();
        // songCount is read from the adapter before updateData below, so it holds the row count
        // from before this update.
        ls.songCount = pageAdapter.getPageAdapter(currentPage).getItemCount();
        if (firstLogin && UltimateTv.getInstance().isLogin() && AppPrefs.isSyncTipEnabled()) {
            ToastUtil.makeText(getContext(), "已同步您在其他设备的播放历史").show();
        }

        pageAdapter.setInvalidType(0, "Unable");
        RecentSongsAdapter adapter = (RecentSongsAdapter) pageAdapter.getPageAdapter(currentPage);
        adapter.updateData(true, recentItems);
        // Asks for details of the rows around the current scroll position for the list just
        // applied.
        loadVisibleSongs(null);
    }

    /**
     * Refreshes the VIP banner for the given page. Page 0 sets the banner source and checks the
     * adapter's songs. Page 1 hides the banner and flags it only when the playlist playing now has
     * a VIP song in the player's queue. Any other page hides the banner.
     */
    private void showVipGuide(int position) {
        if (vipGuideView == null) {
            return;
        }
        if (position == 0) {
            vipGuideView.setSource(1, getPlaySourceTrackerEvent().getSourcePath().concat("/单曲item"));
            checkSongVip(((RecentSongsAdapter) pageAdapter.getPageAdapter(position)).getSongs());
        } else if (position == 1) {
            vipGuideView.setVisibility(View.GONE);
            PlaylistAdapter adapter = (PlaylistAdapter) pageAdapter.getPageAdapter(position);
            if (adapter == null || adapter.getItems() == null) {
                return;
            }
            for (int i = 0; i < adapter.getItems().size(); i++) {
                Playlist recentPlaylistItem = adapter.getItems().get(i);
                // The playlist playing now is found by comparing each playlist id with the id
                // stored under cur_playing_list_id in MMKV, with "" as the default. Only the first
                // match is looked at, because of the break below.
                if (recentPlaylistItem == null || !recentPlaylistItem.playlistId.equals(MMKV.defaultMMKV().decodeString("cur_playing_list_id", ""))) {//查找当前正在播放的歌单
                    continue;
                }
                List<KGMusic> currentQueue = UltimateSongPlayer.getInstance().getQueue();
                if (currentQueue != null && currentQueue.size() > 0) {
                    for (int j = 0; j < currentQueue.size(); j++) {
                        // One queue entry with isVipSong == 1 is enough. Throughout this class the
                        // banner's VIP flag is only ever set to true.
                        if (currentQueue.get(j).isVipSong == 1) {
                            vipGuideView.setSource(6, getPlaySourceTrackerEvent().getSourcePath().concat("/歌单item"));
                            vipGuideView.setHasVipSong(true);
                            break;
                        }
                    }
                }
                break;
            }
        } else {
            vipGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * Flags the banner when any history record has isVipSong == 1, stopping at the first one
     * found. Does nothing when there is no banner view.
     */
    private void checkRecentVip(List<RecentSongLocal> recentSongLocals) {
        if (vipGuideView != null) {
            for (RecentSongLocal recentSongLocal : recentSongLocals) {
                if (recentSongLocal.isVipSong == 1) {
                    vipGuideView.setHasVipSong(true);
                    break;
                }
            }
        }
    }

    /**
     * Does the same check over the adapter's Song objects, used by showVipGuide for page 0.
     */
    private void checkSongVip(List<Song> list) {
        if (vipGuideView != null) {
            for (Song song : list) {
                if (song.isVipSong == 1) {
                    vipGuideView.setHasVipSong(true);
                    break;
                }
            }
        }
    }

    /**
     * Listens only for play_song_modified, the action this fragment also sends after merging song
     * details.
     */
    protected void registerSongReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ultimatetv.action.play_song_modified");
        //注册广播
        BroadcastUtil.registerReceiver(songModifiedReceiver, filter);
    }

    /**
     * Only the playlist page reacts to the broadcast, because page 1's VIP state depends on the
     * player's queue. The other pages set their banner from their own data.
     */
    private final BroadcastReceiver songModifiedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // A broadcast with a null action would throw here. Only play_song_modified is added to
            // the filter, so other actions are not delivered.
            if (action.equals("com.zaltatro.ultimatetv.action.play_song_modified")) {
                if (vipGuideView != null && pageAdapter != null && pageAdapter.getCurrentPage() == 1) {
                    showVipGuide(pageAdapter.getCurrentPage());
                }
            }
        }
    };

    /**
     * Asks before deleting one history song. The position must be the song's current index in page
     * 0's adapter, because the list entry at that index is what gets removed.
     */
    public void confirmDeleteSong(final Song song, final int position) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setMessage("删除歌曲");
        // The question reads as the singer name, a dash and the song name, wrapped in quote marks.
        confirmDialog.setSubContentText("确定要删除“".concat(song.singerName).concat("-").concat(song.songName).concat("”？"));
        confirmDialog.centerSubContent();
        // Button mode 2 is passed straight to ConfirmDialog; the deletion runs only from the
        // positive-button callback.
        confirmDialog.setButtonMode(2);
        confirmDialog.setPositiveClickListener(new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                //删除远程数据
                UltimateTv.getInstance().deleteItemInRecentQueue(song.songId);

                //删除本地数据
                HistoryAppDatabase.getInstance().songDao().deleteById(song.songId);
                //删除UI
                RecentSongsAdapter adapter = (RecentSongsAdapter) pageAdapter.getPageAdapter(0);
                // The remote history entry and the local database row are deleted first. The UI is
                // updated only if page 0's adapter still exists.
                if (adapter != null) {
                    adapter.getSongs().remove(position);
                    adapter.notifyItemRemoved(position);
                    // Rebinds up to 20 rows from the removed index so the rows that moved up show
                    // their new positions.
                    adapter.notifyItemRangeChanged(position, 20);
                    RecentSongUtil.getInstance().refreshCountForce();
                }
            }
        });
        confirmDialog.show();
    }

    @Override
    public CharSequence getCurrTabName() {
        // Returns null until initView has created the pager adapter.
        return pageAdapter != null ? pageAdapter.getPageTitle(pageAdapter.getCurrentPage()) : null;
    }

    @Override
    public void onPageSelected(int i) {
        // Reports time spent on the page being left before switching to the new one.
        reportDurationTime();
        sideLayout.selectItem(i);
        // Selecting a page loads it the first time and also refreshes the VIP banner for that
        // page.
        pageAdapter.loadPageIfEmpty(i);
        showVipGuide(i);
        // Visibility is updated so that only the selected page shows.
        ViewUtil.showOnlySelectedPage(viewPager, i);

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onSkinUpdate(Object skinKey) {
        if (pageAdapter != null) {
            // After a skin change, the placeholder views of the pages are restored so they use the
            // new skin resources.
            pageAdapter.restoreInvalidViews();
        }
    }

}
