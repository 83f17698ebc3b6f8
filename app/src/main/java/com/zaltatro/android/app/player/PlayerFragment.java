/*
 * Drives the player page. It binds the song header, transport buttons, seek and volume bars, lyric
 * menus, the play-queue and play-mode popups, the similar-song dialog and a DLNA device picker to
 * the playback service reached through PlaybackServiceUtil. PlaybackHandler runs on the looper
 * from getWorkLooper() and does service, database and bitmap work, then posts its results as
 * numbered messages to UiHandler, which updates the views. PlayerStateReceiver turns service
 * broadcasts into those messages, and DLNA work runs on its own HandlerThread through DlnaHandler
 * and DlnaReceiver. onViewCreated builds the views before onActivityCreated creates the handlers,
 * and onStart starts the progress loop that onStop cancels.
 */
package com.zaltatro.android.app.player;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zaltatro.android.app.player.similarsong.SimilarSongDialog;
import com.zaltatro.android.app.player.widget.MenuPanel;
import com.zaltatro.android.app.player.widget.NewSwitchScrollView;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.app.startguide.recommend.NewUserGuideUtil;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.widget.PlayerLyricToggleImageButton;
import com.zaltatro.android.common.widget.RepeatingImageButton;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.PlayerCard;
import com.zaltatro.common.module.dlna.DlnaDevice;
import com.zaltatro.common.module.dlna.SSDPSearchInfo;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.LyricView;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AdapterView;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.app.dialog.search.AvatarSearchDialog;
import com.zaltatro.android.app.dialog.search.LyricSearchDialog;
import com.zaltatro.android.app.player.widget.FadePanel;
import com.zaltatro.android.lyric.LyricSearchResultActivity;
import com.zaltatro.android.sharelyric.SelectLyricActivity;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.realtime.KGStatisticsRealtimeSend;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.view.Gravity;
import android.widget.Toast;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.player.PlayMode;
import java.util.Random;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import com.zaltatro.android.dlna1.widget.ApDialog;
import com.zaltatro.android.dlna1.widget.DlnaDeviceDialog;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.TimeUtil;
import com.zaltatro.framework.database.PlaylistDao2;
import java.util.Map;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.dialog.common.listener.ConfirmDialogListener;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.TimeFormatUtil;
import com.zaltatro.common.volley.VolleyError;
import com.zaltatro.framework.database.KGMusicCursorParser;
import com.zaltatro.framework.name.parser.DisplayNameParser;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.util.ShareSongConverter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog2;
import com.zaltatro.android.app.player.similarsong.Rotate3dAnimation;
import com.zaltatro.android.app.player.similarsong.SimilarCurveView;
import com.zaltatro.android.app.player.similarsong.SimilarSongParams;
import com.zaltatro.android.app.player.similarsong.SimilarSongRequester;
import com.zaltatro.android.app.player.similarsong.SimilarSongUtil;
import com.zaltatro.android.common.helper.ActionHelper.ContextMenuCallback;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.framework.statistics.easytrace.task.FragmentExitTask;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import com.zaltatro.android.dlna1.widget.ScanApDialog;
import com.zaltatro.android.dlna1.widget.WifiSetupPanel;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.MainFragmentContainer;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import android.os.Looper;
import com.zaltatro.common.module.dlna.tools.WifiConnector;
import com.zaltatro.framework.service.PlaybackKeyUtil;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.framework.service.WrapperConverter;
import com.zaltatro.framework.service.channel.ChannelSongHelper;

/**
 * 播放界面 - Fragment
 */
@SuppressWarnings("deprecation")
public class PlayerFragment extends DelegateFragment implements View.OnClickListener, PlayerCard.OnCardMoveListener, PlayerCard.OnPageChangeListener {

    static class MusicEntry {
        public KGMusic music;
        public String name;
    }

    /**
     * Snapshot passed from updateProgress on the worker looper to UiHandler message 6. progress
     * and endPosition are seek-bar percentages in 0..100, with endPosition carrying the buffered
     * share. currentTime and totalTime are already formatted, so the UI side only assigns them.
     */
    static class ProgressInfo {
        int progress;
        int secondaryProgress;
        String currentTime;
        String totalTime;
        int endPosition;
    }

    /**
     * Holds the bottom-area views that initViews finds. container is the bottom holder, seekBar
     * the playback seeker, menuPanel the more-menu panel, firstView the font-style panel, and
     * bottomPanel and bottomPanel2 the lyric-menu space and its handle. setAllVisibility applies
     * one visibility value to each view passed to it, and the layout methods use it to switch
     * whole groups at once.
     */
    final class ControlPanel {
        View container;
        KGSeekBar seekBar;
        MenuPanel menuPanel;
        View firstView;
        View bottomPanel;
        View bottomPanel2;

        public void setAllVisibility(int visibility, View... views) {
            for (View view : views) {
                view.setVisibility(visibility);
            }
        }
        View topPanel;
        View tabToolbar;
        View progressView;
    }

    /**
     * Holds the top-area views. downloadButton2 is assigned the same ImageButton as likeButton, so
     * a listener or visibility set through either name acts on the like button. titleText is the
     * centred single-line title, and setSongName fills it only when no singer name is known.
     */
    final class HeaderViews {
        View container;
        View backButton;
        TextView titleText;
        TextView songNameText;
        TextView singerNameText;
        ImageButton downloadButton;
        ImageButton likeButton;

        public void setAllVisibility(int visibility, View... views) {
            for (View view : views) {
                view.setVisibility(visibility);
            }
        }

        TextView artistText;

        TextView timeText;

        ImageButton downloadButton2;
        TextView singleTitleText;
    }

    /**
     * Static like lyricView, so one value is shared by every instance of this fragment.
     * getLyricView2 refreshes it each time it reads the lyric panel's view.
     */
    private static LyricView cachedLyricView;
    /**
     * Counts screen taps that opened the menu. It is static, so the count survives re-creation of
     * the fragment. The singer-portrait guide fires only when it reaches exactly 5.
     */
    private static int clickCount = 0;
    private ImageButton lyricSizeDecreaseButton;
    private ImageButton lyricSizeIncreaseButton;
    private KGSeekBar lyricSizeSeekBar;
    private View bufferingView;
    /**
     * The play-queue popup. Its adapter is menuHolder, which PlaybackHandler message 23 or 37
     * fills through UI message 8.
     */
    private PlaylistDialog playQueueView;
    private PlayModeDialog playModeDialog;
    /**
     * Anchor view for both the play-queue popup and the play-mode popup; initControls finds it.
     */
    private View anchorView;

    /**
     * Avatar search dialog, prefilled by showPrimaryPanel. Its confirm handler broadcasts the
     * chosen artist and track.
     */
    private AvatarSearchDialog apDialogHolder;
    private AudioManager audioManager;
    private ImageButton currentPlaylistButton;
    /**
     * Lyric menu controller created in initViews with this fragment. lyricPanelListener reacts to
     * it, and most menu show and hide calls in this class go through it.
     */
    private LyricMenuPanel lyricHelper;
    private NewSwitchScrollView scrollView;
    private String currentDisplayName;
    private long lastRefreshTime;
    /**
     * Song duration in milliseconds, last read from the service. updateProgress replaces it only
     * with positive values, and the seek listener scales bar percentages by it.
     */
    long totalDuration;
    private SimilarSongDialog similarSongDialog;
    private Bitmap albumBitmap;
    private KGSong[] pendingSongList;
    private KGSong[] cachedSongList;
    private Channel currentChannel;
    /**
     * Written only by setDlnaIcon, so it is true while the DLNA icon shows its in-use state.
     * metachanged broadcasts use it to count songs played on a DLNA device.
     */
    private boolean autoPlayEnabled;
    private int songPosition;
    private HandlerThread dlnaThread;
    private DlnaHandler dlnaHandler;
    private DlnaDeviceDialog dlnaDialog;
    private WifiManager wifiManager;
    private LinkedHashMap<String, ScanResult> wifiScanResults;
    private boolean autoRefresh;
    private int displayMode;
    private HeaderViews headerViews;
    /**
     * PlaybackHandler message 18 stores the previous backgroundPath here before replacing it, and
     * compares the two to decide whether a new background must be decoded.
     */
    private String currentHash = null;
    private String currentFmName;
    private PlaybackHandler playbackHandler;
    /** 前台线程 */

    private UiHandler lyricHandler;
    /**
     * Registered in onActivityCreated for all service broadcasts this page handles and
     * unregistered in onDestroyView.
     */
    private PlayerStateReceiver playerReceiver;
    /**
     * Known DLNA devices keyed by UUID, or by device id for entries built from Wi-Fi scans, kept
     * in insertion order. startDlnaComponent, refreshDlnaDeviceList and clearDlnaState put the
     * local device in first whenever they create or clear the map.
     */
    private LinkedHashMap<String, DlnaDevice> dlnaDevices;
    /**
     * Wi-Fi scan entries that refreshDlnaDeviceList turns into device rows. startDlnaComponent
     * creates the map and releaseDlna sets it back to null.
     */
    private LinkedHashMap<String, ScanResult> scanResults;
    private DlnaReceiver dlnaReceiver;
    /**
     * Wi-Fi setup panel for devices of type 2, which need a network chosen before they can be
     * used. Its confirm listener reads the SSID and password back out.
     */
    private WifiSetupPanel dlnaPanel;
    private WifiSetupPanel.OnScanListener dlnaPanelListener;
    private ConfirmDialog connectConfirmDialog;
    /**
     * boxSsid comes from the Wi-Fi panel on confirm and selects the hotspot in DLNA message 22. It
     * is also the box SSID passed to configKugouDevice in message 23.
     */
    private String boxSsid;
    /**
     * DlnaReceiver compares this value with the SSID of the Wi-Fi network just joined to decide
     * when to run DLNA message 23.
     */
    private String boxUuid;
    private String boxAddress;
    private String boxName;
    /**
     * The ControlPanel instance created in onCreateView and filled in initViews. The layout
     * methods show or hide its container as the whole bottom bar.
     */
    ControlPanel bottomBar;
    private ImageButton shareButton;
    private View playbackBgView;
    private TextView channelNameView;
    private ImageButton modeButton;
    private ImageButton playToggleButton;
    private ImageButton similarSongModeButton;
    private RepeatingImageButton prevButton;
    private RepeatingImageButton nextButton;
    private View seekerBgView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageButton dlnaButton;
    private PlayerLyricToggleImageButton lyricToggleButton;
    private KGSeekBar volumeSeekBar;
    private CheckBox oneKeyIncreaseCheckBox;
    private ImageView oneKeyDisableIcon;
    private ConfirmDialog confirmPanelDialog;
    private ImageView lyricColorGreen;
    private ImageView lyricColorRed;
    private ImageView lyricColorYellow;
    private ImageView lyricColorOrange;
    private ImageView lyricColorCyan;
    private ImageView lyricColorPurple;
    /**
     * Position in milliseconds chosen by dragging the seek bar, or -1 when no drag is in progress.
     * While it is set, updateProgress shows it instead of the service's position, so the bar does
     * not jump back under the finger.
     */
    private long lastPlayTime = -1L;
    private FadePanel headerFade = null;
    private FadePanel footerFade = null;
    /**
     * The share-lyric warning text. setLyricTipVisible toggles it and mirrors its state in
     * isLyricShown.
     */
    public TextView lyricTipView = null;
    private String lastHash = null;
    private String lastName = null;
    /**
     * True until the first background decode. The first request handled by PlaybackHandler message
     * 20, 21 or 33 uses the default skin background whatever backgroundPath says, then clears this
     * flag.
     */
    private boolean isFirstShow = true;
    /**
     * Set once syncVolumeBar has copied the music stream's maximum volume into the volume bar, so
     * the maximum is set only on the first sync.
     */
    private boolean favoriteChecked = false;
    /**
     * Play position saved by saveQueueState. restoreQueueState uses it to restart the saved queue
     * at the same song.
     */
    private int queuePosition = -1;
    /**
     * Last value of the DLNA_SHOW extra from a dlna_devicestate_change broadcast. The collapsed
     * and expanded layouts pass it to setDlnaIconVisible.
     */
    private boolean dlnaShowing = false;
    /**
     * Set when the user taps like, through addToFavorite(false), so toggleLikeRunnable logs
     * exactly one add or remove trace for that tap and then clears it. Calls with hasNotify true
     * leave it untouched.
     */
    private boolean favoriteRequested = false;
    /**
     * Moves the lyric view and the lyric toggle button when the lyric menu opens or closes, but
     * only while lyricView reports that it is showing. Both animations last 300 ms and set the
     * same fixed margins on every frame rather than interpolating them, so the layout settles at
     * its final value from the first frame.
     */
    private LyricMenuPanel.OnMenuListener lyricPanelListener = new LyricMenuPanel.OnMenuListener() {
        // Restores the resting layout: a lyric bottom margin equal to the playback panel height
        // and no extra bottom margin under the toggle button. onMenuHide and onMenuReset share
        // this one instance.
        final Animation hideAnimation = new Animation() {
            {
                setDuration(300L);
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                lyricView.setBottomMargin(getResources().getDimensionPixelSize(R.dimen.player_playback_panel_height));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lyricToggleButton.getLayoutParams();
                layoutParams.bottomMargin = 0;
                lyricToggleButton.setLayoutParams(layoutParams);
            }
        };

        @Override
        public void onMenuShow(View view) {
            if (lyricView.isShowing()) {
                View achorView;
                // The anchor is the menu handle itself when that is the view passed in. For any
                // other view, the dashboard found in the same window is used.
                if (view.getId() == R.id.player_lyric_menu_handler) {
                    achorView = view;
                } else {
                    achorView = view.getRootView().findViewById(R.id.dash_board);
                }
                int[] viewLoc = new int[2];
                achorView.getLocationInWindow(viewLoc);
                // lift the lyric up to the top of the anchor view
                final int marginHeight = getScreenHeight() - viewLoc[1];
                // Example: on a 1920 px high screen with the anchor top at y = 1500, the lyric
                // gets a 420 px bottom margin. The toggle button gets 420 minus the playback panel
                // height, which lifts it by the same amount relative to its resting place above
                // the panel.
                Animation showAnim = new Animation() {
                    {
                        setDuration(300L);
                    }

                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        lyricView.setBottomMargin(marginHeight);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lyricToggleButton.getLayoutParams();
                        layoutParams.bottomMargin = marginHeight - getResources().getDimensionPixelSize(R.dimen.player_playback_panel_height);
                        lyricToggleButton.setLayoutParams(layoutParams);
                    }
                };
                lyricView.startAnimation(showAnim);
                lyricToggleButton.startAnimation(showAnim);
            }
        }

        @Override
        public void onMenuHide(View view) {
            if (lyricView.isShowing()) {
                lyricView.startAnimation(hideAnimation);
                lyricToggleButton.startAnimation(hideAnimation);
            }
        }

