package com.zaltatro.android.app.player;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog2;
import com.zaltatro.android.app.dialog.edit.SongEditDialog;
import com.zaltatro.android.app.player.similarsong.Rotate3dAnimation;
import com.zaltatro.android.app.player.similarsong.SimilarCurveView;
import com.zaltatro.android.app.player.similarsong.SimilarSongDialog;
import com.zaltatro.android.app.player.similarsong.SimilarSongParams;
import com.zaltatro.android.app.player.similarsong.SimilarSongRequester;
import com.zaltatro.android.app.player.similarsong.SimilarSongUtil;
import com.zaltatro.android.app.player.widget.MenuPanel;
import com.zaltatro.android.app.startguide.recommend.NewUserGuideUtil;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.callback.ContextMenuCallback;
import com.zaltatro.android.common.widget.PlayerLyricToggleImageButton;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.PlayerCard;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.ImageFileUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.framework.common.parser.SongNameParser;
import com.zaltatro.framework.database.KGMusicDao;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.FragmentExitTask;
import com.zaltatro.playerHD.R;

/**
 * 音乐播放界面
 */
public class PlayerFragment extends DelegateFragment implements View.OnClickListener, PlayerCard.OnCardMoveListener {

    private ImageView avatarView;
    private ImageView backgroundImage;
    private ImageView albumCover;
    private KGSeekBar progressBar2;
    ControlPanel bottomBar;
    private View rootView;
    private PlaylistDialog playQueueView;
    private static LyricHolderService lyricView;
    private ImageButton modeButton;
    private ImageButton favoriteButton;
    private SongEditDialog songEditDialog;
    private ImageButton nextButton;
    private TextView channelNameView;
    private KGSong[] pendingSongList;
    private boolean autoRefresh;
    private int queuePosition;
    private Channel channel;
    private ImageButton playModeButton;

    private LyricMenuPanel lyricHelper;

    private ConfirmDialog2 confirmDialog2;
    private CheckBox dialogCheckBox;

    private PlayerLyricToggleImageButton lyricToggleButton;
    private ImageView addToPlaylistIcon;

    // 相似歌曲请求结果：0 成功，1 无数据，2 网络错误
    private int lastPlayPosition = -1;

    // 相似歌曲
    private SimilarSongDialog similarSongDialog;
    private KGSong similarSongs[];

    private String currentDisplayName;
    private String currentAlbumPath;
    private Bitmap albumBitmap;

    private PlayModeDialog lyricHandlerOwner;

    private ImageView colorIcon4;

    private boolean isLyricLocked = false;

    private ModeListener lyricModel;

    final class ControlPanel {
        View bottomPanel;
        View bottomPanel2;
        View container;
        KGSeekBar seekBar;
        View firstView;
        MenuPanel menuPanel;

        /**
         * 设置所有的container的可见性
         */
        public void setAllVisibility(int visibility, View... container) {
            // With no views this does nothing, and a null element throws NullPointerException.
            for (View v : container) {
                v.setVisibility(visibility);
            }
        }
    }

    final class HeaderViews {
        View container;
        TextView titleText;
        TextView artistText;
        TextView timeText;
        View backButton;
        ImageButton downloadButton;
        ImageButton downloadButton2;

        /**
         * 设置所有的container的可见性
         */
        public void setAllVisibility(int visibility, View... container) {
            // With no views this does nothing, and a null element throws NullPointerException.
            for (View v : container) {
                v.setVisibility(visibility);
            }
        }
    }

    static class ProgressInfo {
        int endPosition;
        int progress;
        String currentTime;
        String totalTime;
    }

    static class DownloadInfo {
        public KGMusic music;
        public String channelName;
    }

    private void showLyricErrorReport() {
        // An audio id of -1 means nothing is playing.
        if (PlaybackServiceUtil.getCurrentAudioId() != -1) {
            startActivity(new Intent(getContext(), SendLyricErrorDialog.class));
        } else {
            showToastLong("当前没有播放歌曲，无法进行歌词报错");
        }
    }

