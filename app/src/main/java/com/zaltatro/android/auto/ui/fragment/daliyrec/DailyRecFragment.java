/*
 * Shows the daily song recommendation list. onViewCreated binds views, builds the list adapter and
 * registers observers on the view model's status and song-list LiveData, then asks the view model
 * to load. Each successful non-empty result fills a SongListInfo for today, hands the songs to the
 * adapter, counts VIP songs and picks the header cover from the first song's album image. In
 * landscape the header and VIP guide come from the fixed layout. In portrait that header is hidden
 * and the header inside the adapter's connect view is bound on demand, so the VIP count and cover
 * URL are cached in fields to fill it later.
 */
package com.zaltatro.android.auto.ui.fragment.daliyrec;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.annotation.Nullable;

import com.zaltatro.android.auto.ImageLoader;
import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.BaseSongListAdapter;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.InvalidDataView;
import com.zaltatro.android.widget.VipGuideView;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DailyRecFragment extends BaseAutoFragment<DailyRecViewModel> implements View.OnClickListener {
    private static final String TAG = DailyRecFragment.class.getSimpleName();
    private AutoInsideLayout insideLayout;
    private InvalidDataView invalidDataView;
    private AutoPullToRefreshRecyclerView recyclerView2;
    /**
     * Adapter set on recyclerView2. It is created in initView, which must run before the observers
     * read its item count.
     */
    private SongListFragment songListAdapter;
    private AutoTitleControlBar titleBar;
    private VipGuideView vipGuideView;
    private String pageTitle;
    /**
     * Rebuilt on each successful non-empty load and passed to the adapter as its resource info.
     */
    private SongListInfo pageInfo;
    /**
     * Album image of the first loaded song. It stays empty until then, so a header bound earlier
     * falls back to the local cover.
     */
    private String coverImageUrl = "";
    /**
     * Null until a non-empty list loads. It lets a VIP guide bound afterwards in portrait show the
     * count that was already computed.
     */
    private Integer loadedVipSongCount;

    /**
     * Appends today's date, as eight yyyyMMdd digits in the device's default time zone, to the
     * fixed title prefix.
     */
    private String buildPageTitle() {
        StringBuilder sb = new StringBuilder("每日歌曲推荐");
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String dateString = formatter.format(date);
        if (!TextUtils.isEmpty(dateString)) {
            sb.append(dateString);
        }
        return sb.toString();
    }

    /**
     * Counts songs whose isVipSong flag equals 1. For example, flags 1, 0, 1 give 2, and an empty
     * list gives 0.
     */
    private int countVipSongs(List<Song> kgSongList) {
        int vipCount = 0;
        for (Song song : kgSongList) {
            if (song.isVipSong == 1) {
                vipCount++;
            }
        }
        return vipCount;
    }

    /**
     * Attaches an empty argument bundle.
     */
    public static DailyRecFragment newInstance() {
        Bundle bundle = new Bundle();
        DailyRecFragment fragment = new DailyRecFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void observeViewModel() {
        // Maps the request state onto the progress dialog. On ERROR, the no-network state is shown
        // only when the adapter has no rows, so a failed reload keeps existing rows visible.
        this.mViewModel.statusLiveData.observe(getViewLifecycleOwner(), new Observer<RequestStatus>() {
            @Override
            public void onChanged(RequestStatus status) {
                RequestStatus.RequestState requestState = status.state;
                if (requestState == RequestStatus.RequestState.LOADING) {
                    DailyRecFragment.this.showProgressDialog();
                } else if (requestState == RequestStatus.RequestState.COMPLETED) {
                    DailyRecFragment.this.dismissProgressDialog();
                } else if (requestState == RequestStatus.RequestState.ERROR) {
                    KGLog.d(DailyRecFragment.TAG, "error:" + status.errorMsg);
                    DailyRecFragment.this.dismissProgressDialog();
                    if (DailyRecFragment.this.songListAdapter.getItemCount() == 0) {
                        DailyRecFragment.this.invalidDataView.setType("NoNet");
                    }
                }
            }
        });
        this.mViewModel.songListLiveData.observe(getViewLifecycleOwner(), new Observer<Response<SongList>>() {
            @Override
            public void onChanged(Response<SongList> response) {
                // A success with songs fills the page info and the header. A success with a null
                // or empty list shows the empty state. A failed response shows the empty state
                // only when the adapter holds no rows. Every branch except the first resets the
                // cover to the local image.
                if (response.isSuccess()) {
                    Object obj = response.data;
                    if (obj != null && !((SongList)obj).getList().isEmpty()) {
                        DailyRecFragment.this.pageInfo = new SongListInfo();
                        // Today's date serves as both the id and the name of this resource. Page
                        // and total come from the response, and pageSize is fixed at 50.
                        DailyRecFragment.this.pageInfo.resourceId = DateUtils.getTodayDate();
                        DailyRecFragment.this.pageInfo.resourceName = DateUtils.getTodayDate();
                        DailyRecFragment.this.pageInfo.resourceType = "TYPE_DAILY_REC";
                        DailyRecFragment.this.pageInfo.page = response.data.page;
                        DailyRecFragment.this.pageInfo.pageSize = 50;
                        DailyRecFragment.this.pageInfo.total = response.data.total;
                        DailyRecFragment.this.songListAdapter.setResourceInfo(DailyRecFragment.this.pageInfo);
                        DailyRecFragment.this.songListAdapter.setSongs(true, response.data.getList());
                        DailyRecFragment.this.invalidDataView.setType("Unable");
                        int vipSongCount = DailyRecFragment.this.countVipSongs(response.data.getList());
                        DailyRecFragment.this.loadedVipSongCount = vipSongCount;
                        if (DailyRecFragment.this.vipGuideView != null) {
                            DailyRecFragment.this.vipGuideView.setVipSongCount(vipSongCount);
                        }
                        // get(0) is in range because the list was checked non-empty above.
                        if (DailyRecFragment.this.insideLayout != null && response.data.getList().get(0) != null) {
                            Song model = response.data.getList().get(0);
                            if (!TextUtils.isEmpty(model.albumImg)) {
                                // Cached so a header row bound later shows the same cover.
                                DailyRecFragment.this.coverImageUrl = model.albumImg;
                                DailyRecFragment.this.insideLayout.loadRoundedAlbum(model.albumImg, true);
                            } else {
                                DailyRecFragment.this.insideLayout.setLocalImgRes(R.drawable.byd_daily_recommend_cover);
                            }
                        }
                    } else {
                        DailyRecFragment.this.invalidDataView.setType("EmptyData");
                        DailyRecFragment.this.insideLayout.setLocalImgRes(R.drawable.byd_daily_recommend_cover);
                    }
                } else if (DailyRecFragment.this.songListAdapter.getItemCount() == 0) {
                    DailyRecFragment.this.invalidDataView.setType("EmptyData");
                    DailyRecFragment.this.insideLayout.setLocalImgRes(R.drawable.byd_daily_recommend_cover);
                } else {
                    DailyRecFragment.this.insideLayout.setLocalImgRes(R.drawable.byd_daily_recommend_cover);
                }
            }
        });
    }

    /**
     * Called with the adapter's connect view in portrait. It repoints insideLayout and
     * vipGuideView at the header views inside that row, then replays the cached VIP count and
     * cover, so a row bound after loading matches the loaded data. Because the fields are
     * replaced, later observer updates reach this row's header.
     */
    private void bindInsideLayout(View view) {
        this.insideLayout = (AutoInsideLayout) view.findViewById(R.id.auto_inside);
        this.vipGuideView = (VipGuideView) view.findViewById(R.id.auto_vip_guide);
        this.vipGuideView.setSource(3, getPlaySourceTrackerEvent().getSourcePath());
        if (this.loadedVipSongCount != null) {
            this.vipGuideView.setVipSongCount(this.loadedVipSongCount);
        }
        this.insideLayout.bindFragment(this, ImageLoader.with(this));
        this.insideLayout.setPageTitle("每日推荐");
        // 8 is View.GONE, which hides the like control.
        this.insideLayout.setLikeVisibility(8);
        if (TextUtils.isEmpty(this.coverImageUrl)) {
            this.insideLayout.setLocalImgRes(R.drawable.byd_daily_recommend_cover);
        } else {
            this.insideLayout.loadRoundedAlbum(this.coverImageUrl, true);
        }
        this.insideLayout.setPaddingBottom(SystemUtils.dip2px(20.0f));
        // The newly bound header needs its own listener, because setListener attached one to the
        // earlier insideLayout.
        this.insideLayout.setClickListener(new AutoInsideLayout.SideFunctionClickListener() {
            @Override
            public void onPlayAlbumClick(@Nullable View view2) {
            }

            @Override
            public void onPlayAllClick(@Nullable View view2) {
                DailyRecFragment.this.songListAdapter.playList();
            }

            @Override
            public void onPlayLikeClick(@Nullable View view2) {
            }
        });
    }

    /**
     * Creates the adapter and attaches it to the list. In landscape no connect-view listener is
     * set, so the header stays the layout's own view.
     */
    private void initView() {
        this.invalidDataView.setDataView(this.recyclerView2);
        this.insideLayout.setPageTitle("每日推荐");
        this.titleBar.setAutoBaseFragment(this);
        this.recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        this.songListAdapter = new SongListFragment(this);
        // The adapter's play-source tracker gets one extra path segment for this inner page.
        this.songListAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append("内页"));
        // Placeholder cover until data arrives; bindInsideLayout and the song-list observer
        // replace it.
        this.insideLayout.setLocalImgRes(R.drawable.byd_def_list_cover);
        if (!isLandScape()) {
            this.songListAdapter.setConnectView(new BaseSongListAdapter.ConnectViewListener() {
                @Override
                public void onConnectClick(View view) {
                    DailyRecFragment.this.bindInsideLayout(view);
                }
            });
        }
        this.recyclerView2.setAdapter(this.songListAdapter);
        this.insideLayout.setLikeVisibility(8);
        // Warns only when the device reports no usable network and the config enables network
        // checks; the load is still requested afterwards.
        if (!SystemUtil.isAvailedNetSetting(getContext()) && ConfigManager.getInstance().isNetworkCheckEnabled()) {
            ToastUtil.makeText(getContext(), 0, "未找到可用的网络连接", 0).show();
        }
    }

    private void setListener() {
        this.insideLayout.setClickListener(new AutoInsideLayout.SideFunctionClickListener() {
            @Override
            public void onPlayAlbumClick(@Nullable View view) {
            }

            @Override
            public void onPlayAllClick(@Nullable View view) {
                DailyRecFragment.this.songListAdapter.playList();
            }

            @Override
            public void onPlayLikeClick(@Nullable View view) {
            }
        });
        this.invalidDataView.setNoNetReTryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When showNoNetworkToast returns true, the retry stops there. Otherwise the list
                // is requested again and the observers redraw the page.
                if (SystemUtil.showNoNetworkToast()) {
                    return;
                }
                DailyRecFragment.this.mViewModel.loadDailyRecList();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed once per fragment instance, so the date stamp stays fixed while the page
        // remains open.
        this.pageTitle = buildPageTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.auto_song_list_fragment_layout, container, false);
        // Portrait only: the layout's header is hidden because the list supplies its own header
        // row.
        if (!isLandScape()) {
            initPortraitView(view);
        }
        return view;
    }

    /** Portrait shows the page header as the list's first row (bindInsideLayout), not above it. */
    private void initPortraitView(View view) {
        View header = view.findViewById(R.id.tab_bar);
        if (header != null) {
            header.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AutoPullToRefreshRecyclerView autoPullToRefreshRecyclerView = this.recyclerView2;
        if (autoPullToRefreshRecyclerView != null) {
            // Detaches the adapter from the destroyed view. initView builds a new adapter when the
            // view is created again.
            autoPullToRefreshRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.titleBar = (AutoTitleControlBar) view.findViewById(R.id.top_bar);
        // In portrait this is the hidden header; bindInsideLayout later swaps it for the header in
        // the list row.
        this.insideLayout = (AutoInsideLayout) view.findViewById(R.id.tab_bar);
        this.recyclerView2 = (AutoPullToRefreshRecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView2.setFocusable(false);
        this.invalidDataView = (InvalidDataView) view.findViewById(R.id.invalid_data_view);
        this.invalidDataView.setFocusable(false);
        // Landscape uses the guide from the fixed layout; portrait gets one from the connect view
        // in bindInsideLayout.
        if (isLandScape()) {
            this.vipGuideView = (VipGuideView) view.findViewById(R.id.top_vip_guide);
            this.vipGuideView.setSource(3, getPlaySourceTrackerEvent().getSourcePath());
        }
        // Order matters here. initView creates the adapter and setListener uses insideLayout, both
        // before observeViewModel registers observers that read them. The load is requested last.
        initView();
        setListener();
        observeViewModel();
        this.mViewModel.loadDailyRecList();
    }

    @Override
    protected void onVisibleAgain() {
        super.onVisibleAgain();
        FrameLayout frameLayout = this.vipGuideView;
        // A guide is reported only if it is currently visible when the page shows again.
        if (frameLayout != null && frameLayout.getVisibility() == View.VISIBLE) {
            this.vipGuideView.reportClick();
            PayStatistics.getInstance().reportVipGuideShow();
        }
    }
}
