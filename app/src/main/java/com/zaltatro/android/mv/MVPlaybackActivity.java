/*
 * Runs a music-video player screen that drives playback through the static PlaybackControl facade
 * and receives player events as broadcasts, which mvReceiver forwards to the playerListener
 * callbacks. A chosen MV goes from the intent's list through setPlayTarget and playAt into openMV,
 * which posts to playerHandler. That handler picks a downloaded file, a proxy URL or a remote URL,
 * and openVideo opens it once a surface holder exists. uiHandler runs on the thread that builds
 * the activity and redraws controls, progress, simulated buffer percentages and dialogs.
 * playerHandler and cacheHandler run on the looper from getWorkLooper() and pass UI work back
 * through uiHandler. Lifecycle and surface callbacks set startMode and savePosition, which decide
 * whether a later surface creation reopens, reseeks or does nothing; play time, errors and cache
 * downloads are reported to statistics tasks when each item ends.
 */
package com.zaltatro.android.mv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.app.dialog.common.ErrorDialog;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.dialog.BaseDownloadDialogActivity;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.MvPathHelper;
import com.zaltatro.android.monthlyproxy.MonthlyProxyDialog;
import com.zaltatro.android.monthlyproxy.MonthlyServiceDetailsActivity;
import com.zaltatro.android.mv.adapter.MvSelectAdapter;
import com.zaltatro.android.mv.dialog.UnicomBuyDialog;
import com.zaltatro.android.mv.protocol.MvDetailProtocol;
import com.zaltatro.android.mv.protocol.MvDownloadProtocol;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.business.unicom.UnicomHelper;
import com.zaltatro.common.business.unicom.UnicomTask;
import com.zaltatro.common.business.unicom.config.UnicomConfig;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.cache.CacheManager;
import com.zaltatro.common.filemanager.service.proxy.DownloadManager;
import com.zaltatro.common.network.traffic.TrafficRecorder;
import com.zaltatro.common.network.traffic.TrafficType;
import com.zaltatro.common.player.mv.support.CpuInfo;
import com.zaltatro.common.player.mv.support.MvPlayerSupport;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.DownloadRecord;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.trace.task.DownloadTraceTask;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.framework.base.util.UnitUtil;
import com.zaltatro.framework.database.MVDatabase;
import com.zaltatro.framework.netmusic.bills.protocol.SingerListApi;
import com.zaltatro.framework.service.control.PlaybackControl;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.entity.MVPlayRecord;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.MVEvmeDorTask;
import com.zaltatro.framework.statistics.kpi.MVPlayKpiTask;
import com.zaltatro.framework.statistics.realtime.KGStatisticsRealtimeSend;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Random;

