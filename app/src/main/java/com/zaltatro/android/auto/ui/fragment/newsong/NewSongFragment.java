/*
 * Shows new-release songs in four region tabs, each a pull-to-refresh list page in a ViewPager. A
 * page load starts at the adapter's load listener and reaches requestPage, which keeps a page
 * counter per position in currentPages and asks the view model for that region's page. Each
 * region's LiveData then feeds the observers set up in observeType, which hand the songs to the
 * page's list, set its empty or error state and refresh state, and fill the tab bar with the first
 * song. Tab bars are held weakly in tabBars: initView registers them in landscape, and the list
 * header registers them in portrait. onViewCreated must call initView before the listener, the
 * observers and the first load, because all of these use the adapter.
 */
package com.zaltatro.android.auto.ui.fragment.newsong;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.events.AppendPlayQueueEvent;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.newsong.NewSongViewModel.SongType;
import com.zaltatro.android.auto.ui.fragment.songlist.BaseSongListAdapter;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.widget.smarttablayout.SmartTabLayout;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewSongFragment extends BaseAutoFragment<NewSongViewModel> implements View.OnClickListener,
        View.OnFocusChangeListener, ViewPager.OnPageChangeListener, SkinObserver.SkinChangeListener {
    private static final String TAG = NewSongFragment.class.getSimpleName();

    private AutoTitleControlBar titleBar;
    private ViewPager viewPager;
    private LinearLayout typeLayout;
    private SmartTabLayout tabLayout;
    private NewSongAdapter adapter;
    /**
     * Holds the last requested page number for each pager position, starting at 1. It is allocated
     * in onViewCreated and set back to 1 whenever a page reloads from the start.
     */
    private int[] currentPages;
    /**
     * Holds the tab bar for each position through weak references, so these entries do not keep
     * detached views alive. An entry may be null or cleared, and the data observer checks for both
     * before using it.
     */
    private WeakReference<AutoInsideLayout>[] tabBars = new WeakReference[4];
    /**
     * Paging descriptor for the page most recently delivered in any region; it is rebuilt on every
     * successful response that carries songs.
     */
    private SongListInfo currentRequest;

    public static NewSongFragment newInstance() {
        Bundle args = new Bundle();

        NewSongFragment fragment = new NewSongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * In portrait the page has no side bar, so the view that the list passes to the setConnectView
     * callback is treated as holding the tab bar for this index. The index is the pager position 0
     * to 3, as initView passes it.
     */
    private RecyclerView.Adapter createListAdapter(NewSongFragment tab, int type) {
        BaseSongListAdapter adapter = new SongListFragment(tab);
        if (!isLandScape()) {
            // in portrait the tab bar lives in the list header
            adapter.setConnectView(view -> onTabClick(type, view));
        }
        return adapter;
    }

    private void onTabClick(final int type, View view) {
        setupTabView(view, type);
    }

    /**
     * Finds the auto_inside bar in the given view and attaches play-all handling. If the current
     * page already holds songs, it shows the first song's cover and name at once instead of
     * waiting for the next response. It then stores the bar under the given index, so later
     * first-page responses can update it.
     */
    private void setupTabView(View view, int type) {
        AutoInsideLayout tabBar = view.findViewById(R.id.auto_inside);
        tabBar.setLikeVisibility(View.GONE);
        setTabClickListener(tabBar);

        // Reads the page currently shown rather than the page for this index, so the preview
        // reflects whichever tab is selected when the view is connected.
        SongListFragment songListFragment = (SongListFragment) adapter.getPageAdapter(adapter.getCurrentPage());
        if (songListFragment != null && songListFragment.getItemCount() > 0 && CollectionUtils.isNotEmpty(songListFragment.getSongs())) {
            Song song = songListFragment.getSongs().get(0);
            // Prefers the medium album image and falls back to the plain one when the medium URL
            // is null or empty.
            String coverUrl = TextUtils.isEmpty(song.getAlbumImgMedium()) ? song.getAlbumImg() : song.getAlbumImgMedium();
            tabBar.loadRoundedAlbum(coverUrl, true);
            tabBar.setPageTitle(song.songName);
        }
        tabBars[type] = new WeakReference<>(tabBar);
    }

    private void setTabClickListener(AutoInsideLayout tabBar) {
        tabBar.setClickListener(new AutoInsideLayout.SideFunctionClickListener() {
            @Override
            public void onPlayLikeClick(@Nullable View view) {

            }

            @Override
            public void onPlayAllClick(@Nullable View view) {
                // The list is looked up at click time, so each bar plays the list of whichever tab
                // is visible when it is clicked.
                SongListFragment songListFragment = (SongListFragment) adapter.getPullRefreshView(adapter.getCurrentPage()).getAdapter();
                songListFragment.playList();
            }
        });
    }

    /**
     * Position 0 maps to TYPE_CHINA (1), 1 to TYPE_WEST (2) and 2 to TYPE_KOREA (3). Any other
     * position, including a negative one, maps to TYPE_JAPAN (4).
     */
    private int positionToType(int position) {
        switch (position) {
            case 0:
                return SongType.TYPE_CHINA;
            case 1:
                return SongType.TYPE_WEST;
            case 2:
                return SongType.TYPE_KOREA;
            default:
                return SongType.TYPE_JAPAN;
        }
    }

    /**
     * Inverse of positionToType: for example TYPE_KOREA (3) gives 2, and any unrecognised type
     * gives position 3.
     */
    private int typeToPosition(int type) {
        switch (type) {
            case SongType.TYPE_CHINA:
                return 0;
            case SongType.TYPE_WEST:
                return 1;
            case SongType.TYPE_KOREA:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * If either flag is true, or this region's LiveData holds no data yet, the counter resets to 1
     * and page 1 is requested. Otherwise the next page is fetched only while the list shows fewer
     * items than the server total. Example: with 30 of 75 items shown and the counter at 1, the
     * counter becomes 2 and page 2 loads. With 75 of 75 shown, nothing is requested and pulling is
     * turned off.
     */
    private void requestPage(int position, boolean refresh, boolean loadMore) {
        int topId = positionToType(position);
        int itemCount = adapter.getPageAdapter(position).getItemCount();
        Response<SongList> response = mViewModel.getLiveData(topId).getValue();
        int nextPage;
        if (refresh || response == null || response.data == null || loadMore) {
            currentPages[position] = 1;
            nextPage = currentPages[position];
            KGLog.d(TAG, "type = " + topId + ", reset, curPage=" + nextPage);
            mViewModel.loadSongs(topId, nextPage);
        } else {
            if (itemCount < response.data.getTotal()) {
                currentPages[position]++;
                nextPage = currentPages[position];
                KGLog.d(TAG, "type = " + topId + ", page+1, curPage=" + nextPage);
                mViewModel.loadSongs(topId, nextPage);
            } else {
                adapter.setRefreshState(position, false);
            }
        }
    }

    private void observeData() {
        observeType(SongType.TYPE_CHINA);
        observeType(SongType.TYPE_WEST);
        observeType(SongType.TYPE_KOREA);
        observeType(SongType.TYPE_JAPAN);
    }

    /**
     * Registers two observers for a region, both tied to the view lifecycle. The status observer
     * listens to the view model's single status stream, so it always acts on the page currently
     * shown rather than on this type's page. Because observeData calls this method for all four
     * types, four status observers receive every status change.
     */
    private void observeType(int type) {
        mViewModel.statusLiveData.observe(getViewLifecycleOwner(), new Observer<RequestStatus>() {
            @Override
            public void onChanged(RequestStatus requestStatus) {
                if (requestStatus.state == RequestStatus.RequestState.LOADING) {
                    int position = adapter.getCurrentPage();
                    RecyclerView.Adapter pagerAdapter = adapter.getPageAdapter(position);
                    if (pagerAdapter.getItemCount() == 0) {
                        showProgressDialog();
                    }
                } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
                    dismissProgressDialog();
                } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
                    KGLog.d(TAG, "error:" + requestStatus.errorMsg + "  type = " + type);
                    dismissProgressDialog();
                    int position = adapter.getCurrentPage();
                    RecyclerView.Adapter pagerAdapter = adapter.getPageAdapter(position);
                    if (pagerAdapter.getItemCount() == 0) {
                        adapter.setInvalidType(adapter.getCurrentPage(), "NoNet");
                    }
                }
            }
        });
        // The data observer works on this type's own page, which it finds through typeToPosition.
        mViewModel.getLiveData(type).observe(getViewLifecycleOwner(), new Observer<Response<SongList>>() {
            @Override
            public void onChanged(Response<SongList> songListResponse) {
                int position = typeToPosition(type);
                boolean result = songListResponse.isSuccess();
                if (result) {
                    // Proceed when the response has data and either has songs or the page already
                    // holds some. An empty later page then falls through to the update below
                    // instead of "EmptyData".
                    if (songListResponse.data != null && (!songListResponse.data.getList().isEmpty()
                            || adapter.getPageAdapter(position).getItemCount() != 0)) {
                        // Only a response while the counter is 1 updates the tab bar, so later
                        // pages never replace the header cover and title. This is also where the
                        // bar first becomes visible.
                        if (currentPages[position] == 1) {
                            if (tabBars[position] != null && tabBars[position].get() != null
                                    && tabBars[position].get() instanceof AutoInsideLayout) {
                                AutoInsideLayout tabBar = tabBars[position].get();
                                if (songListResponse.data != null && !songListResponse.data.getList().isEmpty()) {
                                    Song song = songListResponse.data.getList().get(0);
                                    String coverUrl = TextUtils.isEmpty(song.getAlbumImgMedium()) ? song.getAlbumImg() : song.getAlbumImgMedium();
                                    tabBar.loadRoundedAlbum(coverUrl, true);
                                    tabBar.setPageTitle(song.songName);
                                    tabBar.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // The SongListInfo describes this region's list as a playable resource.
                        // The name from typeToName serves as both its id and its type, the page
                        // size of 30 matches NewSongViewModel.loadSongs, and page and total come
                        // from the server.
                        SongListFragment songListFragment = (SongListFragment) adapter.getPageAdapter(position);
                        currentRequest = new SongListInfo();
                        String resourceId = typeToName(type);
                        currentRequest.resourceId = resourceId;
                        currentRequest.resourceType = resourceId;
                        currentRequest.page = songListResponse.data.page;
                        currentRequest.pageSize = 30;
                        currentRequest.total = songListResponse.data.total;
                        songListFragment.setResourceInfo(currentRequest);
                        // The flag is true only while the list is still empty, which marks the
                        // first delivery apart from later pages.
                        songListFragment.setSongs(songListFragment.getItemCount() == 0, songListResponse.data.getList());
                        // If the player is playing this region's list and has only reached an
                        // earlier page, the new page is posted as an AppendPlayQueueEvent. For
                        // example, playing page 1 and receiving page 2 posts it, while receiving
                        // page 1 again does not.
                        SongListInfo curPlayInfo = PlaybackResourceController.getInstance().curPlayResource;
                        if (curPlayInfo != null) {
                            String name = curPlayInfo.resourceId;
                            if (name != null && name.equals(resourceId)) {
                                int curPage = curPlayInfo.page;
                                if (curPage < songListResponse.data.page) {
                                    EventBus.getDefault().post(
                                            new AppendPlayQueueEvent(songListResponse.data.getList(), songListResponse.data.page, songListResponse.data.total));
                                }
                            }
                        }
                        // After a successful delivery, the page's invalid view type is set to
                        // Unable and pulling is turned back on.
                        adapter.setInvalidType(typeToPosition(type), "Unable");
                        adapter.setRefreshState(position, true);
                    } else {
                        // A success with no usable songs shows EmptyData only on an empty page; a
                        // page that already has songs keeps them. Pulling stops in both cases.
                        if (adapter.getPageAdapter(position).getItemCount() == 0) {
                            adapter.setInvalidType(position, "EmptyData");
                        }
                        adapter.setRefreshState(position, false);
                    }
                } else {
                    // A failed response shows NoNet only if the page has nothing to display, and
                    // pulling stops.
                    if (adapter.getPageAdapter(position).getItemCount() == 0) {
                        adapter.setInvalidType(position, "NoNet");
                    }
                    adapter.setRefreshState(position, false);
                }

            }
        });
    }

    /**
     * Gives each region a resource name, which is compared with the playing resource's id. Any
     * other type yields NewSongNoneType.
     */
    private String typeToName(int type) {
        switch (type) {
            case SongType.TYPE_CHINA:
                return "TYPE_NEW_SONG_CHINA";
            case SongType.TYPE_WEST:
                return "TYPE_NEW_SONG_WEST";
            case SongType.TYPE_KOREA:
                return "TYPE_NEW_SONG_KOREA";
            case SongType.TYPE_JAPAN:
                return "TYPE_NEW_SONG_JAPAN";
            default:
                return "NewSongNoneType";
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each page switch asks the adapter to load that page if it has no data yet.
     */
    @Override
    public void onPageChanged(int position, boolean isFriendly) {
        adapter.loadPageIfEmpty(position);
    }

    private void initView() {
        titleBar.setTitleNoAvatar("新歌速递");
        titleBar.setAutoBaseFragment(this);
        // An offscreen limit of 4 covers every page of the four-page adapter created below.
        viewPager.setOffscreenPageLimit(4);
        adapter = new NewSongAdapter(getContext(), 4);
        viewPager.setAdapter(adapter);
        // Each position gets its own SongListFragment adapter. The second argument is the
        // position, which setupTabView later uses as the index into tabBars.
        adapter.getPullRefreshView(0).setAdapter(createListAdapter(this, 0));
        adapter.getPullRefreshView(1).setAdapter(createListAdapter(this, 1));
        adapter.getPullRefreshView(2).setAdapter(createListAdapter(this, 2));
        adapter.getPullRefreshView(3).setAdapter(createListAdapter(this, 3));
        // In landscape, the pages built by NewSongAdapter contain the side bar with id
        // comm_new_song_tab_bar. If the bar is not found, the stored reference points to null, and
        // the data observer skips it.
        if (isLandScape()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View view = adapter.getPageView(i);
                AutoInsideLayout tabBar = view.findViewById(R.id.comm_new_song_tab_bar);
                if (tabBar != null) {
                    setTabClickListener(tabBar);
                }
                tabBars[i] = new WeakReference<>(tabBar);
            }
        }
    }

    private void setListener() {
        // requestPage resets to page 1 when either flag is true, so the order in which the two
        // flags are passed does not change which page is fetched.
        adapter.setLoadDataListener((position, loadMore, refresh) -> requestPage(position, loadMore, refresh));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.auto_byd_left_menu_right_recycle_view_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = view.findViewById(R.id.top_bar);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        typeLayout = (LinearLayout) view.findViewById(R.id.byd_local_type_ll);
        tabLayout = (SmartTabLayout) view.findViewById(R.id.tab_layout);
        // The skin listener added here is removed again in onDestroyView.
        SkinManager.getInstance().addListener(this);
        // initView creates the adapter that setListener, observeData and the first load all use,
        // so it must run first.
        initView();
        setListener();
        observeData();
        // The counters are filled with 1 before the first load is started, because requestPage
        // indexes this array.
        currentPages = new int[4];
        Arrays.fill(currentPages, 1);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
        // Loads the first tab right away; the other tabs load through onPageChanged when they are
        // selected.
        adapter.loadPageIfEmpty(0);
        tabLayout.setViewPager(viewPager);
        // The labels follow the position order of positionToType: Chinese, Western, Korean,
        // Japanese.
        List<String> items = new ArrayList<>();
        items.add("华语");
        items.add("欧美");
        items.add("韩国");
        items.add("日本");
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setTabArrays(items);
        tabLayout.setCurrentSelectedTab(0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public CharSequence getCurrTabName() {
        // Returns null before onViewCreated, when no adapter exists yet.
        if (adapter != null) {
            return adapter.getPageTitle(adapter.getCurrentPage());
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.getInstance().removeListener(this);
        // Detaches the pager adapter and the four list adapters that initView set, matching the
        // setup done in onViewCreated.
        viewPager.setAdapter(null);
        adapter.getPullRefreshView(0).setAdapter(null);
        adapter.getPullRefreshView(1).setAdapter(null);
        adapter.getPullRefreshView(2).setAdapter(null);
        adapter.getPullRefreshView(3).setAdapter(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSkinUpdate(Object arg) {
        // A skin change only redraws the invalid-data views. The adapter is null if the view was
        // never created.
        if (adapter != null) {
            adapter.restoreInvalidViews();
        }
    }

}