    void showEditSongDialog() {
        // Users who are not logged in are only sent to login.
        if (!AppConfig.isLoggedIn()) {
            NetworkUtil.jumpToLogin(getContext());
        } else {
            String displayName = PlaybackServiceUtil.getCurrentDisplayName();
            // When the service has no display name, the name is looked up by hash in the database.
            // If both are empty, no dialog is shown.
            if (TextUtils.isEmpty(displayName)) {
                String hashValue = PlaybackServiceUtil.getCurrentHashvalue();
                if (!TextUtils.isEmpty(hashValue)) {
                    KGMusic m = KGMusicDao.findByHash(hashValue);
                    if (m != null) {
                        displayName = m.getDisplayName();
                    }
                }
            }
            if (!TextUtils.isEmpty(displayName)) {
                // Index 0 of the parse result is taken as the artist and index 1 as the track. The
                // name is parsed once for each.
                String artistName = SongNameParser.getInstance(getContext()).parse(displayName)[0];
                String trackName = SongNameParser.getInstance(getContext()).parse(displayName)[1];

                KGSong song = PlaybackServiceUtil.getCurKGSong();
                // The dialog opens only when a current song exists. Network play takes the
                // duration returned by the network, local play the player's duration.
                if (song != null) {
                    if (PlaybackServiceUtil.isNetPlay()) {
                        song.setDuration(PlaybackServiceUtil.getNetReturnDuration());
                    } else {
                        song.setDuration(PlaybackServiceUtil.getDuration());
                    }

                    songEditDialog.setSong(song);
                    songEditDialog.setArtistName(artistName);
                    songEditDialog.setTrackName(trackName);
                    songEditDialog.show();
                }
            }

        }
    }