@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public class MVPlaybackActivity extends AbsBaseActivity {

	// Surface holder that openVideo needs before it will open anything. surfaceCallback sets and
	// clears it. Because it is static it can outlive an instance, so onCreate and onDestroy both
	// reset it to null.
	public static SurfaceHolder videoSurfaceHolder = null;
	// Starts true so that the first surface creation after a resume runs onSurfaceCreated. It
	// stays true from surfaceDestroyed until onSurfaceCreated clears it, and it is static like the
	// holder.
	public static boolean isSurfaceDestroyed = true;

	private final int msgCodeOne = 1;
	private final int msgCodeTwo = 2;
	private final int msgCodeThree = 3;
	private final int msgCodeFour = 4;
	private final int msgCodeFive = 5;
	// The URL or file path most recently assigned or opened. playerHandler reuses it as a local
	// file when it exists on disk. doWhenError clears it when it points at the loopback proxy, so
	// the next resolve asks for a fresh address.
	private String currentUrl = null;

	// Message codes. A code's meaning depends on the handler that receives it: on uiHandler 12
	// shows the cache error icon and 10 re-enables the cache button, while on cacheHandler 12
	// polls download progress and 10 moves the finished file.
	private final int msgSlotOne = 1;
	private final int msgSlotTwo = 2;
	private final int msgSlotThree = 3;
	private final int msgSlotFour = 4;
	private final int msgSlotFive = 5;
	private final int msgSlotSix = 6;
	private final int msgSlotSeven = 7;
	private final int msgSlotEight = 8;
	private final int msgSlotNine = 9;
	private final int msgSlotTen = 10;
	private final int msgSlotTwelve = 12;
	private final int msgSlotThirteen = 13;
	private final int msgSlotFourteen = 14;
	private final int msgSlotFifteen = 15;
	private final int msgSlotSixteen = 16;
	private final int msgSlotSeventeen = 17;
	private final int msgSlotEighteen = 18;
	private final int msgSlotNineteen = 19;
	private final int msgSlotTwenty = 20;
	private final int msgSlotTwentyThree = 23;
	private final int msgSlotTwentyFour = 24;
	// Has no explicit looper, so it is bound to the thread that constructs the activity. Every
	// view change requested from playerHandler, cacheHandler or the detail-request thread is
	// posted here.
	private final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages sent from worker threads can still arrive after onDestroy has cleared the
			// queue, so they are dropped here.
			if (isDestroyed) {
				return;
			}
			switch (msg.what) {
			// Auto-hide timer for the controls. The first time this fires in fullscreen it also
			// shows the swipe hint and stores the flag, so the hint appears only once.
			case msgSlotOne:
				hideControls();
				if (isFullscreen && ConfigManager.getInstance().isFirstFullscreen()) {
					showSwipeHint();
					ConfigManager.getInstance().setFirstFullscreen(false);
				}
				break;
			case msgSlotTwo:
				// Progress tick. The delay lines the next tick up with the next whole second of
				// playback: at pos 12350 the delay is 1000 - 350 = 650 ms, so the tick fires near
				// 13000. The chain stops while seeking and is restarted by showControls or the end
				// of a seek gesture.
				if (!isPaused && !isPlaybackEnded) {
					int pos = refreshProgress();
					if (!isSeeking && !isSeekingGesture) {
						sendMessageDelayed(obtainMessage(msgSlotTwo), 1000 - (pos % 1000));
					}
				}
				break;
			case msgSlotThree:
				LogUtil.debug("mydebug", "failview GET_MV_FAILED");
				showError(R.string.mv_load_failed);
				if (AccountManager.isLogin()) {
					reportError(12);
				}
				break;
			// One step of the simulated buffer percentage, which schedules the next step. Slot
			// five shows a value without rescheduling, so it ends the chain.
			case msgSlotFour:
				setBufferPercent(msg.arg1);
				startRefreshBufferPercentage();
				break;
			case msgSlotFive:
				setBufferPercent(msg.arg1);
				break;
			// Seek performed on this handler's thread. onPrepared uses it for one specific
			// Build.DISPLAY value instead of seeking directly.
			case msgSlotSix:
				PlaybackControl.seekTo(msg.arg1);
				break;
			// cacheHandler posts the download percent here as an Integer in obj, because only this
			// thread may set the cache text.
			case msgSlotSeven:
				if (msg.obj != null) {
					int precent = (Integer) msg.obj;
					setCacheText(precent + "%");
				}
				break;
			// The download has reached 100 percent. After the icons switch to downloaded,
			// cacheHandler moves the cache file one second later.
			case msgSlotEight:
				isDownloaded = true;
				updateCacheState();
				cacheHandler.removeMessages(msgSlotTen);
				cacheHandler.sendEmptyMessageDelayed(msgSlotTen, 1000);
				break;
			case msgSlotNine:
				showCacheProgressDialog();
				break;
			// Only onPrepared sends code 10 to this handler, one second after preparation, which
			// re-enables the cache button that showError disables.
			case msgCodeTen:
				enableCache(true);
				break;
			// Sent by moveCachedMV once the cached file has been moved into the download location.
			case msgCodeEleven:
				if (progressDialog != null)
					progressDialog.dismiss();
				KugouApplication.showMsg("MV缓存完毕");
				break;
			// Sent by checkDownloadState for every status it treats as a failure.
			case msgCodeTwelve:
				showCacheError();
				break;
			// Sent 300 ms after the cache popup is tapped or finishes loading.
			case msgCodeThirteen:
				cachePopup.show();
				break;
			// playAt wraps an index past the end back to 0, so this never runs past the list.
			case msgSlotFourteen:
				playAt(quickPlayIndex + 1);
				break;
			case msgSlotSixteen:
				updateCacheState();
				break;
			// restoreViews brings back the replay or paused views that hideCenterViews hid during
			// a gesture, before the seek overlay is removed.
			case msgSlotSeventeen:
				restoreViews();
				seekOverlay.setVisibility(View.GONE);
				// falls through: the volume overlay is hidden as well
			case msgSlotEighteen:
				restoreViews();
				volumeOverlay.setVisibility(View.GONE);
				break;
			case msgSlotNineteen:
				onSingerInfoLoaded();
				break;
			case msgSlotTwenty:
				onMvDetailLoaded();
				break;
			case msgSlotFifteen:
				// playerHandler sets unicomDialogType before posting this message; 0 means no
				// dialog is wanted.
				if (unicomDialogType != 0) {
					createMonthlyProxyDialog(unicomDialogType).show();
				}
				break;
			case msgSlotTwentyThree:
				playAt(quickPlayIndex);
				break;
			// Posted by playerHandler case five once the network is back and the screen is resumed
			// with a surface.
			case msgSlotTwentyFour:
				togglePlayPause();
				break;
			default:
				break;
			}
		}
	};
	private final int msgCodeTen = 10;
	private final int msgCodeEleven = 11;
	private final int msgCodeTwelve = 12;
	private final int msgCodeThirteen = 13;

	private final int msgIndexZero = 0;
	private final int msgIndexOne = 1;
	private final int msgIndexTwo = 2;
	private final int msgIndexThree = 3;
	private final int msgIndexFour = 4;
	private final int msgIndexFive = 5;
	private final int msgIndexSix = 6;

	// State for the simulated buffer percentage. bufferLimit starts at bufferStep (10) and grows
	// by bufferStep each time bufferPercent reaches it, capped at 98.
	private int bufferStep = 10;
	private int bufferLimit = this.bufferStep;
	private final Random random = new Random();
	// Last simulated buffer value, from 0 to 99. openMV, onBufferingPause and the open-file
	// broadcast reset it to 0.
	private int bufferPercent = 0;
	private WakeLock wakeLock = null;

	private MV mv = null;
	private ArrayList<MV> mvList = null;
	// Path of a downloaded copy, set by checkDownloaded or by moveCachedMV. When isDownloaded is
	// true, playerHandler prefers it over any stream.
	private String downloadUrl = null;
	// Set by onCompletion. While it is true hideControls does nothing, and taps, toggles and the
	// seek bar lead to a replay.
	private boolean isPlaybackEnded = false;
	private View replayView = null;
	private TextView replayButton = null;
	private boolean isControlsShown;
	private RelativeLayout controlsLayout = null;
	private View bottomBar = null;
	private View topBar = null;
	private SeekBar seekBar;
	private TextView durationView;
	private TextView currentTimeView;
	private Formatter timeFormatter;
	private long fileSize = 0;
	private ImageButton playPauseButton;
	private ImageButton volumeButton;
	private ImageButton transparencyButton = null;
	private ImageButton listButton;
	private StringBuilder timeBuilder;
	private boolean isSeeking;
	// isDownloading means the user asked to cache this MV. isDownloadSwitching means
	// cacheHandler's progress poll is running.
	private boolean isDownloading = false;
	private boolean isDownloadSwitching = false;
	// isProxyStream means playback goes through the loopback proxy, which is the only stream the
	// cache button accepts. isLocalPlayback means the URL is a file path. isUnicomFlow makes the
	// exit paths add traffic to UnicomHelper.
	private boolean isProxyStream = false;
	private boolean isLocalPlayback = false;
	private boolean isUnicomFlow = false;
	private boolean isDownloaded = false;
	private boolean hasShownError = false;
	private boolean isRetrying = false;
	private boolean isProxyError = false;

	private CacheHandler cacheHandler = null;
	// downloadStartTime stays non-zero only while a proxy download is being timed. Each trace path
	// resets it to 0 after it reports, so a download is reported once.
	private int downloadPercent = 0;
	private long downloadStartTime = 0;
	private long downloadEndTime = 0;

	// Index into mvList of the current item. It stays -1 until loadIntentData reads the intent.
	private int quickPlayIndex = -1;
	private boolean isQuickPlay = false;
	private MvListPopup popupList;

	private boolean isFullscreen;
	// Portrait size is the screen width by width*9/16, for example 1080 by 607. The landscape size
	// swaps the screen's dimensions.
	private RelativeLayout.LayoutParams portraitLayoutParams;
	private RelativeLayout.LayoutParams landscapeLayoutParams;

	private View containerView = null;
	private SurfaceView surfaceView = null;
	private View loadingView;
	private TextView unicomHintView;
	private TextView bufferPercentView;
	private ImageButton backButton;
	private TextView cacheProgressView;
	private ImageButton shareButton = null;
	private View cacheLayout = null;
	private ImageView cacheButton = null;
	private ImageView cacheIcon = null;
	private TextView cacheTextView = null;
	public UnicomBuyDialog netWarningDialog = null;
	private CachePopup cachePopup = null;
	private ProgressDialog progressDialog = null;
	private ErrorDialog shareDialog = null;
	private ErrorDialog exitDialog = null;

	private int screenHeight = 0;
	private int screenWidth = 0;
	private int spareCounter = 0;
	private AbsFrameworkActivity activity;

	private View errorView;
	private TextView errorTextView;
	private Button retryButton;

	private ImageLoader2 requestQueue;

	private RelativeLayout swipeHintLayout;
	private RelativeLayout seekOverlay;
	private RelativeLayout volumeOverlay;
	private TextView volumePercentView;
	private TextView seekTimeView;
	private TextView seekTotalView;
	private ImageView seekIconView;
	private ImageView swipeHintVerticalArrow;
	private ImageView swipeHintHorizontalArrow;

	private MvSelectAdapter mvAdapter = null;
	// Result of the singer search. isProtocolValid records whether it had a singer name, and
	// isSingerInfoLoaded lets the next request for the same singer skip the search.
	private SingerListApi.SingerInfoResult urlResponse = null;
	private MvDetailProtocol mvInfoFetcher = null;
	// Detail of the current MV. Its networkDelay fills the server fields of the realtime
	// statistics.
	private MvDetailProtocol.MvDetail mvInfo = null;
	private boolean isProtocolValid = false;

	private TextView mvNameView;
	// Playback position in ms to restore after a reopen. It is set when the surface is destroyed,
	// when an error is shown and before sharing. onPrepared seeks to it and clears it, and
	// switchTo and replay zero it.
	private int savePosition = 0;
	private boolean isVideoTransparent = false;

	private ErrorDialog unsupportedDialog;

	private int defaultState = 2;
	// Decides what openVideo and onSurfaceCreated do. For openVideo: 0 opens and plays, 1 opens
	// and stays paused, 2 seeks and plays, 3 seeks and stays paused. onSurfaceCreated reopens for
	// 0 and 1 and reseeks for 3. openVideo leaves it at 2.
	private int startMode;

	// Accumulates watched time split between normal and fullscreen mode. It is reset for each new
	// item and read by traceMVPlay.
	private MvPlayTimeTracker positionRecorder;
	// Lets openMV post one resolve at a time. openMV clears it; openVideo, onPrepared, onError and
	// failed URL resolution set it again.
	private boolean needOpen;
	private boolean isPlayingMV = false;
	private boolean isResumed = false;
	private boolean isPaused = false;
	private boolean isStopped = false;
	private boolean isDestroyed = false;
	private boolean shouldShowVideo = true;
	// True while the error view is shown. togglePlayPause then retries instead of controlling the
	// player, and onSurfaceCreated treats the next surface as a reseek.
	private boolean isNetworkError = false;

	// Set when the user chose to download the plugin, or when an unsupported-video event came
	// while paused. onMVResume then calls handleNotSupport again.
	private boolean pendingPluginDownload = false;
	// Allows one automatic replay after an error while a system proxy host is set. A connectivity
	// change sets it back to true. While it is false, playerHandler plays the download answer's
	// URL directly instead of asking for a proxy URL.
	private boolean needNetworkRecheck;
	private boolean isCacheDownloading = false;
	private PlayerHandler playerHandler = null;

	private long playDelay = 0;
	// openStartTime and downloadedBytes measure how long the first play took and how much had
	// downloaded by then. traceMVPlay derives the download speed from them.
	private long openStartTime = 0;
	private long downloadedBytes = 0;

	// Written from the main thread and from playerHandler, so setPlayState and getPlayState lock
	// on PlayState.class.
	private PlayState playState = PlayState.IDLE;
	// 1 or 2 when the proxy is unavailable, depending on the CPU type; 3 when it has become
	// available again. createMonthlyProxyDialog hides the cancel button for 3.
	private int unicomDialogType;
	// While true, error and unsupported-video broadcasts are ignored and music is not paused on
	// resume. onMVResume clears it.
	private boolean isSkipError = false;

	// path of the file finished by the 360 download
	private String downloadedPath = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mv_playback_activity);
		activity = this;

		// The handlers and the detail protocol must exist before onViewCreated, because
		// loadIntentData → setPlayTarget clears all three handler queues and starts the detail
		// request.
		playerHandler = new PlayerHandler(getWorkLooper());
		cacheHandler = new CacheHandler(getWorkLooper());
		positionRecorder = new MvPlayTimeTracker();
		mvInfoFetcher = new MvDetailProtocol(activity);

		// The field is static, so a holder left from an earlier instance must not be used before
		// this instance's surface exists.
		videoSurfaceHolder = null;
		pendingPluginDownload = false;
		isUnicomFlow = false;
		isDestroyed = false;
		needOpen = true;
		needNetworkRecheck = true;

		onViewCreated(findViewById(R.id.mv_player_container));
	}

	// The order matters: views and the adapter before the intent data, because setPlayTarget fills
	// views and the adapter; listeners afterwards; and the receiver last, so that no broadcast
	// reaches playerListener before the views exist. onDestroy unregisters it.
	public void onViewCreated(View view) {
		initViews(view);
		hideControls();
		loadIntentData();

		initListeners();
		showSurface();
		showLoading();

		// Player-service broadcasts plus connectivity changes; mvReceiver maps each action to a
		// handler.
		IntentFilter filter = new IntentFilter();
		filter.addAction("mv_buffering_update_action");
		filter.addAction("mv_open_file_action");
		filter.addAction("mv_open_file_failed_action");
		filter.addAction("mv_prepared_action");
		filter.addAction("mv_open_file_success_action");
		filter.addAction("mv_play_action");
		filter.addAction("mv_pause_action");
		filter.addAction("mv_play_error_action");
		filter.addAction("mv_play_complete_action");
		filter.addAction("mv_video_size_change_action");
		filter.addAction("mv_pause_when_buffering");
		filter.addAction("mv_seek_complete_action");
		filter.addAction("com.zaltatro.playerHD.action.change_2g_net");
		filter.addAction("mv_video_not support_action");
		filter.addAction("com.zaltatro.playerHD.action_exit_mv_play");

		filter.addAction("com.zaltatro.playerHD.ACTION_360BD_DOWNLOAD_COMPLETED");

		filter.addAction("com.zaltatro.playerHD.action_headset_control");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mvReceiver, filter);
	}

	private void initViews(View view) {
		initAdapter(view);
		initPlayerViews(view);
		initScreenMode();
		initOverlayViews();
		initDialogs();
	}

	private void initAdapter(View view) {
		requestQueue = new ImageLoader2(activity, PathConstants.MV_IMAGE_DIR);
		onListScrollTop();
		mvAdapter = new MvSelectAdapter(activity, requestQueue);
	}

	private void initPlayerViews(View view) {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Portrait keeps a 16:9 box across the full width. Landscape uses the screen's height as
		// its width, so the long side lies horizontally.
		portraitLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);
		landscapeLayoutParams = new RelativeLayout.LayoutParams(screenHeight, screenWidth);
		containerView = view.findViewById(R.id.mv_player_container);
		controlsLayout = (RelativeLayout) containerView.findViewById(R.id.mv_controls);
		topBar = containerView.findViewById(R.id.mv_top_bar);
		bottomBar = containerView.findViewById(R.id.mv_bottom_bar);
		surfaceView = (SurfaceView) containerView.findViewById(R.id.mv_surface);
		playPauseButton = (ImageButton) containerView.findViewById(R.id.mv_play_pause_button);
		currentTimeView = (TextView) containerView.findViewById(R.id.mv_current_time_text);
		durationView = (TextView) containerView.findViewById(R.id.mv_duration_text);
		seekBar = (SeekBar) containerView.findViewById(R.id.mv_seek_bar);
		volumeButton = (ImageButton) containerView.findViewById(R.id.mv_volume_button);
		listButton = (ImageButton) containerView.findViewById(R.id.mv_list_button);
		loadingView = containerView.findViewById(R.id.mv_player_loading);
		unicomHintView = (TextView) containerView.findViewById(R.id.mv_unicom_hint_text);
		bufferPercentView = (TextView) containerView.findViewById(R.id.mv_buffer_percent_text);
		backButton = (ImageButton) containerView.findViewById(R.id.mv_back_button);
		backButton.setOnClickListener(this.backClickListener);
		mvNameView = (TextView) containerView.findViewById(R.id.mv_name_text);
		errorView = containerView.findViewById(R.id.mv_error_view);
		errorTextView = (TextView) containerView.findViewById(R.id.mv_error_text);
		cacheProgressView = (TextView) containerView.findViewById(R.id.mv_cache_progress_text);
		retryButton = (Button) containerView.findViewById(R.id.mv_retry_button);
		replayView = containerView.findViewById(R.id.mv_replay_view);
		replayButton = (TextView) containerView.findViewById(R.id.mv_replay_button);
		transparencyButton = (ImageButton) containerView.findViewById(R.id.mv_transparency_button);
		initCacheViews();
		controlsLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		surfaceView.getHolder().addCallback(surfaceCallback);
		// Before API 11 the surface type must be set by hand: push buffers for the dedicated MV
		// player, normal otherwise.
		if (Build.VERSION.SDK_INT < 11) {
			if (PlaybackServiceUtil.isUseMVPlayer()) {
				surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			} else {
				surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			}
		}
		surfaceView.setBackgroundColor(Color.BLACK);
		// Fixes the time label to its measured width, so that changing digits do not shift the
		// seek bar.
		ViewGroup.LayoutParams layoutParams = currentTimeView.getLayoutParams();
		currentTimeView.measure(layoutParams.width, layoutParams.height);
		layoutParams.width = currentTimeView.getMeasuredWidth();
		currentTimeView.setLayoutParams(layoutParams);
		// formatTime writes through timeFormatter into timeBuilder and clears the builder on every
		// call, so the two must stay paired and be used only from the main thread.
		timeBuilder = new StringBuilder();
		timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
	}

	private void initCacheViews() {
		View view = containerView;
		shareButton = (ImageButton) view.findViewById(R.id.mv_share_button);
		cacheLayout = view.findViewById(R.id.mv_cache_layout);
		cacheButton = (ImageView) view.findViewById(R.id.mv_cache_button);
		cacheIcon = (ImageView) view.findViewById(R.id.mv_cache_icon);
		cacheTextView = (TextView) view.findViewById(R.id.mv_cache_text);
	}

	private void initOverlayViews() {
		seekOverlay = (RelativeLayout) containerView.findViewById(R.id.mv_seek_overlay);
		seekTimeView = (TextView) containerView.findViewById(R.id.mv_seek_time_text);
		seekTotalView = (TextView) containerView.findViewById(R.id.mv_seek_total_text);
		seekIconView = (ImageView) containerView.findViewById(R.id.mv_seek_icon);
		volumeOverlay = (RelativeLayout) containerView.findViewById(R.id.mv_volume_overlay);
		volumePercentView = (TextView) containerView.findViewById(R.id.mv_volume_percent_text);
	}

	// Shows the swipe hint. The two arrows move by twice their own size and bounce back forever,
	// the horizontal one 200 ms later. The hint hides itself after 5 s unless a tap has hidden it
	// already; hideSwipeHint also stops the animations.
	private void showSwipeHint() {
		swipeHintLayout = (RelativeLayout) containerView.findViewById(R.id.mv_swipe_hint_layout);
		swipeHintVerticalArrow = (ImageView) containerView.findViewById(R.id.mv_swipe_hint_vertical_arrow);
		swipeHintHorizontalArrow = (ImageView) containerView.findViewById(R.id.mv_swipe_hint_horizontal_arrow);
		TranslateAnimation verticalAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 2.0F);
		verticalAnimation.setDuration(1000L);
		verticalAnimation.setRepeatMode(Animation.REVERSE);
		verticalAnimation.setRepeatCount(Animation.INFINITE);
		swipeHintVerticalArrow.startAnimation(verticalAnimation);
		TranslateAnimation horizontalAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 2.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		horizontalAnimation.setDuration(1000L);
		horizontalAnimation.setStartOffset(200L);
		horizontalAnimation.setRepeatMode(Animation.REVERSE);
		horizontalAnimation.setRepeatCount(Animation.INFINITE);
		swipeHintHorizontalArrow.startAnimation(horizontalAnimation);
		swipeHintLayout.setVisibility(View.VISIBLE);
		swipeHintLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (swipeHintLayout != null && swipeHintLayout.getVisibility() == View.VISIBLE) {
					hideSwipeHint();
				}
			}
		}, 5000L);
	}

	// In proxy mode the network warning explains free-flow subscription and hides the tip;
	// otherwise it shows the plain mobile-data warning. The exit header is set twice, and the
	// resource header set last is the one shown.
	private void initDialogs() {
		netWarningDialog = new UnicomBuyDialog(this);
		netWarningDialog.setTitle(R.string.mv_net_warning_title);
		if (UnicomHelper.isProxyMode()) {
			netWarningDialog.setSubscribeMessage(R.string.mv_net_free_flow_message);
			netWarningDialog.setTipVisibility(View.GONE);
		} else {
			netWarningDialog.setMessage(R.string.mv_net_warning_message);
		}
		netWarningDialog.setContinueText(R.string.mv_net_continue);

		exitDialog = new ErrorDialog(activity);
		exitDialog.setMessage(R.string.mv_exit_while_caching);
		exitDialog.setHeader("提示");
		exitDialog.setButtonStyle(0);

		shareDialog = new ErrorDialog(activity);
		shareDialog.setTitle(R.string.mv_cache_dialog_title);
		shareDialog.setOKBtnText(R.string.mv_cache_start);
		shareDialog.setButtonStyle(0);

		exitDialog.setHeader(R.string.dialog_tip_header);
	}

	// The seek bar uses a 0–1000 range, so progress is in tenths of a percent. The cache popup is
	// created here, so the listeners and onMVStop, which use it, depend on this having run.
	private void initListeners() {
		surfaceView.setOnTouchListener(this.touchListener);
		playPauseButton.setOnClickListener(this.playPauseListener);
		volumeButton.setOnClickListener(this.volumeClickListener);
		listButton.setOnClickListener(this.listClickListener);

		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(seekListener);
			seekBar.setMax(1000);
		}
		cacheButton.setOnClickListener(this.downloadClickListener);
		shareButton.setOnClickListener(this.shareClickListener);

		cachePopup = new CachePopup(activity, transparencyButton, volumeListener);
		shareDialog.setOkListener(this.retryClickListener);
		transparencyButton.setOnClickListener(this.transparencyClickListener);

		this.exitDialog.setOkListener(this.exitDialogListener);

		cacheProgressView.setOnClickListener(this.popupClickListener);
		retryButton.setOnClickListener(this.retryButtonListener);
		replayButton.setOnClickListener(this.replayClickListener);

		getVolumnPopupWindow().setOnDismissListener(this.dismissListener);
		netWarningDialog.setExitListener(backClickListener);
		// Continuing on mobile data only resumes playback; the dialog was opened after the 2G
		// broadcast paused the player.
		netWarningDialog.setContinueListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlaybackControl.play();
				netWarningDialog.dismiss();
			}
		});
	}

	private void loadMvInfo(MV playMv) {
		prepareMvInfo(playMv);
		requestMvInfo(playMv);
	}

	// Starts a new thread on each call, from setPlayTarget and from retry. The singer search runs
	// only when the cached result is for another singer. uiHandler gets code 19 after the search
	// and code 20 after a detail that still matches the current MV.
	private void requestMvInfo(final MV playMv) {

		Thread protocolThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (!isSingerInfoLoaded(playMv)) {
					isProtocolValid = false;
					urlResponse = null;
					try {
						urlResponse = SingerListApi.searchSinger(playMv.getSinger());
						// The log call dereferences the result, so a null answer is caught below,
						// leaving urlResponse null and isProtocolValid false.
						Log.e("mydebug", urlResponse.toString());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					isProtocolValid = isSingerResponseValid();
				}
				uiHandler.sendEmptyMessage(msgSlotNineteen);
				if (playMv != null) {
					MvDetailProtocol.MvDetail detail = mvInfoFetcher.requestDetail(playMv.getHash());
					// the play thread swaps mv for the download answer's copy of the same MV
					if (mv != null && TextUtils.equals(playMv.getHash(), mv.getHash())) {
						mvInfo = detail;
						uiHandler.sendEmptyMessage(msgSlotTwenty);
					}
				}
			}
		});
		protocolThread.start();
	}

	private boolean isSingerInfoLoaded(MV mv) {
		// True only when the cached search succeeded and its singer name equals this MV's singer
		// exactly.
		return isProtocolValid && mv != null && urlResponse != null && urlResponse.info.singerName.equals(mv.getSinger());
	}

	private boolean isSingerResponseValid() {
		return urlResponse != null && urlResponse.success && urlResponse.info != null
				&& urlResponse.info.singerName != null;
	}

	private void prepareMvInfo(MV mv) {
	}

	private void onSingerInfoLoaded() {
		if (isProtocolValid) {

		}
	}

	private void onMvDetailLoaded() {
		if (mvInfo != null && !TextUtils.isEmpty(mvInfo.description)) {

		}
	}

	private void initScreenMode() {
		isFullscreen = false;
		switchToPortrait();
	}

	// The switch is recorded at the current position before the mode changes, so the time up to
	// now counts toward the previous mode.
	private void exitFullscreen() {
		positionRecorder.switchScreen(getCurrentPosition());
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		switchToPortrait();
	}

	private void enterFullscreen() {
		positionRecorder.switchScreen(getCurrentPosition());
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		switchToLandscape();
	}

	// Applies portrait paddings, closes the volume popup and refreshes the cache icon, whose
	// drawable depends on isFullscreen.
	private void switchToPortrait() {
		isFullscreen = false;
		volumeButton.setVisibility(View.VISIBLE);
		listButton.setVisibility(View.VISIBLE);
		int timeBarPadding = (int) getResources().getDimension(R.dimen.mv_time_bar_padding_portrait);
		int pausePadding = (int) getResources().getDimension(R.dimen.mv_pause_padding_portrait);
		seekBar.setPadding(timeBarPadding, 0, timeBarPadding, 0);
		playPauseButton.setPadding(pausePadding, 0, pausePadding, 0);
		showTopActions(1);
		if (getVolumnPopupWindow() != null
				&& getVolumnPopupWindow().isShowing()) {
			getVolumnPopupWindow().dismiss();
		}
		refreshLayout();

		resizeVideo(portraitLayoutParams.width, portraitLayoutParams.height);
		updateCacheState();
	}

	private void switchToLandscape() {
		isFullscreen = true;
		volumeButton.setVisibility(View.VISIBLE);
		listButton.setVisibility(View.VISIBLE);
		int timeBarPadding = (int) getResources().getDimension(R.dimen.mv_time_bar_padding_landscape);
		int pausePadding = (int) getResources().getDimension(R.dimen.mv_pause_padding_landscape);
		seekBar.setPadding(timeBarPadding, 0, timeBarPadding, 0);
		playPauseButton.setPadding(pausePadding, 0, pausePadding, 0);
		showTopActions(0);

		refreshLayout();
		resizeVideo(landscapeLayoutParams.width, landscapeLayoutParams.height);
	}

	private void showTopActions(int mode) {
		shareButton.setVisibility(View.VISIBLE);
		cacheLayout.setVisibility(View.VISIBLE);
	}

	private void resizeVideo(int width, int height) {

	}

	private void refreshLayout() {
	}

	// A transparent surface background lets the video show through, and black hides it. The flag
	// skips repeated calls and keeps the transparency icon in step.
	private void showVideo() {
		if (surfaceView != null && !isVideoTransparent) {
			surfaceView.setBackgroundColor(Color.TRANSPARENT);
			isVideoTransparent = true;
			updateTransparencyIcon(isVideoTransparent);
		}
	}

	private void hideVideo() {
		if (surfaceView != null && isVideoTransparent) {
			surfaceView.setBackgroundColor(Color.BLACK);
			isVideoTransparent = false;
			updateTransparencyIcon(isVideoTransparent);
		}
	}

	private void updateTransparencyIcon(boolean isTransparent) {
		if (isTransparent) {
			transparencyButton.setImageResource(R.drawable.mv_video_shown_icon);
		} else {
			transparencyButton.setImageResource(R.drawable.mv_video_hidden_icon);
		}
	}

	private void setCacheButtonVisibility(int visible) {
		cacheButton.setVisibility(visible);
	}

	private void setCacheIconVisibility(int visible) {
		cacheIcon.setVisibility(visible);
	}

	private void setCacheTextVisibility(int visible) {
		cacheTextView.setVisibility(visible);
	}

	private void setCacheButtonEnabled(boolean enable) {
		cacheButton.setEnabled(enable);
	}

	private void setCacheIconResource(int resId) {
		cacheIcon.setImageResource(resId);
	}

	private void setCacheText(String text) {
		cacheTextView.setText(text);
	}

	// Looks up a downloaded copy by hash, name and singer. A non-empty path makes later opens play
	// the file. The icon refresh is posted so that only one pending refresh remains.
	private void checkDownloaded() {
		if (mv == null) {
			this.downloadUrl = null;
			this.isDownloaded = false;
		} else {
			final String tempDownloadURL = CommonActionHelper.getDownloadedMvPath(this.activity, mv.getHash(),
					mv.getName(), mv.getSinger());
			if (!TextUtils.isEmpty(tempDownloadURL)) {
				this.downloadUrl = tempDownloadURL;
				this.isDownloaded = true;
			} else {
				this.downloadUrl = null;
				this.isDownloaded = false;
			}

			uiHandler.removeMessages(msgSlotSixteen);
			uiHandler.sendEmptyMessage(msgSlotSixteen);
		}
	}

	private void enableCache(boolean enable) {
		setCacheButtonEnabled(enable);
	}

	// Shows exactly one cache widget: the done icon when downloaded, the percent text while
	// downloading, and otherwise the cache button.
	private void updateCacheState() {
		if (isDownloaded) {
			if (isFullscreen) {
				setCacheIconResource(R.drawable.mv_cached_icon_fullscreen);
			} else {
				setCacheIconResource(R.drawable.mv_cached_icon);
			}
			setCacheButtonVisibility(View.INVISIBLE);
			setCacheTextVisibility(View.INVISIBLE);
			setCacheIconVisibility(View.VISIBLE);
		} else if (isDownloading) {
			setCacheButtonVisibility(View.INVISIBLE);
			setCacheTextVisibility(View.VISIBLE);
			setCacheIconVisibility(View.INVISIBLE);
		} else {
			setCacheButtonVisibility(View.VISIBLE);
			setCacheTextVisibility(View.INVISIBLE);
			setCacheIconVisibility(View.INVISIBLE);
		}

	}

	// Replaces the cache widgets with the error icon until updateCacheState runs again.
	private void showCacheError() {
		setCacheIconResource(R.drawable.mv_cache_error_icon);
		setCacheButtonVisibility(View.INVISIBLE);
		setCacheIconVisibility(View.VISIBLE);
		setCacheTextVisibility(View.INVISIBLE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		startMode = 1;
		onMVStart();
	}

	@Override
	public void onStart() {
		Log.i("mydebug", "onStart");
		super.onStart();
		onMVStart();
	}

	@Override
	public void onResume() {
		Log.i("mydebug", "onResume");
		super.onResume();
		onMVResume();
	}

	@Override
	public void onPause() {
		Log.i("mydebug", "onPause");
		super.onPause();
		onMVPause();
	}

	@Override
	public void onStop() {
		Log.i("mydebug", "onStop");
		super.onStop();
		onMVStop();
	}

	// Runs once per start/stop cycle: it marks MV playback active in the service and starts MV
	// traffic recording.
	private void onMVStart() {
		if (!isPlayingMV) {
			isStopped = false;
			isPlayingMV = true;
			PlaybackServiceUtil.setPlayingMV(true);
			TrafficRecorder.getInstance().start(TrafficType.MV);
		}
	}

	// Runs once per resume. It pauses music playback unless errors are being skipped and schedules
	// the video check 10 s later when one is needed. The last step handles a surface that already
	// exists when the activity resumes, because surfaceCreated only calls onSurfaceCreated while
	// isResumed is true.
	private void onMVResume() {
		if (!isResumed) {
			isPaused = false;
			isResumed = true;
			if (!isSkipError && PlaybackServiceUtil.isPlaying()) {
				PlaybackServiceUtil.pauseMusicAndDownload();
			}
			isSkipError = false;
			this.loadIntentData();
			if (MvPlayerSupport.needCheckVideo() && AppStateManager.getInstance().getMvCheckState() != 1) {
				playerHandler.removeMessages(msgIndexThree);
				playerHandler.sendEmptyMessageDelayed(msgIndexThree, 10000);
			}
			acquireWakeLock(activity);
			if (pendingPluginDownload) {
				pendingPluginDownload = false;
				handleNotSupport();
			} else if (!isSurfaceDestroyed && !isNetworkError) {
				showControls();
			}
			if (isSurfaceDestroyed && videoSurfaceHolder != null) {
				onSurfaceCreated();
			}
		}
	}

	// Reads the intent once: it then writes mv_is_update_data=false into the intent, so later
	// resumes skip this. mv_quick_play_array must be present and mv_play_pos must be a valid index
	// into it, or the get call throws.
	private void loadIntentData() {
		boolean isUpdateData = getIntent().getBooleanExtra("mv_is_update_data", true);
		if (isUpdateData) {

			getIntent().getExtras().getString("mv_hash_key");
			getIntent().getExtras().getString("mv_filename_key");
			getIntent().getExtras().getString("mv_singer_key");
			getIntent().getExtras().getString("mv_source_key");
			getIntent().getExtras().getInt("mv_bitrate_key", 0);

			quickPlayIndex = getIntent().getExtras().getInt("mv_play_pos", 0);
			isQuickPlay = getIntent().getExtras().getBoolean("mv_quick_play", false);

			mvList = getIntent().getExtras().getParcelableArrayList("mv_quick_play_array");

			this.startMode = 0;

			savePosition = 0;
			mvAdapter.setData(mvList);
			setPlayTarget(mvList.get(quickPlayIndex));

			getIntent().putExtra("mv_is_update_data", false);
		}

	}

	// Runs once per pause. startMode 3 makes the next surface reseek to savePosition. A player
	// that is not yet prepared is stopped instead, and startMode 1 makes the next surface reopen
	// it paused from the start.
	private void onMVPause() {
		if (!isPaused) {
			isResumed = false;
			isPaused = true;
			startMode = 3;
			if (PlaybackControl.isPlaying()) {
				pause();
			} else if (!PlaybackControl.isPrepared()) {
				savePosition = 0;
				PlaybackControl.stop();
				startMode = 1;
			}
			if (cachePopup != null) {
				cachePopup.dismiss();
			}

			releaseWakeLock();
			playerHandler.removeMessages(msgIndexThree);
			if (getVolumnPopupWindow() != null
					&& getVolumnPopupWindow().isShowing()) {
				getVolumnPopupWindow().dismiss();
			}
			if (popupList != null) {
				popupList.dismiss();
			}
		}
	}

	// Leaves MV mode in the service and stops the cache popup and the buffer simulation. The
	// isStopped flag keeps this to once per stop.
	private void onMVStop() {
		if (!isStopped) {
			isPlayingMV = false;
			isStopped = true;
			PlaybackServiceUtil.setPlayingMV(false);

			cachePopup.stop();
			stopRefreshBufferPercentage();
		}
	}

	// Clears both main-side queues before anything else, so no pending tick touches views being
	// released. The player is stopped and traffic recording ended on a separate thread. Play
	// statistics are reported unless the state is idle or error, and a finished plugin download is
	// handed to the cache popup before it is released.
	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
		uiHandler.removeCallbacksAndMessages(null);
		cacheHandler.removeCallbacksAndMessages(null);
		videoSurfaceHolder = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				PlaybackControl.stop();
				TrafficRecorder.getInstance().stop(TrafficType.MV, -1L);
			}
		}).start();
		Log.e("mydebug", "onDestroy");
		if (cachePopup != null) {
			if (!TextUtils.isEmpty(downloadedPath)) {
				cachePopup.handleDownloadedFile(downloadedPath);
			}
			cachePopup.release();
		}
		if (popupList != null) {
			popupList.dismiss();
			popupList = null;
		}
		if (getPlayState() != PlayState.IDLE && getPlayState() != PlayState.ERROR) {
			positionRecorder.accumulate(getCurrentPosition());
			reportPlayKpi();
			traceMVPlay(-1);
		}
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
		}
		unregisterReceiver(mvReceiver);
	}

	@Override
	public void finish() {
		super.finish();
	}

	// One instance is shared by the back button, the back key and list selection. setExit or
	// setSwitch is called just before exitDialog is shown, so OK does whatever the last caller
	// chose.
	private final class ExitOrSwitchListener implements View.OnClickListener {
		private boolean exitMode;
		private int switchPosition;

		public void setExit() {
			exitMode = true;
		}

		public void setSwitch(int position) {
			exitMode = false;
			switchPosition = position;
		}

		@Override
		public void onClick(View v) {
			if (exitMode) {
				if (!TextUtils.isEmpty(downloadedPath)) {
					NetworkUtil.installApk(activity, downloadedPath);
				}
				if (isUnicomFlow) {
					// Traffic counted is the buffered share of the file: 20,000,000 bytes at 35
					// percent gives 7,000,000.
					UnicomHelper.addTraffic(mv.getFileSize()
							* PlaybackControl.getBufferPercent() / 100L);
				}
				finish();
			} else {
				switchTo(switchPosition);
			}
		}
	}

	// Runs on the getWorkLooper() looper. Code 10 moves a finished cache file. Code 12 polls
	// progress every second while the user's cache runs. Code 13 checks every 500 ms whether a
	// timed proxy download ended, for the download trace.
	class CacheHandler extends Handler {

		public CacheHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgSlotTen:
				moveCachedMV();
				break;
			case msgSlotTwelve:
				// Below 100 percent with a good status, it posts the percent and polls again in 1
				// s. With a bad status it stops, because checkDownloadState has already posted the
				// error icon. At 100 percent, slot eight on uiHandler marks the MV downloaded 500
				// ms later.
				if (getDownloadProgress() < 100) {
					if (checkDownloadState()) {
						Message msg2 = new Message();
						msg2.what = msgSlotSeven;
						msg2.obj = downloadPercent;
						uiHandler.removeMessages(msgSlotSeven);
						uiHandler.sendMessage(msg2);
						isDownloadSwitching = true;
						cacheHandler
								.removeMessages(msgSlotTwelve);
						cacheHandler.sendEmptyMessageDelayed(
								msgSlotTwelve, 1000);
					} else {
						isDownloadSwitching = false;
						cacheHandler
								.removeMessages(msgSlotTwelve);
					}
				} else {
					if (downloadStartTime != 0) {
						downloadStartTime = 0;
					}
					isDownloadSwitching = false;
					cacheHandler.removeMessages(msgSlotTwelve);
					uiHandler.removeMessages(msgSlotEight);
					uiHandler.sendEmptyMessageDelayed(msgSlotEight, 500);
				}
				break;
			case msgSlotThirteen:
				if (mv == null || downloadStartTime == 0) {
					break;
				}
				// The progress array holds total bytes at [0], downloaded bytes at [1] and a
				// status at [2], where 1 means still running (as in checkDownloadState). A
				// 30,000,000-byte file with 15,000,000 done gives 50.
				long[] process = DownloadManager.getProgress(mv.getFileKey(), mv.getHash());
				if (process != null) {
					if ((int) ((float) process[1] / (float) process[0] * 100) >= 100) {
						downloadEndTime = System.currentTimeMillis();
						LogUtil.debug("mydebug", "下载完成:" + downloadEndTime);

						if (downloadStartTime != 0) {
							BackgroundServiceUtil
									.trace(new DownloadTraceTask(
											activity, buildDownloadRecord(mv,
													true, downloadEndTime
															- downloadStartTime)));
							downloadStartTime = 0;
						}
						break;
					} else if (process[2] != 1) {
						downloadEndTime = System.currentTimeMillis();
						LogUtil.debug("mydebug", "下载失败BH:" + downloadEndTime);
						if (downloadStartTime != 0) {
							BackgroundServiceUtil
									.trace(new DownloadTraceTask(
											activity, buildDownloadRecord(mv,
													false, downloadEndTime
															- downloadStartTime)));

							downloadStartTime = 0;
						}
						break;
					}
				}
				cacheHandler.sendEmptyMessageDelayed(
						msgSlotThirteen, 500);
				break;
			default:
				break;
			}

		}

	}

	// Runs on the getWorkLooper() looper. Code 1 resolves a URL and opens it, 2 seeks, 3 repeats
	// the video check, 4 stops the player, and 5 waits for the network to return.
	private class PlayerHandler extends Handler {
		public PlayerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (isDestroyed) {
				return;
			}
			switch (msg.what) {
			case msgIndexOne:
				if (mv != null) {
					// In proxy mode an unavailable proxy asks for a dialog: type 2 only once per
					// process for CPU types 2 and 3, type 1 every time otherwise. When the proxy
					// becomes available again after such a failure, type 3 is shown.
					boolean mvProxyValid = isMvProxyValid();
					LogUtil.info("mydebug", "mvProxyValid == " + mvProxyValid);
					if (!mvProxyValid) {
						UnicomHelper.proxyUnavailable = true;
						int cpuType = CpuInfo.getCpuType();
						if (cpuType == 2 || cpuType == 3) {
							if (!UnicomHelper.cpuTipShown) {
								unicomDialogType = 2;
								UnicomHelper.cpuTipShown = true;
								uiHandler.sendEmptyMessage(msgSlotFifteen);
							}
						} else {
							unicomDialogType = 1;
							uiHandler.sendEmptyMessage(msgSlotFifteen);
						}
						isUnicomFlow = true;
					} else {
						if (UnicomHelper.proxyUnavailable) {
							UnicomHelper.proxyUnavailable = false;
							unicomDialogType = 3;
							uiHandler.sendEmptyMessage(msgSlotFifteen);
						}
					}

					// URL priority: the downloaded copy, then currentUrl when it is an existing
					// file, and otherwise an answer from the download protocol.
					String url = null;
					if (isDownloaded && !TextUtils.isEmpty(downloadUrl)) {
						LogUtil.info("mydebug", "if ---->1");
						url = downloadUrl;
						currentUrl = downloadUrl;
					} else if (!TextUtils.isEmpty(currentUrl) && FileUtils.isFileExist(currentUrl)) {
						LogUtil.info("mydebug", "if ---->2");
						isLocalPlayback = true;

						if (TextUtils.isEmpty(url)) {
							url = currentUrl;
						}
					} else {
						LogUtil.info("mydebug", "if ---->3");
						isCacheDownloading = false;
						MvDownloadProtocol protocol = new MvDownloadProtocol();
						MvDownloadProtocol.DownloadResult response = protocol
								.requestDownload(activity, mv);

						if (response == null) {
							// Without an answer, only the hash is passed to getProxyUrl, with an
							// empty URL and file key and a size of 0.
							url = DownloadManager.getProxyUrl("", "", 0L, mv.getHash());
						} else if (!needNetworkRecheck) {
							LogUtil.debug("mydebug",
									"mPlayMV--->" + mv.toString());
							mv = response.mv;
							isProxyStream = false;
							url = mv.getMvUrl();
						} else if (mvProxyValid) {
							LogUtil.debug("mydebug", "mPlayMV:" + mv.toString()
									+ ", response.mv:" + response.mv.toString());
							// An answer for a different MV is dropped. needOpen is set so that a
							// later openMV can resolve again.
							if (!mv.getName().equals(response.mv.getName())
									|| !mv.getHash().equals(response.mv.getHash())) {
								needOpen = true;
								break;
							}
							mv = response.mv;
							fileSize = mv.getFileSize();
							String proxy = DownloadManager.getProxyUrl(
									mv.getMvUrl(), mv.getFileKey(), mv.getFileSize(),
									mv.getHash());
							// An empty proxy result stops playback in free-flow mode with a
							// message; otherwise the remote URL is played.
							if (TextUtils.isEmpty(proxy)) {
								LogUtil.info("mydebug", "if ---->2 1");
								if (UnicomHelper.isFreeFlow()) {
									isUnicomFlow = true;
									KugouApplication.showMsg("当前 MV 无法播放（无效资源或 SD 卡空间不足）");
									needOpen = true;
									break;
								} else {
									isProxyStream = false;
									url = mv.getMvUrl();
								}
							} else {
								LogUtil.info("mydebug", "if ---->2 2");
								url = proxy;
								// Classifies the proxy result: a leading slash is a local file,
								// the remote URL itself is a direct stream, and anything else is a
								// loopback proxy stream. Only that last kind can be cached, and it
								// starts the download timer and the code-13 watch.
								if (proxy.startsWith("/")) {
									LogUtil.info("mydebug", "if ---->3 1");
									isLocalPlayback = true;
								} else if (proxy.equals(mv.getMvUrl())) {
									LogUtil.info("mydebug", "if ---->3 2");
									isProxyStream = false;
									isLocalPlayback = false;
								} else {
									LogUtil.info("mydebug", "if ---->3 3");
									isLocalPlayback = false;
									isProxyStream = true;
									isCacheDownloading = true;
									downloadStartTime = System.currentTimeMillis();
									cacheHandler
											.sendEmptyMessage(msgSlotThirteen);
								}
							}
						} else {
							url = mv.getMvUrl();
						}
					}
					LogUtil.debug("mydebug", "is wifi proxy:" + isProxyEnabled() + ", url:" + url);
					LogUtil.debug("mydebug", "MVHandler:" + mv.getName());

					// The chosen URL is stored on the MV before the state becomes OPENING.
					// Statistics and the download trace read it back through getPlayUrl.
					mv.setPlayUrl(url);
					playDelay = 0;
					downloadedBytes = 0;
					setPlayState(PlayState.OPENING);

					if (TextUtils.isEmpty(url)) {
						needOpen = true;
						uiHandler.sendEmptyMessage(msgSlotThree);
						break;
					}
					// While paused the URL is stored but nothing is opened.
					if (!isPaused) {
						openVideo(mv, savePosition, msg.arg1);
					}
				}
				break;
			case msgIndexTwo:
				PlaybackControl.seekTo(msg.arg1);
				break;
			case msgIndexThree:
				Log.d("mydebug", "CHECK_VIDEO");
				// Checks again every 5 s until isVideoChecked passes or the screen is paused.
				if (!isVideoChecked() && !isPaused) {
					playerHandler.removeMessages(msgIndexThree);
					playerHandler.sendEmptyMessageDelayed(msgIndexThree,
							5000);
				}
				break;
			case msgIndexFour:
				PlaybackControl.stop();
				break;
			case msgIndexFive:
				// Polls once a second while the network is available, until the screen is resumed
				// with a surface; it then posts code 24 to toggle playback. When the network is
				// unavailable polling stops, and the connectivity broadcast starts it again.
				if (NetworkUtil.isNetworkAvailable(activity)) {
					if (isResumed && !isSurfaceDestroyed) {
						uiHandler.sendEmptyMessage(msgSlotTwentyFour);
						break;
					}
					playerHandler.removeMessages(msgIndexFive);
					playerHandler.sendEmptyMessageDelayed(msgIndexFive,
							1000);
				}
				break;
			default:
				break;
			}

		}

	}

	// Posts one resolve-and-open request. needOpen blocks further posts until the open finishes or
	// fails. The buffer display restarts at 0 percent and the loading view is shown meanwhile.
	private void openMV(int start) {
		if (needOpen) {
			if (mv == null) {
				playAt(quickPlayIndex);
			}
			needOpen = false;
			bufferPercent = 0;
			setBufferPercent(0);
			showLoading();
			showSurface();
			playerHandler.removeMessages(msgIndexOne);
			// arg1 carries the startMode, which openVideo reads as its start argument. Removing
			// any queued request first keeps only the newest one.
			Message msg = Message.obtain();
			msg.what = msgIndexOne;
			msg.arg1 = start;

			playerHandler.sendMessage(msg);
		}
	}

	public void showControls() {
		int timeout = 5000;
		this.showControls(timeout);
	}

	// A timeout of 0 or less leaves the controls up until something else hides them. Each call
	// also restarts the progress tick.
	private void showControls(int timeout) {
		if (!isControlsShown) {
			controlsLayout.setVisibility(View.VISIBLE);
			isControlsShown = true;
		}
		uiHandler.removeMessages(msgSlotTwo);
		uiHandler.sendEmptyMessage(msgSlotTwo);
		if (timeout > 0) {
			uiHandler.removeMessages(msgSlotOne);
			uiHandler.sendMessageDelayed(uiHandler.obtainMessage(msgSlotOne), timeout);
		}
	}

	// Does nothing unless the MV has a play URL and a surface holder exists. Modes 0 and 1 open
	// the MV and record currentUrl; 2 and 3 only seek to play (the saved position). Modes 0 and 2
	// then play, while 1 and 3 pause if playing.
	private synchronized void openVideo(MV mv, int play, int start) {
		if (!TextUtils.isEmpty(mv.getPlayUrl()) && videoSurfaceHolder != null) {
			Log.i("mydebug", "openVideo ---> { " + mv.toString() + ", savePosition:" + savePosition
					+ ", startMVMode:" + start + "}");

			if (start != 0 && start != 1) {
				PlaybackControl.seekTo(play);
			} else {
				currentUrl = mv.getPlayUrl();
				PlaybackControl.open(mv);
			}
			if (start != 0 && start != 2) {
				if (PlaybackControl.isPlaying()) {
					PlaybackControl.pause();
				}
			} else {
				PlaybackControl.play();
			}

			startMode = 2;
			openStartTime = System.currentTimeMillis();
			needOpen = true;
		}
	}

	private final ExitOrSwitchListener exitDialogListener = new ExitOrSwitchListener();

	// Rename is tried first; if it fails the cache file is copied and then deleted. Both info
	// sidecars are deleted, the destination is recorded in the database and the cache count goes
	// up by one before code 11 tells the UI.
	private void moveCachedMV() {
		if (mv != null) {
			String cachePath = DownloadManager.getCachePath(mv.getFileKey(), mv.getHash());
			if (isDownloaded && !TextUtils.isEmpty(cachePath)) {
				Log.e("mydebug", "moveMV");
				String destPath = MvPathHelper.getDownloadPath(mv.getName(), mv.getSinger(), mv.getHash());
				if (!FileUtils.renameFile(cachePath, destPath)) {
					FileUtils.copyFile(cachePath, destPath);
					FileUtils.deleteFile(cachePath);
				}
				FileUtils.deleteFile(cachePath + ".info");
				FileUtils.deleteFile(getInfoPath(cachePath));
				downloadUrl = destPath;
				MVDatabase.addDownloadedMV(mv, destPath);
				int count = ConfigManager.getInstance().getMvCacheCount();
				ConfigManager.getInstance().setMvCacheCount(++count);

				uiHandler.removeMessages(msgCodeEleven);
				uiHandler.sendEmptyMessage(msgCodeEleven);
			}
		}
	}

	// Builds the second sidecar name beside the file: /a/b/clip.mp4 gives /a/b/info_clip.mp4.info.
	// A path with no slash gives info_clip.mp4.info.
	private static String getInfoPath(String path) {
		int index = path.lastIndexOf('/');
		return path.substring(0, index + 1) + "info_"
				+ path.substring(index + 1) + ".info";
	}

	// Returns true when no progress is known yet, so polling continues. Status 1 is the only good
	// status. Each other status shows one message per run of failures through hasShownError;
	// status 4 also shows the load-failed message every time. Statuses outside 0–6 count as
	// failures with no message, and every failure posts the cache error icon and stops the poll.
	private boolean checkDownloadState() {
		boolean result = true;
		boolean state = false;
		long[] process = DownloadManager.getProgress(mv.getFileKey(), mv.getHash());
		if (process != null) {
			int status = (int) process[2];

			switch (status) {
			case 0:
				if (!hasShownError) {
					KugouApplication.showMsg(getString(R.string.mv_load_failed));
				}
				state = false;
				hasShownError = true;
				break;
			case 1:
				state = true;
				hasShownError = false;
				break;
			case 2:
				if (!hasShownError) {
					KugouApplication.showMsg(getString(R.string.mv_load_failed));
				}
				state = false;
				hasShownError = true;
				break;
			case 3:
				if (!hasShownError) {
					KugouApplication.showMsg(getString(R.string.mv_cache_failed));
				}
				state = false;
				hasShownError = true;
				break;
			case 4:
				if (!hasShownError) {
					KugouApplication.showMsg(getString(R.string.mv_cache_failed));
				}
				KugouApplication.showMsg(getString(R.string.mv_load_failed));
				state = false;
				hasShownError = true;
				break;
			case 5:
				if (!hasShownError) {
					KugouApplication.showMsg(getString(R.string.mv_cache_stopped));
				}
				state = false;
				hasShownError = true;
				break;
			case 6:
				if (!hasShownError) {
					KugouApplication.showMsg(getString(R.string.mv_network_error));
				}
				state = false;
				hasShownError = true;
				break;
			default:
				break;
			}

			if (!state) {
				uiHandler.removeMessages(msgSlotTwelve);
				uiHandler.sendEmptyMessage(msgSlotTwelve);

				cacheHandler.removeMessages(msgSlotTwelve);
			}
			result = state;
		}
		return result;
	}

	// Requires more than the file size plus 50 free, both in the units toMegabytes yields. For
	// example 120 needed with 160 available leaves 40, which fails. A failure also sets
	// hasShownError.
	private boolean hasEnoughSpace() {
		boolean returnValue = true;
		if (NetworkUtil.getAvailableSpace() <= UnitUtil.toMegabytes(fileSize)
				|| NetworkUtil.getAvailableSpace()
						- UnitUtil.toMegabytes(fileSize) <= 50L) {
			hasShownError = true;
			returnValue = false;
		}
		return returnValue;
	}

	// Returns the downloaded share as a whole percent and copies it to downloadPercent. Without a
	// progress array the percent becomes 0, and without an MV nothing changes.
	private int getDownloadProgress() {
		int retValue = 0;
		if (mv != null) {
			long[] process = DownloadManager.getProgress(mv.getFileKey(), mv.getHash());
			if (process != null && process.length >= 2) {
				retValue = (int) ((float) process[1] / (float) process[0] * 100);
				downloadPercent = retValue;
			} else {
				downloadPercent = 0;
			}
		}
		return retValue;
	}

	// The surface always gets the landscape size with the long side as width. Showing it also
	// hides the error view, the center button and the replay view.
	private void showSurface() {
		int landscapeHeight = Math.min(landscapeLayoutParams.width, landscapeLayoutParams.height);
		int landscapeWidth = Math.max(landscapeLayoutParams.width, landscapeLayoutParams.height);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(landscapeWidth, landscapeHeight);
		surfaceView.setLayoutParams(layoutParams);
		surfaceView.requestLayout();
		surfaceView.invalidate();
		surfaceView.setVisibility(View.VISIBLE);
		hideError();
		hideTransparencyButton();
		hideReplay();
	}

	private void showPlayingViews() {
		updateTransparencyIcon(isVideoTransparent);
		transparencyButton.setVisibility(View.VISIBLE);
		hideLoading();
		hideError();
		hideReplay();
	}

	private void hideTransparencyButton() {
		transparencyButton.setVisibility(View.INVISIBLE);
	}

	// Resets the player before the replay view is shown, so a replay always reopens the MV.
	private void showReplay() {
		PlaybackControl.reset();
		replayView.setVisibility(View.VISIBLE);
		hideLoading();
		hideError();
		hideTransparencyButton();
	}

	// After completion it shows replay. When prepared, not in error and not playing, it shows the
	// paused center views.
	private void restoreViews() {
		if (isPlaybackEnded) {
			showReplay();
		} else if (PlaybackControl.isPrepared()) {
			if (!isNetworkError) {
				if (!PlaybackControl.isPlaying()) {
					showPlayingViews();
				}
			}
		}
	}

	private void hideCenterViews() {
		hideReplay();
		hideTransparencyButton();
	}

	private void hideReplay() {
		replayView.setVisibility(View.INVISIBLE);
	}

	// The loading view is not shown over the center play/pause button. The hint appears only in
	// free-flow mode.
	private void showLoading() {
		if (transparencyButton.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
			if (UnicomHelper.isFreeFlow()) {
				unicomHintView.setVisibility(View.VISIBLE);
			} else {
				unicomHintView.setVisibility(View.GONE);
			}
		}
	}

	private void hideLoading() {
		loadingView.setVisibility(View.INVISIBLE);
	}

	private void setBufferPercent(int percent) {
		bufferPercentView.setText(percent + "%");
	}

	// Saves the position for a later retry, disables caching and sets isNetworkError, which
	// togglePlayPause and onSurfaceCreated check.
	private void showError(int resId) {
		savePosition = getCurrentPosition();
		hideTransparencyButton();
		hideLoading();
		setCacheButtonEnabled(false);
		errorView.setVisibility(View.VISIBLE);
		isNetworkError = true;
		setErrorText(resId);

		updatePlayPauseButton();
	}

	// With no network the offline message replaces the requested one.
	private void setErrorText(int resId) {
		int messageId;
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			messageId = R.string.mv_network_error;
		} else {
			messageId = resId;
		}

		errorTextView.setText(messageId);
	}

	private void hideError() {
		surfaceView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.INVISIBLE);
		enableCache(true);
		isNetworkError = false;
	}

	private void toggleControls() {
		if (this.isControlsShowing()) {
			this.hideControls();
		} else {
			this.showControls();
		}
	}

	// Each callback runs from mvReceiver on the main thread, driven by the player service's
	// broadcasts.
	private final PlayerListener playerListener = new PlayerListener() {
		@Override
		public void onPrepared(int width, int height) {
			setPlayState(PlayState.PREPARED);
			hideLoading();
			Log.e("Mydebug", "onMVPrepared: " + width + "," + height);
			if (width != 0 && height != 0) {
				refreshLayout();
				resizeVideo(width, height);
				// With a real video size it starts playback when autoplay is set, and shows the
				// controls when a cache download is running. A paused player with a pending seek
				// or a position keeps the controls up with no timeout.
				if (PlaybackControl.isAutoPlay()) {
					PlaybackControl.play();
					updateCacheState();
					if (isCacheDownloading) {
						showControls();
					}
				} else if (!PlaybackControl.isPlaying()
						&& (PlaybackControl.getPendingSeek() != 0 || PlaybackControl
								.getCurrentPosition() > 0)) {
					showControls(0);
				}
			} else if (PlaybackControl.isAutoPlay()) {
				PlaybackControl.play();
			}

			// A saved position wins over the player's own position. Whichever is used is applied
			// once and then savePosition is cleared.
			int time = savePosition > 0 ? savePosition : getCurrentPosition();
			if (time > 0) {
				Log.e("Mydebug", "onMVPrepared -->savePosition:"
						+ savePosition);
				if ("MIUI.2.4.13".equals(Build.DISPLAY)) {
					Message msgMIUI = Message.obtain();
					msgMIUI.what = msgSlotSix;
					msgMIUI.arg1 = time;
					uiHandler.sendMessage(msgMIUI);
				} else {
					PlaybackControl.seekTo(time);
				}

				savePosition = 0;
			}

			// Opening has finished, so openMV may run again. The cache button comes back 1 s later
			// through code 10.
			needOpen = true;
			uiHandler.removeMessages(msgSlotTen);
			uiHandler.sendEmptyMessageDelayed(msgSlotTen, 1000);

			sendPreparedStatistics();
		}

		@Override
		public void onCompletion() {
			Log.e("Mydebug", "onMVCompletion");
			showControls();
			hideSeekOverlay();
			hideVolumeOverlay();
			showReplay();
			isPlaybackEnded = true;
			updatePlayPauseButton();
			startMode = 2;
			if (getPlayState() != PlayState.ERROR) {
				positionRecorder.accumulate(PlaybackControl.getDuration());
				reportPlayKpi();
				traceMVPlay(-1);
			}
			setPlayState(PlayState.IDLE);

			sendCompletionStatistics();
			updateProgress(0);
		}

		@Override
		public void onBufferingUpdate(int percent) {

		}

		@Override
		public boolean onError(int framework_err, int impl_err) {
			LogUtil.info("Mydebug", "Error: " + framework_err + "," + impl_err);
			needOpen = true;
			if (needNetworkRecheck && isProxyEnabled()) {
				needNetworkRecheck = false;
				startMode = 0;
				replay();
			} else if (!isPaused && !isSurfaceDestroyed) {
				setPlayState(PlayState.ERROR);
				doWhenError();
				return true;
			}
			return false;
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
			refreshLayout();
			resizeVideo(width, height);
		}

		@Override
		public void onPlay() {
			Log.e("Mydebug", "onMVPlay");
			if (getPlayState() == PlayState.PREPARED && isCacheDownloading) {
				long[] process = DownloadManager.getProgress(mv.getFileKey(), mv.getHash());
				if (process != null) {
					downloadedBytes = process[1] - 0;
					playDelay = System.currentTimeMillis() - openStartTime;
				}
			}
			if (shouldShowVideo) {
				showVideo();
			}
			showSurface();
			onBufferEnd();
			updatePlayPauseButton();
			setPlayState(PlayState.PLAYING);
			hideSeekOverlayDelayed();
			hideVolumeOverlayDelayed();
			if (isDownloading && !isDownloadSwitching && !isLocalPlayback) {
				startCache();
			}
		}

		@Override
		public void onPause() {
			if (getPlayState() != PlayState.ERROR) {
				setPlayState(PlayState.PAUSE);
			}

			onBufferEnd();
			updatePlayPauseButton();
		}

		@Override
		public void onBufferingPause(int percent) {

			setPlayState(PlayState.BUFFERING_PAUSE);
			showLoading();
			bufferPercent = 0;
			setBufferPercent(bufferPercent);
			if (percent != 0) {
				LogUtil.debug("mydebug", "onMVPauseWhenBuffering");
				startRefreshBufferPercentage();
			}
		}

		@Override
		public void onSeekComplete() {
			Log.e("Mydebug", "onMVSeekComplete");
			onBufferEnd();
		}

	};

	// Hides the video, shows the play error and reports type 11. A loopback proxy URL is dropped,
	// so the next resolve asks for a new one.
	private void doWhenError() {
		hideControls();
		LogUtil.debug("mydebug", "failview doWhenError");
		hideVideo();
		showError(R.string.mv_play_error);
		reportError(11);
		if (!TextUtils.isEmpty(currentUrl) && currentUrl.indexOf("http://127.0.0.1") == 0) {
			currentUrl = null;
			isProxyError = true;
		}
	}

	// Offline without a download, it shows the network error and reports error type 9. Otherwise
	// it shows the next simulated value after nextBufferDelay; a value of 99 goes to slot five,
	// which ends the chain, and any other value goes to slot four, which continues it.
	private void startRefreshBufferPercentage() {
		if (!NetworkUtil.isNetworkAvailable(activity) && !isDownloaded) {
			stopRefreshBufferPercentage();
			LogUtil.debug("mydebug", "failview startRefreshBufferPercentage");
			showError(R.string.mv_network_error);
			reportError(msgSlotNine);
		} else {
			int bufferPercentage = nextBufferPercent();
			if (bufferPercentage == 99) {
				Message message = uiHandler.obtainMessage(msgSlotFive);
				message.arg1 = bufferPercentage;
				uiHandler.removeMessages(msgSlotFive);
				uiHandler.sendMessageDelayed(message, nextBufferDelay());
			} else {
				Message message = uiHandler.obtainMessage(msgSlotFour);
				message.arg1 = bufferPercentage;
				uiHandler.removeMessages(msgSlotFour);
				uiHandler.sendMessageDelayed(message, nextBufferDelay());
			}

		}
	}

	private void stopRefreshBufferPercentage() {
		uiHandler.removeMessages(msgSlotFour);
	}

	// While in the foreground it offers the player plugin, with the download URL chosen by NEON
	// support, and marks pendingPluginDownload so the support check runs again on return. Cancel
	// closes the screen. While paused it only defers the offer.
	private void doWhenNotSupport() {
		if (!isPaused) {
			if (unsupportedDialog == null || !unsupportedDialog.isShowing()) {
				this.unsupportedDialog = new ErrorDialog(activity);
				unsupportedDialog.setMessage("对不起，您的设备不支持播放本MV，是否下载播放插件支持MV播放？");
				unsupportedDialog.setOkText("下载");
				unsupportedDialog.setCancelText("取消");
				unsupportedDialog.setOkListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							pendingPluginDownload = true;
							String actualPluginFileName = CommonActionHelper.getPluginPath("plugin")
									+ ".apk";
							Intent i = new Intent();
							i.setClass(getApplicationContext(),
									BaseDownloadDialogActivity.class);
							i.putExtra(
									"resUrl",
									MvPlayerSupport.isNeonSupported()
											? ConfigManager.getInstance().getString(ConfigKeys.MV_PLUGIN_URL_NEON)
											: ConfigManager.getInstance().getString(ConfigKeys.MV_PLUGIN_URL));
							i.putExtra("filePath", actualPluginFileName);
							i.putExtra("classId", 2);
							startActivity(i);
							unsupportedDialog.dismiss();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				unsupportedDialog.setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						unsupportedDialog.dismiss();
						finish();
					}
				});
				unsupportedDialog.show();
			}
		} else {
			pendingPluginDownload = true;
		}
	}

	// Tells the user the plugin is installed and that the MV must be reopened; OK closes the
	// screen.
	private void doWhenInstalled() {
		final ErrorDialog dialog = new ErrorDialog(activity);
		dialog.setMessage("已经安装播放插件，需要退出MV播放界面重新点击MV播放");
		dialog.setOkText("确定");
		dialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.setCancelText("取消");
		dialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		dialog.show();
	}

	private void showCacheProgressDialog() {
		progressDialog = ProgressDialog.show(activity, "",
				getString(R.string.mv_cache_preparing));
		progressDialog.setCancelable(false);
	}

	public void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	// simulated buffering percentage shown while the real buffer state is unknown
	private int nextBufferPercent() {

		// Simulated progress. From 0 with a limit of 10, each call adds a random 0 to (limit -
		// percent), so the value creeps up to 10; reaching it raises the limit by the current step
		// (10 while at or below 40, 8 above 40, then 6, 5 and 4 higher up). Values above 95 stay
		// fixed, the limit stops at 98, and a downloaded MV always reports 100.
		int mediaBufferPercent = 0;
		if (isDownloaded) {
			mediaBufferPercent = 100;
		} else {
			if (bufferPercent > 95) {
				mediaBufferPercent = bufferPercent;
			} else {
				if (bufferPercent >= bufferLimit) {

					if (bufferPercent > 90) {
						bufferStep = 4;
					} else if (bufferPercent > 80) {
						bufferStep = 5;
					} else if (bufferPercent > 70) {
						bufferStep = 6;
					} else if (bufferPercent > 70) {
						bufferStep = 7;
					} else if (bufferPercent > 40) {
						bufferStep = 8;
					}

					bufferLimit += bufferStep;

					if (bufferLimit > 98) {
						bufferLimit = 98;
					}
				}

				int randomStep = random.nextInt(bufferLimit - bufferPercent + 1);
				bufferPercent += randomStep;

				if (bufferPercent > 99) {
					bufferPercent = 99;
				}
				mediaBufferPercent = bufferPercent;
			}
		}
		return mediaBufferPercent;

	}

	// Higher percentages wait longer: at or below 40 the delay is 300–599 ms, above 90 it is
	// 2000–2299 ms.
	private int nextBufferDelay() {
		int delayTime = 0;
		if (bufferPercent > 90) {
			delayTime = random.nextInt(300) + 2000;
		} else if (bufferPercent > 80) {
			delayTime = random.nextInt(300) + 1500;
		} else if (bufferPercent > 70) {
			delayTime = random.nextInt(300) + 1000;
		} else if (bufferPercent > 60) {
			delayTime = random.nextInt(300) + 800;
		} else if (bufferPercent > 50) {
			delayTime = random.nextInt(300) + 700;
		} else if (bufferPercent > 40) {
			delayTime = random.nextInt(300) + 600;
		} else {
			delayTime = random.nextInt(300) + 300;
		}
		return delayTime;
	}

	// On buffer end the label jumps to 99 when already above 90, and otherwise to a random 90–99.
	private void finishBufferPercent() {
		if (bufferPercent > 90) {
			setBufferPercent(99);
		} else {
			setBufferPercent(random.nextInt(10) + 90);
		}
	}

	private void onBufferEnd() {
		finishBufferPercent();
		stopRefreshBufferPercentage();
		hideLoading();
	}

	// The lock is not reference counted, so repeated acquires are released by a single release in
	// onMVPause. It keeps the screen bright while the MV plays.
	public void acquireWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "kugou_screen_on");
			wakeLock.setReferenceCounted(false);
		}
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}

	}

	// Only 1–99 are shown as a percent on the cache progress label; 0 and 100 show the default
	// label.
	private final CachePopup.ProgressListener volumeListener = new CachePopup.ProgressListener() {

		@Override
		public void onProgress(int percent) {
			if (percent > 0 && percent < 100) {
				cacheProgressView.setText(percent + "%");
			} else {
				cacheProgressView.setText(getResources().getString(R.string.mv_cache_progress_label));
			}

		}
	};

	// volumeClickListener cancels the auto-hide while the volume popup is open, so closing it
	// restarts the 5 s timer.
	private final PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			uiHandler.removeMessages(msgSlotOne);
			uiHandler.sendMessageDelayed(
					uiHandler.obtainMessage(msgSlotOne), 5000);
		}
	};

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		// onSurfaceCreated runs here only when the surface was gone and the screen is resumed;
		// otherwise onMVResume runs it later, using the stored holder.
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			videoSurfaceHolder = holder;
			if (isSurfaceDestroyed && isResumed) {
				onSurfaceCreated();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			videoSurfaceHolder = null;
			if (!isSurfaceDestroyed) {
				isSurfaceDestroyed = true;
				savePosition = getCurrentPosition();
				Log.i("mydebug", "surfaceDestroyed handle, savePosition:"
						+ savePosition);
				if (PlaybackControl.isPlaying()) {
					pause();
				}
				hideVideo();
			}
		}
	};

	// Runs once per new surface. An error on screen forces a reseek instead of a reopen; modes 0
	// and 1 reopen the current item. Mode 3 resets the player, seeks to savePosition and leaves
	// mode 2.
	public void onSurfaceCreated() {
		Log.i("mydebug", "onSurfaceCreated handle, startMode:" + startMode);
		isSurfaceDestroyed = false;
		shouldShowVideo = true;
		if (isNetworkError) {
			startMode = 3;
		}
		switch (startMode) {
		case 0:
		case 1:
			needOpen = true;
			playAt(quickPlayIndex);
			break;
		case 3:
			PlaybackControl.reset();
			PlaybackControl.seekTo(savePosition);
			startMode = 2;
			break;
		default:
			break;
		}
		if (startMode == 1 || startMode == 3) {
			showPlayingViews();
		}

	}

	private final View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// In portrait, while a cache download is still unfinished, leaving is confirmed
			// through exitDialog first.
			if (!isFullscreen && isDownloading && !isDownloaded) {
				exitDialogListener.setExit();
				exitDialog.show();
			} else {
				if (netWarningDialog != null) {
					netWarningDialog.dismiss();
				}
				if (isUnicomFlow) {
					UnicomHelper.addTraffic(mv.getFileSize()
							* PlaybackControl.getBufferPercent() / 100L);
				}
				finish();
			}
		}
	};

	// The popup loads once; it is shown 300 ms after loading ends, or right away (after 300 ms)
	// when already loaded.
	private final View.OnClickListener popupClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!cachePopup.isLoaded()) {
				cachePopup.load();
				cachePopup.setOnLoadedListener(new CachePopup.DoneListener() {

					@Override
					public void onDone() {
						uiHandler.removeMessages(msgCodeThirteen);
						uiHandler.sendEmptyMessageDelayed(msgCodeThirteen, 300);
					}
				});
			} else {
				uiHandler.removeMessages(msgCodeThirteen);
				uiHandler.sendEmptyMessageDelayed(msgCodeThirteen, 300);
			}
		}
	};

	// Ignored while the list is empty. Statistics for the item being left are sent unless it is
	// idle or in error. The index wraps, so with 5 items 5 becomes 0 and -1 becomes 4. The current
	// MV is paused at once and stopped on playerHandler before the new one is opened with
	// startMode.
	private void playAt(int pos) {

		if (mvList == null || mvList.size() == 0) {
			return;
		}
		if (getPlayState() != PlayState.IDLE
				&& getPlayState() != PlayState.ERROR) {
			positionRecorder.accumulate(getCurrentPosition());
			reportPlayKpi();
			traceMVPlay(-1);
		}
		if (pos >= mvList.size()) {
			pos = 0;
		} else if (pos < 0) {
			pos = mvList.size() - 1;
		}
		if (setPlayTarget(mvList.get(pos))) {

			isPlaybackEnded = false;
			PlaybackControl.pause();
			updatePlayPauseButton();
			playerHandler.removeMessages(msgIndexFour);
			playerHandler.sendEmptyMessage(msgIndexFour);

			quickPlayIndex = pos;

			updateSelection(pos);
			showControls();
			openMV(startMode);
			positionRecorder.reset(isFullscreen);
		}
	}

	private void updateSelection(int selectedPosition) {
		if (popupList != null) {
			popupList.setSelectedPosition(selectedPosition);
		}

		mvAdapter.setSelectedPosition(selectedPosition);

	}

	// Clears the queues of all three handlers, so ticks, auto-hide, polls and resolves left over
	// from the previous item cannot act on the new one. It also clears the per-item cache flags
	// and restarts the download check and the detail request. A null MV shows a message and
	// returns false, and playAt then does nothing.
	private boolean setPlayTarget(MV playMV) {
		boolean success = false;

		if (playMV != null) {
			LogUtil.info("mydebug", "setPlayTarget------>{mQuickPlayIndex:"
					+ quickPlayIndex + ", " + playMV.toString() + "}");
			mv = playMV;
			currentUrl = nonNull(playMV.getMvUrl());
			mvNameView.setText(nonNull(playMV.getName()));
			loadMvInfo(playMV);

			isProxyError = false;

			isDownloading = false;

			isDownloadSwitching = false;

			uiHandler.removeCallbacksAndMessages(null);

			cacheHandler.removeCallbacksAndMessages(null);

			this.playerHandler.removeCallbacksAndMessages(null);

			checkDownloaded();

			success = true;
		} else {
			KugouApplication.showMsg("获取MV缓存地址失败");
		}
		return success;
	}

	// Negative indexes and the current item are ignored. An unfinished cache download needs
	// confirmation before switching.
	public void onItemSelected(int index) {
		if (index >= 0 && index != quickPlayIndex) {
			if (isDownloading && !isDownloaded) {
				exitDialogListener.setSwitch(index);
				exitDialog.show();
			} else {
				switchTo(index);
			}
		}
	}

	// Switching always opens fresh and plays from the start.
	public void switchTo(int index) {
		startMode = 0;
		savePosition = 0;
		needOpen = true;
		playAt(index);
		positionRecorder.reset(isFullscreen);
		BackgroundServiceUtil.trace(new EasyTraceTask(activity,
				EasyTraceEvent.MV_SWITCH_ITEM));
	}

	private String nonNull(String content) {
		return defaultIfEmpty(content, "");
	}

	// Treats null and "" alike, so the name and URL fields never hold null.
	private String defaultIfEmpty(String content, String defaultContent) {
		return content == null || "".equals(content) ? defaultContent : content;
	}

	// OK on the cache confirmation dialog. A local file needs no download, so it goes straight to
	// the downloaded state after 500 ms; a stream starts cacheHandler's progress poll.
	private View.OnClickListener retryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (isLocalPlayback) {
				uiHandler.removeMessages(msgSlotEight);
				uiHandler.sendEmptyMessageDelayed(msgSlotEight, 500);
			} else {
				startCache();
			}
			BackgroundServiceUtil.trace(new EasyTraceTask(activity,
					EasyTraceEvent.MV_CACHE_CONFIRM));
		}
	};

	private View.OnClickListener downloadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Checks run in order: network for a stream, storage present, free space, and
			// cacheable playback (proxy stream or local file). Only then is the confirmation built
			// from the MV name and fileSize.
			if (isProxyStream && !NetworkUtil.isNetworkAvailable(activity)) {
				KugouApplication.showMsg(getString(R.string.mv_stream_no_network));
			} else if (!NetworkUtil.hasSdcard()) {
				KugouApplication.showMsg(getString(R.string.mv_cache_no_sdcard));
			} else if (!hasEnoughSpace()) {
				KugouApplication.showMsg(getString(R.string.mv_cache_no_space));
			} else if (!isProxyStream && !isLocalPlayback) {
				KugouApplication.showMsg("本 MV 暂时无法缓存");
			} else if (v.getId() == R.id.mv_cache_button) {
				BackgroundServiceUtil
						.trace(new EasyTraceTask(
								activity,
								EasyTraceEvent.MV_CACHE_CLICK));
				EasyTraceTask.traceDownload(0, getApplicationContext());

				StringBuilder sb = new StringBuilder();
				String mvName = (mv.getName() == null) ? "" : mv.getName();
				sb.append("MV名称: " + mvName);
				sb.append("\n文件大小: " + UnitUtil.formatSize(fileSize));

				shareDialog.setMessage(sb.toString());
				shareDialog.setTitle(R.string.mv_cache_dialog_title);
				// Every branch shows the dialog; on mobile free flow with a working proxy only the
				// title changes.
				if (ConnectivityUtil.isWifi(activity)) {
					shareDialog.show();
				} else if (!UnicomHelper.proxyUnavailable && UnicomHelper.isFreeFlow()) {
					shareDialog.setTitle(R.string.mv_cache_dialog_title_mobile);
					shareDialog.show();
				} else {
					shareDialog.show();
				}
				if (UnicomHelper.isProxyMode()) {
					StatisticsReporter.execute(new UnicomTask(activity, 15));
				}
			}

		}
	};

	private View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
				showToast(R.string.share_no_network);
			} else {
				if (!AppConfig.isOnline()) {
					NetworkUtil.showOfflineDialog(activity);
				} else {
					BackgroundServiceUtil.trace(new EasyTraceTask(
							getApplicationContext(), EasyTraceEvent.MV_SHARE_CLICK));
					// The position is saved before the share screen opens, so playback can resume
					// there.
					savePosition = getCurrentPosition();
					if (isFullscreen) {
						ShareSongConverter.shareMV(activity, mv);
					} else {
						ShareSongConverter.shareMV(activity, mv);
					}
				}
			}
		}
	};

	// Switches between portrait and fullscreen layouts and records which way was chosen.
	private final View.OnClickListener fullscreenClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isFullscreen) {
				exitFullscreen();
				BackgroundServiceUtil.trace(new EasyTraceTask(activity,
						EasyTraceEvent.MV_EXIT_FULLSCREEN));
			} else {
				enterFullscreen();
				BackgroundServiceUtil.trace(new EasyTraceTask(activity,
						EasyTraceEvent.MV_ENTER_FULLSCREEN));
			}
		}
	};

	private View.OnClickListener retryButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With a proxy stream and no network it only shows the error again; otherwise
			// togglePlayPause retries or resumes.
			if (isProxyStream && !NetworkUtil.isNetworkAvailable(activity)) {
				KugouApplication.showMsg(getString(R.string.mv_stream_no_network));
				showError(R.string.mv_stream_no_network);
			} else {
				togglePlayPause();
				BackgroundServiceUtil.trace(new EasyTraceTask(activity,
						EasyTraceEvent.MV_RETRY_CLICK));
			}
		}
	};

	private View.OnClickListener replayClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			replay();
			BackgroundServiceUtil.trace(new EasyTraceTask(activity,
					EasyTraceEvent.MV_REPLAY_CLICK));
		}
	};

	private View.OnClickListener transparencyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The center button toggles playback like the play/pause button does.
			togglePlayPause();
			BackgroundServiceUtil.trace(new EasyTraceTask(
					activity,
					EasyTraceEvent.MV_TRANSPARENCY_CLICK));

		}
	};

	private final View.OnClickListener listClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The list popup is built on first use and gets the current list and selection each
			// time it opens.
			if (popupList == null) {
				popupList = new MvListPopup(activity, itemClickListener);
			}
			if (popupList.isShowing()) {
				popupList.dismiss();
			} else {
				popupList.setSelectedPosition(quickPlayIndex);
				popupList.setMvList(mvList);
				popupList.show(activity, v, Gravity.RIGHT, 0, 0);
			}
			BackgroundServiceUtil.trace(new EasyTraceTask(activity,
					EasyTraceEvent.MV_LIST_CLICK));

		}
	};
	private final View.OnClickListener volumeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (getVolumnPopupWindow().isShowing()) {
				getVolumnPopupWindow().dismiss();
			} else {
				// The controls stay up while the volume popup is open; dismissListener restarts
				// the auto-hide.
				showVolumnWindow(v);
				uiHandler.removeMessages(msgSlotOne);
			}

		}
	};

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		@TargetApi(11)
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// getY needs API 11. A first child at y 0 means the list sits at its top.
			if (Build.VERSION.SDK_INT >= 11 && view.getChildAt(0) != null) {
				if (view.getChildAt(0).getY() == 0.0F) {
					onListScrollTop();
				} else {
					onListScrolled();
				}
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			onItemSelected(position);

		}
	};

	private final View.OnClickListener playPauseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			togglePlayPause();
			BackgroundServiceUtil.trace(new EasyTraceTask(activity,
					EasyTraceEvent.MV_PLAY_PAUSE_CLICK));
		}
	};

	// Registered without a handler, so onReceive runs on the main thread. It turns each player
	// action into a playerListener call or a UI change.
	private final BroadcastReceiver mvReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals("mv_buffering_update_action")) {
				playerListener.onBufferingUpdate(intent.getIntExtra("percent", 0));
			} else if (action.equals("mv_open_file_action")) {
				// The loading view and the reset percentage are shown for cacheable proxy streams
				// only, and not while a retry reopens the MV.
				if (!isRetrying && isCacheDownloading) {
					showLoading();
					bufferPercent = 0;
					setBufferPercent(bufferPercent);
				}
			} else if (action.equals("mv_open_file_failed_action")) {
				LogUtil.debug("mydebug", "failview OPEN_FILE_FAILED_ACTION");
				showError(R.string.mv_open_file_failed);
				reportError(10);
				isRetrying = false;
			} else if (action.equals("mv_open_file_success_action")) {
				if (!isRetrying && isCacheDownloading) {
					LogUtil.debug("mydebug", "OPEN_FILE_SUCCESS_ACTION");
					startRefreshBufferPercentage();
				}
				isRetrying = false;
			} else if (action.equals("mv_prepared_action")) {
				playerListener.onPrepared(intent.getIntExtra("width", 0), intent.getIntExtra("height", 0));
			} else if (action.equals("mv_play_action")) {
				playerListener.onPlay();
			} else if (action.equals("mv_pause_action")) {
				playerListener.onPause();
			} else if (action.equals("mv_play_error_action")) {
				if (!isSkipError) {
					playerListener.onError(intent.getIntExtra("what", -1), intent.getIntExtra("extra", -1));
				}
			} else if (action.equals("mv_play_complete_action")) {
				playerListener.onCompletion();
			} else if (action.equals("mv_video_size_change_action")) {
				playerListener.onVideoSizeChanged(intent.getIntExtra("width", 0), intent.getIntExtra("height", 0));
			} else if (action.equals("mv_pause_when_buffering")) {
				// A missing bufferPercent extra (-1) is ignored.
				int pos = intent.getIntExtra("bufferPercent", -1);
				if (pos >= 0) {
					playerListener.onBufferingPause(pos);
				}
			} else if (action.equals("mv_seek_complete_action")) {
				playerListener.onSeekComplete();
			} else if (action.equals("com.zaltatro.playerHD.action.change_2g_net")) {
				// Leaving wifi pauses a non-downloaded MV and shows a warning. Non-Unicom cards
				// and proxy mode get subscribe mode with their own message.
				if (!isDownloaded && !netWarningDialog.isShowing()) {
					netWarningDialog.setSubscribeMode(false);
					PlaybackControl.pause();
					if (!UnicomConfig.isUnicomCard()) {
						netWarningDialog.setSubscribeMode(true);
						netWarningDialog.setMessage(R.string.mv_net_warning_message);
						netWarningDialog.show();
					} else if (UnicomHelper.isProxyMode()) {
						netWarningDialog.setSubscribeMode(true);
						netWarningDialog.setMessage(R.string.mv_net_free_flow_message);
						netWarningDialog.show();
					} else {
						netWarningDialog.show();
					}
				}

			} else if (action.equals("mv_video_not support_action")) {
				// Handled only in the foreground with a surface. The single proxy replay is tried
				// first; otherwise check state 2 is stored and the plugin offer or install notice
				// follows.
				if (!isSkipError && !isPaused && !isSurfaceDestroyed) {
					if (needNetworkRecheck && isProxyEnabled()) {
						needNetworkRecheck = false;
						startMode = 0;
						replay();
						return;
					}
					AppStateManager.getInstance().setMvCheckState(2);
					handleNotSupport();
				}

				LogUtil.debug("mydebug", "VIDEO_NOT_SUPPORT_ACTION");
			} else if ("com.zaltatro.playerHD.action_exit_mv_play".equals(action)) {
				finish();
			} else if ("com.zaltatro.playerHD.ACTION_360BD_DOWNLOAD_COMPLETED".equals(action)) {
				// Stores the finished download's path; the exit dialog and onDestroy use it.
				final String path = intent.getStringExtra(CachePopup.EXTRA_FILE_PATH);
				if (!TextUtils.isEmpty(path)) {
					downloadedPath = path;
				}
			} else if ("com.zaltatro.playerHD.action_headset_control".equals(action)) {
				// Headset commands act only while this app's process is not in the background.
				String cmd = intent.getStringExtra("command");
				if ("togglepause".equals(cmd)) {
					if (!isBackground(getApplicationContext())) {
						togglePlayPause();
					}
				} else if ("pause".equals(cmd) || "stop".equals(cmd)) {
					if (!isBackground(getApplicationContext())) {
						pause();
						updatePlayPauseButton();
					}
				} else if ("next".equals(cmd)) {
					if (!isBackground(getApplicationContext())) {
						playNext();
					}
				} else if ("previous".equals(cmd)) {
					if (!isBackground(getApplicationContext())) {
						playPrevious();
					}
				}
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				Log.e("mydebug", "网络状态改变");
				// Any connectivity change allows one more proxy replay. When the error view is up
				// and the network is back, case five waits for resume and then restarts playback.
				needNetworkRecheck = true;
				if (isNetworkError && NetworkUtil.isNetworkAvailable(activity)) {
					playerHandler.removeMessages(msgIndexFive);
					playerHandler.sendEmptyMessage(msgIndexFive);
				}
			}
		}

	};

	// errorCode -1 marks a play with no error. Fullscreen time is total minus normal time. Speed
	// is in KB/s: 512,000 bytes over 2000 ms gives 512000*1000/(1024*2000) = 250. With no measured
	// delay the speed is left unset.
	private void traceMVPlay(int errorCode) {

		if (mv != null) {
			MVPlayRecord result = new MVPlayRecord();
			result.setMvName(mv.getName());
			result.setHash(mv.getHash());
			result.setDuration((long) PlaybackControl.getDuration());
			result.setQuality(mv.getQuality());
			result.setPlayTime(positionRecorder.getTotalDuration());
			result.setFileSize(mv.getFileSize());
			result.setBufferDelay((int) playDelay);
			result.setFullscreenTime(positionRecorder.getTotalDuration() - positionRecorder.getNormalDuration());
			result.setEffectivePlayTime(positionRecorder.getTotalDuration());
			if (playDelay != 0) {
				result.setDownloadSpeed((int) (downloadedBytes * 1000L / (1024L * playDelay)));
			}
			result.setValid(true);
			result.setSource(mv.getPlayUrl());
			result.setErrorCode(errorCode);

			BackgroundServiceUtil.trace(new MVEvmeDorTask(activity, MVEvmeDorTask.buildTraceData(result)));
		}
	}

	// Checks the first running process whose name equals the package name and returns false when
	// none matches.
	public boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
		boolean isAppRunningBackground = false;

		for (RunningAppProcessInfo task : tasks) {
			if (task.processName.equals(context.getPackageName())) {
				if (task.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					LogUtil.verbose("isBackground", "后台： " + task.processName);
					isAppRunningBackground = true;
				} else {
					LogUtil.verbose("isBackground", "前台： " + task.processName);
				}
				break;
			}
		}
		return isAppRunningBackground;
	}

	// Releases the cache file for this hash, then reports a download play, or a streamed play that
	// counts as valid once the position reaches 30,000 ms.
	private void reportPlayKpi() {
		if (mv != null) {
			CacheManager.releaseFile(mv.getHash());
			int valid = 0;
			if (isDownloaded) {
				StatisticsReporter.execute(new MVPlayKpiTask(activity, 0, 1, valid, 0));
			} else {
				if (PlaybackControl.getCurrentPosition() >= 30000) {
					valid = 1;
				}
				StatisticsReporter.execute(new MVPlayKpiTask(activity, 1, 0, valid, 0));
			}
		}
	}

	// A true result from resetMVPlayer means the plugin player is available, so only the reopen
	// notice is shown.
	private void handleNotSupport() {
		if (!PlaybackServiceUtil.resetMVPlayer()) {
			doWhenNotSupport();
		} else {
			doWhenInstalled();
		}
	}

	// The plugin player and a stored state of 1 always pass. Otherwise the check passes once
	// 10,000 ms have played, and that result is stored as state 1.
	private boolean isVideoChecked() {
		boolean checked = true;
		if (!MvPlayerSupport.isPluginPlayer()
				&& AppStateManager.getInstance().getMvCheckState() != 1) {
			if (PlaybackControl.getCurrentPosition() >= 10000
					&& AppStateManager.getInstance().getMvCheckState() != 1) {
				AppStateManager.getInstance().setMvCheckState(1);
			} else {
				checked = false;
			}
		}
		return checked;
	}

	// Marks the cache as requested, shows the percent text (or the done icon when already
	// downloaded), and starts the progress poll from scratch.
	private void startCache() {
		this.isDownloading = true;
		this.isDownloadSwitching = true;
		if (this.isDownloaded) {
			setCacheTextVisibility(View.INVISIBLE);
			setCacheIconVisibility(View.VISIBLE);
		} else {
			setCacheTextVisibility(View.VISIBLE);
			setCacheIconVisibility(View.INVISIBLE);
		}

		setCacheButtonVisibility(View.INVISIBLE);
		this.cacheHandler
				.removeMessages(this.msgSlotTwelve);
		this.cacheHandler
				.sendEmptyMessage(this.msgSlotTwelve);
	}

	// Only the first error of a play reports realtime statistics and a play trace, because the
	// state becomes ERROR. A download that is still running is always traced as failed, once per
	// timing.
	private void reportError(int errorType) {
		if (getPlayState() != PlayState.ERROR) {
			setPlayState(PlayState.ERROR);
			final StatisticsData data = new StatisticsData();
			data.setSourceType(0);
			data.setState(0);
			data.setErrorType(errorType);
			data.setEventId(41);
			if (mvInfo != null && mvInfo.networkDelay != null) {
				data.setServerIp(mvInfo.networkDelay.getServerIp());
				data.setDelay(mvInfo.networkDelay.getDelay());
				data.setHost(mvInfo.networkDelay.getHost());
				data.setCode(mvInfo.networkDelay.getStatusCode());
			}
			StatisticsReporter.execute(new KGStatisticsRealtimeSend(activity, data));

			traceMVPlay(errorType);
		}
		long[] process = DownloadManager.getProgress(mv.getFileKey(), mv.getHash());
		if (process != null && process[2] == 1) {
			downloadEndTime = System.currentTimeMillis();
			if (this.downloadStartTime != 0) {
				BackgroundServiceUtil.trace(new DownloadTraceTask(
						activity, buildDownloadRecord(this.mv, false, this.downloadEndTime
								- this.downloadStartTime)));
				this.downloadStartTime = 0;
			}
		}

	}

	// Completion is event 42 with state 1. Preparation uses event 41 with state 1, and errors use
	// event 41 with state 0.
	private void sendCompletionStatistics() {
		final StatisticsData data = new StatisticsData();
		data.setSourceType(0);
		data.setState(1);
		data.setEventId(42);

		if (mvInfo != null && mvInfo.networkDelay != null) {
			data.setServerIp(mvInfo.networkDelay.getServerIp());
			data.setDelay(mvInfo.networkDelay.getDelay());
			data.setHost(mvInfo.networkDelay.getHost());
			data.setCode(mvInfo.networkDelay.getStatusCode());
		}
		StatisticsReporter.execute(new KGStatisticsRealtimeSend(activity, data));
	}

	private void sendPreparedStatistics() {
		final StatisticsData data = new StatisticsData();
		data.setSourceType(0);
		data.setState(1);
		data.setEventId(41);
		if (mvInfo != null && mvInfo.networkDelay != null) {
			data.setServerIp(mvInfo.networkDelay.getServerIp());
			data.setDelay(mvInfo.networkDelay.getDelay());
			data.setHost(mvInfo.networkDelay.getHost());
			data.setCode(mvInfo.networkDelay.getStatusCode());
		}
		StatisticsReporter.execute(new KGStatisticsRealtimeSend(activity, data));
	}

	// The proxy is refreshed first. Outside proxy mode it always counts as valid.
	private boolean isMvProxyValid() {
		DownloadManager.refreshProxy();
		if (UnicomHelper.isProxyMode()) {
			return DownloadManager.isProxyAvailable();
		} else {
			return true;
		}
	}

	// The result code is -1 for a finished cache and 16 for a failed one.
	public DownloadRecord buildDownloadRecord(MV mv, boolean isCache,
			long costTime) {
		final DownloadRecord record = new DownloadRecord();
		record.setMvName(mv.getName());
		record.setCostTime(costTime);
		record.setQuality(mv.getQuality());
		record.setSource(mv.getPlayUrl());
		record.setHash(mv.getHash());
		record.setFileSize(mv.getFileSize());
		record.setFileType("视频");
		if (isCache) {
			record.setResult(-1);
		} else {
			record.setResult(16);
		}
		return record;
	}

	// Confirming opens the monthly service details only when online. Type 3 drops the cancel
	// button.
	private Dialog createMonthlyProxyDialog(int dialogType) {
		MonthlyProxyDialog dialogMonthlyProxy = new MonthlyProxyDialog(activity,
				new ConfirmDialog.DialogListener() {

					@Override
					public void onCancel(Bundle data) {

					}

					@Override
					public void onConfirm(Bundle data) {
						if (!NetworkUtil.isNetworkAvailable(activity)) {
							KugouApplication.showMsg("请先连接网络");
						} else {
							startActivity(new Intent(activity,
									MonthlyServiceDetailsActivity.class));
						}
					}
				});
		dialogMonthlyProxy.setType(dialogType);
		dialogMonthlyProxy.setOKBtnText(R.string.monthly_proxy_open);
		dialogMonthlyProxy.setCancelText(R.string.monthly_proxy_later);
		if (dialogType == 3) {
			dialogMonthlyProxy.setCancelVisibility(View.GONE);
		}
		return dialogMonthlyProxy;
	}

	private void playNext() {
		// playAt wraps past either end, so next from the last item plays the first.
		switchTo(quickPlayIndex + 1);
		BackgroundServiceUtil.trace(new EasyTraceTask(activity,
				EasyTraceEvent.MV_NEXT));
	}

	private void playPrevious() {
		switchTo(quickPlayIndex - 1);
		BackgroundServiceUtil.trace(new EasyTraceTask(activity,
				EasyTraceEvent.MV_PREVIOUS));
	}

	private void setPlayState(PlayState state) {
		synchronized (PlayState.class) {
			LogUtil.debug("mydebug", "mv state : " + state.name());
			playState = state;
		}
	}

	private PlayState getPlayState() {
		synchronized (PlayState.class) {
			return playState;
		}
	}

	// Pauses and shows the center play button and other paused views.
	private void pause() {
		PlaybackControl.pause();
		showPlayingViews();
	}

	// Reloads the MV detail and reopens with the current startMode; a cache the user requested is
	// restarted as well.
	private void retry() {
		Log.e("mydebug", "重试！");
		isRetrying = true;

		showControls();
		requestMvInfo(mv);
		openMV(startMode);
		if (isDownloading) {
			startCache();
		}

	}

	// Starts from 0 with the current startMode and restarts the 5 s auto-hide.
	private void replay() {
		Log.e("mydebug", "重播！");
		savePosition = 0;
		isPlaybackEnded = false;

		uiHandler.removeMessages(msgSlotOne);
		uiHandler.sendMessageDelayed(uiHandler.obtainMessage(msgSlotOne),
				5000);

		openMV(startMode);
	}

	// A prepared player just resumes; otherwise the current item is reopened.
	private void resumePlay() {
		Log.e("mydebug", "继续播放！");
		showSurface();
		if (PlaybackControl.isPrepared()) {
			PlaybackControl.play();
		} else {
			playAt(quickPlayIndex);
		}
	}

	// The pause icon appears only while playing with no error and not ended.
	private void updatePlayPauseButton() {
		if (playPauseButton != null) {
			if (!isNetworkError && !isPlaybackEnded
					&& PlaybackControl.isPlaying()) {

				playPauseButton.setImageResource(R.drawable.mv_pause_icon);
			} else {
				playPauseButton.setImageResource(R.drawable.mv_play_icon);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back while caching asks for confirmation and consumes the key.
			if (isDownloading && !isDownloaded) {
				exitDialogListener.setExit();
				exitDialog.show();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (volumeButton != null && CommonActionHelper.isVolumeKeyEnabled()) {
				// On SDK 17 and up, one press is passed on to the system while volumeKeyIgnored is
				// set, and the flag is then cleared.
				if (AppSettings.volumeKeyIgnored && NetworkUtil.getSdkVersion() >= 17) {
					AppSettings.volumeKeyIgnored = false;
					return false;
				}
				showVolumnWindow(volumeButton);
				showControls(0);
				getVolumnPopupWindow().setVolume(NetworkUtil.getCurrentVolume(this) + 1);
				return true;
			}
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (volumeButton != null && CommonActionHelper.isVolumeKeyEnabled()) {
				showVolumnWindow(volumeButton);
				showControls(0);
				getVolumnPopupWindow().setVolume(NetworkUtil.getCurrentVolume(this) - 1);
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 3,725,000 ms gives 1:02:05; 65,000 ms gives 01:05. Hours appear only when non-zero.
	private String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int sec = totalSeconds % 60;
		int min = (totalSeconds / 60) % 60;
		int hour = totalSeconds / 3600;
		timeBuilder.setLength(0);

		String format;
		if (hour > 0) {
			format = timeFormatter.format("%d:%02d:%02d", hour, min, sec)
					.toString();
		} else {
			format = timeFormatter.format("%02d:%02d", min, sec).toString();
		}
		return format;
	}

	// Keeps the controls up for an hour while dragging. The target is duration*progress/1000,
	// clamped to the buffered position: with 200,000 ms, progress 600 and 40 percent buffered,
	// 120,000 becomes 80,000.
	private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		private long seekTarget = -1;
		private boolean tracking = false;
		long duration;

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			showControls(3600000);
			duration = PlaybackControl.getDuration();
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromTouch) {
			if (fromTouch) {
				tracking = true;
				isSeeking = true;
				seekTarget = duration * progress / 1000L;

				long bufferPosition = PlaybackControl.getBufferPercent() * duration / 100L;
				if (bufferPosition != 0) {
					duration = PlaybackControl.getDuration();
					if (seekTarget - bufferPosition > 0) {
						seekTarget = bufferPosition;
					}
				}
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			// The seek goes through playerHandler. Dragging after completion leaves the replay
			// state and shows the center button again.
			if (tracking) {
				playerHandler.removeMessages(msgIndexTwo);
				Message msg = Message.obtain();
				msg.what = msgIndexTwo;
				msg.arg1 = (int) seekTarget;
				playerHandler.sendMessage(msg);
				isSeeking = false;
				seekTarget = -1;
				tracking = false;
				if (isPlaybackEnded) {
					replayView.setVisibility(View.GONE);
					transparencyButton.setVisibility(View.VISIBLE);
					isPlaybackEnded = false;
				}
				showControls();
			}
		}
	};

	// Gesture state: direction -1 means none yet, 0 means horizontal seek and 1 means vertical
	// volume. seekBufferLimit is the buffered position in ms at the start of the gesture.
	private boolean isSeekingGesture = false;
	private int touchDownX;
	private int touchDownY;
	private int gestureDirection = -1;
	private long seekPosition;
	private long seekDuration;
	private long seekBufferLimit;

	// True when the touch lies over the top or bottom bar.
	private boolean isInBars(MotionEvent event) {

		return event.getY() < topBar.getBottom()
				|| event.getY() > bottomBar.getTop();
	}

	private final int touchSlop = 20;

	// The first move beyond 20 px locks the direction. Each further move of 20 px steps the seek
	// by 1000 ms, or the volume by one step, and moves the reference point, so the next step needs
	// another 20 px. A forward seek is clamped to the buffered position when that is known.
	private final View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchDownX = (int) event.getX();
				touchDownY = (int) event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (isPlaybackEnded) {
					return true;
				}
				if (Math.abs(touchDownX - (int) event.getX()) > touchSlop
						|| Math.abs(touchDownY - (int) event.getY()) > touchSlop) {
					if (isInBars(event) && isControlsShowing()) {
						return false;
					}
					int xGap = (int) event.getX() - touchDownX;
					int yGap = (int) event.getY() - touchDownY;
					if (gestureDirection == -1) {
						if (Math.abs(xGap) > Math.abs(yGap)) {
							gestureDirection = 0;
							seekDuration = PlaybackControl.getDuration();
							seekPosition = PlaybackControl.getCurrentPosition();
							seekBufferLimit = PlaybackControl.getBufferPercent()
									* seekDuration / 100L;
							isSeekingGesture = true;
							uiHandler.removeMessages(msgSlotTwo);
						} else {
							gestureDirection = 1;
						}
					}
					if (gestureDirection == 0) {
						if (xGap > 0 && seekPosition < seekDuration
								&& Math.abs(xGap) > Math.abs(yGap)) {
							seekPosition = seekPosition + 1000;
							// Clamps to the buffered position whenever one is known; with 0 the
							// seek position is left unclamped.
							if (seekBufferLimit != 0 && (seekBufferLimit == 0 || seekPosition >= seekBufferLimit)) {
								seekPosition = seekBufferLimit;
							}

							updateSeekProgress(seekDuration, seekPosition);
							hideVolumeOverlay();
							hideCenterViews();
							showSeekOverlay(0);
						} else if (xGap < 0 && seekPosition > 0
								&& Math.abs(xGap) > Math.abs(yGap)) {
							seekPosition = seekPosition - 1000;
							if (seekPosition < 0) {
								seekPosition = 0;
							}

							updateSeekProgress(seekDuration, seekPosition);
							hideCenterViews();
							hideSeekOverlay();
							showSeekOverlay(1);
						}
					} else if (gestureDirection == 1) {
						hideSeekOverlay();
						hideCenterViews();
						showVolumeOverlay();
						if (yGap > 0 && Math.abs(xGap) < Math.abs(yGap)) {
							getVolumnPopupWindow().volumeDown();
						} else if (yGap <= 0 && Math.abs(xGap) < Math.abs(yGap)) {
							getVolumnPopupWindow().volumeUp();
						}
					}
					touchDownX = (int) event.getX();
					touchDownY = (int) event.getY();
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// On lift, a finished MV replays, a horizontal gesture commits its seek and
				// restarts the progress tick, and a vertical one schedules the overlay hide. A
				// plain tap closes the hint or popup, keeps the controls up over the bars, or
				// toggles them.
				if (isPlaybackEnded) {
					replay();
					return true;
				}
				if (gestureDirection == 0) {
					playerHandler.removeMessages(msgIndexTwo);
					Message msg = Message.obtain();
					msg.what = msgIndexTwo;
					msg.arg1 = (int) seekPosition;
					playerHandler.sendMessage(msg);
					gestureDirection = -1;
					hideSeekOverlayDelayed();
					isSeekingGesture = false;
					uiHandler.removeMessages(msgSlotTwo);
					uiHandler.sendEmptyMessage(msgSlotTwo);
					BackgroundServiceUtil
							.trace(new EasyTraceTask(
									activity,
									EasyTraceEvent.MV_SEEK_GESTURE));
					return true;
				} else if (gestureDirection == 1) {
					gestureDirection = -1;
					BackgroundServiceUtil.trace(new EasyTraceTask(
							activity,
							EasyTraceEvent.MV_VOLUME_GESTURE));
					hideVolumeOverlayDelayed();
					return true;
				} else {
					if (swipeHintLayout != null && swipeHintLayout.getVisibility() == View.VISIBLE) {
						hideSwipeHint();
						return true;
					}
					if (getVolumnPopupWindow() != null
							&& getVolumnPopupWindow().isShowing()) {
						getVolumnPopupWindow().dismiss();
					}
					if (isInBars(event) && isControlsShowing()) {
						showControls();
						return true;
					}
					toggleControls();
				}
			}
			return true;
		}
	};

	private boolean isControlsShowing() {
		return isControlsShown;
	}

	// Controls stay visible after completion, so the replay remains reachable.
	private void hideControls() {
		if (isControlsShown
				&& !isPlaybackEnded) {
			this.controlsLayout.setVisibility(View.INVISIBLE);
			isControlsShown = false;
		}
	}

	// Negative player positions are reported as 0.
	private int getCurrentPosition() {
		int time = PlaybackControl.getCurrentPosition();
		if (time <= 0) {
			time = 0;
		}
		return time;
	}

	// Cancels any pending overlay hide, so repeated steps keep the overlay visible.
	private void showSeekOverlay(int mode) {
		seekOverlay.setVisibility(View.VISIBLE);
		seekTimeView.setText(currentTimeView.getText());
		seekTotalView.setText("/" + durationView.getText());
		if (mode == 0) {
			seekIconView.setImageResource(R.drawable.mv_seek_forward_icon);
		} else {
			seekIconView.setImageResource(R.drawable.mv_seek_backward_icon);
		}
		uiHandler.removeMessages(msgSlotSeventeen);
	}

	private void hideSeekOverlayDelayed() {
		uiHandler.sendEmptyMessageDelayed(msgSlotSeventeen,
				2000);
	}

	private void hideSeekOverlay() {
		seekOverlay.setVisibility(View.GONE);
	}

	private void showVolumeOverlay() {
		volumeOverlay.setVisibility(View.VISIBLE);

		// Volume as a whole percent: 7 of 15 gives 46.
		int percent = getVolumnPopupWindow().getCurrentVolume() * 100 / getVolumnPopupWindow().getMaxVolume();
		volumePercentView.setText(percent + "%");
		this.uiHandler.removeMessages(this.msgSlotEighteen);
	}

	private void hideVolumeOverlay() {
		volumeOverlay.setVisibility(View.GONE);
	}

	private void hideVolumeOverlayDelayed() {
		this.uiHandler.sendEmptyMessageDelayed(this.msgSlotEighteen,
				2000);

	}

	private int refreshProgress() {
		return this.updateProgress(-1);
	}

	private int getDuration() {
		return PlaybackControl.getDuration();
	}

	// Secondary progress is in the same 0–1000 range: 35 percent buffered gives 350, and a
	// finished download fills it.
	private int getSecondaryProgress() {
		if (!isDownloaded && getDownloadProgress() != 100) {
			return PlaybackControl.getBufferPercent() * 10;
		} else {
			return 1000;
		}
	}

	// Pass -1 to read the player's position. While the seek bar is dragged it returns 0 and leaves
	// the views alone.
	private int updateProgress(int pos) {
		int position = pos;
		if (this.isSeeking) {
			position = 0;
		} else {
			if (position == -1) {
				position = this.getCurrentPosition();
			}

			if (seekBar != null) {
				seekBar.setProgress(toProgress(position));
				seekBar.setSecondaryProgress(getSecondaryProgress());
			}
			if (durationView != null) {
				durationView.setText(formatTime(getDuration()));
			}
			if (currentTimeView != null) {
				currentTimeView.setText(formatTime(position));
			}
		}

		return position;
	}

	// Position in tenths of a percent: 45,000 of 180,000 ms gives 250. An unknown duration gives
	// 0.
	private int toProgress(int position) {
		int percent = 0;
		int duration = getDuration();
		if (duration > 0) {
			percent = (int) (1000L * position / duration);
		}
		return percent;
	}

	// Only a prepared player with no error is controlled directly: replay after completion, pause
	// while playing, resume otherwise. Every other case reopens through retry.
	private void togglePlayPause() {
		if (PlaybackControl.isPrepared()
				&& !isNetworkError) {
			if (isPlaybackEnded) {
				replay();
			} else if (PlaybackControl.isPlaying()) {
				pause();
			} else {
				resumePlay();
			}
		} else {
			retry();
		}
		updatePlayPauseButton();
	}

	private void updateSeekProgress(long duration, long pos) {
		if (seekBar != null) {
			// Converts ms to the 0–1000 bar range: 30,000 of 240,000 ms gives 125.
			long progress = 1000L * pos / duration;
			seekBar.setProgress((int) progress);
		}

		if (durationView != null) {
			durationView.setText(formatTime((int) duration));
		}
		if (currentTimeView != null) {
			currentTimeView.setText(formatTime((int) pos));
		}
	}

	private void hideSwipeHint() {
		swipeHintLayout.setVisibility(View.GONE);
		if (swipeHintVerticalArrow != null) {
			swipeHintVerticalArrow.clearAnimation();
		}
		if (swipeHintHorizontalArrow != null) {
			swipeHintHorizontalArrow.clearAnimation();
		}
	}

	private void onListScrolled() {
	}

	private void onListScrollTop() {
	}

	private boolean isProxyEnabled() {
		// Non-null when the system has a default HTTP proxy host; the two single proxy replays
		// depend on this.
		return Proxy.getDefaultHost() != null;
	}

	// OPENING is set while playerHandler resolves the URL. IDLE and ERROR mark an item whose play
	// statistics must not be reported again.
	private enum PlayState {
		IDLE, PREPARED, PLAYING, PAUSE, BUFFERING_PAUSE, ERROR, OPENING
	}

	// Mirrors the player service's broadcasts; mvReceiver turns each action into one of these
	// calls.
	private interface PlayerListener {
		void onCompletion();

		void onBufferingUpdate(int percent);

		void onPrepared(int width, int height);

		void onPlay();

		void onBufferingPause(int percent);

		boolean onError(int framework_err, int impl_err);

		void onPause();

		void onVideoSizeChanged(int width, int height);

		void onSeekComplete();
	}
}
