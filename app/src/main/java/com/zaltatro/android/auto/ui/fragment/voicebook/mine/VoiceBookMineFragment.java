/*
 * Shows a three-page bookshelf of long-form audio: recently played (page 0), subscribed programs
 * (page 1) and downloaded songs grouped by album (page 2). Each page is a pull-to-refresh list
 * inside a ViewPager that a side tab layout drives. The view model holds each tab's data and
 * request status as LiveData. observeViewModel turns results into adapter contents and empty or
 * error states, and the load listener from setListener decides whether to fetch a first page,
 * fetch the next page or stop. While the fragment is in the foreground, an Rx interval polls the
 * latest recent audio and updates progress in place. Broadcasts and EventBus download events
 * reload single tabs.
 */
package com.zaltatro.android.auto.ui.fragment.voicebook.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.android.auto.entity.LongAudioItem;
import com.zaltatro.android.auto.entity.LongAudioProgramPage;
import com.zaltatro.android.auto.events.MusicDownloadEvent;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.recent.RecentAudioInfo;
import com.zaltatro.android.auto.utils.ViewUtil;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.utils.UserPrivilegeUtils;
import com.zaltatro.android.widget.PullRefreshPagerAdapter;
import com.zaltatro.android.widget.SimpleAutoSideLayout;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.RecentPlayAudio;
import com.zaltatro.ultimatetv.entity.BookResource;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.tencent.mmkv.MMKV;

import de.greenrobot.event.EventBus;

