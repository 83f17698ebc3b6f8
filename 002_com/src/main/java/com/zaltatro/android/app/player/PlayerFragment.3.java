package com.zaltatro.android.app.player;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.zaltatro.android.app.global.AppSettings;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.app.dialog.helper.DialogHelper;
import com.zaltatro.android.app.player.widget.MenuPanel;
import com.zaltatro.android.app.player.similarsong.SimilarSongDialog;
import com.zaltatro.android.app.startguide.recommend.NewUserGuideUtil;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.common.base.PlayerCard;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.framework.music.info.TrackInfoLookup;
import com.zaltatro.framework.tracking.event.ScreenTapTrace;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricView;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import java.util.Random;

public class PlayerFragment extends DelegateFragment implements View.OnClickListener, PlayerCard.OnCardChangeListener {

    /**
     * 缓存歌词View对象
     */
    private static LyricView cachedLyricView;
    /**
     * This is static, so getLyricView2 can reach it without a fragment instance. It is shared by
     * all instances.
     */
    private static LyricHolderService lyricView;
    /**
     * 点击屏幕的次数
     */
    private static int clickCount = 0;
    private ImageButton enlargeButton;
    private View rootView;
    ControlPanel bottomBar;
    /** 标题头 */
    private HeaderViews headerViews;
    private KGSeekBar progressBar;
    private ImageView avatarView;
    /**
     * 缓冲提示框
     */
    private View bufferingView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageButton favoriteButton;
    private LyricMenuPanel lyricHelper;
    private PlayModeDialog lyricHandlerOwner;
    private PlaylistDialog playQueueView;
    private View anchorView;

    private MenuHolder menuHolder;
    private ImageButton nextButton;
    /**
     * 切换播放模式按钮
     */
    private ImageButton modeButton;
    private ImageButton playModeButton;
    private ImageButton dlnaButton;
    private TextView channelNameView;

    public TextView lyricTipView = null;
    private String backgroundPath = null;
    private String currentAlbumPath;
    private String currentDisplayName;
    private String currentHash = null;
    private String currentHash2;
    private boolean autoPlayEnabled;
    private boolean favoriteRequested = false;
    private boolean isLyricShown = false;
    private int currentLyricRow = 0;
    private String currentLyric = "";
    private String currentSinger = "";
    /** 后台工作线程 */
    private PlaybackHandler handler;
    /** 前台线程 */

    private UiHandler lyricHandler;
    private PlayerStateReceiver playerReceiver;
    private DlnaReceiver dlnaReceiver;
    private DialogHelper dialogHelper;
    private ModeListener lyricModel;
    private byte[] bufferLock = new byte[0];
    private byte[] dlnaLock = new byte[0];
    private ConfirmDialog confirmDialog2;
    private CheckBox dialogCheckBox;
    private long lastTraceTime = 0;


    final class ControlPanel {

        View bottomPanel;
        KGSeekBar seekBar;
        MenuPanel menuPanel;
        View bottomPanel2;
        View firstView;
        View container;

        /**
         * Applies the same visibility to every view passed in. With no views it does nothing.
         */
        public void setAllVisibility(int visibility, View... views) {
            for (View v : views) {
                v.setVisibility(visibility);
            }
        }
    }

    /**
     * 标题头
     */
    final class HeaderViews {

        View backButton;
        View container;
        TextView singleTitleText;
        TextView titleText;
        TextView artistText;
        ImageButton downloadButton;
        ImageButton likeButton;

