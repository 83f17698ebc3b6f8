/*
 * Shows one song list page, either an album (plain or long-audio) or a playlist, and loads its
 * songs page by page through the view model into a pull-to-refresh recycler. onCreate reads the
 * arguments that decide what kind of page this is. onViewCreated finds the views, then initView
 * picks an adapter, observeViewModel attaches the result observers, and loadSongs picks which view
 * model request to fire. Result handlers fill the adapter, set totalCount and build
 * playQueueParams, which the inner SongAdapter attaches to every SongListClickEvent it posts. A
 * broadcast receiver keeps the like button in step with favourite changes made elsewhere, and
 * several load paths report timing to the statistics classes.
 */
package com.zaltatro.android.auto.ui.fragment.songlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.entity.AlbumFavEntity;
import com.zaltatro.android.auto.entity.AlbumKindInfo;
import com.zaltatro.android.auto.entity.FavListEntity;
import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.events.AppendPlayQueueEvent;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.apm.ApmStatistics;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.bought.BoughtFragment;
import com.zaltatro.android.auto.ui.fragment.local.LocalSongListAdapter;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.mv.MvFragment;
import com.zaltatro.android.auto.ui.fragment.newrec.RecResourceIds;
import com.zaltatro.android.auto.ui.fragment.player.SongDownloadHelper2;
import com.zaltatro.android.auto.ui.fragment.recent.RecentLongAudioLoader;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.RecentSongRepository;
import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.InvalidDataView;
import com.zaltatro.android.widget.VipGuideView;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.boot.AppBootTimer;
import com.zaltatro.common.app.boot.BootManager;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.FavUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.event.SongListClickEvent;
import com.zaltatro.glide.GlideRoundTransform;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.RecentPlayAudio;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.BiCacheFromApkUtils;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.AlbumInfo;
import com.zaltatro.ultimatetv.entity.LongAudioBugInfoList;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;

import de.greenrobot.event.EventBus;

import config.LayoutConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Triple;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Typed with SongListViewModel, so the inherited mViewModel issues every remote load in this
 * class, and its LiveData fields feed the observers registered in observeViewModel.
 */
public class SongListFragment2 extends BaseAutoFragment<SongListViewModel> {
    private static final String TAG = "SongListFragment";
    private final int baseOffset = 0;

    /**
     * Values for the listFrom argument. They only select branches: 5 hides the like button and
     * loads operation content, 6 and 7 load from a ResourceGroup argument, 2 marks the play
     * resource as a fav list, and 8 flags a search origin.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SongListFromType {
        int FROM_TYPE_1 = 1;
        int FROM_TYPE_2 = 2;
        int FROM_TYPE_3 = 3;
        int FROM_TYPE_4 = 4;
        int FROM_TYPE_5 = 5;
        int FROM_TYPE_6 = 6;
        int FROM_TYPE_7 = 7;
        int FROM_TYPE_8 = 8;
    }

    /**
     * The FROM_TYPE_3 default holds only when there are no arguments. Otherwise onCreate
     * overwrites it with getInt, which returns 0 when the key is absent, as it is for
     * newAlbumInstance.
     */
    private int listFrom = SongListFromType.FROM_TYPE_3;
    /**
     * One-based page index. Pull-up increments it before loadSongs, and the no-network retry
     * resets it to 1. The LOADING observers show the progress dialog only while it is 1, so
     * loading more pages never blocks the list.
     */
    private int pageNumber = 1;
    /**
     * Read from LONG_AUDIO_ALBUM_KEY in onCreate, and false when that key is absent. It picks the
     * adapter, the VIP guide source, the like behaviour and the recent-play lookup.
     */
    private Boolean isLongAudioAlbum;

    private String songSource = "";
    /**
     * When non-empty, it replaces the playlist id as currentListId and as
     * playQueueParams.resourceId, and it stops loadSongs from taking the typed-playlist path.
     */
    private String encryptId = "";

    private Album album;
    private Playlist playlist;
    /**
     * Id of the list last requested. Result handlers compare it with the current play resource to
     * decide whether a newly loaded page is appended to the play queue, and it is sent with the
     * boot statistics.
     */
    private String currentListId;
    private String albumPageFrom;
    /**
     * Recent long-audio record set by onRecentPlayLoaded. While non-null, the page is in resume
     * mode, and loadRecentPlayed skips further lookups.
     */
    private RecentPlayAudio lastPlayedAudio;
    /**
     * Total reported by the server, or estimated for special playlists. Pull-up loads the next
     * page only while this exceeds the adapter's item count.
     */
    private int totalCount;
    /**
     * Built by the result handlers and attached to play and MV requests. Until the first result
     * arrives it is null, and SongAdapter.onPlaySong then posts no play event.
     */
    private SongListInfo playQueueParams;

    /**
     * True only when KEY_PLAYLIST_TYPE is 1; the default is 2. An own playlist hides the like
     * button and loads through loadPlaylistDetail.
     */
    private boolean isOwnPlaylist;
    private boolean isFromBoughtBook = false;
    private boolean isDownloadLongAudio;
    private boolean isFavorited = false;
    /**
     * Marks that bindInsideLayout has already run for the adapter's connect view, so that header
     * is bound only once.
     */
    private boolean isLikeClicked = false;
    /**
     * Set in loadSongs when the playlist has a fav-list entry of type 1 or 2. It decides whether
     * the shared boot timer result is reported from the error and success handlers.
     */
    private boolean isStatisticsPending;

    /**
     * Argument keys. The two factory methods put only some of them; callers that build their own
     * Bundle can set the rest.
     */
    public static final String ALBUM_KEY = "KEY_ALBUM";
    public static final String LONG_AUDIO_ALBUM_KEY = "KEY_LONG_AUDIO_ALBUM";
    public static final String ALBUM_PAGE_FROM_KEY = "KEY_ALBUM_PAGE_FROM";
    public static final String SONG_LIST_KEY = "KEY_SONG_LIST";
    public static final String SONG_LIST_FROM_KEY = "KEY_SONG_LIST_FROM";
    public static final String FROM_BOUGHT_BOOK_KEY = "KEY_FROM_BOUGHT_BOOK";
    public static final String RECOMMEND_SONG_DATA_KEY = "RecSongData";

    public static final String SONG_SOURCE_KEY = "KEY_SONG_SOURCE";
    public static final String BYD_SQ_LIST_KEY = "KEY_BYD_SQ_LIST";

    public static final String ENCRYPT_ID_KEY = "ENCRYPT_ID";
    /**
     * Both ids arrive through the action_playlist_id_need_fix broadcast. toggleLikePlaylist passes
     * fixedPlaylistId as the source when collecting the playlist whose id equals sourcePlaylistId.
     */
    private String fixedPlaylistId;
    private String sourcePlaylistId;

    /**
     * Sticky for the life of the fragment. Once a long-audio song is found unplayable and not VIP,
     * later updateVipGuide passes stop at the first long-audio song.
     */
    private boolean hasLongAudioFailed = false;

    /**
     * Timer for the FROM_TYPE_5 and FROM_TYPE_6 loads. It is started in loadSongs and stopped in
     * onSongListLoaded, onSongsLoaded or the operationPlaylists error branch.
     */
    private final AppBootTimer bootTask = new AppBootTimer(111530);