import app.ui.binding.FragmentVoiceBookMineBinding;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import model.AlbumGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VoiceBookMineFragment extends BaseAutoFragment<VoiceBookMineViewModel> implements ViewPager.OnPageChangeListener, SkinObserver.SkinChangeListener {
    /**
     * Number of subscription items requested per page; multiplied by subscriptionPage to tell
     * whether more remain, e.g. page 2 covers the first 60 items.
     */
    private static final int PAGE_SIZE = 30;

    private static final String TAG = VoiceBookMineFragment.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores the ViewPager's current page and
     * onRestoreSavedState reads it back.
     */
    private final String lastPositionKey = "KEY_LAST_SHOW_POSITION";
    FragmentVoiceBookMineBinding binding;
    private PullRefreshPagerAdapter tabPager;
    private volatile int selectedTab = -1;
    /**
     * Page read back from saved state; -1 means none was saved.
     */
    private int lastShowPosition = -1;
    private int recentPage = 1;
    /**
     * 1-based page of the subscription tab last requested; set back to 1 on first load, retry or
     * reload, and raised only while loaded items are fewer than the total.
     */
    private int subscriptionPage = 1;
    /**
     * Compared with 1 in showDownloadedList to tell the adapter whether the album groups form the
     * first page.
     */
    private int downloadPage = 1;

    /** Periodic poll of the latest recent audio, used to refresh progress in the lists. */
    private Disposable pollDisposable;

    /**
     * Handle of the latest download-list fetch; disposed before each new fetch and in
     * onDestroyView, so at most one result is pending at a time.
     */
    private Disposable downloadDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with an inflater built from the context and no parent; the binding is kept for
        // every later view access.
        FragmentVoiceBookMineBinding fragmentBinding = FragmentVoiceBookMineBinding.inflate(LayoutInflater.from(getContext()));
        this.binding = fragmentBinding;
        return fragmentBinding.getRoot();
    }

    /**
     * Sets up the VIP banner only while it is not already visible, so a banner already on screen
     * is left as is. The flag is true only for a logged-in user who is neither VIP nor super VIP.
     * For pages 0 to 2 the banner source becomes code 9 plus the tracker path with that page's tab
     * label appended; any other page index hides the banner.
     */
    private void updateVipBanner(int currentFragment) {
        if (binding != null && binding.vipBanner.getVisibility() != View.VISIBLE) {
            boolean hasVipSong = (UltimateTv.getInstance().isLogin() && !UserPrivilegeUtils.isVip() && !UserPrivilegeUtils.isSuperVip());
            binding.vipBanner.setHasVipSong(hasVipSong);
            if (hasVipSong) {
                if (currentFragment == 0) {
                    SimpleBookListAdapter bookListAdapter = (SimpleBookListAdapter) tabPager.getPageAdapter(0);
                    binding.vipBanner.setSource(9,
                            getPlaySourceTrackerEvent().getSourcePath().concat("/最近"));
                    binding.vipBanner.setHasVipSong(true);
                } else if (currentFragment == 1 || currentFragment == 2) {
                    binding.vipBanner.setSource(9,
                            getPlaySourceTrackerEvent().getSourcePath().concat(currentFragment == 1 ? "/订阅" : "/下载"));
                    binding.vipBanner.setHasVipSong(true);
                } else {
                    binding.vipBanner.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reporting name: the plain page name when there is no tab title (e.g. before tabPager
     * exists), otherwise page name and tab title joined by a hyphen.
     */
    private String getReportPageName() {
        if (getCurrTabName() == null || TextUtils.isEmpty(getCurrTabName())) {
            return getPageName();
        }
        return getPageName() + "-" + getCurrTabName();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Polling runs only while the fragment is in the foreground; onFragmentPause stops it.
        startPolling();
    }

    /**
     * Only the first element is used, as the latest recent audio; an empty list, including the one
     * loadRecentAudios emits during a running request, changes nothing.
     */
    private void onRecentPolled(List<RecentPlayAudio> list) throws Exception {
        if (list != null && !list.isEmpty()) {
            updateRecentAudio(list.get(0));
        }
    }

    /**
     * Runs once per interval tick and ignores the tick value. While the recent request is loading
     * it emits an empty list instead of starting another fetch, so slow requests don't pile up.
     */
    private ObservableSource<List<RecentPlayAudio>> loadRecentAudios(Long tick) throws Exception {
        if (mViewModel.isLoading(mViewModel.recentStatus)) {
            return Observable.just(Collections.emptyList());
        }
        return mViewModel.fetchRecentAudios();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Stops polling so no background results patch the lists while paused.
        stopPolling();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Builds one AlbumGroup per album id, counting the songs and summing their download file
     * sizes: two songs of one album sized 100 and 50 give count 2 and total size 150. A null or
     * empty list shows the empty message and ends paging for page 2 without touching the adapter.
     */
    private void showDownloadedList(List<Song> songList) {
        SimpleBookListAdapter downloadAdapter = (SimpleBookListAdapter) tabPager.getPageAdapter(2);
        if (CollectionUtils.isEmpty(songList)) {
            tabPager.setInvalidType(2, "EmptyData");
            tabPager.setHasMore(2, false);
        } else {
            HashMap<String, AlbumGroup> albumMap = new HashMap<>(songList.size());
            for (Song resource : songList) {
                // A fresh group is built on each pass, but when the album was seen before it is
                // replaced by the stored one, and put writes that same instance back.
                AlbumGroup group = new AlbumGroup();
                if (!albumMap.containsKey(resource.getAlbumId())) {
                    // The album id is parsed as an int, so it must be numeric for the grouping to
                    // finish.
                    group.setResourceId(Integer.parseInt(resource.getAlbumId()));
                    group.setResourceName(resource.getAlbumName());
                    group.setResourcePic(resource.getAlbumImg());
                    group.setCount(1);
                    group.setTotalSize(resource.getDownloadFileSize());
                } else {
                    group = albumMap.get(resource.getAlbumId());
                    if (group != null) {
                        group.setCount(group.getCount() + 1);
                        group.setTotalSize(group.getTotalSize() + resource.getDownloadFileSize());
                    }
                }
                albumMap.put(resource.getAlbumId(), group);
            }
            List<AlbumGroup> groupList = new ArrayList<>(albumMap.size());
            // Groups come from HashMap values, so their order does not follow the order of the
            // songs.
            groupList.addAll(albumMap.values());
            downloadAdapter.submitBooks(downloadPage == 1, groupList);
            // Any page with data gets the "Unable" invalid type, which clears an earlier EmptyData
            // or NoNet state.
            tabPager.setHasMore(2, true);
            tabPager.setInvalidType(2, "Unable");
            updateVipBanner(2);
        }
    }

    private void updateTitleBar() {
        // Only in portrait on a 1:1 screen: the title moves into the title bar, the header bar is
        // hidden and the side layout gets a 20dp top margin to take its place.
        if (!isLandScape() && SystemUtils.is1to1Screen(false)) {
            binding.titleBar.setTitle("我的书架");
            binding.headerBar.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.sideLayout.getLayoutParams();
            params.topMargin = SystemUtils.dip2px(20.0F);
            binding.sideLayout.setLayoutParams(params);
        }
    }

    /**
     * True only when the player is playing, one of the given resources has the id stored in the
     * default MMKV store under the current playing list key (compared as strings), and the player
     * queue holds at least one VIP song.
     */
    private boolean hasVipSongInQueue(List<BookResource> data) {
        if (data != null && data.size() > 0) {
            if (PlayerManager.getInstance().isPlaying()) {
                String currentPlayingAlbumId = MMKV.defaultMMKV().decodeString("cur_playing_list_id", "");

                for (int i = 0; i < data.size(); i++) {
                    BookResource item = data.get(i);
                    if (item != null && String.valueOf(item.getResourceId()).equals(currentPlayingAlbumId)) {
                        List<KGMusic> musicList = UltimateSongPlayer.getInstance().getQueue();
                        if (musicList != null && musicList.size() > 0) {
                            for (KGMusic kGMusic : musicList) {
                                if (kGMusic.isVipSong()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Turns each RecentPlayAudio into a RecentAudioInfo with program, current song, progress, fee
     * and follow data, then replaces the whole recent list; this tab has no further pages. Null or
     * empty input shows the empty message and ends paging.
     */
    private void showRecentList(List<RecentPlayAudio> data) {
        SimpleBookListAdapter recentAdapter = (SimpleBookListAdapter) tabPager.getPageAdapter(0);
        if (data == null || data.isEmpty()) {
            tabPager.setInvalidType(0, "EmptyData");
            tabPager.setHasMore(0, false);
            return;
        }
        List<BookResource> bookResources = new ArrayList<>(data.size());
        for (RecentPlayAudio album : data) {
            try {
                RecentAudioInfo book = new RecentAudioInfo();
                book.id = Integer.parseInt(album.getProgramId());
                book.setResourceName(album.getProgramName());
                book.setResourcePic(album.getProgramImg());
                book.setSongName(album.getSongName());
                book.setSongId(album.getSongId());
                book.setDuration(album.getDuration());
                book.setPosition(album.getPlayPosition());
                book.setSingerName(album.getSingerName());
                book.setFeeType(album.getFeeType());
                book.setFollow(album.isFollow());
                book.setAudioIndex(album.getAudioIndex());
                bookResources.add(book);
            } catch (NumberFormatException e) {
                KGLog.d(e.toString());
            }
        }

        recentAdapter.submitList(bookResources);
        tabPager.setInvalidType(0, "Unable");
        tabPager.setHasMore(0, true);
        updateVipBanner(0);
    }

    /**
     * Applies one polled audio to both lists in place. On page 0 it finds the row whose id matches
     * the program id; if position and song name are unchanged it stops, otherwise it copies
     * duration, position, song id and name and redraws only that row. On page 1 only the song name
     * is tracked. Each tab is wrapped in its own try, so a failed cast in one still lets the other
     * update.
     */
    private void updateRecentAudio(RecentPlayAudio recentPlayAudio) {

        try {
            SimpleBookListAdapter mAdapter = (SimpleBookListAdapter) tabPager.getPageAdapter(0);
            if (mAdapter != null) {
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    BookResource item = (BookResource) mAdapter.getItem(i);
                    if (item != null && String.valueOf(item.id).equals(recentPlayAudio.getProgramId())) {
                        RecentAudioInfo audioInfo = (RecentAudioInfo) item;
                        if (audioInfo.getPosition() == recentPlayAudio.getPlayPosition() && TextUtils.equals(audioInfo.getSongName(), recentPlayAudio.getSongName())) {
                            break;
                        }
                        audioInfo.setDuration(recentPlayAudio.getDuration());
                        audioInfo.setPosition(recentPlayAudio.getPlayPosition());
                        audioInfo.setSongId(recentPlayAudio.getSongId());
                        audioInfo.setSongName(recentPlayAudio.getSongName());
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SimpleBookListAdapter mAdapter = (SimpleBookListAdapter) tabPager.getPageAdapter(1);
            if (mAdapter != null) {
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    LongAudioItem item = (LongAudioItem) mAdapter.getItem(i);
                    if (item != null && String.valueOf(item.id).equals(recentPlayAudio.getProgramId())) {
                        LongAudioItem bookItem = item;
                        // Returning here ends the whole method; as this is the last block, that
                        // has the same effect as break.
                        if (TextUtils.equals(item.getSongName(), recentPlayAudio.getSongName())) {
                            return;
                        }
                        bookItem.setSongName(recentPlayAudio.getSongName());
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One RequestStatus observer is shared by the three tabs' statuses and always acts on the page
     * currently shown. LOADING shows a progress dialog only when that page's list is empty and
     * neither of the two checked channels is hit; COMPLETED and ERROR dismiss it; ERROR on an
     * empty page shows the no-network message.
     */
    private void observeViewModel() {
        Observer<RequestStatus> stateObserver = new Observer<RequestStatus>() {
            @Override
            public void onChanged(RequestStatus status) {
                if (status.state == RequestStatus.RequestState.LOADING) {
                    if (!(ChannelEnum.gaca02.isHit() || ChannelEnum.gacAH8.isHit())) {
                        RecyclerView.Adapter adapter = tabPager.getPageAdapter(tabPager.getCurrentPage());
                        if (adapter != null && adapter.getItemCount() == 0) {
                            showProgressDialog();
                        }
                    }
                    KGLog.d(TAG, "show dialog:");
                } else if (status.state == RequestStatus.RequestState.COMPLETED) {
                    dismissProgressDialog();
                    KGLog.d(TAG, "dismiss dialog:");
                } else if (status.state == RequestStatus.RequestState.ERROR) {
                    KGLog.d(TAG, "error:" + status.errorMsg);
                    dismissProgressDialog();
                    RecyclerView.Adapter adapter = tabPager.getPageAdapter(tabPager.getCurrentPage());
                    if (adapter.getItemCount() == 0) {
                        tabPager.setInvalidType(tabPager.getCurrentPage(), "NoNet");
                    }
                }
            }
        };

        mViewModel.recentStatus.observe(getViewLifecycleOwner(), stateObserver);
        mViewModel.subscriptionStatus.observe(getViewLifecycleOwner(), stateObserver);
        mViewModel.downloadStatus.observe(getViewLifecycleOwner(), stateObserver);

        // All observers are tied to the view lifecycle, so they stop delivering once the view is
        // destroyed.
        mViewModel.recentAudios.observe(getViewLifecycleOwner(), audios -> showRecentList(audios));

        // An empty subscription response on page 1 shows the empty message; on a later page it
        // clears the invalid state and just ends paging, keeping the items already loaded.
        mViewModel.subscriptionResponse.observe(getViewLifecycleOwner(), response -> {
            SimpleBookListAdapter subscriptionAdapter = (SimpleBookListAdapter) tabPager.getPageAdapter(1);
            if (response.data == null || CollectionUtils.isEmpty(response.data.getList())) {
                if (subscriptionPage == 1) {
                    tabPager.setInvalidType(1, "EmptyData");
                } else {
                    tabPager.setInvalidType(1, "Unable");
                }
                tabPager.setHasMore(1, false);
            } else {
                List<LongAudioItem> list = response.data.getList();
                subscriptionAdapter.submitBooks(subscriptionPage == 1, list);
                tabPager.setHasMore(1, true);
                tabPager.setInvalidType(1, "Unable");
                updateVipBanner(1);
            }
        });

        mViewModel.downloadedSongs.observe(getViewLifecycleOwner(), songs -> showDownloadedList(songs));
    }

    /**
     * Creates a three-page pager adapter in which each page is a pull-to-refresh RecyclerView with
     * a vertical linear layout, and gives each page its own SimpleBookListAdapter whose play
     * source tracker gets a per-tab suffix; only the download adapter is marked as from download.
     * Swiping between pages is on only in portrait, and an offscreen limit of 2 keeps all three
     * pages alive.
     */
    private void initView() {
        binding.titleBar.setAutoBaseFragment(this);
        binding.headerBar.setPageTitle("我的书架");
        binding.headerBar.setLocalImgRes(com.zaltatro.playerHD.R.drawable.ic_mine_book);
        binding.headerBar.setLikeVisibility(View.GONE);
        binding.headerBar.setPlayVisibility(View.INVISIBLE);

        binding.viewPager.setEnableSwitchPageByMotion(!isLandScape());
        binding.viewPager.setOffscreenPageLimit(2);

        tabPager = new PullRefreshPagerAdapter(getContext(), 3) {
            @Override
            protected AutoPullToRefreshRecyclerView createPullRefreshView(Context context, int position) {
                AutoPullToRefreshRecyclerView bookRecyclerView = new AutoPullToRefreshRecyclerView(context);
                bookRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                return bookRecyclerView;
            }
        };
        tabPager.showInvalidMessage(0, "EmptyData", "没有听书播放记录");
        tabPager.showInvalidMessage(1, "EmptyData", "没有听书订阅记录");
        tabPager.showInvalidMessage(2, "EmptyData", "没有听书下载记录");

        SimpleBookListAdapter recentAdapter = new SimpleBookListAdapter<>(this);
        recentAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append("最近item"));
        tabPager.getPullRefreshView(0).setAdapter(recentAdapter);
        tabPager.getPullRefreshView(0).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        SimpleBookListAdapter subscriptionAdapter = new SimpleBookListAdapter<>(this);
        subscriptionAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append("订阅item"));
        tabPager.getPullRefreshView(1).setAdapter(subscriptionAdapter);

        SimpleBookListAdapter downloadAdapter = new SimpleBookListAdapter<>(this);
        downloadAdapter.setFromDownload(true);
        downloadAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append("下载item"));
        tabPager.getPullRefreshView(2).setAdapter(downloadAdapter);

        binding.viewPager.setAdapter(tabPager);

        // Tapping a side item switches the page and loads it only if its list is empty; the label
        // order matches page indices 0, 1 and 2.
        binding.sideLayout.setup(new SimpleAutoSideLayout.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                binding.viewPager.setCurrentItem(position);
                tabPager.loadPageIfEmpty(position);
            }
        }, new String[]{"最近", "订阅", "下载"}, isLandScape());
    }

    /**
     * The pager adapter calls this when a page needs data: on first load, on pull and on retry
     * after no network. A tab whose request is loading is skipped. Recent and downloads have a
     * single page: they fetch when nothing is loaded yet or on a first-page or retry load, and
     * otherwise just end paging; downloads also fetch when the stored list is empty.
     */
    private void setListener() {
        tabPager.setLoadDataListener(new PullRefreshPagerAdapter.OnLoadDataListener() {
            @Override
            public void onLoadData(int position, boolean firstPageLoad, boolean isNoNetRetry) {
                RecyclerView.Adapter adapter = tabPager.getPageAdapter(position);
                int listSize = adapter != null ? adapter.getItemCount() : 0;
                if (position == 0) {
                    List<RecentPlayAudio> recentList = mViewModel.recentAudios.getValue();
                    if (!mViewModel.isLoading(mViewModel.recentStatus)) {
                        if (recentList == null || firstPageLoad || isNoNetRetry) {
                            mViewModel.requestRecentFirstPage();
                        } else {
                            tabPager.setHasMore(0, false);
                        }
                    }
                } else if (position == 1) {
                    Response<LongAudioProgramPage> response = mViewModel.subscriptionResponse.getValue();
                    if (mViewModel.isLoading(mViewModel.subscriptionStatus)) {
                        return;
                    }
                    // Subscriptions restart at page 1 on first load, retry, a missing response or
                    // an empty list. Otherwise the next page is asked for while loaded items are
                    // fewer than the total: with total 75, page 1 moves to 2 (30 < 75), 2 moves to
                    // 3 (60 < 75), then 90 >= 75 ends paging.
                    if (firstPageLoad || isNoNetRetry || response == null || response.data == null || listSize == 0) {
                        subscriptionPage = 1;
                        mViewModel.loadSubscriptionPage(subscriptionPage, PAGE_SIZE);
                    } else {
                        if (subscriptionPage * PAGE_SIZE < response.data.getTotal()) {
                            mViewModel.loadSubscriptionPage(++subscriptionPage, PAGE_SIZE);
                        } else {
                            tabPager.setHasMore(1, false);
                        }
                    }
                } else if (position == 2) {
                    List<Song> songList = mViewModel.downloadedSongs.getValue();
                    if (!mViewModel.isLoading(mViewModel.downloadStatus)) {
                        if (songList == null || songList.isEmpty() || firstPageLoad || isNoNetRetry) {
                            mViewModel.loadDownloadedSongs();
                        } else {
                            tabPager.setHasMore(position, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Order matters: initView creates tabPager, which setListener, observeViewModel and the page
     * calls after them use. The page change listener is added after page 0 is selected, then the
     * broadcast receiver is registered and the recent first page requested; the load listener
     * skips recent while its status is loading.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().register(this);
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            // the base fragment may have registered it already
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        }
        initView();
        updateTitleBar();
        setListener();
        observeViewModel();
        binding.viewPager.setCurrentItem(0);
        binding.viewPager.addOnPageChangeListener(this);
        tabPager.loadPageIfEmpty(0);
        registerUpdateReceiver();
        mViewModel.requestRecentFirstPage();
    }

    @Override
    protected void onVisibleAgain() {
        super.onVisibleAgain();
        if (binding != null && binding.vipBanner.getVisibility() == View.VISIBLE) {
            binding.vipBanner.refresh();
            PayStatistics.getInstance().reportShow();
        }
    }

    @Override
    public void onPageSelected(int position) {
        reportDurationTime();
        binding.sideLayout.selectItem(position);

        if (position == 0) {
            tabPager.setCurrentPageAndLoad(position);
        } else {
            tabPager.loadPageIfEmpty(position);
        }
        ViewUtil.showOnlySelectedPage(binding.viewPager, position);
    }

    /**
     * Fetches the downloaded songs on a new thread and delivers them on the main thread, disposing
     * any earlier fetch so an older result can't overwrite a newer one. Nothing happens until page
     * 2's adapter exists; errors are only logged.
     */
    public void refreshDownloadedList() {
        SimpleBookListAdapter adapter = (SimpleBookListAdapter) tabPager.getPageAdapter(2);
        if (adapter != null) {
            if (downloadDisposable != null) {
                downloadDisposable.dispose();
            }
            downloadDisposable = mViewModel.fetchDownloadedSongs()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            songLis -> applyDownloadedBooks(adapter, songLis),
                            e -> logDownloadError(e)
                    );
        }
    }

    /**
     * showDownloadedList leaves the adapter alone for an empty list, so clearing it here first is
     * what removes old album groups once all downloads are gone.
     */
    private void applyDownloadedBooks(SimpleBookListAdapter adapter, List<Song> songList) throws Exception {
        KGLog.d(TAG, "refreshDownloadedBookList: size:" + songList.size());
        adapter.submitList(Collections.emptyList());
        showDownloadedList(songList);
    }

    private static void logDownloadError(Throwable e) throws Exception {
        KGLog.e(TAG, e.getMessage());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRestoreSavedState(Bundle pBundle) {
        super.onRestoreSavedState(pBundle);
        if (pBundle != null) {
            lastShowPosition = pBundle.getInt(lastPositionKey, -1);
            // -1 means no page was saved, so the current page stays unchanged.
            if (lastShowPosition != -1 && binding.viewPager != null) {
                binding.viewPager.setCurrentItem(lastShowPosition);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, using the tab-aware name from getReportPageName.
        AutoTraceUtils.reportPageShow(getReportPageName(), getPlaySourceTrackerEvent().getSourcePath());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current page under the same key that onRestoreSavedState reads.
        if (binding.viewPager != null) {
            outState.putInt(lastPositionKey, binding.viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSkinUpdate(Object o) {
        // Redraws the empty or error views with the new skin; tabPager is null before initView
        // runs.
        if (tabPager != null) {
            tabPager.restoreInvalidViews();
        }
    }

    @Override
    public CharSequence getCurrTabName() {
        // Null until initView creates tabPager; getReportPageName then falls back to the page
        // name.
        return tabPager != null ? tabPager.getPageTitle(tabPager.getCurrentPage()) : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPolling();
        EventBus.getDefault().unregister(this);
        binding.viewPager.removeOnPageChangeListener(this);
        ImageLoader.clear();
        BroadcastUtil.unregisterReceiver(updateReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.getInstance().unregister(this);
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
        binding.viewPager.setAdapter(null);
        tabPager.getPullRefreshView(0).setAdapter(null);
        tabPager.getPullRefreshView(1).setAdapter(null);
        tabPager.getPullRefreshView(2).setAdapter(null);
    }

    /**
     * Disposes any earlier poll, then fetches after 200 ms and every 15 s after that; fetches run
     * on the computation scheduler and results reach the adapters on the main thread. An error is
     * logged and ends the stream, so polling resumes only at the next startPolling call.
     */
    private void startPolling() {
        if (pollDisposable != null) {
            pollDisposable.dispose();
        }
        pollDisposable = Observable.interval(200L, 15_000L, TimeUnit.MILLISECONDS)
                .flatMap(ticks -> loadRecentAudios(ticks))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> onRecentPolled(list),
                        VoiceBookMineFragment::logPollError
                );
    }

    private static void logPollError(Throwable e) throws Exception {
        KGLog.e(TAG, e.getMessage());
    }

    /**
     * Clearing the field makes repeated calls harmless, as both onFragmentPause and onDestroy call
     * this.
     */
    private void stopPolling() {
        if (pollDisposable != null) {
            pollDisposable.dispose();
        }
        pollDisposable = null;
    }

    /**
     * Handles three actions. A play change updates the banner when page 1 is shown and reloads
     * recent. A favourite change reloads subscriptions only when the update succeeded. A download
     * count change refreshes the download list. Null intents are ignored.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.zaltatro.ultimatetv.action.play_song_modified")) {
                if (binding != null && tabPager != null && tabPager.getCurrentPage() == 1) {
                    updateVipBanner(tabPager.getCurrentPage());
                }
                reloadRecentList();
            } else if ("ACTION_FAV_LONG_AUDIO_UPDATE".equals(intent.getAction())) {
                boolean isSuccess = intent.getBooleanExtra("KEY_FAV_LONG_AUDIO_UPDATE_SUCCESS", false);
                boolean isFav = intent.getBooleanExtra("KEY_FAV_LONG_AUDIO_UPDATE_IS_FAV", false);
                KGLog.d(TAG, "ACTION_FAV_LONG_AUDIO_UPDATE isSuccess:" + isSuccess + ", isFav:" + isFav + ",threadId:" + Thread.currentThread().getId());
                if (isSuccess) {
                    reloadSubscriptionList();
                }
            } else if (intent.getAction().equals("ACTION_DOWNLOAD_MUM_CHANGE")) {
                KGLog.d(TAG, "onReceive: ACTION_DOWNLOAD_MUM_CHANGE");
                refreshDownloadedList();
            }
        }
    };

    /**
     * Clears the recent rows at once and asks the view model to reset; new rows arrive through the
     * recentAudios observer.
     */
    private void reloadRecentList() {
        SimpleBookListAdapter recentAdapter = (SimpleBookListAdapter) tabPager.getPageAdapter(0);
        if (recentAdapter != null) {
            recentAdapter.submitList(Collections.emptyList());
            mViewModel.resetRecent();
        }
    }

    /**
     * Clears the rows and sets the page counter back to 1 so later paging counts from the start
     * again.
     */
    private void reloadSubscriptionList() {
        SimpleBookListAdapter subscriptionAdapter = (SimpleBookListAdapter) tabPager.getPageAdapter(1);
        if (subscriptionAdapter != null) {
            subscriptionAdapter.submitList(Collections.emptyList());
            subscriptionPage = 1;
            mViewModel.reloadSubscriptionPage(subscriptionPage, PAGE_SIZE);
        }
    }

    /**
     * Registers for exactly the actions updateReceiver handles; onDestroy unregisters it.
     */
    protected void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.ultimatetv.action.play_song_modified");
        intentFilter.addAction("ACTION_FAV_LONG_AUDIO_UPDATE");
        intentFilter.addAction("ACTION_DOWNLOAD_MUM_CHANGE");
        BroadcastUtil.registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * EventBus handler found by its onEvent name; each download event refreshes the download list.
     */
    public void onEvent(MusicDownloadEvent event) {
        refreshDownloadedList();
    }
}
