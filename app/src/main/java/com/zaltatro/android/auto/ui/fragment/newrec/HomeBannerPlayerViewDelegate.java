/*
 * Drives a compact now-playing bar with a song name, singer, album art, VIP tag and prev,
 * play/pause, next and favourite buttons. The constructor binds the click handlers, adds a skin
 * listener and registers a broadcast receiver. onDestroy has to be called to remove the skin
 * listener and the receiver. currentSong is the shared state: restoreLastPlaySong sets it from the
 * saved queue position, and play_song_modified broadcasts replace it. Every update method reads it
 * to redraw its part of the bar. When the album image or MV id is missing, fetchMissingSongInfo
 * queries the song info API and stores the first result in SongCache.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.auto.ui.fragment.player.PlayerFragment;
import com.zaltatro.android.auto.utils.GuessLikeUtil;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.FavUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.SongCache;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.util.RxUtil;
import com.tencent.mmkv.MMKV;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.ui.binding.HomeBannerBinding;
import app.functions.ResponseConsumer;
import app.evmedor.PlaySourceTracker2;
import skin.SkinResourceManager;

/**
 * Banner播放器委托类，负责处理底部播放条的逻辑
 */
public class HomeBannerPlayerViewDelegate implements View.OnClickListener, SkinObserver.SkinChangeListener {
    public static final String TAG = "HomeBannerPlayerViewDelegate";
    
    /**
     * Host fragment, used to open the player and login screens and to post toast work to the UI
     * thread.
     */
    private DelegateFragment fragment;
    private HomeBannerBinding binding;

    /**
     * Song shown in the bar. It is null until restoreLastPlaySong finds a valid queue position or
     * a play_song_modified broadcast carries a song.
     */
    private KGMusic currentSong;
    /**
     * Handle of the latest song info lookup, disposed before a new lookup starts so that at most
     * one is in flight from this delegate.
     */
    private Disposable songInfoDisposable;

    /**
     * Created lazily by getPlaySourceTracker. Its source path tags every player-control trace sent
     * from onClick.
     */
    private PlaySourceTracker2 playSourceTracker;

    /**
     * Ordering works because playerReceiver is a field initializer, which runs before this
     * constructor body, so registerPlayerReceiver never registers null. updatePrevAlpha runs here
     * before any song is known, taking its value only from PlayerManager.
     */
    public HomeBannerPlayerViewDelegate(DelegateFragment fragment, HomeBannerBinding binding) {
        this.fragment = fragment;
        this.binding = binding;
        bindClickListeners();
        // 注册皮肤变化监听
        SkinManager.getInstance().addListener(this);
        registerPlayerReceiver();
        updatePrevAlpha();
    }

