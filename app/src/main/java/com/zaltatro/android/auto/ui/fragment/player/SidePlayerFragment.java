/*
 * Shows a compact side player for the track the playback queue is on: song and singer names, album
 * art, a VIP icon, and play, previous, next and favourite buttons. The shared state is
 * currentMusic. It is first taken from the queue at the position stored in MMKV, and later
 * replaced by song-change broadcasts. Each refresh or update method redraws one part of the view
 * from currentMusic and the player singletons. The binding is created in onCreateView and must
 * exist before onViewCreated sets up the layout, listeners, receiver and restored song. Button
 * clicks are passed to UltimateSongPlayer or PlayerManager, and play, next and previous first pass
 * a playability check.
 */
package com.zaltatro.android.auto.ui.fragment.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.channel.common.CommonTools;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment;
import com.zaltatro.android.auto.ui.fragment.ktv.LongAudioViewModel;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.auto.proxy.gac.MediaTransformUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.SongCache;
import com.zaltatro.common.utils.FavUtils;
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
import com.zaltatro.glide.utils.ImageLoader;
import com.tencent.mmkv.MMKV;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import channelconfig.ChannelAbility;
import app.ui.binding.SidePlayerBinding;
import app.functions.ResponseConsumer;
import skin.SkinResourceManager;