        public void setAllVisibility(int visibility, View... views) {
            for (View v : views) {
                v.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onClick(View v) {

        LogUtil.d("Corvane", v.toString());
        LogUtil.d("Mellic", "播放条的点击事件");
        int id = v.getId();
        EasyTraceTask.traceClick(v.getId());
        if (id == R.id.player_btn_back) {
            // ---返回
            hidePlayerFragmentToRight(true);

        } else if (id == R.id.player_btn_current_playlist) {
            // Removing before sending keeps at most one pending message 23 in the queue, so rapid
            // taps collapse into one request. The same pattern is used for other message codes
            // below.
            getWorkHandler2().removeMessages(23);
            getWorkHandler2().sendEmptyMessage(23);
            playQueueView.show(anchorView, Gravity.BOTTOM | Gravity.RIGHT);

        } else if (id == R.id.player_btn_like) {
            addToFavorite(false);
            // The like button stays unclickable until setLikedState makes it clickable again.
            v.setClickable(false);

        } else if (id == R.id.player_btn_share) {
            shareSong(v);

        } else if (id == R.id.player_btn_download) {
            downloadSong();

        } else if (id == R.id.player_playback_mode) {
            lyricHandlerOwner.show(anchorView, Gravity.BOTTOM | Gravity.LEFT);

        } else if (id == R.id.player_playback_toggle) {
            // The action runs only when isClickEnabled passes, and the guard is armed afterwards.
            // Taps rejected by isClickEnabled are dropped without effect.
            if (isClickEnabled(v)) {
                togglePlayback();
                armClickGuard(v);
            }

        } else if (id == R.id.player_playback_prev) {
            if (isClickEnabled(v)) {
                playPreviousTrack();
                armClickGuard(v);
            }

        } else if (id == R.id.player_playback_next) {
            if (isClickEnabled(v)) {
                playNextTrack();
                armClickGuard(v);
            }

        } else if (id == R.id.player_btn_dlna) {
            showDlnaDeviceList();

        } else if (id == R.id.player_btn_lyric) {
            showLyric();

        } else if (id == R.id.player_lyric_submenu_size_decrease) {
            decreaseLyricTextSize();

        } else if (id == R.id.player_lyric_submenu_size_increase) {
            increaseLyricTextSize();

        } else if (id == R.id.player_lyric_mini || id == R.id.player_lyric_slide) {
            switchLyricOrPanel();
        } else if (id == R.id.player_fragment_top_holder) {
            // Do Nothing
        } else if (id == R.id.player_lyric_search) {
            showEditSongDialog();

        } else if (id == R.id.lyric_color_6ee84d) {
            // These colors are opaque ARGB values with alpha 0xFF.
            setLyricColor(0xFF6EE84D);

        } else if (id == R.id.lyric_color_ff6565) {
            setLyricColor(0xFFFF6565);

        } else if (id == R.id.lyric_color_fcff15) {
            setLyricColor(0xFFFCFF15);

        } else if (id == R.id.lyric_color_ffa144) {
            setLyricColor(0xFFFFA144);

        } else if (id == R.id.lyric_color_3cdbe1) {
            setLyricColor(0xFF3CDBE1);

        } else if (id == R.id.lyric_color_cc58f2) {
            setLyricColor(0xFFCC58F2);

        } else if (id == R.id.player_lyric_menu_space) {
            if (isClickEnabled(v)) {
                lyricHelper.onMenuSpaceClick();
                armClickGuard(v);
            }

        } else if (id == R.id.player_menu_volume_onekeyincrease_disable) {
            // The disabled boost button explains itself with a toast. The headset message takes
            // priority over the volume message, and no toast appears when neither condition holds.
            if (NetworkUtil.isHeadsetOn(getContext())) {
                Toast.makeText(getContext(), "耳机模式无法使用一键强音",
                        Toast.LENGTH_SHORT).show();
            } else if (!NetworkUtil.isVolumeFull(getContext())) {
                Toast.makeText(getContext(), "音量未满无法使用一键强音",
                        Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.player_menu_volume_onekeyincrease) {
            // Volume boost can be toggled only with no headset plugged in and the volume full.
            // Otherwise the tap does nothing here.
            if (!NetworkUtil.isHeadsetOn(getContext())) {
                if (NetworkUtil.isVolumeFull(getContext())) {
                    if (CommonActionHelper.isVolumeBoostOn()) {
                        dialogCheckBox.setChecked(false);
                        CommonActionHelper.setVolumeBoost(getContext(), false, false);
                    } else {
                        if (SettingManager.getInstance().isVolumeBoostConfirmEnabled()) {
                            // The checkbox is unchecked before the confirm dialog opens. On
                            // dismiss it is set to the real boost state, so it ends up checked
                            // only if the boost was actually turned on.
                            dialogCheckBox.setChecked(false);
                            // The dialog and its dismiss listener are created once and reused on
                            // later taps.
                            if (null == confirmDialog2) {
                                confirmDialog2 = new ConfirmDialog(getContext());
                                confirmDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        dialogCheckBox.setChecked(CommonActionHelper.isVolumeBoostOn());
                                    }
                                });
                            }
                            confirmDialog2.show();
                        } else {
                            CommonActionHelper.setVolumeBoost(getContext(), true, false);
                            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.INCREASEVOLUMN_PLAYERFRAGMENT));
                        }
                    }
                }
            }

        } else if (id == R.id.player_similar_song_mode) {
            String name = getContext().getResources().getString(R.string.player_menu_song_similar);
            if (PlaybackServiceUtil.isPlayChannelMusic()) {
                Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
                // Only the similar-song channel opens this dialog. Confirming it restores the
                // queue state.
                if (channel.getFmName().equals(name)) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(),EasyTraceEvent.CLICK_SIMILA_SONG_RADIO_IOCN));
                    SimilarSongDialog songDialog = new SimilarSongDialog(getContext(),currentDisplayName, currentAlbumPath,
                            new SimilarSongDialog.SongListener() {

                            @Override
                                public void onConfirm() {
                                    restoreQueueState();
                                }
                            });
                    songDialog.show();
                }
            }
        }

    }

    void onScreenTap() {

        if (3 == AppSettings.displayMode) {
            showLyric();
        } else {
            if (bottomBar.menuPanel.getVisibility() != View.VISIBLE) {
                lyricHelper.showMenu();
                // clickCount is static, so it keeps counting across fragment instances for the
                // life of the process. The guide fires only on exactly the fifth tap that opens
                // the menu. Because the counter keeps growing past 5, the guide cannot trigger
                // again in this process, even if the setting is turned back on.
                clickCount++;
                //用户引导（点击屏幕五次后弹出）
                if (clickCount == 5 && SettingManager.getInstance().isSingerPortrayGuideEnabled()
                        && isPlayerFragmentShowing()) {
                    NewUserGuideUtil.getInstance().showGuideSingerPortray(new NewUserGuideUtil.OnNewUserGuideOrderAreaClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // The setting is cleared right after the guide is shown, so later processes
                    // skip it as well.
                    SettingManager.getInstance().setSingerPortrayGuideEnabled(false);
                }
                LogUtil.print("Dastro", "播放页点击屏幕显示更多操作");
                new ScreenTapTrace().send(EasyTraceEvent.CLICK_PLAYER_SCREEN_MORE);
            } else {
                lyricHelper.hideMenu();
            }
        }
    }

    /**
     * Each call refreshes the static cache from the holder. It returns null when the holder or its
     * panel is missing.
     */
    public static LyricView getLyricView2() {
        LyricView view;
        if (lyricView != null && lyricView.getLyricPanel() != null) {
            cachedLyricView = lyricView.getLyricPanel().getLyricView();
            view = cachedLyricView;
        } else {
            view = null;
        }

        return view;
    }

    void toggleLyricPanel() {

        lyricOffsetLater();
    }

    void hideSubMenu() {
        lyricOffsetEarlier();

    }

    void hideMenuPanel() {
        showCurrentFileInfo();

    }

    void shareSong(View v) {
        if (isClickEnabled(v)) {
            // Sharing is posted to the view with a 50 ms delay instead of running inside the
            // click. The click guard is armed immediately, not when the share runs.
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    shareCurrentSong();
                }
            }, 50);
            armClickGuard(v);
        }
    }

    void downloadSong() {
        getWorkHandler2().removeMessages(7);
        getWorkHandler2().sendEmptyMessage(7);

    }

    void addToFavorite(boolean hasNotify) {
        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),EasyTraceEvent.CLICK_ADDFAVORITE));
        // Any pending favorite request is dropped first. arg1 is 1 when hasNotify is true and 0
        // otherwise. favoriteRequested is set only on the hasNotify == false path.
        getWorkHandler2().removeMessages(2);
        if (hasNotify) {
            getWorkHandler2().obtainMessage(2, 1, 0).sendToTarget();
        } else {
            favoriteRequested = true;
            getWorkHandler2().obtainMessage(2, 0, 0).sendToTarget();
        }

    }

    void showLyric() {
        getWorkHandler2().removeMessages(9);
        getWorkHandler2().sendEmptyMessage(9);
        SettingManager.getInstance().setLyricDisplayed(true);

    }

    private void setDlnaIcon(boolean isUseDlna) {
        if (isUseDlna) {
            dlnaButton.setImageResource(R.drawable.dlna_select_btn_green);
        } else {
            dlnaButton.setImageResource(R.drawable.dlna_select_btn);
        }
        // autoPlayEnabled mirrors the DLNA state shown by the icon.
        autoPlayEnabled = isUseDlna;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both handlers and the receiver are created before the first message is sent. The work
        // handler runs on the work looper, not the UI thread.
        lyricHandler = new UiHandler(this);
        handler = new PlaybackHandler(getWorkLooper(), this);
        playerReceiver = new PlayerStateReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.playerHD.music.playmodechanged");
        filter.addAction("com.zaltatro.playerHD.music.playstatechanged");
        filter.addAction("com.zaltatro.playerHD.playbackcomplete");
        filter.addAction("com.zaltatro.playerHD.music.metachanged");
        filter.addAction("com.zaltatro.playerHD.buffering_resume_play");
        filter.addAction("com.zaltatro.playerHD.updata_buffering");
        filter.addAction("com.zaltatro.playerHD.music.music_hash_updated");
        filter.addAction("com.zaltatro.playerHD.action.download_complete");
        filter.addAction("com.zaltatro.playerHD.music.playbackend");
        filter.addAction("com.zaltatro.playerHD.music.lyrloadsuccess");
        filter.addAction("com.zaltatro.playerHD.music.lyrstartload");
        filter.addAction("com.zaltatro.playerHD.music.lyrloadfail");
        filter.addAction("com.zaltatro.playerHD.delete_audio_over");
        filter.addAction("com.zaltatro.playerHD.update_fav_btn_state");
        filter.addAction("com.zaltatro.playerHD.action.playback_service_initialized");
        filter.addAction("com.zaltatro.playerHD.song.change.name.success");
        filter.addAction("com.zaltatro.playerHD.ACTION_SEEK_BAR_PROGRESS_CHANGED");
        filter.addAction("com.zaltatro.playerHD.music.avatarfullscreenchanged");
        filter.addAction("com.zaltatro.playerHD.music.avatarchanged");
        filter.addAction("com.zaltatro.playerHD.music.queuechanged");
        filter.addAction("com.zaltatro.playerHD.reload_queue");
        filter.addAction("com.zaltatro.playerHD.play_buffering");
        filter.addAction("com.zaltatro.playerHD.music.startbuffer");
        filter.addAction("com.zaltatro.playerHD.buffering_resume_play");
        filter.addAction("com.zaltatro.playerHD.turn_on_loading_radio_mode");
        filter.addAction("com.zaltatro.playerHD.turn_off_loading_radio_mode");
        filter.addAction("com.zaltatro.playerHD.cloud_music_delete_success");
        filter.addAction("com.zaltatro.playerHD.dlnafunctionchange");
        filter.addAction("com.zaltatro.playerHD.action.SWITCH_TO_LOCALPLAYER");
        filter.addAction("com.zaltatro.playerHD.dlna_devicestate_change");
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction("com.zaltatro.playerHD.action.ACTION_SHOW_PLAY_QUEUE");
        filter.addAction("com.zaltatro.playerHD.app_exit");
        registerReceiver(playerReceiver, filter);
        // This local variable shadows the field of the same name. The field changes only through
        // setDlnaIcon.
        boolean autoPlayEnabled = ConfigManager.getInstance().isDlnaEnabled();
        if (autoPlayEnabled) {
            startDlnaComponent();
        }
        // These initial requests go to the same work handler and are processed in the order they
        // are sent, with 33 first.
        getWorkHandler2().sendEmptyMessage(33);

        getWorkHandler2().sendEmptyMessage(1);
        getWorkHandler2().sendEmptyMessage(6);
        getWorkHandler2().sendEmptyMessage(8);
        getWorkHandler2().sendEmptyMessage(17);
        getWorkHandler2().sendEmptyMessage(23);
        getWorkHandler2().sendEmptyMessage(25);
        getWorkHandler2().sendEmptyMessage(32);

        // The song name, play button and mode are filled in only when the playback service is
        // already initialized. Otherwise they keep their initial state until later updates arrive.
        if (PlaybackServiceUtil.isInitialized()) {
            setSongName(PlaybackServiceUtil.getDisplayName());
            updatePlayButton(PlaybackServiceUtil.isPlaying());
            boolean isPlayChannelMusic = PlaybackServiceUtil.isPlayChannelMusic();
            String channelName = null;
            Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
            if (channel != null) {
                channelName = channel.getFmName();
            }
            updateModeAndChannel(isPlayChannelMusic, channelName, PlaybackServiceUtil.getPlayMode());

            refreshDlnaState();
        }
        // 通知歌词启动
        sendBroadcast(new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_lyr"));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // This mirrors the registration in onActivityCreated. dlnaReceiver is set to null so a
        // second teardown does not unregister it again.
        unregisterReceiver(playerReceiver);
        if (dlnaReceiver != null){
            unregisterReceiver(dlnaReceiver);
            dlnaReceiver = null;
        }
        releaseDlna();
    }

    private Handler getUiHandler() {
        return lyricHandler;
    }

    Handler getWorkHandler2() {
        return handler;
    }

    /**
     * Returns the player UI to its idle state. It clears the cached hash and background path,
     * cancels any pending message 19, empties the lyric, and asks again for the queue updates 23
     * and 34.
     */
    private void resetPlayerState() {
        currentHash = null;
        backgroundPath = null;
        getWorkHandler2().removeMessages(19);
        resetProgressBar();
        setBufferingVisible(false);
        setLikedState(false);
        setSongName((String) null);
        updateModeAndChannel(false, null, PlaybackServiceUtil.getPlayMode());
        updatePlayButton(false);
        applyLyricFailState(false);
        LyricManager.getInstance().clearLyric();
        setQueueCover((Bitmap) null);
        getWorkHandler2().removeMessages(23);
        getWorkHandler2().sendEmptyMessage(23);
        getWorkHandler2().removeMessages(34);
        getWorkHandler2().sendEmptyMessage(34);
        sendBroadcast(new Intent("com.zaltatro.playerHD.ACTION_RESET_AVATAR"));
    }

    private void setLikedState(boolean isLiked) {
        if (isLiked) {
            headerViews.likeButton.setImageResource(R.drawable.kg_ic_player_liked_big);
        } else {
            headerViews.likeButton.setImageResource(R.drawable.kg_ic_player_like_big);
        }
        headerViews.likeButton.setClickable(true);
    }

    private void setSongName(String songName) {
        if (!TextUtils.isEmpty(songName)) {
            currentLyric = songName;
            // splitDisplayName is used with index 0 as the singer and index 1 as the song name.
            String singerName = TrackInfoLookup.getInstance(getContext()).splitDisplayName(songName)[0];
            String songNameWithoutName = TrackInfoLookup.getInstance(getContext())
                    .splitDisplayName(songName)[1];

            // With no singer, or the literal "未知歌手", only the single-line title shows text.
            // Otherwise the artist and title views carry it. Exactly one of the two layouts is
            // filled.
            if (TextUtils.isEmpty(singerName)
                    || "未知歌手".equals(singerName)) {
                headerViews.artistText.setText(null);
                headerViews.titleText.setText(null);
                headerViews.singleTitleText.setText(
                        songNameWithoutName);
            } else {
                headerViews.artistText.setText(singerName);
                headerViews.titleText.setText(
                        songNameWithoutName);
                headerViews.singleTitleText.setText(null);
            }
        } else {
            currentLyric = "";
            currentSinger = "";
            headerViews.artistText.setText(null);
            headerViews.titleText.setText(null);
            headerViews.singleTitleText.setText(null);
        }
    }

    private void updateModeAndChannel(boolean isPlayMusic, String channelName, PlayMode playMode) {
        // isPlayMusic marks channel playback. The next button appears only for the similar-song
        // channel; every other channel shows its name instead. The mode button is hidden for any
        // channel.
        if (isPlayMusic) {
            String name = getContext().getResources().getString(R.string.player_menu_song_similar);
            Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
            if (null != channel && name.equals(channel.getFmName())) {
                nextButton.setVisibility(View.VISIBLE);
                channelNameView.setVisibility(View.GONE);
                channelNameView.setText(null);
            } else {
                channelNameView.setVisibility(View.VISIBLE);
                channelNameView.setText(channelName);
                nextButton.setVisibility(View.GONE);
            }
            modeButton.setVisibility(View.GONE);
            playModeButton.setImageResource(R.drawable.kg_channel_history_flag_white);
        } else {
            nextButton.setVisibility(View.GONE);
            channelNameView.setVisibility(View.GONE);
            channelNameView.setText(null);
            modeButton.setVisibility(View.VISIBLE);
            playModeButton.setImageResource(R.drawable.ic_player_current_playlist);
        }

        // playMode must not be null, because a switch on a null enum throws NullPointerException.
        // The mapping is REPEAT_SINGLE to 2, REPEAT_ALL to 0 and RANDOM to 1. Other modes leave
        // both the icon and lyricModel unchanged.
        switch (playMode) {
            case REPEAT_SINGLE:
                modeButton.setImageResource(R.drawable.ic_player_mode_single1);
                // lyricModel may still be null, in which case only the icon is updated.
                if (lyricModel != null) {
                    lyricModel.setMode(2);
                }
                break;
            case REPEAT_ALL:
                modeButton.setImageResource(R.drawable.ic_player_mode_all1);
                if (lyricModel != null) {
                    lyricModel.setMode(0);
                }
                break;
            case RANDOM:
                modeButton.setImageResource(R.drawable.ic_player_mode_random1);
                if (lyricModel != null) {
                    lyricModel.setMode(1);
                }
                break;
            default:
                break;
        }
    }

    private void setBufferingVisible(boolean isWE) {
        if (isWE) {
            bufferingView.setVisibility(View.VISIBLE);
        } else {
            bufferingView.setVisibility(View.GONE);
        }

    }

    private void tryShowLyricTip() {
        // Each getter in the chain is checked before it is used. Display mode 3 and an empty song
        // name both suppress the tip.
        if (!SettingManager.getInstance().isLyricTipClosed()
                && lyricView.getLyricPanel() != null
                && lyricView.getLyricPanel().getLyricView() != null
                && lyricView.getLyricPanel().getLyricView().getLyricData() != null
                && !currentLyric.isEmpty()
                && SettingManager.getInstance().getPlayerDisplayMode() != 3){
            LyricData lyricData = lyricView.getLyricPanel().getLyricView().getLyricData();
            if(lyricData != null && lyricData.getLyricType() == 2){
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),EasyTraceEvent.CLICK_PLAYER_PAGE_PLAY_LRC));
            }
            // currentSinger remembers the song name the tip was last shown for, so the tip appears
            // at most once per distinct name. setSongName clears currentSinger on an empty name,
            // which lets the same song show the tip again after a reset.
            if (isPlayerFragmentShowing() && !currentLyric.isEmpty() && !currentLyric.equals(currentSinger)) {
                currentSinger = currentLyric;
                // The random number, between 0 and 49999, is stored in currentLyricRow and also
                // sent as arg1 of the delayed message 35, so the message carries the value that
                // was current when this tip was shown. A newer tip overwrites the field before an
                // older message arrives 5000 ms later.
                currentLyricRow = new Random().nextInt(50000);
                setLyricTipVisible(true);
                applyWarningMargin();
                Message message = new Message();
                message.what = 35;
                message.arg1 = currentLyricRow;
                lyricHandler.sendMessageDelayed(message, 5000);
            }
        }
    }

    private void setLyricTipVisible(boolean isShowing) {
        isLyricShown = isShowing;
        if (isShowing) {
            lyricTipView.setVisibility(View.VISIBLE);
        } else {
            lyricTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Despite its name, favoriteButton shows the play/pause icon here.
     */
    private void updatePlayButton(boolean isPlaying) {
        if (isPlaying) {
            favoriteButton.setImageResource(R.drawable.ic_player_pause_bg);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_player_play_bg);
        }
        // While the service is not initialized, the playing-bar play icon replaces whichever icon
        // was just set, regardless of isPlaying.
        if (!PlaybackServiceUtil.isInitialized()) {

            favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.kg_ic_playing_bar_play));
        }
    }

    /**
     * 显示或隐藏进度条及时间
     */
    private void setControlsVisible(boolean showMenu) {
        // INVISIBLE is used instead of GONE, so the hidden views keep their layout space and
        // nothing around them shifts.
        if (showMenu) {
            rootView.setVisibility(View.VISIBLE);
            bottomBar.seekBar.setVisibility(View.VISIBLE);
            currentTimeView.setVisibility(View.VISIBLE);
            totalTimeView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.INVISIBLE);
            bottomBar.seekBar.setVisibility(View.INVISIBLE);
            currentTimeView.setVisibility(View.INVISIBLE);
            totalTimeView.setVisibility(View.INVISIBLE);
        }
    }


    private void resetProgressBar() {

        // With no track, the seek bar is disabled and both progress values are zeroed, so it
        // cannot be dragged.
        bottomBar.seekBar.setEnabled(false);
        bottomBar.seekBar.setProgress(0);
        bottomBar.seekBar.setSecondaryProgress(0);
        currentTimeView.setText(R.string.player_seeker_time_zero);
        totalTimeView.setText(R.string.player_seeker_time_zero);
    }


    /**
     * Plain holder pairing a track with a channel name.
     */
    static class DownloadInfo {

        public KGMusic music;
        public String channelName;
    }

    /**
     * Plain holder for one progress snapshot: the bar value, the end position and both time
     * labels.
     */
    static class ProgressInfo {

        int progress;
        int endPosition;
        String currentTime;
        String totalTime;
    }


}
