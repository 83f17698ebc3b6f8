/*
 * Shows the recommendation page of the discovery section: a header banner carousel, a loading
 * header, and a list of recommended songs, playlists and albums. Loading is split across two
 * handlers. requestData posts what 1 (banners) and what 2 (detail) to the back-process handler.
 * There each protocol request records its outcome in the shared stateFlags bits and posts the
 * entity to the UI handler. The UI handler stores valid entities and calls refreshView, which uses
 * those flags to choose what to show. The item listener turns list taps and context-menu picks
 * into playback, tracing and navigation to other fragments.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.radio.protocol.RadioInfoProtocol;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.framework.cache.LocalCache;
import com.zaltatro.framework.cache.impl.DefaultLocalCache;
import com.zaltatro.framework.cloud.sync.CloudMusicState;
import com.zaltatro.framework.cloud.manager.SyncStateManager;
import com.zaltatro.framework.netmusic.player.NetMusicPlayController;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaybackKeyUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mv.MVOperator;
import com.zaltatro.playerHD.app.netmusic.album.AlbumDetailFragment;
import com.zaltatro.playerHD.app.netmusic.album.NewAlbumPublishFragment;
import com.zaltatro.playerHD.app.netmusic.base.DiscoveryBaseFragment;
import com.zaltatro.playerHD.app.netmusic.bills.newsongpublish.NewSongPublishFragment;
import com.zaltatro.playerHD.app.netmusic.recommend.RecommendBannerEntity;
import com.zaltatro.playerHD.app.netmusic.recommend.RecommendDetailEntity;
import com.zaltatro.playerHD.app.netmusic.recommend.adapter.RecommendAdapter;
import com.zaltatro.playerHD.app.netmusic.recommend.protocol.BannerProtocol;
import com.zaltatro.playerHD.app.netmusic.recommend.protocol.DetailProtocol;
import com.zaltatro.playerHD.app.netmusic.recommend.view.banner.RecommendBannerView;
import com.zaltatro.playerHD.app.radio.RadioMainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Data reaches the view only after loadData marks a pending load. Later lifecycle callbacks and
 * retry reuse the same flag-driven request path.
 */