    public void startSimilarSongRadio() {
        // Checks run in order: login, network, then a current track (id -1 means none). Message 32
        // is sent before the request so the dialog shows while it runs.
        if (!AppConfig.isLoggedIn()) {
            NetworkUtil.jumpToLogin(getContext());
        } else if (!NetworkUtil.isNetworkConnected(getContext())) {
            KugouApplication.showMsg(getContext().getString(R.string.no_network));
        } else if (PlaybackServiceUtil.getCurrentAudioId() != -1) {
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_SIMILA_SONG_RADIO));
            sendSimilarShowMessage();
            requestSimilarSongs();
        }
    }

    /**
     * 给相似歌曲电台请求服务
     */
    public void requestSimilarSongs() {
        String fmName = getContext().getResources().getString(R.string.player_menu_song_similar);

        // The finish message 40 is sent unless the current channel is already the similar-song
        // channel. That channel is recognised only by comparing its fm name with the menu string.
        if (PlaybackServiceUtil.isPlayChannelMusic()) {
            Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
            if (!fmName.equals(channel.getFmName())) {
                sendSimilarFinishMessage();
            }
        } else {
            sendSimilarFinishMessage();
        }

        String hashValue = PlaybackServiceUtil.getCurrentHashvalue();
        String trackName = PlaybackServiceUtil.getCurrentTrackName();
        String userId = String.valueOf(AccountManager.getUserId());
        currentDisplayName = PlaybackServiceUtil.getDisplayName();
        currentAlbumPath = PlaybackServiceUtil.getAlbumArtPath();

        // Params are only overwritten when non-empty, so an empty name or path leaves the previous
        // value in place.
        if (!TextUtils.isEmpty(currentDisplayName)) {
            SimilarSongParams.getInstance().put("songName", currentDisplayName);
        }
        if (!TextUtils.isEmpty(currentAlbumPath)) {
            SimilarSongParams.getInstance().put("imagePath", currentAlbumPath);
        }

        // Every outcome hides the progress via message 33 and records the status that
        // updateSimilarSongDialog switches on. The songs arrive separately through onSongsLoaded.
        SimilarSongRequester.from(getContext()).request(hashValue, trackName,
                userId, 30L, new SimilarSongRequester.Callback() {
                    @Override
                    public void onNetworkError() {
                        sendSimilarHideMessage();
                        lastPlayPosition = 2;
                    }

                    @Override
                    public void onFail() {
                        sendSimilarHideMessage();
                        lastPlayPosition = 1;
                    }

                    @Override
                    public void onSuccess() {
                        sendSimilarHideMessage();
                        lastPlayPosition = 0;
                    }

                    @Override
                    public void onSongsLoaded(KGSong[] similarSongs) {
                        PlayerFragment.this.similarSongs = similarSongs;
                    }
                });
    }

    public void sendSimilarShowMessage() {
        // Removing before sending keeps at most one message 32 queued, so repeated calls collapse
        // into one.
        getUiHandler().removeMessages(32);
        getUiHandler().sendEmptyMessage(32);
    }

    public void sendSimilarHideMessage() {
        getUiHandler().removeMessages(33);
        getUiHandler().sendEmptyMessage(33);
    }

    public void showSimilarSongDialog() {
        similarSongDialog = new SimilarSongDialog(getContext());
        if (similarSongDialog != null) {
            similarSongDialog.show();
        }
    }

    public void updateSimilarSongDialog() {
        // This does nothing when no dialog exists or while no result has arrived yet (status -1).
        if (similarSongDialog != null) {
            if (lastPlayPosition == 0) {
                currentDisplayName = PlaybackServiceUtil.getDisplayName();
                currentAlbumPath = PlaybackServiceUtil.getAlbumArtPath();
                if (!TextUtils.isEmpty(currentDisplayName)) {
                    SimilarSongParams.getInstance().put("songName", currentDisplayName);
                }
                if (!TextUtils.isEmpty(currentAlbumPath)) {
                    SimilarSongParams.getInstance().put("imagePath", currentAlbumPath);
                }

                if (similarSongDialog != null) {

                    final ImageView sImageView = similarSongDialog.getCoverView();
                    final TextView textView = similarSongDialog.getTipView();
                    // Any animation still attached to the cover is cancelled before the flip
                    // starts.
                    if (sImageView.getAnimation() != null) {
                        sImageView.getAnimation().cancel();
                    }
                    final Animation song_play_animation = AnimationUtils.loadAnimation(getContext(),
                            R.anim.similar_song_play);
                    song_play_animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            similarSongDialog.getMiniView().setVisibility(View.INVISIBLE);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // lastPlayPosition can change while the play animation runs, so the
                            // fly-out starts only if the result is still 0 when it ends.
                            if (lastPlayPosition == 0) {
                                int[] froLocation = new int[2];
                                sImageView.getLocationOnScreen(froLocation);
                                int[] toLocation = new int[2];
                                int width = 0;

                                // The note flies to the first visible view among the channel name,
                                // mode button and next button. The x target is moved right by a
                                // quarter of that view's width: a 200px button gives an offset of
                                // 50px. If none is visible, toLocation stays {0, 0} and width
                                // stays 0.
                                if (channelNameView.getVisibility() == View.VISIBLE) {
                                    channelNameView.getLocationOnScreen(toLocation);
                                    width = (int) channelNameView.getWidth() / 4;
                                } else if (modeButton.getVisibility() == View.VISIBLE) {
                                    modeButton.getLocationOnScreen(toLocation);
                                    width = (int) modeButton.getWidth() / 4;
                                } else if (nextButton.getVisibility() == View.VISIBLE) {
                                    nextButton.getLocationOnScreen(toLocation);
                                    width = (int) nextButton.getWidth() / 4;
                                }

                                ImageView playImageView = (ImageView) findViewById(R.id.simialr_song_music_note);

                                // The y target is raised by one sixth of the cover height: a 300px
                                // cover lands 50px above the target view.
                                SimilarSongUtil.startFlyAnimation(playImageView, froLocation[0],
                                        toLocation[0] + width, froLocation[1], toLocation[1]
                                                - sImageView.getHeight() / 6, new ContextMenuCallback() {

                                            @Override
                                            public void onFinish() {
                                                // When the fly-out ends, message 34 is sent at once
                                                // and message 39 goes to the work handler, in that
                                                // order.
                                                getUiHandler().removeMessages(34);
                                                getUiHandler().sendEmptyMessage(34);
                                                sendSimilarAnimationMessage();
                                            }
                                        });
                            }
                        }
                    });
                    sImageView.clearAnimation();
                    // The pivot is the centre of a 115dp square. At density 2.0 that is 230px, so
                    // the pivot is at 115px on both axes.
                    float centerX = DisplayUtil.dpToPx(getContext(), 115) / 2;
                    float centerY = DisplayUtil.dpToPx(getContext(), 115) / 2;
                    Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f,
                            true);
                    rotation.setDuration(500);
                    rotation.setRepeatCount(0);
                    rotation.setFillAfter(false);
                    rotation.setInterpolator(new AccelerateInterpolator());
                    rotation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The cover is swapped inside this listener. A null path or a file
                            // that fails to decode falls back to the default header. The bitmap is
                            // kept in albumBitmap so dismissSimilarSongDialog can recycle it.
                            if (currentAlbumPath != null) {
                                albumBitmap = ImageFileUtil.decodeFile(currentAlbumPath);
                                if (albumBitmap == null) {
                                    Drawable drawable = getContext().getResources().getDrawable(
                                            R.drawable.similar_song_default_header);
                                    albumBitmap = BitmapUtils.drawableToBitmap(drawable);
                                }

                                sImageView.setImageBitmap(SimilarSongUtil.buildCoverBitmap(albumBitmap, getContext()));
                            } else {
                                Drawable drawable = getContext().getResources().getDrawable(
                                        R.drawable.similar_song_default_header);
                                albumBitmap = BitmapUtils.drawableToBitmap(drawable);
                                sImageView.setImageBitmap(SimilarSongUtil.buildCoverBitmap(albumBitmap,
                                        getContext()));
                            }
                            textView.setText("创建成功");
                            sImageView.clearAnimation();
                            // "创建成功" stays on screen for 1000ms before the play animation starts,
                            // and the fly-out starts when that animation ends.
                            getView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sImageView.startAnimation(song_play_animation);
                                }
                            }, 1000);
                        }
                    });
                    sImageView.startAnimation(rotation);
                }
            } else if (lastPlayPosition == 1) {
                final ImageView sImageView = similarSongDialog.getCoverView();
                final TextView tipTextView = similarSongDialog.getTipView();
                TextView hideTextView = similarSongDialog.getHideTipView();
                SimilarCurveView curveView = similarSongDialog.getCurveView();
                LinearLayout contentLayout = similarSongDialog.getContentLayout();
                LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dpToPx(getContext(), 172));
                contentLP.leftMargin = contentLP.rightMargin = DisplayUtil.dpToPx(getContext(), 15);
                contentLayout.setLayoutParams(contentLP);

                similarSongDialog.getRootView().findViewById(R.id.textView_dialog_similar_song_mini_tip).setVisibility(
                        View.GONE);
                similarSongDialog.getRootView().findViewById(R.id.textView_dialog_similar_song_mini_tip_invisible)
                        .setVisibility(View.GONE);
                curveView.setVisibility(View.GONE);

                if (sImageView.getAnimation() != null) {
                    sImageView.getAnimation().cancel();
                }

                String tip = getContext().getResources().getString(R.string.similar_song_no_data);
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.similar_song_faile_tip);
                albumBitmap = BitmapUtils.drawableToBitmap(drawable);
                sImageView.setImageBitmap(SimilarSongUtil.buildCoverBitmap(albumBitmap, getContext()));

                // Both spans cover only the leading "创建失败", range [0, 4). They colour it and set
                // it to 20dp, and the tip after the line break keeps the view's own style.
                SpannableString spanString = new SpannableString("创建失败\n" + tip);
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#6ccce0")),
                        0, "创建失败".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int textSize = DisplayUtil.dpToPx(getContext(), 20);
                spanString.setSpan(new AbsoluteSizeSpan(textSize), 0,
                        "创建失败".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hideTextView.setText(spanString);
                tipTextView.setText(spanString);
                getUiHandler().removeMessages(34);
                // For "no data" the dismiss message 34 is delayed 2000ms so the failure text can
                // be read. A network error (status 2) sends it at once, and the error tip is then
                // shown by dismissSimilarSongDialog.
                getUiHandler().sendEmptyMessageDelayed(34, 2000);
            } else if (lastPlayPosition == 2) {
                getUiHandler().removeMessages(34);
                getUiHandler().sendEmptyMessage(34);
            }
        }
    }

    public void dismissSimilarSongDialog() {
        if (similarSongDialog != null) {
            similarSongDialog.dismiss();
            similarSongDialog = null;
        }

        // The bitmap is recycled only if it is not already recycled, and the field is cleared so
        // the next dialog decodes a fresh one.
        if (albumBitmap != null && !albumBitmap.isRecycled()) {
            albumBitmap.recycle();
            albumBitmap = null;
        }

        // The network-error tip is shown only after the dialog has been dismissed.
        if (lastPlayPosition == 2) {
            String tip = getContext().getResources().getString(R.string.similar_song_net_err);
            SimilarSongUtil.showTip(getContext(), tip);
        }
    }

    public void sendSimilarAnimationMessage() {
        getWorkHandler2().removeMessages(39);
        getWorkHandler2().sendEmptyMessage(39);
    }

    public void playSimilarSongs() {
        // Nothing is played until onSongsLoaded has stored a list.
        if (similarSongs != null) {
            Channel channel = new Channel();
            String fmName = getContext().getResources().getString(R.string.player_menu_song_similar);
            channel.setFmName(fmName);
            // The fm name set here is the one requestSimilarSongs compares against to recognise
            // this channel.
            channel.setFmId(100);

            PlaybackServiceUtil.setCurrentPlayChannel(channel);
            PlaybackServiceUtil.playChannelMusic(getActivity(), similarSongs, -4L);
            AppConfig.setSongList((KGSong[]) null);
        }
    }

    public void sendSimilarFinishMessage() {
        getWorkHandler2().removeMessages(40);
        getWorkHandler2().sendEmptyMessage(40);
    }

    /**
     * In channel mode the channel is captured too. Otherwise the channel field keeps its old
     * value, but autoRefresh false keeps restoreQueueState from using it.
     */
    public void saveQueueState() {
        if (PlaybackServiceUtil.isPlayChannelMusic()) {
            autoRefresh = true;
            channel = PlaybackServiceUtil.getCurrentPlayChannel();
            pendingSongList = PlaybackServiceUtil.getQueue();
            queuePosition = PlaybackServiceUtil.getPlayPos();
        } else {
            pendingSongList = PlaybackServiceUtil.getQueue();
            queuePosition = PlaybackServiceUtil.getPlayPos();
            autoRefresh = false;
        }
    }

    public void restoreQueueState() {
        // With no saved list, the queue is cleared, the player is reset, and the queue is reloaded
        // from a scan.
        if (pendingSongList == null) {
            AppConfig.setSongList((KGSong[]) null);
            // 删除当前的播放列表
            PlaybackServiceUtil.removeAllTrack();
            resetPlayerState();
            PlaybackServiceUtil.setMusicType(0);
            PlaybackServiceUtil.reloadQueueAfterScan(true);
        } else {
            // In channel mode with no saved channel, nothing is played.
            if (autoRefresh) {
                if (channel != null) {
                    PlaybackServiceUtil.setCurrentPlayChannel(channel);
                    PlaybackServiceUtil.playChannelMusic(getActivity(), pendingSongList, -4L);
                }
            } else {
                PlaybackServiceUtil.playAll(getContext(), pendingSongList, queuePosition, 0L);
            }
        }
    }

    private void adjustVolume(int volume) {
        syncVolumeBar();
        progressBar2.setProgress(volume);
        // The sub panel is hidden before the menu is shown, so the volume change appears in the
        // menu.
        if (bottomBar.firstView.isShown()) {
            lyricHelper.hideSubPanel();
        }
        if (!bottomBar.menuPanel.isShown()) {
            lyricHelper.showMenu();
        }
        updateVolumeState(true);
    }

    /**
     * This flag is true until the first onStart and is set true again by every onStop. It is read
     * only through isStopped. The synchronized accessors make the latest write visible to any
     * thread that reads it.
     */
    private boolean isFirstLoad = true;

    private synchronized boolean isStopped() {
        return isFirstLoad;
    }

    private synchronized void setStopped(boolean stopped) {
        this.isFirstLoad = stopped;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The stopped flag is cleared before message 17 is queued. Any pending 17 is replaced so
        // only one stays queued.
        setStopped(false);
        getWorkHandler2().removeMessages(17);
        getWorkHandler2().sendEmptyMessage(17);
        PlaybackServiceUtil.refreshLyr();
        PlaybackServiceUtil.startLyricRefresh();

        LogUtil.debug("onekey", "onStart:");

        // Volume is synced only while the player is showing, syncing is enabled, and the current
        // volume is below the maximum.
        if (isPlayerFragmentShowing()) {
            LogUtil.debug("onekey", "a23132213123");
            if (CommonActionHelper.isVolumeSyncEnabled()) {
                int currentVolume = NetworkUtil.getCurrentVolume(this.getContext());
                LogUtil.debug("onekey", "PlayerFragment--currentVolume:" + currentVolume);
                LogUtil.debug("onekey", "PlayerFragment--MaxVolume:" + NetworkUtil.getMaxVolume(this.getContext()));
                if (currentVolume != NetworkUtil.getMaxVolume(this.getContext())) {
                    CommonActionHelper.syncVolume(this.getContext(), false, true);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        setStopped(true);
        // A pending message 17 is dropped so it does not fire while the fragment is stopped.
        getWorkHandler2().removeMessages(17);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 当前音量值
        int vol = NetworkUtil.getCurrentVolume(this.getContext());
        int trandMode = SettingManager.getInstance().getVolumeKeyMode();
        int eventKeyCode = event.getKeyCode();
        switch (eventKeyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // When the ignore flag is set on SDK 17 or above, one volume-up press is left to
                // the system and the flag is cleared, so the next press is handled here.
                if (AppSettings.volumeKeyIgnored && (NetworkUtil.getSdkVersion() >= 17)) {
                    AppSettings.volumeKeyIgnored = false;
                    return false;
                }
                // Volume key mode 3 leaves both volume keys to the system.
                if (3 == trandMode) {
                    return false;
                }
                adjustVolume(vol + 1);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (3 == trandMode) {
                    return false;
                }
                adjustVolume(vol - 1);
                return true;

            // Back closes the layers in this order: guide, menu, sub panel, then the player
            // itself. Layout mode 3 switches the lyric mode instead of leaving. When the player is
            // not showing, the key falls through to super.
            case KeyEvent.KEYCODE_BACK:
                if (NewUserGuideUtil.getInstance().isShow()) {
                    NewUserGuideUtil.getInstance().dissmiss();
                    return true;
                }

                if (bottomBar.menuPanel.isShown()) {
                    lyricHelper.hideMenu();
                    return true;
                }
                if (bottomBar.firstView.isShown()) {
                    lyricHelper.hideSubPanel();
                    return true;
                }
                if (isPlayerFragmentShowing()) {
                    if (AppSettings.layoutMode == 3) {
                        changeLyricMode(true, true, false);
                        return true;
                    } else {
                        FragmentExitTask.traceFragmentExit(8);
                        NewUserGuideUtil.getInstance().turnLeftGuideViewDismiss();
                        // Listening time is recorded before the player is hidden.
                        recordListeningTime();
                        hidePlayerFragmentToRight(true);
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_MENU:

                // Menu toggles the menu panel and is always consumed.
                if (bottomBar.menuPanel.getVisibility() != View.VISIBLE) {
                    lyricHelper.showMenu();
                    return true;
                } else {
                    lyricHelper.hideMenu();
                    return true;
                }
            // Home records listening time but is not consumed.
            case KeyEvent.KEYCODE_HOME:
                recordListeningTime();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCardMoved(PlayerCard card, int fromScreen, int toScreen) {

        // Only the move from screen 1 to screen 0 counts as leaving the player.
        if (fromScreen == 1 && toScreen == 0) {
            clearFullScreenFlag();

            FragmentExitTask.traceFragmentExit(6);
            NewUserGuideUtil.getInstance().turnLeftGuideViewDismiss();
            recordListeningTime();
            LogUtil.info("右滑时播放列表消失");
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_PLAYER_FLINGEXIT));
            playQueueView.dismiss();
            if (AppSettings.layoutMode == 3) {
                showLyric();
            }
        }

        // lyricView is static and may be null. It is refreshed after every card move, whatever the
        // direction.
        if (lyricView != null) {
            lyricView.refresh();
        }
    }

}