    /**
     * Registered in onCreate and unregistered in onDestroy. It handles three actions: a playlist
     * like change, a long-audio favourite result, and an id pair used when collecting.
     */
    private final BroadcastReceiver favChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_LIKE_STATE_LIKE".equals(action)) {
                // Album pages ignore playlist like broadcasts, because long-audio albums get their
                // state from ACTION_FAV_LONG_AUDIO_UPDATE.
                if (!isAlbumPage()) {
                    // Get update data from intent.
                    boolean updateState = intent.getBooleanExtra("KEY_FAV_PLAY_LIST_UPDATE_STATE",
                            false);
                    insideLayout.updateLikeState(updateState, false);
                }
            } else if ("ACTION_FAV_LONG_AUDIO_UPDATE".equals(action)) {
                // Only long-audio albums react. The like state follows isFav from the intent even
                // when isSuccess is false.
                if (isLongAudioAlbum) {
                    boolean isSuccess = intent.getBooleanExtra("KEY_FAV_LONG_AUDIO_UPDATE_SUCCESS",
                            false);
                    boolean isFav = intent.getBooleanExtra("KEY_FAV_LONG_AUDIO_UPDATE_IS_FAV",
                            false);
                    insideLayout.updateLikeState(isFav, true);
                    KGLog.d(TAG, "ACTION_FAV_LONG_AUDIO_UPDATE "
                            + "isSuccess:" + isSuccess
                            + ", isFav:" + isFav + ",threadId:" + Thread.currentThread().getId());
                    // The toast is shown only while the page is visible, and is posted through
                    // runOnUITread. For example, isSuccess true with isFav false picks the
                    // unfocus-success text, and isSuccess false with isFav true picks the
                    // collect-fail text.
                    if (isVisibleToUser()) {
                        runOnUITread(() -> {
                            ToastUtil.makeText(KGCommonApplication.getContext(), -1,
                                    KGCommonApplication.getContext().getString(
                                            isSuccess ? (isFav ? R.string.kg_collect_radio_success
                                                    : R.string.kg_tip_unfoucus_radio_success)
                                                    : (isFav ? R.string.kg_collect_radio_fail
                                                            : R.string.kg_tip_unfoucus_radio_fail)),
                                    Toast.LENGTH_SHORT).show();
                        });
                    }
                }
            } else if ("action_playlist_id_need_fix".equals(action)) {
                // Stores the pair for a later toggleLikePlaylist call. Both values are null when
                // the extras are missing.
                sourcePlaylistId = intent.getStringExtra("key_playlist_id_source");
                fixedPlaylistId = intent.getStringExtra("key_playlist_id_fixed");
            }
        }
    };

    /**
     * Builds a playlist page. With no album argument, isAlbumPage stays false and listFrom decides
     * the loading branch.
     */
    public static SongListFragment2 newInstance(int listFrom, Playlist playlist) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SongListFragment2.SONG_LIST_KEY, playlist);
        bundle.putInt(SONG_LIST_FROM_KEY, listFrom);
        SongListFragment2 fragment = new SongListFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds an album page with only the album and its page-from tag. listFrom therefore reads as
     * 0, and isLongAudioAlbum reads as false unless the caller adds LONG_AUDIO_ALBUM_KEY to the
     * arguments.
     */
    public static SongListFragment2 newAlbumInstance(Album album, String fromPage) {
        Bundle bundle = new Bundle();
        SongListFragment2 fragment = new SongListFragment2();
        bundle.putSerializable(SongListFragment2.ALBUM_KEY, album);
        bundle.putString(SongListFragment2.ALBUM_PAGE_FROM_KEY, fromPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            album = (Album) bundle.getSerializable(ALBUM_KEY);
            isLongAudioAlbum = bundle.getBoolean(LONG_AUDIO_ALBUM_KEY, false);
            listFrom = bundle.getInt(SONG_LIST_FROM_KEY);
            albumPageFrom = bundle.getString(ALBUM_PAGE_FROM_KEY);
            songSource = bundle.getString(SONG_SOURCE_KEY);
            playlist = (Playlist) bundle.getSerializable(SONG_LIST_KEY);
            encryptId = bundle.getString(ENCRYPT_ID_KEY, "");
            // An absent key gives 2, so a playlist is treated as its own only when the caller
            // explicitly puts 1.
            isOwnPlaylist = bundle.getInt("KEY_PLAYLIST_TYPE", 2) == 1;
            // Downloaded long audio is recognised by the page-from string, the same one read into
            // albumPageFrom.
            isDownloadLongAudio = "download_long_audio".equals(bundle.getString(ALBUM_PAGE_FROM_KEY));
            isFromBoughtBook = bundle.getBoolean(FROM_BOUGHT_BOOK_KEY, false);
        }

        IntentFilter favFilter = new IntentFilter();
        favFilter.addAction("ACTION_LIKE_STATE_LIKE");
        favFilter.addAction("ACTION_FAV_LONG_AUDIO_UPDATE");
        favFilter.addAction("action_playlist_id_need_fix");
        // Registering here rather than in onViewCreated keeps the receiver alive for the whole
        // fragment life. It must stay paired with the unregister call in onDestroy.
        BroadcastUtil.registerReceiver(favChangeReceiver, favFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.auto_song_list_fragment_layout, container, false);
        if (!isLandScape()) {
            onLandscapeViewCreated(root);
        }
        return root;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be found before the calls below, because initView, setListener,
        // observeViewModel and loadSongs all dereference them.
        titleBar = view.findViewById(R.id.top_bar);
        titleBar.setAutoBaseFragment(this);
        insideLayout = view.findViewById(R.id.tab_bar);
        insideLayout.setAutoBaseFragment(this);
        recyclerView6 = view.findViewById(R.id.recyclerview);
        recyclerView6.setFocusable(false);
        invalidDataView = view.findViewById(R.id.invalid_data_view);
        invalidDataView.setFocusable(false);
        // In landscape the guide comes from this layout. In portrait it stays null until
        // bindInsideLayout finds one inside the connect view, and updateVipGuide returns early
        // while it is null.
        if (isLandScape()) {
            vipGuideView = view.findViewById(R.id.top_vip_guide);
            // Passes 12 for long-audio albums and 4 otherwise, together with the current source
            // path.
            vipGuideView.setSource(isLongAudioAlbum ? 12 : 4, getPlaySourceTrackerEvent().getSourcePath());
        }
        // initView must run first, because it creates songAdapter, which the observers and
        // loadRecentPlayed use. loadSongs runs last, after the observers are attached.
        initView();
        setListener();
        observeViewModel();
        loadSongs();
        LayoutConfig.getInstance().supportFocusUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastUtil.unregisterReceiver(favChangeReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView6 != null) {
            // Detaching the adapter lets the recycler drop its adapter reference, and through it
            // the fragment, once the view is gone. The fragment itself may be kept.
            recyclerView6.setAdapter(null);
        }
    }

    /**
     * Only FROM_TYPE_5 pages do anything here. They record whether the playlist id is in
     * RecResourceIds group 6815, and that isFavorited value later rides on each
     * SongListClickEvent. They also hide the like button.
     */
    private void updateLikeState() {
        if (listFrom == SongListFromType.FROM_TYPE_5) {
            if (playlist != null) {
                String id = playlist.playlistId;
                isFavorited =  RecResourceIds.INSTANCE.isInGroup6815(id);
            }
            if (insideLayout != null) {
                insideLayout.setLikeVisibility(View.GONE);
            }
        }
    }

    private AutoTitleControlBar titleBar;
    private AutoInsideLayout insideLayout;
    private AutoPullToRefreshRecyclerView recyclerView6;
    private InvalidDataView invalidDataView;
    private VipGuideView vipGuideView;

    private BaseSongListFragment<Song> songAdapter;

    /**
     * Builds the (type, name, id) triple from getTrackInfo and passes it along with the current
     * source path and the given label.
     */
    private void traceClick(String eventLabel) {
        Triple<String, String, String> pair = getTrackInfo();
        AutoTraceUtils.traceInnerPageClick(pair.getFirst(),
                getPlaySourceTrackerEvent().getSourcePath(),
                pair.getSecond(), eventLabel, pair.getThird());
    }

    /**
     * Album pages take the title and cover from the album and reset the count to 0 until a result
     * arrives. The like button shows only for long-audio albums, as liked when the local
     * programDao has the album. Playlist pages hide the like for special playlists and for own fav
     * lists, and otherwise show liked when a favListDao entry exists.
     */
    private void refreshHeader() {
        if (isAlbumPage()) {
            insideLayout.setPageTitle(album.albumName);
            titleBar.setSongCount(0, 0);
            // The cover prefers the small image. For example, an empty albumImgSmall falls back to
            // albumImg.
            String imgUrl = TextUtils.isEmpty(album.albumImgSmall)
                    ? album.albumImg : album.albumImgSmall;
            insideLayout.loadRoundedAlbum(imgUrl, isLongAudioAlbum);
            if (!isLongAudioAlbum) {
                insideLayout.setLikeVisibility(View.GONE);
            } else {
                if (album != null) {
                    AlbumFavEntity entity = KugouAutoDatabase.getInstance().programDao().findByAlbumId(album.albumId);
                    insideLayout.updateLikeState(entity != null, isLongAudioAlbum);
                }
            }
        } else {
            insideLayout.setPageTitle(playlist.playlistName);
            if (getArguments() != null) {
                GlideRoundTransform transform = new GlideRoundTransform(SystemUtils.dip2px(12.0F));
                // An exact name match with 我喜欢 uses a bundled drawable instead of loading picImg.
                if (TextUtils.equals("我喜欢", playlist.playlistName)) {
                    insideLayout.setLocalImgRes(R.drawable.auto_songlist_like);
                } else {
                    insideLayout.loadRoundedAlbum(playlist.picImg, true);
                }
            }
            if (isSpecialPlaylist()) {
                insideLayout.setLikeVisibility(View.GONE);
            } else {
                FavListEntity fav = KugouAutoDatabase.getInstance().favListDao().findByPlaylistId(playlist.playlistId);
                // Type 1 is the list type that loadSongs maps to "self", so the user's own fav
                // lists get no like button.
                if (fav != null && fav.getListType() == 1) {
                    insideLayout.setLikeVisibility(View.GONE);
                } else {
                    insideLayout.updateLikeState(fav != null, false);
                }
            }
        }
    }

    /**
     * Scans the songs in order. The first song with isVipSong 1 sets the flag and stops the scan.
     * Long-audio songs are judged by failProcess: unplayable and not VIP stops the scan and sets
     * hasLongAudioFailed, while VIP sets the flag and the scan goes on. Every break falls through
     * to the final setHasVipSong, which writes the flag gathered so far. Once the guide reports a
     * VIP song, later pages skip the scan.
     */
    private void updateVipGuide(List<Song> songs) {
        if (vipGuideView == null || vipGuideView.getHasVipSong()) {
            return;
        }
        boolean hasVipSong = false;
        for (Song song : songs) {
            if (song.isVipSong == 1) {
                hasVipSong = true;
                break;
            } else if (song.isLongAudio == 1) {
                if (hasLongAudioFailed) {
                    vipGuideView.setHasVipSong(false);
                    break;
                }
                boolean isVipSong = RecentSongRepository.isVip(song.failProcess);
                boolean cannotPlay = RecentSongRepository.isUnplayable(song.failProcess);
                if (cannotPlay && !isVipSong) {
                    vipGuideView.setHasVipSong(false);
                    hasLongAudioFailed = true;
                    break;
                }
                if (isVipSong) {
                    hasVipSong = true;
                }
            }
        }
        vipGuideView.setHasVipSong(hasVipSong);
    }

    /**
     * The favourite lookup runs on KGSchedulers.io. With no observeOn, the consumer also runs on
     * that scheduler, so it traces the change and calls FavUtils off the main thread.
     */
    private void toggleLikePlaylist() {
        if (playlist == null) {
            return;
        }
        // Records the source path for collect attribution before the toggle starts.
        BiCacheFromApkUtils.INSTANCE.setFoForCollect(getPlaySourceTrackerEvent().getSourcePath());
        Observable.just(playlist)
                .subscribeOn(KGSchedulers.io())
                .map(new Function<Playlist, Boolean>() {
                    @Override
                    public Boolean apply(Playlist playlist) throws Exception {
                        FavListEntity entity = KugouAutoDatabase.getInstance().favListDao().findByPlaylistId(playlist.playlistId);
                        return entity != null;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isCollected) throws Exception {
                        if (isCollected) {
                            AutoTraceUtils.traceCancelCollect("歌单", getPlaySourceTrackerEvent().getSourcePath(),
                                    playlist.playlistName, playlist.playlistId,
                                    playlist.getDataSource());
                        } else {
                            AutoTraceUtils.traceCollect("歌单", getPlaySourceTrackerEvent().getSourcePath(),
                                    playlist.playlistName, playlist.playlistId,
                                    playlist.getDataSource());
                        }
                        String source = null;
                        Playlist pl = playlist;
                        // The fixed id is used only when collecting, not cancelling, the playlist
                        // whose id matches the one named by the broadcast. Otherwise the source
                        // stays null.
                        if (TextUtils.equals(pl.playlistId, sourcePlaylistId) && !isCollected) {
                            source = fixedPlaylistId;
                        }
                        // Passes 2 to cancel an existing favourite and 1 to add one.
                        FavUtils.getInstance().setFavPlaylist(isCollected ? 2 : 1, playlist, source);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KGLog.d("dev, toggleLikeSongList:" + throwable.toString());
                    }
                });
    }

    // 绑定详情页面view
    private void bindInsideLayout(View root) {
        // Rebinds insideLayout and vipGuideView to the views inside root, the adapter's connect
        // view in portrait, replacing the fields set in onViewCreated. It then reapplies like
        // visibility, padding, click listeners and the header.
        insideLayout = root.findViewById(R.id.tab_bar);
        vipGuideView = root.findViewById(R.id.top_vip_guide);
        vipGuideView.setSource(isLongAudioAlbum ? 12 : 4, getPlaySourceTrackerEvent().getSourcePath());
        updateLikeState();
        // Own playlists and FROM_TYPE_6 or FROM_TYPE_7 pages never show the like button. initView
        // applies the same rule for the first header.
        if (isOwnPlaylist) {
            insideLayout.setLikeVisibility(View.GONE);
        } else if (listFrom == SongListFromType.FROM_TYPE_7
                || listFrom == SongListFromType.FROM_TYPE_6) {
            insideLayout.setLikeVisibility(View.GONE);
        }
        insideLayout.setPaddingBottom(SystemUtils.dip2px(20.0F));
        setClickListeners();
        refreshHeader();
    }


    // 初始化view
    private void initView() {
        // The order of the checks matters. A bought-book album gets SongAdapter(true, true) even
        // if it is long audio. Downloaded long audio gets the local adapter. Other long-audio
        // albums get like disabled and download shown. Plain albums and playlists keep every
        // action.
        if (isAlbumPage()) {
            if (isBoughtBookPage()) {
                songAdapter = new SongAdapter(this, true, true);
            } else if (isDownloadLongAudio) {
                songAdapter = new LocalSongListAdapter(this);
            } else if (isLongAudioAlbum) {
                songAdapter = new SongAdapter(this, false, true, false);
                songAdapter.setShowDownload(true);
            } else {
                songAdapter = new SongAdapter(this, false, false);
            }
        } else {
            songAdapter = new SongAdapter(this, false);
        }
        // FROM_TYPE_8 marks a search origin, so onPlaySong then saves the played song id.
        songAdapter.setFromSearch(listFrom == SongListFromType.FROM_TYPE_8);
        // Appends the 内页 segment to the source path for every play from this list.
        songAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append("内页"));
        if (!isLandScape()) {
            // Portrait layouts put the header inside the list. The connect callback binds it once,
            // guarded by isLikeClicked.
            songAdapter.setConnectView(new BaseSongListAdapter.ConnectViewListener() {
                @Override
                public void onConnectClick(View connectView) {
                    if (!isLikeClicked) {
                        bindInsideLayout(connectView);
                        isLikeClicked = true;
                    }
                }
            });
        }
        updateLikeState();

        // The invalid data view switches between the recycler and its placeholders through the
        // types set by the result handlers: Unable, EmptyData and NoNet.
        invalidDataView.setDataView(recyclerView6);
        invalidDataView.putText("EmptyData", "没有数据");

        refreshHeader();

        recyclerView6.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView6.setAdapter(songAdapter);
        // Only pulling from the end is enabled, and it loads more pages. The pull-down callback
        // below is empty.
        recyclerView6.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recyclerView6.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                KGLog.e("PullToRefreshRecycleView onPullUpToRefresh 上拉加载");
                // For example, with totalCount 45 and 40 items loaded, pageNumber goes from 1 to 2
                // and loads. With 40 of 40 loaded, the pull resets and is disabled for good.
                if (totalCount > songAdapter.getItemCount()) {
                    pageNumber++;
                    loadSongs();
                } else {
                    recyclerView6.setState(PullToRefreshBase.State.RESET);
                    recyclerView6.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });

        if (!isLandScape()) {
            // getHeight() is 0 before layout, so the top padding is whatever height the header has
            // at this moment.
            recyclerView6.setPadding(8, insideLayout.getHeight(), 8, 0);
        }

        if (isOwnPlaylist || listFrom == SongListFromType.FROM_TYPE_7
                || listFrom == SongListFromType.FROM_TYPE_6) {
            insideLayout.setLikeVisibility(View.GONE);
        }
    }

    /**
     * Branch priority is own playlist, downloaded long audio, album, special playlist, then other
     * playlists. Only the requests that take pageNumber can serve later pages: the album,
     * bought-book, category, typed playlist and plain playlist loads.
     */
    private void loadSongs() {
        if (isOwnPlaylist) {
            currentListId = playlist.playlistId;
            mViewModel.loadPlaylistDetail(currentListId);
        } else if (isDownloadLongAudio) {
            mViewModel.loadDownloadedLongAudio();
        } else if (isAlbumPage()) {
            if (isFromBoughtBook) {
                // Bought-book albums are expected to be AlbumKindInfo. Kind 2 loads long audio in
                // pages of 10; anything else loads album songs with buy state in pages of 20.
                if (((AlbumKindInfo) album).kind == 2) {
                    mViewModel.loadLongAudio(pageNumber, 10, album.albumId);
                } else {
                    mViewModel.loadAlbumSongsWithBuyState(album.albumId, pageNumber, 20, 1);
                }

            } else if (isLongAudioAlbum) {
                // Long-audio albums also ask for the recent-play record so the list can offer
                // resume. After the first record is found, loadRecentPlayed skips the lookup.
                loadRecentPlayed(album.albumId);
                mViewModel.loadAlbumSongs(album.albumId, pageNumber, 20
                );
            } else {
                mViewModel.loadAlbumSongs(album.albumId, pageNumber, 20
                );
            }
            currentListId = album.albumId;
        } else if (isSpecialPlaylist()) {
            currentListId = playlist.playlistId;
            mViewModel.loadCategory(currentListId, pageNumber, 20);
        } else {
            currentListId = playlist.playlistId;
            // A non-empty encryptId replaces the playlist id for the request, the append check and
            // the statistics.
            if (!TextUtils.isEmpty(encryptId)) {
                currentListId = encryptId;
            }
            FavListEntity entity = KugouAutoDatabase.getInstance().favListDao().findByPlaylistId(playlist.playlistId);
            isStatisticsPending = entity != null && (entity.getListType() == 1 || entity.getListType() == 2);
            // The typed path runs only without an encryptId. It starts the shared boot timer,
            // which the error observers and onSongListLoaded or onSongsLoaded stop and report
            // while isStatisticsPending holds.
            if (isStatisticsPending && TextUtils.isEmpty(encryptId)) {
                // List type 1 is sent as "self" and 2 as "other".
                String from = entity.getListType() == 1 ? "self" : "other";
                BootManager.getInstance().getBootTimer().start();
                mViewModel.loadPlaylistWithType(currentListId, pageNumber, 50, from);
            } else {
                if (listFrom == SongListFromType.FROM_TYPE_5) {
                    bootTask.start();
                    mViewModel.loadOperationContent(currentListId);
                } else if (listFrom == SongListFromType.FROM_TYPE_7) {
                    // FROM_TYPE_7 issues no request at all when the argument group is missing or
                    // empty, so the page stays as it is.
                    ResourceGroup resourceGroup = (ResourceGroup) getArguments().getSerializable(RECOMMEND_SONG_DATA_KEY);
                    if (resourceGroup != null && !CollectionUtils.isEmpty(resourceGroup.list)) {
                        mViewModel.loadResources(resourceGroup.list);
                    }
                } else if (listFrom == SongListFromType.FROM_TYPE_6) {
                    bootTask.start();
                    ResourceGroup resourceGroup = (ResourceGroup) getArguments().getSerializable(RECOMMEND_SONG_DATA_KEY);
                    if (resourceGroup != null && !CollectionUtils.isEmpty(resourceGroup.list)) {
                        mViewModel.loadResources(resourceGroup.list);
                    } else {
                        // Falls back to a card load. Integer.parseInt needs a numeric
                        // currentListId here and throws NumberFormatException otherwise.
                        mViewModel.loadCard(Integer.parseInt(currentListId));
                    }
                } else {
                    // Plain playlists load 50 per page, passing the playlist's data source.
                    mViewModel.loadPlaylist(currentListId, playlist == null ? "" : playlist.getDataSource(), pageNumber, 50);
                }
            }
        }
    }

    @Override
    protected void onVisibleAgain() {
        super.onVisibleAgain();
        if (vipGuideView != null && vipGuideView.getVisibility() == View.VISIBLE) {
            vipGuideView.reportClick();
            PayStatistics.getInstance().reportVipGuideShow();
        }
    }

    private void setListener() {
        setClickListeners();
        // Retry does nothing while SystemUtil.showNoNetworkToast() returns true. Otherwise it
        // restarts from page 1 with the same branch selection in loadSongs.
        invalidDataView.setNoNetReTryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.showNoNetworkToast()) {
                    return;
                }
                pageNumber = 1;
                loadSongs();
            }
        });
        if (!isLandScape()) {
            // Portrait only. The title bar shows the list name once the first visible item is past
            // index 0, and it is cleared again at the top. For example, scrolling until item 1
            // leads shows the album or playlist name.
            recyclerView6.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            if (layoutManager.findFirstVisibleItemPosition() > 0) {
                                if (isAlbumPage()) {
                                    titleBar.setTitle(album.albumName);
                                } else {
                                    titleBar.setTitle(playlist.playlistName);
                                }
                            } else {
                                titleBar.setTitle("");
                            }
                        }
                    }
                }
            });
        }

    }

    // 初始化viewModel
    private void observeViewModel() {
        // The progress dialog shows only for page 1. On error, NoNet appears only when nothing is
        // loaded, so a failed later page keeps the earlier songs on screen.
        mViewModel.requestStatus.observe(getViewLifecycleOwner(), new Observer<RequestStatus>() {
            @Override
            public void onChanged(RequestStatus requestStatus) {
                if (requestStatus.state == RequestStatus.RequestState.LOADING) {
                    if (pageNumber == 1) {
                        showProgressDialog();
                    }
                } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
                    dismissProgressDialog();
                } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
                    KGLog.d(TAG, "error:" + requestStatus.errorMsg);

                    dismissProgressDialog();
                    if (songAdapter.getItemCount() == 0) {
                        invalidDataView.setType("NoNet");
                    }

                    // Reports a failed boot load with the same cost for both time arguments and an
                    // item count of 0.
                    if (isStatisticsPending) {
                        BootManager.getInstance().getBootTimer().stop();
                        ApmStatistics.reportBootLoad(BootManager.getInstance().getBootTimer().getCostTime(),
                                BootManager.getInstance().getBootTimer().getCostTime(), false, false, false,
                                currentListId,0);
                    }
                }
            }
        });

        // Same handling as requestStatus, for the typed playlist request status.
        mViewModel.typedPlaylistSongs.observe(getViewLifecycleOwner(), new Observer<RequestStatus>() {
            @Override
            public void onChanged(RequestStatus requestStatus) {
                if (requestStatus.state == RequestStatus.RequestState.LOADING) {
                    if (pageNumber == 1) {
                        showProgressDialog();
                    }
                } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
                    dismissProgressDialog();
                } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
                    KGLog.d(TAG, "error:" + requestStatus.errorMsg);

                    dismissProgressDialog();
                    if (songAdapter.getItemCount() == 0) {
                        invalidDataView.setType("NoNet");
                    }

                    if (isStatisticsPending) {
                        BootManager.getInstance().getBootTimer().stop();
                        ApmStatistics.reportBootLoad(BootManager.getInstance().getBootTimer().getCostTime(),
                                BootManager.getInstance().getBootTimer().getCostTime(), false, false, false,
                                currentListId,0);
                    }
                }
            }
        });

        // The error branch always stops bootTask and reports a load error with code "8", the
        // request's error code and message, and the playlist id.
        mViewModel.operationPlaylists.observe(getViewLifecycleOwner(), new Observer<RequestStatus>() {
            @Override
            public void onChanged(RequestStatus requestStatus) {
                if (requestStatus.state == RequestStatus.RequestState.LOADING) {
                    if (pageNumber == 1) {
                        showProgressDialog();
                    }
                } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
                    dismissProgressDialog();
                } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
                    KGLog.d(TAG, "error:" + requestStatus.errorMsg);

                    dismissProgressDialog();
                    if (songAdapter.getItemCount() == 0) {
                        invalidDataView.setType("NoNet");
                    }

                    bootTask.stop();
                    ApmStatistics.reportLoadError(bootTask.getCostTime(), false,
                            "8", requestStatus.errorCode,
                            requestStatus.errorMsg, playlist.playlistId);
                }
            }
        });

        // Routes each result stream to its handler: song lists, own-playlist results, album
        // results, operation content, filtered downloads and long-audio pages.
        mViewModel.songListResult.observe(getViewLifecycleOwner(), response -> onSongListLoaded(response));

        mViewModel.playlistResult.observe(getViewLifecycleOwner(), response -> onSongsLoaded(response));

        // Handles album pages. A successful non-empty page replaces the adapter songs, rebuilds
        // playQueueParams, may append to the play queue and may locate the resume song. An empty
        // success shows EmptyData.
        mViewModel.albumResult.observe(getViewLifecycleOwner(), new Observer<Response<AlbumInfo>>() {
            @Override
            public void onChanged(Response<AlbumInfo> albumInfoResponse) {
                if (albumInfoResponse.isSuccess()) {
                    if (albumInfoResponse.data != null
                            && !albumInfoResponse.data.getList().isEmpty()) {
                        AlbumInfo albumInfo = albumInfoResponse.data;
                        totalCount = albumInfo.getTotal();
                        // The header cover is replaced with the server's image only when the album
                        // argument carried neither a small nor a large image.
                        final String curCoverUrl = TextUtils.isEmpty(album.albumImgSmall) ? album.albumImg
                                : album.albumImgSmall;

                        if (TextUtils.isEmpty(curCoverUrl)) {
                            insideLayout.loadRoundedAlbum(albumInfo.albumImg, isLongAudioAlbum);
                        }
                        songAdapter.setSongs(false, albumInfo.getList());
                        invalidDataView.setType("Unable");
                        recyclerView6.setState(PullToRefreshBase.State.RESET);

                        // Each page rebuilds the play params with the current page, page size and
                        // total, so a play started later uses the latest loaded page.
                        playQueueParams = new SongListInfo(LongAudioConverter.fromAlbum(album, isLongAudioAlbum));
                        playQueueParams.page = pageNumber;
                        playQueueParams.pageSize = albumInfo.pagesize;
                        playQueueParams.total = albumInfo.total;
                        playQueueParams.longAudio = isLongAudioAlbum;

                        // Appends only when this list is already playing and its page is earlier
                        // than the loaded one. For example, playing page 1 and loading page 2
                        // posts page 2's songs with total to the queue.
                        SongListInfo current = PlaybackResourceController.getInstance().curPlayResource;
                        if (current != null && current.resourceId != null && current.resourceId.equals(currentListId)
                                && current.page < albumInfo.page) {
                            EventBus.getDefault().post(new AppendPlayQueueEvent(
                                    albumInfo.getList(), albumInfo.page, albumInfo.total));
                        }

                        updateVipGuide(albumInfo.getList());

                        // Runs only in resume mode while the resume index is still -1. The index
                        // stays -1 if the song is absent from the loaded songs, and the scroll
                        // waits 600 ms.
                        if (lastPlayedAudio != null) {
                            int lastIndex = songAdapter.getCurPlayLongAudioIndex();
                            if (lastIndex == -1) {
                                //查找是否后续数据存在播放歌曲 做滚动定位
                                int index = -1;
                                for (int i = 0; i < songAdapter.getSongs().size(); i++) {
                                    if (Objects.equals(lastPlayedAudio.getSongId(), songAdapter.getSongs().get(i).songId)) {
                                        index = i;
                                        break;
                                    }
                                }
                                songAdapter.setCurPlayLongAudioIndex(index);
                                recyclerView6.postDelayed(()->{
                                    scrollToCurPlayIndex();
                                }, 600L);
                            }

                        }
                    } else {
                        invalidDataView.setType("EmptyData");
                    }
                    // Any successful response updates the count, even an empty one, using the last
                    // known totalCount.
                    titleBar.setSongCount(totalCount, 0);
                } else if (songAdapter.getItemCount() == 0) {
                    invalidDataView.setType("EmptyData");
                }
            }

            private void scrollToCurPlayIndex() {
                // Scrolls to whatever resume index the adapter holds when the delayed post runs,
                // and skips the scroll if recyclerView6 is null.
                if (recyclerView6 != null) {
                    songAdapter.scrollToIndex(
                            songAdapter.getCurPlayLongAudioIndex()
                    );
                }
            }
        });

        mViewModel.operationResult.observe(getViewLifecycleOwner(), response -> onDiyMoreLoaded(response));

        mViewModel.songsResult.observe(getViewLifecycleOwner(), list -> onAlbumSongsFiltered(list));

        mViewModel.longAudioResult.observe(getViewLifecycleOwner(), response -> onLongAudioLoaded(response));
    }

    /**
     * Operation content is a single page. Page size and total are both the list size, so pull-up
     * never loads more. The resource type is TYPE_DIY_MORE. Afterwards it reports load result
     * status "5" for an empty list or "6" otherwise, with bootTask's cost.
     */
    private void onDiyMoreLoaded(Response<SongList> songListResponse) {
        if (songListResponse.getData() != null && songListResponse.getData().list != null) {
            List<Song> songlist = songListResponse.getData().list;
            if (songlist.size() > 0) {
                // The first song's album image becomes the header cover. In portrait it also fills
                // playlist.picImg when that is empty.
                insideLayout.loadRoundedAlbum(songlist.get(0).albumImg, isLongAudioAlbum);
                if (!isLandScape() && playlist != null) {
                    if (TextUtils.isEmpty(playlist.picImg)) {
                        playlist.picImg = songlist.get(0).albumImg;
                    }
                }
            }
            playQueueParams = new SongListInfo(LongAudioConverter.toResourceInfo(playlist));
            playQueueParams.resourceType = "TYPE_DIY_MORE";
            playQueueParams.page = pageNumber;
            playQueueParams.pageSize = songlist.size();
            playQueueParams.total = songlist.size();
            playQueueParams.dataSource = songListResponse.getData().getDataSource();

            totalCount = songlist.size();
            songAdapter.setSongs(false, songlist);
            invalidDataView.setType("Unable");
            recyclerView6.setState(PullToRefreshBase.State.RESET);
            titleBar.setSongCount(totalCount, 0);
        }
        String statuCode;
        if (songAdapter.getItemCount() == 0) {
            invalidDataView.setType("EmptyData");
            statuCode = "5";
        } else {
            statuCode = "6";
        }
        ApmStatistics.reportLoadResult(bootTask.getCostTime(), statuCode, playlist.playlistId);
    }

    /**
     * Keeps only songs whose album id equals this album's, and sets total to that count so pull-up
     * stops. For example, 30 downloaded songs with 12 from this album give totalCount 12.
     */
    private void onAlbumSongsFiltered(List<Song> songList) {
        if (songList != null && !songList.isEmpty()) {
            List<Song> albumSongs = new ArrayList<>();
            for (Song song : songList) {
                if (song.getAlbumId().equals(album.getAlbumId())) {
                    albumSongs.add(song);
                }
            }
            playQueueParams = new SongListInfo(LongAudioConverter.fromAlbum(album, true));
            playQueueParams.page = pageNumber;
            playQueueParams.pageSize = albumSongs.size();
            playQueueParams.total = albumSongs.size();
            totalCount = albumSongs.size();
            playQueueParams.longAudio = true;

            songAdapter.setSongs(false, albumSongs);
            invalidDataView.setType("Unable");
            recyclerView6.setState(PullToRefreshBase.State.RESET);
        }
        // An empty result disables pulling as well as showing EmptyData.
        if (songAdapter.getItemCount() == 0) {
            invalidDataView.setType("EmptyData");
            recyclerView6.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Long-audio pages from the bought-book path. Each item is converted to a Song bound to this
     * album, and the same append-to-queue rule as album pages applies.
     */
    private void onLongAudioLoaded(Response<LongAudioBugInfoList> response) {
        if (response.isSuccess()) {
            if (response.data != null && !response.data.getList().isEmpty()) {
                LongAudioBugInfoList longAudioBugInfoList = response.data;
                // The total arrives as a string and is parsed, so a non-numeric value throws
                // NumberFormatException.
                totalCount = Integer.parseInt(longAudioBugInfoList.getTotal());
                List<Song> songList = new ArrayList<>();
                for (LongAudioBugInfoList.LongAudioInfo longAudio :
                        longAudioBugInfoList.getList()) {
                    songList.add(LongAudioConverter.toSong(longAudio, album));
                }
                songAdapter.setSongs(false, songList);
                invalidDataView.setType("Unable");
                recyclerView6.setState(PullToRefreshBase.State.RESET);

                playQueueParams = new SongListInfo(LongAudioConverter.fromAlbum(album, isLongAudioAlbum));
                playQueueParams.page = pageNumber;
                playQueueParams.pageSize = longAudioBugInfoList.pageSize;
                playQueueParams.total = Integer.parseInt(longAudioBugInfoList.total);
                playQueueParams.longAudio = isLongAudioAlbum;

                SongListInfo current = PlaybackResourceController.getInstance().curPlayResource;
                if (current != null && current.resourceId != null && current.resourceId.equals(currentListId)
                        && current.page < longAudioBugInfoList.page) {
                    EventBus.getDefault().post(new AppendPlayQueueEvent(
                            songList, longAudioBugInfoList.page,
                            Integer.parseInt(longAudioBugInfoList.getTotal())));
                }
            } else {
                invalidDataView.setType("EmptyData");
            }
            titleBar.setSongCount(totalCount, 0);
        } else if (songAdapter.getItemCount() == 0) {
            invalidDataView.setType("EmptyData");
        }
    }
    
    /**
     * bootTask is stopped on every result, empty or not. Success fills the adapter, rebuilds the
     * play params, may append to the play queue and updates the VIP guide.
     */
    private void onSongListLoaded(Response<SongList> songListResponse) {
        bootTask.stop();
        if (songListResponse.getData() != null
                && !songListResponse.getData().getList().isEmpty()) {

            SongList songList = songListResponse.getData();

            // Special playlists estimate the total as the items held before this page plus two
            // page sizes, so pull-up keeps asking. For example, 0 items with pagesize 20 gives 40.
            if (isSpecialPlaylist()) {
                totalCount = songAdapter.getItemCount()
                        + songListResponse.getData().pagesize * 2;
                songList.setTotal(totalCount);
            } else {
                totalCount = songList.getTotal();
            }

            songAdapter.setSongs(false, songList.getList());
            invalidDataView.setType("Unable");
            recyclerView6.setState(PullToRefreshBase.State.RESET);
            titleBar.setSongCount(totalCount, 0);

            playQueueParams = new SongListInfo(LongAudioConverter.toResourceInfo(playlist));
            playQueueParams.page = pageNumber;
            playQueueParams.pageSize = songList.pagesize;
            playQueueParams.total = songList.total;
            // FROM_TYPE_2 lists are played with the TYPE_FAV_LIST resource type.
            if (listFrom == SongListFromType.FROM_TYPE_2) {
                playQueueParams.resourceType = "TYPE_FAV_LIST";
            }
            // A non-empty encryptId overrides the resource id taken from the playlist.
            if (!TextUtils.isEmpty(encryptId)) {
                playQueueParams.resourceId = encryptId;
            }

            SongListInfo current = PlaybackResourceController.getInstance().curPlayResource;
            if (current != null && current.resourceId != null && current.resourceId.equals(currentListId)
                    && current.page < songList.page) {
                EventBus.getDefault().post(new AppendPlayQueueEvent(
                        songList.getList(), songList.page, songList.total));
            }

            updateVipGuide(songListResponse.data.getList());

        }
        // An empty adapter after this response shows EmptyData and turns off pulling.
        if (songAdapter.getItemCount() == 0) {
            invalidDataView.setType("EmptyData");
            recyclerView6.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // Reports a successful boot load with the number of items now in the adapter.
        if (isStatisticsPending) {
            BootManager.getInstance().getBootTimer().stop();
            ApmStatistics.reportBootLoad(BootManager.getInstance().getBootTimer().getCostTime(),
                    BootManager.getInstance().getBootTimer().getCostTime(), false, false, true,
                    currentListId, songAdapter.getItemCount());
        }
    }

    /**
     * Own-playlist results come as one full list, wrapped here as page 1 with total and page size
     * equal to the list size. Because the page is fixed at 1, the append-to-queue check fires only
     * when the current resource's page is below 1.
     */
    private void onSongsLoaded(Response<SongList> songsResponse) {
        bootTask.stop();
        if (songsResponse.getData() != null && songsResponse.getData().getList() != null
                && !songsResponse.getData().getList().isEmpty()) {
            SongList songList = new SongList();
            songList.list = songsResponse.getData().getList();
            songList.page = 1;
            songList.total = songList.list.size();
            songList.pagesize = songList.list.size();
            totalCount = songList.getTotal();

            songAdapter.setSongs(false, songList.getList());
            invalidDataView.setType("Unable");
            recyclerView6.setState(PullToRefreshBase.State.RESET);
            titleBar.setSongCount(totalCount, 0);

            playQueueParams = new SongListInfo(LongAudioConverter.toResourceInfo(playlist));
            playQueueParams.page = pageNumber;
            playQueueParams.pageSize = songList.pagesize;
            playQueueParams.total = songList.total;
            // Marks the play params with KEY_PLAYLIST_TYPE 1, the same value that makes
            // isOwnPlaylist true.
            Bundle customData = new Bundle();
            customData.putInt("KEY_PLAYLIST_TYPE", 1);
            playQueueParams.setBundle(customData);

            if (listFrom == SongListFromType.FROM_TYPE_2) {
                playQueueParams.resourceType = "TYPE_FAV_LIST";
            }

            SongListInfo current = PlaybackResourceController.getInstance().curPlayResource;
            if (current != null && current.resourceId != null && current.resourceId.equals(currentListId)
                    && current.page < songList.page) {
                EventBus.getDefault().post(new AppendPlayQueueEvent(
                        songList.getList(), songList.page, songList.total));
            }

            updateVipGuide(songList.list);
        }

        if (songAdapter.getItemCount() == 0) {
            invalidDataView.setType("EmptyData");
            recyclerView6.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        if (isStatisticsPending) {
            BootManager.getInstance().getBootTimer().stop();
            ApmStatistics.reportBootLoad(BootManager.getInstance().getBootTimer().getCostTime(),
                    BootManager.getInstance().getBootTimer().getCostTime(), false, false, true,
                    currentListId, songAdapter.getItemCount());
        }
    }

    /**
     * Compares the playlist type with the parsed "36". Without a playlist, the result is false.
     */
    public boolean isSpecialPlaylist() {
        return (playlist != null && playlist.type == Integer.parseInt("36"));
    }

    // 绑定view的点击事件
    private void setClickListeners() {
        // Like needs a login; without one, login opens with the 红心 path suffix. Online long-audio
        // album pages toggle the album favourite, and every other page toggles the playlist
        // favourite. Play-all delegates to the adapter.
        insideLayout.setClickListener(new AutoInsideLayout.SideFunctionClickListener() {

            @Override
            public void onPlayLikeClick(@Nullable View view) {
                traceClick("红心");
                if (!UltimateTv.getInstance().isLogin()) {
                    LoginNavigator.startLogin(getContext(), getPlaySourceTrackerEvent().getSourcePath() + "/红心");
                } else {
                    if (SystemUtil.showNoNetworkToast()) {
                        return;
                    }
                    if (isAlbumPage() && isLongAudioAlbum) {
                        toggleLikeAlbum();
                    } else {
                        toggleLikePlaylist();
                    }
                }
            }

            @Override
            public void onPlayAllClick(@Nullable View view) {
                traceClick("播放全部");
                songAdapter.playList();
            }
        });
    }

    /**
     * Plays only the first song of the array, at position 0. Null or empty arrays do nothing.
     */
    public void insertSong(Song[] songs) {
        if (songs != null && songs.length > 0) {
            songAdapter.onPlaySong(0, songs[0]);
        }
    }

    /**
     * Returns (type label, name, id). The type label is 长音频 or 专辑 for albums and 歌单 for playlists.
     */
    private Triple<String, String, String> getTrackInfo() {
        if (isAlbumPage()) {
            return new Triple<>(isLongAudioAlbum ? "长音频" : "专辑",
                    album.albumName, album.albumId);
        } else {
            return new Triple<>("歌单",
                    playlist.playlistName, playlist.playlistId);
        }
    }

    /**
     * Looks up the album favourite on KGSchedulers.io, then calls setFavLongAudio with 2 to cancel
     * or 1 to add. Errors are only logged.
     */
    public void toggleLikeAlbum() {
        Observable.just(album.albumId)
                .subscribeOn(KGSchedulers.io())
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String albumId) throws Exception {
                        AlbumFavEntity entity = KugouAutoDatabase.getInstance().programDao().findByAlbumId(albumId);
                        return entity != null;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isCollected) throws Exception {
                        FavUtils.getInstance().setFavLongAudio(isCollected ? 2 : 1, album.albumId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KGLog.d(TAG, "toggleLikeLongAudio:" + throwable.toString());
                    }
                });
    }

    /**
     * Uses only the first record. Resume mode is entered only when the current play resource
     * differs from the record's program id, so an album that is already playing gets no resume
     * offer. With no play resource, the id compared is "".
     */
    private void onRecentPlayLoaded(List<RecentPlayAudio> recentPlayAudioList)
            throws Exception {
        if (CollectionUtils.isNotEmpty(recentPlayAudioList)) {
            RecentPlayAudio recentPlayAudio = recentPlayAudioList.get(0);
            String curResourceId = PlaybackResourceController.getInstance().curPlayResource != null
                    ? PlaybackResourceController.getInstance().curPlayResource.resourceId : "";
            if (curResourceId != null && !curResourceId.equals(
                    recentPlayAudio.getProgramId())) {
                lastPlayedAudio = recentPlayAudio;

                // Hands the song id, position and duration to the adapter, and the play-all button
                // switches to 续播.
                songAdapter.setCurPlayLongAudioSongId(recentPlayAudio.getSongId());
                songAdapter.setCurPlayLongAudioPosition(lastPlayedAudio.getPlayPosition());
                songAdapter.setCurPlayLongAudioDuration(lastPlayedAudio.getDuration());

                insideLayout.setPlayAllText("续播");
            }
        }
    }

    private boolean isAlbumPage() {
        return album != null;
    }

    /**
     * Skipped once lastPlayedAudio is set. Sets the adapter's long-audio type first, since
     * onPlaySong reads it, and delivers the record on the main thread.
     */
    private void loadRecentPlayed(String albumId) {
        if (lastPlayedAudio == null) {
            if (songAdapter != null) {
                songAdapter.setLongAudioType(isLongAudioAlbum);
            }
            new RecentLongAudioLoader()
                    .loadLongAudioByProgram(albumId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onRecentPlayLoaded, SongListFragment2::logRecentError);
        }
    }

    /**
     * Bought-book detection compares albumPageFrom with BoughtFragment's simple name. loadSongs
     * uses the separate isFromBoughtBook argument instead.
     */
    private boolean isBoughtBookPage() {
        return BoughtFragment.class.getSimpleName().equals(albumPageFrom);
    }

    /**
     * Logs only the error message; a failed recent-play lookup leaves the page without resume.
     */
    private static void logRecentError(Throwable throwable) throws Exception {
        KGLog.e(TAG, throwable.getMessage());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sends a page expose trace on every resume, not just the first.
        Triple<String, String, String> pair = getTrackInfo();
        AutoTraceUtils.traceInnerPageExpose(pair.getFirst(),
                getPlaySourceTrackerEvent().getSourcePath(),
                pair.getSecond(), pair.getThird());

    }

    /**
     * Non-static inner adapter. It reads and writes the fragment's playQueueParams,
     * lastPlayedAudio, insideLayout and songAdapter.
     */
    class SongAdapter extends BaseSongListFragment<Song> {

        /**
         * Every constructor passes true and false as the second and third base flags and differs
         * only in the last three.
         */
        SongAdapter(DelegateFragment fragment, boolean disableMusicListenForbid) {
            super(fragment, true, false, disableMusicListenForbid, false, false);
        }

        SongAdapter(DelegateFragment fragment, boolean disableMusicListenForbid,
                    boolean disableLikeStateBt, boolean disableMoreActionBt) {
            super(fragment, true, false, disableMusicListenForbid, disableLikeStateBt, disableMoreActionBt);
        }

        SongAdapter(DelegateFragment fragment, boolean disableMusicListenForbid,
                    boolean disableMoreActionBt) {
            super(fragment, true, false, disableMusicListenForbid, false, disableMoreActionBt);
        }

        /**
         * Forwards the label to traceClick, so each track click is traced with this page's type,
         * name and id.
         */
        @Override
        public void onPlayTrack(String s) {
            traceClick(s);
        }

        /**
         * Items are already Song objects, so conversion returns them unchanged.
         */
        @Override
        protected Song toSong(Song song) {
            return song;
        }

        /**
         * Passes the current playQueueParams, which stays null until the first result arrives.
         */
        @Override
        protected void openMv(String mvSongId) {
            MvFragment.startMvBySongList(delegateFragment, getSongs(), mvSongId,
                    playQueueParams, getPlaySourceTracker());
        }

        /**
         * Position -1 comes from play-all. In long-audio mode it resolves to the resume index, or
         * 0 if none, and starts at the saved position. For example, index 5 with position 120000
         * plays item 5 with startMs 120000.
         */
        @Override
        public void onPlaySong(int position, Song song) {
            long startMs = 0L;
            if (longAudioType) {
                if (position == -1) {
                    position = getCurPlayLongAudioIndex() != -1
                            ? getCurPlayLongAudioIndex() : 0;
                    if (getCurPlayLongAudioPosition() != -1L) {
                        startMs = getCurPlayLongAudioPosition();
                    }
                }

                // 清除续播状态
                if (lastPlayedAudio != null) {
                    // Index -2 differs from the -1 that the album result handler looks for, so the
                    // resume search does not run again after any play.
                    songAdapter.setCurPlayLongAudioIndex(-2);
                    songAdapter.setCurPlayLongAudioPosition(-1L);
                    songAdapter.setCurPlayLongAudioDuration(-1L);
                    insideLayout.setPlayAllText("播放全部");
                }
            }

            // Only displayable songs are queued. The click event carries this filtered list and
            // the position as given.
            List<Song> availableSongs = getDisplaySongs();

            if (availableSongs.isEmpty()) {
                ToastUtil.makeText(KGCommonApplication.getContext(), -1, "当前没有可播放的歌曲",
                        Toast.LENGTH_SHORT).show();
            } else if (playQueueParams != null) {
                // Sets noRightSongCnt to the number of loaded songs that are not playable.
                // For example, 50 loaded and 47 available gives 3.
                playQueueParams.noRightSongCnt = (getSongs().size() - availableSongs.size());

                SongListClickEvent event = new SongListClickEvent(playQueueParams,
                        availableSongs, position, isFavorited, getPlaySourceTracker());
                event.setCurStartMs(startMs);
                EventBus.getDefault().post(event);
            }
            // A search-origin page saves the song id even when the play event was not posted.
            if (this.fromSearch) {
                AppPrefs.saveRecommendSongId(song.songId);
            }
        }

        /**
         * Downloads only in long-audio mode and only for songs flagged isLongAudio 1.
         */
        @Override
        protected void onDownload(Song song, int position) {
            if (longAudioType && song != null && song.isLongAudio == 1) {
                SongDownloadHelper2.downloadSong2(SongListFragment2.this, song);
            }
        }
    }
}