public class DiscoveryRecFragment extends
        DiscoveryBaseFragment {
    /**
     * Created in onActivityCreated and released in onDestroy. Its PlayCallback starts playback
     * once playlist, album or radio songs have been fetched.
     */
    public NetMusicPlayController playbackController;
    /**
     * Created at the end of onActivityCreated.
     */
    public LocalCache localCache;

    /**
     * Marks that data is wanted before trying to fetch. If the fragment is not alive yet or the
     * network is down, needLoad stays true and a later requestData call picks it up.
     */
    @Override
    public void loadData() {
        needLoad = true;
        requestData();
    }

    /**
     * Does nothing unless a load is pending and the fragment is alive, so an onActivityCreated
     * that runs before loadData is a no-op. It only requests the parts whose loaded bit is still
     * clear, so banners or detail that already succeeded are not fetched again.
     */
    private void requestData() {
        if (!needLoad || !isAlive()) {
            return;
        }

        // Without a network only the refresh prompt is shown and needLoad is left set, so the next
        // call tries again.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            this.showRefresh();
        } else {
            refreshView();
            if (!isBannerLoaded()) {
                this.sendHandler(getBackProcessHandler(), 1);
            }

            if (!isDetailLoaded()) {
                this.sendHandler(getBackProcessHandler(), 2);
            }
            // Cleared once both requests are dispatched, not when they succeed. A failed request
            // is therefore not retried here, only through retry.
            needLoad = false;
        }
    }

    /**
     * Clears all four state bits so refreshView treats both parts as not yet loaded. When online,
     * it always requests both banners and detail, whatever their earlier outcome.
     */
    @Override
    public void retry() {
        setDetailError(false);
        setBannerError(false);

        setDetailLoaded(false);
        setBannerLoaded(false);

        // The flags are already reset at this point, so a later successful retry starts from a
        // clean state even if this call only shows the refresh prompt.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            this.showRefresh();
        } else {
            refreshView();
            this.sendHandler(getBackProcessHandler(), 1);
            this.sendHandler(getBackProcessHandler(), 2);
        }
    }

    /**
     * Keeps the inflater and the list that header views are inflated against.
     */
    private abstract class InflaterHolder {
        protected LayoutInflater inflater;
        protected ViewGroup parentList;

        public InflaterHolder(LayoutInflater inflater, ViewGroup parentList) {
            this.inflater = inflater;
            this.parentList = parentList;
        }

    }

    /**
     * Wraps the loading header row added to the content list. Only its inner content is toggled,
     * so the header row itself stays in the list.
     */
    private final class LoadingHolder extends InflaterHolder {
        private View loadingContent;
        private View loadingView;

        /**
         * Inflated with the list as parent but not attached, which gives the view list layout
         * params so it can be added with addHeaderView.
         */
        public LoadingHolder(LayoutInflater inflater, ViewGroup parentList) {
            super(inflater, parentList);
            loadingView = inflater.inflate(R.layout.kg_discovery_rec_loading_layout, parentList, false);
            loadingContent = loadingView.findViewById(R.id.loading_content);
        }

        public void hideLoading() {
            loadingContent.setVisibility(View.GONE);
        }

        public void showLoading() {
            loadingContent.setVisibility(View.VISIBLE);
        }

        public View getRootView() {
            return loadingView;
        }

    }

    /**
     * Only inflates the layout. All views are wired up in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_netmusic_rec_main_fragment, container, false);
    }

    private RecommendBannerView bannerView;
    private ListView contentList;
    private LoadingHolder loadingHolder;
    private RecommendAdapter recAdapter;
    /**
     * Set by loadData and cleared by requestData once both requests are dispatched.
     */
    private boolean needLoad = false;

    private RecommendDetailEntity detailEntity;

    /**
     * Last valid banner list received. A failed or invalid banner response leaves the previous
     * list in place.
     */
    List<RecommendBannerEntity.BannerItem> banners;

    private ImageLoader2 imageLoader;

    /**
     * Builds the list with two header views, the banner carousel followed by the loading row, and
     * then attaches the adapter. The banner is hidden until refreshView sees a successful banner
     * load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.debug("dana recycle", getClass().getSimpleName() + " onViewCreated");

        // Shared by the banner view and the adapter. It is cleared and released in onDestroyView.
        imageLoader = new ImageLoader2(getActivity(), PathConstants.IMAGE_CACHE_DIR);

        LayoutInflater inflater = this.getLayoutInflater();
        contentList = (ListView) view.findViewById(R.id.content_list);
        bannerView = new RecommendBannerView(this, contentList, imageLoader);
        loadingHolder = new LoadingHolder(inflater, contentList);

        // Headers are added before setAdapter, which older ListView versions require, and their
        // order fixes the banner above the loading row.
        contentList.addHeaderView(bannerView.getView());
        contentList.addHeaderView(loadingHolder.getRootView());
        hideBanners();

        // The adapter reports taps and menu picks through itemListener, defined below.
        recAdapter = new RecommendAdapter(getActivity(), this.contentList, itemListener, imageLoader);
        contentList.setAdapter(recAdapter);
    }

    /**
     * Applies the current orientation before any data is requested, so the adapter is already in
     * the right layout mode when refreshView first feeds it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Routes the current orientation to onChangeLandscape or onChangePortrait, which switch
        // the adapter layout.
        this.onOrientationChanged(getContext().getResources().getConfiguration().orientation);
        requestData();

        // The callback is used when the controller finishes fetching songs for a playlist, album
        // or radio entry. The source path passed here is replaced per click by the listener before
        // each play.
        playbackController = new NetMusicPlayController(this, new NetMusicPlayController.PlayCallback() {

            @Override
            public void onSongsLoaded(KGSong[] kgSongs) {
                // Empty or null results are ignored. Otherwise the whole array is played, starting
                // at the position PlaybackServiceUtil chooses for that length.
                if (kgSongs != null && kgSongs.length > 0) {
                    PlaybackServiceUtil.playAll(DiscoveryRecFragment.this.getActivity(), kgSongs, PlaybackServiceUtil.getPlayPosition(kgSongs.length),
                            -3L);

                }
            }

            // Plays radio songs under a channel. If the id and type pair is not already known, a
            // new Channel is built for it.
            @Override
            public void onRadioSongsLoaded(KGSong[] kgSongs, int fmId, int fmType) {
                // Looks up an existing channel for this fm id and type. A null result means the
                // channel must be built here.
                Channel channel = RadioMainFragment.findChannel(fmId, fmType);

                if (channel == null) {
                    channel = new Channel();
                    channel.setFmId(fmId);
                    channel.setFmType(fmType);

                    // 向服务器获取数据
                    RadioInfoProtocol protocol = new RadioInfoProtocol(
                            DiscoveryRecFragment.this.getActivity());

                    // Synchronous request for the channel details. Only the first returned
                    // channel's name is used. On failure or an empty list the new channel keeps no
                    // name but still plays.
                    RadioInfoProtocol.Result entity = protocol
                            .request(fmId, fmType);

                    if (entity.isSuccess() && entity.channels.size() > 0) {
                        RadioInfoProtocol.Result.ChannelInfo fm = entity.channels.get(0);
                        String fmName = fm.name;
                        channel.setFmName(fmName);
                    }
                }

                // Playback always starts from the first song, and the channel is registered as
                // current before playback is started.
                if (channel != null) {
                    int startPos = 0;
                    PlaybackServiceUtil.setCurrentPlayChannel(channel);
                    PlaybackServiceUtil.playChannelMusic(getContext(), kgSongs, startPos, fmId,
                            -4L);
                }
            }
        }, getSourcePath());

        // Created last in onActivityCreated, so it is still null during the earlier requestData
        // call.
        localCache = new DefaultLocalCache(getContext());
    }

    /**
     * The banner carousel is resumed here and on unhide, and paused on pause, hide and view
     * destruction.
     */
    @Override
    public void onResume() {
        super.onResume();
        bannerView.resume();
    }

    /**
     * Needed because hide and show of a fragment do not go through onPause and onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            bannerView.pause();
        } else {
            bannerView.resume();
        }
    }

    /**
     * Pauses the carousel before the superclass pause.
     */
    @Override
    public void onPause() {
        bannerView.pause();
        super.onPause();
    }

    /**
     * Initialized when the fragment is constructed. The play-later animation posts what 1 through
     * it once it finishes.
     */
    private Handler uiHandler = this.getCustomUIHandlerInstance();

    /**
     * Positions in detailEntity.songs queued by play-later menu picks. They wait here until the
     * animation finish message flushes them.
     */
    private List<Integer> playLaterPositions = new ArrayList<Integer>();

    /**
     * what 1 flushes every queued play-later position. If several animations end in turn, the
     * first flush inserts all queued songs and later ones find the list empty.
     */
    @Override
    public void onCustomUIHandleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                for (Integer position : playLaterPositions) {
                    // Positions index the current detailEntity.songs, so they assume the list has
                    // not been replaced since the menu pick.
                    KGSong selectedSong = detailEntity.songs.get(position).getSong();
                    PlaybackServiceUtil.insertPlay(
                            getContext().getApplicationContext(), selectedSong, false);

                }
                // Cleared after the loop so each queued song is inserted once.
                playLaterPositions.clear();

                // The insert tip is shown on every flush unless channel music is playing, even
                // when the queue was already empty.
                if (!PlaybackServiceUtil.isPlayChannelMusic()) {
                    ToastUtil.makeText(AppContextHolder.getInstance().getContext(), getContext().getString(R.string.insert_play_tips)).show();
                }

                break;

            default:
                break;
        }

    }

    /**
     * Handles every tap coming from the adapter rows and headers. Positions refer to
     * detailEntity.songs as last set on the adapter.
     */
    private RecommendAdapter.RecommendItemListener itemListener = new RecommendAdapter.RecommendItemListener() {

        // Reads the song at the tapped position first and traces the menu id under the new-song
        // source path. It then branches on the picked menu item.
        @Override
        public void onMenuItemClick(MenuItem item, final int position, View v) {

            final KGSong selectedSong = detailEntity.songs.get(position).getSong();

            int id = item.getItemId();
            // Traced for every menu id before branching, including ids that match no branch below.
            EasyTraceTask.traceMenuClick(id,
                    DiscoveryRecFragment.this.getContext(), DiscoveryRecFragment.this.getSourcePath() + "/推荐/新歌首发");

            // Only records the position and starts the animation. The actual insert happens when
            // the animation's onFinish posts what 1 to uiHandler.
            if (id == R.id.pop_rightmenu_playlater) {
                playLaterPositions.add(position);

                ActionHelper.animatePlayLater(DiscoveryRecFragment.this.getActivity(),
                        v, new ActionHelper.ContextMenuCallback() {
                            @Override
                            public void onFinish() {
                                uiHandler.sendEmptyMessage(1);
                            }
                        });

            }

            // 添加到列表
            else if (id == R.id.pop_rightmenu_addto) {
                // Adding is refused with a toast while cloud sync is uploading or downloading, or
                // while CloudMusicState.updating is set.
                if (selectedSong != null) {
                    // 同步状态改变的时候，不允许添加歌曲到我的音乐（或收藏）
                    if (SyncStateManager.getInstance().isUploading() || SyncStateManager.getInstance().isDownloading()) {
                        DiscoveryRecFragment.this.showToast(R.string.cloud_music_updating);
                        return;
                    }

                    if (CloudMusicState.updating) {
                        DiscoveryRecFragment.this.showToast(R.string.cloud_music_updating);
                        return;
                    }

                    CommonActionHelper.addToPlaylist(DiscoveryRecFragment.this.getContext(), selectedSong, -1L);
                }
            }

            else if (id == R.id.pop_rightmenu_sendto) {

                if (selectedSong != null) {
                    CommonActionHelper.sendTo(getContext(), selectedSong.getFilePath());
                }
            }

            else if (id == R.id.pop_rightmenu_info) {
                CommonActionHelper.showSongInfo(selectedSong.getHashValue(), DiscoveryRecFragment.this);

            }

            else if (id == R.id.pop_rightmenu_shareto) {
                // Sharing needs both a live network and online mode. Each missing condition gets
                // its own message.
                if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    DiscoveryRecFragment.this.showToast(R.string.no_network);

                } else {
                    if (!AppConfig.isOnline()) {
                        NetworkUtil.showOfflineTip(getContext());

                    } else {
                        ShareSongConverter
                                .share(DiscoveryRecFragment.this.getContext(), ShareSongConverter
                                        .convert(selectedSong));

                    }
                }
            }

            else if (id == R.id.pop_rightmenu_download) {
                // Downloads go to the fixed download directory through the base class's selector.
                if (selectedSong != null) {
                    String saveDir = PathConstants.DOWNLOAD_DIR;
                    downloadMusicWithSelector(selectedSong, saveDir);

                }

            } else if (id == R.id.pop_rightmenu_play) {
                // The true flag distinguishes this immediate play from the play-later insert,
                // which passes false.
                PlaybackServiceUtil.insertPlay(getContext().getApplicationContext(), selectedSong,
                        true);

            } else if (id == R.id.pop_rightmenu_match_mv) {

                // Passes the whole recommended song list, not just the tapped song, with the
                // tapped position. The MV matcher can then work on the full list.
                MVOperator MvOperator = new MVOperator(DiscoveryRecFragment.this);
                ArrayList<KGSong> kgSongs = new ArrayList<KGSong>();

                for (int i = 0; i < detailEntity.songs.size(); i++) {
                    kgSongs.add(detailEntity.songs.get(i).getSong());
                }
                MvOperator.matchMv(kgSongs, DiscoveryRecFragment.this.getSourcePath()
                        + "/推荐/新歌首发", position);
            }

        }

        // With no network or in offline mode, a tap on the currently playing song pauses it.
        // Otherwise playback continues only if the song is local or cached. When online, a tap on
        // the current song toggles play and pause. A tap on another song animates and then plays
        // the whole recommended list from the tapped index.
        @Override
        public void onSongClick(View view, final int realSongPos) {

            boolean isAvalidNetSetting = NetworkUtil.isNetworkAvailable(getApplicationContext());
            boolean isOnLine = AppConfig.isOnline();
            KGSong song = detailEntity.songs.get(realSongPos).getSong();

            // 离线播放逻辑
            if (!isAvalidNetSetting || !isOnLine) {
                // Pausing the current song works offline, so it is handled before the cache check.
                if (PlaybackServiceUtil.comparePlaySongAndInputSong(song) && PlaybackServiceUtil.isPlaying()) {
                    PlaybackServiceUtil.pause();
                    return;
                }

                // A local or cached copy lets playback fall through to the normal path below even
                // while offline.
                boolean isDownload = ScanUtil.isMusicLocalOrCached(song.toKGMusic());

                if (!isDownload) {
                    if (!isAvalidNetSetting) {
                        DiscoveryRecFragment.this.showToast(R.string.no_network);
                        return;

                    } else if (!isOnLine) {
                        NetworkUtil.showOfflineTip(getContext());
                        return;
                    }
                }
            }

            // Built before branching so the animation callback can play the full list, which keeps
            // the whole recommendation set in the queue.
            final KGSong[] kgSongs = RecommendDetailEntity.RecommendSongConverter.toSongArray(detailEntity.songs);

            // Compares against the song in the service, so a second tap on the same row toggles
            // play and pause instead of restarting the queue.
            if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                if (PlaybackServiceUtil.isPlaying()) {

                    PlaybackServiceUtil.pause();

                } else {
                    PlaybackServiceUtil.play();

                }
            } else {
                // Only a switch to a new song is traced as a list-item click. Play and pause
                // toggles are not traced.
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
                        EasyTraceEvent.CLICK_LIST_ITEM.withSourcePath(getSourcePath())));
                ActionHelper.animatePlayNow(getApplicationContext(), view,
                        new ActionHelper.ContextMenuCallback() {

                            @Override
                            public void onFinish() {
                                // Runs when the play-now animation finishes. realSongPos indexes
                                // the same list the array was built from, so it selects the tapped
                                // song.
                                if (kgSongs != null
                                        && kgSongs.length > 0) {
                                    String key = PlaybackKeyUtil.buildKey(song.getDisplayName(),
                                            "",
                                            song.getSongSource());
                                    BackgroundServiceUtil.tracePlayNow(key);
                                    PlaybackServiceUtil.playAll(getActivity(), kgSongs,
                                            realSongPos,
                                            -3L);
                                }
                            }
                        });
            }
        }

        // Needs a network before doing anything. Recommended playlists are traced only for
        // recommendIndex 1 or 2, and other indexes send no trace.
        @Override
        public void onPlaylistPlay(View view, RecommendDetailEntity.RecommendPlaylist playlist) {
            if (checkNetwork()) {

                // 精彩推荐的statics
                if (playlist.isRecommend) {
                    // The two index checks are independent, so any index other than 1 or 2 sends
                    // no event.
                    if (playlist.recommendIndex == 1) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(
                                DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_REC_SONG_ONE));
                    }
                    if (playlist.recommendIndex == 2) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(
                                DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_REC_SONG_TWO));
                    }
                }
                // 精选歌单的statics
                else {
                    BackgroundServiceUtil.trace(new EasyTraceTask(
                            DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_SELECTED_PLAY_DIS_REC));
                }

                // The category is put in the source path only when it is non-empty. Example:
                // category "rock" and name "X" give ".../推荐/精选歌单/rock/X", while an empty category
                // gives ".../推荐/精选歌单/X".
                if (!TextUtils.isEmpty(playlist.category)) {
                    playbackController.setSourcePath(DiscoveryRecFragment.this.getSourcePath() + "/推荐/精选歌单/" + playlist.category
                            + "/" + playlist.name);
                }
                else {
                    playbackController.setSourcePath(DiscoveryRecFragment.this.getSourcePath() + "/推荐/精选歌单/" + playlist.name);
                }


                playbackController.playPlaylist(view, playlist.userId, playlist.listId);
            }
        }

        // Same trace rules as onPlaylistPlay, but it opens the playlist's song list fragment
        // instead of playing it.
        @Override
        public void onPlaylistClick(View v, RecommendDetailEntity.RecommendPlaylist playlist) {
            if (checkNetwork()) {
                // 精彩推荐的statics
                if (playlist.isRecommend) {
                    if (playlist.recommendIndex == 1) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(
                                DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_REC_SONG_ONE));
                    }
                    if (playlist.recommendIndex == 2) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(
                                DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_REC_SONG_TWO));
                    }
                }
                // 精选歌单的statics
                else {
                    BackgroundServiceUtil.trace(new EasyTraceTask(
                            DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_SELECTED_CLICK_DIS_REC));
                }

                // The bundle carries the list id, owner user id and special id together with fixed
                // index, source and list-type values expected by the target fragment.
                if (playlist != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("activity_index_key", 19);
                    bundle.putString("title_key", playlist.name);
                    bundle.putInt("list_id", playlist.listId);
                    bundle.putString("playlist_name", playlist.name);
                    bundle.putInt("source_type", 3);
                    bundle.putInt("list_user_id", playlist.userId);
                    bundle.putInt("list_type", 2);
                    bundle.putBoolean("from_discovery", true);
                    bundle.putInt("specialid", playlist.specialId);

                    // Writes into this fragment's own arguments, not into the bundle passed on,
                    // before the new fragment starts.
                    DiscoveryRecFragment.this.getArguments().putString("key_custom_identifier", "推荐/精选歌单");
                    startFragment(SpecialMusicListFragment.class, bundle);
                }
            }
        }

        // The click is traced before the network and null checks, so a tap that plays nothing is
        // still counted.
        @Override
        public void onAlbumPlay(View view, RecommendDetailEntity.RecommendAlbum album) {
            // 点击播放新晋上架专辑
            BackgroundServiceUtil.trace(new EasyTraceTask(
                    DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_ALBUM_PLAY_DIS_REC));

            // The source path is set per album right before playAlbum, so the controller's
            // callback reports playback under that album.
            if (checkNetwork() && album != null) {
                playbackController.setSourcePath(DiscoveryRecFragment.this.getSourcePath() + "/推荐/新碟上架/专辑/" + album.name);
                playbackController.playAlbum(view, album.albumId);
            }
        }

        // Traced on every call, then returns early for a null album or no network. Otherwise it
        // opens the album detail with its metadata.
        @Override
        public void onAlbumClick(RecommendDetailEntity.RecommendAlbum album) {
            // 点击新晋专辑进入专辑详情
            BackgroundServiceUtil.trace(new EasyTraceTask(
                    DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_ALBUM_CLICK_DIS_REC));

            if (album == null) {
                return;
            }
            if (!checkNetwork()) {
                return;
            }
            Bundle arg = new Bundle();
            arg.putInt("albumid", album.albumId);
            arg.putString("time", album.publishTime);
            arg.putString("singer", album.singerName);
            arg.putString("description", album.intro);
            // The cover URL is rebuilt through NetworkUtil.buildImageUrl rather than passing
            // album.imageUrl as it stands.
            arg.putString("imageurl", NetworkUtil.buildImageUrl(getContext(), album.imageUrl, 1, true));
            arg.putString("mTitle", album.name);
            arg.putString("mTitleClass", album.name);
            arg.putInt("singerid", album.singerId);
            startFragment(AlbumDetailFragment.class, arg);
        }

        // Maps section header indexes to their "more" pages. 0 opens new songs, 1 opens featured
        // playlists, and 2 to 4 all open new albums.
        @Override
        public void onHeaderClick(int headerIndex) {
            if (checkNetwork()) {
                // Nothing happens, not even tracing, without a network.
                if (headerIndex == 0) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(
                            DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_NEW_MORE_DIS_REC));

                    startFragment(NewSongPublishFragment.class, new Bundle());
                } else if (headerIndex == 1) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(
                            DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_SELECTED_MORE_DIS_REC));

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_is_head_click", true);
                    startFragment(DiscoverySpecialFragment.class, bundle);
                } else if (headerIndex == 2 || headerIndex == 3 || headerIndex == 4) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(
                            DiscoveryRecFragment.this.getContext(), EasyTraceEvent.CLICK_ALBUM_MORE_DIS_REC));

                    // Indexes 2, 3 and 4 share one trace event and one destination.
                    startFragment(NewAlbumPublishFragment.class, new Bundle());
                } else {
                    // Any other index is only logged.
                    LogUtil.warn("MARK", "onHeaderClicked " + headerIndex);

                }
            }

        }

    };

    /**
     * Called through onOrientationChanged. It only switches the adapter's layout.
     */
    @Override
    protected void onChangeLandscape() {
        recAdapter.switchToLandscape();
    }

    @Override
    protected void onChangePortrait() {
        recAdapter.switchToPortrait();
    }

    /**
     * Frees the image loader created in onViewCreated and pauses the carousel. Both are
     * null-checked because the view may never have been built.
     */
    @Override
    public void onDestroyView() {
        LogUtil.debug("dana recycle", getClass().getSimpleName() + " onDestroyView");

        if (imageLoader != null) {
            imageLoader.clearCache();
            imageLoader.release();
        }

        if (bannerView != null) {
            bannerView.pause();
        }
        super.onDestroyView();
    }

    /**
     * The controller and adapter outlive the view and are released only here, after the superclass
     * onDestroy.
     */
    @Override
    public void onDestroy() {
        LogUtil.debug("dana recycle", getClass().getSimpleName() + " onDestroy");

        super.onDestroy();

        if (playbackController != null) {
            playbackController.release();
        }
        if (recAdapter != null) {
            recAdapter.release();
        }
    }

    /**
     * Bit set shared by the background request handler, which writes it, and the UI-side
     * refreshView, which reads it. Access goes through the synchronized hasFlag and setFlag.
     */
    private byte stateFlags = 0;

    /**
     * One bit per state. Example: banner loaded (1) and detail failed (8) give stateFlags 9, so
     * isBannerLoaded and isDetailError are true and the other two are false.
     */
    private static final byte FLAG_BANNER_LOAD = 1;
    private static final byte FLAG_DETAIL_LOAD = 1 << 1;
    private static final byte FLAG_BANNER_ERROR = 1 << 2;
    private static final byte FLAG_DETAIL_ERROR = 1 << 3;

    private boolean isBannerLoaded() {
        return hasFlag(FLAG_BANNER_LOAD);
    }

    private boolean isDetailLoaded() {
        return hasFlag(FLAG_DETAIL_LOAD);
    }

    private boolean isBannerError() {
        return hasFlag(FLAG_BANNER_ERROR);
    }

    private boolean isDetailError() {
        return hasFlag(FLAG_DETAIL_ERROR);
    }

    private void setBannerLoaded(boolean load) {
        setFlag(FLAG_BANNER_LOAD, load);
    }

    private void setDetailLoaded(boolean load) {
        setFlag(FLAG_DETAIL_LOAD, load);
    }

    private void setBannerError(boolean err) {
        setFlag(FLAG_BANNER_ERROR, err);
    }

    private void setDetailError(boolean err) {
        setFlag(FLAG_DETAIL_ERROR, err);
    }

    /**
     * Synchronized on the fragment so a read never sees a half-applied update from the other
     * thread.
     */
    private synchronized boolean hasFlag(byte flagv) {
        return (stateFlags & flagv) != 0;
    }

    /**
     * Sets or clears only the given bits. Example: with stateFlags 9, setFlag(FLAG_BANNER_LOAD,
     * false) gives 9 & ~1 = 8.
     */
    private synchronized void setFlag(byte flagv, boolean enable) {
        if (enable) {
            stateFlags |= flagv;
        } else {
            stateFlags &= (~flagv);
        }
    }

    /**
     * Rebuilds the visible state from the flags. Banners show only when loaded without error. The
     * list shows content once detail has loaded and otherwise shows loading. The adapter is fed
     * only when a detail entity is present.
     */
    private void refreshView() {
        if (isBannerLoaded()) {
            if (!this.isBannerError()) {
                this.showBanners();
                this.bindBanners();
            } else {
                hideBanners();
            }
        } else {
            hideBanners();
        }

        if (isDetailLoaded()) {
            this.showContent();
        } else {
            this.showLoading();

        }

        // The detail flag alone is not enough. The adapter is filled only when a valid entity was
        // also stored by onUIHandleMessage.
        if (isDetailLoaded() && detailEntity != null) {
            recAdapter.setData(detailEntity);
            loadingHolder.hideLoading();
        } else {
            if (!isDetailError()) {
                loadingHolder.showLoading();
            } else {
                LogUtil.error("MARK", "detail loaded error, but still show loading");
                loadingHolder.showLoading();
            }
        }
        // Called on every refresh so the list redraws even when the data object is unchanged.
        recAdapter.notifyDataSetChanged();
    }

    private void showBanners() {
        bannerView.show();
    }

    private void hideBanners() {
        bannerView.hide();
    }

    private void bindBanners() {
        if (banners != null && banners.size() > 0) {
            bannerView.setBanners(banners);
            bannerView.refresh();
        }
    }

    /**
     * Receives results posted from onBackProcessHandleMessage. Cases 2 and 3 store a valid banner
     * or detail entity and then post what 1, which runs refreshView.
     */
    @Override
    public void onUIHandleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                refreshView();
                break;
            case 2:
                // An invalid or null entity keeps the earlier banners. refreshView still hides
                // them because the error bit is set.
                RecommendBannerEntity bannerEntity = (RecommendBannerEntity) msg.obj;
                if (bannerEntity != null && bannerEntity.isValid()) {
                    banners = bannerEntity.banners;
                }
                // The banner refresh is posted with a 100 ms delay, while the detail refresh below
                // is posted at once.
                this.sendHandler(getUIHandler(), 1, 100L);
                break;
            case 3:
                // The local variable shadows the field, so the field is only replaced when the
                // entity is valid.
                RecommendDetailEntity detailEntity = (RecommendDetailEntity) msg.obj;
                if (detailEntity != null && detailEntity.isValid()) {
                    this.detailEntity = detailEntity;
                }
                this.sendHandler(getUIHandler(), 1);
                break;
        }
    }

    /**
     * Runs the blocking protocol requests posted by requestData and retry. Each case updates the
     * loaded and error bits and then posts the raw result, valid or not, to the UI handler.
     */
    @Override
    public void onBackProcessHandleMessage(Message msg) {
        boolean isSuccess = false;
        switch (msg.what) {
            case 1:
                BannerProtocol bannerProtocol = new BannerProtocol(getActivity());
                RecommendBannerEntity bannerEntity = bannerProtocol.request(true,
                        this.getBackProcessHandler());
                if (bannerEntity != null && bannerEntity.isValid()) {
                    isSuccess = true;
                    reportRequestStat(1, bannerProtocol.getPageInfo());
                } else {
                    LogUtil.warn("MARK", "got banners failed");
                    reportRequestStat(0, bannerProtocol.getPageInfo());
                }
                // After each request exactly one of the loaded and error bits is set for that
                // part. The flags are written before the result is posted, so refreshView sees the
                // new state.
                setBannerLoaded(isSuccess);
                setBannerError(!isSuccess);
                this.sendHandler(getUIHandler(), 2, bannerEntity);
                break;
            case 2:
                isSuccess = false;
                DetailProtocol detailProtocol = new DetailProtocol(getActivity());
                // The detail request takes the source path. Duplicate songs are removed here, on
                // the background thread, before the entity reaches the adapter.
                RecommendDetailEntity detailEntity = detailProtocol.request(true, getBackProcessHandler(), getSourcePath());
                if (detailEntity != null && detailEntity.isValid()) {
                    isSuccess = true;
                    this.removeDuplicateSongs(detailEntity);
                    reportRequestStat(1, detailEntity.getPageInfo());
                } else {
                    LogUtil.warn("MARK", "download detail error");
                    // A null detail entity has no page info, so that failure is not reported. A
                    // failed banner request is always reported through the protocol's page info.
                    if (detailEntity != null)
                        reportRequestStat(0, detailEntity.getPageInfo());
                }
                setDetailLoaded(isSuccess);
                setDetailError(!isSuccess);

                this.sendHandler(getUIHandler(), 3, detailEntity);
                break;

        }
    }

    /**
     * Keeps the first song of each name and drops later ones in place. Example: names A, B, A, C
     * become A, B, C. If an exception occurs, the list is left as far as the loop got.
     */
    private void removeDuplicateSongs(RecommendDetailEntity detailEntity) {
        ArrayList<String> names = new ArrayList<String>();
        try {
            if (detailEntity.songs != null) {
                for (int i = 0; i < detailEntity.songs.size(); i++) {
                    // A linear search of names for each song, so the cost grows with the square of
                    // the song count.
                    if (names.contains(detailEntity.songs.get(i).name)) {
                        LogUtil.debug("danaNetMusic", "去除了重复的 " + detailEntity.songs.get(i).name);
                        detailEntity.songs.remove(i);
                        // the next element moved into slot i, so check it again
                        i--;
                    }
                    else {
                        names.add(detailEntity.songs.get(i).name);
                    }
                }
            }
        }
        catch (Exception ex) {
            // Exceptions are only printed, so an error here never blocks delivery of the entity.
            ex.printStackTrace();
        }
    }

    /**
     * Sends one realtime statistics record per request. The state is 1 for success and 0 for
     * failure. The timing, host, URL and network type fields are filled only when page info is
     * available.
     */
    private void reportRequestStat(int bussid, PageInfo pageInfo) {
        StatisticsData data = new StatisticsData();
        // Type, business id and report type are fixed values for every record sent from this page.
        data.setType(1);
        data.setState(bussid);
        data.setBusinessId(22);
        if (pageInfo != null) {
            data.setDelay(pageInfo.getDelay());
            data.setHost(pageInfo.getHost());
            data.setUrl(pageInfo.getUrl());
            data.setNetType(pageInfo.getNetworkType());
        }
        data.setReportType(1);
        StatisticsReporter.report(new RealtimeStatTask(this.getApplicationContext(), data));
    }

}