        // A reset moves only the lyric view back; the toggle button keeps whatever margin it had.
        @Override
        public void onMenuReset() {
            if (lyricView.isShowing()) {
                lyricView.startAnimation(hideAnimation);
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_PLAYER_VOLUME));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The system volume is read before and after the change, so the code can tell when a
            // bar move did not alter the volume.
            int lastVolume = SystemUtil.getVolume(getContext());
            // ignoreVolumeChange suppresses writing a bar change back into the system volume. No
            // volume is set while the fragment is not visible.
            if (!ignoreVolumeChange && isVisible()) {
                LogUtil.debug("111", " onProgressChanged : " + progress + " / " + fromUser);
                CommonActionHelper.setMusicVolume(progress);
            }
            // updateVolumeState gets showToast true only for changes not made by the user's
            // finger, such as the setProgress call in adjustVolume after a volume key.
            if (fromUser) {
                updateVolumeState(false);
            } else {
                updateVolumeState(true);
            }
            int curVolume = SystemUtil.getVolume(getContext());
            // If the volume did not move and is not at its maximum, AppSettings.volumeKeyIgnored
            // is raised. onKeyDown then passes the next volume-up key (on SDK 17 or later) to the
            // system once and clears the flag. Example: maximum 15 with the volume stuck at 7
            // gives true; a volume of 15 gives false.
            if (lastVolume == curVolume && curVolume != SystemUtil.getMaxVolume(getContext())) {
                AppSettings.volumeKeyIgnored = true;
            } else {
                AppSettings.volumeKeyIgnored = false;
            }
        }
    };
    private boolean ignoreVolumeChange = false;
    private boolean menuShowing = false;
    /**
     * Maps the 0..12 lyric-size bar to a text size and row margin and saves them through
     * applyLyricStyle on every change. increaseLyricTextSize and decreaseLyricTextSize only move
     * the bar and rely on this listener to apply the style.
     */
    private SeekBar.OnSeekBarChangeListener lyricSizeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_PLAYER_MORE_LYRIC_SCROLL_SIZE));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // text size and row spacing both grow with the seek position
            float textSize = progress + 18;
            // Example: progress 6 gives size 24 and margin 12, progress 0 gives 18 and 9, and
            // progress 12 gives 30 and 15. These are the same 18..30 and 9..15 ranges that
            // computeLyricTextSizes accepts.
            float rowMargin = 9.0F + progress / 2.0F;
            applyLyricStyle(textSize, rowMargin);
        }
    };
    private boolean isScanning = false;
    private int scanCount = 0;
    private String connectedSsid = "";
    private String connectedBssid = "";
    private int retryCount = 2;
    private boolean isConnecting = false;
    /**
     * Adds the current song to the favourites playlist or removes it, whichever is the opposite of
     * its present state. postFavRunnable posts it to the UI handler, so the database and playlist
     * calls run on that handler's thread. Results reach the like button through UI message 38
     * (toast and icon), UI message 19 (icon reset) or setLikedState, each of which makes the
     * button clickable again after onClick disabled it.
     */
    private Runnable toggleLikeRunnable = new Runnable() {
        @Override
        public void run() {
            String musicHash = PlaybackServiceUtil.getCurrentHashvalue();
            KGMusic music = KGMusicCursorParser.getMusicByHash(musicHash);
            // A song with no local database row cannot be added, so only the button is re-enabled.
            if (music == null) {
                headerViews.likeButton.setClickable(true);
            } else {
                // the "我喜欢" (favourites) playlist, or the default list when logged out
                Playlist playlist = PlaylistDao2.getPlaylistByName("\u6211\u559c\u6b22", 2);
                // Logged out (user id 0) or no playlist found: the playlist with id 1 is used
                // instead, the same fallback isCurrentSongFavorite uses.
                if (AccountManager.getUserId() == 0 || playlist == null) {
                    playlist = PlaylistDao2.getPlaylistById(1L);
                }
                boolean isExist;
                if (PlaylistDao.getMusicCount((long) playlist.getId(), musicHash) > 0) {
                    isExist = true;
                } else {
                    isExist = false;
                }
                if (!isExist) {
                    if (favoriteRequested) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
                                EasyTraceEvent.CLICK_PLAYER_RIGHT_FAV.withSource(getSourcePath())));
                        favoriteRequested = false;
                    }
                    List<KGMusic> musiclList = new ArrayList<>();
                    musiclList.add(music);
                    // Added through the cloud playlist manager. When the callback's flag is true,
                    // the audio list is told to refresh and UI message 38 shows the added toast
                    // and the liked icon. Otherwise message 19 resets the icon to not-liked and
                    // re-enables the button.
                    CloudPlaylistManager.getInstance().addMusics(getActivity(), musiclList, playlist, false, true,
                            new CloudPlaylistManager.Callback() {
                                @Override
                                public void onResult(boolean flag, boolean isShowDialog) {
                                    if (flag) {
                                        sendBroadcast(new Intent("com.zaltatro.playerHD.update_audio_list"));
                                        getUiHandler().obtainMessage(38, Boolean.valueOf(true)).sendToTarget();
                                    } else {
                                        getUiHandler().removeMessages(19);
                                        getUiHandler().sendEmptyMessage(19);
                                    }
                                }
                            });
                } else {
                    if (favoriteRequested) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
                                EasyTraceEvent.CLICK_PLAYER_RIGHT_REMOVE_FAV.withSource(getSourcePath())));
                        favoriteRequested = false;
                    }
                    PlaylistMusic playlistMusic = PlaylistDao.getPlaylistMusic(playlist.getId(), musicHash);
                    if (playlistMusic != null) {
                        List<PlaylistMusic> playlistMusics = new ArrayList<>();
                        playlistMusics.add(playlistMusic);
                        // removeMusics reports success. For a playlist of type 1, a successful
                        // removal also drops the song from the download manager's record for that
                        // playlist.
                        boolean result = CloudPlaylistManager.getInstance()
                                .removeMusics(getContext(), playlistMusics, playlist.getId(), false);
                        if (result) {
                            if (playlist != null && playlist.getType() == 1) {
                                com.zaltatro.android.download.DownloadManager.getInstance().removeFromPlaylist(playlistMusic.getMusicHash(), playlist.getId());
                            }
                            getUiHandler().obtainMessage(38, Boolean.valueOf(false)).sendToTarget();
                            sendBroadcast(new Intent("com.zaltatro.playerHD.update_audio_list"));
                        } else {
                            // Removal failed, so the song is still a favourite and the liked icon
                            // is put back.
                            headerViews.likeButton.setClickable(true);
                            setLikedState(true);
                        }
                    }
                }
            }
        }
    };
    private int refreshCount = 0;
    private byte[] refreshLock = new byte[0];
    private int loadCount = 0;
    private byte[] loadLock = new byte[0];
    /**
     * Wall-clock times of touch start and stop on the seek bar, used only to tell a short tap from
     * a drag when tracing.
     */
    private long seekStartTime = 0L;
    private long seekStopTime = 0L;
    /**
     * Seek bar handler. Dragging only updates lastPlayTime and a time tip, and the actual seek
     * happens once, on release.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekStartTime = System.currentTimeMillis();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            LogUtil.log("onProgressChanged", "progress=" + progress + "fromuser=" + fromUser);
            if (fromUser) {
                // Example: a 240000 ms song dragged to 25 gives lastPlayTime 60000 and a tip of 60
                // seconds.
                lastPlayTime = (long) (totalDuration * 1.0 * progress / 100.0);
                showTimeTip(Math.round(lastPlayTime / 1000.0));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A tap without movement never set lastPlayTime, so the service's current position is
            // used.
            lastPlayTime = lastPlayTime < 0L ? PlaybackServiceUtil.getCurrentPosition() : lastPlayTime;
            seekStopTime = System.currentTimeMillis();
            // a very short touch counts as a tap on the bar, otherwise as a drag
            if (seekStopTime - seekStartTime < 50L) {
                EasyTraceTask.traceSeek(2, getContext());
            } else {
                EasyTraceTask.traceSeek(3, getContext());
            }
            if (PlaybackServiceUtil.isInitialized()) {
                // getRealSeekPosition receives the duration, the chosen time and the buffered
                // fraction. Example: a secondary progress of 80 is passed as 0.8.
                int realSeekTo = (int) CommonActionHelper.getRealSeekPosition(totalDuration, lastPlayTime,
                        seekBar.getSecondaryProgress() * 1.0F / 100.0F);
                // While paused, a target at or past the end is pulled back to 5 s before the end.
                // Example: a 200000 ms duration and a 200000 ms target become 195000 ms.
                if (!PlaybackServiceUtil.isPlaying() && realSeekTo >= PlaybackServiceUtil.getDuration()) {
                    realSeekTo = (int) PlaybackServiceUtil.getDuration() - 5000;
                }
                PlaybackServiceUtil.seek(realSeekTo);
                // After the seek, the lyric manager and row index are reset and lyric refresh
                // restarts, so the highlighted row follows the new time instead of the old one.
                LyricManager.getInstance().reset();
                PlaybackServiceUtil.resetLyricRowIndex();
                PlaybackServiceUtil.refreshLyr();
                PlaybackServiceUtil.startLyricRefresh();
            }
            // Cleared so updateProgress goes back to reading the service's position.
            lastPlayTime = -1L;
            // PlayerStateReceiver receives this broadcast and restarts progress message 17 at
            // once.
            sendBroadcast(new Intent("com.zaltatro.playerHD.ACTION_SEEK_BAR_PROGRESS_CHANGED"));
        }
    };
    /**
     * Read and written through the synchronized isStopped and setStopped, because the worker
     * looper reads it. It is true until onStart and again after onStop, and while it is true
     * progress message 17 stops rescheduling itself.
     */
    private boolean isFirstLoad = true;
    /**
     * Dispatches on arg1 rather than what. 1 dismisses the swipe-left guide, sent 15 s after the
     * first guide is tapped; 2 shows the first guide, sent 700 ms after entering the player page.
     */
    private Handler guideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    NewUserGuideUtil.getInstance().turnLeftGuideViewDismiss();
                    break;
                case 2:
                    showNewUserGuide();
                    break;
                default:
                    break;
            }
        }
    };
    private boolean boxScanFound = false;
    /**
     * Represents this phone in DLNA lists. DLNA message 21 and the device-row tap compare against
     * its UUID to decide on switching back to local playback.
     */
    private final SSDPSearchInfo localDeviceInfo = new SSDPSearchInfo("\u672c\u673a", "kugou", "kugou");
    private String localDeviceId = localDeviceInfo.getDeviceId();
    private String localDeviceAddress = localDeviceInfo.getDeviceAddress();
    private boolean dlnaConnected = false;
    private boolean apStarted = false;
    private boolean apRequested = false;

    @Override
    public int getFragmentType() {
        return 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSystemService("audio") returns the AudioManager that syncVolumeBar reads stream
        // volumes from.
        audioManager = (AudioManager) getActivity().getSystemService("audio");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The holder objects are created before inflation because initViews fills them during
        // onViewCreated.
        headerViews = new HeaderViews();
        bottomBar = new ControlPanel();
        return inflater.inflate(R.layout.player_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews finds the views and sets the alias fields, bindClickListeners
        // registers listeners through those aliases, and initControls needs both plus the lyric
        // pages.
        initViews(view);
        bindClickListeners();
        initControls();
    }

    /**
     * Finds every view and assigns the second names that many fields use elsewhere. playModeButton
     * is the current-playlist button, backButton and topLeftButton are the share button, and
     * favoriteButton is play/pause. fastForwardButton is previous and nextButton2 is next.
     * rootView is the seeker background, progressBar2 the volume bar and dialogCheckBox the
     * volume-boost box. albumCover through avatarView are the six colour swatches, enlargeButton
     * is lyric size decrease, and progressBar is the lyric-size bar.
     */
    private void initViews(View view) {
        headerViews.container = findViewById(R.id.player_fragment_top_holder);
        headerViews.backButton = findViewById(R.id.player_btn_back);
        headerViews.likeButton = (ImageButton) view.findViewById(R.id.player_btn_like);
        headerViews.downloadButton2 = headerViews.likeButton;
        headerViews.downloadButton = (ImageButton) view.findViewById(R.id.player_btn_download);
        headerViews.singerNameText = (TextView) view.findViewById(R.id.player_singer_name);
        headerViews.songNameText = (TextView) view.findViewById(R.id.player_song_name);
        headerViews.titleText = (TextView) view.findViewById(R.id.player_song_name_center_vertical);

        scrollView = (NewSwitchScrollView) findViewById(R.id.player_new_switchview);
        currentPlaylistButton = (ImageButton) view.findViewById(R.id.player_btn_current_playlist);
        playModeButton = currentPlaylistButton;
        shareButton = (ImageButton) view.findViewById(R.id.player_btn_share);
        backButton = shareButton;
        topLeftButton = shareButton;

        playbackBgView = view.findViewById(R.id.player_playback_bg);
        channelNameView = (TextView) view.findViewById(R.id.player_playback_fm);
        channelNameView.setOnClickListener(this);

        modeButton = (ImageButton) view.findViewById(R.id.player_playback_mode);
        similarSongModeButton = (ImageButton) view.findViewById(R.id.player_similar_song_mode);
        playToggleButton = (ImageButton) view.findViewById(R.id.player_playback_toggle);
        favoriteButton = playToggleButton;
        prevButton = (RepeatingImageButton) view.findViewById(R.id.player_playback_prev);
        fastForwardButton = prevButton;
        nextButton = (RepeatingImageButton) view.findViewById(R.id.player_playback_next);
        nextButton2 = nextButton;
        seekerBgView = view.findViewById(R.id.player_seeker_bg);
        rootView = seekerBgView;

        currentTimeView = (TextView) view.findViewById(R.id.player_current_time);
        totalTimeView = (TextView) view.findViewById(R.id.player_total_time);

        dlnaButton = (ImageButton) view.findViewById(R.id.player_btn_dlna);
        lyricTipView = (TextView) view.findViewById(R.id.share_lyric_warning_textview);
        lyricToggleButton = (PlayerLyricToggleImageButton) view.findViewById(R.id.player_btn_lyric);

        volumeSeekBar = (KGSeekBar) view.findViewById(R.id.player_menu_volume_seeker);
        progressBar2 = volumeSeekBar;
        oneKeyIncreaseCheckBox = (CheckBox) view.findViewById(R.id.player_menu_volume_onekeyincrease);
        dialogCheckBox = oneKeyIncreaseCheckBox;
        oneKeyDisableIcon = (ImageView) view.findViewById(R.id.player_menu_volume_onekeyincrease_disable);
        // Called now so the volume-boost row starts in the right state; it needs dialogCheckBox
        // and oneKeyDisableIcon, which are assigned just above.
        updateVolumeState(false);

        bottomBar.container = view.findViewById(R.id.player_fragment_bottom_holder);
        bottomBar.seekBar = (KGSeekBar) view.findViewById(R.id.player_seeker);
        // The seek bar starts disabled through resetProgressBar in initControls, and the first
        // real progress update enables it.
        bottomBar.seekBar.setOnSeekBarChangeListener(seekListener);

        bottomBar.menuPanel = (MenuPanel) view.findViewById(R.id.player_fragment_menu_panel);

        // The lyric menu panel is created after the views above, and its listener moves
        // lyricView and lyricToggleButton when the menu shows or hides.
        lyricHelper = new LyricMenuPanel(this);
        lyricHelper.setOnMenuListener(lyricPanelListener);

        bottomBar.firstView = view.findViewById(R.id.player_fragment_font_style);
        bottomBar.bottomPanel = view.findViewById(R.id.player_lyric_menu_space);
        bottomBar.bottomPanel2 = view.findViewById(R.id.player_lyric_menu_handler);

        lyricColorGreen = (ImageView) view.findViewById(R.id.lyric_color_6ee84d);
        lyricColorRed = (ImageView) view.findViewById(R.id.lyric_color_ff6565);
        lyricColorYellow = (ImageView) view.findViewById(R.id.lyric_color_fcff15);
        lyricColorOrange = (ImageView) view.findViewById(R.id.lyric_color_ffa144);
        lyricColorCyan = (ImageView) view.findViewById(R.id.lyric_color_3cdbe1);
        lyricColorPurple = (ImageView) view.findViewById(R.id.lyric_color_cc58f2);
        albumCover = lyricColorGreen;
        colorIcon2 = lyricColorRed;
        backgroundImage = lyricColorYellow;
        colorIcon4 = lyricColorOrange;
        addToPlaylistIcon = lyricColorCyan;
        avatarView = lyricColorPurple;

        lyricSizeDecreaseButton = (ImageButton) view.findViewById(R.id.player_lyric_submenu_size_decrease);
        enlargeButton = lyricSizeDecreaseButton;
        lyricSizeIncreaseButton = (ImageButton) view.findViewById(R.id.player_lyric_submenu_size_increase);
        lyricSizeSeekBar = (KGSeekBar) view.findViewById(R.id.player_lyric_submenu_size_seeker);
        progressBar = lyricSizeSeekBar;
        lyricSizeSeekBar.init(getActivity());

        bufferingView = view.findViewById(R.id.player_buffering);

        addIgnoredView(bottomBar.container);
        addIgnoredView(bottomBar.bottomPanel2);
        playbackBgView.setOnClickListener(this);
    }

    private ImageButton backButton;

    private ImageView avatarView;

    private ImageButton playModeButton;

    /**
     * The play/pause toggle, the same view as playToggleButton. updatePlayButton sets its icon and
     * onClick dispatches it by the toggle's id.
     */
    private ImageButton favoriteButton;

    private RepeatingImageButton fastForwardButton;

    private RepeatingImageButton nextButton2;
    /**
     * The lyric-size bar, the same view as lyricSizeSeekBar. initControls gives it a range of
     * 0..12.
     */
    private KGSeekBar progressBar;

    private ImageView backgroundImage;

    private ImageView albumCover;

    private ImageView colorIcon4;
    private ImageView addToPlaylistIcon;

    /**
     * Three-item menu: 0 opens avatar search, 1 toggles the full-screen avatar and 2 opens the
     * photo error report, all wired in initControls.
     */
    private PlayerMoreMenu moreMenu;

    /**
     * Static, so it is shared across fragment instances and replaced by initPagerListeners each
     * time views are created. UiHandler messages 18 and 37 reach it through the class rather than
     * through the fragment.
     */
    private static LyricHolderService lyricView;
    private ModeListener lyricModel; // 播放模式弹出菜单的列表适配器对象
    private MenuHolder menuHolder;
    /**
     * The play-mode popup, backed by the lyricModel adapter. Its item handler in initControls sets
     * the service play mode.
     */
    private PlayModeDialog lyricHandlerOwner;
    /**
     * The worker-side handler returned by getPlaybackHandler. It is created in onActivityCreated,
     * so nothing may post to it before then.
     */
    private PlaybackHandler handler;

    /**
     * Raised only while syncVolumeBar copies the stream volume into the bar.
     */
    private boolean isSyncingVolume = false;

    /**
     * Holds the current display name set by setSongName, or "" when there is none. tryShowLyricTip
     * and the long-tap check treat "" as no song.
     */
    private String currentLyric = "";
    /**
     * The display name the lyric tip was last shown for, so the tip appears once per song.
     * setSongName clears it when the name goes empty.
     */
    private String currentSinger = "";
    /**
     * Random token in 0..49999 for the latest lyric tip. The delayed hide message carries the
     * token and hides only a matching tip.
     */
    private int currentLyricRow = 0;
    /**
     * True after a lyric load failure, set by applyLyricFailState. While it is set, the layout
     * methods keep the lyric pages hidden in fail mode.
     */
    private boolean isLyricLocked = false;

    /**
     * fadeInPanel shows the seek time tip and fadeOutPanel the lyric offset tip.
     */
    private FadePanel fadeInPanel = null;
    private FadePanel fadeOutPanel = null;
    private LyricSearchDialog lyricSearchDialog;
    /**
     * Path of the current full-screen background, or the literal "default_full_path" for the skin
     * default. It is null after resetPlayerState.
     */
    private String backgroundPath = null;

    /**
     * Carries the music row and the path constant chosen in sendSongInfoMessage to UI message 3.
     */
    static class DownloadInfo {
        public KGMusic music;
        public String channelName;
    }

    /** 设置点击监听器 */
    private void bindClickListeners() {
        // Every listener registered here is this fragment's onClick, which dispatches on view id.
        // Because the aliases from initViews are used, likeButton, share, play/pause, previous,
        // next and lyric size decrease are bound under other names.
        this.headerViews.backButton.setOnClickListener(this);
        this.playModeButton.setOnClickListener(this);
        this.headerViews.downloadButton2.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.headerViews.downloadButton.setOnClickListener(this);
        this.modeButton.setOnClickListener(this);
        this.similarSongModeButton.setOnClickListener(this);
        this.favoriteButton.setOnClickListener(this);
        this.fastForwardButton.setOnClickListener(this);
        this.nextButton2.setOnClickListener(this);
        this.dlnaButton.setOnClickListener(this);
        this.lyricToggleButton.setOnClickListener(this);
        this.dialogCheckBox.setOnClickListener(this);
        this.headerViews.container.setOnClickListener(this);

        this.oneKeyDisableIcon.setOnClickListener(this);

        this.albumCover.setOnClickListener(this);
        this.colorIcon2.setOnClickListener(this);
        this.backgroundImage.setOnClickListener(this);
        this.colorIcon4.setOnClickListener(this);
        this.addToPlaylistIcon.setOnClickListener(this);
        this.avatarView.setOnClickListener(this);

        this.enlargeButton.setOnClickListener(this);
        this.lyricSizeIncreaseButton.setOnClickListener(this);
        this.bottomBar.bottomPanel.setOnClickListener(this);
        this.bottomBar.container.setOnClickListener(this);
        this.bottomBar.firstView.setOnClickListener(this);
        this.bottomBar.menuPanel.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the non-view state: the lyric pages, the saved lyric style, an idle initial UI, and
     * the popups with their item handlers. No message is posted while this runs, because the
     * handlers do not exist until onActivityCreated.
     */
    private void initControls() {
        initPagerListeners();
        fadeOutPanel = new FadePanel(getActivity());

        // Asks the service to resend lyric data when the static lyric view has none yet.
        syncLyricData();

        // The saved row margin only takes part in the range check; computeLyricTextSizes always
        // returns half the text size as the margin.
        float lyricTextSize = ConfigManager.getInstance().getLyricTextSize(24.0F);
        float lyricRowMargin = ConfigManager.getInstance().getLyricRowMargin(-1);
        float[] adjustSize = computeLyricTextSizes(lyricTextSize, lyricRowMargin);
        lyricTextSize = adjustSize[0];
        lyricRowMargin = adjustSize[1];
        applyLyricStyle(lyricTextSize, lyricRowMargin);

        int max = 12;
        // Seek bar position is the text size above 18, clamped to 0..max
        int progress = (int) (lyricTextSize - 18.0F);
        if (progress < 0) {
            progress = 0;
        } else if (progress > max) {
            progress = max;
        }
        // Example: size 24 gives progress 6 of 12. The secondary progress is set to the full
        // range.
        progressBar.setMax(max);
        progressBar.setSecondaryProgress(max);
        progressBar.setProgress(progress);
        // The listener is attached after setProgress, so restoring the saved position does not run
        // applyLyricStyle a second time.
        progressBar.setOnSeekBarChangeListener(lyricSizeListener);

        int lyricColor = ConfigManager.getInstance().getLyricColor();
        // A stored colour that is not one of the six swatches falls back to the yellow swatch
        // value.
        lyricColor = validLyricColor(lyricColor);
        setLyricColor(lyricColor);

        KGSong cursong = PlaybackServiceUtil.getCurKGSong();
        // The buffering spinner shows at start only when the service is buffering a song whose
        // source type is 1.
        if (PlaybackServiceUtil.isBuffering() && cursong != null && cursong.getSourceType() == 1)
        {
            setBufferingVisible(true);
        }
        else
        {
            setBufferingVisible(false);
        }

        // The following calls put every control into an idle state. onActivityCreated overwrites
        // them with real service state once the service is initialized.
        setLikedState(false);

        // 歌名
        setSongName(null);

        // 播放模式
        updateModeAndChannel(false, null, PlaybackServiceUtil.getPlayMode());

        // 播放 ——播放状态false

        updatePlayButton(false);
        setControlsVisible(!false);

        // 进度条
        resetProgressBar();

        // notifyChange and isChangeStatus are false, so the saved lyric mode is re-applied without
        // toggling it or scheduling the auto-hide timer.
        changeLyricMode(false, false, false);

        fadeInPanel = new FadePanel(getContext());

        anchorView = findViewById(R.id.player_queue_dialog_anchor);

        lyricModel = new ModeListener(getContext());
        lyricHandlerOwner = new PlayModeDialog(getContext());
        lyricHandlerOwner.setAdapter(lyricModel);
        // List rows 0, 1 and 2 set the play-mode codes 1, 3 and 2. The row indices match what
        // updateModeAndChannel passes to setMode: 0 for REPEAT_ALL, 1 for RANDOM and 2 for
        // REPEAT_SINGLE.
        lyricHandlerOwner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int mMode = 1;
                switch (position) {
                    case 0:
                    mMode = 1;
                    PlaybackServiceUtil.setPlayMode(mMode);
                    break;
                    case 1:
                    mMode = 3;
                    PlaybackServiceUtil.setPlayMode(mMode);
                    break;
                    case 2:
                    mMode = 2;
                    PlaybackServiceUtil.setPlayMode(mMode);
                    break;
                }
                lyricModel.setSelection(position);
                lyricHandlerOwner.dismiss();
            }
        });

        menuHolder = new MenuHolder(getContext(), null);

        playQueueView = new PlaylistDialog(getContext());
        playQueueView.setAdapter(menuHolder);
        // The tap is handed to PlaybackHandler message 22 with the row in arg1, replacing any
        // pending tap, so the play and offline checks run off the UI thread.
        playQueueView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BackgroundServiceUtil.trace(new EasyTraceTask(
                        getContext(),
                        EasyTraceEvent.CLICK_PLAYER_SONGLIST_ITEM.withSource(getSourcePath())));
                menuHolder.refresh();
                getPlaybackHandler().removeMessages(22);
                getPlaybackHandler().obtainMessage(22, position, -1).sendToTarget();
                playQueueView.dismiss();
            }
        });
        // The clear button closes the queue popup first, then asks for confirmation in
        // showClearQueueDialog.
        playQueueView.setOnClearClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.d("eaway", "播放页清空播放队列点击统计");
                BackgroundServiceUtil.trace(new EasyTraceTask(
                        getContext(),
                        EasyTraceEvent.CLICK_PLAYER_RIGHT_PLAYLIST_CLEAR.withSource(getSourcePath())));
                playQueueView.dismiss();
                showClearQueueDialog();
            }
        });

        moreMenu = new PlayerMoreMenu(getContext());
        // Rows map to openPrimaryPanel (avatar search), toggleAvatarFullScreen and
        // openSecondaryPanel (photo error report); other positions do nothing.
        moreMenu.setOnItemSelectedListener(new PlayerMoreMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                    openPrimaryPanel();
                    break;
                    case 1:
                    toggleAvatarFullScreen();
                    break;
                    case 2:
                    openSecondaryPanel();
                    break;
                }
            }
        });

        // Avatar search needs a network, a playing song (duration not -1) and a non-empty artist,
        // and each failed check shows its own toast. The request is broadcast twice, as
        // change_avatar and as its full-screen variant.
        apDialogHolder =
                new AvatarSearchDialog(getContext(),
                        new ConfirmDialog.ConfirmDialogListener() {

                            @Override
                            public void onCancel(Bundle bundle) {

                            }

                            @Override
                            public void onConfirm(Bundle bundle) {
                                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                    showToast(R.string.network_error_find_avatar);
                                } else {
                                    if (PlaybackServiceUtil.getDuration() == -1) {
                                        showToast(R.string.no_playing_song);
                                    } else {
                                        String keyArtist = bundle.getString("artist_name");
                                        String keyTrack = bundle.getString("track_name");
                                        if (TextUtils.isEmpty(keyArtist)) {
                                            showToast(R.string.no_search_key);
                                        } else {
                                            Intent intent = new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_avatar");
                                            intent.putExtra("artist_name", keyArtist);
                                            intent.putExtra("track_name", keyTrack);
                                            sendBroadcast(intent);
                                            // 同步发送到全屏
                                            intent = new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_avatar_full_screen");
                                            intent.putExtra("artist_name", keyArtist);
                                            intent.putExtra("track_name", keyTrack);
                                            sendBroadcast(intent);
                                        }
                                    }
                                }
                            }

                        });
        // Lyric search needs a network and at least one of artist and track. The kgSong parcelable
        // in the bundle must carry a duration, and -1 there means nothing is playing.
        lyricSearchDialog =
                new LyricSearchDialog(getContext(),
                        new ConfirmDialog.ConfirmDialogListener() {

                            public void onCancel(Bundle bundle) {

                            }

                            public void onConfirm(Bundle bundle) {
                                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                    showToast(R.string.network_error_find_avatar);
                                } else {
                                    String keyArtist = bundle.getString("artist_name");
                                    String keyTrack = bundle.getString("track_name");
                                    KGSong song = (KGSong) bundle.getParcelable("kgSong");

                                    if (TextUtils.isEmpty(keyArtist) && TextUtils.isEmpty(keyTrack)) {
                                        showToast(R.string.no_search_key);
                                    } else {
                                        if (song.getDuration() == -1) {
                                            showToast(R.string.no_playing_song);
                                        } else {
                                            // Statistic type 39 is sent only when the service
                                            // reports that the current lyrics parsed successfully.
                                            if (PlaybackServiceUtil.getLyricParseResult()) {
                                                StatisticsData staticsdata = new StatisticsData();
                                                staticsdata.setValue(0);
                                                staticsdata.setType(39);
                                                StatisticsReporter.send(new KGStatisticsRealtimeSend(
                                                        getApplicationContext(),
                                                        staticsdata));
                                            }
                                            Intent intent =
                                                    new Intent(getContext(), LyricSearchResultActivity.class);
                                            intent.putExtra("artist_name", keyArtist);
                                            intent.putExtra("track_name", keyTrack);
                                            intent.putExtra("track_time", song.getDuration());
                                            intent.putExtra("hash", song.getHashValue());
                                            intent.putExtra("kgSong", (Parcelable) song);
                                            PlayerFragment.this.startActivity(intent);
                                        }
                                    }
                                }
                            }
                        });

        // The report link opens the lyric error report, closes the search dialog and logs a trace.
        lyricSearchDialog.setOnReportClickListener(new View.OnClickListener() {@Override
                    public void onClick(View v)
                    {
                        showLyricErrorReport();
                        lyricSearchDialog.dismiss();
                        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_PLAYER_LYRIC_SEARCH_REPORT));
                    }
                }
        );

        // The volume listener is attached last, after updateVolumeState ran in initViews, and the
        // lyric menu's dash bar is handed to the menu panel.
        progressBar2.setOnSeekBarChangeListener(volumeSeekListener);
        bottomBar.menuPanel.setDashBar(lyricHelper.getDashBar());
    }

    private ImageView colorIcon2;
    private ImageButton enlargeButton;
    private ConfirmDialog.ConfirmDialogListener confirmDialog;

    private KGSeekBar progressBar2;     // volume bar
    private CheckBox dialogCheckBox;

    /**
     * Creates the static lyric holder, adds its two pages to the swipe view and wires the swipe,
     * tap, vertical-scroll, centre-point and long-press callbacks. A completed page change always
     * means playing the next song.
     */
    private void initPagerListeners() {
        lyricView = new LyricHolderService(getContext(), this, this);
        scrollView.addView(lyricView.getPages()[0]);
        scrollView.addView(lyricView.getPages()[1]);

        scrollView.setOnPageChangeListener(new NewSwitchScrollView.OnPageChangeListener() {
            @Override
            public void onPageChanged(View curViewPage,
                    View targetViewPage) {

                Log.d(PlayerFragment.class.getSimpleName(), "onPageChange");
                // Further swipes are blocked until playNext re-enables them after the service has
                // moved on, so one swipe skips exactly one song.
                scrollView.setCanScrollNext(false);
                playNextTrack();

                // The page that came into view becomes current, and both pages are reset and
                // refilled with lyrics.
                lyricView.setCurrentPage(curViewPage.getTag().toString());
                lyricView.resetPages();
                lyricView.getLyricContainer().reset();
                lyricView.refreshLyric();
                NewUserGuideUtil.getInstance().turnLeftGuideViewDismiss();
                LogUtil.i("eaway", "播放页左滑成功切换下一首");
                showToast("切换到下一曲");
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_PLAYER_PLAYPAGE_FLING));
            }
        });

        scrollView.setOnMenuShowListener(new NewSwitchScrollView.OnMenuShowListener() {

            @Override
            public void onOutsideTap() {
                // Taps outside the menu act like screen taps, and a vertical scroll toggles the
                // lyric mode just as the lyric button does.
                onScreenTap();
            }

            @Override
            public void onVerticalScroll() {
                showLyric();
            }

        });

        scrollView.setOnCenterPointTriggerListener(new NewSwitchScrollView.OnStateChangeListener() {

            @Override
            public void onStateChanged(int state) {
                // State 1 asks PlaybackHandler message 38 for the next song, and UI message 25
                // shows its name only while the view is still in state 1. Any other state puts the
                // current song's name back.
                if (state == 1) {
                    handler.removeMessages(38);
                    handler.sendEmptyMessage(38);
                } else {
                    setSongName(PlaybackServiceUtil.getDisplayName());
                }
            }

        });

        lyricView.setOnRowLongClickListener(new LyricView.OnRowLongClickListener() {

            @Override
            public void onRowLongClick(int pClickedRowIndex) {
                Intent i = new Intent(getContext(), SelectLyricActivity.class);
                if (lyricView != null
                        && lyricView.getLyricContainer().getLyricView() != null
                        && lyricView.getLyricContainer().getLyricView().getLyricData() != null) {
                    // currentRow is sent only when lyric data exists. sharelrc marks lyric data of
                    // type 2.
                    i.putExtra("currentRow", lyricView.getLyricContainer().getLyricView().getLyricData().getCurrentRow());
                    if (lyricView.getLyricContainer().getLyricView().getLyricData().getType() == 2) {
                        i.putExtra("sharelrc", true);
                    }
                }
                i.putExtra("ClickedRowIndex", pClickedRowIndex);
                // SongName takes songNameText and falls back to titleText when that is empty.
                // SingerName takes singerNameText, or an empty string when its text is null.
                if (!TextUtils.isEmpty(headerViews.songNameText.getText())) {
                    i.putExtra("SongName", headerViews.songNameText.getText());
                } else {
                    i.putExtra("SongName", headerViews.titleText.getText());
                }
                if (headerViews.singerNameText.getText() != null) {
                    i.putExtra("SingerName", headerViews.singerNameText.getText().toString());
                } else {
                    i.putExtra("SingerName", "");
                }

                i.putExtra("Filename", PlaybackServiceUtil.getDisplayName());
                i.putExtra("HashValue", PlaybackServiceUtil.getHashvalue());
                i.putExtra("duration", PlaybackServiceUtil.getDuration());
                // An unknown background path is sent as an empty string rather than null.
                i.putExtra("SingerPicture", backgroundPath == null ? "" : backgroundPath);
                PlayerFragment.this.startActivity(i);
                SettingManager manager = SettingManager.getInstance();
                manager.recordShareLyricClick();
                int showtype = manager.getLyricShowType();
                // Show type 1 is traced as the full-screen long click; every other value is traced
                // as the two-line one.
                if (showtype == 1) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
                            EasyTraceEvent.CLICK_SHARE_LYRIC_LONGCLICK_FULLSCREEN));
                } else {
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
                            EasyTraceEvent.CLICK_SHARE_LYRIC_LONGCLICK_TWOLINE));
                }

            }

        });
        scrollView.setLongClickCallBack(new NewSwitchScrollView.OnLongTapListener() {

            @Override
            public boolean onLongTap(MotionEvent e) {
                // currentLyric holds the song's display name, so a long tap with no song or no
                // lyric data calls onLongPress(0, false) instead of passing the touch position.
                if (!currentLyric.isEmpty() && lyricView.getLyricContainer().getLyricView().getLyricData() != null) {
                    lyricView.onLongPress(e.getY(), true);
                } else {
                    lyricView.onLongPress(0, false);
                }
                return false;
            }
        });
    }

    /**
     * Height in pixels of the default display. lyricPanelListener uses it to turn a window y into
     * a bottom margin.
     */
    private int getScreenHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        getContext().getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    /**
     * Puts the volume-boost row into one of three states. When the feature is off, the row is
     * hidden. When boost is blocked or unavailable, the box is unchecked, the disabled icon shows
     * and boost is switched off. Otherwise an enabled checkbox mirrors the current boost state.
     * isShowToast is only forwarded to setVolumeBoost.
     */
    public void updateVolumeState(boolean isShowToast) {
        if (!CommonActionHelper.isFeatureEnabled()) {
            setVolumeContainerVisible(false);
            return;
        }
        setVolumeContainerVisible(true);
        if (CommonActionHelper.isBlocked(getContext()) || !NetworkUtil.isVolumeBoostAvailable(getContext())) {
            dialogCheckBox.setChecked(false);
            setVolumeIconVisible(false);
            CommonActionHelper.setVolumeBoost(getContext(), false, isShowToast);
        } else {
            setVolumeIconVisible(true);
            if (CommonActionHelper.isVolumeBoostOn()) {
                dialogCheckBox.setChecked(true);
            } else {
                dialogCheckBox.setChecked(false);
            }
        }
    }

    /**
     * The container is first made visible. For false it is then hidden together with the icon and
     * the checkbox, so the net result follows the argument.
     */
    private void setVolumeContainerVisible(boolean visible) {
        findViewById(R.id.btn_onekey_increase_volumn_container).setVisibility(
                View.VISIBLE);
        if (!visible) {
            findViewById(R.id.btn_onekey_increase_volumn_container).setVisibility(
                    View.GONE);
            oneKeyDisableIcon.setVisibility(View.GONE);
            dialogCheckBox.setVisibility(View.GONE);
        }

    }

    /**
     * Exactly one of the disabled icon and the checkbox is visible after each call.
     */
    public void setVolumeIconVisible(boolean status) {
        if (status) {
            oneKeyDisableIcon.setVisibility(View.GONE);
            dialogCheckBox.setVisibility(View.VISIBLE);
        } else {
            oneKeyDisableIcon.setVisibility(View.VISIBLE);
            dialogCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the music stream volume into the volume bar and sets the maximum only on the first
     * call. Setting the progress fires volumeSeekListener with fromUser false.
     */
    void syncVolumeBar() {
        isSyncingVolume = true;
        if (!favoriteChecked) {
            favoriteChecked = true;
            int i = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            LogUtil.d("111", " setMax : ");
            progressBar2.setMax(i);
            LogUtil.d("111", " setMax end ");
            LogUtil.d("111", " setProgress end ");
        }
        int i = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        LogUtil.d("111", " setProgress : ");
        progressBar2.setProgress(i);
        isSyncingVolume = false;
    }
    private View rootView;
    private String currentAlbumPath;
    /**
     * Title for the queue popup, set by PlaybackHandler message 23 or 37 and read by setPlayQueue.
     */
    private String queueTitle;
    /**
     * Mirrors the lyric tip's visibility, so showCollapsedLyric keeps the warning margin while the
     * tip is up.
     */
    private boolean isLyricShown = false;
    /**
     * bufferLock and dlnaLock guard the next and previous tap counters.
     */
    private byte[] bufferLock = new byte[0];
    private byte[] dlnaLock = new byte[0];
    /**
     * Volume-boost confirmation dialog, created on first use and reused afterwards.
     */
    private ConfirmDialog volumeBoostDialog;
    private long lastTraceTime = 0;

    /**
     * Dispatches on view id after tracing the click. Play/pause, previous, next and the lyric menu
     * space go through isClickEnabled and armClickGuard, so a second tap within 400 ms of the
     * first is ignored.
     */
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
            // The queue is reloaded through message 23 before the popup is shown; its contents
            // arrive later through UI message 8.
            getPlaybackHandler().removeMessages(23);
            getPlaybackHandler().sendEmptyMessage(23);
            playQueueView.show(anchorView, Gravity.BOTTOM | Gravity.RIGHT);

        } else if (id == R.id.player_btn_like) {
            addToFavorite(false);
            // The button stays disabled until toggleLikeRunnable reports back, so the song cannot
            // be toggled twice at once.
            v.setClickable(false);

        } else if (id == R.id.player_btn_share) {
            shareSong(v);

        } else if (id == R.id.player_btn_download) {
            downloadSong();

        } else if (id == R.id.player_playback_mode) {
            lyricHandlerOwner.show(anchorView, Gravity.BOTTOM | Gravity.LEFT);

        } else if (id == R.id.player_playback_toggle) {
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
            // Each swatch id names its ARGB value. updateColorSelection and validLyricColor
            // compare the same values written as signed ints; for example, 0xFF6EE84D equals
            // -9508787.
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
            // A headset takes precedence: it is reported before a volume that is not full.
            if (NetworkUtil.isHeadsetOn(getContext())) {
                Toast.makeText(getContext(), "耳机模式无法使用一键强音",
                        Toast.LENGTH_SHORT).show();
            } else if (!NetworkUtil.isVolumeFull(getContext())) {
                Toast.makeText(getContext(), "音量未满无法使用一键强音",
                        Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.player_menu_volume_onekeyincrease) {
            // Boost changes only with no headset and full volume. If boost is on it is switched
            // off; otherwise it is switched on directly or after a confirmation.
            if (!NetworkUtil.isHeadsetOn(getContext())) {
                if (NetworkUtil.isVolumeFull(getContext())) {
                    if (CommonActionHelper.isVolumeBoostOn()) {
                        dialogCheckBox.setChecked(false);
                        CommonActionHelper.setVolumeBoost(getContext(), false, false);
                    } else {
                        // With confirmation enabled the box is unchecked first and the dialog
                        // decides. The dialog's dismiss listener syncs the box to whatever state
                        // boost ended up in.
                        if (SettingManager.getInstance().isVolumeBoostConfirmEnabled()) {
                            dialogCheckBox.setChecked(false);
                            if (null == volumeBoostDialog) {
                                volumeBoostDialog = new ConfirmDialog(getContext());
                                volumeBoostDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        dialogCheckBox.setChecked(CommonActionHelper.isVolumeBoostOn());
                                    }
                                });
                            }
                            volumeBoostDialog.show();
                        } else {
                            CommonActionHelper.setVolumeBoost(getContext(), true, false);
                            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.INCREASEVOLUMN_PLAYERFRAGMENT));
                        }
                    }
                }
            }

        } else if (id == R.id.player_similar_song_mode) {
            // Acts only while the similar-song channel is playing. Confirming the dialog calls
            // restoreQueueState to go back to the queue saved before the radio started.
            String name = getContext().getResources().getString(R.string.player_menu_song_similar);
            if (PlaybackServiceUtil.isPlayChannelMusic()) {
                Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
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

    /**
     * In full-screen lyric mode (3) a tap toggles out of it through showLyric. Otherwise the tap
     * opens or closes the menu panel.
     */
    void onScreenTap() {

        if (3 == AppSettings.currentLyricMode) {
            showLyric();
        } else {
            if (bottomBar.menuPanel.getVisibility() != View.VISIBLE) {
                lyricHelper.showMenu();
                // Only taps that opened the menu are counted.
                clickCount++;
                //用户引导（点击屏幕五次后弹出）
                if (clickCount == 5 && SettingManager.getInstance().isSingerPortrayGuideEnabled()
                        && isPlayerFragmentShowing()) {
                    NewUserGuideUtil.getInstance().showGuideSingerPortray(new NewUserGuideUtil.OnNewUserGuideOrderAreaClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // The guide flag is cleared right away, so the guide appears at most once.
                    SettingManager.getInstance().setSingerPortrayGuideEnabled(false);
                }
                LogUtil.print("Dastro", "播放页点击屏幕显示更多操作");
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_PLAYER_SCREEN_MORE));
            } else {
                lyricHelper.hideMenu();
            }
        }
    }

    /**
     * Returns the lyric panel's LyricView, or null before initPagerListeners has run or when there
     * is no panel. As a side effect it updates cachedLyricView.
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

    /**
     * Shifts the lyric offset by +500 ms through lyricOffsetLater.
     */
    void toggleLyricPanel() {

        lyricOffsetLater();
    }

    /**
     * Shifts the lyric offset by -500 ms through lyricOffsetEarlier.
     */
    void hideSubMenu() {
        lyricOffsetEarlier();

    }

    /**
     * Shows the current file's information dialog through showCurrentFileInfo.
     */
    void hideMenuPanel() {
        showCurrentFileInfo();

    }

    /**
     * Guarded against double taps. The share itself runs 50 ms later from the view's message
     * queue.
     */
    void shareSong(View v) {
        if (isClickEnabled(v)) {
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    shareCurrentSong();
                }
            }, 50);
            armClickGuard(v);
        }
    }

    /**
     * PlaybackHandler message 7 looks up the music row off the UI thread, and UI message 3 then
     * starts the download with a save path.
     */
    void downloadSong() {
        getPlaybackHandler().removeMessages(7);
        getPlaybackHandler().sendEmptyMessage(7);

    }

    /**
     * With hasNotify true, message 2 carries arg1 1 and the toggle is posted after 200 ms. With
     * false, the call is marked as a user tap through favoriteRequested and the toggle is posted
     * at once.
     */
    void addToFavorite(boolean hasNotify) {
        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),EasyTraceEvent.CLICK_ADDFAVORITE));
        getPlaybackHandler().removeMessages(2);
        if (hasNotify) {
            getPlaybackHandler().obtainMessage(2, 1, 0).sendToTarget();
        } else {
            favoriteRequested = true;
            getPlaybackHandler().obtainMessage(2, 0, 0).sendToTarget();
        }

    }

    /**
     * PlaybackHandler message 9 becomes UI message 4 with true, which toggles the lyric mode: 1
     * and 2 swap, and 3 returns to the last mode shown before it.
     */
    void showLyric() {
        getPlaybackHandler().removeMessages(9);
        getPlaybackHandler().sendEmptyMessage(9);
        SettingManager.getInstance().setLyricDisplayed(true);

    }

    /**
     * The green icon marks DLNA in use. autoPlayEnabled mirrors the same flag.
     */
    private void setDlnaIcon(boolean isUseDlna) {
        if (isUseDlna) {
            dlnaButton.setImageResource(R.drawable.dlna_select_btn_green);
        } else {
            dlnaButton.setImageResource(R.drawable.dlna_select_btn);
        }
        autoPlayEnabled = isUseDlna;
    }

    /**
     * Creates both handlers and the state receiver, registers for every service broadcast the page
     * reacts to, starts DLNA support when it is enabled in settings, and primes the page with one
     * request per piece of state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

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
        // This local shadows the field and holds the DLNA setting, not the in-use state.
        boolean autoPlayEnabled = ConfigManager.getInstance().isDlnaEnabled();
        if (autoPlayEnabled) {
            startDlnaComponent();
        }
        // Initial requests: 33 background, 1 favourite state, 6 download button, 8 lyric mode, 17
        // progress loop, 23 queue, 25 full-screen avatar path and 32 queue cover. Message 17 does
        // nothing until onStart has cleared the stopped flag, and onStart sends it again.
        getPlaybackHandler().sendEmptyMessage(33);

        getPlaybackHandler().sendEmptyMessage(1);
        getPlaybackHandler().sendEmptyMessage(6);
        getPlaybackHandler().sendEmptyMessage(8);
        getPlaybackHandler().sendEmptyMessage(17);
        getPlaybackHandler().sendEmptyMessage(23);
        getPlaybackHandler().sendEmptyMessage(25);
        getPlaybackHandler().sendEmptyMessage(32);

        // With an initialized service, the header, play button, mode and DLNA state are set
        // directly here rather than waiting for a broadcast.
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
        // dlnaReceiver is unregistered and set to null before releaseDlna, so releaseDlna finds it
        // null and does not unregister it a second time.
        super.onDestroyView();

        unregisterReceiver(playerReceiver);
        if (dlnaReceiver != null){
            unregisterReceiver(dlnaReceiver);
            dlnaReceiver = null;
        }
        releaseDlna();
    }

    /**
     * Null until onActivityCreated creates the UiHandler.
     */
    private Handler getUiHandler() {
        return lyricHandler;
    }

    /**
     * Null until onActivityCreated creates the PlaybackHandler on the work looper.
     */
    Handler getPlaybackHandler() {
        return handler;
    }

    /**
     * Returns the page to its no-song state. It clears the background path and hash, cancels the
     * auto full-screen timer (19), and resets the bar, spinner, like icon, name, mode, play button
     * and lyric fail state. It also clears the lyrics and queue cover, reloads the queue (23) and
     * shows the default background (34).
     */
    private void resetPlayerState() {
        currentHash = null;
        backgroundPath = null;
        getPlaybackHandler().removeMessages(19);
        resetProgressBar();
        setBufferingVisible(false);
        setLikedState(false);
        setSongName((String) null);
        updateModeAndChannel(false, null, PlaybackServiceUtil.getPlayMode());
        updatePlayButton(false);
        applyLyricFailState(false);
        LyricManager.getInstance().clearLyric();
        setQueueCover((Bitmap) null);
        getPlaybackHandler().removeMessages(23);
        getPlaybackHandler().sendEmptyMessage(23);
        getPlaybackHandler().removeMessages(34);
        getPlaybackHandler().sendEmptyMessage(34);
        sendBroadcast(new Intent("com.zaltatro.playerHD.ACTION_RESET_AVATAR"));
    }

    /**
     * Every call makes the like button clickable again, and this is how the toggle's results
     * release the button.
     */
    private void setLikedState(boolean isLiked) {
        if (isLiked) {
            headerViews.likeButton.setImageResource(R.drawable.kg_ic_player_liked_big);
        } else {
            headerViews.likeButton.setImageResource(R.drawable.kg_ic_player_like_big);
        }
        headerViews.likeButton.setClickable(true);
    }

    /**
     * For a non-empty name, currentLyric keeps it and the header shows singer and song separately.
     * An empty name clears all three texts and currentSinger, so the lyric tip may show again for
     * the same song later.
     */
    private void setSongName(String songName) {
        if (!TextUtils.isEmpty(songName)) {
            currentLyric = songName;
            // parse is used with index 0 as the singer and index 1 as the song name.
            String singerName = DisplayNameParser.getInstance(getContext()).parse(songName)[0];
            String songNameWithoutName = DisplayNameParser.getInstance(getContext())
                    .parse(songName)[1];

            // With an unknown singer ("未知歌手") or none, only the centred title shows the song name,
            // and the singer and song lines are cleared.
            if (TextUtils.isEmpty(singerName)
                    || "未知歌手".equals(singerName)) {
                headerViews.singerNameText.setText(null);
                headerViews.songNameText.setText(null);
                headerViews.titleText.setText(
                        songNameWithoutName);
            } else {
                headerViews.singerNameText.setText(singerName);
                headerViews.songNameText.setText(
                        songNameWithoutName);
                headerViews.titleText.setText(null);
            }
        } else {
            currentLyric = "";
            currentSinger = "";
            headerViews.singerNameText.setText(null);
            headerViews.songNameText.setText(null);
            headerViews.titleText.setText(null);
        }
    }

    private void updateModeAndChannel(boolean isPlayMusic, String channelName, PlayMode playMode) {
        // isPlayMusic marks channel playback. The similar-song button appears only for the
        // similar-song channel; every other channel shows its name instead. The mode button is
        // hidden for any channel.
        if (isPlayMusic) {
            String name = getContext().getResources().getString(R.string.player_menu_song_similar);
            Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
            if (null != channel && name.equals(channel.getFmName())) {
                similarSongModeButton.setVisibility(View.VISIBLE);
                channelNameView.setVisibility(View.GONE);
                channelNameView.setText(null);
            } else {
                channelNameView.setVisibility(View.VISIBLE);
                channelNameView.setText(channelName);
                similarSongModeButton.setVisibility(View.GONE);
            }
            modeButton.setVisibility(View.GONE);
            playModeButton.setImageResource(R.drawable.kg_channel_history_flag_white);
        } else {
            similarSongModeButton.setVisibility(View.GONE);
            channelNameView.setVisibility(View.GONE);
            channelNameView.setText(null);
            modeButton.setVisibility(View.VISIBLE);
            playModeButton.setImageResource(R.drawable.ic_player_current_playlist);
        }

        // The index passed to setMode mirrors the rows of the play-mode popup. lyricModel is still
        // null when initControls first calls this method, before it creates the adapter, hence the
        // checks.
        switch (playMode) {
            case REPEAT_SINGLE:
                modeButton.setImageResource(R.drawable.ic_player_mode_single1);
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

    /**
     * Shows the share-lyric tip once per song. It requires that the tip has not been closed, lyric
     * data exists, a song name is set and the player display mode is not 3. A fresh random token
     * is stored and sent with UI message 35 after 5 s, so only the latest tip gets hidden. Lyric
     * data of type 2 is also traced.
     */
    private void tryShowLyricTip() {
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
            // currentSinger remembers the name the tip was last shown for, so entering the page
            // again for the same song does not repeat the tip.
            if (isPlayerFragmentShowing() && !currentLyric.isEmpty() && !currentLyric.equals(currentSinger)) {
                currentSinger = currentLyric;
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
     * Before the service is initialized, the play-bar icon replaces whichever icon was just
     * chosen.
     */
    private void updatePlayButton(boolean isPlaying) {
        if (isPlaying) {
            favoriteButton.setImageResource(R.drawable.ic_player_pause_bg);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_player_play_bg);
        }
        if (!PlaybackServiceUtil.isInitialized()) {

            favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.kg_ic_playing_bar_play));
        }
    }

    /**
     * 显示或隐藏进度条及时间
     */
    private void setControlsVisible(boolean showMenu) {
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


    /**
     * The bar is set to zero and disabled, so it cannot be dragged until onUpdateProgress receives
     * a real position and enables it.
     */
    private void resetProgressBar() {

        bottomBar.seekBar.setEnabled(false);
        bottomBar.seekBar.setProgress(0);
        bottomBar.seekBar.setSecondaryProgress(0);
        currentTimeView.setText(R.string.player_seeker_time_zero);
        totalTimeView.setText(R.string.player_seeker_time_zero);
    }
    private NewSwitchScrollView switchScrollView;
    private String currentTitle;
    private long lastEnterTime;
    private int lyricTypeIndex;
    private String boxTitle;
    private ImageButton topLeftButton;
    private View playerView;
    private ImageView coverImageView;
    private int currentCardPosition = -1;
    /**
     * Last play state seen during DLNA playback; notifyPlayStateChanged broadcasts only when it
     * changes.
     */
    private boolean lastPlayingState = false;
    /**
     * Last non-full-screen lyric mode, 1 or 2, starting at 2. showCollapsedLyric and
     * showExpandedLyric set it, and leaving mode 3 returns to it.
     */
    private int lyricMode = 2;
    /**
     * The device shown as selected in the DLNA dialog. It starts as the local device.
     */
    private String currentDeviceName = localDeviceInfo.getName();
    private String currentDeviceUuid = localDeviceInfo.getUuid();
    /**
     * True while a renderer search started from a dlna_devicestate_change broadcast runs; the
     * search thread in DLNA message 20 clears it.
     */
    private boolean dlnaScanning = false;

    /**
     * Another holder for bottom-area views, with the same setAllVisibility helper as ControlPanel.
     */
    final class BottomBar {
        View container;
        KGSeekBar seekBar;
        MenuPanel menuPanel;
        View controlPanel;
        View timePanel;
        View shadowView;

        public void setAllVisibility(int visibility, View... views) {
            for (View view : views) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Skipped while the player card is scrolling. Otherwise it enables the bar on the first data,
     * applies progress, buffered end and both times, then checks the DLNA play state.
     */
    private void onUpdateProgress(int progress, int endPosition, String currentTime, String totalTime) {
        if (!isPlayerFragmentScrolling()) {
            if (!bottomBar.seekBar.isEnabled()) {
                bottomBar.seekBar.setEnabled(true);
            }
            bottomBar.seekBar.setProgress(progress);
            bottomBar.seekBar.setSecondaryProgress(endPosition);
            currentTimeView.setText(currentTime);
            totalTimeView.setText(totalTime);

            notifyPlayStateChanged();
        }
    }

    private void notifyPlayStateChanged() {
        //Broadcast play state changes while playing through the DLNA player.
        if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
            // Checked on every progress tick. A playstatechanged broadcast goes out only when the
            // state differs from the previous tick, for example after playing turns into paused.
            if (lastPlayingState != PlaybackServiceUtil.isPlaying()) {
                sendBroadcast(new Intent("com.zaltatro.playerHD.music.playstatechanged"));
            }
            lastPlayingState = PlaybackServiceUtil.isPlaying();
        }
    }

    /**
     * Runs on the worker looper from message 17. It computes the position, both percentages and
     * the formatted times, and posts UI message 6, or UI message 5 to reset the bar when there is
     * nothing to show. It returns the delay until the next tick.
     */
    private long updateProgress() {
        long previous;

        if (PlaybackServiceUtil.isInitialized() && PlaybackServiceUtil.isDataSourcePrepared()) {
            long position;
            if (lastPlayTime < 0L) {
                position = PlaybackServiceUtil.getCurrentPosition();
            } else {
                position = lastPlayTime;
            }

            //Hint: get remainder of current audio progress used for later time refresh.
            previous = 1000L - position % 1000L;
            long newDuraton = PlaybackServiceUtil.getDuration();
            // A non-positive duration from the service keeps the last good value.
            if (newDuraton > 0L && totalDuration != newDuraton) {
                totalDuration = newDuraton;
            }

            if (position >= 0L && totalDuration > 0L) {
                // Example: 90000 of 240000 ms gives round(37.5) = 38.
                int progress = (int) Math.round(100.0 * position / totalDuration);
                int secondaryProgress = 0;
                // Only network playback on the local player has a partial buffer; local files and
                // DLNA playback show a full secondary bar.
                if (PlaybackServiceUtil.isNetPlayReady() && !PlaybackServiceUtil.isUsingDLNAPlayer()) {
                    long totalSize = PlaybackServiceUtil.getBufferedSize();
                    long totalFileSize = PlaybackServiceUtil.getTotalSize();
                    if (totalFileSize > 0L) {
                        // Example: 3 MB buffered of a 4 MB file gives 75. The clamp then keeps the
                        // result inside 0..100.
                        secondaryProgress = Math.round(100.0F * totalSize / totalFileSize);
                    }

                    if (secondaryProgress < 0) {
                        secondaryProgress = 0;
                    } else if (secondaryProgress > 100) {
                        secondaryProgress = 100;
                    }
                } else {
                    secondaryProgress = 100;
                }

                // Adding 0.5 s before truncating rounds to the nearest second: 12400 ms shows 12 s
                // and 12600 ms shows 13 s.
                float newPosition = position / 1000f + 0.5f;
                String currentTime = TimeUtil.formatTime(getContext(), (long) newPosition);
                float newTotal = totalDuration / 1000f + 0.5f;
                String totalTime = TimeUtil.formatTime(getContext(), (long) newTotal);

                ProgressInfo info = new ProgressInfo();
                info.progress = progress;
                info.endPosition = secondaryProgress;
                info.currentTime = currentTime;
                info.totalTime = totalTime;

                //Step1: Remove previous progress update posting;
                //Step2: post to update return success .
                getUiHandler().removeMessages(6);
                getUiHandler().removeMessages(5);
                getUiHandler().obtainMessage(6, info).sendToTarget();
            } else {
                //post to update return fail.
                getUiHandler().removeMessages(6);
                getUiHandler().removeMessages(5);
                getUiHandler().sendEmptyMessage(5);
            }
        } else {
            getUiHandler().removeMessages(6);
            getUiHandler().removeMessages(5);
            getUiHandler().sendEmptyMessage(5);
            // The service is not ready, so the next poll comes 500 ms later.
            previous = 500L;
        }

        return previous;
    }

    /**
     * Full-screen lyric mode (3) always leaves the icon invisible. Showing traces the icon only
     * when it was not already visible, and hiding also dismisses an open device dialog.
     */
    private void setDlnaIconVisible(boolean isShow) {
        if (SettingManager.getInstance().getLyricMode() == 3) {
            dlnaButton.setVisibility(View.INVISIBLE);
            return;
        }
        if (isShow) {
            if (dlnaButton.getVisibility() != View.VISIBLE) {
                //dlna图标显示统计
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.DLNA_SHOW_ICON));
                dlnaButton.setVisibility(View.VISIBLE);
            }
        } else {
            dlnaButton.setVisibility(View.INVISIBLE);
            if (dlnaDialog != null && dlnaDialog.isShowing()) {
                dlnaDialog.dismiss();
            }
        }
    }

    /**
     * Asks DLNA message 25 to turn Wi-Fi on if it is off, creates the device dialog on first use,
     * and fills and shows it unless it is already open. wifiManager is assigned in
     * startDlnaComponent, so this expects the DLNA component to have been started.
     */
    public void showDlnaDeviceList() {
        //If wifi is not enabled,
        if (!wifiManager.isWifiEnabled()) {
            showToast("正在为你启用WIFI连接...");

            //Try to open wifi.
            if (dlnaHandler != null) {
                dlnaHandler.sendEmptyMessage(25);
            }
        }

        if (dlnaDialog == null) {
            createDlnaDialog();
        }

        //Show the device list if it is not showing yet.
        if (!dlnaDialog.isShowing()) {
            refreshDlnaDeviceList();
        }
    }

    /**
     * Builds the device picker. A row tap either picks a renderer or starts box Wi-Fi setup, and
     * the refresh callback starts both a renderer search and a Wi-Fi scan.
     */
    private void createDlnaDialog() {
        dlnaDialog = new DlnaDeviceDialog(getContext(), new ArrayList<>(), "");
        dlnaDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String temptitle;
                String uuid;
                // Rows past the number of known devices are treated as the local device.
                if (dlnaDevices != null && position < dlnaDevices.size()) {
                    temptitle = dlnaDialog.getTitle(position);
                    uuid = dlnaDialog.getUuid(position);
                } else {
                    temptitle = localDeviceInfo.getName();
                    uuid = localDeviceInfo.getUuid();
                }
                // Tapping the device already selected only closes the dialog.
                if (!uuid.equals(currentDeviceUuid)) {
                    showToast("正在连接设备");

                    final DlnaDevice searchinfo = dlnaDialog.getDevice(position);
                    // Type 1 is a ready renderer: the switch runs on the DLNA thread through
                    // message 21, and the row is marked at once. Type 2 needs Wi-Fi details first.
                    // With Wi-Fi connected, the setup panel opens with the current SSID; otherwise
                    // the user picks an access point from the last scan.
                    if (searchinfo.getType() == 1) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceEvent.DLNA_SELECT_DEVICE));

                        currentDeviceName = temptitle;
                        currentDeviceUuid = uuid;

                        Message message = new Message();
                        message.what = 21;
                        message.obj = uuid;
                        dlnaHandler.sendMessage(message);

                        dlnaDialog.setSelectedDevice(currentDeviceName, uuid);
                    } else if (searchinfo.getType() == 2) {
                        //This device needs a Wi-Fi network chosen before it can be used.
                        boxTitle = temptitle;
                        if (ConnectivityUtil.isWifiConnected(getApplicationContext())) {
                            dlnaPanel.setSsid(wifiManager.getConnectionInfo().getSSID());
                            dlnaPanel.show();
                        } else {
                            ApDialog apDialog = new ApDialog(getActivity(), new ArrayList<ScanResult>(wifiScanResults.values()), null);
                            ApDialog.Listener listener = new ApDialog.Listener() {
                                @Override
                                public void onApSelected(AdapterView<?> parent, View view, int position, long id) {
                                    ScanResult result = (ScanResult) parent.getAdapter().getItem(position);
                                    dlnaPanel.setSsid(result.SSID);
                                    dlnaPanel.show();
                                }
                            };
                            apDialog.setListener(listener);
                            apDialog.show();
                        }
                    }
                }
                // The dialog is cleared and closed after every tap; refreshDlnaDeviceList rebuilds
                // its rows the next time it is opened.
                dlnaDialog.clearDevices();
                dlnaDialog.dismiss();
            }
        });
        dlnaDialog.setCallback(new DlnaDeviceDialog.Callback() {

            @Override
            public void onRefresh() {
                if (dlnaHandler != null) {
                    dlnaHandler.sendEmptyMessage(20);
                }

                if (wifiManager != null) {
                    wifiManager.startScan();
                }
            }
        });
    }

    /**
     * Rebuilds the dialog from dlnaDevices plus the Wi-Fi scan rows and marks the device in use,
     * either the DLNA device or the local one. dlnaDevices is a LinkedHashMap, so rows keep the
     * order in which devices were first put in, and putting a device again keeps its place.
     */
    private void refreshDlnaDeviceList() {
        if (dlnaDevices == null) {
            dlnaDevices = new LinkedHashMap<>();
            dlnaDevices.put(localDeviceInfo.getUuid(), localDeviceInfo);
        }

        if (scanResults != null && !scanResults.isEmpty()) {
            for (ScanResult result : scanResults.values()) {
                DlnaDevice info = new DlnaDevice();
                info.setScanResult(result);
                dlnaDevices.put(info.getDeviceId(), info);
            }
        }

        if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
            SSDPSearchInfo currntitle = PlaybackServiceUtil.getUsingDevice();
            if (currntitle != null) {
                dlnaDevices.put(currntitle.getUuid(), currntitle);
                currentDeviceName = currntitle.getName();
                dlnaDialog.setSelectedDevice(currntitle.getName(), currntitle.getUuid());
            }
        } else {
            currentDeviceName = localDeviceInfo.getName();
            dlnaDialog.setSelectedDevice(localDeviceInfo.getName(), localDeviceInfo.getUuid());
        }

        for (Map.Entry<String, DlnaDevice> entry : dlnaDevices.entrySet()) {
            dlnaDialog.addDevice(entry.getValue());
        }
        // While a search is still running, the dialog shows its searching state.
        if (dlnaScanning) {
            dlnaDialog.showSearching();
        }

        dlnaDialog.show();
    }

    /**
     * Both branches pass (4, 4), and fail mode is entered either way, so the lyric pages stay
     * hidden whatever the argument.
     */
    private void applyFullScreenLyricLayout(boolean isFullScreen) {
        if (isFullScreen) {
            lyricView.setLyricVisibility(4, 4);
        } else {
            lyricView.setLyricVisibility(4, 4);
        }
        lyricView.enterFailMode();
    }

    //------------------------------

    @Override
    public void onPause() {
        // UI message 37 resets the lyric scroll offset 500 ms later, and the time spent on the
        // page is recorded before the base class pauses.
        lyricHandler.sendEmptyMessageDelayed(37, 500L);

        recordListeningTime();

        super.onPause();
    }

    @Override
    public void onResume() {
        // Restarts the stay timer used by recordListeningTime. The volume bar is resynced only
        // when the menu holding it is open, and the 15 s auto full-screen photo timer restarts.
        lastEnterTime = System.currentTimeMillis();
        lyricView.setScrollOffset(0.0F, false);
        super.onResume();

        if (bottomBar != null && bottomBar.menuPanel != null) {
            if (bottomBar.menuPanel.getVisibility() == View.VISIBLE) {
                syncVolumeBar();
            }
        }

        scheduleLyricAutoHide();
    }

    /**
     * Adds the time since lastEnterTime to the current lyric mode's totals and ignores stays of 3
     * s or less. Example: a 10 s stay in mode 2 adds 10000 ms and one visit to mode 2. The timer
     * restarts either way, but only once a stay has begun (lastEnterTime above 0).
     */
    private void recordListeningTime() {
        if (lastEnterTime > 0L) {
            long curTime = System.currentTimeMillis();
            long time = (curTime - lastEnterTime);
            if (time > 3000L) {
                SettingManager.getInstance().addLyricModeTime(SettingManager.getInstance().getLyricMode(), time);
                SettingManager.getInstance().increaseLyricModeCount(SettingManager.getInstance().getLyricMode());
                long timef = SettingManager.getInstance().getLyricModeTime(SettingManager.getInstance().getLyricMode());
                long sef = SettingManager.getInstance().getLyricModeCount(SettingManager.getInstance().getLyricMode());
                LogUtil.info("lyrictime", timef + "  " + sef);
            }
            lastEnterTime = System.currentTimeMillis();
        }
    }

    /**
     * 根据模式来切换歌词状态
     *
     * @param notifyChange 是否响应，决定是否进入设置隐藏时间的标示
     * @param isChangeStatus 是否切换歌词状态
     * @param isFullMode 是否直接切换成全屏
     */
    public void changeLyricMode(boolean notifyChange, boolean isChangeStatus, boolean isFullMode) {
        // Modes are 1 collapsed, 2 expanded and 3 full screen. With isChangeStatus, isFullMode
        // jumps straight to 3; otherwise 1 and 2 swap, and 3 returns to lyricMode. The new mode is
        // saved to SettingManager and mirrored in AppSettings before the layout for it is applied.
        int mode = SettingManager.getInstance().getLyricMode();

        if (isChangeStatus) {
            if (isFullMode) {
                SettingManager.getInstance().setLyricMode(3);
                AppSettings.currentLyricMode = 3;
                mode = 3;
            } else {
                switch (mode) {
                    case 1:
                        SettingManager.getInstance().setLyricMode(2);
                        AppSettings.currentLyricMode = 2;
                        mode = 2;
                        break;

                    case 2:
                        SettingManager.getInstance().setLyricMode(1);
                        AppSettings.currentLyricMode = 1;
                        mode = 1;
                        break;

                    case 3:
                        // Leaving full screen for mode 2 also hides the lyric panel, animates the
                        // lyric's bottom margin back to the playback panel height, and sets that
                        // margin directly as well.
                        SettingManager.getInstance().setLyricMode(lyricMode);
                        AppSettings.currentLyricMode = lyricMode;
                        mode = lyricMode;
                        if (lyricMode == 2) {
                            lyricHelper.hidePanel();
                            AlphaAnimation hideAnima = new AlphaAnimation(1.0F, 0.0F) {
                                {
                                    setDuration(300L);
                                }

                                @Override
                                protected void applyTransformation(float interpolatedTime, Transformation t) {
                                    lyricView.setBottomMargin(getResources().getDimensionPixelSize(R.dimen.player_playback_panel_height));
                                }
                            };
                            lyricView.startAnimation(hideAnima);
                            lyricView.setBottomMargin(getResources().getDimensionPixelSize(R.dimen.player_playback_panel_height));
                        }
                        break;
                }
            }
        }

        switch (mode) {
            case 1:
                showCollapsedLyric();
                break;
            case 2:
                showExpandedLyric();
                break;
            case 3:
                showFullScreenLyric();
                break;
        }

        // The lyric toggle button is made clickable again whatever mode was applied.
        PlayerFragment.this.lyricToggleButton.setClickable(true);

        // notifyChange schedules the 15 s auto full-screen photo timer, but refreshLyricAutoHide
        // does so only in mode 2.
        if (notifyChange) {
            refreshLyricAutoHide();
        }
    }

    /**
     * Mode 3 layout. It sets the window's full-screen flag; hides the header buttons, bottom bar,
     * DLNA icon and lyric toggle; lays the lyric out at left 20 and top 30; and seeks the lyric
     * manager to the current position plus both lyric offsets so the rows line up at once.
     */
    private void showFullScreenLyric() {
        if (isWindowNotFullScreen()) {
            setFullScreenFlag();
        }
        topLeftButton.setVisibility(View.INVISIBLE);
        headerViews.setAllVisibility(View.INVISIBLE, headerViews.backButton, headerViews.downloadButton, headerViews.downloadButton2);
        headerViews.setAllVisibility(View.VISIBLE, headerViews.container);
        bottomBar.setAllVisibility(View.GONE, bottomBar.container);

        dlnaButton.setVisibility(View.GONE);
        lyricToggleButton.setVisibility(View.INVISIBLE);

        int rightMagin = getResources().getDimensionPixelSize(R.dimen.player_top_right_3btn_width);
        int bottomMagin = getResources().getDimensionPixelSize(R.dimen.player_top_text_margin_bottom);
        int textSize = getResources().getDimensionPixelSize(R.dimen.textLargeSize);

        lyricView.setLayout(20, 30, rightMagin, bottomMagin, textSize);
        lyricView.enterFullScreen(getActivity());
        // After a lyric failure the pages stay hidden in fail mode instead of being shown.
        if (isLyricLocked) {
            applyFullScreenLyricLayout(true);
        } else {
            lyricView.setLyricVisibility(0, 4);
            lyricView.exitFailMode();
            lyricView.refresh();
        }

        // The first visit shows the full-screen guide and also retires the lyric-mode guide.
        if (SettingManager.getInstance().isShowFullScreenLyricGuide() && isPlayerFragmentShowing()) {
            //新手引导
            NewUserGuideUtil.getInstance().showGuideFullScreenLyric(new NewUserGuideUtil.OnNewUserGuideOrderAreaClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            SettingManager.getInstance().setShowFullScreenLyricGuide(false);
            SettingManager.getInstance().setShowLyricModeGuide(false);
        }

        lyricView.setRowMargin(DisplayUtil.spToPx(getContext(), 20.0F));
        lyricView.setTopMargin(DisplayUtil.dipToPx(getContext(), ConfigManager.getInstance().scaleTextSize(24.0F)));
        long oldLyricOffset = PlaybackServiceUtil.getOldLyricOffset();
        // Example: a position of 60000 ms with a stored offset of 500 and a session offset of
        // -1000 seeks the lyrics to 59500 ms.
        long time = PlaybackServiceUtil.getCurrentPosition() + oldLyricOffset + PlaybackServiceUtil.getLyricOffset();
        LyricManager.getInstance().seekTo(time);
        LyricManager.getInstance().refresh();

        updateFontButtons((float) textSize);
    }

    /**
     * Mode 1 layout. It clears full screen; restores the header buttons, bottom bar and lyric
     * toggle; passes (0, 4) to setLyricVisibility; resets the style to the scaled 24 and 12
     * defaults; and records lyricMode 1. The warning margin is kept while the lyric tip shows.
     */
    private void showCollapsedLyric() {
        if (!isWindowNotFullScreen()) {
            clearFullScreenFlag();
        }
        setDlnaIconVisible(dlnaShowing);
        topLeftButton.setVisibility(View.VISIBLE);
        headerViews.setAllVisibility(View.VISIBLE, headerViews.backButton, headerViews.downloadButton, headerViews.downloadButton2);
        bottomBar.setAllVisibility(View.VISIBLE, bottomBar.container);

        lyricToggleButton.setVisibility(View.VISIBLE);

        int leftMagin = getResources().getDimensionPixelSize(R.dimen.player_top_btn_size);
        int rightMagin = getResources().getDimensionPixelSize(R.dimen.player_top_right_3btn_width);
        int topMagin = getResources().getDimensionPixelSize(R.dimen.player_top_text_margin_top);
        int bottomMagin = getResources().getDimensionPixelSize(R.dimen.player_top_text_margin_bottom);
        int textSize = getResources().getDimensionPixelSize(R.dimen.textLargeSize);

        lyricView.setLayout(leftMagin, topMagin, rightMagin, bottomMagin, textSize);
        lyricView.exitFullScreen();

        if (isLyricLocked) {
            applyFullScreenLyricLayout(true);
        } else {
            lyricView.exitFailMode();
            lyricView.setLyricVisibility(0, 4);
            lyricView.refresh();
        }
        lyricToggleButton.setImageResource(R.drawable.kg_play_page_lyric_collapse);
        // The slide guide flag is retired without showing anything.
        if (SettingManager.getInstance().isShowLyricSlideGuide() && isPlayerFragmentShowing()) {
            SettingManager.getInstance().setShowLyricSlideGuide(false);
        }

        // applyLyricStyle also saves these scaled defaults to ConfigManager, replacing any size
        // chosen with the size bar.
        applyLyricStyle(ConfigManager.getInstance().scaleTextSize(24.0F), ConfigManager.getInstance().scaleRowMargin(12.0F));
        lyricMode = 1;

        if (isLyricShown) {
            applyWarningMargin();
        }
    }

    /**
     * Top margin used while the share-lyric tip is visible.
     */
    private void applyWarningMargin() {
        int marginTop = getResources().getDimensionPixelSize(R.dimen.player_top_showwarning_text_margin_top);
        lyricView.setTopMargin(marginTop);
    }

    /**
     * Top margin put back when UI message 35 hides the tip.
     */
    private void applyFullLyricMargin() {
        int marginTop = getResources().getDimensionPixelSize(R.dimen.player_full_lyric_margin_top);
        lyricView.setTopMargin(marginTop);
    }

    /**
     * Mode 2 layout. It works like mode 1, except that the header container is shown, the lyric
     * pages get (4, 0), the expand icon is used when enabled, and lyricMode becomes 2.
     */
    private void showExpandedLyric() {
        if (!isWindowNotFullScreen()) {
            clearFullScreenFlag();
        }

        // The service's icon flag may show the button first, but setDlnaIconVisible(dlnaShowing)
        // decides the final visibility.
        if (PlaybackServiceUtil.isDlnaIconShow()) {
            dlnaButton.setVisibility(View.VISIBLE);
        }
        setDlnaIconVisible(dlnaShowing);
        topLeftButton.setVisibility(View.VISIBLE);
        bottomBar.setAllVisibility(View.VISIBLE, bottomBar.container);

        headerViews.setAllVisibility(View.VISIBLE, headerViews.backButton, headerViews.downloadButton, headerViews.downloadButton2, headerViews.container);
        lyricToggleButton.setVisibility(View.VISIBLE);

        int leftMagin = getResources().getDimensionPixelSize(R.dimen.player_top_btn_size);
        int rightMagin = getResources().getDimensionPixelSize(R.dimen.player_top_right_3btn_width);
        int topMagin = getResources().getDimensionPixelSize(R.dimen.player_top_text_margin_top);
        int bottomMagin = getResources().getDimensionPixelSize(R.dimen.player_top_text_margin_bottom);
        int textSize = getResources().getDimensionPixelSize(R.dimen.textLargeSize);

        lyricView.setLayout(leftMagin, topMagin, rightMagin, bottomMagin, textSize);
        lyricView.exitFullScreen();

        if (isLyricLocked) {
            applyFullScreenLyricLayout(false);
        } else {
            lyricView.exitFailMode();
            lyricView.setLyricVisibility(4, 0);
            lyricView.refresh();
        }

        if (SettingManager.getInstance().isLyricExpandIconShown()) {
            lyricToggleButton.setImageResource(R.drawable.kg_play_page_lyric_expand);
        }
        applyLyricStyle(ConfigManager.getInstance().scaleTextSize(24.0F), ConfigManager.getInstance().scaleRowMargin(12.0F));
        lyricMode = 2;
    }

    //Returns true when the window does not have the full screen flag set.
    private boolean isWindowNotFullScreen() {
        WindowManager.LayoutParams attrsNow = getActivity().getWindow().getAttributes();
        // Clearing the bit leaves the flags unchanged only when the bit was not set. Example:
        // flags holding FLAG_FULLSCREEN (0x400) give 0x400 & ~0x400 = 0, which differs, so the
        // method returns false.
        int flagsWithoutFullscreen = attrsNow.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        return flagsWithoutFullscreen == attrsNow.flags;
    }

    private void clearFullScreenFlag() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setFullScreenFlag() {
        Window window = getActivity().getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Only mode 2 schedules the timer, because isLyricFullScreenMode is true for both 1 and 3.
     */
    private void refreshLyricAutoHide() {
        if (!isLyricFullScreenMode()) {
            scheduleLyricAutoHide();
        }
    }


    /**
     * Replaces any pending message 19 with one due in 15 s; message 19 then re-arms itself every
     * 15 s while the fragment is resumed.
     */
    private void scheduleLyricAutoHide() {
        getPlaybackHandler().removeMessages(19);
        getPlaybackHandler().sendEmptyMessageDelayed(19, 15000L);
    }

    /**
     * True for modes 3 and 1 and false for 2. Callers use it to pick between background messages
     * 20 and 21 and to gate the auto photo switch.
     */
    private boolean isLyricFullScreenMode() {
        //检查歌词是否处于全屏状态
        LogUtil.debug("isLyricStateFullMode", "" + AppSettings.currentLyricMode);
        return AppSettings.currentLyricMode == 3 || AppSettings.currentLyricMode == 1;
    }

    /**
     * On failure, enters fail mode with both pages at 4. On recovery, leaves fail mode and shows
     * the page of the current mode: (0, 4) for modes 1 and 3, (4, 0) for mode 2. The values 0 and
     * 4 equal View.VISIBLE and View.INVISIBLE.
     */
    private void applyLyricFailState(boolean fail) {
        isLyricLocked = fail;
        if (fail) {
            lyricView.enterFailMode();
            lyricView.setLyricVisibility(4, 4);
        } else {
            lyricView.exitFailMode();

            if (isLyricFullScreenMode()) {
                lyricView.setLyricVisibility(0, 4);
            } else {
                lyricView.setLyricVisibility(4, 0);
            }
        }
    }

    /**
     * Runs on the worker looper from PlaybackHandler message 1. A song is a favourite when its
     * hash has a row with an id above 0 in the playlist named 我喜欢 of type 2, or in playlist 1 when
     * logged out or when that playlist is missing. No hash, or no playlist at all, means not a
     * favourite.
     */
    private boolean isCurrentSongFavorite() {
        boolean isFav = false;
        String musicHash = PlaybackServiceUtil.getCurrentHashvalue();
        if (!TextUtils.isEmpty(musicHash)) {
            Playlist playlist = PlaylistDao2.getPlaylist("我喜欢", 2);
            if (AccountManager.getUserId() == 0 || playlist == null) {
                playlist = PlaylistDao2.getPlaylist(1L);
            }
            long id = -1L;
            if (playlist != null) {
                id = PlaylistDao.getPlaylistMusicId((long) playlist.getId(), musicHash);
            }
            if (id > 0L) {
                isFav = true;
            }
        }
        return isFav;
    }

    /**
     * Posts toggleLikeRunnable on the UI handler, after 200 ms when needDelaying is true.
     */
    private void postFavRunnable(boolean needDelaying) {
        if (needDelaying) {
            getUiHandler().postDelayed(toggleLikeRunnable, 200L);
        } else {
            getUiHandler().post(toggleLikeRunnable);
        }
    }
  /**
   * UI message codes 2 and 3: the download button state and the download request.
   */
  private static final int MSG_SET_DOWNLOADSTATE = 2;

  private static final int MSG_UPDATE_SONG_INFO = 3;



  /**
   * Tap counter for next, guarded by bufferLock.
   */
  private int bufferPercent = 0;

  /**
   * Tap counter for previous, guarded by dlnaLock.
   */
  private int dlnaSearchState = 0;

  /**
   * Toggles between play and pause, or starts playing the queue.
   */
  private void togglePlayback() {
    // Nothing happens before the service is initialized. The branches are tried in order: loading
    // mode only shows a toast, an empty queue reloads the scanned library, playing pauses, and a
    // prepared source resumes. First network buffering and channel playback are left alone.
    // Anything else starts the queue at the play position, or at index 0 when there is no current
    // song.
    if (PlaybackServiceUtil.isInitialized()) {
      if (PlaybackServiceUtil.isInLoadingMode()) { // 处于loading状态
        showToast(R.string.show_tips_on_loading_mode);
      } else if (PlaybackServiceUtil.isQueueEmpty()) {
        // 如果当前队列为空，则刷新队列
        PlaybackServiceUtil
                .setMusicType(0);
        // 且初始化队列
        PlaybackServiceUtil.reloadQueueAfterScan(true);
      } else if (PlaybackServiceUtil.isPlaying()) {
        if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
          showToast(R.string.info_play_dlan_pause);
        }
        // 正在播放则暂停
        PlaybackServiceUtil.pause();
      } else if (PlaybackServiceUtil.isDataSourcePrepared()) {
        // 如果已prepare过则恢复播放
        if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
          showToast(R.string.info_play_dlan_play);
        }
        // 如果是暂停则恢复播放
        PlaybackServiceUtil.play();
      } else if (PlaybackServiceUtil.isNetPlay() && PlaybackServiceUtil.isOnFirstBuffering()) {
        // 网络歌曲首次缓冲中，不处理
      } else if (PlaybackServiceUtil.isPlayChannelMusic()) {
        // 电台歌曲不处理
      } else {
        // Example: a queue with no current song restarts from index 0.
        if (PlaybackServiceUtil.getCurKGSong() == null) {
          PlaybackServiceUtil.playAll(getApplicationContext(),
                  PlaybackServiceUtil.getQueue(), 0, 0);
        } else {
          PlaybackServiceUtil.playAll(getApplicationContext(),
                  PlaybackServiceUtil.getQueue(),
                  PlaybackServiceUtil.getPlayPos(), 0);
        }
      }
    }
  }

  /**
   * 点击下一首
   */
  private void playNextTrack() {
    // Each tap bumps the counter under bufferLock and captures its value. The new thread calls
    // playNext only if no later tap has bumped the counter in the meantime, so a quick burst of
    // taps can collapse into fewer skips.
    synchronized (bufferLock) {
      bufferPercent++;
    }
    if(PlaybackServiceUtil.isUsingDLNAPlayer()){
      showToast(R.string.info_play_dlan_next);
    }
    final int curNextCond = bufferPercent;

    new Thread(new Runnable() {
      @Override
      public void run() {
        int nextCond = bufferPercent;
        if (curNextCond == nextCond) {
          playNext();
          // The counter is reset to 0 once it has wrapped past Integer.MAX_VALUE to a negative
          // value.
          if (nextCond < 0) {
            bufferPercent = 0;
          }
        }
      }
    }).start();
  }

  /**
   * 点击上一首
   */
  private void playPreviousTrack() {
    // Uses the same scheme as playNextTrack, counting in dlnaSearchState under dlnaLock.
    synchronized (dlnaLock) {
      dlnaSearchState++;
    }
    if(PlaybackServiceUtil.isUsingDLNAPlayer()){
      showToast(R.string.info_play_dlan_last);
    }
    final int curPreCond = dlnaSearchState;
    new Thread(new Runnable() {
      @Override
      public void run() {
        int preCond = dlnaSearchState;
        if (curPreCond == preCond) {
          playPrevious();
          if (preCond < 0) {
            bufferPercent = 0;
          }
        }
      }
    }).start();
  }

  private void playPrevious() {
    if (PlaybackServiceUtil.isInitialized()) {
      PlaybackServiceUtil.previous();
    }
  }

  /**
   * Besides moving the service on, this re-enables swiping to the next page, which a completed
   * swipe had disabled.
   */
  private void playNext() {
    if (PlaybackServiceUtil.isInitialized()) {
      PlaybackServiceUtil.next();
    }
    if (scrollView != null) {
      scrollView.setCanScrollNext(true);
    }
  }

  /**
   * True only with an initialized service and a current hash that maps to a music row with a
   * positive music id.
   */
  boolean isCurrentDownloaded() {
    if (PlaybackServiceUtil.isInitialized()) {
      String hashValue = PlaybackServiceUtil.getCurrentHashvalue();
      if (!TextUtils.isEmpty(hashValue)) {
        KGMusic kgMusic = KGMusicCursorParser.getByHash(hashValue);

        if (kgMusic != null) {
          if (kgMusic.getMusicId() > 0) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * @param flag true 可下载 false 不可下载
   */
  private void setDownloadButtonState(boolean flag) {
    // An OutOfMemoryError while loading the drawable is caught and printed; the enabled state is
    // still applied and the previous image stays.
    if (flag) {
      headerViews.downloadButton.setEnabled(true);
      try {
        headerViews.downloadButton
            .setImageResource(R.drawable.kg_ic_player_menu_download_big_normal);
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    } else {
      headerViews.downloadButton.setEnabled(false);
      try {
        headerViews.downloadButton.setImageResource(R.drawable.kg_ic_player_menu_downloaded_big);
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 通过当前播放的hash值找到相应的KGMusic，然后发消息更新 <li>{@link #MSG_UPDATE_SONG_INFO}
   */
  private void sendSongInfoMessage() {
    String musicHash = PlaybackServiceUtil.getCurrentHashvalue();
    if (!TextUtils.isEmpty(musicHash)) {
      // 根据当前hash获取KGMusic
      KGMusic kgMusic = KGMusicCursorParser.getByHash(musicHash);
      if (kgMusic != null) {
        getUiHandler().removeMessages(MSG_UPDATE_SONG_INFO);
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.music = kgMusic;
        // Channel songs get the channel save path; other songs get the default path.
        downloadInfo.channelName = (PlaybackServiceUtil.isPlayChannelMusic()
            ? PathConstants.CHANNEL_PATH
            : PathConstants.DEFAULT_PATH);
        getUiHandler().obtainMessage(MSG_UPDATE_SONG_INFO, downloadInfo)
            .sendToTarget();
      }
    }
  }

  /**
   * 更新下载状态
   */
  private void updateDownloadStatus() {
    // Posts true to UI message 2 when the current hash maps to a music row with a positive id and
    // false otherwise, replacing any pending state message.
    String hashValue = PlaybackServiceUtil.getCurrentHashvalue();
    KGMusic music = KGMusicCursorParser.getByHash(hashValue);
    if (music != null && music.getMusicId() > 0) {
      getUiHandler().removeMessages(MSG_SET_DOWNLOADSTATE);
      getUiHandler().obtainMessage(MSG_SET_DOWNLOADSTATE, true).sendToTarget();
    } else {
      getUiHandler().removeMessages(MSG_SET_DOWNLOADSTATE);
      getUiHandler().obtainMessage(MSG_SET_DOWNLOADSTATE, false).sendToTarget();
    }
  }

  /**
   * Returns early, after a toast or dialog, when there is no network, the app is offline, or the
   * service has neither an audio id nor a hash. It builds a ShareSong from the parsed display
   * name. For channel songs it traces audio and celebrity channels by class name and attaches the
   * channel image when an image URL exists, then hands the result to ShareSongConverter.
   */
  private void shareCurrentSong() {
    if (!NetworkUtil.isNetworkAvailable(getContext().getApplicationContext())) {
      showToast(R.string.no_network);
      return;
    }
    if (!AppConfig.isOnlineEnabled()) {
      NetworkUtil.showEnableOnlineDialog(getContext());
      return;
    }
    if (PlaybackServiceUtil.isInitialized()) {
      if (PlaybackServiceUtil.getAudioId() == -1L
          && TextUtils.isEmpty(PlaybackServiceUtil
          .getHashvalue())) {
        return;
      }
      String displayName = PlaybackServiceUtil.getDisplayName();

      String[] displayNames = DisplayNameParser.getInstance(getContext()).parse(displayName);
      String artistName = displayNames[0];
      String songName = displayNames[1];
      ShareSong shareSong = new ShareSong();
      shareSong.playPage = false;
      shareSong.fileName = PlaybackServiceUtil.getDisplayName();
      shareSong.artistName = artistName;
      shareSong.trackName = songName;
      shareSong.hashValue = PlaybackServiceUtil.getHashvalue();
      shareSong.duration = PlaybackServiceUtil.getDuration();
      shareSong.source = "播放页";
      shareSong.audioId = PlaybackServiceUtil.getAudioId();

      if (PlaybackServiceUtil.isPlayChannelMusic()) {
        if ("有声".equals(PlaybackServiceUtil
            .getCurrentPlayChannel().getClassName())) {
          BackgroundServiceUtil.trace(new EasyTraceTask(
              getApplicationContext(),
              EasyTraceEvent.CLICK_FM_AUDIO_RADIO_SHARE));
        } else if ("名人".equals(PlaybackServiceUtil
            .getCurrentPlayChannel().getClassName())) {
          BackgroundServiceUtil.trace(new EasyTraceTask(
              getApplicationContext(),
              EasyTraceEvent.CLICK_FM_FAMOUS_PERSON_SHARE));
        }

        if (!TextUtils.isEmpty(PlaybackServiceUtil.getCurKGSong().getImageUrl())) {
          shareSong.albumName = PlaybackServiceUtil.getCurKGSong().getImageUrl();
          shareSong.bitrate = PlaybackServiceUtil
              .getCurrentPlayChannel().getFmType();
          com.zaltatro.common.volley.toolbox.ImageLoader2 imageLoader = new com.zaltatro.common.volley.toolbox.ImageLoader2(
              this.getActivity(), "fm_radio_image");

          // Only a bitmap already present on the returned container is used. Both listener methods
          // are empty, so an image that arrives later is not attached.
          com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer response = imageLoader.get(
              shareSong.albumName, new com.zaltatro.common.volley.toolbox.ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(com.zaltatro.common.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                }
              });
          Bitmap bitmap = response.getBitmap();
          if (bitmap != null) {
            shareSong.hasImage = true;
            shareSong.image = bitmap;
          }
        }
      }
      ShareSongConverter.share(this.getActivity(), shareSong);


    }
  }

  /**
   * A null row is never added: the list is built first, but addSongs is called only for a non-null
   * music.
   */
  void addCurrentToPlaylist() {
    if (!PlaybackServiceUtil.isInitialized()) {
      return;
    }
    String hashValue = PlaybackServiceUtil.getHashvalue();
    KGMusic music = KGMusicCursorParser.getByHash(hashValue);
    List<KGMusic> tempPlayList = new ArrayList<KGMusic>();
    tempPlayList.add(music);
    if (music != null) {
      CloudPlaylistManager.getInstance().addSongs(this, tempPlayList, 0L);
    }
  }



  /**
   * Needs an initialized service and a current inner file; otherwise nothing is shown.
   */
  private void showCurrentFileInfo() {
    if (PlaybackServiceUtil.isInitialized()) {
      KGFile currentTrack = PlaybackServiceUtil.getInnerKGFile();
      if (currentTrack == null) {
        return;
      }
      CommonActionHelper.showFileInfo(currentTrack, this);
    }
  }

  /**
   * Returns {size, margin}. A size outside 18..30 or a margin outside 9..15 gives the defaults
   * {24, 12}. In range, the switch copies sizes 18 through 28, while 29 and 30 have no case and
   * keep 24. The margin is always half the size, e.g. 20 gives {20, 10}, and a fractional size is
   * truncated, so 21.7 gives {21, 10.5}.
   */
  private float[] computeLyricTextSizes(float fontSize, float rowHeight) {
    float[] sizes = new float[]{24, 12};

    if ((fontSize > 30) || (fontSize < 18)) {
      return sizes;
    }
    if ((rowHeight > 15) || (rowHeight < 9)) {
      return sizes;
    }
    switch ((int) fontSize) {
      case 18:
        sizes[0] = 18.0F;
        break;
      case 19:
        sizes[0] = 19.0F;
        break;
      case 20:
        sizes[0] = 20.0F;
        break;
      case 21:
        sizes[0] = 21.0F;
        break;
      case 22:
        sizes[0] = 22.0F;
        break;
      case 23:
        sizes[0] = 23.0F;
        break;
      case 24:
        sizes[0] = 24.0F;
        break;
      case 25:
        sizes[0] = 25.0F;
        break;
      case 26:
        sizes[0] = 26.0F;
        break;
      case 27:
        sizes[0] = 27.0F;
        break;
      case 28:
        sizes[0] = 28.0F;
        break;
      case 16:
        sizes[0] = 16.0F;
        break;
      case 17:
        sizes[0] = 17.0F;
    }


    sizes[1] = (sizes[0] * 0.5F);
    return sizes;
  }

  /**
   * 设置字体按钮是否可用
   */
  private void updateFontButtons(float fontSize) {
    // At 30 or more only the decrease button, enlargeButton, stays enabled. At 18 or less only
    // increase stays enabled, and between the two both do.
    if (fontSize >= 30) {
      lyricSizeIncreaseButton.setEnabled(false);
      enlargeButton.setEnabled(true);
    } else if (fontSize <= 18) {
      lyricSizeIncreaseButton.setEnabled(true);
      enlargeButton.setEnabled(false);
    } else {
      lyricSizeIncreaseButton.setEnabled(true);
      enlargeButton.setEnabled(true);
    }
  }

  /**
   * Saves the colour, paints the lyric with it and moves the check mark to its swatch.
   */
  private void setLyricColor(int color) {
    ConfigManager.getInstance().setLyricColor(color);
    lyricView.setLyricColor(color);
    updateColorSelection(color);
  }

  /**
   * Clears all six swatches, then marks the one whose ARGB value matches. A colour that matches
   * none leaves all six blank.
   */
  private void updateColorSelection(int color) {
    albumCover.setImageDrawable(null);
    colorIcon2.setImageDrawable(null);
    backgroundImage.setImageDrawable(null);
    colorIcon4.setImageDrawable(null);
    addToPlaylistIcon.setImageDrawable(null);
    avatarView.setImageDrawable(null);
    if (color == -9508787) {
      albumCover.setImageResource(R.drawable.ic_player_lyric_color_submenu_item_selected);
    } else if (color == -39579) {
      colorIcon2.setImageResource(R.drawable.ic_player_lyric_color_submenu_item_selected);
    } else if (color == -196843) {
      backgroundImage.setImageResource(R.drawable.ic_player_lyric_color_submenu_item_selected);
    } else if (color == -24252) {
      colorIcon4.setImageResource(R.drawable.ic_player_lyric_color_submenu_item_selected);
    } else if (color == -12788767) {
      addToPlaylistIcon.setImageResource(R.drawable.ic_player_lyric_color_submenu_item_selected);
    } else if (color == -3385102) {
      avatarView.setImageResource(R.drawable.ic_player_lyric_color_submenu_item_selected);
    }
  }

  /**
   * Any value other than the six swatches becomes -196843, which is 0xFFFCFF15, the
   * lyric_color_fcff15 swatch.
   */
  private int validLyricColor(int color) {
    int targetColor = color;
    if ((color != -9508787) && (color != -39579) && (color != -196843)
        && (color != -24252) && (color != -12788767) && (color != -3385102)) {
      targetColor = -196843;
    }
    return targetColor;
  }

  /**
   * Saves the size and row margin to ConfigManager, converts them to pixels for the lyric view
   * (the margin as dp, the size as sp), repositions the lyric manager at the current position plus
   * both offsets, and redraws. The size buttons are then enabled or disabled for the new size.
   */
  private void applyLyricStyle(float fontSize, float rowHeight) {
    ConfigManager.getInstance().setLyricRowMargin(rowHeight);
    ConfigManager.getInstance().setLyricTextSize(fontSize);
    lyricView.setRowMargin(DisplayUtil.dipToPx(getContext(), rowHeight));
    lyricView.setTextSize(DisplayUtil.spToPx(getContext(), fontSize));
    long oldLyricOffset = PlaybackServiceUtil.getOldLyricOffset();
    long position =
        PlaybackServiceUtil.getCurrentPosition() + oldLyricOffset + PlaybackServiceUtil
            .getLyricOffset();

    LyricManager.getInstance().updatePosition(position);
    LyricManager.getInstance().invalidateViews();
    updateFontButtons(fontSize);
  }

  /**
   * 调整歌词文字大小,加大
   *
   */
  private void increaseLyricTextSize() {
    // Only moves the size bar up one step within 0..12; the bar's listener applies the new style.
    // At 12 the bar stays at 12.
    int min = 0;
    int max = 12;
    int progress = progressBar.getProgress() + 1;

    if (progress < min) {
      progress = min;
    } else if (progress > max) {
      progress = max;
    }

    progressBar.setProgress(progress);
  }

  /**
   * 调整歌词文字大小,减小
   *
   */
  private void decreaseLyricTextSize() {
    // Only moves the size bar down one step within 0..12; at 0 the bar stays at 0.
    int min = 0;
    int max = 12;
    int progress = progressBar.getProgress() - 1;

    if (progress < min) {
      progress = min;
    } else if (progress > max) {
      progress = max;
    }
    progressBar.setProgress(progress);
  }

  /**
   * 歌词提前0.5秒
   *
   */
  private void lyricOffsetEarlier() {
    // Does nothing without lyrics. The offset is changed and saved, the row index is reset and
    // lyric refresh restarts. The tip then shows the combined stored and session offset.
    if (lyricView.hasLyric()) {
      PlaybackServiceUtil.modifyBy(-500);
      PlaybackServiceUtil.saveLyrOffset();
      PlaybackServiceUtil.setLyricModifying(false);
      LyricManager.getInstance().onOffsetChanged();
      PlaybackServiceUtil.resetLyricRowIndex();
      PlaybackServiceUtil.refreshLyr();
      PlaybackServiceUtil.startLyricRefresh();
      long eventValue =
          PlaybackServiceUtil.getOldLyricOffset() + PlaybackServiceUtil
              .getLyricOffset();
      showLyricOffsetTip(eventValue);
    }
  }

  /**
   * 歌词延后0.5秒
   *
   */
  private void lyricOffsetLater() {
    // Mirrors lyricOffsetEarlier with +500 ms.
    if (lyricView.hasLyric()) {
      PlaybackServiceUtil.modifyBy(500);
      PlaybackServiceUtil.saveLyrOffset();
      PlaybackServiceUtil.setLyricModifying(false);
      LyricManager.getInstance().onOffsetChanged();
      PlaybackServiceUtil.resetLyricRowIndex();
      PlaybackServiceUtil.refreshLyr();
      PlaybackServiceUtil.startLyricRefresh();
      long l = PlaybackServiceUtil
          .getOldLyricOffset() + PlaybackServiceUtil.getLyricOffset();
      showLyricOffsetTip(l);
    }
  }

  /**
   * Zero shows the restore text. Any other value shows seconds without a sign: -1500 ms gives 1.5
   * with the prev text and 2000 ms gives 2.0 with the next text. A new panel is placed the menu
   * panel's height plus 25 px above the bottom; a panel already showing only gets the new text.
   */
  private void showLyricOffsetTip(long offset) {
    String descriptionText;
    if (fadeOutPanel == null) {
      return;
    }

    if (offset == 0) {
      descriptionText = getContext().getString(
          R.string.lyric_offset_recover);
    } else if (offset < 0) {
      descriptionText = getContext().getString(
          R.string.lyric_offset_prev,
          Math.abs(offset / 1000F));
    } else {
      descriptionText = getContext().getString(
          R.string.lyric_offset_next, Math.abs(offset / 1000F));
    }


    if (fadeOutPanel.isShowing()) {
      fadeOutPanel.setText(descriptionText);
    } else {
      fadeOutPanel.show(getContext(), rootView,
          Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,
          bottomBar.menuPanel.getPanelHeight() + 25,
          descriptionText);
    }
  }


  /**
   * time is in seconds. The dismiss timer restarts on every call, so the tip stays while the
   * finger keeps moving. A new panel is placed above the seeker background and playback panel,
   * plus 25 px.
   */
  private void showTimeTip(long time) {
    if (fadeInPanel != null) {
      String text = TimeFormatUtil.formatTime(this.getContext(), time);
      fadeInPanel.restartDismissTimer();
      if (fadeInPanel.isShowing()) {
        fadeInPanel.setText(text);
      } else {
        fadeInPanel.show(getContext(),
            rootView, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
            0, rootView.getHeight() + playbackBgView.getHeight() + 25,
            text);
        fadeInPanel.restartDismissTimer();
      }
    }
  }

  /**
   * Only when the static lyric view has no lyric yet is it reset and the service asked to resend
   * the lyric data.
   */
  private void syncLyricData() {
    LogUtil.debug("syncLyricDataAndPosition--->" + (!lyricView.hasLyric()));
    if (!lyricView.hasLyric()) {
      lyricView.resetLyric();
      sendBroadcast(new Intent("com.zaltatro.playerHD.music.SYNC_LYRIC_DATA"));
    }
  }

  /**
   * Null, recycled and default bitmaps are ignored, leaving the current lyric background in place.
   */
  private void setCoverBitmap(Bitmap bitmap) {
    boolean isDefault;
    if (bitmap != null && !bitmap.isRecycled()) {
      isDefault = BitmapUtil.isDefaultBitmap(bitmap);
      if (!isDefault) {
        lyricView.setBackgroundBitmap(bitmap, true);
      }
    }
  }

  private void applyCoverBitmap(Bitmap bitmap) {
  }

  /**
   * Feeds the queue popup's adapter with the songs, the current row and the title from queueTitle,
   * then refreshes the popup.
   */
  private void setPlayQueue(KGMusicWrapper[] songs,
                            int currentPosition, int initFlag) {
    menuHolder.setSongs(songs);
    setQueuePosition(currentPosition);
    playQueueView.setMenuHolder(menuHolder);
    playQueueView.setSourceName(this.queueTitle);
    playQueueView.refresh();
  }

  /**
   * A position of -1 leaves no row marked as current.
   */
  private void setQueuePosition(int position) {
    menuHolder.setCurrentPosition(position);
  }

  private int getQueuePosition() {

    return menuHolder.getCurrentPosition();
  }

  private void setQueueCover(Bitmap bitmap) {
    menuHolder.setCover(bitmap);
  }





  /**
   * 清除播放队列
   */
  private void showClearQueueDialog() {
    // On confirm, removeAllTrack runs on a new thread. The page is then reset on the UI thread,
    // and for network playback all downloads are stopped.
    final com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog dialogClearConfirm = new com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog(
        getContext(), new ConfirmDialogListener() {
      @Override
      public void onConfirm(Bundle data) {
        new Thread(new Runnable() {
          @Override
          public void run() {
            PlaybackServiceUtil.removeAllTrack();
            runOnUITread(new Runnable() {
              @Override
              public void run() {
                resetPlayerState();
                if (PlaybackServiceUtil.isNetPlay()) {
                  DownloadManager.stopAll();
                }
              }
            });
          }
        }).start();
      }

      @Override
      public void onCancel(Bundle data) {
      }
    });

    dialogClearConfirm.setCommonTitle("清空队列");
    dialogClearConfirm.setMessage("确定要清空播放队列?");

    dialogClearConfirm.setCanceledOnTouchOutside(true);

    dialogClearConfirm.show();
  }

  /**
   * Flips the full-screen avatar setting and broadcasts so the avatar side reloads it.
   */
  void toggleAvatarFullScreen() {
    if (SettingManager.getInstance().isAvatarFullScreen()) {
      SettingManager.getInstance().setAvatarFullScreen(false);
    } else {
      SettingManager.getInstance().setAvatarFullScreen(true);
    }

    // 通知重新获取配置
    sendBroadcast(new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_avatar_full_screen"));
  }

  /**
   * Prefills the avatar search dialog from the current display name, falling back to the database
   * row found by hash. With no name at all, the dialog is not shown.
   */
  private void showPrimaryPanel() {
    String displayName = PlaybackServiceUtil.getCurrentDisplayName();
    if (TextUtils.isEmpty(displayName)) {
      String musicHash = PlaybackServiceUtil.getCurrentHashvalue();
      if (!TextUtils.isEmpty(musicHash)) {
        KGMusic music = KGMusicCursorParser.getByHash(musicHash);
        if (music != null) {
          displayName = music.getDisplayName();
        }
      }
    }

    if (!TextUtils.isEmpty(displayName)) {
      String singer = DisplayNameParser.getInstance(getContext()).parse(displayName)[0];
      String name = DisplayNameParser.getInstance(getContext()).parse(displayName)[1];
      apDialogHolder.setArtistName(singer);
      apDialogHolder.setTrackName(name);
      apDialogHolder.show();
    }
  }

  /**
   * Opens the photo error report; without a current audio id, a long toast explains that nothing
   * is playing.
   */
  private void openLyricErrorReport() {

    long audioId = PlaybackServiceUtil.getCurrentAudioId();
    if (audioId != -1L) {
      startActivity(new Intent(getContext(),
          SendPhotoErrorDialog.class));
    } else {
      showToastLong("当前没有播放歌曲，无法进行歌手写真报错");
    }
  }
    /**
     * Channel saved by saveQueueState when channel music was playing, and replayed by
     * restoreQueueState.
     */
    private Channel channel;

    // 相似歌曲请求结果：0 成功，1 无数据，2 网络错误
    private int lastPlayPosition = -1;
    /**
     * Song list delivered by SimilarSongRequester, which playSimilarSongs plays as a channel.
     */
    private KGSong similarSongs[];

    /**
     * Opens the lyric error report when a song is playing; otherwise a long toast is shown.
     */
    private void showLyricErrorReport() {
        if (PlaybackServiceUtil.getCurrentAudioId() != -1) {
            startActivity(new Intent(getContext(), SendLyricErrorDialog.class));
        } else {
            showToastLong("当前没有播放歌曲，无法进行歌词报错");
        }
    }

    /**
     * Requires login. It finds the display name, falling back to the database, and parses the
     * artist and track. It fills the song's duration from the network-reported duration for
     * network play, or the service duration otherwise, because the dialog's confirm handler checks
     * that value against -1.
     */
    void showEditSongDialog() {
        if (!AppConfig.isLoggedIn()) {
            NetworkUtil.showLogin(getContext());
        } else {
            String displayName = PlaybackServiceUtil.getCurrentDisplayName();
            if (TextUtils.isEmpty(displayName)) {
                String hashValue = PlaybackServiceUtil.getCurrentHashvalue();
                if (!TextUtils.isEmpty(hashValue)) {
                    KGMusic m = KGMusicCursorParser.getByHash(hashValue);
                    if (m != null) {
                        displayName = m.getDisplayName();
                    }
                }
            }
            if (!TextUtils.isEmpty(displayName)) {
                String artistName = DisplayNameParser.getInstance(getContext()).parse(displayName)[0];
                String trackName = DisplayNameParser.getInstance(getContext()).parse(displayName)[1];

                KGSong song = PlaybackServiceUtil.getCurKGSong();
                if (song != null) {
                    if (PlaybackServiceUtil.isNetPlay()) {
                        song.setDuration(PlaybackServiceUtil.getNetReturnDuration());
                    } else {
                        song.setDuration(PlaybackServiceUtil.getDuration());
                    }

                    lyricSearchDialog.setSong(song);
                    lyricSearchDialog.setArtistName(artistName);
                    lyricSearchDialog.setTrackName(trackName);
                    lyricSearchDialog.show();
                }
            }

        }
    }

    /**
     * Requires login, a network connection and a current audio id. It shows the waiting dialog
     * through UI message 32, then requests the songs.
     */
    public void startSimilarSongRadio() {
        if (!AppConfig.isLoggedIn()) {
            NetworkUtil.showLogin(getContext());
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

        // The queue is saved through message 40 unless the similar-song channel is already
        // playing, so restoreQueueState goes back to what played before the radio and not to an
        // earlier radio.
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

        if (!TextUtils.isEmpty(currentDisplayName)) {
            SimilarSongParams.getInstance().put("songName", currentDisplayName);
        }
        if (!TextUtils.isEmpty(currentAlbumPath)) {
            SimilarSongParams.getInstance().put("imagePath", currentAlbumPath);
        }

        // Each outcome callback posts UI message 33 and sets the outcome code; onSongsLoaded only
        // stores the list.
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

    /**
     * Replaces any pending UI message 32, which opens the waiting dialog.
     */
    public void sendSimilarShowMessage() {
        getUiHandler().removeMessages(32);
        getUiHandler().sendEmptyMessage(32);
    }

    /**
     * Replaces any pending UI message 33, which updates the dialog with the outcome.
     */
    public void sendSimilarHideMessage() {
        getUiHandler().removeMessages(33);
        getUiHandler().sendEmptyMessage(33);
    }

    /**
     * A new dialog replaces the field on every call.
     */
    public void showSimilarSongDialog() {
        similarSongDialog = new SimilarSongDialog(getContext());
        if (similarSongDialog != null) {
            similarSongDialog.show();
        }
    }

    /**
     * Reacts to the outcome code. On success, the cover flips 90 degrees over 500 ms, the album
     * art or a default is swapped in, the success text shows, and after 1 s the song animation
     * plays and a note flies to the mode area; the dialog then closes and the similar songs start.
     * With no data, a failure card shows and closes after 2 s. A network error closes the dialog
     * at once.
     */
    public void updateSimilarSongDialog() {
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
                            if (lastPlayPosition == 0) {
                                int[] froLocation = new int[2];
                                sImageView.getLocationOnScreen(froLocation);
                                int[] toLocation = new int[2];
                                int width = 0;

                                // The note flies to the channel name, else the mode button, else
                                // the next button. It aims a quarter of that view's width in from
                                // its left edge and a sixth of the cover's height above its top.
                                if (channelNameView.getVisibility() == View.VISIBLE) {
                                    channelNameView.getLocationOnScreen(toLocation);
                                    width = channelNameView.getWidth() / 4;
                                } else if (modeButton.getVisibility() == View.VISIBLE) {
                                    modeButton.getLocationOnScreen(toLocation);
                                    width = modeButton.getWidth() / 4;
                                } else if (nextButton.getVisibility() == View.VISIBLE) {
                                    nextButton.getLocationOnScreen(toLocation);
                                    width = nextButton.getWidth() / 4;
                                }

                                ImageView playImageView = (ImageView) findViewById(R.id.simialr_song_music_note);

                                SimilarSongUtil.startFlyAnimation(playImageView, froLocation[0],
                                        toLocation[0] + width, froLocation[1], toLocation[1]
                                                - sImageView.getHeight() / 6, new ContextMenuCallback() {

                                            @Override
                                            public void onFinish() {
                                                // Closes the dialog through UI message 34 and starts
                                                // the songs through PlaybackHandler message 39.
                                                getUiHandler().removeMessages(34);
                                                getUiHandler().sendEmptyMessage(34);
                                                sendSimilarAnimationMessage();
                                            }
                                        });
                            }
                        }
                    });
                    sImageView.clearAnimation();
                    // The rotation pivot is half of 115 dp on each axis.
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
                            if (currentAlbumPath != null) {
                                albumBitmap = BitmapUtils.decodeFile(currentAlbumPath);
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
                // The failure card is 172 dp high with 15 dp side margins, and both tip texts and
                // the curve are hidden.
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

                // Only the "创建失败" heading is coloured and sized at 20 dp; the reason follows on
                // the next line.
                SpannableString spanString = new SpannableString("创建失败\n" + tip);
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#6ccce0")),
                        0, "创建失败".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int textSize = DisplayUtil.dpToPx(getContext(), 20);
                spanString.setSpan(new AbsoluteSizeSpan(textSize), 0,
                        "创建失败".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hideTextView.setText(spanString);
                tipTextView.setText(spanString);
                getUiHandler().removeMessages(34);
                getUiHandler().sendEmptyMessageDelayed(34, 2000);
            } else if (lastPlayPosition == 2) {
                getUiHandler().removeMessages(34);
                getUiHandler().sendEmptyMessage(34);
            }
        }
    }

    /**
     * Also recycles the cover bitmap and, after a network error, shows a tip.
     */
    public void dismissSimilarSongDialog() {
        if (similarSongDialog != null) {
            similarSongDialog.dismiss();
            similarSongDialog = null;
        }

        if (albumBitmap != null && !albumBitmap.isRecycled()) {
            albumBitmap.recycle();
            albumBitmap = null;
        }

        if (lastPlayPosition == 2) {
            String tip = getContext().getResources().getString(R.string.similar_song_net_err);
            SimilarSongUtil.showTip(getContext(), tip);
        }
    }

    public void sendSimilarAnimationMessage() {
        getPlaybackHandler().removeMessages(39);
        getPlaybackHandler().sendEmptyMessage(39);
    }

    /**
     * Builds a channel with the localized similar-song name and id 100. updateModeAndChannel and
     * the mode button recognise the channel by that name. It then plays the list and clears
     * AppConfig's song list.
     */
    public void playSimilarSongs() {
        if (similarSongs != null) {
            Channel channel = new Channel();
            String fmName = getContext().getResources().getString(R.string.player_menu_song_similar);
            channel.setFmName(fmName);
            channel.setFmId(100);

            PlaybackServiceUtil.setCurrentPlayChannel(channel);
            PlaybackServiceUtil.playChannelMusic(getActivity(), similarSongs, -4L);
            AppConfig.setSongList((KGSong[]) null);
        }
    }

    public void sendSimilarFinishMessage() {
        getPlaybackHandler().removeMessages(40);
        getPlaybackHandler().sendEmptyMessage(40);
    }

    /**
     * Snapshots the queue and position. For channel playback it also keeps the channel, and
     * autoRefresh tells restoreQueueState which way to replay.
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

    /**
     * With nothing saved, it clears the queue, resets the page and reloads the scanned library.
     * Otherwise it replays the saved channel, or the saved queue at its position.
     */
    public void restoreQueueState() {
        if (pendingSongList == null) {
            AppConfig.setSongList((KGSong[]) null);
            // 删除当前的播放列表
            PlaybackServiceUtil.removeAllTrack();
            resetPlayerState();
            PlaybackServiceUtil.setMusicType(0);
            PlaybackServiceUtil.reloadQueueAfterScan(true);
        } else {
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

    /**
     * Called from the volume keys with the current volume plus or minus one. syncVolumeBar sets
     * the maximum first so setProgress clamps: on a 15-step stream, 16 stays 15 and -1 stays 0.
     * Setting the progress fires the volume listener, which sets the system volume. The menu
     * holding the bar is opened and the font sub-panel closed so the change can be seen.
     */
    private void adjustVolume(int volume) {
        syncVolumeBar();
        progressBar2.setProgress(volume);
        if (bottomBar.firstView.isShown()) {
            lyricHelper.hideSubPanel();
        }
        if (!bottomBar.menuPanel.isShown()) {
            lyricHelper.showMenu();
        }
        updateVolumeState(true);
    }

    /**
     * Synchronized because PlaybackHandler message 17 reads the flag on the worker looper.
     */
    private synchronized boolean isStopped() {
        return isFirstLoad;
    }

    private synchronized void setStopped(boolean stopped) {
        this.isFirstLoad = stopped;
    }

    @Override
    public void onStart() {
        // The stopped flag is cleared before message 17 is resent, so the progress loop keeps
        // running, and lyric refresh restarts. When the page is showing and volume sync is
        // enabled, a volume below maximum makes it call syncVolume.
        super.onStart();
        setStopped(false);
        getPlaybackHandler().removeMessages(17);
        getPlaybackHandler().sendEmptyMessage(17);
        PlaybackServiceUtil.refreshLyr();
        PlaybackServiceUtil.startLyricRefresh();

        LogUtil.debug("onekey", "onStart:");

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
        // The stopped flag is set before message 17 is removed, so a tick already running does not
        // reschedule itself.
        super.onStop();
        setStopped(true);
        getPlaybackHandler().removeMessages(17);
    }

    /**
     * Volume keys move the bar one step through adjustVolume and are consumed, unless the
     * volume-key mode is 3. Volume up goes to the system once after the listener flagged a change
     * with no effect (SDK 17 or later). Back closes, in order, a guide, the menu, the sub-panel,
     * then full-screen lyrics, and finally leaves the player. Menu toggles the menu, and Home only
     * records time.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 当前音量值
        int vol = NetworkUtil.getCurrentVolume(this.getContext());
        int trandMode = SettingManager.getInstance().getVolumeKeyMode();
        int eventKeyCode = event.getKeyCode();
        switch (eventKeyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (AppSettings.volumeKeyIgnored && (NetworkUtil.getSdkVersion() >= 17)) {
                    AppSettings.volumeKeyIgnored = false;
                    return false;
                }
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
                    if (AppSettings.currentLyricMode == 3) {
                        changeLyricMode(true, true, false);
                        return true;
                    } else {
                        FragmentExitTask.traceFragmentExit(8);
                        NewUserGuideUtil.getInstance().turnLeftGuideViewDismiss();
                        recordListeningTime();
                        hidePlayerFragmentToRight(true);
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_MENU:

                if (bottomBar.menuPanel.getVisibility() != View.VISIBLE) {
                    lyricHelper.showMenu();
                    return true;
                } else {
                    lyricHelper.hideMenu();
                    return true;
                }
            case KeyEvent.KEYCODE_HOME:
                recordListeningTime();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moving from screen 1 to screen 0 leaves the player: full screen is cleared, the visit is
     * recorded and traced, the queue popup closes, and full-screen lyric mode is toggled out
     * through showLyric. The lyric view refreshes after any move.
     */
    @Override
    public void onCardMoved(PlayerCard card, int fromScreen, int toScreen) {

        if (fromScreen == 1 && toScreen == 0) {
            clearFullScreenFlag();

            FragmentExitTask.traceFragmentExit(6);
            NewUserGuideUtil.getInstance().turnLeftGuideViewDismiss();
            recordListeningTime();
            LogUtil.info("右滑时播放列表消失");
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_PLAYER_FLINGEXIT));
            playQueueView.dismiss();
            if (AppSettings.currentLyricMode == 3) {
                showLyric();
            }
        }

        if (lyricView != null) {
            lyricView.refresh();
        }
    }
    
    private View volumeView;
    
    /** 今天的累计播放歌曲首数 */
    private int playingSongs;
    private String boxPassword;

    static class MusicItem {
        public KGMusic music;
        public String label;
    }

    /**
     * Shown only once. Tapping it shows the swipe-left guide, which guideHandler arg1 1 dismisses
     * 15 s later.
     */
    private void showNewUserGuide() {
    	if (!NewUserGuideUtil.getInstance().isShow() && SettingManager.getInstance().isPlayerGuideEnabled() && isPlayerFragmentShowing()) {
	        NewUserGuideUtil.getInstance().showGuidePlayPage(new NewUserGuideUtil.OnNewUserGuideOrderAreaClickListener() {
                @Override
                public void onClick(View v) {
                    NewUserGuideUtil.getInstance().showGuidePlayPageTurnLeft(null);
                    android.os.Message msg = new android.os.Message();
                    msg.arg1 = 1;
                    guideHandler.sendMessageDelayed(msg, 15000);
                }
            });

	        
            SettingManager.getInstance().setPlayerGuideEnabled(false);
        }
    }
    
    /**
     * Page 1 is the player and keeps the screen on. Arriving from page 0 or 2 traces the source
     * page's path ("/主页" for the main container), shows the lyric tip, schedules the guide in 700
     * ms, restarts the stay timer and closes the queue popup.
     */
    @Override
	public void onPageSelected(PlayerCard v, int prevPosition, int curPosition) {
    	if (curPosition == 1) {
    		getView().setKeepScreenOn(true);
    	} else {
    		getView().setKeepScreenOn(false);
    	}
        if ((prevPosition == 0 && curPosition == 1) || (prevPosition == 2 && curPosition == 1)) {
            String prePath = "";
            AbsFrameworkFragment f = getCurrentFragment();
            if (f != null && f instanceof DelegateFragment) {
                prePath = ((DelegateFragment) f).getSourcePath();
            } else if (f != null && f instanceof MainFragmentContainer) {
                prePath = "/主页";
            }
            tryShowLyricTip();
            
            EasyTraceTask task = new EasyTraceTask(getApplicationContext(),
                    EasyTraceEvent.CLICK_ENTER_PLAYER.setSource(prePath));
            BackgroundServiceUtil.trace(task);
            android.os.Message msg = new android.os.Message();
            msg.arg1 = 2;
            guideHandler.sendMessageDelayed(msg, 700);
            lastEnterTime = System.currentTimeMillis();
            if(playQueueView!=null&&playQueueView.isShowing()){
                playQueueView.dismiss();
            }
        } else if (prevPosition == 1 && curPosition == 2) {
            FragmentExitTask.traceFragmentExit(7);
        }

    }

    @Override
	public void onPageScrolled(PlayerCard v, int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Lyric refresh runs only while the pager is idle (state 0). Dragging away from page 1 closes
     * the menu panel and the bottom panel, and the soft keyboard is hidden on every state change.
     */
    @Override
	public void onPageScrollStateChanged(PlayerCard v, int state) {
        if (state == 0) {
            PlaybackServiceUtil.startLyricRefresh();
        } else {
            PlaybackServiceUtil.stopLyricRefresh();
        }
        if (v.getCurrentItem() == 1 && state != 0) {
            if (bottomBar.menuPanel != null && bottomBar.menuPanel.isShown()) {
                lyricHelper.hideMenuPanel();
            }
            if (bottomBar.bottomPanel != null && bottomBar.bottomPanel.isShown()) {
                lyricHelper.hideBottomPanel();
            }
        }

        hideSoftInput();
    }

    /**
     * 点击后 0.4 秒内将该 View 标记为不可点击
     */
    private void armClickGuard(final View view) {
        if (view != null) {
            // The view's tag serves as the flag and holds false for 400 ms, so guarded views must
            // not carry another tag.
            view.setTag(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setTag(true);
                }
            }, 400);

        }
    }

    /**
     * A view without a Boolean tag counts as enabled; otherwise the tag's value is returned.
     */
    private boolean isClickEnabled(View view) {
        boolean bool = true;
        if (view.getTag() != null && view.getTag() instanceof Boolean) {
            bool = false;
            try {
                bool = (Boolean) view.getTag();
            } catch (Exception localException) {
            }

        }

        return bool;
    }

    /**
     * 刷新图片和文字颜色
     */
    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // The volume listener is detached and reattached, the size bar is reskinned, and message
        // 32 rebuilds the circular queue cover.
        progressBar2.setOnSeekBarChangeListener(null);
        progressBar2.setOnSeekBarChangeListener(volumeSeekListener);
        progressBar.refreshSkin(getActivity());
        getPlaybackHandler().removeMessages(32);
        getPlaybackHandler().sendEmptyMessage(32);
    }

    @Override
    protected void onSkinBgChanged() {
        // Only a page showing the default background redraws it, through message 33.
        super.onSkinBgChanged();
        if(backgroundPath == "default_full_path"){
            getPlaybackHandler().removeMessages(33);
            getPlaybackHandler().sendEmptyMessage(33);
        }
    }

    @Override
    public String getSourcePath() {
        return "播放页";
    }

    @Override
    public String getIdentifier() {
        return "播放页";
    }


    /**
     * Syncs the icon and the selected device with the service: in-use state, device name and UUID,
     * icon visibility from the service flag, and, while DLNA is in use, a dialog reset to the
     * local device plus the device in use.
     */
    public void refreshDlnaState() {
        boolean isDLNAUsing = PlaybackServiceUtil.isUsingDLNAPlayer();
        setDlnaIcon(isDLNAUsing);

        if (isDLNAUsing) {
            currentDeviceName = PlaybackServiceUtil.getDLNAPlayerName();
            currentDeviceUuid = PlaybackServiceUtil.getDLNAPlayerUUid();
        }

        if (PlaybackServiceUtil.isDlnaIconShow()) {
            setDlnaIconVisible(true);
        }

        if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
            setDlnaIconVisible(true);
            setDlnaIcon(true);

            if (dlnaDialog != null) {
                dlnaDialog.clearDevices();
                dlnaDialog.setLocalDevice(localDeviceInfo);
                dlnaDialog.addDevice(PlaybackServiceUtil.getUsingDevice());
            }
        }

    }

    /* 启动 DLNA 相关组件 */
    private void startDlnaComponent() {

        LogUtil.debug("liuyang", "enter startDLNAComponent");

        // Creates the DLNA thread and handler, the Wi-Fi manager, the receiver, the scan and
        // device maps and the setup panel, then starts a renderer search through DLNA message 32.
        dlnaThread = new HandlerThread("DLNAHandler Thread");
        dlnaThread.start();

        dlnaHandler = new DlnaHandler(dlnaThread.getLooper(), this);

        wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);

        dlnaReceiver = new DlnaReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction("com.zaltatro.playerHD.dlnadevicefound");
        intentFilter.addAction("com.zaltatro.playerHD.dlna_device_remove");// 删除device
        intentFilter.addAction("com.zaltatro.playerHD.dlna_clear_device");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(dlnaReceiver, intentFilter);

        scanResults = new LinkedHashMap<String, ScanResult>();
        wifiScanResults = new LinkedHashMap<String, ScanResult>();
        if (dlnaDevices == null) {
            dlnaDevices = new LinkedHashMap<String, DlnaDevice>();
            dlnaDevices.put(localDeviceInfo.getUuid(), localDeviceInfo);
        }

        // Scan in the Wi-Fi panel lists the last Wi-Fi scan and copies the chosen SSID into the
        // panel.
        dlnaPanelListener = new WifiSetupPanel.OnScanListener() {

            @Override
            public void onScan() {
                ScanApDialog scanAPDialog = new ScanApDialog(
                        getActivity(), new ArrayList<ScanResult>(wifiScanResults.values()), null);
                ScanApDialog.OnItemClickListener listener = new ScanApDialog.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ScanResult result = (ScanResult) parent.getAdapter().getItem(position);
                        dlnaPanel.setSsid(result.SSID);
                    }

                };
                scanAPDialog.setOnItemClickListener(listener);
                scanAPDialog.show();
            }

        };

        // Confirm in the panel stores the SSID and password, clears both progress flags and asks
        // DLNA message 22 to join the box's hotspot.
        confirmDialog = new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm(Bundle extras) {
                boxSsid = dlnaPanel.getSsid();
                boxPassword = dlnaPanel.getPassword();
                isShareEnabledFlag = false;
                boxScanFoundFlag = false;
                dlnaHandler.sendEmptyMessage(22);
            }

            @Override
            public void onCancel(Bundle extras) {
            }
        };

        dlnaPanel = new WifiSetupPanel(getActivity(), confirmDialog, dlnaPanelListener);

        dlnaHandler.sendEmptyMessage(32);

    }

    /**
     * Empties every scan and device list back to only the local device; while DLNA is in use, the
     * device in use stays in the dialog.
     */
    private void clearDlnaState() {
        LogUtil.debug("DLNA", "player fragmemt clear");

        if (scanResults != null) {
            scanResults.clear();
        }

        if (wifiScanResults != null) {
            wifiScanResults.clear();
        }

        if (dlnaDevices != null) {
            dlnaDevices.clear();
            dlnaDevices.put(localDeviceInfo.getUuid(), localDeviceInfo);
        }

        if (dlnaDialog != null) {
            dlnaDialog.clearDevices();
            dlnaDialog.setLocalDevice(localDeviceInfo);

            if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
                dlnaDialog.addDevice(PlaybackServiceUtil.getUsingDevice());
            }
        }

    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public int getPlayingSongs() {
        return playingSongs;
    }

    public void setPlayingSongs(int playingSongs) {
        this.playingSongs = playingSongs;
    }

    /**
     * Hides the icon, quits the DLNA looper, and drops the scan results and the receiver.
     */
    private void releaseDlna() {
        setDlnaIconVisible(false);

        if (dlnaThread != null && dlnaThread.getLooper() != null) {
            dlnaThread.getLooper().quit();
            dlnaThread = null;
        }

        if (scanResults != null) {
            scanResults.clear();
            scanResults = null;
        }

        if (dlnaReceiver != null) {
            unregisterReceiver(dlnaReceiver);
            dlnaReceiver = null;
        }
    }
    /**
     * Set once the connectivity broadcast has matched the box and started DLNA message 23, so that
     * step runs once per confirm.
     */
    private boolean isShareEnabledFlag = false;
    private boolean boxScanFoundFlag = false;
    
    /**
     * Both panels need a network; without one the shared unavailable notice is shown instead.
     */
    void openPrimaryPanel() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            NetworkUtil.notifyNetworkUnavailable(getContext());
        } else {
            showPrimaryPanel();
        }
    }

    void openSecondaryPanel() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            NetworkUtil.notifyNetworkUnavailable(getContext());
        } else {
            openLyricErrorReport();
        }
    }

    /**
     * Display type 2 toggles the lyric mode; any other type opens or closes the menu panel.
     */
    private void switchLyricOrPanel() {
        int type = SettingManager.getInstance().getLyricDisplayType();
        if (2 == type) {
            showLyric();
        } else if (bottomBar.menuPanel.getVisibility() != View.VISIBLE) {
            lyricHelper.showMenuPanel();
        } else {
            lyricHelper.hideMenuPanel();
        }
    }

    public int getCurrentLyricRow() {
        return currentLyricRow;
    }

    /**
     * Holds the fragment weakly and ignores broadcasts once it is gone or no longer alive.
     */
    static class DlnaReceiver extends BroadcastReceiver {
        private final WeakReference<PlayerFragment> fragmentRef;

        public DlnaReceiver(PlayerFragment fragment) {
            fragmentRef = new WeakReference<PlayerFragment>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PlayerFragment fragment = fragmentRef.get();

            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            String action = intent.getAction();

            // Scan result broadcasts only refresh the stored Wi-Fi scan results; the other
            // actions are handled below.
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                List<ScanResult> results = fragment.wifiManager.getScanResults();
                if (results != null) {
                    for (ScanResult result : results) {
                        // Keyed by SSID, so several access points with the same name keep only the
                        // last one listed.
                        fragment.wifiScanResults.put(result.SSID, result);
                    }
                }
            }
            if (!WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {

                if ("com.zaltatro.playerHD.dlnadevicefound".equals(action)) {
                    Bundle dLNAReceivedData = intent.getExtras();
                    if (dLNAReceivedData != null) {
                        SSDPSearchInfo info = (SSDPSearchInfo) dLNAReceivedData.get("ssdp_device_info");

                        if (fragment.dlnaDevices == null) {

                            fragment.dlnaDevices = new LinkedHashMap<String, DlnaDevice>();

                        }

                        if (info != null) {
                            fragment.dlnaDevices.put(info.getUuid(), info);
                        }

                        if (fragment.dlnaDialog != null && fragment.dlnaDialog.isShowing() && info != null) {

                            LogUtil.debug("DLNA", "before addDevice");
                            fragment.dlnaDialog.addDevice(info);
                            LogUtil.debug("DLNA device", "dialog: " + info.getName());
                            LogUtil.debug("DLNA", "after addDevice");
                        }
                    }
                } else if ("com.zaltatro.playerHD.dlna_device_remove".equals(action)) {
                    String uuid = intent.getStringExtra("DLNA_REMOVE");
                    Iterator<String> iterator = null;
                    String temp = null;
                    if (fragment.dlnaDevices != null) {
                        iterator = fragment.dlnaDevices.keySet().iterator();
                        while (iterator.hasNext()) {
                            temp = iterator.next();
                            // A stored key matches when it equals the removed UUID ignoring case,
                            // or is contained in it. Only the first match is removed, and the loop
                            // breaks right after removing it, before the iterator is used again.
                            if (uuid.equalsIgnoreCase(temp) || uuid.contains(temp)) {
                                fragment.dlnaDevices.remove(temp);
                                break;
                            }
                        }
                    }

                    if (fragment.dlnaDialog != null) {
                        fragment.dlnaDialog.removeDevice(uuid);
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                    // Only runs while Wi-Fi is the active network and message 23 has not started
                    // yet. Joining a network whose SSID equals boxUuid triggers the box
                    // configuration.
                    if ("wifi".equals(NetworkUtil.getNetworkType(context)) && !fragment.isShareEnabledFlag) {
                        try {
                            if (fragment.wifiManager.getConnectionInfo() != null) {
                                String currentSsid = fragment.wifiManager.getConnectionInfo().getSSID();

                                if (fragment.boxUuid != null && fragment.boxUuid.equals(currentSsid)) {
                                    fragment.isShareEnabledFlag = true;
                                    LogUtil.debug("DLNA", "second step");
                                    LogUtil.debug("DLNA", "wifi name:" + fragment.boxSsid);

                                    fragment.dlnaHandler.sendEmptyMessage(23);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("com.zaltatro.playerHD.dlna_clear_device".equals(action)) {
                    fragment.clearDlnaState();

                }
            }

        }

    }


    /**
     * Maps service broadcasts to direct view updates and to PlaybackHandler messages. Most
     * messages are removed before being re-sent, so at most one of a kind waits in the queue.
     */
    static class PlayerStateReceiver extends BroadcastReceiver {

        private final WeakReference<PlayerFragment> ref_fragment;

        public PlayerStateReceiver(PlayerFragment fragment) {
            ref_fragment = new WeakReference<PlayerFragment>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final PlayerFragment fragment = ref_fragment.get();
            if (fragment == null || !fragment.isAlive()) return;
            final String action = intent.getAction();
            LogUtil.debug("TEST", "player,action:" + action);
            if ("com.zaltatro.playerHD.music.playmodechanged".equals(action)) {
                boolean isPlayChannel = PlaybackServiceUtil.isPlayChannelMusic();
                String chName = null;
                if (isPlayChannel) {
                    Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
                    if (channel != null) {
                        chName = channel.getFmName();
                    }
                }
                fragment.updateModeAndChannel(isPlayChannel, chName, PlaybackServiceUtil.getPlayMode());
            } else if ("com.zaltatro.playerHD.music.playstatechanged".equals(action)) {
                fragment.setBufferingVisible(false);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());

                LogUtil.debug("TEST", "startLyricRefresh:" + action);
                PlaybackServiceUtil.startLyricRefresh();// 恢复歌词同步
                LogUtil.debug("TEST", "startLyricRefresh1:" + action);
                fragment.getPlaybackHandler().removeMessages(16);
                fragment.getPlaybackHandler().sendEmptyMessage(16);

                fragment.getPlaybackHandler().removeMessages(17);
                fragment.getPlaybackHandler().sendEmptyMessage(17);
            } else if ("com.zaltatro.playerHD.playbackcomplete".equals(action)) {
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
                fragment.getPlaybackHandler().removeMessages(16);
                fragment.getPlaybackHandler().sendEmptyMessage(16);
            } else if ("com.zaltatro.playerHD.buffering_resume_play".equals(action)) {//恢复缓冲播放
                fragment.setSongName(PlaybackServiceUtil.getDisplayName());
                fragment.setBufferingVisible(false);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
            } else if ("com.zaltatro.playerHD.music.metachanged".equals(action)) {
                if (!PlaybackServiceUtil.isBuffering())
                    fragment.setBufferingVisible(false);
                boolean isPlayChannel = PlaybackServiceUtil.isPlayChannelMusic();
                String chName = null;
                if (isPlayChannel) {
                    Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
                    if (channel != null) {
                        chName = channel.getFmName();
                    }
                }
                fragment.updateModeAndChannel(isPlayChannel, chName, PlaybackServiceUtil.getPlayMode());
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
                fragment.resetProgressBar();
                fragment.getPlaybackHandler().removeMessages(1);
                fragment.getPlaybackHandler().sendEmptyMessage(1);
                fragment.getPlaybackHandler().removeMessages(6);
                fragment.getPlaybackHandler().sendEmptyMessage(6);
                PlaybackServiceUtil.setLyricOffset(0);
                PlaybackServiceUtil.startLyricRefresh();// 恢复歌词同步
                fragment.setSongName(PlaybackServiceUtil.getDisplayName());

                fragment.getPlaybackHandler().removeMessages(23);
                fragment.getPlaybackHandler().sendEmptyMessage(23);
                String fullScreenAvatar = "default_full_path";// 这里用默认大图的图片路径
                fragment.getPlaybackHandler().removeMessages(19);
                fragment.getPlaybackHandler()
                        .obtainMessage(18, fullScreenAvatar).sendToTarget();

                if (fragment.isAutoPlayEnabled()) {
                    fragment.setPlayingSongs(fragment.getPlayingSongs() + 1);
                }
            } else if ("com.zaltatro.playerHD.music.music_hash_updated".equals(action)) {
                fragment.handler.sendEmptyMessage(6);
            } else if ("com.zaltatro.playerHD.action.download_complete".equals(action)) {
                // Only a finished download whose key is the current song's refreshes the download
                // button.
                String key = intent.getStringExtra("key");
                if (PlaybackKeyUtil.isCurrentPlayingKey(key)) {
                    fragment.getPlaybackHandler().removeMessages(6);
                    fragment.getPlaybackHandler().sendEmptyMessage(6);
                }
            } else if ("com.zaltatro.playerHD.music.playbackend".equals(action)) {
                fragment.resetPlayerState();
            } else if ("com.zaltatro.playerHD.music.lyrstartload".equals(action)) {
                fragment.applyLyricFailState(false);
                PlaybackServiceUtil.setLyricOffset(0);
                PlaybackServiceUtil.startLyricRefresh();
            } else if ("com.zaltatro.playerHD.music.lyrloadsuccess".equals(action)) {
                fragment.applyLyricFailState(false);
                fragment.syncLyricData();
            } else if ("com.zaltatro.playerHD.music.lyrloadfail".equals(action)) {
                // The lyric failure state is ignored while the queue is empty.
                if (!PlaybackServiceUtil.isQueueEmpty()) {
                    fragment.applyLyricFailState(true);
                }
            } else if ("com.zaltatro.playerHD.delete_audio_over".equals(action)
                    || "com.zaltatro.playerHD.update_fav_btn_state".equals(action)) {// 当播放音频被删除时
                fragment.getPlaybackHandler().removeMessages(1);
                fragment.getPlaybackHandler().sendEmptyMessage(1);
            } else if ("com.zaltatro.playerHD.action.playback_service_initialized".equals(action)) {
                // Without a network, the page is reset. Otherwise it re-primes queue, favourite,
                // download, lyrics, avatar, name, play button, mode, progress and DLNA state, much
                // as onActivityCreated does.
                if (!NetworkUtil.isAvailable()) {
                    fragment.resetPlayerState();
                    return;
                }
                if (PlaybackServiceUtil.isInitialized()) {
                    fragment.getPlaybackHandler().removeMessages(23);
                    fragment.getPlaybackHandler().sendEmptyMessage(23);
                    fragment.getPlaybackHandler().removeMessages(1);
                    fragment.getPlaybackHandler().sendEmptyMessage(1);
                    fragment.getPlaybackHandler().removeMessages(6);
                    fragment.getPlaybackHandler().sendEmptyMessage(6);
                    fragment.sendBroadcast(new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_lyr"));
                    fragment
                            .sendBroadcast(new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_avatar_full_screen"));
                    fragment.setSongName(PlaybackServiceUtil.getDisplayName());
                    fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
                    boolean isPlayChannel = PlaybackServiceUtil.isPlayChannelMusic();
                    String chName = null;
                    if (isPlayChannel) {
                        Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
                        if (channel != null) {
                            chName = channel.getFmName();
                        }
                    }
                    fragment.updateModeAndChannel(isPlayChannel, chName, PlaybackServiceUtil.getPlayMode());
                    fragment.getPlaybackHandler().removeMessages(17);
                    fragment.getPlaybackHandler().sendEmptyMessage(17);

                    PlaybackServiceUtil.refreshLyr();
                    PlaybackServiceUtil.startLyricRefresh();
                    fragment.refreshDlnaState();
                    if (PlaybackServiceUtil.isDlnaIconShow()) {
                        fragment.setDlnaIconVisible(true);
                        LogUtil.debug("zhangsan", "PlayerFragment showdlna");
                    }
                    if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
                        fragment.setDlnaIconVisible(true);
                        fragment.setDlnaIcon(true);
                        if (fragment.dlnaDialog != null) {
                            fragment.dlnaDialog.clearDeviceList();
                            fragment.dlnaDialog.addDevice(fragment.localDeviceInfo);
                            fragment.dlnaDialog.setCurrentDevice(PlaybackServiceUtil.getUsingDevice());
                        }
                    }
                }
            } else if ("com.zaltatro.playerHD.song.change.name.success".equals(action)) {
                // Long.MIN_VALUE as the default keeps a broadcast without _id from matching the
                // current song.
                if (intent.getLongExtra("_id", Long.MIN_VALUE) == PlaybackServiceUtil.getAudioId()) {
                    fragment.setSongName(PlaybackServiceUtil.getDisplayName());
                    fragment.menuHolder.updateName((int) intent.getLongExtra("_id", Long.MIN_VALUE), intent.getStringExtra("display_name"));
                    fragment.playQueueView.refresh();
                }
            } else if ("com.zaltatro.playerHD.ACTION_SEEK_BAR_PROGRESS_CHANGED".equals(action)) {
                fragment.getPlaybackHandler().removeMessages(17);
                fragment.getPlaybackHandler().sendEmptyMessage(17);
            } else if ("com.zaltatro.playerHD.music.avatarchanged".equals(action)) {
                String bar_path = intent.getStringExtra("bar_avatar");
                fragment.getPlaybackHandler().removeMessages(24);
                fragment.getPlaybackHandler()
                        .obtainMessage(24, bar_path).sendToTarget();
            } else if ("com.zaltatro.playerHD.music.avatarfullscreenchanged".equals(action)) {
                String avatar_path = intent.getStringExtra("full_screen_avatar");
                // With the full-screen avatar setting off, the default background marker is used
                // instead of the path.
                if (!SettingManager.getInstance().isShowFullScreenAvatar()) {
                    avatar_path = "default_full_path";
                }
                fragment.getPlaybackHandler()
                        .obtainMessage(18, avatar_path).sendToTarget();
                fragment.scheduleLyricAutoHide();
            } else if ("com.zaltatro.playerHD.music.queuechanged".equals(action)) {
                fragment.getPlaybackHandler().removeMessages(23);
                fragment.getPlaybackHandler().sendEmptyMessage(23);
            } else if ("com.zaltatro.playerHD.reload_queue".equals(action)) {
                fragment.getPlaybackHandler().removeMessages(23);
                fragment.getPlaybackHandler().sendEmptyMessage(23);
            } else if ("com.zaltatro.playerHD.play_buffering".equals(action)
                    || "com.zaltatro.playerHD.music.startbuffer".equals(action)) {
                // For queue playback the spinner shows only for an item with a non-zero local
                // status; channel songs always show it.
                KGMusicWrapper curItem = (KGMusicWrapper) fragment.menuHolder.getItem(PlaybackServiceUtil.getPlayPos());
                if (!PlaybackServiceUtil.isPlayChannelMusic()) {
                    if (curItem != null && curItem.resolveLocalStatus() != 0) {
                        fragment.setBufferingVisible(true);
                    }
                } else {
                    fragment.setBufferingVisible(true);
                }
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());

            } else if ("com.zaltatro.playerHD.buffering_resume_play".equals(action)) {
                fragment.setBufferingVisible(false);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
            } else if ("com.zaltatro.playerHD.updata_buffering".equals(action)) {
                fragment.setBufferingVisible(false);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
            } else if ("com.zaltatro.playerHD.turn_on_loading_radio_mode".equals(action)) {
                fragment.setBufferingVisible(true);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
            } else if ("com.zaltatro.playerHD.turn_off_loading_radio_mode".equals(action)) {
                fragment.setBufferingVisible(false);
                fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
            } else if ("com.zaltatro.playerHD.cloud_music_delete_success".equals(action)) {
                fragment.getPlaybackHandler().removeMessages(1);
                fragment.getPlaybackHandler().sendEmptyMessage(1);
            } else if ("com.zaltatro.playerHD.dlnafunctionchange".equals(action)) {
                // Turning DLNA on starts the component and may show the icon; turning it off
                // releases the thread and the receiver.
                boolean dlna_enable = ConfigManager.getInstance().isDlnaEnabled();
                if (dlna_enable) {
                    fragment.startDlnaComponent();
                    if (PlaybackServiceUtil.isDlnaIconShow()) {
                        fragment.setDlnaIconVisible(true);
                    }
                } else {
                    fragment.releaseDlna();
                }
            } else if ("com.zaltatro.playerHD.action.SWITCH_TO_LOCALPLAYER".equals(action)) {
                fragment.setDlnaIcon(false);
                fragment.currentDeviceName = fragment.localDeviceInfo.getDeviceName();
                fragment.currentDeviceUuid = fragment.localDeviceInfo.getUuid();
            } else if ("android.intent.action.HEADSET_PLUG".equals(action)) {//耳机插拔广播
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 2) == 1) {
                        if (CommonActionHelper.isEnabled())
                            CommonActionHelper.update(fragment.getContext(), false,
                                    true);
                        fragment.updateVolumeState(false);
                    } else if (intent.getIntExtra("state", 2) == 0) {
                        fragment.updateVolumeState(false);
                    }
                }
            } else if ("com.zaltatro.playerHD.dlna_devicestate_change".equals(action)) {
                // When shown with only the local device known and no search running, a search
                // starts through DLNA message 20, and dlnaScanning stays true until the search
                // thread clears it.
                boolean isShow = intent.getBooleanExtra("DLNA_SHOW", false);
                fragment.dlnaShowing = isShow;
                fragment.setDlnaIconVisible(isShow);
                if (!isShow) {
                    if (fragment.dlnaDialog != null) {
                        fragment.dlnaDialog.clearDeviceList();
                        fragment.dlnaDialog.addDevice(fragment.localDeviceInfo);
                    }
                }
                if (isShow) {
                    if (fragment.dlnaDialog == null) {
                        fragment.createDlnaDialog();
                    }
                    if (fragment.dlnaDevices != null && fragment.dlnaDevices.size() <= 1 && !fragment.dlnaScanning) {
                        fragment.dlnaHandler.removeMessages(20);
                        fragment.dlnaHandler.sendEmptyMessage(20);
                        fragment.dlnaScanning = true;
                    }
                }
            } else if ("com.zaltatro.playerHD.action.ACTION_SHOW_PLAY_QUEUE".equals(action)) {
                fragment.getPlaybackHandler().removeMessages(23);
                fragment.getPlaybackHandler().sendEmptyMessage(23);
                fragment.playQueueView.showAt(fragment.anchorView, 55);
            } else if ("com.zaltatro.playerHD.app_exit".equals(action)) {
                fragment.getPlaybackHandler().removeMessages(36);
                fragment.getPlaybackHandler().sendEmptyMessage(36);
            }
        }
    }

    /**
     * Runs on the DLNA HandlerThread, so the blocking device, Wi-Fi and search calls happen here;
     * results go to UiHandler.
     */
    static class DlnaHandler extends Handler {

        private final WeakReference<PlayerFragment> fragmentRef;

        public DlnaHandler(Looper looper, PlayerFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<PlayerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PlayerFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) return;
            switch (msg.what) {
                case 20: {// 搜索DLNA设备
                    // The search itself runs on yet another thread, which keeps this looper free.
                    // When it finishes, UI message 20 refills an open dialog.
                    Thread searchThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long t1 = System.currentTimeMillis();
                            PlaybackServiceUtil.searchRenderer();
                            LogUtil.debug("DLNA", "search time:" + (System.currentTimeMillis() - t1));
                            fragment.lyricHandler.sendEmptyMessage(20);
                            fragment.dlnaScanning = false;
                        }
                    });
                    searchThread.start();
                    break;
                }
                case 21: {// 切换播放设备
                    String uuid = (String) msg.obj;
                    // Nothing happens when the requested UUID is already the DLNA device in use.
                    if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
                        String tmpuuid = PlaybackServiceUtil.getDLNAPlayerUUid();
                        if (tmpuuid.equals(uuid)) {
                            break;
                        }
                    }
                    boolean isSuccess;
                    // The local UUID switches back to the phone. UI message 24 turns the icon off
                    // first, and UI message 23 reports success.
                    if (fragment.localDeviceInfo.getUuid().equals(uuid)) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(),
                                EasyTraceEvent.DLNA_SWITCH_LOCAL));
                        fragment.lyricHandler.sendEmptyMessage(24);
                        isSuccess = PlaybackServiceUtil.switchToLocalPlayer();
                        if (isSuccess) {
                            fragment.currentDeviceName = fragment.localDeviceInfo.getDeviceName();
                            fragment.currentDeviceUuid = fragment.localDeviceInfo.getUuid();
                            Message message = new Message();
                            message.what = 23;
                            message.obj = isSuccess;
                            fragment.lyricHandler.sendMessage(message);
                        }
                        break;
                    }
                    // Any other UUID builds a renderer and switches to it, and the switch result
                    // goes to UI message 22. On failure a toast is shown and the local device is
                    // marked as current again on the UI thread.
                    isSuccess = PlaybackServiceUtil.buildMediaRenderer(uuid);
                    LogUtil.debug("DLNA", "buildMediaRenderer:" + isSuccess);
                    if (isSuccess) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getActivity(),
                                EasyTraceEvent.DLNA_BUILD_DEVICE));
                        Message message = new Message();
                        message.what = 22;
                        message.obj = PlaybackServiceUtil.switchToDLNAPlayer(true);
                        fragment.lyricHandler.sendMessage(message);
                        break;
                    }
                    fragment.showToast("\u8fde\u63a5DLNA\u8bbe\u5907\u5931\u8d25");
                    fragment.currentDeviceName = fragment.localDeviceInfo.getDeviceName();
                    fragment.currentDeviceUuid = fragment.localDeviceInfo.getUuid();
                    fragment.runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment.dlnaDialog != null) {
                                fragment.dlnaDialog.markCurrentDevice(fragment.localDeviceInfo.getDeviceName(),
                                        fragment.localDeviceInfo.getUuid());
                            }
                        }
                    });
                    break;
                }
                case 22: {// 连接盒子热点
                    // Joins the box's hotspot as an open network with no password.
                    ScanResult boxresult = fragment.boxScanResults.get(fragment.boxSsid);
                    if (boxresult != null) {
                        WifiConnector.connect(boxresult.SSID, "", "Open");
                    }
                    break;
                }
                case 23: {// 配置盒子并连回原WiFi
                    if (fragment.wifiPassword == null) {
                        fragment.wifiPassword = "";
                    }
                    // Configures the box with the home network's credentials and keeps the UUID it
                    // returns. The phone then rejoins that network if it appears in the last scan,
                    // using the scan entry's security type.
                    fragment.configuredDeviceUuid = PlaybackServiceUtil.configKugouDevice(fragment.boxSsid,
                            fragment.wifiSsid, fragment.wifiPassword);
                    LogUtil.debug("DLNA", "config_box uuid:" + fragment.configuredDeviceUuid);
                    ScanResult scanresult = fragment.wifiScanResults.get(fragment.wifiSsid);
                    if (scanresult != null) {
                        LogUtil.debug("DLNA", "scanresult not null");
                        fragment.wifiConnecting = true;
                        WifiConnector.connect(fragment.wifiSsid, fragment.wifiPassword,
                                WifiConnector.getSecurity(scanresult));
                        break;
                    }
                    LogUtil.debug("DLNA", "scanresult null");
                    break;
                }
                case 24:
                    LogUtil.debug("DLNA", "config done,find device");
                    // Looks up the configured box by UUID and switches to it; success is reported
                    // like a manual switch, through UI message 22.
                    if (!TextUtils.isEmpty(fragment.configuredDeviceUuid)) {
                        boolean isSwitchToDlnaSuccess = PlaybackServiceUtil.findAndSwitchToDlnaPlayer(fragment.configuredDeviceUuid);
                        if (isSwitchToDlnaSuccess) {
                            LogUtil.debug("DLNA", "find device success");
                            Message message = new Message();
                            message.what = 22;
                            message.obj = isSwitchToDlnaSuccess;
                            fragment.lyricHandler.sendMessage(message);
                            break;
                        }
                        LogUtil.debug("DLNA", "find device fail");
                    }
                    break;
                case 25:
                    if (fragment.wifiManager != null && !fragment.wifiManager.isWifiEnabled()) {
                        fragment.wifiManager.setWifiEnabled(true);
                    }
                    break;
                case 32:
                    PlaybackServiceUtil.searchRenderer();
                    break;
                default:
                    break;
            }
        }
    }
    private KGSeekBar seekBar;
    /**
     * Looked up by boxSsid in DLNA message 22.
     */
    private LinkedHashMap<String, ScanResult> boxScanResults;
    /**
     * The home Wi-Fi SSID and password passed to the box in DLNA message 23.
     */
    private String wifiSsid;
    private String wifiPassword;
    /**
     * UUID reported by the box after configuration; DLNA message 24 switches to it.
     */
    private String configuredDeviceUuid;
    private ImageButton playButton;
    private TextView songNameView;
    private int selectedIndex = -1;
    private byte[] stateLock = new byte[0];
    /**
     * Set when DLNA message 23 starts rejoining the home network.
     */
    private boolean wifiConnecting = false;
    private boolean isMuted = false;

    /**
     * Created without a looper argument in onActivityCreated, so it runs on that thread's looper.
     * Its cases apply the results of the worker messages to the views.
     */
    static class UiHandler extends Handler {
        private final WeakReference<PlayerFragment> fragmentRef;

        public UiHandler(PlayerFragment fragment) {
            fragmentRef = new WeakReference<PlayerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerFragment fragment = this.fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            switch (msg.what) {

                // arg1 1 means liked. arg2 1 also asks the audio list to refresh, while
                // PlaybackHandler message 1 always sends 0.
                case 1: {
                    if (msg.arg1 == 1) {
                        fragment.setLikedState(true);
                        if (msg.arg2 == 1)
                            fragment.sendBroadcast(new Intent("com.zaltatro.playerHD.update_audio_list"));
                    } else {
                        fragment.setLikedState(false);
                        if (msg.arg2 == 1)
                            fragment.sendBroadcast(new Intent("com.zaltatro.playerHD.update_audio_list"));
                    }
                    break;
                }
                case MSG_SET_DOWNLOADSTATE: {
                    fragment.setDownloadButtonState((Boolean) msg.obj);
                    break;
                }

                case MSG_UPDATE_SONG_INFO: {
                    DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
                    fragment.downloadMusicWithSelector(downloadInfo.music, downloadInfo.channelName);
                    break;
                }
                // true marks a user toggle of the lyric mode; the stay time is recorded after the
                // switch.
                case 4: {
                    boolean isUserChange = (Boolean) msg.obj;
                    fragment.changeLyricMode(true, isUserChange, false);
                    fragment.recordListeningTime();
                    break;
                }
                case 5: {
                    fragment.resetProgressBar();
                    break;
                }
                case 6:
                    ProgressInfo seekerInfo = (ProgressInfo) msg.obj;
                    fragment.onUpdateProgress(seekerInfo.progress, seekerInfo.endPosition, seekerInfo.currentTime,
                            seekerInfo.totalTime);
                    break;

                case 7: {
                    fragment.setCoverBitmap((Bitmap) msg.obj);
                    break;
                }

                case 8: {
                    fragment.setPlayQueue((KGMusicWrapper[]) msg.obj, msg.arg1, msg.arg2);
                    fragment.updatePlayButton(PlaybackServiceUtil.isPlaying());
                    break;
                }
                case 9: {
                    if (msg.obj != null)
                        fragment.setQueueCover((Bitmap) msg.obj);
                    else {
                        fragment.setQueueCover(null);
                    }
                    break;
                }

                // Refreshes the static lyric view when a bitmap arrived; the bitmap itself is not
                // read here.
                case 18: {
                    if (msg.obj != null) {
                        lyricView.refresh();
                    }
                    break;
                }
                case 19: {
                    fragment.headerViews.likeButton.setClickable(true);
                    fragment.setLikedState(false);
                    break;
                }
                // Refills the device dialog after a search, adding every known device while the
                // dialog is open.
                case 20: {
                    fragment.dlnaDialog.refresh();
                    if (fragment.dlnaDialog.isShowing()) {
                        for (DlnaDevice info : fragment.dlnaDevices.values()) {
                            fragment.dlnaDialog.addDevice(info);

                        }
                    }
                    break;
                }
                case 21: {

                    fragment.showToast(msg.obj == null ? "null" : (String) msg.obj);
                    break;
                }
                case 22: {
                    boolean isSuccess = (Boolean) msg.obj;
                    if (isSuccess) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceEvent.DLNA_CONNECT_TO_PC));
                        LogUtil.debug("dlna_trace", "手机播放器连接PC播放器");
                        fragment.showToast("连接DLNA设备成功");
                        fragment.currentDeviceName = PlaybackServiceUtil.getDLNAPlayerName();
                        fragment.currentDeviceUuid = PlaybackServiceUtil.getDLNAPlayerUUid();
                        fragment.dlnaDialog.setCurrentDevice(fragment.currentDeviceName, fragment.currentDeviceUuid);
                        fragment.setDlnaIcon(true);
                    } else {
                        BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceEvent.DLNA_FAIL_CONNECT_TO_PC));

                        LogUtil.debug("dlna_trace", "连接PC播放器失败");
                        fragment.setDlnaIcon(false);
                        fragment.dlnaDialog.setCurrentDevice(fragment.localDeviceInfo.getName(), fragment.localDeviceInfo
                                .getUuid());
                    }
                    fragment.dlnaDialog.refresh();
                    break;
                }
                case 23: {
                    fragment.showToast("切换到手机播放");
                    fragment.setDlnaIcon(false);
                    fragment.dlnaDialog.refresh();
                    fragment.resetProgressBar();
                    BackgroundServiceUtil.trace(new EasyTraceTask(fragment.getContext(), EasyTraceEvent.DLNA_PC_PLAYNUM));

                    LogUtil.debug("dlna_trace", "连接PC播放器播放歌曲数" + fragment.getPlayingSongs());
                    break;
                }
                case 24:
                    fragment.setDlnaIcon(false);
                    break;
                case 25:
                    String name = (String) msg.obj;
                    // The name is shown only while the swipe view is still in the centre-point
                    // state 1 that asked for it.
                    if (fragment.scrollView.getState() == 1)
                        fragment.setSongName(name);
                    break;
                case 32: {
                    fragment.showSimilarSongDialog();
                    break;
                }
                case 33: {
                    fragment.updateSimilarSongDialog();
                    break;
                }
                case 34: {
                    fragment.dismissSimilarSongDialog();
                    break;
                }
                case 35: {
                    // A message for a tip that is no longer current (another number in
                    // currentLyricRow) is ignored, so a late tip-hide cannot hide a newer tip.
                    if (fragment.currentLyricRow == msg.arg1) {
                        fragment.setLyricTipVisible(false);
                        fragment.applyFullLyricMargin();
                    }
                    break;
                }
                case 37: {
                    PlayerFragment.lyricView.setOffset(0.0f, false);
                    break;
                }
                case 38: {
                    boolean isLiked = (Boolean) msg.obj;
                    fragment.showToast(isLiked ? R.string.add_favourite : R.string.delete_favourite);
                    fragment.setLikedState(isLiked);
                    break;
                }
            }
        }
    }

    /**
     * Runs on the work looper and checks that the fragment is alive first. The codes are 1
     * favourite, 2 like toggle, 3 to 5 transport, 6 and 16 download button, 7 download, and 8 and
     * 9 lyric mode. Then 17 is the progress loop, 18 to 21 and 33 and 34 backgrounds, 22 queue
     * tap, 23 and 37 queue load, and 24, 25 and 32 covers. Finally 36 saves the channel, 38
     * fetches the next name, and 39 and 40 handle the similar radio.
     */
    static class PlaybackHandler extends Handler {
        private final WeakReference<PlayerFragment> fragmentRef;

        public PlaybackHandler(Looper looper, PlayerFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<PlayerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    if (fragment.isCurrentSongFavorite()) {
                        fragment.getUiHandler().removeMessages(1);
                        fragment.getUiHandler().obtainMessage(1, 1, 0).sendToTarget();
                    } else {
                        fragment.getUiHandler().removeMessages(1);
                        fragment.getUiHandler().obtainMessage(1, 0, 0).sendToTarget();
                    }
                    break;
                }

                case 2: {
                    if (msg.arg1 == 1)
                        fragment.postFavRunnable(true);
                    else {
                        fragment.postFavRunnable(false);
                    }
                    break;
                }

                case 3: {
                    fragment.togglePlayback();
                    break;
                }

                case 4: {
                    fragment.playPrevious();
                    break;
                }

                case 5: {
                    fragment.playNext();
                    break;
                }

                case 6: {
                    fragment.getUiHandler().removeMessages(MSG_SET_DOWNLOADSTATE);
                    fragment.getUiHandler().obtainMessage(MSG_SET_DOWNLOADSTATE, !fragment.isCurrentDownloaded()).sendToTarget();
                    break;
                }

                case 7: {
                    fragment.sendSongInfoMessage();
                    break;
                }

                case 8: {
                    fragment.getUiHandler().removeMessages(4);
                    fragment.getUiHandler().obtainMessage(4, false).sendToTarget();
                    break;
                }
                case 9: {
                    fragment.getUiHandler().removeMessages(4);
                    fragment.getUiHandler().obtainMessage(4, true).sendToTarget();
                    break;
                }

                case 16:
                    fragment.updateDownloadStatus();
                    break;

                case 17: {
                    // The loop reschedules itself with updateProgress's delay while the service is
                    // initialized, a context exists and the fragment is started. Otherwise it
                    // stops until message 17 is sent again, from onStart, a state change or a
                    // seek.
                    if (PlaybackServiceUtil.isInitialized() && fragment.getContext() != null && !fragment.isStopped()) {
                        long next = fragment.updateProgress();
                        removeMessages(17);
                        sendEmptyMessageDelayed(17, next);
                    }
                    break;
                }

                case 18: {
                    // currentHash keeps the old path for the comparison below; a null path becomes
                    // the default marker.
                    fragment.currentHash = fragment.backgroundPath;
                    fragment.backgroundPath = msg.obj == null ? "default_full_path" : (String) msg.obj;
                    if (fragment.currentHash != fragment.backgroundPath) {
                        // Modes 1 and 3 use message 20 and mode 2 uses message 21; each checks the
                        // mode again when it runs.
                        if (fragment.isLyricFullScreenMode()) {
                            removeMessages(20);
                            sendEmptyMessage(20);
                        } else {
                            removeMessages(21);
                            sendEmptyMessage(21);
                        }
                    }
                    break;
                }
                case 19: {

                    if (!fragment.isLyricFullScreenMode() && fragment.isResumed() && PlaybackServiceUtil.isPlaying()
                            && fragment.isPlayerFragmentShowing() && !fragment.isPlayerFragmentScrolling()) {
                        fragment.sendBroadcast(new Intent("com.zaltatro.playerHD.ACTION_SWITCH_FULL_SCREEN_PHOTO"));
                    }
                    if (fragment.isResumed()) {
                        removeMessages(19);
                        sendEmptyMessageDelayed(19, 15000);

                    }
                    break;
                }
                case 20: {
                    if (fragment.isLyricFullScreenMode()) {
                        int[] reqSize = DisplayUtil.getScreenSize(fragment.getContext());
                        Bitmap source = null;
                        // The file is decoded down to the screen size. On the first background
                        // request the default skin image is used instead.
                        if (fragment.backgroundPath != "default_full_path" && !fragment.isFirstShow)
                            source = BitmapUtil.decodeSampledFile(fragment.backgroundPath, reqSize[0], reqSize[1]);
                        else {
                            source = SkinUtil.getDefaultBackground(fragment.getContext());
                            fragment.isFirstShow = false;
                        }

                        fragment.applyCoverBitmap(source);
                        fragment.getUiHandler().removeMessages(7);
                        fragment.getUiHandler().obtainMessage(7, source).sendToTarget();
                    }
                    break;
                }
                case 21: {

                    if (!fragment.isLyricFullScreenMode()) {
                        int[] reqSize = DisplayUtil.getScreenSize(fragment.getContext());
                        Bitmap source = null;
                        if (fragment.backgroundPath != "default_full_path" && !fragment.isFirstShow)
                            source = BitmapUtil.decodeSampledFile(fragment.backgroundPath, reqSize[0], reqSize[1]);
                        else {
                            source = SkinUtil.getDefaultBackground(fragment.getContext());
                            fragment.isFirstShow = false;
                        }

                        fragment.getUiHandler().removeMessages(7);
                        fragment.getUiHandler().obtainMessage(7, source).sendToTarget();
                    }
                    break;
                }
                case 22: {
                    // Rows past the end of the adapter are ignored.
                    int position = msg.arg1;
                    if (position < fragment.menuHolder.getCount()) {
                        KGMusicWrapper song = (KGMusicWrapper) fragment.menuHolder.getItem(position);
                        if (song != null) {
                            int localStatus = song.resolveLocalStatus();
                            // For an item with a non-zero local status while the network setting
                            // is invalid or the app is offline: tapping the song now playing while
                            // it plays only pauses it. Otherwise playback is paused if it is
                            // running. When no file exists at the default quality, a toast or the
                            // offline dialog is shown, the selection is cleared and nothing else
                            // happens.
                            if (localStatus != 0) {
                                boolean isAvalidNetSetting = NetworkUtil.isNetworkSettingValid(fragment.getContext());
                                boolean isOnLine = AppConfig.isOnline();
                                if (!isAvalidNetSetting || !isOnLine) {
                                    if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                                        if (PlaybackServiceUtil.isPlaying()) {
                                            PlaybackServiceUtil.pause();
                                            return;
                                        }
                                    } else {
                                        if (PlaybackServiceUtil.isPlaying())
                                            PlaybackServiceUtil.pause();
                                    }
                                    SongQuality quality = CommonActionHelper
                                            .getDefaultQuality(fragment.getContext());
                                    KGFile file = DownloadManager.getFile(song.getHash(),
                                            quality.getValue());
                                    if (file == null) {
                                        if (!isAvalidNetSetting) {
                                            fragment.showToast(R.string.no_network);
                                            fragment.setQueuePosition(-1);
                                            return;
                                        }
                                        if (!isOnLine) {
                                            NetworkUtil.showOfflineDialog(fragment.getContext());
                                            fragment.setQueuePosition(-1);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // Tapping the current row toggles play and pause. Another row starts the
                        // adapter's songs at that row or, in channel mode, the channel's song list
                        // at that song's index.
                        if (fragment.getQueuePosition() == position) {
                            if (PlaybackServiceUtil.isPlaying())
                                PlaybackServiceUtil.pause();
                            else {
                                PlaybackServiceUtil.play();
                            }
                        } else {
                            if (!PlaybackServiceUtil.isPlayChannelMusic()) {
                                PlaybackServiceUtil.playAll(fragment.getApplicationContext(),
                                        fragment.menuHolder.getSongs(), position, -2, true);
                            } else {
                                KGSong kgsong = WrapperConverter.toSong(song);
                                KGSong[] songs = ChannelSongHelper.getChannelSongs(kgsong);
                                int pos = ChannelSongHelper.indexOf(songs, kgsong);
                                PlaybackServiceUtil.playChannelMusic(fragment.getApplicationContext(), songs,
                                        pos, PlaybackServiceUtil.getChannelId(), -4);
                            }
                        }
                        fragment.setQueuePosition(position);
                    }
                    break;
                }

                case 23:
                    KGMusicWrapper[] mSongs;
                    int mCurrentPosition;
                    // In channel mode the queue view shows the saved channel history starting at
                    // row 0, and queueTitle holds the history title. Otherwise it shows the
                    // service queue at the current play position.
                    if (PlaybackServiceUtil.isPlayChannelMusic()) {
                        mSongs = WrapperConverter.toWrappers(AppConfig.getChannelHistory());
                        mCurrentPosition = 0;
                        fragment.queueTitle = fragment.getResources().getString(
                                R.string.title_queue_list_history);
                    } else {
                        mSongs = PlaybackServiceUtil.getQueueWrapper();
                        mCurrentPosition = PlaybackServiceUtil.getPlayPos();
                        fragment.queueTitle = fragment.getResources().getString(R.string.title_queue_list);
                    }
                    fragment.getUiHandler().removeMessages(8);
                    fragment.getUiHandler().obtainMessage(8, mCurrentPosition, -1, mSongs).sendToTarget();
                    break;

                case 24: {
                    Bitmap b = null;
                    if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
                        b = BitmapUtil.decodeFile((String) msg.obj);
                    }
                    // Falls back to the bundled default album image when the path is empty, fails
                    // to decode or yields a bitmap BitmapUtil rejects.
                    if (b == null || BitmapUtil.isInvalid(b))
                        b = BitmapUtil.decodeResource(fragment.getResources(), R.drawable.widget1_default_album);
                    int size = fragment.getResources().getDimensionPixelSize(R.dimen.player_queue_list_icon_size);
                    int borderSize = fragment.getResources().getDimensionPixelSize(
                            R.dimen.player_queue_list_icon_border_size);

                    // The source is drawn into a circle of the queue icon size with a border and
                    // then recycled; only the circle goes to UI message 9.
                    Bitmap circle = BitmapUtils.toCircleBitmap(b, size,
                            size, borderSize, -1);
                    b.recycle();
                    fragment.getUiHandler().removeMessages(9);
                    fragment.getUiHandler().obtainMessage(9, circle).sendToTarget();
                    break;
                }
                case 25:
                    String fullPath = PlaybackServiceUtil.getAlbumArtFullScreenPath();
                    // The full-screen path becomes the default marker when full-screen photos are
                    // off, and is handed to message 18.
                    if (!SettingManager.getInstance().isFullScreenPhotoEnabled())
                        fullPath = "default_full_path";
                    removeMessages(18);
                    obtainMessage(18, fullPath).sendToTarget();
                    break;
                case 32: {
                    String albumPath = PlaybackServiceUtil.getAlbumArtPath();
                    removeMessages(24);
                    obtainMessage(24, albumPath).sendToTarget();
                    break;
                }
                case 33: {
                    int[] reqSize = DisplayUtil.getScreenSize(fragment.getContext());
                    Bitmap source = null;
                    if (fragment.backgroundPath != "default_full_path" && !fragment.isFirstShow)
                        source = BitmapUtil.decodeSampledFile(fragment.backgroundPath, reqSize[0], reqSize[1]);
                    else {
                        source = SkinUtil.getDefaultBackground(fragment.getContext());
                        fragment.isFirstShow = false;
                    }
                    // Message 33 decodes the current background, while 34 always uses the default;
                    // both go to UI message 18, and in modes 1 and 3 also to applyCoverBitmap.
                    if (fragment.isLyricFullScreenMode())
                        fragment.applyCoverBitmap(source);
                    fragment.getUiHandler().removeMessages(18);
                    fragment.getUiHandler().obtainMessage(18, source).sendToTarget();
                    break;
                }
                case 34: {
                    Bitmap defSource = SkinUtil.getDefaultBackground(fragment.getContext());
                    if (fragment.isLyricFullScreenMode())
                        fragment.applyCoverBitmap(defSource);
                    fragment.getUiHandler().removeMessages(18);
                    fragment.getUiHandler().obtainMessage(18, defSource).sendToTarget();
                    break;
                }
                case 36: {
                    // Only channel playback saves the queue's songs.
                    if (PlaybackServiceUtil.isPlayChannelMusic()) {
                        KGSong[] songs = WrapperConverter.toSongs(fragment.menuHolder.getSongs());
                        ChannelSongHelper.saveSongs(songs);
                    }
                    break;
                }
                case 37: {
                    fragment.queueTitle = fragment.getResources().getString(
                            R.string.title_queue_list_history);
                    // Loads the saved channel history into the queue popup through UI message 8
                    // with arg2 1.
                    KGSong[] initSongs = ChannelSongHelper.loadSongs();
                    fragment.getUiHandler().removeMessages(8);
                    fragment.getUiHandler().obtainMessage(8, 0, 1, initSongs).sendToTarget();
                }
                // falls through: the next song's name is refreshed as well
                case 38: {
                    KGSong mSong = PlaybackServiceUtil.getNextPlaySong();
                    if (mSong != null) {
                        String songName = mSong.getSongName();
                        fragment.getUiHandler().removeMessages(25);
                        fragment.getUiHandler().obtainMessage(25, songName).sendToTarget();
                    }
                    break;
                }
                case 39: {
                    fragment.playSimilarSongs();
                    break;
                }
                case 40: {
                    fragment.saveQueueState();
                    break;
                }
            }
        }
    }
}
