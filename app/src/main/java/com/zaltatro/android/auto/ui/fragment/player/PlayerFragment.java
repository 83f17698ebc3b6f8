/*
 * Drives the full-screen player page: it inflates the player binding and wires the control
 * buttons, seek bar, lyric views and the gesture layout to the shared song-player singleton.
 * onCreateView builds the bindings; onViewCreated then runs initPlayerView, initListener,
 * registerReceiver and initData in that order, and registers for EventBus events. After that, the
 * views are refreshed by broadcasts handled in actionReceiver, by the device-connection listener,
 * by EventBus progress and queue events, and by the weakly held lyric callback. Fields such as
 * currentSong, isFullScreen, pageType, vipBarVisibility and iotVisibility are shared state that
 * many refresh methods read. The pay-source and position codes also depend on that state.
 */
package com.zaltatro.android.auto.ui.fragment.player;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.palette.graphics.Palette;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.ImageLoader;
import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.android.auto.channel.common.CommonTools;
import com.zaltatro.android.auto.channel.nio.NioMediaCenterClient;
import com.zaltatro.android.auto.channel.nio.NioMediaHelper;
import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.entity.VipContact;
import com.zaltatro.android.auto.event.SongProgressEvent;
import com.zaltatro.android.auto.events.EffectChangedEvent;
import com.zaltatro.android.auto.events.PlayQueueEvent;
import com.zaltatro.android.auto.events.PlayerLikeEvent;
import com.zaltatro.android.auto.events.PlayerLyricSeekClickEvent;
import com.zaltatro.android.auto.events.PlayerLyricSizeEvent;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.android.auto.ui.dialog.MagicHumPopDialog;
import com.zaltatro.android.auto.ui.dialog.MagicModePopDialog;
import com.zaltatro.android.auto.ui.dialog.SpeedPopDialog;
import com.zaltatro.android.auto.ui.dialog.audioquality.AudioQualityDialog;
import com.zaltatro.android.auto.ui.dialog.iotconnect.IotConnectDialog;
import com.zaltatro.android.auto.ui.dialog.uservip.HumVipDialog;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.android.auto.ui.fragment.ktv.KtvViewModel;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.auto.ui.fragment.vipereffect.CarEffectManager;
import com.zaltatro.android.auto.ui.fragment.vipereffect.EqSettingFragment;
import com.zaltatro.android.auto.utils.AudioQualityUtil;
import com.zaltatro.android.auto.utils.ExtendUtilsKt;
import com.zaltatro.android.auto.utils.GuideDialogHelper;
import com.zaltatro.android.auto.utils.PlayerGuideType;
import com.zaltatro.android.auto.utils.QualityBarHelper;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.automotive.CarStateListener;
import com.zaltatro.android.automotive.CarStateManager;
import com.zaltatro.android.common.FeatureChecker;
import com.zaltatro.android.common.FlagHolder;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.VipDialogRecord;
import com.zaltatro.android.common.utils.AudioQualityConfig;
import com.zaltatro.android.common.utils.FailProcessUtils;
import com.zaltatro.android.common.utils.ResourceFilter;
import com.zaltatro.android.widget.DelayConstrainLayout;
import com.zaltatro.auto.proxy.gac.MediaTransformUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.ClickGuard;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.CpuUtils;
import com.zaltatro.common.utils.FavUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.SongCache;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.VipContactManager;
import com.zaltatro.common.utils.StatusBarHelper;
import com.zaltatro.common.widget.HomeBottomLayout;
import com.zaltatro.common.widget.KGPlayerSeekbarV60;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric4.BaseLyricView;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.IUltimateDeviceConnectManager;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateDeviceConnectManager;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.deviceconnect.entity.DeviceAuth;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.RxUtil;
import com.tencent.mmkv.MMKV;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import org.json.JSONObject;
import org.libpag.PAGFile;
import org.libpag.PAGView;

import channelconfig.ChannelAbility;
import config.LayoutConfig;
import app.evmedor.PlaySourceTracker;
import app.evmedor.PlaySourceTracker2;
import app.ui.binding.PlayerEffectMaskViewLayoutBinding;
import app.ui.binding.PlayerFragmentBinding;

/**
 * Player page bound to KtvViewModel, which supplies accompaniment results. The fragment is the
 * click listener for every control button and also the state listener for PlayerMachineDelegate,
 * so rotation state and swipe gestures from the cover pager call back into this class.
 */
public class PlayerFragment extends BaseMvvmFragment<KtvViewModel> implements View.OnClickListener, PlayerMachineDelegate.PlayerStateListener {

    private static final String TAG = "PlayerFragment";
    /**
     * Argument key read in both onCreateView and initData. Its boolean value only lands in
     * needCheckLyric, which the receiver logs.
     */
    public static final String CHECK_LYRIC_KEY = "KEY_CHECK_LYRIC";
    /**
     * Argument key for a source path. When present, initData adds it to the trace source instead
     * of the global play-from path.
     */
    public static final String FROM_SOURCE_KEY = "FROM_SOURCE";
    /**
     * Starting value for commonRowsCap. updateLyricRows later resets the cap to 3 or to 7,
     * depending on the layout.
     */
    private static final int DEFAULT_ROWS = 3;

    // 付费统计用的页面类型
    public final int PAGE_TYPE_NORMAL = 0;
    /**
     * pageType is assigned with the bare literals these constants list: updateVipTip writes 0, 1,
     * 2 and 5. getPaySource, getPayPosition and getVipType turn the stored value into
     * pay-statistics codes and a VIP dialog type.
     */
    public final int PAGE_TYPE_FREE_LIMITED = 1;
    public final int PAGE_TYPE_QUALITY_TRY = 2;
    public final int PAGE_TYPE_TYPE_3 = 3;
    public final int PAGE_TYPE_TYPE_4 = 4;
    public final int PAGE_TYPE_LONG_AUDIO = 5;

    /**
     * Seek position in whole seconds. The seek bar writes it while the user drags, and the
     * song-info broadcast writes the trial start (tryBeginPos / 1000). It is sent to seekTo in
     * milliseconds only when the drag ends.
     */
    private int progressSeconds;
    /**
     * True from touch start to touch stop. While it is set, the progress event does not move the
     * thumb under the user's finger.
     */
    private boolean isSeeking;
    /**
     * Lets the effect-downloaded toast show at most once per fragment instance.
     */
    private boolean effectDownloaded;
    /**
     * Set when a seek lands outside the trial window. While it is set, later seek checks are
     * skipped, so only one prompt appears. It is cleared when a song VIP restarts from 0, or when
     * a dismiss handler skips to the next song.
     */
    private boolean isTryListenPending;
    private PAGView pagView;
    private boolean needCheckLyric;
    /**
     * Black overlay shown behind the quality animation. It is created lazily and reused, faded by
     * startFadeAnimation, and removed when the animation ends or when the user taps it.
     */
    private ConstraintLayout maskLayout;
    /**
     * Song id of the last lyric load reported to LyricCallback. When the id changes, the retry
     * counter resets and the default lyric message is set again.
     */
    private String lyricSongId;
    private Disposable qualityTipDisposable;
    private LottieAnimationView lottieAnimationView;
    /**
     * Song shown on screen. It is taken from the player in initData and replaced on each
     * song-modified broadcast; most refresh methods read it instead of asking the player again.
     */
    private KGMusic currentSong;
    private Disposable albumFavDisposable;
    /**
     * Kept so the list button can tell whether the queue is already open, and so onDestroyView can
     * dismiss it with state loss allowed.
     */
    private PlayQueuePopDialog queueDialog;
    /**
     * Kept so a song change or a new accompaniment result can be pushed into the menu dialog while
     * it is visible.
     */
    private PlayerMenuDialog menuDialog;
    private ChannelAbility channelAbility;
    private Animation fadeInAnimation;
    /**
     * Blur (radius 20, sampling 5) plus center-crop, with an extra dark color filter on one device
     * channel. It is built only on the first initPlayerView call, used for the background cover,
     * and passed to the machine delegate.
     */
    private MultiTransformation<Bitmap> coverTransformation;
    /**
     * Held so loadCoverImages can clear the previous background request before starting a new one.
     */
    private CustomTarget<Drawable> backgroundTarget;
    /**
     * Favourite flag reported by the connected device, where 1 means favourite. toggleFavorite
     * inverts it, and the double-tap gesture checks it, while a device connection is in use.
     */
    private int favoriteState;
    /**
     * Held so loadCoverImages can clear the previous cover request before starting a new one.
     */
    private CustomTarget<Drawable> coverTarget;
    private Disposable songInfoDisposable;
    /**
     * Latest accompaniment from the view model. It is null after an error or an empty response,
     * and it is handed to the menu dialog when that dialog opens or is visible.
     */
    private Accompaniment accompaniment;
    private PlayerFragmentBinding binding;
    private PlayerEffectMaskViewLayoutBinding barBinding;
    private PlayerEffectUIDelegate effectUiDelegate;
    private PlayerMachineDelegate machineDelegate;
    private PlayerEffectUIDelegate.EffectListener effectListener;
    private CarStateListener carStateListener;
    private Disposable delayTaskDisposable;
    /**
     * Pair of ids from the playlist-id-fix broadcast. toggleLikeSongList passes the fixed id only
     * when it adds the playlist whose id equals this source id.
     */
    private String sourcePlaylistId;
    private String fixedPlaylistId;

    /**
     * Number of failed lyric results for the current song. LyricCallback wraps it back to 0 at
     * three and resets it when the song id changes.
     */
    private final AtomicInteger lyricRetryCount = new AtomicInteger(0);
    /**
     * 歌词加载回调
     */
    private final IUltimateSongPlayer.Callback songCallback = new LyricCallback(this);
    /**
     * One ConstraintSet shared by initPlayerView, updateLongAudioLayout, the machine delegate's
     * initViewPage and enterFullScreenLayout. Each use starts from a fresh clone of contentLayout
     * and ends with applyTo.
     */
    private final ConstraintSet constraintSet = new ConstraintSet();
    private boolean hasStarted = false;

    /**
     * 是否要显示展示音吧入口（从远程配置中取，默认显示）
     */
    private final boolean showMagicModeEntry = KGConfigManager.getInstance().getConfigAsBoolean2(CommonConfigKeys.LISTEN_SWITCHPARAM_SHOW_MAGIC_MODE, true);
    /**
     * 是否要显示歌词模式入口（从远程配置中取，默认显示）
     */
    private final boolean showLyricModeEntry = KGConfigManager.getInstance().getConfigAsBoolean2(CommonConfigKeys.LISTEN_SWITCHPARAM_VIPER_SHOW_LYRIC_MODE, true);
    /**
     * 是否要显示无麦K歌入口
     */
    private final boolean showNoMicKtvEntry = KGConfigManager.getInstance().getConfigAsBoolean2(CommonConfigKeys.LISTEN_SWITCHPARAM_SHOW_NO_MIC_KTV, false);

    /**
     * When true, the more button opens settings instead of the menu dialog. initPlayerView
     * computes it from the download switch and the channel's accompaniment and menu abilities.
     */
    private boolean hideDownloadButton = false;
    /**
     * True when the effect listener reports the player lyric view in use and no picture effect is
     * shown. hideVipViews and showDefaultSongInfo hide the VIP icons only while this is true or
     * the screen is in landscape.
     */
    private boolean isCoverVisible = true;
    /**
     * Flipped only in switchFullScreen. CarStateListenerImpl reads it to leave full screen when
     * the car state becomes 2, and the layout, tip and IoT refresh methods read it to hide views.
     */
    public boolean isFullScreen = false;
    /**
     * Pixel height of one lyric row. initPlayerView sets 44 dp in landscape and 36 dp in portrait,
     * and row counts are the lyric view height divided by this value.
     */
    private int lyricRowHeight = SystemUtils.dip2px(44.0F);
    /**
     * Measured lyric-view heights and the row counts derived from them, for the normal and
     * full-screen layouts. updateLyricRows fills them and applyLyricRows reads them.
     */
    private int commonLyricHeight = 0, commonLyricRows = 0, fullLyricHeight = 0, fullLyricRows = 0;
    /**
     * Lower bound for the normal row count and selector for the fading edge: 3 gives a one-row
     * fade, any other value gives one and a half rows.
     */
    private int commonRowsCap = DEFAULT_ROWS;
    /**
     * Visibility the VIP purchase tip should have outside full screen. switchFullScreen restores
     * it on exit, and setUserVisibleHint resends pay statistics only when it is VISIBLE.
     */
    private int vipBarVisibility = View.INVISIBLE;
    private int pageType = 0;
    /**
     * Integer-divides the reported total memory by 1024 and requires at least 2. For example, 3072
     * gives 3 and passes, while 2000 gives 1 and fails. It gates the quality animation in
     * onQualityChanged.
     */
    private final boolean hasEnoughMemory = Integer.valueOf(SystemUtils.getTotalMemory(KGCommonApplication.getContext())).intValue() / 1024 >= 2;
    /**
     * Wanted visibility of the device-connection tag. The status listener, initListener and
     * onResume set it, and refreshIotStatus applies it except in full screen.
     */
    private int iotVisibility = View.INVISIBLE;
    /**
     * -1 before the first setup, then 1 for long audio and 0 for songs. initPlayerView returns
     * early when the current flag matches, so the first call always runs and later calls run only
     * on a mode change.
     */
    private int lastLongAudioFlag = -1;