public class SidePlayerFragment extends BaseMvvmFragment<LongAudioViewModel>
        implements View.OnClickListener, SkinObserver.SkinChangeListener {
    private static final String TAG = "SidePlayerFragment";

    private SidePlayerBinding binding;

    /**
     * Replaced with a fresh set in setupPlayerLayout, so this initial instance is only a
     * placeholder before the view exists.
     */
    private ConstraintSet constraintSet = new ConstraintSet();

    /**
     * Track shown by every display method. When it is null, the texts keep their last values, the
     * corner radius is 0 and the favourite icon shows the unfavourited drawable.
     */
    private KGMusic currentMusic;
    private ChannelAbility channelAbility;
    private Disposable songInfoDisposable;

    /**
     * Top padding requested before the view exists; applied in onViewCreated. A value of 0 means
     * nothing is pending, so a request for zero padding is never applied this way.
     */
    private int pendingPadding;

    /**
     * Registered in onViewCreated and unregistered in onDestroy. It dispatches on the action
     * string to the matching refresh methods.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "BroadcastReceiver action = " + action);
            }
            // Checked before the switch for every action: if neither the player nor this fragment
            // has a song, the name texts and VIP icon are blanked first.
            if (UltimateSongPlayer.getInstance().getCurPlaySong() == null && currentMusic == null) {
                clearSongDisplay();
            }
            switch (action) {
                case "com.zaltatro.ultimatetv.action.play_song_modified":
                    KGMusic kgMusic = intent.getParcelableExtra("kgmusic");
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "ACTION_PLAY_SONG_MODIFIED, kgMusic:" + kgMusic);
                    }
                    // A song-change broadcast without the extra keeps the previous currentMusic,
                    // but every display step below still runs against it.
                    if (kgMusic != null) {
                        currentMusic = kgMusic;
                    }
                    updateSongTexts();
                    updateVipVisibility();
                    updateCornerRadius();
                    refreshFavState();
                    refreshAlbumImage();
                    // May start a network query if the new song lacks album art or an MV id.
                    fetchSongInfoIfNeeded();
                    updatePrevButtonAlpha();
                    break;
                case "ACTION_LIKE_STATE_UPDATE":
                case "ACTION_GOT_MY_FAV_SONG":
                    refreshFavState();
                    break;
                case "ACTION_FAV_LONG_AUDIO_UPDATE":
                    // The toast is shown only while long audio is playing; both extras default to
                    // false, so a broadcast without them produces the failed-unfavourite message.
                    if (PlayerManager.instance.isLongAudio()) {
                        boolean isSuccess = intent.getBooleanExtra("KEY_FAV_LONG_AUDIO_UPDATE_SUCCESS", false);
                        boolean isFav = intent.getBooleanExtra("KEY_FAV_LONG_AUDIO_UPDATE_IS_FAV", false);
                        KGLog.d(TAG, "ACTION_FAV_LONG_AUDIO_UPDATE isSuccess:" + isSuccess + ", isFav:" + isFav + ",threadId:" + Thread.currentThread().getId());
                        // Posted through runOnUITread so the toast is shown on the UI thread
                        // whatever thread delivered the broadcast.
                        runOnUITread(() -> showLikeResultToast(isSuccess, isFav));
                    }
                    break;
                case "com.zaltatro.android.auto.music.playstatechanged":
                    refreshPlayButton();
                    break;
                case "com.zaltatro.android.auto.user_login_success":
                    updateVipVisibility();
                    break;
                case "action_got_song_info":
                    int gotSongInfoFrom = intent.getIntExtra("key_got_song_info_from", 0);
                    boolean isCurPlay = intent.getBooleanExtra("key_got_song_info_cur_play", false);
                    // The source code defaults to 0 and the flag to false, so album art is
                    // reloaded only when the info came from source 1 or is marked as the current
                    // song.
                    if (gotSongInfoFrom == 1 || isCurPlay) {
                        refreshAlbumImage();
                    }
                    break;
                default:
                    break;
            }
        }

        // Picks one of four messages from the success and favourite flags; for example
        // isSuccess=false with isFav=true gives the collect-failed string.
        private void showLikeResultToast(boolean isSuccess, boolean isFav) {
            int tipId;
            if (isSuccess) {
                if (isFav) {
                    tipId = R.string.kg_collect_radio_success;
                } else {
                    tipId = R.string.kg_tip_unfoucus_radio_success;
                }
            } else {
                if (isFav) {
                    tipId = R.string.kg_collect_radio_fail;
                } else {
                    tipId = R.string.kg_tip_unfoucus_radio_fail;
                }
            }
            showToast(KGCommonApplication.getContext().getString(tipId));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is used by all the other methods, so none of them may run before this
        // inflate.
        binding = SidePlayerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPlayerLayout(view);
        bindClickListeners();
        registerReceiver();
        restorePlayingSong();
        PlayerManager.getInstance().setPlayerPageShowing(false);
        SkinManager.getInstance().addSkinListener(this);
        // Applies padding that setPendingPadding stored before the view was created.
        if (pendingPadding != 0) {
            setPlayerPadding(pendingPadding);
        }
    }

    private void updateVipVisibility() {
        if(currentMusic != null && currentMusic.isVipSong()){
            binding.vipIcon.setVisibility(View.VISIBLE);
        }else{
            binding.vipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Clears only the texts and VIP icon; album art, corner radius and favourite icon keep their
     * current state.
     */
    public void clearSongDisplay() {
        binding.songNameText.setText("");
        binding.singerNameText.setText("");
        binding.vipIcon.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KGLog.d("DWM", "setUserVisibleHint isVisibleToUser:" + isVisibleToUser);
        if (isVisibleToUser) {
            fetchSongInfoIfNeeded();
        }
    }

    /**
     * Runs only when currentMusic is set, some data is missing (no album URL, an empty MV id, or
     * an MV id of "-1"), and SongCache has no entry for the song. Any earlier request is disposed
     * first, so at most one query is outstanding. The result is only written into SongCache, keyed
     * by the returned song's songId; nothing on screen is redrawn here.
     */
    private void fetchSongInfoIfNeeded() {
        // 信息不全时主动从网络拉取
        if (currentMusic != null) {
            // Prefers the medium album image and falls back to the plain one, the same rule
            // refreshAlbumImage uses.
            String picUrl = TextUtils.isEmpty(currentMusic.getAlbumImgMedium()) ? currentMusic.getAlbumImg()
                    : currentMusic.getAlbumImgMedium();
            if (TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(currentMusic.getMvId()) || currentMusic.getMvId().equals("-1")) {
                if (SongCache.getInstance().get(currentMusic.songId) == null) {
                    RxUtil.dispose(songInfoDisposable);
                    songInfoDisposable = UltimateSongApi
                            .getBatchQuerySongInfoList(new String[]{currentMusic.songId})
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new ResponseConsumer<Response<SongList>>() {
                                @Override
                                public void accept(Response<SongList> response) throws Exception {
                                    // An empty or null response leaves the cache untouched, so the
                                    // next visibility or song change will query again.
                                    if (response != null && response.getData() != null && response.getData().getListSize() > 0) {
                                        Song song = response.getData().getList().get(0);
                                        SongCache.getInstance().put(song.songId, song);
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Fetches the channel ability from CommonTools once and reuses the cached value on later
     * calls.
     */
    private ChannelAbility loadChannelAbility() {
        if (channelAbility == null) {
            channelAbility = CommonTools.getInstance().getChannelAbility();
        }
        return channelAbility;
    }

    private void bindClickListeners() {
        binding.playerLayout.setOnClickListener(this);
        binding.prevButton.setOnClickListener(this);
        binding.playButton.setOnClickListener(this);
        binding.nextButton.setOnClickListener(this);
        binding.favButton.setOnClickListener(this);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ultimatetv.action.play_song_modified");
        filter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        filter.addAction("com.zaltatro.android.auto.user_login_success");
        filter.addAction("ACTION_LIKE_STATE_UPDATE");
        filter.addAction("ACTION_FAV_LONG_AUDIO_UPDATE");
        filter.addAction("action_got_song_info");
        filter.addAction("ACTION_GOT_MY_FAV_SONG");
        BroadcastUtil.registerReceiver(receiver, filter);
    }

    private void updatePrevButtonAlpha() {
        // A dimmed alpha of 0.3 marks previous as unavailable; otherwise the button is shown at
        // full opacity.
        if (PlayerManager.getInstance().isPreviousDisabled()) {
            binding.prevButton.setNormalAlpha(0.3f);
        } else {
            binding.prevButton.setNormalAlpha(1.0f);
        }
    }

    /**
     * Empty names are replaced by fixed placeholder texts; with a null currentMusic the existing
     * texts are left as they are.
     */
    private void updateSongTexts() {
        if (currentMusic != null) {
            binding.songNameText.setText(TextUtils.isEmpty(currentMusic.getSongName()) ? "未知歌曲" : currentMusic.getSongName());
            binding.singerNameText.setText(TextUtils.isEmpty(currentMusic.getSingerName()) ? "未知歌手" : currentMusic.getSingerName());
        }
    }

    /**
     * Restores the display from the saved queue index "cur_pos", which defaults to 0. The index
     * must lie in [0, queueSize): with 5 songs, position 4 is shown and position 5 is ignored. An
     * empty queue is always skipped, so currentMusic stays null.
     */
    public void restorePlayingSong() {
        int queueSize = UltimateSongPlayer.getInstance().getQueueSize();
        int playingPos = MMKV.defaultMMKV().decodeInt("cur_pos", 0);
        if (playingPos >= 0 && playingPos < queueSize && queueSize > 0) {
            currentMusic = UltimateSongPlayer.getInstance().getQueue().get(playingPos);
            updateSongTexts();
            refreshAlbumImage();
            refreshFavState();
            updateVipVisibility();
            updateCornerRadius();
            updatePrevButtonAlpha();
        }
    }

    /**
     * Sizes the album image to the smaller of 200dp and 20/54 of the second screen dimension. For
     * example, a value of 1080 gives 1080*20/54 = 400 px; at a density where 200dp is 300 px, both
     * width and height become 300 px.
     */
    public void setupPlayerLayout(View view) {
        binding.songNameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        binding.songNameText.setEnableMarquee(true);
        constraintSet = new ConstraintSet();
        constraintSet.clone(binding.playerLayout);
        int[] displaySize = SystemUtils.getScreenSize(getContext());
        int maxSize = SystemUtils.dip2px(200);
        int minSize = displaySize[1] * 20 / 54;
        constraintSet.constrainWidth(R.id.player_album_iv, Math.min(minSize, maxSize));
        constraintSet.constrainHeight(R.id.player_album_iv, Math.min(minSize, maxSize));
        constraintSet.applyTo(binding.playerLayout);
        // For the channel matched by this ChannelUtil check, the album image is also pushed down
        // with a 60dp top margin.
        if (ChannelUtil.isHuaWeiZuoCangChannel()) {
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.playerAlbumIv
                    .getLayoutParams();
            layoutParams.topMargin = SystemUtils.dip2px(60);
            binding.playerAlbumIv.setLayoutParams(layoutParams);
        }
        // Runs before restorePlayingSong, so at this point currentMusic is usually null and the
        // unfavourited icon is shown.
        refreshFavState();
    }

    @Override
    public void onClick(View v) {
        // Opening the full player needs a non-empty queue; otherwise the tap does nothing.
        if (v == binding.playerLayout) {
            if (UltimateSongPlayer.getInstance().getQueueSize() > 0) {
                startFragmentWithTarget(getCurrentFragment(), PlayerFragment.class, null);
            }
        } else if (v == binding.playButton) {
            // An empty queue makes play silent, while next and previous show a toast. Play and
            // pause are traced only after this check, whereas next and previous are traced before
            // it.
            if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
                return;
            }
            if (UltimateSongPlayer.getInstance().isPlaying()) {
                AutoTraceUtils.tracePlayerClick("暂停", getPlaySourceTrackerEvent().getSourcePath());
                UltimateSongPlayer.getInstance().pause();
            } else {
                AutoTraceUtils.tracePlayerClick("播放", getPlaySourceTrackerEvent().getSourcePath());
                // Playback starts only when checkPlayable returns 1; any other result leaves the
                // player paused.
                if (1 == PlayerManager.getInstance().checkPlayable(true, "player")) {
                    UltimateSongPlayer.getInstance().play();
                }
            }
        } else if (v == binding.nextButton) {
            AutoTraceUtils.tracePlayerClick("下一首", getPlaySourceTrackerEvent().getSourcePath());
            if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
                showToast("播放队列没有歌曲，请添加歌曲后再操作");
                return;
            }
            if (1 == PlayerManager.getInstance().checkPlayable(true, "player")) {
                UltimateSongPlayer.getInstance().next();
            }
        } else if (v == binding.prevButton) {
            AutoTraceUtils.tracePlayerClick("上一首", getPlaySourceTrackerEvent().getSourcePath());
            if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
                showToast("播放队列没有歌曲，请添加歌曲后再操作");
                return;
            }
            if (1 == PlayerManager.getInstance().checkPlayable(true, "player")) {
                PlayerManager.getInstance().playPrevious();
            }

        } else if (v == binding.favButton && currentMusic != null) {

            if (!UltimateTv.getInstance().isLogin()) {
                // Users who are not logged in are sent to login with the source path plus a
                // suffix, and no favourite change is made.
                LoginNavigator.startLogin(this, getPlaySourceTrackerEvent().getSourcePath() + "/红心");
            } else {
                MediaTransformUtil.getInstance().onFavorStateChange();
                FavUtils.getInstance().addToMyFav(3, LongAudioConverter.toSong(currentMusic), true, "/带鱼屏播放页");
                // The icon is re-read from FavUtils 200 ms after addToMyFav is called, instead of
                // being flipped right away.
                MainThreadHandler.getInstance().postDelayed(this::onFavorUpdated, 200);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterSongReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.getInstance().removeSkinListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAlbumImage();
        refreshPlayButton();
    }

    @Override
    public void onSkinUpdate(Object obj) {
        refreshPlayButton();
        refreshFavState();
        updateVipVisibility();
        updateCornerRadius();
    }

    public void refreshAlbumImage() {
        // Skipped when the state is saved or the fragment is not resumed. onResume calls this
        // again, so a skipped load is retried the next time the fragment resumes.
        if (isStateSaved() || !isResumed()) {
            return;
        }
        if (currentMusic != null) {
            ImageLoader.loadImage(
                    TextUtils.isEmpty(currentMusic.getAlbumImgMedium()) ? currentMusic.getAlbumImg()
                            : currentMusic.getAlbumImgMedium(),
                    R.drawable.ic_default_album_big, binding.playerAlbumIv);
        }
    }

    public void refreshFavState() {
        // The unfavourited drawable is set first, so a null currentMusic still leaves a skinned,
        // unfavourited icon.
        binding.favButton.setImageDrawable(
                SkinResourceManager.getInstance().getDrawable(R.drawable.ic_player_unfav_tint));
        if (currentMusic == null) {
            return;
        }
        KGLog.d("sideplayerfragment", "updateFavState mKGMusicWrapper.songId=" + currentMusic.songId);
        binding.favButton.setImageDrawable(SkinResourceManager.getInstance()
                .getDrawable(FavUtils.getInstance().isMyFav(currentMusic.songId) ? R.drawable.ic_player_fav
                        : R.drawable.ic_player_unfav_tint));
    }

    /**
     * Long audio gets a 20dp radius and other songs 250dp; with no song the radius is 0.
     */
    public void updateCornerRadius() {
        if (currentMusic != null) {
            if (PlayerManager.getInstance().isLongAudio()) {
                binding.playerAlbumIv.setCornerRadius(SystemUtils.dip2px(20));
            } else {
                binding.playerAlbumIv.setCornerRadius(SystemUtils.dip2px(250));
            }

        } else {
            binding.playerAlbumIv.setCornerRadius(0);
        }
    }

    public void refreshPlayButton() {
        // The icon reflects the player state at call time; later changes arrive through the
        // play-state broadcast or onResume.
        boolean isPlaying = UltimateSongPlayer.getInstance().isPlaying();
        binding.playButton
                .setImageDrawable(SkinResourceManager.getInstance()
                        .getDrawable(isPlaying ? R.drawable.ic_player_pause_tint
                                : R.drawable.ic_player_play_tint));
    }

    private void onFavorUpdated() {
        refreshFavState();
    }

    private void unregisterSongReceiver() {
        BroadcastUtil.unregisterReceiver(receiver);
    }

    /**
     * Needs the binding, so call it only after onCreateView; use setPendingPadding before that.
     */
    public void setPlayerPadding(int padding) {
        binding.playerLayout.setPadding(0, padding, 0, 0);
    }

    public void setPendingPadding(int padding) {
        this.pendingPadding = padding;
    }
}