    /**
     * The ternary reduces to "both image fields are empty": a non-empty medium URL makes the check
     * false. A lookup runs if the image is missing, or the MV id is empty or "-1", and SongCache
     * has no entry for songId. Example: medium "", full "u", mvId "-1", nothing cached gives a
     * lookup. With mvId "7" there is no lookup.
     */
    private void fetchMissingSongInfo() {
        if (currentSong != null
                && ((TextUtils.isEmpty(currentSong.getAlbumImgMedium())
                ? TextUtils.isEmpty(currentSong.getAlbumImg())
                : TextUtils.isEmpty(currentSong.getAlbumImgMedium()))
                || TextUtils.isEmpty(currentSong.getMvId()) || currentSong.getMvId().equals("-1"))
                && SongCache.getInstance().get(currentSong.songId) == null) {
            // Cancels any earlier lookup before replacing the handle, so a stale request cannot
            // keep running unreferenced.
            RxUtil.dispose(songInfoDisposable);
            // Queries a one-element batch on the io scheduler and delivers the result on the main
            // thread.
            songInfoDisposable = UltimateSongApi.getBatchQuerySongInfoList(new String[]{currentSong.songId})
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResponseConsumer<Response<SongList>>() {
                        @Override
                        public void accept(Response<SongList> response) throws Exception {
                            // Only the first list entry is cached, keyed by the id the server
                            // returned rather than currentSong.songId.
                            if (response != null && response.getData() != null && response.getData().getListSize() > 0) {
                                Song song = response.getData().getList().get(0);
                                SongCache.getInstance().put(song.songId, song);
                            }
                        }
                    });

        }
    }

    private void bindClickListeners() {
        binding.playerContainer.setOnClickListener(this);
        binding.btnPrev.setOnClickListener(this);
        binding.btnPlayPause.setOnClickListener(this);
        binding.btnNext.setOnClickListener(this);
        binding.btnFav.setOnClickListener(this);
    }

    /**
     * These actions are the same ones handled by the switch in playerReceiver. An action added
     * here without a case only triggers the shared no-current-song check.
     */
    private void registerPlayerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ultimatetv.action.play_song_modified");
        filter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        filter.addAction("com.zaltatro.android.auto.user_login_success");
        filter.addAction("ACTION_LIKE_STATE_UPDATE");
        filter.addAction("ACTION_FAV_LONG_AUDIO_UPDATE");
        filter.addAction("action_got_song_info");
        filter.addAction("ACTION_LIKE_STATE_UPDATE_FROM_DEVICE_CONNECT");
        BroadcastUtil.registerReceiver(playerReceiver, filter);
    }

    /**
     * Uses the medium image when it is non-empty, otherwise the full album image. The default
     * album drawable shows while loading or when the URL is unusable.
     */
    private void loadAlbumImage() {
        if (currentSong != null) {
            String imgUrl = TextUtils.isEmpty(currentSong.getAlbumImgMedium()) ?
                    currentSong.getAlbumImg() : currentSong.getAlbumImgMedium();
            ImageLoader.loadImage(imgUrl, R.drawable.ic_default_album_big, binding.ivAlbum);
        }
    }

    /**
     * The previous button is dimmed to 30% alpha when PlayerManager asks for it and restored to
     * full opacity otherwise. This is re-evaluated on every song change.
     */
    private void updatePrevAlpha() {
        if (PlayerManager.getInstance().shouldDimPrevious()) {
            binding.btnPrev.setNormalAlpha(0.3f);
        } else {
            binding.btnPrev.setNormalAlpha(1.0f);
        }
    }

    private void updateVipTag() {
        if (currentSong != null && currentSong.isVipSong()) {
            binding.vipTag.setVisibility(View.VISIBLE);
        } else {
            binding.vipTag.setVisibility(View.GONE);
        }
    }

    /**
     * The tracker is built on first use with a fixed path, so all control traces from this bar
     * share that source path.
     */
    public PlaySourceTracker2 getPlaySourceTracker() {
        if (this.playSourceTracker == null) {
            playSourceTracker = new PlaySourceTracker2("推荐/小播放器");
        }
        return playSourceTracker;
    }

    /**
     * 恢复上次播放的歌曲
     */
    public void restoreLastPlaySong() {
        // The background and icons are refreshed before the bounds check so the bar is styled even
        // when no song can be restored.
        updateBackground();
        updatePlayPauseIcon();
        updateFavIcon();
        int playlistSize = UltimateSongPlayer.getInstance().getQueueSize();
        // "cur_pos" defaults to 0. Example: with a queue of 5, a stored 5 or -1 returns early and
        // leaves currentSong as it was.
        int index = MMKV.defaultMMKV().decodeInt("cur_pos", 0);
        if (index < 0 || index >= playlistSize || playlistSize <= 0) {
            return;
        }
        currentSong = UltimateSongPlayer.getInstance().getQueue().get(index);
        updateSongText();
        loadAlbumImage();
        // The second updateFavIcon reflects the restored song. The earlier call only used whatever
        // currentSong held before.
        updateFavIcon();
        updateVipTag();
        updateCornerRadius();
    }

    /**
     * Both registrations made in the constructor are undone here. The delegate must not be used
     * for updates afterwards.
     */
    public void onDestroy() {
        unregisterPlayerReceiver();
        // 注销皮肤变化监听
        SkinManager.getInstance().removeListener(this);
    }

    /**
     * 清理底部播放卡片中的歌曲信息
     */
    public void clearSongInfo() {
        // Only the two text fields and the VIP tag are reset. currentSong, album art, corner
        // radius and the fav icon keep their values.
        binding.tvSongName.setText("");
        binding.tvSingerName.setText("");
        binding.vipTag.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Opening the player needs a non-empty queue. Otherwise the tap is ignored.
        if (v == binding.playerContainer) {  // 内容区域 - 返回播放界面
            // 点击播放条部分进入播放界面
            if (UltimateSongPlayer.getInstance().getQueueSize() > 0) {// 队列为空禁止进入播放页面
                fragment.startFragmentWithTarget(fragment, PlayerFragment.class, null);
            }
        }else if (v == binding.btnPlayPause) {  // 播放/暂停
            // With an empty queue, play/pause starts "guess you like" playback through
            // MainFragment instead of toggling, and sends no control trace.
            if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
                // 播放队列为空时，播放猜你喜欢的歌曲
                KGLog.d(TAG, "onPlayBtnClicked playGuessYouLike");
                GuessLikeUtil.playGuessLike(MainFragment.getInstance(), "推荐/猜你喜欢");
                return;
            }

            if (UltimateSongPlayer.getInstance().isPlaying()) {
                AutoTraceUtils.tracePlayerControl("暂停", getPlaySourceTracker().getSourcePath());
                UltimateSongPlayer.getInstance().pause();
            } else {
                AutoTraceUtils.tracePlayerControl("播放", getPlaySourceTracker().getSourcePath());
                // The trace is recorded before this check. Playback starts only when
                // checkBeforePlay returns 1, so other results leave the player paused with the
                // trace already sent.
                if (1 == PlayerManager.getInstance().checkBeforePlay(true, "player")) {
                    UltimateSongPlayer.getInstance().play();
                }
            }

        } else if (v == binding.btnNext) { // 下一首
            // Next and previous trace first and then check the queue, so a trace is sent even when
            // the empty-queue toast is shown.
            AutoTraceUtils.tracePlayerControl("下一首", getPlaySourceTracker().getSourcePath());
            if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
                ToastUtil.makeText(KGCommonApplication.getContext(), "播放队列没有歌曲，请添加歌曲后再操作").show();
                return;
            }
            UltimateSongPlayer.getInstance().next();
        } else if (v == binding.btnPrev) {  // 上一首
            AutoTraceUtils.tracePlayerControl("上一首", getPlaySourceTracker().getSourcePath());
            if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
                ToastUtil.makeText(KGCommonApplication.getContext(), "播放队列没有歌曲，请添加歌曲后再操作").show();
                return;
            }
            PlayerManager.getInstance().playPrevious();
        } else if (v == binding.btnFav) {  // 喜欢/取消喜欢
            // Ignored while currentSong is null. Logged-out users are sent to login, and nothing
            // is toggled.
            if (currentSong != null) {
                if (!UltimateTv.getInstance().isLogin()) {
                    LoginNavigator.startLogin(fragment);
                    return;
                }
                FavUtils.getInstance().addToMyFavNoSource(3, LongAudioConverter.toSong(currentSong), true);
                // The icon is re-read from FavUtils 200 ms after the toggle call, rather than
                // right away. ACTION_LIKE_STATE_UPDATE also refreshes it when broadcast.
                MainThreadHandler.getHandler().postDelayed(this::refreshFavIconDelayed, 200);
            }

        }

    }

    /**
     * Redraws every skin-dependent drawable and the corner radius. Song text and the album image
     * are left alone.
     */
    @Override
    public void onSkinUpdate(Object msg) {
        // 主题变化时刷新底部播放条视觉
        updateBackground();
        updatePlayPauseIcon();
        updateFavIcon();
        updateVipTag();
        updateCornerRadius();
    }

    public void updateLikeFromDevice(Intent intent) {
        if (currentSong == null) {
            return;
        }
        // A null or different media_id skips the update, since equals is called on the current
        // song's id.
        String mediaId = intent.getStringExtra("media_id");
        if (currentSong.songId.equals(mediaId)) {

            // Only an extra of exactly 1 counts as favourite. A missing extra defaults to 0 and
            // shows the unfavourite icon. FavUtils is not consulted here.
            int fav = intent.getIntExtra("fav", 0);
            boolean isFav = (fav == 1);

            binding.btnFav.setImageDrawable(
                    SkinResourceManager.getInstance().getDrawable(
                            isFav ? R.drawable.ic_player_fav : R.drawable.ic_player_unfav_tint
                    )
            );
        }
    }

    public void updateFavIcon() {
        // The reset comes first so a null currentSong ends with the unfavourite icon instead of
        // the last song's state.
        binding.btnFav.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.ic_player_unfav_tint));
        if (currentSong == null) {
            return;
        }
        binding.btnFav.setImageDrawable(SkinResourceManager.getInstance().getDrawable(FavUtils.getInstance().isMyFav(currentSong.songId) ? R.drawable.ic_player_fav : R.drawable.ic_player_unfav_tint));
    }

    public void updateCornerRadius() {
        if (currentSong != null) {
            // Long-audio mode uses a 20 dp radius, songs use 250 dp, and no song gives square
            // corners.
            if (PlayerManager.getInstance().isLongAudioMode()) {
                binding.ivAlbum.setCornerRadius(SystemUtils.dip2px(20.0f));
            } else {
                binding.ivAlbum.setCornerRadius(SystemUtils.dip2px(250.0f));
            }
        } else {
            binding.ivAlbum.setCornerRadius(0.0f);
        }

    }

    public void updatePlayPauseIcon() {
        boolean isPlaying = UltimateSongPlayer.getInstance().isPlaying();
        binding.btnPlayPause.setImageDrawable(SkinResourceManager.getInstance().getDrawable(isPlaying ? R.drawable.ic_player_pause_tint : R.drawable.ic_player_play_tint));
    }

    public void updateSongText() {
        if (currentSong != null) {
            // 更新歌曲名和歌手名
            binding.tvSongName.setText(TextUtils.isEmpty(currentSong.getSongName()) ?
                    "未知歌曲" : currentSong.getSongName());
            binding.tvSingerName.setText(TextUtils.isEmpty(currentSong.getSingerName()) ?
                    "未知歌手" : currentSong.getSingerName());
        }
    }

    /**
     * Target of the delayed post in onClick.
     */
    private void refreshFavIconDelayed() {
        updateFavIcon();
    }

    private void unregisterPlayerReceiver() {
        BroadcastUtil.unregisterReceiver(playerReceiver);
    }

    /**
     * Runs on every registered action. A null action is ignored, and all branches touch views, so
     * broadcasts must arrive on the main thread.
     */
    private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            if (KGLog.DEBUG) {
                KGLog.d(TAG, "BroadcastReceiver action = " + action);
            }

            // Checked before the switch for every action: if the player has no current song, the
            // texts are cleared even when the action itself is unrelated.
            if (UltimateSongPlayer.getInstance().getCurPlaySong() == null) {
                clearSongInfo();
            }

            switch (action) {
                case "com.zaltatro.ultimatetv.action.play_song_modified":
                    KGMusic kgMusic = intent.getParcelableExtra("kgmusic");
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "ACTION_PLAY_SONG_MODIFIED, kgMusic:" + kgMusic);
                    }

                    // A broadcast without a "kgmusic" extra keeps the previous currentSong, but
                    // all views below are still refreshed from it.
                    if (kgMusic != null) {
                        currentSong = kgMusic;
                    }

                    updateSongText();
                    updateVipTag();
                    updateCornerRadius();
                    updateFavIcon();
                    loadAlbumImage();
                    // Runs after loadAlbumImage, so the bar first shows whatever URL is already
                    // known.
                    fetchMissingSongInfo();
                    updatePrevAlpha();

                    break;

                case "com.zaltatro.android.auto.music.playstatechanged":
                    updatePlayPauseIcon();
                    break;

                case "com.zaltatro.android.auto.user_login_success":
                    updateVipTag();
                    break;

                case "ACTION_LIKE_STATE_UPDATE":
                    updateFavIcon();
                    break;

                case "ACTION_FAV_LONG_AUDIO_UPDATE":
                    // Only long-audio mode shows a result toast. The four toasts come from success
                    // × isFav: success with fav is the collect-success string, and failure with
                    // not-fav is the unfollow-fail string.
                    if (PlayerManager.instance.isLongAudioMode()) {
                        boolean isSuccess = intent.getBooleanExtra("KEY_FAV_LONG_AUDIO_UPDATE_SUCCESS", false);
                        boolean isFav = intent.getBooleanExtra("KEY_FAV_LONG_AUDIO_UPDATE_IS_FAV", false);
                        KGLog.d(TAG, "ACTION_FAV_LONG_AUDIO_UPDATE isSuccess:" + isSuccess + ", isFav:" + isFav
                                + ",threadId:" + Thread.currentThread().getId());
                        fragment.runOnUITread(() -> {
                            int resId = isSuccess ?
                                    (isFav ? R.string.kg_collect_radio_success : R.string.kg_tip_unfoucus_radio_success) :
                                    (isFav ? R.string.kg_collect_radio_fail : R.string.kg_tip_unfoucus_radio_fail);
                            ToastUtil.makeText(KGCommonApplication.getContext(),
                                            KGCommonApplication.getContext().getString(resId))
                                    .show();
                        });
                    }
                    break;
                case "action_got_song_info":
                    // Album art is reloaded when the info came from source 1 or belongs to the
                    // current song. Example: from 0 with isCur true reloads, and from 2 with isCur
                    // false does not.
                    int from = intent.getIntExtra("key_got_song_info_from", 0);
                    boolean isCur = intent.getBooleanExtra("key_got_song_info_cur_play", false);
                    boolean isGot = (from == 1) || isCur;
                    if (isGot) {
                        loadAlbumImage();
                    }
                    break;

                case "ACTION_LIKE_STATE_UPDATE_FROM_DEVICE_CONNECT":
                    updateLikeFromDevice(intent);
                    break;
            }
        }
    };

    /**
     * Re-fetched from SkinResourceManager each time so it follows the active skin.
     */
    private void updateBackground() {
        binding.playerContainer.setBackground(SkinResourceManager.getInstance().getDrawable(R.drawable.bg_home_banner_player));
    }
}