    /**
     * Seek bar handler. Dragging only moves the time label and runs the trial check; the actual
     * seek is sent once, when the finger lifts.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls from progress events also arrive here with fromUser
            // false and are ignored.
            if (fromUser) {
                KGLog.d(TAG, "onProgressChanged progress: " + progressSeconds);
                progressSeconds = progress;
                binding.playerPlayBarSeeker.setCurrentTime(progressSeconds);
                // While a prompt is pending, no new check runs, so one drag that leaves the trial
                // window raises only one dialog.
                if (!isTryListenPending) {
                    checkForTryListen(progressSeconds, UltimateSongPlayer.getInstance().getSongInfo());
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            AutoTraceUtils.traceClick("拖动进度", getPlaySourceTrackerEvent().getSourcePath());
            isSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seconds to milliseconds: a release at 95 seeks to 95000.
            UltimateSongPlayer.getInstance().seekTo(progressSeconds * 1000);
            isSeeking = false;
        }
    };

    /**
     * Device-connection listener, added in initListener and removed in onDestroy. Message and
     * status callbacks move to the UI thread before touching views, and device-auth updates are
     * posted to the main handler.
     */
    private final IUltimateDeviceConnectManager.ConnectStateListener connectStateListener = new IUltimateDeviceConnectManager.ConnectStateListener() {

        // Handles only "song" messages. Method 3 resends the local play-mode broadcast, method 4
        // carries a JSON with media_id and favorite for the heart icon, and method 1 carries a
        // list; an empty or null list closes the page.
        private void handleSongMessage(String mediaType, int method, Object obj) {
            if ("song".equals(mediaType)) {
                if (method == 3) {
                    BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.auto.music.playmodechanged"));
                } else if (method == 4) {
                    JSONObject jsonObject = (JSONObject) obj;
                    String mediaId = jsonObject.optString("media_id");
                    // The favourite state is taken only when the message names the song on screen;
                    // messages for other media ids are dropped.
                    if (currentSong != null && mediaId.equals(currentSong.songId)) {
                        favoriteState = jsonObject.optInt("favorite");
                        if (binding != null && binding.playerLikeLv != null) {
                            binding.playerLikeLv.setImageResource(favoriteState == 1 ? R.drawable.ic_player_fav : R.drawable.ic_player_unfav);
                        }
                    }
                } else if (method == 1) {
                    List<?> list = (List<?>) obj;
                    // 播放列表为空时，退出当前页面
                    if (list == null || list.size() == 0) {
                        finish();
                    }
                }
            }
        }

        @Override
        public void onReceiveUpdateMsg(int method, String mediaType, Object obj) {
            // Skips the update when there is no host or it is finishing, since the posted work
            // touches views.
            Activity activity = (AbsFrameworkActivity) getHostActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> handleSongMessage(mediaType, method, obj));
            }
        }

        @Override
        public void onUsingStatusChange(int status, String reason) {
            Activity activity = (AbsFrameworkActivity) getHostActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Status 1 marks the tag visible and any other status hides it.
                        // refreshIotStatus still keeps it hidden in full screen.
                        if (status == 1) {
                            iotVisibility = View.VISIBLE;
                        } else {
                            iotVisibility = View.INVISIBLE;
                        }
                        refreshIotStatus();
                    }
                });
            }
        }

        @Override
        public void onConnectFailed(int code, String msg) {
        }

        @Override
        public void onConnectSuccess() {
        }

        @Override
        public void onReceiveError(int code, String msg) {
        }

        @Override
        public void updateDeviceAuth(DeviceAuth deviceAuth) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateIotText(deviceAuth);
                }
            });
        }
    };

    /**
     * Broadcast handler registered by registerReceiver in onViewCreated and removed only in
     * onDestroy. It can therefore run after onDestroyView, which is why several branches and
     * helpers check binding first.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "BroadcastReceiver action = " + action);
            }
            // Before any case runs, the placeholder song info is shown if neither the player nor
            // this fragment has a current song.
            if (UltimateSongPlayer.getInstance().getCurPlaySong() == null && currentSong == null) {
                showDefaultSongInfo();
            }
            switch (action) {
                case "ACTION_PLAY_AI_MODE_NEED_VIP":
                    handleAiModeNeedVip(intent);
                    break;
                case "com.zaltatro.android.auto.user_logout":
                    finish();
                    break;
                case "com.zaltatro.android.auto.music.playmodechanged": {
                    // The toast shows only when the extra is true (its default) and the page is
                    // visible to the user.
                    boolean showToast = intent.getBooleanExtra("com.zaltatro.android.auto.music.playmodechanged_toast", true)
                            && isVisibleToUser();
                    updatePlayModeView(showToast);
                    break;
                }
                case "ACTION_PLAY_MAGIC_MODE_CHANGE":
                    dismissProgressDialog();
                    updateMagicViews();
                    break;
                case "action_net_state_availed":
                // Both actions only log the lyric-check flag.
                case "action_ultimate_sdk_init_success":
                    KGLog.d(TAG, "receiver isNeedCheckLyric =" + needCheckLyric);
                    break;
                case "ACTION_GOT_MY_FAV_SONG":
                case "ACTION_LIKE_STATE_UPDATE":
                    updateLikeView();
                    break;
                case "ACTION_FAV_LONG_AUDIO_UPDATE":
                    // Ignored unless long audio is playing. The subscribe label updates in place
                    // and the result toast is run on the UI thread.
                    if (PlayerManager.instance.isPlayLongAudioNew()) {
                        boolean isSuccess = intent.getBooleanExtra("KEY_FAV_LONG_AUDIO_UPDATE_SUCCESS", false);
                        boolean isFav = intent.getBooleanExtra("KEY_FAV_LONG_AUDIO_UPDATE_IS_FAV", false);
                        updateSubscribeView(isFav);
                        KGLog.d(TAG, "ACTION_FAV_LONG_AUDIO_UPDATE isSuccess:" + isSuccess + ", isFav:"
                                + isFav + ",threadId:" + Thread.currentThread().getId());
                        runOnUITread(() -> showFavLongAudioToast(isSuccess, isFav));
                    }
                    break;
                case "com.zaltatro.android.auto.user_login_success":
                    updateVipTip(true);
                    // After login, a positive progressSeconds reruns the trial end path. A song
                    // VIP then resumes from 0; other accounts get the VIP dialog.
                    if (progressSeconds > 0) {
                        handleTryListenEnd();
                    }
                    break;
                case "ACTION_PLAYER_FRAGMENT_AUDIO_QUALITY_CHANGE":
                    onQualityChanged();
                    break;
                case "action_playlist_id_need_fix":
                    sourcePlaylistId = intent.getStringExtra("key_playlist_id_source");
                    fixedPlaylistId = intent.getStringExtra("key_playlist_id_fixed");
                    break;
                case "action_got_song_info": {
                    int from = intent.getIntExtra("key_got_song_info_from", 0);
                    boolean isCurPlay = intent.getBooleanExtra("key_got_song_info_cur_play", false);
                    // Covers reload only when the info came from source 1 or belongs to the song
                    // now playing.
                    if (from != 1 && !isCurPlay) {
                        break;
                    }
                    loadCoverImages();
                    break;
                }
                case "ACTION_PLAY_EFFECT_FILE_DOWNLOADED":
                    // The flag makes this toast show at most once per fragment instance.
                    if (!effectDownloaded) {
                        effectDownloaded = true;
                        ToastUtil.makeText(KGCommonApplication.getContext(),
                                "屏保动效加载已完成，重新进入播放页即可体验").show();
                    }
                    break;
                case "com.zaltatro.android.auto.music.playstatechanged":
                    updatePlayState(true);
                    break;
                case "com.zaltatro.ultimatetv.action.play_song_modified": {
                    // Song change. initPlayerView(true) returns early unless the song or
                    // long-audio mode changed, and currentSong is replaced before the per-song
                    // refreshes so they read the new song.
                    initPlayerView(true);
                    hideVipViews();
                    KGMusic kgMusic = intent.getParcelableExtra("kgmusic");
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "ACTION_PLAY_SONG_MODIFIED, kgMusic:" + kgMusic);
                    }
                    if (kgMusic != null) {
                        currentSong = kgMusic;
                        if (menuDialog != null && menuDialog.isVisible()) {
                            menuDialog.setCurrentSong(currentSong);
                        }
                        // Accompaniment is requested only on channels that support it; the result
                        // arrives through the view model observers set in initListener.
                        if (getChannelAbility().supportAccompaniment()) {
                            mViewModel.requestAccompaniment(kgMusic.songId);
                        }
                        updateVipTip(true);
                    }
                    resetSeekBar();
                    setSongText();
                    updateLikeView();
                    loadCoverImages();
                    renderViperQualityTips();
                    checkSongMvId();
                    if (PlayerManager.getInstance().isPlayLongAudioNew()) {
                        AutoTraceUtils.traceLongAudioPage(PlaySourceTracker.getPlayFromPath(), getEffectName(), "", "",
                                "长音频播放页", AudioQualityConfig.getInstance().isHumModeOn() ? "on" : "off",
                                UltimateSongPlayer.getInstance().getPlayerType() == 105 ? "on" : "off");
                    } else {
                        AutoTraceUtils.traceSongPage(PlaySourceTracker.getPlayFromPath(), getEffectName(),
                                AudioQualityConfig.getInstance().getModeName(),
                                NioMediaHelper.getInstance().isKtvPlaying(),
                                "歌曲播放页", AudioQualityConfig.getInstance().isHumModeOn() ? "on" : "off",
                                UltimateSongPlayer.getInstance().getPlayerType() == 105 ? "on" : "off");
                    }
                    // Tells the cover pager that the song changed; this runs after the cover
                    // images were requested.
                    if (machineDelegate != null) {
                        machineDelegate.notifyCoverChanged(true);
                    }
                    break;
                }
                case "com.zaltatro.ultimatetv.action.play_song_info_modified": {
                    updateAudioQualityButton();
                    // Extra song-info hook for one channel only.
                    if (ChannelEnum.nio203213.isHit()) {
                        NioMediaHelper.getInstance().onSongInfoChanged();
                    }
                    SongInfo songInfo = (SongInfo) intent.getSerializableExtra("songInfo");
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "ACTION_PLAY_SONG_INFO_MODIFIED, songInfo:" + songInfo);
                    }
                    updateEffectButton();
                    updateVipTip(false);
                    updateTryListenSegment(songInfo);
                    // Resets the seek position to the trial start, for example 30000 ms gives 30.
                    // The check below then sees a position inside a normal trial window and does
                    // not block.
                    progressSeconds = songInfo.tryBeginPos / 1000;
                    checkForTryListen(progressSeconds, songInfo);
                    updateMagicViews();
                    break;
                }
                default:
                    break;
            }
        }

        // Picks one of four strings from success or failure crossed with subscribe or unsubscribe.
        private void showFavLongAudioToast(boolean isSuccess, boolean isFav) {
            showToast(KGCommonApplication.getContext()
                    .getString(isSuccess
                            ? isFav ? R.string.kg_collect_radio_success
                            : R.string.kg_tip_unfoucus_radio_success
                            : isFav ? R.string.kg_collect_radio_fail
                            : R.string.kg_tip_unfoucus_radio_fail));
        }
    };

    /**
     * Suppresses pay statistics on the first visible callback; later visible callbacks resend them
     * when the VIP bar is shown.
     */
    boolean firstVisible = true;

    public PlayerFragment() {
    }

    /**
     * Subscribed state shows the tag and a dimmed label; otherwise the tag is removed and the
     * label is white.
     */
    private void updateSubscribeView(boolean subscribe) {
        if (subscribe) {
            binding.ivSubscribeTag.setVisibility(View.VISIBLE);
            binding.tvSubscribe.setText("已订阅");
            binding.tvSubscribe.setTextColor(Color.parseColor("#80FFFFFF"));
        } else {
            binding.ivSubscribeTag.setVisibility(View.GONE);
            binding.tvSubscribe.setText("订阅");
            binding.tvSubscribe.setTextColor(Color.WHITE);
        }
    }

    /**
     * Audiobooks are forced to mode 1 and drawn at 30% alpha. Mode 2 shows single repeat, and any
     * value other than 1 or 2 shows random. In long audio the mode button is replaced by the
     * download button.
     */
    private void updatePlayModeView(boolean showToast) {
        boolean isAudioBook = PlayerManager.getInstance().isPlayingAudioBook();
        int playMode;
        if (isAudioBook) {
            playMode = 1;
        } else {
            playMode = UltimateSongPlayer.getInstance().getPlayMode();
        }
        if (playMode == 1) {
            binding.playerModeLv.setImageResource(R.drawable.ic_player_mode_cycle);
            if (showToast) {
                showToast("顺序播放");
            }
        } else if (playMode == 2) {
            binding.playerModeLv.setImageResource(R.drawable.ic_player_mode_single);
            if (showToast) {
                showToast("单曲循环");
            }
        } else {
            binding.playerModeLv.setImageResource(R.drawable.ic_player_mode_random);
            if (showToast) {
                showToast("随机播放");
            }
        }
        binding.playerModeLv.setNormalAlpha(isAudioBook ? 0.3f : 1f);
        binding.playerModeLv.setAlpha(isAudioBook ? 0.3f : 1f);
        boolean isLongAudio = PlayerManager.getInstance().isPlayLongAudioNew();
        binding.playerModeLv.setVisibility(isLongAudio ? View.GONE : View.VISIBLE);
        binding.playerDownloadLv.setVisibility(isLongAudio ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新歌词布局
     */
    private void refreshLyricLayout() {
        if (binding == null) {
            return;
        }
        // Posted so the lyric view has been laid out and reports its final height before rows are
        // computed.
        binding.playerBack.post(() -> updateLyricRows());
    }

    /**
     * Shows the quality-start tip in place of the quality button when QualityBarHelper allows it.
     * Each showing records the time and raises a per-user count, then schedules a 30 s timer that
     * calls this method again. It returns without work when the host, the fragment or the binding
     * is gone.
     */
    private void renderViperQualityTips() {
        Activity activity = getHostActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (!isDetached() && isAlive()) {
                if (binding == null) {
                    KGLog.d("llQualityStartTip", "3333");
                    return;
                }
                if (QualityBarHelper.shouldShowQualityBar()) {
                    binding.llQualityStartTip.setVisibility(View.VISIBLE);
                    binding.tvPlayerAudioQuality.setVisibility(View.GONE);
                    // Show time and count are stored per logged-in user id, so another account
                    // starts with its own count.
                    String userId = UltimateTv.getInstance().getLoginUser().getUserId();
                    AppPrefs.setQualityTipShowTime(userId, System.currentTimeMillis());
                    int showCount = AppPrefs.getQualityTipShowCount(userId);
                    KGLog.d("llQualityStartTip", "cnt=" + showCount);
                    AppPrefs.setQualityTipShowCount(userId, showCount + 1);
                    scheduleQualityTip();
                    KGMusic song = currentSong;
                    if (song != null) {
                        AutoTraceUtils.traceQualityTipShow("/播放页", song.songId);
                    }
                } else {
                    binding.llQualityStartTip.setVisibility(View.GONE);
                    binding.tvPlayerAudioQuality.setVisibility(View.VISIBLE);
                }
                return;
            }
            KGLog.d("llQualityStartTip", "2222");
            return;
        }
        KGLog.d("llQualityStartTip", "1111");
    }

    /**
     * Disposes the delayed task; calling it with nothing pending does no harm.
     */
    private void cancelDelayTask() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "cancelDelayTask");
        }
        RxUtil.dispose(delayTaskDisposable);
    }

    /**
     * Sets the default lyric message for songs; long audio keeps the no-subtitle message from
     * updateLongAudioLyricMessage.
     */
    private void updateLyricDefaultMessage() {
        if (binding == null) {
            return;
        }
        if (!PlayerManager.getInstance().isPlayLongAudioNew()) {
            binding.playerLyric.setDefaultMsg("酷狗音乐，就是歌多");
        }
    }

    /**
     * Rotation states passed to the machine delegate are 0 in startRotationAnim, 1 in
     * pauseRotationAnim and 2 here. This one is called before each cover load.
     */
    private void cancelRotationAnim() {
        KGLog.d(TAG, "cancelRotationAnim");
        if (machineDelegate != null) {
            machineDelegate.setRotateState(2);
        }
    }

    /**
     * Clears the highlighted trial segment on the seek bar by setting both ends to 0 with no
     * highlight.
     */
    private void resetSeekBar() {
        if (binding == null) {
            return;
        }
        binding.playerPlayBarSeeker.setSegmentProgress(0f, 0f, false);
    }

    /**
     * When the extra switch_open is true, shows the fixed AI-mode trial text; otherwise it
     * rebuilds the normal VIP tip without sending statistics.
     */
    private void handleAiModeNeedVip(Intent intent) {
        if (intent.getBooleanExtra("switch_open", false)) {
            ExtendUtilsKt.setTipText(binding.tvPlayerVipPurchaseTip, "VIP歌曲试听中，开通会员无限伴唱");
        } else {
            updateVipTip(false);
        }
    }

    /**
     * Sends a song action to the connected device with action id 2 and the fields media_id, mode,
     * hash and favorite. A JSON put failure is only printed, and both callback results are
     * ignored.
     */
    private void sendSongAction(String mediaId, String mode, String hash, int favorite) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("media_id", mediaId);
            jsonObject.put("mode", mode);
            jsonObject.put("hash", hash);
            jsonObject.put("favorite", favorite);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UltimateDeviceConnectManager.getInstance()
                .sendAction(2, "song", jsonObject, new IUltimateDeviceConnectManager.ActionCallback() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
    }

    /**
     * Runs when the song has no cover URL, or when its mv id is empty or -1. A cached Song
     * supplies the mv id directly; otherwise one song is queried by id, and the result is copied
     * into currentSong and cached.
     */
    private void checkSongMvId() {
        KGMusic song = currentSong;
        if (song != null && (TextUtils.isEmpty(TextUtils.isEmpty(song.getAlbumImgMedium()) ? currentSong.getAlbumImg()
                : currentSong.getAlbumImgMedium()) || TextUtils.isEmpty(currentSong.getMvId()) || currentSong.getMvId().equals("-1"))) {
            Song cachedSong = SongCache.getInstance().get(currentSong.songId);
            if (cachedSong == null) {
                // Disposes the previous lookup so only the latest request writes its mv id back.
                RxUtil.dispose(songInfoDisposable);
                songInfoDisposable = UltimateSongApi.getBatchQuerySongInfoList(new String[]{currentSong.songId})
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<Response<SongList>>() {
                            @Override
                            public void accept(Response<SongList> songListResponse) throws Exception {
                                if (songListResponse != null && songListResponse.getData() != null
                                        && songListResponse.getData().getListSize() > 0) {
                                    Song song = songListResponse.getData().getList().get(0);
                                    currentSong.mvId = song.mvId;
                                    SongCache.getInstance().put(song.songId, song);
                                }
                            }
                        });
            } else {
                currentSong.mvId = cachedSong.mvId;
            }
        }
    }

    private void updateLongAudioLyricMessage() {
        if (binding != null && PlayerManager.getInstance().isPlayLongAudioNew()) {
            binding.playerLyric.setDefaultMsg("暂无字幕");
        }
    }

    /**
     * Returns true only when the position is outside the trial window and playback was stopped for
     * a prompt. It returns false without checking while KTV or magic playback is on. Example:
     * begin 30000 ms and end 60000 ms give a window of 30 to 60 s, so 20 and 70 block and 45
     * passes. An end of 0 removes the upper bound.
     */
    private boolean checkForTryListen(int progress, SongInfo songInfo) {
        KGLog.d("DWM", "checkForTryListen seekValue:" + progress + ",songInfo:" + songInfo);
        boolean ktvPlaying = NioMediaHelper.getInstance().isKtvPlaying();
        boolean blocked = false;
        if (!ktvPlaying && !AudioQualityConfig.getInstance().isMagicPlaying()) {
            if (songInfo != null && songInfo.isTryListen()) {
                int beginSeconds = songInfo.getTryBeginPos() / 1000;
                int endSeconds = songInfo.getTryEndPos() / 1000;
                // 拖动到试听片段之外
                if (beginSeconds > progress || endSeconds > 0 && endSeconds < progress) {
                    PlayerManager.getInstance().tryListenReached = true;
                    isTryListenPending = true;
                    if (UltimateSongPlayer.getInstance().isPlaying()) {
                        UltimateSongPlayer.getInstance().pause();
                    }
                    // Logged-in users go straight to the resume-or-VIP path. Others get the
                    // auto-login dialog, whose dismiss handler skips to the next song if the user
                    // is still logged out.
                    if (UltimateTv.getInstance().isLogin()) {
                        handleTryListenEnd();
                    } else {
                        VipDialogLauncher.showAutoLoginDialog(getHostActivity().getSupportFragmentManager(), view -> onTryListenLoginDismiss(view),
                                getPlaySourceTrackerEvent().getSourcePath() + "/试听");
                    }
                    blocked = true;
                }
            }
            return blocked;
        }
        KGLog.d("DWM", "current is magic mode;return");
        return false;
    }

    /**
     * Does nothing while the no-mic KTV entry and KTV accompany are both on. A song VIP restarts
     * from 0 and clears the pending flag; anyone else gets a VIP dialog whose dismissal skips to
     * the next song.
     */
    private void handleTryListenEnd() {
        if (showNoMicKtvEntry && AppPrefs.isKtvAccompanyOpen()) {
            return;
        }
        if (UltimateTv.getInstance().isVipForSong()) {
            UltimateSongPlayer.getInstance().seekTo(0);
            UltimateSongPlayer.getInstance().play();
            isTryListenPending = false;
        } else {
            PayStatistics.getInstance().setSource("200402");
            if (PlayerManager.getInstance().isPlayLongAudioNew()) {
                VipDialogLauncher.showLongAudioVipDialog(getContext(), getParentFragmentManager(), "suvip", true,
                        view -> onLongAudioVipDialogDismiss(view), null);
            } else {
                VipDialogLauncher.showVipTip(getContext(), getParentFragmentManager(), VipDialogConstants.VipTipType.TYPE_TRY,
                        view -> onTryVipDialogDismiss(view));
            }
        }
    }

    /**
     * Mask alpha goes 0 to 0.8 over 800 ms, holds 3200 ms, then falls to 0 over 1000 ms, 5 s in
     * all. The steps play in sequence and share one listener that writes each value to the mask.
     */
    private void startFadeAnimation() {
        if (maskLayout == null) {
            return;
        }
        ValueAnimator fadeIn = ValueAnimator.ofFloat(0.0F, 0.8F);
        fadeIn.setDuration(800L);
        ValueAnimator hold = ValueAnimator.ofFloat(0.8F, 0.8F);
        hold.setDuration(3200L);
        ValueAnimator fadeOut = ValueAnimator.ofFloat(0.8F, 0.0F);
        fadeOut.setDuration(1000L);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(fadeIn, hold, fadeOut);
        ValueAnimator.AnimatorUpdateListener listener = animation -> onFadeUpdate(animation);
        fadeIn.addUpdateListener(listener);
        hold.addUpdateListener(listener);
        fadeOut.addUpdateListener(listener);
        set.start();
    }

    /**
     * When showGuideDialog returns false the page finishes after a 3 s delay; when it returns true
     * the page finishes at once.
     */
    private void closePage() {
        if (!GuideDialogHelper.INSTANCE.showGuideDialog(getHostActivity(), PlayerGuideType.GuideClosePage)) {
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000L);
        } else {
            finish();
        }
    }

    /**
     * VIP icons are hidden only when the cover is visible or in landscape. The purchase tip keeps
     * its space (INVISIBLE) in the normal layout and is GONE in full screen.
     */
    private void hideVipViews() {
        if (isCoverVisible || isLandScape()) {
            binding.playerVipIcon.setVisibility(View.GONE);
            ImageView vipIconLand = binding.playerVipIconLa;
            if (vipIconLand != null) {
                vipIconLand.setVisibility(View.GONE);
            }
        }
        vipBarVisibility = View.INVISIBLE;
        binding.tvPlayerVipPurchaseTip.setVisibility(!isFullScreen ? View.INVISIBLE : View.GONE);
    }

    private void dismissQueueDialog() {
        PlayQueuePopDialog dialog = queueDialog;
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
    }

    /**
     * When showing, exactly one of the two lyric views is visible: the magic lyric while a picture
     * effect is on, otherwise the player lyric. Hiding makes both invisible. If the effect
     * delegate asks for a reload, a playing song is paused and resumed 300 ms later.
     */
    private void showOrHideLocalLyric(boolean show) {
        KGLog.d("MagicEffect", KGLog.getStack());
        KGLog.d("MagicEffect", "showOrHideLocalLyric show is " + show);
        StringBuilder builder = new StringBuilder().append("playerEffectUIDelegate.getPicEffect() is ");
        PlayerEffectUIDelegate delegate = effectUiDelegate;
        KGLog.d("MagicEffect", builder.append(delegate != null && delegate.getPicEffect()).toString());
        if (show) {
            PlayerEffectUIDelegate uiDelegate = effectUiDelegate;
            if (uiDelegate != null && uiDelegate.getPicEffect()) {
                binding.playerMagicLyric.setVisibility(View.VISIBLE);
                binding.playerLyric.setVisibility(View.INVISIBLE);
            } else {
                binding.playerLyric.setVisibility(View.VISIBLE);
                binding.playerMagicLyric.setVisibility(View.INVISIBLE);
            }
        } else {
            binding.playerLyric.setVisibility(View.INVISIBLE);
            binding.playerMagicLyric.setVisibility(View.INVISIBLE);
        }
        PlayerEffectUIDelegate uiDelegate = effectUiDelegate;
        if (uiDelegate != null && uiDelegate.shouldReloadPicEffect()) {
            binding.playerMagicLyric.postDelayed(() -> restartPlaying(), 300L);
        }
    }

    /**
     * Opens the queue through the list button's click path, so the same empty-queue and fast-click
     * checks apply.
     */
    private void showQueueDialog() {
        Fragment dialog = queueDialog;
        if (dialog == null || !dialog.isVisible()) {
            binding.playerListLv.performClick();
        }
    }

    /**
     * Fetched lazily from CommonTools and then cached for the life of the fragment.
     */
    private ChannelAbility getChannelAbility() {
        if (channelAbility == null) {
            channelAbility = CommonTools.getInstance().getChannelAbility();
        }
        return channelAbility;
    }

    /**
     * Skips at performance level 4 or when the quality code has no asset. It adds the black mask
     * and the animation view to bg_layout, scales the animation 1.6 times in portrait, plays it
     * and fades the mask. Both views come off again on animation end or on a tap on the mask.
     */
    private void showQualityAnimation(int quality) {
        if (CpuUtils.getPerformanceLevel() == 4) {
            return;
        }
        String pagPath = getQualityPagPath(quality);
        if (TextUtils.isEmpty(pagPath)) {
            return;
        }
        if (pagView == null) {
            pagView = new PAGView(getContext());
        }
        pagView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        pagView.setComposition(PAGFile.Load(getHostActivity().getAssets(), pagPath));
        if (maskLayout == null) {
            maskLayout = new ConstraintLayout(getContext());
        }
        maskLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        maskLayout.setBackgroundColor(Color.parseColor("#000000"));
        maskLayout.setOnClickListener(view -> removeEffectViews(view));

        // Nothing is added or played when bg_layout cannot be found.
        ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.bg_layout);
        if (layout != null) {
            pagView.addListener(new PAGView.PAGViewListener() {
                @Override
                public void onAnimationEnd(PAGView view) {
                    layout.removeView(maskLayout);
                    layout.removeView(pagView);
                }

                @Override
                public void onAnimationCancel(PAGView view) {
                }

                @Override
                public void onAnimationRepeat(PAGView view) {
                }

                @Override
                public void onAnimationStart(PAGView view) {
                }

                @Override
                public void onAnimationUpdate(PAGView view) {
                }
            });
            layout.addView(maskLayout);
            layout.addView(pagView);
            if (!isLandScape()) {
                pagView.setScaleX(1.6f);
                pagView.setScaleY(1.6f);
            }
            pagView.play();
            startFadeAnimation();
        }
    }

    /**
     * Falls back to the default effect label while the effect delegate does not exist yet.
     */
    private String getEffectName() {
        PlayerEffectUIDelegate delegate = effectUiDelegate;
        if (delegate == null) {
            return "默认";
        }
        return delegate.getCurrentEffectName();
    }

    /**
     * Replaces any earlier timer, so only one 30 s re-render is pending; errors are only logged.
     */
    private void scheduleQualityTip() {
        RxUtil.dispose(qualityTipDisposable);
        qualityTipDisposable = Observable.timer(30L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> onQualityTipTimer(value), throwable -> onQualityTipError(throwable));
    }

    private void startRotationAnim() {
        KGLog.d(TAG, "startRotationAnim");
        if (machineDelegate != null) {
            machineDelegate.setRotateState(0);
        }
    }

    /**
     * Prefers the song's own extra info and falls back to the global play-from path;
     * toggleFavorite appends the page suffix to the result.
     */
    private String getSongSource(KGMusic kgMusic) {
        String extraInfo = kgMusic.getExtraInfo();
        return TextUtils.isEmpty(extraInfo) ? PlaySourceTracker.getPlayFromPath() : extraInfo;
    }

    /**
     * Hides the gesture tips and toggles the effect delegate first. On one channel, entering full
     * screen is refused while the car state is 2. The flag flip then drives the tip, back button,
     * top bar, IoT tag, lyric rows and album layout.
     */
    private void switchFullScreen() {
        AutoTraceUtils.traceClick("点击屏幕切换全屏模式", getPlaySourceTrackerEvent().getSourcePath());
        if (binding == null) {
            return;
        }
        hideExtraViews();
        PlayerEffectUIDelegate delegate = effectUiDelegate;
        if (delegate != null) {
            delegate.toggleFullscreen();
        }
        KGLog.d(TAG, "CarState mIsFullScreen" + isFullScreen);
        KGLog.d(TAG, "CarState state" + CarStateManager.getInstance().getCarState("playerfragment"));
        if (ChannelUtil.isHuaWeiBMWChannel() && CarStateManager.getInstance().getCarState("playerfragment") == 2 && !isFullScreen) {
            KGLog.d(TAG, "CarState.RESTRICTIONS;switch return");
            return;
        }
        // XOR with true flips the flag; this is the only place it changes.
        isFullScreen ^= true;
        refreshIotStatus();
        binding.tvPlayerVipPurchaseTip.setVisibility(isFullScreen ? View.GONE : vipBarVisibility);
        binding.playerBack.setVisibility(isFullScreen ? View.INVISIBLE : View.VISIBLE);
        // 保持屏幕常亮
        getHostActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        refreshLyricLayout();
        // Padding-specific extra step, taken only when the layout config reports a top padding of
        // 65.
        if (LayoutConfig.getInstance().getSpecifiedPaddingTop() == 65) {
            onFullScreenChanged(isFullScreen);
        }
        if (isFullScreen) {
            binding.playerTopBar.setVisibility(View.GONE);
        } else {
            binding.playerTopBar.setVisibility(View.VISIBLE);
        }
        // Entry visibility is recomputed only when leaving full screen.
        if (!isFullScreen) {
            updateEntryVisibility();
        }
        updateAlbumLayout();
        GuideDialogHelper.INSTANCE.showGuideDialog(getHostActivity(), PlayerGuideType.GuideSingleClick);
        AutoTraceUtils.traceGesture(isFullScreen ? "轻点收起播控栏" : "轻点展示播控栏", false);
    }

    /**
     * Looks up the album in the local program table on the io scheduler and shows the subscribe
     * label on the main thread. An earlier lookup is disposed first, so only the newest song's
     * result is applied.
     */
    private void checkAlbumFav(@io.reactivex.annotations.NonNull KGMusic song) {
        RxUtil.dispose(albumFavDisposable);
        albumFavDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(KugouAutoDatabase.getInstance().programDao().findByAlbumId(song.albumId) != null);
            }
        }).subscribeOn(KGSchedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isExist) throws Exception {
                        updateSubscribeView(isExist);
                    }
                });
    }

    /**
     * Checks the local favourite-list table on the io scheduler, then calls setFavPlaylist with 2
     * when the playlist is stored and 1 when it is not. That call also runs on the io thread,
     * since there is no observeOn. The fixed id is passed only when adding the source playlist
     * from the fix broadcast.
     */
    private void toggleLikeSongList(Playlist playlist) {
        if (playlist == null) {
            return;
        }
        Observable.just(playlist).subscribeOn(KGSchedulers.io()).map(new Function<Playlist, Boolean>() {
            @Override
            public Boolean apply(Playlist item) throws Exception {
                return KugouAutoDatabase.getInstance().favListDao().findByPlaylistId(item.playlistId) != null;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isExist) throws Exception {
                String fixedId = TextUtils.equals(playlist.playlistId, sourcePlaylistId) && !isExist.booleanValue()
                        ? fixedPlaylistId : null;
                FavUtils.getInstance().setFavPlaylist(isExist.booleanValue() ? 2 : 1, playlist, fixedId);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KGLog.d(TAG, "jdoe, toggleLikeSongList:" + throwable.toString());
            }
        });
    }

    /**
     * Removes both gesture tip views; it is called on every click and on entering full screen.
     */
    private void hideExtraViews() {
        PlayerFragmentBinding viewBinding = binding;
        if (viewBinding != null) {
            viewBinding.tvGestureTip.setVisibility(View.GONE);
            binding.ivGestureTip.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after initPlayerView, which creates the effect delegate, and before initData. The
     * view-model observers follow the view lifecycle, while the connection listener added at the
     * end is removed only in onDestroy.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        binding.playerLikeLv.setOnClickListener(this);
        binding.playerModeLv.setOnClickListener(this);
        binding.playerDownloadLv.setOnClickListener(this);
        binding.playerPreLv.setOnClickListener(this);
        binding.playerPlayLv.setOnClickListener(this);
        binding.playerNextLv.setOnClickListener(this);
        binding.playerListLv.setOnClickListener(this);
        binding.playerBack.setOnClickListener(this);
        binding.tvPlayerAudioQuality.setOnClickListener(this);
        binding.tvPlayerAudioEffect.setOnClickListener(this);
        binding.ivMagicMode.setOnClickListener(this);
        binding.ivMore.setOnClickListener(this);
        binding.ivHum.setOnClickListener(this);
        binding.ivSpeed.setOnClickListener(this);
        binding.tvAlbumDes.setOnClickListener(this);
        binding.clSubscribe.setOnClickListener(this);
        binding.llQualityStartTip.setOnClickListener(this);
        // A failed accompaniment request clears the stored accompaniment and updates an open menu
        // dialog.
        mViewModel.commandEvent.observe(getViewLifecycleOwner(), new Observer<RequestStatus>() {
            @Override
            public void onChanged(RequestStatus requestStatus) {
                if (requestStatus.state == RequestStatus.RequestState.ERROR) {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "get accompanimentData error:" + requestStatus.errorMsg);
                    }
                    accompaniment = null;
                    if (menuDialog != null && menuDialog.isVisible()) {
                        menuDialog.setAccompaniment(accompaniment);
                    }
                }
            }
        });
        // A null response or null data also clears the accompaniment, so the menu never keeps the
        // previous song's value.
        mViewModel.accompanimentResult.observe(getViewLifecycleOwner(), new Observer<Response<Accompaniment>>() {
            @Override
            public void onChanged(Response<Accompaniment> accompanimentResponse) {
                Accompaniment data;
                if (accompanimentResponse != null && (data = accompanimentResponse.data) != null) {
                    accompaniment = data;
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "accompanimentData:" + accompaniment);
                    }
                } else {
                    accompaniment = null;
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "accompanimentData: null");
                    }
                }
                if (menuDialog != null && menuDialog.isVisible()) {
                    menuDialog.setAccompaniment(accompaniment);
                }
            }
        });
        binding.playerLyric.setOnLyricViewClickListener(new BaseLyricView.OnLyricViewClickListener() {
            @Override
            public void onClick(View view) {
                switchFullScreen();
            }

            @Override
            public void onDoubleClick() {
            }
        });
        binding.albumLayout.setOnClickListener(view -> onAlbumClick(view));
        binding.llIotConnect.setOnClickListener(view -> showIotConnectDialog(view));
        // Starting visibility of the connection tag reflects whether a device connection is
        // already in use.
        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            iotVisibility = View.VISIBLE;
        } else {
            iotVisibility = View.INVISIBLE;
        }
        refreshIotStatus();
        UltimateDeviceConnectManager.getInstance().addConnectStateListener(connectStateListener);
    }

    /**
     * Creates the effect delegate once. When effects are unavailable, it returns before any
     * listener is set. The listener maps effect visibility onto the cover, lyric and info views,
     * and refreshes the magic views 200 ms later.
     */
    private void initEffectDelegate(boolean isFromSongModified) {
        if (effectUiDelegate == null) {
            effectUiDelegate = new PlayerEffectUIDelegate(binding, barBinding, getContext(), this);
        }
        if (!effectUiDelegate.isEffectAvailable()) {
            return;
        }
        effectUiDelegate.initBindings();
        effectListener = new PlayerEffectUIDelegate.EffectListener() {
            @Override
            public void onEffectVisibilityChanged(boolean effectOpen, boolean usePlayerLyricView) {
                // The cover counts as visible only when the player lyric view is in use and no
                // picture effect is shown.
                isCoverVisible = usePlayerLyricView && !effectUiDelegate.getPicEffect();
                AudioQualityConfig.getInstance().setUsePlayerLyricView(usePlayerLyricView);
                if (binding != null) {
                    binding.playerLyric.setVisibility(usePlayerLyricView ? View.VISIBLE : View.GONE);
                    updateAlbumLayout();
                    binding.infoLayout.setVisibility(effectOpen ? View.GONE : View.VISIBLE);
                }
                MainThreadHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateMagicViews();
                    }
                }, 200L);
            }

            @Override
            public boolean interceptEffect(boolean usePlayerLyricView) {
                // Intercepts only when the player lyric view is not in use and magic lyric is
                // enabled.
                return !usePlayerLyricView && AudioQualityConfig.getInstance().isMagicLyricEnabled();
            }

            @Override
            public void onEffectButtonClicked() {
                switchFullScreen();
            }

            @Override
            public void onEffectSelected() {
                onDialogDismiss();
            }

            @Override
            public void onPopupShown() {
                cancelDelayTask();
            }
        };
        effectUiDelegate.setEffectListener(effectListener);
        // Shows the lyric-mode entry when the remote switch allows it; effects are already known
        // to be available at this point.
        if (showLyricModeEntry) {
            if (effectUiDelegate.isEffectAvailable()) {
                effectUiDelegate.showLyricMode();
            } else {
                effectUiDelegate.hideLyricMode();
            }
            onDialogDismiss();
        }
    }

    /**
     * Shows the plain effect label when the current quality cannot take an effect and effect mode
     * is off, or when multi-track is available. Otherwise it shows the effect name, styled bold
     * and VIP for a VIP effect. The last line sets alpha from quality support alone and overrides
     * the earlier alpha calls.
     */
    private void updateEffectButton() {
        if (binding == null) {
            return;
        }
        boolean unsupported = AudioQualityUtil.isEffectUnsupported(UltimateSongPlayer.getInstance().getCurrentPlayQuality());
        boolean effectModeOn = AudioQualityConfig.getInstance().isEffectModeOn();
        float disabledAlpha = 0.3F;
        if (!effectModeOn && unsupported || isMultiTrackAvailable()) {
            binding.tvPlayerAudioEffect.setText("音效");
            binding.tvPlayerAudioEffect.getPaint().setFakeBoldText(false);
            binding.tvPlayerAudioEffect.setAlpha(isMultiTrackAvailable() ? 1.0F : 0.3F);
            binding.tvPlayerAudioEffect.setTextColor(getContext().getResources().getColor(R.color.white));
            binding.tvPlayerAudioEffect.setBackgroundResource(R.drawable.player_audio_quality_shape);
        } else {
            String effectName = CarEffectManager.getInstance().getEffectName();
            boolean hasEffect = !"音效".equals(effectName);
            binding.tvPlayerAudioEffect.setText(effectName);
            boolean isVipEffect = CarEffectManager.getInstance().isVipEffect();
            binding.tvPlayerAudioEffect.getPaint().setFakeBoldText(hasEffect && isVipEffect);
            binding.tvPlayerAudioEffect.setTextColor(getContext().getResources().getColor(R.color.white));
            binding.tvPlayerAudioEffect.setBackgroundResource(R.drawable.player_audio_quality_shape);
            binding.tvPlayerAudioEffect.setAlpha(1.0F);
            if (hasEffect) {
                if (isVipEffect) {
                    binding.tvPlayerAudioEffect.setTextColor(getContext().getResources().getColor(R.color.hi_res_text_color));
                    binding.tvPlayerAudioEffect.setBackgroundResource(R.drawable.player_audio_quality_vip_shape);
                } else {
                    binding.tvPlayerAudioEffect.setTextColor(getContext().getResources().getColor(R.color.white));
                    binding.tvPlayerAudioEffect.setBackgroundResource(R.drawable.player_audio_quality_shape);
                }
            }
        }
        // Final alpha: 1 when the quality supports effects, 0.3 when it does not.
        binding.tvPlayerAudioEffect.setAlpha(!unsupported ? 1.0F : disabledAlpha);
    }

    /**
     * Differs from isMultiTrackPlaying only in the quality test: != -1 here, == -1 there. So at
     * most one of the two is true at a time.
     */
    private boolean isMultiTrackAvailable() {
        return UltimateSongPlayer.getInstance().isMultiTrackEnable() && AppPrefs.isMultiTrackOpen()
                && UltimateSongPlayer.getInstance().getCurrentPlayQuality() != -1;
    }

    /**
     * Sets the connection text only while the tag is meant to be visible; the DeviceAuth argument
     * is not read.
     */
    private void updateIotText(DeviceAuth deviceAuth) {
        PlayerFragmentBinding viewBinding = binding;
        if (viewBinding == null) {
            return;
        }
        if (iotVisibility == View.VISIBLE) {
            viewBinding.tvPlayerIotConnect.setText(getString(R.string.player_fragment_iot_connect));
            binding.tvPlayerIotConnect.requestLayout();
        }
    }

    private boolean isMultiTrackPlaying() {
        return UltimateSongPlayer.getInstance().isMultiTrackEnable() && AppPrefs.isMultiTrackOpen()
                && UltimateSongPlayer.getInstance().getCurrentPlayQuality() == -1;
    }

    /**
     * Edits the shared constraintSet, which initPlayerView cloned and later applies. The album
     * layout gets its own set, applied at once, to hide the collect button.
     */
    private void updateLongAudioLayout() {
        if (isLandScape()) {
            lyricRowHeight = SystemUtils.dip2px(44.0F);
            constraintSet.setGuidelinePercent(R.id.album_guide_line_ver0, 0.18F);
            constraintSet.setGuidelinePercent(R.id.album_guide_line_ver, 0.55F);
            constraintSet.setMargin(R.id.iv_big_album, 7, 0);
            constraintSet.setVisibility(R.id.iv_big_album, View.VISIBLE);
            ConstraintSet albumSet = new ConstraintSet();
            albumSet.clone(binding.albumLayout);
            albumSet.setVisibility(R.id.album_music_collect, View.INVISIBLE);
            albumSet.applyTo(binding.albumLayout);
            // Sides use ConstraintSet's integer constants, where 3 is TOP, 7 is END and 0 is the
            // parent. The lyric's top is pinned to the parent with a 50 dp margin, and its end to
            // the landscape long-audio guideline.
            constraintSet.connect(R.id.player_lyric, 3, 0, 3);
            constraintSet.connect(R.id.player_lyric, 7,
                    R.id.album_long_audio_guide_line_land_v_left, 7);
            constraintSet.setMargin(R.id.player_lyric, 3, SystemUtils.dip2px(50.0F));
        } else {
            ConstraintSet albumSet = new ConstraintSet();
            albumSet.clone(binding.albumLayout);
            albumSet.setVisibility(R.id.album_music_collect, View.INVISIBLE);
            albumSet.applyTo(binding.albumLayout);
            constraintSet.connect(R.id.album_guide_line_ver0, 3, 0, 3);
            constraintSet.setGuidelinePercent(R.id.album_guide_line_ver0, 0.15F);
            constraintSet.setGuidelinePercent(R.id.album_guide_line_ver, 0.38F);
            constraintSet.setVisibility(R.id.iv_big_album, View.VISIBLE);
        }
    }

    /**
     * In full screen, rows are the lyric view height divided by the row height; for example 440 px
     * / 110 px gives 4. In the normal layout, long audio in landscape uses the measured row count
     * with a cap of 7, and everything else uses a fixed 3 rows with a cap of 3.
     */
    private void updateLyricRows() {
        if (binding == null) {
            return;
        }
        if (isFullScreen) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "full x:" + binding.playerLyric.getWidth() + ",y:" + binding.playerLyric.getHeight());
            }
            fullLyricRows = (fullLyricHeight = binding.playerLyric.getHeight()) / lyricRowHeight;
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "common x:" + binding.playerLyric.getWidth() + ",y:" + binding.playerLyric.getHeight());
            }
            commonLyricHeight = binding.playerLyric.getHeight();
            if (PlayerManager.getInstance().isPlayLongAudioNew() && isLandScape()) {
                commonLyricRows = commonLyricHeight / lyricRowHeight;
                commonRowsCap = 7;
            } else {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "!SongPlayerHelper.getInstance().isPlayLongAudioNew():" + !PlayerManager.getInstance().isPlayLongAudioNew());
                    KGLog.d(TAG, "!isLandScape():" + !isLandScape());
                }
                commonLyricRows = 3;
                commonRowsCap = 3;
            }
        }
        applyLyricRows();
    }

    /**
     * A fading edge is used only when the lyric has more than one line: a third of the height in
     * full screen, and one row (cap 3) or one and a half rows otherwise. Normal max rows are the
     * larger of the measured rows and the cap, so 5 measured with a cap of 7 gives 7.
     */
    private void applyLyricRows() {
        PlayerFragmentBinding viewBinding = binding;
        if (viewBinding == null) {
            return;
        }
        if (viewBinding.playerLyric.getLyricData() != null && binding.playerLyric.getLyricData().getWords() != null
                && binding.playerLyric.getLyricData().getWords().length > 1) {
            if (isFullScreen) {
                binding.playerLyric.getFadingLyricView().setFadingEdgeLength(fullLyricHeight / 3);
            } else {
                binding.playerLyric.getFadingLyricView().setFadingEdgeLength(commonRowsCap == 3 ? lyricRowHeight : (int) (lyricRowHeight * 1.5F));
            }
        } else {
            binding.playerLyric.getFadingLyricView().setFadingEdgeLength(0);
        }
        binding.playerLyric.setMaxRows(isFullScreen ? fullLyricRows : Math.max(commonLyricRows, commonRowsCap));
        binding.playerLyric.setCellRowMargin(SystemUtils.dip2px(isFullScreen ? 12.0F : 10.0F));
        // The fade-in plays only while paused, so a playing lyric is not interrupted.
        if (!UltimateSongPlayer.getInstance().isPlaying()) {
            binding.playerLyric.startAnimation(fadeInAnimation);
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG,
                    "commonHeight:" + commonLyricHeight + ", commonRow:" + commonLyricRows + ", fullHeight:" + fullLyricHeight + ", fullRow:" + fullLyricRows);
        }
    }

    /**
     * Dismiss handler of the login dialog opened from the trial check: if the user is still not
     * logged in, it clears the pending flag and skips to the next song.
     */
    private void onTryListenLoginDismiss(View view) {
        if (!UltimateTv.getInstance().isLogin()) {
            isTryListenPending = false;
            UltimateSongPlayer.getInstance().autoNext();
        }
    }

    /**
     * Refreshes the tip line first, then, unless the no-mic KTV entry is enabled, restyles the AI
     * music, hum and quality buttons. The cases are checked in order: no song info, casting, then
     * magic mode on, hum mode on, or neither. The speed badge is hidden by one post and shown
     * again by another when the magic speed parameter is not 5.
     */
    private void updateMagicViews() {
        updateMagicTips();
        if (showNoMicKtvEntry) {
            return;
        }
        PlayerFragmentBinding viewBinding = binding;
        if (viewBinding == null) {
            return;
        }
        viewBinding.ivMagicMode.post(new Runnable() {
            @Override
            public void run() {
                if (binding != null && binding.ivMagicModeSpeed != null) {
                    binding.ivMagicModeSpeed.setVisibility(View.GONE);
                }
            }
        });
        // Defaults before the branches: quality at full alpha, hum and AI music dimmed until a
        // branch decides otherwise.
        binding.tvPlayerAudioQuality.setAlpha(1.0F);
        binding.ivHum.setAlpha(0.3F);
        binding.ivMagicMode.setAlpha(0.3F);
        updateAudioQualityButton();
        AudioQualityConfig config = AudioQualityConfig.getInstance();
        if (UltimateSongPlayer.getInstance().getSongInfo() == null) {
            binding.ivMagicMode.setTextColor(getResources().getColor(R.color.white));
            binding.ivMagicMode.setBackground(getContext().getResources()
                    .getDrawable(R.drawable.player_audio_quality_shape));
            binding.ivMagicMode.getPaint().setFakeBoldText(false);
            binding.ivMagicMode.setAlpha(0.3F);
            binding.ivHum.setAlpha(0.3F);
            if (config.isLocalLyricEnabled()) {
                showOrHideLocalLyric(true);
            }
            binding.tvMagicLyricTip.setVisibility(View.GONE);
            return;
        }
        if (config.isCasting()) {
            binding.ivMagicMode.setTextColor(getResources().getColor(R.color.white));
            binding.ivMagicMode.setBackground(getContext().getResources()
                    .getDrawable(R.drawable.player_audio_quality_shape));
            binding.ivMagicMode.getPaint().setFakeBoldText(false);
            binding.ivMagicMode.setAlpha(0.3F);
            binding.ivHum.setAlpha(0.3F);
            if (config.isLocalLyricEnabled()) {
                showOrHideLocalLyric(true);
                binding.tvMagicLyricTip.setVisibility(View.GONE);
            }
            return;
        }
        // Effect mode dims the effect button here, on top of the alpha set by updateEffectButton.
        if (config.isEffectModeOn()) {
            binding.tvPlayerAudioEffect.setAlpha(0.3F);
        }
        if (config.isMagicModeOn()) {
            binding.ivMagicMode.setBackground(getContext().getResources()
                    .getDrawable(R.drawable.player_audio_quality_open_shape));
            binding.ivMagicMode.getPaint().setFakeBoldText(true);
            binding.ivMagicMode.setAlpha(0.3F);
            if (config.isCurrentSongSupported()) {
                binding.ivMagicMode.setAlpha(1.0F);
            }
            if (config.isMagicLyricEnabled() && config.isLocalLyricEnabled()) {
                showOrHideLocalLyric(false);
                binding.tvMagicLyricTip.setVisibility(View.VISIBLE);
                binding.tvMagicLyricTip.setOnClickListener(view -> onMagicLyricTipClick(view));
                binding.tvMagicLyricTip.setText(config.getLyricTip());
            } else {
                if (config.isLocalLyricEnabled()) {
                    showOrHideLocalLyric(true);
                }
                binding.tvMagicLyricTip.setVisibility(View.GONE);
            }
            binding.ivHum.setBackground(getContext().getResources()
                    .getDrawable(R.drawable.player_audio_quality_shape));
            binding.ivHum.getPaint().setFakeBoldText(false);
            binding.ivMagicMode.setText(config.getMagicName());
            if (config.isHumAvailable()) {
                binding.ivHum.setAlpha(1.0F);
            } else {
                binding.ivHum.setAlpha(0.3F);
            }
            int[] magicParams = config.getMagicParams();
            // Speed from parameter index 2 is 1.5 - (10 - p) × 0.1. So p = 5 gives 1.0 and no
            // badge, p = 8 gives 1.3, and p = 10 gives 1.5, shown with one decimal.
            if (magicParams[2] != 5) {
                // Posted so the button has a measured width; the badge's left margin is 83% of it,
                // so a 200 px button gives 166 px.
                binding.ivMagicMode.post(new Runnable() {
                    @Override
                    public void run() {
                        if (binding == null) {
                            return;
                        }
                        double speed = 1.5 - (10 - magicParams[2]) * 0.1;
                        String speedText = new DecimalFormat("#.#").format(speed);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.ivMagicModeSpeed
                                .getLayoutParams();
                        layoutParams.leftMargin = binding.ivMagicMode.getWidth() * 83 / 100;
                        binding.ivMagicModeSpeed.setLayoutParams(layoutParams);
                        binding.ivMagicModeSpeed.setText(speedText + "x");
                        binding.ivMagicModeSpeed.setVisibility(View.VISIBLE);
                        if (AudioQualityConfig.getInstance().isCurrentSongSupported()) {
                            binding.ivMagicModeSpeed.setAlpha(1.0F);
                        } else {
                            binding.ivMagicModeSpeed.setAlpha(0.3F);
                        }
                    }
                });
            }
        } else if (config.isHumModeOn()) {
            binding.ivHum.setBackground(getContext().getResources()
                    .getDrawable(R.drawable.player_audio_quality_open_shape));
            binding.ivHum.getPaint().setFakeBoldText(true);
            binding.ivMagicMode.setBackground(getContext().getResources()
                    .getDrawable(R.drawable.player_audio_quality_shape));
            binding.ivMagicMode.getPaint().setFakeBoldText(false);
            binding.ivMagicMode.setText("AI音乐");
            if (config.isLocalLyricEnabled()) {
                showOrHideLocalLyric(true);
            }
            if (config.isHumAvailable()) {
                binding.ivHum.setAlpha(1.0F);
            } else {
                binding.ivHum.setAlpha(0.3F);
            }
            binding.tvMagicLyricTip.setVisibility(View.GONE);
            if (!config.isMagicAvailable()) {
                binding.ivMagicMode.setAlpha(0.3F);
            } else {
                binding.ivMagicMode.setAlpha(1.0F);
            }
        } else {
            binding.ivMagicMode.setTextColor(getResources().getColor(R.color.white));
            binding.ivMagicMode.setBackground(getContext().getResources()
                    .getDrawable(R.drawable.player_audio_quality_shape));
            binding.ivMagicMode.getPaint().setFakeBoldText(false);
            if (!config.isMagicAvailable()) {
                binding.ivMagicMode.setAlpha(0.3F);
            } else {
                binding.ivMagicMode.setAlpha(1.0F);
            }
            if (config.isLocalLyricEnabled()) {
                showOrHideLocalLyric(true);
            }
            binding.ivMagicMode.setText("AI音乐");
            binding.tvMagicLyricTip.setVisibility(View.GONE);
            binding.ivHum.setBackground(getContext().getResources()
                    .getDrawable(R.drawable.player_audio_quality_shape));
            binding.ivHum.getPaint().setFakeBoldText(false);
            if (config.isHumAvailable()) {
                binding.ivHum.setAlpha(1.0F);
            } else {
                binding.ivHum.setAlpha(0.3F);
            }
            if (config.isLocalLyricEnabled()) {
                showOrHideLocalLyric(true);
                binding.tvMagicLyricTip.setVisibility(View.GONE);
            }
        }
    }

    private void onLongAudioVipDialogDismiss(View view) {
        UltimateSongPlayer.getInstance().autoNext();
        isTryListenPending = false;
    }

    /**
     * In portrait, with neither a picture effect nor machine mode, the tip's end side (7) is
     * pinned to the parent; otherwise it is unpinned. The magic tip appears only for an
     * unsupported song. The hum tip text depends on free source, trial state and support. Both
     * tips stay hidden during long audio.
     */
    private void updateMagicTips() {
        if (binding == null) {
            return;
        }
        AudioQualityConfig config = AudioQualityConfig.getInstance();
        if (config.isCasting()) {
            binding.magicTips.setVisibility(View.GONE);
            return;
        }
        ConstraintSet tipsSet = new ConstraintSet();
        tipsSet.clone(binding.layoutFunction);
        if (!isLandScape()) {
            PlayerEffectUIDelegate delegate = effectUiDelegate;
            if (delegate == null || !delegate.getPicEffect() && !effectUiDelegate.isMachineMode()) {
                tipsSet.connect(R.id.magic_tips, 7, 0, 7);
            } else {
                tipsSet.clear(R.id.magic_tips, 7);
            }
        } else {
            tipsSet.clear(R.id.magic_tips, 7);
        }
        tipsSet.applyTo(binding.layoutFunction);
        if (!config.isMagicModeOn() && !config.isHumModeOn()) {
            binding.magicTips.setVisibility(View.GONE);
        } else {
            if (config.isMagicModeOn()) {
                if (config.isCurrentSongSupported()) {
                    binding.magicTips.setVisibility(View.GONE);
                } else {
                    String tip = config.isMagicAvailable() ? "当前歌曲不支持".concat(config.getMagicName())
                            : "当前歌曲不支持".concat("AI音乐");
                    binding.magicTips.setText(tip);
                    binding.magicTips.setVisibility(PlayerManager.getInstance().isPlayLongAudioNew() ? View.GONE : View.VISIBLE);
                }
            }
            // When both modes are on, the hum text written here replaces the magic text set above.
            if (config.isHumModeOn()) {
                if (ResourceFilter.INSTANCE.isFreeSource(UltimateSongPlayer.getInstance().getCurPlaySong()
                        .getFromSourceId())) {
                    if (config.isCurrentSongSupported()) {
                        String tip = config.getAccompanyPercent() + "%伴奏伴唱中";
                        binding.magicTips.setText(tip);
                    } else {
                        binding.magicTips.setText("当前歌曲不支持伴唱模式");
                    }
                } else if (UltimateSongPlayer.getInstance().getSongInfo() != null
                        && UltimateSongPlayer.getInstance().getSongInfo().isTryListen()) {
                    binding.magicTips.setText("VIP歌曲需开通会员才能伴唱");
                } else if (config.isCurrentSongSupported()) {
                    String tip = config.getAccompanyPercent() + "%伴奏伴唱中";
                    binding.magicTips.setText(tip);
                } else {
                    binding.magicTips.setText("当前歌曲不支持伴唱模式");
                }
                binding.magicTips.setVisibility(!PlayerManager.getInstance().isPlayLongAudioNew() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Dismiss handler of the trial VIP dialog: it skips to the next song and clears the pending
     * trial flag.
     */
    private void onTryVipDialogDismiss(View view) {
        UltimateSongPlayer.getInstance().autoNext();
        isTryListenPending = false;
    }

    /**
     * Logged-in users with a free token get no segment. Otherwise the segment ends are trial begin
     * and end over duration; for example 30000/240000 = 0.125 to 60000/240000 = 0.25. It is
     * highlighted only when the song's playable code is not 0 and the info marks a trial.
     */
    private void updateTryListenSegment(SongInfo songInfo) {
        if (currentSong == null) {
            return;
        }
        boolean login = UltimateTv.getInstance().isLogin();
        if (login && !TextUtils.isEmpty(currentSong.freeToken)) {
            binding.playerPlayBarSeeker.setSegmentProgress(0.0F, 0.0F, false);
            return;
        }
        if (songInfo != null) {
            KGPlayerSeekbarV60 seeker = binding.playerPlayBarSeeker;
            float tryBegin = songInfo.tryBeginPos * 1.0F;
            int duration = songInfo.duration;
            seeker.setSegmentProgress(tryBegin / duration, songInfo.tryEndPos * 1.0F / duration,
                    currentSong.playableCode != 0 && songInfo.isTryListen);
        }
    }

    private void showIotConnectDialog(View view) {
        new IotConnectDialog().show(getChildFragmentManager(), TAG);
    }

    /**
     * Local files show a fixed local label. Effect mode on a supported song, when not casting,
     * shows a plain quality label. Otherwise the current quality name is shown: 0, -1 and -2 keep
     * white text, and positive codes get the highlight color, the VIP background and bold text.
     */
    private void updateAudioQualityButton() {
        KGMusic song = currentSong;
        if (song != null) {
            String localFilePath = song.localFilePath;
            if (localFilePath == null) {
                AudioQualityConfig config = AudioQualityConfig.getInstance();
                if (config.isEffectModeOn() && config.isCurrentSongSupported() && !config.isCasting()) {
                    binding.tvPlayerAudioQuality.setText("音质");
                    binding.tvPlayerAudioQuality.setTextColor(getContext().getResources().getColor(R.color.white));
                    binding.tvPlayerAudioQuality.setBackgroundResource(R.drawable.player_audio_quality_shape);
                    binding.tvPlayerAudioQuality.getPaint().setFakeBoldText(false);
                } else {
                    int currentPlayQuality = UltimateSongPlayer.getInstance().getCurrentPlayQuality();
                    String qualityLabel = StringUtils.getQualityName(currentPlayQuality);
                    KGLog.d(TAG,
                            "qualityStr = " + qualityLabel + "    getCurrentPlayQuality()=" + currentPlayQuality);
                    boolean isHighQuality = currentPlayQuality != 0 && currentPlayQuality != -2 && currentPlayQuality != -1;
                    binding.tvPlayerAudioQuality.setText(qualityLabel);
                    binding.tvPlayerAudioQuality.setTextColor(getContext().getResources()
                            .getColor(isHighQuality ? R.color.hi_res_text_color : R.color.white));
                    binding.tvPlayerAudioQuality.setBackgroundResource(currentPlayQuality > 0
                            ? isHighQuality ? R.drawable.player_audio_quality_vip_shape
                            : R.drawable.player_audio_quality_open_shape : R.drawable.player_audio_quality_shape);
                    binding.tvPlayerAudioQuality.getPaint().setFakeBoldText(currentPlayQuality > 0);
                }
            } else {
                binding.tvPlayerAudioQuality.setText("本地音乐");
                binding.tvPlayerAudioQuality.setTextColor(getContext().getResources().getColor(R.color.white));
                binding.tvPlayerAudioQuality.setBackgroundResource(R.drawable.player_audio_quality_shape);
                binding.tvPlayerAudioQuality.getPaint().setFakeBoldText(false);
            }
        }
    }

    /**
     * Static so it can run from a posted lambda without touching fragment state.
     */
    private static void showNoNetworkToast() {
        ToastUtil.makeText(KGCommonApplication.getContext(), -1,
                KGCommonApplication.getContext().getString(R.string.no_network), 0).show();
    }

    /**
     * Synchronized because broadcasts and lifecycle callbacks both call it. Non-long-audio VIP
     * songs in trial for a non-VIP show the purchase bar and may raise the VIP dialog. Long audio
     * takes its text from the first paid queue item and its icon from failProcess. pageType
     * records the case for pay statistics.
     */
    private synchronized void updateVipTip(boolean isPostBI) {
        SongInfo songInfo = UltimateSongPlayer.getInstance().getSongInfo();
        ImageView vipIcon;
        if (isLandScape() && PlayerManager.getInstance().isPlayLongAudioNew()) {
            vipIcon = binding.playerVipIconLa;
        } else {
            vipIcon = binding.playerVipIcon;
        }
        KGMusic song = currentSong;
        // Counts as long audio when either the player's song info or the displayed song has its
        // long-audio flag set to 1.
        boolean isLongAudio = songInfo != null && songInfo.getIsLongAudio() == 1
                || song != null && song.isLongAudio == 1;
        if (!isLongAudio) {
            if (song != null && song.isVipSong()) {
                vipIcon.setVisibility(View.VISIBLE);
                // The purchase bar appears only for a non-zero playable code when the user is not
                // a VIP for the song; otherwise it is hidden.
                if (songInfo != null && songInfo.playableCode != 0 && !UltimateTv.getInstance().isVipForSong()) {
                    List<SongInfo.QualityInfo> supportQualityInfoList = songInfo.getSupportQualityInfoList();
                    int currentPlayQuality = UltimateSongPlayer.getInstance().getCurrentPlayQuality();
                    SongInfo.QualityInfo currentQualityInfo = null;
                    if (supportQualityInfoList != null) {
                        for (SongInfo.QualityInfo info : supportQualityInfoList) {
                            if (info.quality == currentPlayQuality) {
                                currentQualityInfo = info;
                                break;
                            }
                        }
                    }
                    vipBarVisibility = View.VISIBLE;
                    pageType = 0;
                    binding.tvPlayerVipPurchaseTip.setVisibility(!isFullScreen ? View.VISIBLE : View.GONE);
                    // 会员歌曲限时免费
                    boolean isFreeLimited = UltimateTv.getInstance().isLogin() && !TextUtils.isEmpty(currentSong.freeToken)
                            || currentQualityInfo != null && currentQualityInfo.playable == 3;
                    // A contact bar replaces the default text after its yellow tags are stripped,
                    // so "A<yellow>B</yellow>" becomes "AB".
                    String tip = "VIP歌曲试听中，开通会员畅听完整版";
                    if (VipContactManager.getInstance().getContact() != null) {
                        VipContact.Bars barByPage = VipContactManager.getInstance().getContact().getBarByPage("play");
                        if (barByPage != null) {
                            tip = barByPage.getContent().replace("<yellow>", "").replace("</yellow>", "");
                        }
                    }
                    boolean isFreeSource = ResourceFilter.INSTANCE.isFreeSource(UltimateSongPlayer.getInstance()
                            .getCurPlaySong().getFromSourceId());
                    boolean isFreeRadio = FeatureChecker.isEnabled() && PlayerManager.getInstance().isPlayingRadio()
                            && !PlayerManager.getInstance().isFmMode() && PlayerManager.getInstance().getCurrentRadio() != null
                            && PlayerManager.getInstance().getCurrentRadio().radioId.equals(AppPrefs.getFreeRadioId());
                    int playQuality = UltimateSongPlayer.getInstance().getCurrentPlayQuality();
                    // Priority: hum-trial text first, then limited free quality for non-super-VIP
                    // users on free sources or the free radio (pageType 2), then free-limited or
                    // default text (pageType 1 when free-limited).
                    if (AudioQualityConfig.getInstance().isHumTrying()) {
                        ExtendUtilsKt.setTipText(binding.tvPlayerVipPurchaseTip,
                                "VIP歌曲试听中，开通会员无限伴唱");
                    } else if (UltimateTv.getInstance().isLogin() && !UltimateTv.getInstance().isSuperVip()
                            && (isFreeSource || isFreeRadio) && playQuality > 0) {
                        String qualityLabel = StringUtils.getQualityName(playQuality);
                        ExtendUtilsKt.setTipText(binding.tvPlayerVipPurchaseTip,
                                qualityLabel + "音质限时免费试听，开会员畅享全景声");
                        pageType = 2;
                    } else {
                        ExtendUtilsKt.setTipText(binding.tvPlayerVipPurchaseTip,
                                isFreeLimited ? "会员歌曲限时免费试听，开会员无限畅享" : tip);
                        if (isFreeLimited) {
                            pageType = 1;
                        }
                    }
                    // The automatic VIP dialog shows for logged-in, non-free-limited users when no
                    // VIP dialog is showing, and either the player manager requests it or none was
                    // shown today. Both flags are consumed afterwards.
                    if (UltimateTv.getInstance().isLogin() && !isFreeLimited && !VipDialogRecord.getInstance().isShowing
                            && (PlayerManager.getInstance().needShowVipDialog || !VipDialogRecord.getInstance().isShownToday())) {
                        PayStatistics.getInstance().setSource("200401");
                        if (PlayerManager.getInstance().isPlayLongAudioNew()) {
                            VipDialogLauncher.showLongAudioVipDialog(getContext(), getParentFragmentManager(), "suvip", true,
                                    view -> onVipTipDialogDismiss(view), null);
                        } else {
                            VipDialogLauncher.showVipTip(getContext(), getFragmentManager(), VipDialogConstants.VipTipType.TYPE_TRY);
                        }
                        if (!VipDialogRecord.getInstance().isShownToday()) {
                            VipDialogRecord.getInstance().markShownToday();
                        }
                        if (PlayerManager.getInstance().needShowVipDialog) {
                            PlayerManager.getInstance().needShowVipDialog = false;
                        }
                    }
                    // Statistics are sent here only while the page is visible, with page code
                    // 3006.
                    if (isVisibleToUser()) {
                        PayStatistics.getInstance().setSource(getPaySource()).setPageCode("3006").setPosition(getPayPosition()).send();
                    }
                } else {
                    vipBarVisibility = View.INVISIBLE;
                    binding.tvPlayerVipPurchaseTip.setVisibility(isFullScreen ? View.GONE : View.INVISIBLE);
                }
            }
        } else {
            if (UltimateTv.getInstance().getLoginUser() != null && UltimateTv.getInstance().getLoginUser().isSuVip()) {
                binding.tvPlayerVipPurchaseTip.setVisibility(View.GONE);
            } else {
                String tip = "VIP音频试听中，开通会员畅听完整版";
                if (VipContactManager.getInstance().getContact() != null) {
                    List<KGMusic> queue = UltimateSongPlayer.getInstance().getQueue();
                    // 队列中第一首需要付费的音频位置
                    int paidIndex = 0;
                    if (CollectionUtils.isNotEmpty(queue)) {
                        for (int i = 0; i < queue.size(); i++) {
                            int playableCode = queue.get(i).playableCode;
                            if (playableCode == 3 || playableCode == 4) {
                                paidIndex = i;
                                break;
                            }
                        }
                    }
                    // Index 0 means either no paid item was found or the first item is paid, and
                    // both hide the bar. For playable codes [0, 0, 3] the index is 2, and the bar
                    // uses the contact text for position "2".
                    if (paidIndex > 0) {
                        VipContact.Bars longAudioPage = VipContactManager.getInstance().getContact().getLongAudioPage("play", "" + paidIndex);
                        String text = longAudioPage != null
                                ? longAudioPage.getContent().replace("<yellow>", "").replace("</yellow>", "") : tip;
                        ExtendUtilsKt.setTipText(binding.tvPlayerVipPurchaseTip, text);
                        vipBarVisibility = View.VISIBLE;
                        binding.tvPlayerVipPurchaseTip.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
                    } else {
                        binding.tvPlayerVipPurchaseTip.setVisibility(View.GONE);
                    }
                }
            }
            pageType = 5;
            KGMusic music = currentSong;
            if (music != null) {
                // A VIP requirement shows the VIP icon, a pay requirement shows the money icon,
                // and neither hides the icon.
                boolean vipRequired = FailProcessUtils.isVipRequired(music.failProcess);
                boolean payRequired = FailProcessUtils.isPayRequired(currentSong.failProcess);
                if (vipRequired) {
                    vipIcon.setImageResource(R.drawable.ic_vip_player);
                    vipIcon.setVisibility(View.VISIBLE);
                } else if (payRequired) {
                    vipIcon.setImageResource(R.drawable.ic_money);
                    vipIcon.setVisibility(View.VISIBLE);
                } else {
                    vipIcon.setVisibility(View.GONE);
                }
            }
        }
        // Sends statistics only when asked and the bar ended up visible. Page code 3047 is used
        // when the player's song info is long audio, 3006 otherwise.
        if (binding.tvPlayerVipPurchaseTip.getVisibility() == View.VISIBLE && isPostBI) {
            String pageCode = UltimateSongPlayer.getInstance().getSongInfo() != null
                    && UltimateSongPlayer.getInstance().getSongInfo().getIsLongAudio() == 1 ? "3047" : "3006";
            PayStatistics.getInstance().setSource(getPaySource()).setPageCode(pageCode).setPosition(getPayPosition()).send();
        }
    }

    /**
     * Writes each animated value to the mask's alpha if the mask still exists.
     */
    private void onFadeUpdate(ValueAnimator animator) {
        float alpha = (Float) animator.getAnimatedValue();
        ViewGroup mask = maskLayout;
        if (mask != null) {
            mask.setAlpha(alpha);
        }
    }

    /**
     * A pause and play is done only when a song is playing, so a paused player stays paused.
     */
    private static void restartPlaying() {
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            UltimateSongPlayer.getInstance().pause();
            UltimateSongPlayer.getInstance().play();
        }
    }

    /**
     * Tap on the mask stops the animation and detaches both views from whatever parent they have.
     */
    private void removeEffectViews(View view) {
        PAGView effectView = pagView;
        if (effectView != null) {
            effectView.stop();
            ViewParent parent = pagView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(pagView);
            }
            ViewGroup mask = maskLayout;
            if (mask != null) {
                ViewParent maskParent = mask.getParent();
                if (maskParent instanceof ViewGroup) {
                    ((ViewGroup) maskParent).removeView(maskLayout);
                }
            }
        }
    }

    /**
     * Timer callback of scheduleQualityTip; it re-evaluates the tip, which may show it again and
     * start another 30 s timer.
     */
    private void onQualityTipTimer(Long value) throws Exception {
        KGLog.d("llQualityStartTip", "startAutoCloseTask -->renderViperQualityTips");
        renderViperQualityTips();
    }

    /**
     * The actions added here match the cases in actionReceiver; an action handled there but not
     * added here would never arrive.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_net_state_availed");
        filter.addAction("action_ultimate_sdk_init_success");
        filter.addAction("com.zaltatro.ultimatetv.action.play_song_modified");
        filter.addAction("com.zaltatro.ultimatetv.action.play_song_info_modified");
        filter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        filter.addAction("ACTION_PLAY_EFFECT_FILE_DOWNLOADED");
        filter.addAction("com.zaltatro.android.auto.user_login_success");
        filter.addAction("com.zaltatro.android.auto.music.playmodechanged");
        filter.addAction("ACTION_LIKE_STATE_UPDATE");
        filter.addAction("ACTION_GOT_MY_FAV_SONG");
        filter.addAction("ACTION_FAV_LONG_AUDIO_UPDATE");
        filter.addAction("action_got_song_info");
        filter.addAction("ACTION_PLAY_MAGIC_MODE_CHANGE");
        filter.addAction("ACTION_PLAY_AI_MODE_NEED_VIP");
        filter.addAction("ACTION_PLAYER_FRAGMENT_AUDIO_QUALITY_CHANGE");
        filter.addAction("com.zaltatro.android.auto.user_logout");
        BroadcastUtil.registerReceiver(actionReceiver, filter);
    }

    /**
     * Tries six palette profiles in order: light muted, muted, dark muted, vibrant, light vibrant,
     * dark vibrant. A fixed light color is used when none is found.
     */
    private void applyPalette(Palette palette) {
        if (palette != null) {
            Palette.Swatch swatch = palette.getLightMutedSwatch();
            KGLog.d(TAG, "updateBackGroundPaletteColor getLightMutedSwatch=" + swatch);
            if (swatch == null) {
                swatch = palette.getMutedSwatch();
                KGLog.d(TAG, "updateBackGroundPaletteColor getMutedSwatch=" + swatch);
            }
            if (swatch == null) {
                swatch = palette.getDarkMutedSwatch();
                KGLog.d(TAG, "updateBackGroundPaletteColor getDarkMutedSwatch=" + swatch);
            }
            if (swatch == null) {
                swatch = palette.getVibrantSwatch();
                KGLog.d(TAG, "updateBackGroundPaletteColor getVibrantSwatch=" + swatch);
            }
            if (swatch == null) {
                swatch = palette.getLightVibrantSwatch();
                KGLog.d(TAG, "updateBackGroundPaletteColor getLightVibrantSwatch=" + swatch);
            }
            if (swatch == null) {
                swatch = palette.getDarkVibrantSwatch();
                KGLog.d(TAG, "updateBackGroundPaletteColor getDarkVibrantSwatch=" + swatch);
            }
            applyBackgroundColor(swatch != null ? swatch.getRgb() : Color.parseColor("#FFF0F3FB"));
        }
    }

    /**
     * Dismiss handler of the long-audio VIP dialog raised by updateVipTip: it skips to the next
     * song and clears the pending flag.
     */
    private void onVipTipDialogDismiss(View view) {
        UltimateSongPlayer.getInstance().autoNext();
        isTryListenPending = false;
    }

    /**
     * Lets the host's bottom bar follow isShowAutoPlayBar, which onViewCreated sets to false, and
     * then redraws the host content.
     */
    private void updateHomeBottomLayoutVisible(boolean isVisibleToUser) {
        MediaActivity activity = MediaActivity.getInstance();
        if (activity != null) {
            if (activity.getHomeBottomLayout() != null) {
                HomeBottomLayout layout = activity.getHomeBottomLayout();
                if (layout != null) {
                    layout.setEnableVisible(isShowAutoPlayBar());
                }
            }
            activity.getContentView().postInvalidate();
        }
    }

    /**
     * With a device connection, it sends the inverted device favourite state and stops. A
     * logged-out user goes to login. Otherwise the song is added through FavUtils action 3 with
     * its source path, and the heart is refreshed after 200 ms.
     */
    private void toggleFavorite(boolean isClickBtn) {
        AutoTraceUtils.traceClick("点击红心", getPlaySourceTrackerEvent().getSourcePath());
        if (currentSong != null) {
            boolean using = UltimateDeviceConnectManager.getInstance().isUsing();
            if (using) {
                GuideDialogHelper.INSTANCE.showGuideDialog(getHostActivity(), PlayerGuideType.GuideDoubleClick);
                int favorite = favoriteState == 1 ? 0 : 1;
                sendSongAction(currentSong.songId, "set", "", favorite);
                return;
            }
            if (!UltimateTv.getInstance().isLogin()) {
                LoginNavigator.startLogin(this, getPlaySourceTrackerEvent().getSourcePath() + "/红心");
            } else {
                GuideDialogHelper.INSTANCE.showGuideDialog(getHostActivity(), PlayerGuideType.GuideDoubleClick);
                MediaTransformUtil.getInstance().onFavorStateChange();
                FavUtils.getInstance().addToMyFav(3, LongAudioConverter.toSong(currentSong), true, getSongSource(currentSong) + "/播放页");
                MainThreadHandler.getHandler().postDelayed(() -> refreshLikeView(), 200L);
            }
        }
    }

    /**
     * Closes magic or hum mode with a toast. For logged-in users it then plays the quality
     * animation for codes 3, 5, 6, 7, 8 and 10 when memory allows, and closes effect mode.
     */
    private void onQualityChanged() {
        renderViperQualityTips();
        if (AudioQualityConfig.getInstance().isMagicModeOn()) {
            AudioQualityConfig.getInstance().closeMode();
            ToastUtil.makeText(getContext(), "切换音质成功，已关闭AI音乐");
        }
        if (AudioQualityConfig.getInstance().isHumModeOn()) {
            AudioQualityConfig.getInstance().closeMode();
            ToastUtil.makeText(getContext(), "切换音质成功，已关闭伴唱模式");
        }
        if (UltimateTv.getInstance().isLogin()) {
            int currentPlayQuality = UltimateSongPlayer.getInstance().getCurrentPlayQuality();
            if ((currentPlayQuality == 8 || currentPlayQuality == 7 || currentPlayQuality == 6
                    || currentPlayQuality == 3 || currentPlayQuality == 10 || currentPlayQuality == 5) && hasEnoughMemory) {
                showQualityAnimation(currentPlayQuality);
            }
            if (AudioQualityConfig.getInstance().isEffectModeOn()) {
                AudioQualityConfig.getInstance().closeMode();
            }
        }
    }

    private void pauseRotationAnim() {
        KGLog.d(TAG, "pauseRotationAnim");
        if (machineDelegate != null) {
            machineDelegate.setRotateState(1);
        }
    }

    /**
     * An empty queue only shows a toast. The skip happens only when checkPlayPermission returns 1.
     */
    private void playNext() {
        GuideDialogHelper.INSTANCE.showGuideDialog(getHostActivity(), PlayerGuideType.GuideSwitchSong);
        AutoTraceUtils.traceClick("下一首", getPlaySourceTrackerEvent().getSourcePath());
        if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
            showToast("播放队列没有歌曲，请添加歌曲后再操作");
            return;
        }
        if (1 == PlayerManager.getInstance().checkPlayPermission(true, "player")) {
            UltimateSongPlayer.getInstance().next();
        }
    }

    /**
     * Same checks as playNext, but the move goes through the player manager instead of the song
     * player.
     */
    private void playPrevious() {
        GuideDialogHelper.INSTANCE.showGuideDialog(getHostActivity(), PlayerGuideType.GuideSwitchSong);
        AutoTraceUtils.traceClick("上一首", getPlaySourceTrackerEvent().getSourcePath());
        if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
            showToast("播放队列没有歌曲，请添加歌曲后再操作");
            return;
        }
        if (1 == PlayerManager.getInstance().checkPlayPermission(true, "player")) {
            PlayerManager.getInstance().previous();
        }
    }

    /**
     * Called by the machine delegate's cover pager on a right swipe, which goes to the previous
     * song.
     */
    @Override
    public void onSwitchToRight() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "viewPager onSwitchToRight");
        }
        playPrevious();
    }

    /**
     * Placeholder state with the default cover, app name, empty singer and a zeroed seek bar. It
     * relies on machineDelegate from initPlayerView.
     */
    public void showDefaultSongInfo() {
        binding.ivBigAlbum.setImageResource(R.drawable.ic_default_album_big_6);
        binding.playerSongName.setText("酷狗音乐");
        if (isLandScape() && PlayerManager.getInstance().isPlayLongAudioNew()) {
            TextView songNameLand = binding.playerSongNameLa;
            if (songNameLand != null) {
                songNameLand.setText("酷狗音乐");
            }
        }
        binding.playerSingerName.setText("");
        binding.tvPlayerAudioQuality.setVisibility(View.GONE);
        if (isCoverVisible || isLandScape()) {
            binding.playerVipIcon.setVisibility(View.GONE);
            ImageView vipIconLand = binding.playerVipIconLa;
            if (vipIconLand != null) {
                vipIconLand.setVisibility(View.GONE);
            }
        }
        binding.playerPlayBarSeeker.setProgress(0);
        binding.playerPlayBarSeeker.setSecondaryProgress(0);
        binding.playerPlayBarSeeker.setCurrentTime(0L);
        binding.playerPlayBarSeeker.setTotalTime(0L);
        machineDelegate.notifyCoverChanged(false);
    }

    /**
     * Hides the AI music and lyric-mode entries when the remote switches turn them off. The effect
     * button follows the layout config.
     */
    public void updateEntryVisibility() {
        if (!showMagicModeEntry) {
            binding.ivMagicMode.setVisibility(View.GONE);
        }
        if (!showLyricModeEntry) {
            binding.tvLyricMode.setVisibility(View.GONE);
        }
        binding.tvPlayerAudioEffect.setVisibility(LayoutConfig.getInstance().showViperEffectUI() ? View.VISIBLE : View.GONE);
    }

    /**
     * No-op unless the binding exists and full screen is on. It hides the lyric and pauses
     * rotation. The song name is limited to 30% of the screen width in landscape or 50% in
     * portrait. song_layout is pinned end to parent (landscape) or top below the top bar
     * (portrait).
     */
    public void enterFullScreenLayout(boolean isSpecial) {
        if (binding != null && isFullScreen) {
            refreshIotStatus();
            binding.playerLyric.setVisibility(View.GONE);
            pauseRotationAnim();
            constraintSet.clone(binding.contentLayout);
            if (isLandScape()) {
                binding.playerSongName.setMaxWidth((int) (ScreenDensityHelper.screenWidth * 0.3F));
                constraintSet.connect(R.id.song_layout, 7, 0, 7);
            } else {
                binding.playerSongName.setMaxWidth((int) (ScreenDensityHelper.screenWidth * 0.5F));
                constraintSet.connect(R.id.song_layout, 3, R.id.player_top_bar, 4);
            }
            constraintSet.applyTo(binding.contentLayout);
        }
    }

    /**
     * pageType 2, 4 and 5 give the super VIP type. Other values give the S-VIP type when the
     * required VIP type is 4, and the car VIP type otherwise.
     */
    public VipDialogConstants.VipTipType getVipType() {
        int type = this.pageType;
        if (type != 2 && type != 4 && type != 5) {
            if (PlayerManager.getInstance().getRequiredVipType() == 4) {
                return VipDialogConstants.VipTipType.TYPE_S_VIP;
            }
            return VipDialogConstants.VipTipType.TYPE_CAR_VIP;
        }
        return VipDialogConstants.VipTipType.TYPE_SUPER_VIP;
    }

    /**
     * Calls setFavLongAudio with 2 when the album is already stored and 1 when it is not. The
     * lookup and that call both run on the io scheduler, and a null song does nothing.
     */
    public void toggleLikeLongAudio() {
        KGMusic song = currentSong;
        if (song == null) {
            return;
        }
        Observable.just(song.albumId).subscribeOn(KGSchedulers.io()).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String albumId) throws Exception {
                return KugouAutoDatabase.getInstance().programDao().findByAlbumId(albumId) != null;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isExist) throws Exception {
                FavUtils.getInstance().setFavLongAudio(isExist.booleanValue() ? 2 : 1, currentSong.albumId);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                KGLog.d(TAG, "toggleLikeLongAudio:" + throwable.toString());
            }
        });
    }

    /**
     * In all-transparent layouts, clears the shadow view's background and every ancestor
     * ViewGroup's background up to the root.
     */
    public void updateTransparentBackground() {
        if (LayoutConfig.getInstance().showAllTransparent()) {
            barBinding.shadowView.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            for (ViewParent parent = barBinding.shadowView.getParent(); parent != null; parent = parent.getParent()) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent)
                            .setBackgroundColor(getContext().getResources()
                                    .getColor(R.color.transparent));
                }
            }
        }
    }

    /**
     * Palette generation is asynchronous, and any throwable raised while starting it is logged.
     */
    public void updateBackGroundPaletteColor(Bitmap bitmap) {
        KGLog.d(TAG, "updateBackGroundPaletteColor");
        if (bitmap != null) {
            try {
                Palette.from(bitmap).generate(palette -> applyPalette(palette));
            } catch (Throwable e) {
                KGLog.e(TAG, "updateBackGroundPaletteColor generate Palette error:" + e);
            }
        }
    }

    /**
     * Runs after initPlayerView and initListener. It sets up trace sources, takes the current
     * song, and refreshes text, quality, trial segment, like state, effect, VIP tip and quality
     * tip in that order, with VIP statistics sent.
     */
    public void initData() {
        PlaySourceTracker2 playSourceTrackerEvent = getPlaySourceTrackerEvent();
        if (getArguments() != null) {
            needCheckLyric = getArguments().getBoolean(CHECK_LYRIC_KEY, false);
            KGLog.d(TAG, "isNeedCheckLyric:" + needCheckLyric);
        }
        if (getArguments() != null && getArguments().getString(FROM_SOURCE_KEY) != null) {
            playSourceTrackerEvent.addSource(getArguments().getString(FROM_SOURCE_KEY));
        } else if (PlaySourceTracker.getPlayFromPath() != null) {
            playSourceTrackerEvent.addSource(PlaySourceTracker.getPlayFromPath());
        }
        // The page name depends on whether long audio is playing at the moment of entry.
        setPlaySourceTrackerEvent(PlayerManager.getInstance().isPlayLongAudioNew() ? "长音频播放页" : "播放页");
        currentSong = UltimateSongPlayer.getInstance().getCurPlaySong();
        setSongText();
        updateAudioQualityButton();
        updateTryListenSegment(UltimateSongPlayer.getInstance().getSongInfo());
        updateLikeView();
        updateEffectButton();
        updateVipTip(true);
        renderViperQualityTips();
        if (currentSong != null && getChannelAbility().supportAccompaniment()) {
            mViewModel.requestAccompaniment(currentSong.songId);
        }
        UltimateTv.getInstance().refreshVipInterestsConfig();
    }

    /**
     * Works only when the fragment is resumed, its state is not saved, and a song exists. The
     * medium cover is preferred, and an empty URL falls back to the default drawable. The cover
     * request sets the big album only for long audio. The blurred request sets the page background
     * unless the layout is all transparent.
     */
    public void loadCoverImages() {
        updateTransparentBackground();
        if (!isStateSaved() && isResumed() && currentSong != null) {
            cancelRotationAnim();
            Object imageModel;
            String albumImg;
            if (TextUtils.isEmpty(currentSong.getAlbumImgMedium())) {
                albumImg = currentSong.getAlbumImg();
                imageModel = albumImg;
            } else {
                albumImg = currentSong.getAlbumImgMedium();
                imageModel = albumImg;
            }
            // Old requests are cleared before new targets replace them, so a slow previous load
            // cannot draw over the new song.
            ImageLoader.with(getContext()).clear(coverTarget);
            coverTarget = new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource,
                                            @Nullable Transition<? super Drawable> transition) {
                    KGLog.d(TAG, "setupRestBg onResourceReady:");
                    try {
                        if (resource instanceof BitmapDrawable && binding != null && PlayerManager.getInstance().isPlayLongAudioNew()) {
                            binding.ivBigAlbum.setImageDrawable(resource);
                        }
                    } catch (Exception e) {
                        KGLog.d(TAG, "onResourceReady e:" + e.getMessage());
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            };
            ImageLoader.with(this)
                    .load(TextUtils.isEmpty(albumImg)
                            ? Integer.valueOf(R.drawable.ic_default_album_big_6) : imageModel)
                    .placeholder(R.drawable.ic_default_album_big_6).into(coverTarget);
            ImageLoader.with(getContext()).clear(backgroundTarget);
            backgroundTarget = new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource,
                                            @Nullable Transition<? super Drawable> transition) {
                    if (!LayoutConfig.getInstance().showAllTransparent() && binding != null) {
                        binding.bgLayout.setBackground(resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            };
            ImageLoader.with(getContext())
                    .load(TextUtils.isEmpty(albumImg)
                            ? Integer.valueOf(R.drawable.ic_default_album_big_6) : imageModel)
                    .apply(RequestOptions.bitmapTransform(coverTransformation)).into(backgroundTarget);
        }
    }

    /**
     * Runs fully only on the first call or when the song/long-audio mode flips. The first call
     * (from onViewCreated, with false) also builds the fade animation, cover transformation, swipe
     * gestures and magic-lyric click handler; song-change calls skip those.
     */
    public void initPlayerView(boolean isFromSongModified) {
        int longAudioFlag = PlayerManager.getInstance().isPlayLongAudioNew() ? 1 : 0;
        if (longAudioFlag == lastLongAudioFlag) {
            return;
        }
        boolean isLongAudio = PlayerManager.getInstance().isPlayLongAudioNew();
        boolean hideDownload = false;
        // AI music mode is switched off whenever long audio starts.
        if (isLongAudio) {
            AudioQualityConfig.getInstance().setMagicMode(false);
        }
        lastLongAudioFlag = longAudioFlag;
        initEffectDelegate(isFromSongModified);
        if (PlayerManager.getInstance().isPlayLongAudioNew()) {
            // The speed is the saved pair as numerator over denominator; {3, 2} shows "1.5X". When
            // nothing is saved, the player's own pair is read and displayed.
            int[] speeds = AppPrefs.getPlaySpeeds();
            if (speeds == null) {
                speeds = UltimateSongPlayer.getInstance().getPlaySpeed();
            } else if (speeds.length == 2) {
                UltimateSongPlayer.getInstance().setPlaySpeed(speeds[0], speeds[1]);
            }
            double speed = speeds[0] * 1.0F / speeds[1];
            KGLog.d("ssssssssssss11", "x=" + speed + ",speeds[0]=" + speeds[0] + ",speeds[1]=" + speeds[1]);
            binding.ivSpeed.setText(String.format("%.1f", Double.valueOf(speed)) + "X");
            binding.ivSpeed.setVisibility(View.VISIBLE);
            binding.tvAlbumDes.setVisibility(View.VISIBLE);
            binding.clSubscribe.setVisibility(View.VISIBLE);
            binding.ivMagicMode.setVisibility(View.GONE);
            binding.magicTips.setVisibility(View.GONE);
            binding.ivMagicModeSpeed.setVisibility(View.GONE);
            binding.ivHum.setVisibility(View.GONE);
            updateLongAudioLyricMessage();
        } else {
            // Songs always play at 1/1 speed, undoing any long-audio speed.
            UltimateSongPlayer.getInstance().setPlaySpeed(1, 1);
            binding.ivSpeed.setVisibility(View.GONE);
            binding.ivMagicMode.setVisibility(View.VISIBLE);
            binding.ivMagicModeSpeed.setVisibility(View.GONE);
            binding.ivHum.setVisibility(View.VISIBLE);
        }
        if (isLandScape() && PlayerManager.getInstance().isPlayLongAudioNew()) {
            binding.layoutFunctionLand.setVisibility(View.VISIBLE);
            binding.layoutFunction.setVisibility(View.GONE);
        } else {
            binding.layoutFunction.setVisibility(View.VISIBLE);
            ViewGroup functionLand = binding.layoutFunctionLand;
            if (functionLand != null) {
                functionLand.setVisibility(View.GONE);
            }
        }
        updatePlayModeView(false);
        if (!isFromSongModified) {
            fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_in);
            if (ChannelUtil.isOldDevelopX8664()) {
                coverTransformation = new MultiTransformation<>(new BlurTransformation(20, 5),
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new ColorFilterTransformation(Color.parseColor("#99000000")));
            } else {
                coverTransformation = new MultiTransformation<>(new BlurTransformation(20, 5),
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop());
            }
            UltimateSongPlayer.getInstance().addILyricView(binding.playerMagicLyric);
            binding.bgLayout.setDispatchListener(new DelayConstrainLayout.DispatchListener() {
                @Override
                public void onSwitchToRight() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onSwitchToRight");
                    }
                    playPrevious();
                    AutoTraceUtils.traceGesture("左滑切歌上一首", false);
                }

                @Override
                public void onSwitchToLeft() {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onSwitchToLeft");
                    }
                    playNext();
                    AutoTraceUtils.traceGesture("右滑切歌下一首", false);
                }

                @Override
                public void onSlideDown() {
                    closePage();
                    AutoTraceUtils.traceGesture("下滑收起播放页", false);
                }

                @Override
                public void onDoubleClick() {
                    // Double tap only adds a favourite, never removes one. With a device
                    // connection, a device favourite state of 1 also blocks it.
                    if ((!UltimateDeviceConnectManager.getInstance().isUsing() || favoriteState != 1)
                            && !FavUtils.getInstance().isMyFav(currentSong.songId)) {
                        toggleFavorite(false);
                    }
                    AutoTraceUtils.traceGesture("双击收藏歌曲", false);
                }

                @Override
                public void onSingleClick() {
                    switchFullScreen();
                }
            });
            binding.playerMagicLyric.setOnLyricViewClickListener(new BaseLyricView.OnLyricViewClickListener() {
                @Override
                public void onClick(View view) {
                    switchFullScreen();
                }

                @Override
                public void onDoubleClick() {
                }
            });
        }
        binding.tvLyricMode.setVisibility(showLyricModeEntry && effectUiDelegate.isEffectAvailable() ? View.VISIBLE : View.GONE);
        binding.playerPlayBarSeeker.setProgressDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.drawable_seekbar_progress_v60));
        binding.playerPlayBarSeeker.setThumb(ContextCompat.getDrawable(getContext(),
                R.drawable.drawable_seekbar_thumb_v60));
        ExtendUtilsKt.setTipClickListener(binding.tvPlayerVipPurchaseTip, this);
        // Milliseconds to whole seconds, so 125400 ms becomes 125; the seek bar works in seconds
        // throughout.
        int positionSeconds = (int) (UltimateSongPlayer.getInstance().getPlayPositionMs() / 1000L);
        int durationSeconds = (int) (UltimateSongPlayer.getInstance().getPlayDurationMs() / 1000L);
        binding.playerPlayBarSeeker.setMax(durationSeconds);
        binding.playerPlayBarSeeker.setOnSeekBarChangeListener(seekBarListener);
        binding.playerPlayBarSeeker.setTotalTime(durationSeconds);
        binding.playerPlayBarSeeker.setCurrentTime(positionSeconds);
        UltimateSongPlayer.getInstance().setCallback(songCallback);
        UltimateSongPlayer.getInstance().addILyricView(binding.playerLyric);
        binding.playerPlayBarSeeker.setProgress(positionSeconds);
        // Fresh clone of contentLayout; everything up to applyTo edits this copy, including the
        // delegate's initViewPage.
        constraintSet.clone(binding.contentLayout);
        if (isLandScape()) {
            binding.playerSongName.setMaxWidth((int) (ScreenDensityHelper.screenWidth * 0.3F));
            TextView songNameLand = binding.playerSongNameLa;
            if (songNameLand != null) {
                songNameLand.setMaxWidth((int) (ScreenDensityHelper.screenWidth * 0.3F));
            }
            lyricRowHeight = SystemUtils.dip2px(44.0F);
            binding.playerLyric.getFadingLyricView().setCellAlignMode(1);
        } else {
            binding.playerSongName.setMaxWidth((int) (ScreenDensityHelper.screenWidth * 0.6F));
            lyricRowHeight = SystemUtils.dip2px(36.0F);
            binding.playerLyric.getFadingLyricView().setCellAlignMode(0);
        }
        PlayerFragmentBinding viewBinding = binding;
        viewBinding.bgLayout.setPagerLyric(viewBinding.playerLyric);
        PlayerFragmentBinding bottomBinding = binding;
        bottomBinding.bgLayout.setBottomView(bottomBinding.controlLayout);
        // Square screens hide the album, move the portrait guidelines to 15% and 38%, and pull the
        // bottom controls up with 20 dp and 10 dp margins.
        if (SystemUtils.is1to1Screen(isLandScape())) {
            constraintSet.setVisibility(R.id.album_layout, View.GONE);
            if (!isLandScape()) {
                constraintSet.connect(R.id.album_guide_line_ver0, 3, 0, 3);
                constraintSet.setGuidelinePercent(R.id.album_guide_line_ver0, 0.15F);
                constraintSet.setGuidelinePercent(R.id.album_guide_line_ver, 0.38F);
            }
            constraintSet.setGuidelinePercent(R.id.bottom_line, 0.98F);
            constraintSet.setMargin(R.id.set_layout, 4, SystemUtils.dip2px(20.0F));
            constraintSet.setMargin(R.id.cl_seek, 4, SystemUtils.dip2px(10.0F));
        }
        if (SystemUtils.isSuperWidthScreen(2.2F, isLandScape())) {
            constraintSet.setGuidelinePercent(R.id.bottom_line, 0.98F);
            constraintSet.setMargin(R.id.set_layout, 4, SystemUtils.dip2px(20.0F));
            constraintSet.setMargin(R.id.cl_seek, 4, SystemUtils.dip2px(10.0F));
        }
        if (PlayerManager.getInstance().isPlayLongAudioNew()) {
            binding.tvAlbumDes.setVisibility(View.VISIBLE);
            binding.clSubscribe.setVisibility(View.VISIBLE);
            binding.playerSingerName.setVisibility(View.GONE);
            constraintSet.setVisibility(R.id.iv_big_album, View.VISIBLE);
            updateLongAudioLayout();
        } else {
            ConstraintSet albumSet = new ConstraintSet();
            albumSet.clone(binding.albumLayout);
            albumSet.setVisibility(R.id.album_music_collect, View.VISIBLE);
            albumSet.applyTo(binding.albumLayout);
            binding.tvAlbumDes.setVisibility(View.GONE);
            binding.clSubscribe.setVisibility(View.GONE);
            binding.playerSingerName.setVisibility(View.VISIBLE);
            constraintSet.setVisibility(R.id.iv_big_album, View.INVISIBLE);
            if (isLandScape()) {
                // Landscape song layout: lyric top sits below info_layout (4 is BOTTOM), and its
                // end sits 50 dp from album_layout's start (6 is START).
                constraintSet.connect(R.id.player_lyric, 3, R.id.info_layout, 4);
                constraintSet.connect(R.id.player_lyric, 7, R.id.album_layout, 6);
                constraintSet.setMargin(R.id.player_lyric, 3, 0);
                constraintSet.setMargin(R.id.player_lyric, 7, SystemUtils.dip2px(50.0F));
            } else if (SystemUtils.is1to1Screen(isLandScape())) {
                constraintSet.setVisibility(R.id.iv_big_album, View.GONE);
            }
        }
        // The machine delegate is created once and then edits the shared set before it is applied.
        if (machineDelegate == null) {
            machineDelegate = new PlayerMachineDelegate(binding, coverTransformation, getContext(), this, this);
        }
        machineDelegate.initViewPage(constraintSet);
        if (KGLog.DEBUG) {
            KGLog.d("DWM-lyric-height", "rowHeight:" + lyricRowHeight);
        }
        constraintSet.applyTo(binding.contentLayout);
        binding.tvPlayerAudioEffect.setVisibility(LayoutConfig.getInstance().showViperEffectUI() ? View.VISIBLE : View.GONE);
        updateMagicViews();
        // The more button turns into a settings button only when download, accompaniment and menu
        // extras are all unavailable.
        boolean showDownload = KGConfigManager.getInstance().getConfigAsBoolean2(CommonConfigKeys.switch_mine_local_music, true)
                && LayoutConfig.getInstance().showDownloadBtnInPlayerFragment();
        boolean supportAccompaniment = getChannelAbility().supportAccompaniment();
        boolean supportMenuExtra = getChannelAbility().supportMenuExtra();
        if (!showDownload && !supportAccompaniment && !supportMenuExtra) {
            hideDownload = true;
        }
        hideDownloadButton = hideDownload;
        if (hideDownload) {
            binding.ivMore.setImageResource(R.drawable.ic_player_set);
        }
        binding.playerSingerName.setSelected(true);
    }

    /**
     * With a device connection, it only asks the device to sync, and the heart changes only
     * through method-4 messages. Otherwise long audio also refreshes the subscribe label, and the
     * heart follows the local favourite list.
     */
    public void updateLikeView() {
        if (currentSong == null) {
            return;
        }
        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            sendSongAction(currentSong.songId, "syncreq", "", 1);
            return;
        }
        if (binding != null) {
            if (PlayerManager.getInstance().isPlayLongAudioNew()) {
                checkAlbumFav(currentSong);
            }
            binding.playerLikeLv.setImageResource(FavUtils.getInstance().isMyFav(currentSong.songId) ? R.drawable.ic_player_fav
                    : R.drawable.ic_player_unfav);
        }
    }

    /**
     * Sets the play/pause icon. Rotation follows play state only for songs; long audio leaves the
     * cover still.
     */
    public void updatePlayState(boolean fromChanged) {
        boolean playing = UltimateSongPlayer.getInstance().isPlaying();
        updatePlayButtonAnim(playing, fromChanged);
        binding.playerPlayLv.setImageResource(playing ? R.drawable.ic_player_pause_80
                : R.drawable.ic_player_play_80);
        if (PlayerManager.getInstance().isPlayLongAudioNew()) {
            return;
        }
        if (playing) {
            startRotationAnim();
        } else {
            pauseRotationAnim();
        }
    }

    /**
     * State 0 while playing counts as playing for the button animation.
     */
    @Override
    public void onStateChanged(int state) {
        boolean playing = UltimateSongPlayer.getInstance().isPlaying();
        updatePlayButtonAnim(state == 0 && playing, true);
    }

    /**
     * Empty names fall back to unknown-song, unknown-singer and unknown-album labels. In landscape
     * long audio, the side title width is the smaller of its max width and the measured text, so
     * 300 px of text with a 400 px max gives 300.
     */
    public void setSongText() {
        KGMusic song = currentSong;
        if (song != null && binding != null) {
            String songName;
            if (TextUtils.isEmpty(song.getSongName())) {
                songName = "未知歌曲";
            } else {
                songName = currentSong.getSongName();
            }
            String singerName = TextUtils.isEmpty(currentSong.getSingerName()) ? "未知歌手" : currentSong.getSingerName();
            binding.playerSongName.setText(songName);
            binding.playerSongName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            binding.playerSongName.setEnableMarquee(true);
            if (isLandScape() && PlayerManager.getInstance().isPlayLongAudioNew()) {
                TextView songNameLand = binding.playerSongNameLa;
                if (songNameLand != null) {
                    songNameLand.setText(songName);
                    int textWidth = (int) binding.playerSongNameLa.getPaint().measureText(songName);
                    int width = Math.min(binding.playerSongNameLa.getMaxWidth(), textWidth);
                    ViewGroup.LayoutParams layoutParams = binding.playerSongNameLa.getLayoutParams();
                    layoutParams.width = width;
                    binding.playerSongNameLa.setLayoutParams(layoutParams);
                    binding.playerSongNameLa.setSelected(true);
                }
            }
            binding.playerSingerName.setText(singerName);
            binding.tvAlbumDes.setText(TextUtils.isEmpty(currentSong.getAlbumName()) ? "未知专辑" : currentSong.getAlbumName());
        }
    }

    @Override
    public void onSwitchToLeft() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "viewPager onSwitchToLeft");
        }
        playNext();
    }

    /**
     * Every view except the quality button passes the global click guard first; the quality button
     * uses its own 600 ms guard further down.
     */
    @Override
    public void onClick(View v) {
        hideExtraViews();
        if (v != binding.tvPlayerAudioQuality && !ClickGuard.canClick()) {
            return;
        }
        PlayerFragmentBinding viewBinding = binding;
        if (v == viewBinding.playerPlayLv) {
            // An empty queue ignores play/pause entirely. Play needs checkPlayPermission to return
            // 1, while pause does not.
            if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
                return;
            }
            boolean playing = UltimateSongPlayer.getInstance().isPlaying();
            updatePlayButtonAnim(!playing, true);
            if (playing) {
                AutoTraceUtils.traceClick("暂停", getPlaySourceTrackerEvent().getSourcePath());
                UltimateSongPlayer.getInstance().pause();
            } else {
                AutoTraceUtils.traceClick("播放", getPlaySourceTrackerEvent().getSourcePath());
                if (1 == PlayerManager.getInstance().checkPlayPermission(true, "player")) {
                    UltimateSongPlayer.getInstance().play();
                }
            }
        } else if (v == viewBinding.playerNextLv) {
            playNext();
        } else if (v == viewBinding.playerPreLv) {
            playPrevious();
        } else if (v == viewBinding.playerModeLv) {
            if (PlayerManager.getInstance().isPlayingAudioBook()) {
                ToastUtil.makeText(KGCommonApplication.getContext(), -1,
                        "听书中不支持切换播放模式", 0).show();
                return;
            }
            AutoTraceUtils.traceClick("播放模式", getPlaySourceTrackerEvent().getSourcePath());
            if (currentSong == null) {
                currentSong = UltimateSongPlayer.getInstance().getCurPlaySong();
            }
            // Mode cycles 1 to 2 to 3 to 1. During radio, 3 is skipped, so 2 + 1 goes straight to
            // 1. The choice is saved to MMKV, set on the player, and broadcast with the toast flag
            // so the receiver redraws the icon.
            int playMode = UltimateSongPlayer.getInstance().getPlayMode() + 1;
            if (playMode > 3) {
                playMode = 1;
            }
            if (PlayerManager.getInstance().isPlayingRadio() && playMode == 3) {
                playMode = 1;
            }
            MMKV.defaultMMKV().encode("play_mode_select", playMode);
            UltimateSongPlayer.getInstance().setPlayMode(playMode);
            Intent intent = new Intent("com.zaltatro.android.auto.music.playmodechanged");
            intent.putExtra("com.zaltatro.android.auto.music.playmodechanged_toast", true);
            BroadcastUtil.sendBroadcast(intent);
        } else if (v == viewBinding.playerDownloadLv) {
            AutoTraceUtils.traceClick("点击下载", getPlaySourceTrackerEvent().getSourcePath());
            SongDownloadHelper2.downloadMusic(this, UltimateSongPlayer.getInstance().getCurPlaySong());
        } else if (v == viewBinding.playerListLv) {
            Fragment dialog = queueDialog;
            if (dialog != null && dialog.isVisible()) {
                return;
            }
            AutoTraceUtils.traceClick("播放列表", getPlaySourceTrackerEvent().getSourcePath());
            // Continues only when SystemUtil.isFastClick(1000) returns true, and only after the
            // already-open check above.
            if (!SystemUtil.isFastClick(1000L)) {
                return;
            }
            if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
                showToast("播放队列没有歌曲，请添加歌曲后再操作");
                return;
            }
            (queueDialog = new PlayQueuePopDialog(this, getPlaySourceTrackerEvent().addSource("播放列表"),
                    Integer.valueOf(ChannelEnum.hongqi203211.isHit() ? SystemUtils.getStatusBarHeight()
                            : MediaActivity.getInstance().getTopInset()))).setStyle(0, R.style.QueueDialogTheme);
            // While the queue is open the floating KTV bar is hidden; it comes back on dismiss.
            queueDialog.setShowListener(new AbsDriveDialogFragment.ShowListener() {
                @Override
                public void onDismiss() {
                    NioMediaCenterClient.showKtvFloatBar(0);
                    onDialogDismiss();
                }

                @Override
                public void onShow() {
                    NioMediaCenterClient.hideKtvFloatBar(2);
                }
            });
            queueDialog.show(getChildFragmentManager(), PlayQueuePopDialog.Companion.getTAG());
            AutoTraceUtils.tracePlayQueue("播放页", false);
            cancelDelayTask();
        } else if (v == viewBinding.playerLikeLv) {
            toggleFavorite(true);
        } else if (v == viewBinding.tvPlayerVipPurchaseTip) {
            AutoTraceUtils.traceClick("开通会员", getPlaySourceTrackerEvent().getSourcePath());
            // Opens the VIP page after setting pay statistics; page code 3047 is used for
            // long-audio song info and 3006 otherwise.
            String pageCode = UltimateSongPlayer.getInstance().getSongInfo() != null
                    && UltimateSongPlayer.getInstance().getSongInfo().getIsLongAudio() == 1 ? "3047" : "3006";
            PayStatistics.getInstance().setSource(getPaySource()).setPageCode(pageCode).setPosition(getPayPosition());
            VipDialogLauncher.showVipPage(getHostActivity(), getHostActivity().getSupportFragmentManager(), getVipType());
        } else if (v == viewBinding.tvPlayerAudioEffect) {
            AutoTraceUtils.traceClick("点击音效", getPlaySourceTrackerEvent().getSourcePath());
            // The effect page is blocked in order by device connection, AI magic mode, hum mode
            // and unsupported quality, each with its own toast.
            if (UltimateDeviceConnectManager.getInstance().isUsing()) {
                showToast("该功能暂未支持");
                return;
            }
            if (AudioQualityConfig.getInstance().isMagicModeOn()) {
                showToast("AI魔法不支持切换蝰蛇音效");
                return;
            }
            if (AudioQualityConfig.getInstance().isHumModeOn()) {
                showToast("伴唱模式不支持切换蝰蛇音效");
                return;
            }
            if (AudioQualityUtil.isEffectUnsupported(UltimateSongPlayer.getInstance().getCurrentPlayQuality())) {
                showToast(StringUtils.getQualityName(UltimateSongPlayer.getInstance().getCurrentPlayQuality())
                        + "暂不支持蝰蛇音效");
                return;
            }
            PayStatistics.getInstance()
                    .setPagePath("歌曲播放页/蝰蛇音效开关");
            startFragment(EqSettingFragment.class, null);
            AutoTraceUtils.traceEffectEntry("/播放页/音效", AppPrefs.isMultiTrackOpen());
        } else if (v == viewBinding.playerBack) {
            closePage();
        } else if (v == viewBinding.clSubscribe) {
            AutoTraceUtils.traceClick("订阅电台", getPlaySourceTrackerEvent().getSourcePath());
            if (!UltimateTv.getInstance().isLogin()) {
                LoginNavigator.startLogin(this, getPlaySourceTrackerEvent().getSourcePath() + "/订阅电台");
            } else {
                toggleLikeLongAudio();
            }
        } else if (v == viewBinding.tvAlbumDes) {
            AutoTraceUtils.traceClick("听书详情", getPlaySourceTrackerEvent().getSourcePath());
            Bundle bundle = new Bundle();
            Album album = new Album();
            album.setAlbumId(currentSong.getAlbumId());
            album.setAlbumImgSmall(currentSong.albumImgSmall);
            album.setAlbumName(currentSong.getAlbumName());
            bundle.putInt("KEY_SONG_LIST_FROM", 4);
            bundle.putBoolean("KEY_LONG_AUDIO_ALBUM", true);
            bundle.putSerializable("KEY_ALBUM", album);
            startFragment(SongListFragment2.class, bundle);
        } else if (v == viewBinding.tvPlayerAudioQuality) {
            // Quality switching is refused during KTV accompany when the media helper says quality
            // cannot switch. Local files are ignored without a message.
            if (showNoMicKtvEntry && AppPrefs.isKtvAccompanyOpen() && !NioMediaHelper.getInstance().isQualitySwitchable()) {
                ToastUtil.makeText(getContext(),
                        "K歌伴奏中，不支持切换音质").show();
                return;
            }
            KGMusic song = currentSong;
            if (song != null && song.localFilePath != null) {
                return;
            }
            AutoTraceUtils.traceClick("切换音质", getPlaySourceTrackerEvent().getSourcePath());
            if (!SystemUtil.isNetworkConected(KGCommonApplication.getContext())) {
                ToastUtil.makeText(KGCommonApplication.getContext(), -1, R.string.comm_no_network,
                        0).show();
                return;
            }
            if (isMultiTrackPlaying()) {
                showToast("多音轨模式生效中，暂不支持切换音质");
                return;
            }
            SongInfo songInfo = UltimateSongPlayer.getInstance().getSongInfo();
            if (songInfo == null || songInfo.getSupportQualityInfoList() == null
                    || songInfo.getSupportQualityInfoList().isEmpty()) {
                showToast("无法切换音质");
                return;
            }
            // The dialog opens only when the 600 ms guard allows it; it is seeded with the song's
            // supported qualities and the current code.
            if (ClickGuard.canClick(600L)) {
                AudioQualityDialog qualityDialog = new AudioQualityDialog(MediaActivity.getInstance().getTopInset());
                qualityDialog.setupQualityList(songInfo, UltimateSongPlayer.getInstance().getCurrentPlayQuality());
                qualityDialog.setStyle(0, R.style.NewUiDialogTheme);
                qualityDialog.show(getChildFragmentManager(), "AutoRichanAudioQuality");
                qualityDialog.setShowListener(new AbsDriveDialogFragment.ShowListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        onDialogDismiss();
                    }
                });
                cancelDelayTask();
            }
        } else if (v == viewBinding.ivMagicMode) {
            AutoTraceUtils.traceClick("AI音乐", getPlaySourceTrackerEvent().getSourcePath());
            // AI music is refused while casting, sends logged-out users to login, and needs the
            // song's magic sound list. When that list is missing, the toast depends on whether any
            // network is available.
            if (AudioQualityConfig.getInstance().isCasting()) {
                ToastUtil.makeText(getContext(), "投播中不支持AI音乐").show();
                return;
            }
            if (!UltimateTv.getInstance().isLogin()) {
                LoginNavigator.startLogin(this, getPlaySourceTrackerEvent().getSourcePath() + "/AI音乐");
            } else {
                if (isMultiTrackPlaying()) {
                    showToast("多音轨模式暂不支持切换AI音乐");
                    return;
                }
                SongInfo songInfo = UltimateSongPlayer.getInstance().getSongInfo();
                if (songInfo == null || songInfo.getMagicSoundInfoList() == null) {
                    if (!SystemUtils.isAvailedNetSetting(getContext())) {
                        ToastUtil.makeText(getContext(),
                                "未找到可用的网络连接").show();
                    } else {
                        ToastUtil.makeText(getContext(),
                                "当前歌曲暂不支持AI音乐").show();
                    }
                    return;
                }
                int[] location = new int[2];
                binding.ivMagicMode.getLocationInWindow(location);
                AbsDriveDialogFragment magicDialog = new MagicModePopDialog(PlaySourceTracker.getPlayFromPath() + getPlaySourceTrackerEvent().getSourcePath(), binding.ivMagicMode);
                magicDialog.show(getHostActivity().getSupportFragmentManager(), "MagicModePopDialog");
                magicDialog.setShowListener(new AbsDriveDialogFragment.ShowListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        onDialogDismiss();
                    }
                });
                cancelDelayTask();
            }
        } else if (v == viewBinding.llQualityStartTip) {
            KGLog.d("llQualityStartTip", "changeQuality.....");
            KGMusic song = currentSong;
            if (song != null) {
                AutoTraceUtils.traceQualityTipClick("/播放页", song.songId);
            }
            // Switches to quality code 7 and broadcasts the quality change, so the receiver runs
            // onQualityChanged on this page.
            AudioQualityUtil.setAudioQuality(7, true);
            BroadcastUtil.sendBroadcast(new Intent("ACTION_PLAYER_FRAGMENT_AUDIO_QUALITY_CHANGE"), true);
        } else if (v == viewBinding.ivSpeed) {
            AutoTraceUtils.traceClick("倍速设置", getPlaySourceTrackerEvent().getSourcePath());
            SpeedPopDialog speedDialog = new SpeedPopDialog(binding.ivSpeed);
            speedDialog.traceSource = getPlaySourceTrackerEvent().getSourcePath();
            speedDialog.show(getHostActivity().getSupportFragmentManager(), "SpeedPopDialog");
            speedDialog.setShowListener(new AbsDriveDialogFragment.ShowListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {
                    onDialogDismiss();
                }
            });
            cancelDelayTask();
        } else if (v == viewBinding.ivMore) {
            // When the more button is in settings mode it opens settings; otherwise the menu gets
            // the root size, the accompaniment and two effect flags.
            if (hideDownloadButton) {
                SongDownloadHelper2.openSettings(this);
            } else {
                AutoTraceUtils.traceClick("更多功能", getPlaySourceTrackerEvent().getSourcePath());
                int[] rootSize = {binding.getRoot().getWidth(), binding.getRoot().getHeight()};
                PlayerEffectUIDelegate menuDelegate;
                PlayerEffectUIDelegate coverDelegate;
                PlayerMenuDialog dialog = new PlayerMenuDialog(this, v, rootSize, accompaniment,
                        (menuDelegate = effectUiDelegate) != null && menuDelegate.isShowEffectMenu(),
                        (coverDelegate = effectUiDelegate) != null && coverDelegate.isEffectCoverShow());
                menuDialog = dialog;
                dialog.setShowListener(new AbsDriveDialogFragment.ShowListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        onDialogDismiss();
                    }
                });
                cancelDelayTask();
                menuDialog.show(getChildFragmentManager(), "PlayerMenuDialog");
            }
        } else if (v == viewBinding.ivHum) {
            AutoTraceUtils.traceClick("伴唱", getPlaySourceTrackerEvent().getSourcePath());
            // Without network only a posted toast is shown. Casting, logout, multi-track and
            // missing hum support are then checked in order before any hum dialog opens.
            if (!SystemUtils.isAvailedNetSetting(KGCommonApplication.getContext())) {
                MainThreadHandler.post(() -> showNoNetworkToast());
                return;
            }
            if (AudioQualityConfig.getInstance().isCasting()) {
                ToastUtil.makeText(getContext(),
                        "投播中不支持切换伴唱模式").show();
            } else if (!UltimateTv.getInstance().isLogin()) {
                LoginNavigator.startLogin(this, getPlaySourceTrackerEvent().getSourcePath() + "/伴唱");
            } else if (isMultiTrackPlaying()) {
                showToast("多音轨模式暂不支持切换伴唱模式");
            } else if (!AudioQualityConfig.getInstance().isHumAvailable()) {
                ToastUtil.makeText(AppContextHolder.getInstance().getContext(),
                        "当前歌曲暂不支持伴唱模式").show();
                // Hum is unavailable but already on, so the dialog still opens to let the user
                // turn it off.
                if (AudioQualityConfig.getInstance().isHumModeOn()) {
                    AbsDriveDialogFragment humDialog = new MagicHumPopDialog(PlaySourceTracker.getPlayFromPath() + getPlaySourceTrackerEvent().getSourcePath());
                    humDialog.show(getChildFragmentManager(), "MagicHumPopDialog");
                    humDialog.setShowListener(new AbsDriveDialogFragment.ShowListener() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismiss() {
                            onDialogDismiss();
                        }
                    });
                    cancelDelayTask();
                }
            } else if (AudioQualityConfig.getInstance().canUseHum()) {
                AbsDriveDialogFragment humDialog = new MagicHumPopDialog(PlaySourceTracker.getPlayFromPath() + getPlaySourceTrackerEvent().getSourcePath());
                humDialog.show(getChildFragmentManager(), "MagicHumPopDialog");
                humDialog.setShowListener(new AbsDriveDialogFragment.ShowListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        onDialogDismiss();
                    }
                });
                cancelDelayTask();
            } else {
                // Required VIP types 1, 2 and 4 map to "suvip" and set pay source 2043, 8 maps to
                // "car", and anything else maps to "svip". The HumVipDialog is used when it
                // reports it can show; otherwise the super-VIP tip appears.
                String vipType;
                if (PlayerManager.getInstance().getRequiredVipType() != 1 && PlayerManager.getInstance().getRequiredVipType() != 4
                        && PlayerManager.getInstance().getRequiredVipType() != 2) {
                    if (PlayerManager.getInstance().getRequiredVipType() == 8) {
                        vipType = "car";
                    } else {
                        vipType = "svip";
                    }
                } else {
                    PayStatistics.getInstance().setSource("2043");
                    vipType = "suvip";
                }
                if (!TextUtils.isEmpty(vipType)) {
                    HumVipDialog humVipDialog = new HumVipDialog(vipType);
                    if (humVipDialog.checkCanShow(vipType)) {
                        humVipDialog.show(getHostActivity().getSupportFragmentManager(), "HumVipDialog");
                    } else {
                        VipDialogLauncher.showVipTip(getContext(), getHostActivity().getSupportFragmentManager(), VipDialogConstants.VipTipType.TYPE_SUPER_VIP);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both bindings wrap the same inflated root; the effect mask binding reads its views from
        // the player layout.
        barBinding = PlayerEffectMaskViewLayoutBinding.bind((binding = PlayerFragmentBinding.inflate(inflater, container, false)).getRoot());
        if (getArguments() != null) {
            needCheckLyric = getArguments().getBoolean(CHECK_LYRIC_KEY, false);
            KGLog.d(TAG, "isNeedCheckLyric:" + needCheckLyric);
        }
        // Car-state listening is registered only on one channel and unregistered in onDestroyView.
        if (ChannelUtil.isHuaWeiBMWChannel()) {
            carStateListener = new CarStateListenerImpl(this);
            CarStateManager.getInstance().register(TAG, carStateListener);
        }
        return binding.getRoot();
    }

    /**
     * The broadcast receiver and connection listener live until here, past onDestroyView. The
     * bindings are nulled last so late callbacks see null and return.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        UltimateDeviceConnectManager.getInstance().removeConnectStateListener(connectStateListener);
        RxUtil.dispose(albumFavDisposable);
        albumFavDisposable = null;
        if (binding != null) {
            binding = null;
        }
        if (barBinding != null) {
            barBinding = null;
        }
        AudioQualityConfig.getInstance().setPlayerFragment(null);
        NioMediaCenterClient.hideKtvFloatBar(2);
    }

    /**
     * Runs before onDestroy, so binding is still set when the lyric view is removed from the
     * player. Dialogs, delegates, EventBus and the car-state listener are released here.
     */
    @Override
    public void onDestroyView() {
        PlayerEffectUIDelegate delegate = effectUiDelegate;
        if (delegate != null) {
            delegate.destroy();
        }
        RxUtil.dispose(delayTaskDisposable);
        RxUtil.dispose(qualityTipDisposable);
        PlayerManager.getInstance().setPlayerListener(null);
        UltimateSongPlayer.getInstance().removeILyricView(binding.playerLyric);
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        AbsDriveDialogFragment dialog = queueDialog;
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            queueDialog = null;
        }
        PlayerMachineDelegate delegateMachine = machineDelegate;
        if (delegateMachine != null) {
            delegateMachine.onDestroy();
        }
        NioMediaHelper.getInstance().onPlayerDestroyView();
        if (carStateListener != null) {
            CarStateManager.getInstance().unregister(TAG, carStateListener);
        }
    }

    /**
     * Action 1 opens the queue through its button and action 2 closes it if visible; other actions
     * are ignored.
     */
    public void onEvent(PlayQueueEvent event) {
        if (event == null) {
            return;
        }
        int action = event.getAction();
        if (action == 1) {
            showQueueDialog();
        } else if (action == 2) {
            dismissQueueDialog();
        }
    }

    /**
     * Type 2 zeroes the bar unless the shared pending flag is set, in which case the flag is
     * consumed and the bar is left alone. Type 1 updates time and max while playing, and moves the
     * thumb only when no drag is in progress.
     */
    public void onEventMainThread(SongProgressEvent event) {
        if (event == null) {
            return;
        }
        int type = event.type;
        if (type == 2) {
            if (FlagHolder.getInstance().pending) {
                FlagHolder.getInstance().pending = false;
                return;
            }
            binding.playerPlayBarSeeker.setProgress(0);
            binding.playerPlayBarSeeker.setCurrentTime(0L);
        } else if (type == 1 && binding != null && UltimateSongPlayer.getInstance().isPlaying()) {
            // The long is cast to int before dividing, so 125400 ms gives 125 s.
            int positionSeconds = (int) UltimateSongPlayer.getInstance().getPlayPositionMs() / 1000;
            int durationSeconds = (int) UltimateSongPlayer.getInstance().getPlayDurationMs() / 1000;
            binding.playerPlayBarSeeker.setCurrentTime(positionSeconds);
            binding.playerPlayBarSeeker.setTotalTime(durationSeconds);
            binding.playerPlayBarSeeker.setMax(durationSeconds);
            if (!isSeeking) {
                binding.playerPlayBarSeeker.setProgress(positionSeconds);
            }
        }
    }

    /**
     * Reloads covers and refreshes effect, play state, the IoT tag and the lyric layout on each
     * resume. It then sends the page trace and registers this page with AudioQualityConfig, which
     * onDestroy clears.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCoverImages();
        updateEffectButton();
        updatePlayState(false);
        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            iotVisibility = View.VISIBLE;
        } else {
            iotVisibility = View.INVISIBLE;
        }
        refreshIotStatus();
        updateTransparentBackground();
        refreshLyricLayout();
        if (PlayerManager.getInstance().isPlayLongAudioNew()) {
            AutoTraceUtils.traceLongAudioPage(PlaySourceTracker.getPlayFromPath(), getEffectName(), "", "", "长音频播放页",
                    AudioQualityConfig.getInstance().isHumModeOn() ? "on" : "off", UltimateSongPlayer.getInstance().getPlayerType() == 105 ? "on" : "off");
        } else {
            AutoTraceUtils.traceSongPage(PlaySourceTracker.getPlayFromPath(), getEffectName(), AudioQualityConfig.getInstance().getModeName(),
                    NioMediaHelper.getInstance().isKtvPlaying(),
                    "歌曲播放页", AudioQualityConfig.getInstance().isHumModeOn() ? "on" : "off",
                    UltimateSongPlayer.getInstance().getPlayerType() == 105 ? "on" : "off");
        }
        AudioQualityConfig.getInstance().setPlayerFragment(this);
        // The KTV float bar is shown only when the queue dialog is not on screen.
        if (showNoMicKtvEntry) {
            Fragment dialog = queueDialog;
            if (dialog == null || !dialog.isVisible()) {
                NioMediaCenterClient.showKtvFloatBar(0);
            }
            NioMediaHelper.getInstance().onPlayerResume();
        }
    }

    /**
     * Order matters: initPlayerView creates the effect and machine delegates and sets up the seek
     * bar, which the listeners, receiver and initData then use. Focus moves to the play button
     * after 1 s.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setShowAutoPlayBar(false);
        initPlayerView(false);
        initListener();
        registerReceiver();
        initData();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (binding != null) {
                    binding.playerPlayLv.requestFocus();
                }
            }
        }, 1000L);
        updateTransparentBackground();
        updateEntryVisibility();
    }

    /**
     * On becoming visible, pay statistics are resent (except the first time) and the mv id is
     * checked. Host padding and the status bar are adjusted in both directions when the view
     * exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KGLog.d(TAG, "setUserVisibleHint isVisibleToUser:" + isVisibleToUser);
        if (isVisibleToUser) {
            if (firstVisible) {
                firstVisible = false;
            } else if (vipBarVisibility == View.VISIBLE) {
                PayStatistics.getInstance().setSource(getPaySource()).setPageCode("3006").setPosition(getPayPosition()).send();
            }
            checkSongMvId();
        }
        if (isVisibleToUser) {
            if (MediaActivity.getInstance() != null && getView() != null) {
                MediaActivity.getInstance().removeActivityPadding();
                // Bottom padding is added only when the status bar is not hidden, and it is 0 on
                // one channel.
                if (!AppSettingPrefs.getInstance().isStatusBarHidden(!LayoutConfig.getInstance().isShowStatusBar())) {
                    PlayerFragmentBinding viewBinding = binding;
                    if (viewBinding != null) {
                        viewBinding.contentLayout.setPadding(0, 0, 0,
                                ChannelUtil.isHongqi801Channel() ? 0 : LayoutConfig.getInstance().getSpecifiedPaddingBottom());
                    }
                }
                if (LayoutConfig.getInstance().isForceStatusBarClearShow()) {
                    StatusBarHelper.setStatusBarVisible(MediaActivity.getInstance().getWindow(), false);
                }
            }
        } else if (MediaActivity.getInstance() != null && getView() != null) {
            MediaActivity.getInstance().setActivityPadding();
            if (LayoutConfig.getInstance().isForceStatusBarClearShow()) {
                StatusBarHelper.restoreStatusBar(MediaActivity.getInstance().getWindow());
            }
        }
        updateHomeBottomLayoutVisible(isVisibleToUser);
    }

    /**
     * Applies the lyric text size from the event to the player lyric view.
     */
    public void onEvent(PlayerLyricSizeEvent event) {
        PlayerLyricView lyricView = binding.playerLyric;
        if (lyricView != null && event != null) {
            lyricView.setTextSize(event.getSize());
        }
    }

    /**
     * The seek runs only when no prompt is pending and the trial check does not block the target
     * second. A paused player starts playing afterwards.
     */
    public void onEvent(PlayerLyricSeekClickEvent event) {
        if (event != null && !isTryListenPending
                && !checkForTryListen((int) (event.getSeekToTime() / 1000L), UltimateSongPlayer.getInstance().getSongInfo())) {
            UltimateSongPlayer.getInstance().seekTo((int) event.getSeekToTime());
            if (!UltimateSongPlayer.getInstance().isPlaying()) {
                UltimateSongPlayer.getInstance().play();
            }
        }
    }

    /**
     * Needs login and network. Type "11" toggles the long-audio album; any other type toggles the
     * event's playlist.
     */
    public void onEvent(PlayerLikeEvent event) {
        if (event == null) {
            return;
        }
        if (!UltimateTv.getInstance().isLogin()) {
            LoginNavigator.startLogin(getContext(), getPlaySourceTrackerEvent().getSourcePath() + "/收藏歌单");
            return;
        }
        if (SystemUtil.showNoNetworkToast()) {
            return;
        }
        if (TextUtils.equals(event.getFavPlayLikeType(), "11")) {
            toggleLikeLongAudio();
        } else {
            toggleLikeSongList(event.getPlayList());
        }
    }

    /**
     * Restyles the effect button whenever an effect change event arrives.
     */
    public void onEvent(EffectChangedEvent event) {
        updateEffectButton();
    }

    private void onFullScreenChanged(boolean fullScreen) {
    }

    private void applyBackgroundColor(int color) {
    }

    private void onDialogDismiss() {
    }

    /**
     * Maps quality codes 3, 5, 6, 7, 8 and 10 to animation asset paths. Any other code gives an
     * empty path, which makes showQualityAnimation return early.
     */
    private String getQualityPagPath(int quality) {
        if (quality == 7) {
            return "pag/anim_quality_viper.pag";
        }
        if (quality == 10) {
            return "pag/anim_quality_clear.pag";
        }
        if (quality == 6) {
            return "pag/anim_quality_dolby.pag";
        }
        if (quality == 3) {
            return "pag/anim_quality_hires.pag";
        }
        if (quality == 8) {
            return "pag/anim_quality_master_tap.pag";
        }
        if (quality == 5) {
            return "pag/anim_quality_huanrao.pag";
        }
        return "";
    }

    private void updatePlayButtonAnim(boolean playState, boolean isPlayAnim) {
    }

    /**
     * Hides the gesture tips after a 5 s delay.
     */
    private void hideExtraViewsDelayed() {
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideExtraViews();
            }
        }, 5000L);
    }

    private void unregisterReceiver() {
        BroadcastUtil.unregisterReceiver(actionReceiver);
    }

    /**
     * Posted so the check runs after layout. Square screens hide the album (GONE), and a shown
     * effect cover makes it INVISIBLE.
     */
    private void updateAlbumLayout() {
        binding.albumLayout.post(new Runnable() {
            @Override
            public void run() {
                if (binding != null) {
                    if (SystemUtils.is1to1Screen(isLandScape())) {
                        binding.albumLayout.setVisibility(View.GONE);
                    } else if (effectUiDelegate != null && effectUiDelegate.isEffectCoverShow()) {
                        binding.albumLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Posted to the main handler because connection callbacks call it. Full screen always hides
     * the tag; otherwise the stored visibility applies.
     */
    private void refreshIotStatus() {
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (binding == null) {
                    return;
                }
                LinearLayout iotTag = binding.llIotConnect;
                iotTag.setVisibility(isFullScreen ? View.INVISIBLE : iotVisibility);
                updateIotText(UltimateDeviceConnectManager.getInstance().getDeviceAuth());
            }
        });
    }

    private void onAlbumClick(View view) {
        switchFullScreen();
    }

    private void refreshLikeView() {
        updateLikeView();
    }

    private static void onQualityTipError(Throwable throwable) throws Exception {
        KGLog.e("llQualityStartTip", "error:" + throwable.getMessage());
    }

    private static void onMagicLyricTipClick(View view) {
    }

    /**
     * pageType 0 and 5 give "4003", 1 to 4 give "4011", and any other value gives an empty string.
     */
    public String getPayPosition() {
        int type = this.pageType;
        if (type == 0) {
            return "4003";
        }
        if (type != 1 && type != 3 && type != 2 && type != 4) {
            if (type == 5) {
                return "4003";
            }
            return "";
        }
        return "4011";
    }

    /**
     * Exposes the last applied mode flag: -1 before setup, 1 for long audio, 0 for songs.
     */
    public int getLongAudioFlag() {
        return lastLongAudioFlag;
    }

    /**
     * Pay source codes per pageType: 0 is "2005", 1 "203803", 3 "2039", 2 "2040", 4 "2041" and 5
     * "2047"; other values give an empty string.
     */
    public String getPaySource() {
        int type = this.pageType;
        if (type == 0) {
            return "2005";
        }
        if (type == 1) {
            return "203803";
        }
        if (type == 3) {
            return "2039";
        }
        if (type == 2) {
            return "2040";
        }
        if (type == 4) {
            return "2041";
        }
        if (type == 5) {
            return "2047";
        }
        return "";
    }

    @Override
    protected boolean isEnableFullScreen() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the fragment weakly so the car-state manager does not keep it alive. When state 2
     * arrives during full screen, it leaves full screen on the main thread.
     */
    private static class CarStateListenerImpl implements CarStateListener {
        private WeakReference<PlayerFragment> fragmentRef;

        public CarStateListenerImpl(PlayerFragment playerFragment) {
            fragmentRef = new WeakReference<>(playerFragment);
        }

        @Override
        public void onCarStateChanged(int carState) {
            KGLog.d(TAG, "CARSTATE IS " + carState);
            if (fragmentRef.get() != null && fragmentRef.get().isFullScreen && carState == 2) {
                KGLog.d(TAG, "mIsFullScreen IS " + fragmentRef.get().isFullScreen);
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragmentRef.get().switchFullScreen();
                    }
                });
            }
        }
    }

    /**
     * Lyric callback holding the fragment weakly, set on the player in initPlayerView. It tracks
     * song changes for the retry counter and refreshes the lyric layout after each result.
     */
    private static class LyricCallback implements IUltimateSongPlayer.Callback {
        WeakReference<PlayerFragment> fragmentRef;

        public LyricCallback(PlayerFragment playerFragment) {
            fragmentRef = new WeakReference<>(playerFragment);
        }

        @Override
        public void onLoadLyric(String songId) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onLoadLyric, songId: " + songId);
            }
            // Only a new, non-null song id resets the counter and the default lyric message.
            if (fragmentRef.get() != null && songId != null && !songId.equals(fragmentRef.get().lyricSongId)) {
                fragmentRef.get().lyricRetryCount.set(0);
                fragmentRef.get().lyricSongId = songId;
                fragmentRef.get().updateLyricDefaultMessage();
            }
        }

        @Override
        public void onLoadLyricError(int code, String msg) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onLoadLyricError, code: " + code + ", msg: " + msg);
            }
        }

        @Override
        public void onLoadLyricResult(String songId, int code, String msg) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG,
                        "onLoadLyricResult, songId: " + songId + ", code: " + code + ", msg: " + msg + ",retryCnt:-1111");
            }
            PlayerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.refreshLyricLayout();
                if (songId == null || code != 0) {
                    KGLog.d(TAG,
                            "onLoadLyricResult, songId: " + songId + ", code: " + code + ", msg: " + msg + ",retryCnt:"
                                    + fragment.lyricRetryCount);
                    // Each failure increments the counter; the third wraps it back to 0.
                    if (fragment.lyricRetryCount.addAndGet(1) >= 3) {
                        fragment.lyricRetryCount.set(0);
                    }
                }
                // Result code 200008 switches long audio to the no-subtitle message while the
                // binding exists.
                if (200008 == code && fragment.binding != null) {
                    fragment.updateLongAudioLyricMessage();
                }
            }
        }

        @Override
        public void onBufferStateChange(String mvId, int percent) {
        }

        @Override
        public void onBufferingUpdate(String mvId, int percent) {
        }

        @Override
        public void onFormSourceError(int code, String msg) {
        }

        @Override
        public void onLoadLyricInfo(String songId, @Nullable LyricData lyricData) {
        }

        @Override
        public void onPlayServiceStatus(int status) {
        }
    }
}
