/*
 * Runs the player's main screen against a remote IPlaybackService: the playing bar, the play page
 * with lyrics and album art, the queue popup and the side-bar pages. Each framework lifecycle
 * callback first runs the matching ...MediaActivity method and then forwards to Kiwi, and dialog
 * creation asks Kiwi before using this class's own dialogs. Startup sets the theme and start mode,
 * registers three broadcast receivers, builds the views, binds the playback and download services
 * and queues delayed work on handler6. Progress and lyric updates are posted as delayed
 * REFRESH_PROGRESS and REFRESH_LYRIC messages on handler6. Several views sit in static fields so
 * that static helpers can answer layout queries from other screens, and exitApp tears down
 * services and saved state for a real exit.
 */
package com.zaltatro.playerHD.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.android.lyric.LyricViewCallback;
import com.zaltatro.framework.download.DownloadManager;
import com.zaltatro.framework.statistics.EventType;
import com.zaltatro.playerHD.service.PlaybackRemote;
import com.zaltatro.framework.statistics.event.AppExitEvent;
import com.zaltatro.framework.statistics.event.AppStartEvent;
import com.zaltatro.framework.statistics.event.ClickEvent;
import com.zaltatro.framework.task.ErrorEvent;
import com.zaltatro.framework.task.ExitCleanupTask;
import com.zaltatro.framework.task.ExitSyncTask;
import com.zaltatro.framework.task.ExitUploadTask;
import com.zaltatro.framework.task.MediaNotifier;
import com.zaltatro.framework.task.PlayActivityEvent;
import com.zaltatro.framework.task.SessionEvent;
import com.zaltatro.framework.task.StartupCheckTask;
import com.zaltatro.framework.task.StartupConfigTask;
import com.zaltatro.framework.task.StartupNoticeTask;
import com.zaltatro.framework.task.StartupStatusTask;
import com.zaltatro.framework.task.StartupSyncTask;
import com.zaltatro.framework.task.StartupUploadTask;
import com.zaltatro.framework.task.UsageReportTask;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ContextMenuCallback;
import com.zaltatro.playerHD.adapter.PlaylistAdapter3;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.config.AppConfig2;
import com.zaltatro.playerHD.theme.ThemeHelper;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.entity.ActionInfo;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.entity.CrashInfo;
import com.zaltatro.playerHD.entity.HistoryEntry;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.playerHD.entity.Singer;
import com.zaltatro.playerHD.protocol.AnalyticsInit;
import com.zaltatro.playerHD.protocol.ErrorReport;
import com.zaltatro.playerHD.protocol.NetRequestHolder;
import com.zaltatro.playerHD.protocol.RequestManager;
import com.zaltatro.playerHD.service.DownloadService;
import com.zaltatro.playerHD.service.IPlaybackService;
import com.zaltatro.playerHD.service.KugouBackgroundService;
import com.zaltatro.playerHD.service.KugouPlaybackService;
import com.zaltatro.playerHD.share.ShareHelper;
import com.zaltatro.playerHD.skin.SkinManager;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.playerHD.utils.ByteCounterManager;
import com.zaltatro.playerHD.utils.DateUtil;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.playerHD.utils.DimenUtils;
import com.zaltatro.playerHD.utils.KGSongScanner;
import com.zaltatro.playerHD.utils.LyricLoader;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.playerHD.utils.SongNameHelper;
import com.zaltatro.playerHD.utils.StringUtil;
import com.zaltatro.playerHD.utils.TaskExecutor;
import com.zaltatro.playerHD.utils.TipHelper;
import com.zaltatro.playerHD.widget.AddToPopup;
import android.app.AlertDialog;
import com.zaltatro.playerHD.widget.TipPopup;
import com.zaltatro.playerHD.widget.KGSideBarLayout;
import com.zaltatro.android.lyric.widget.KGSlideLyricView;
import com.zaltatro.playerHD.widget.ListPopup;
import com.zaltatro.playerHD.widget.LyricColorPopup;
import com.zaltatro.playerHD.widget.LyricOffsetListener;
import com.zaltatro.playerHD.widget.LyricSeekListener;
import com.zaltatro.playerHD.widget.MenuPopup;
import com.zaltatro.playerHD.widget.OptionsPopup;
import com.zaltatro.playerHD.widget.PlayModeDialog;
import com.zaltatro.playerHD.widget.QueuePopup;
import com.zaltatro.android.common.widget.RepeatingImageButton;
import com.zaltatro.playerHD.widget.SearchDialog;
import com.zaltatro.playerHD.widget.SearchDialogListener;
import com.zaltatro.playerHD.widget.Workspace;
import com.zaltatro.playerHD.widget.keyboard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for most play-page buttons. It also serves the lyric view
 * through getPosition, getDuration, seekTo and stopLyricRefresh, and search screens through
 * showKeyboard and hideKeyboard. Most methods that touch playbackService check it for null first
 * and swallow RemoteException, so the screen keeps working, with stale values, while the service
 * is unbound.
 */
public class MediaActivity extends SingleStackActivity implements View.OnClickListener, LyricViewCallback, SearchCallback, LyricSeekListener, LyricOffsetListener {

	/**
	 * Ids passed to showDialog and switched on in onCreateDialogMediaActivity and onPrepareDialog.
	 * They only need to differ from one another; they share nothing with the handler message codes
	 * below, even where the numbers match.
	 */
	private static final int DIALOG_EXIT_APP = 2;
	private static final int DIALOG_NEW_VERSION_TIPS = 3;
	private static final int DIALOG_NOTICE = 4;
	private static final int DIALOG_PLAYLIST_NAME_EXISTED = 5;
	private static final int DIALOG_WAITING = 7;
	private static final int DIALOG_LOADING = 8;
	private static final int DIALOG_SEARCH_AVATAR = 9;
	private static final int DIALOG_SEARCH_LYRIC = 10;
	private static final int DIALOG_PROMPT = 12;
	private static final int DIALOG_UPDATE_FORCE = 13;
	private static final int DIALOG_CLEAR_QUEUE = 20;
	private static final int DIALOG_CLEAR_HISTORY = 21;

	/**
	 * Values of Message.what posted to handler6 and handled by MediaMainHandler. Several are
	 * posted with a delay and removed first, so at most one copy of each is pending.
	 */
	private static final int NEW_VERSION = 2;
	private static final int UPDATE_NOTICE = 3;
	private static final int FULL_NOTIFICATION = 7;
	private static final int REFRESH_PROGRESS = 10;
	private static final int BIND_FAILED = 11;
	private static final int REFRESH_LYRIC = 14;
	private static final int PLAYBACK_RESET = 18;
	private static final int FORCE_NEW_VERSION = 19;
	private static final int DELAYED_INIT = 21;
	private static final int HIDE_LYRIC_PANEL = 27;
	private static final int SMALL_SCREEN = 33;
	private static final int GET_TOPIC_FM = 35;
	private static final int ADDTO_MENUALLY = 36;
	private static final int LOAD_ALBUM_ART = 52;
	private static final int SHOW_SHARE = 100;

	/**
	 * These go to autoNextHandler, not handler6. Handler message matching and removal use the
	 * target handler as well as what, so AUTO_PLAY_NEXT sharing the value 21 with DELAYED_INIT
	 * does not make them collide.
	 */
	private static final int AUTO_PLAY_NEXT = 21;
	private static final int AUTO_PLAY_PREVIOUS = 22;

	/**
	 * Static so that the static queries near the end of the class can read them without an
	 * instance. They are assigned in initViews and stay null until then, which is why every static
	 * query checks for null first.
	 */
	private static RelativeLayout playingBarLayout;
	static KGSideBarLayout sideBar;
	private static RelativeLayout playbackBar;
	public static View musicNoteView;
	public static View insertMusicNoteView;
	public static keyboard keyboardPopup;
	public static int sIndex = 0;
	private static int sLastIndex = -1;
	private Animation quickActionEnterAnim;
	Animation quickActionExitAnim;
	private TextView audioNameTop;
	private int volumeLevel;
	private int maxVolume;
	ImageView playingBarStateBg;
	private ImageButton closePlaybackButton;
	private ImageButton playbackToggle;
	private RepeatingImageButton playbackNext;
	private ImageButton playingBarDownload;
	private ImageButton avatarSearchButton;
	private ImageButton addToButton;
	private ImageButton shareButton;
	private ImageButton songInfoButton;
	private ImageView backButton;
	private ImageButton favoriteButton;
	TextView currentTimeText;
	SeekBar playingBarVolumeSeeker;
	SeekBar volumeSeeker;
	private TextView totalTimeText;
	private View playTimeView;
	private View bufferingView;
	TextView hintText;
	Button actionButton;
	private ImageButton settingButton;
	private TextView playingBarTotalTime;
	SeekBar playingBarSeeker;
	private ImageButton playModeButton;
	/**
	 * Added to the playback position each time a lyric time is computed in syncLyric and seekTo,
	 * so a positive value moves the shown lyric line ahead of the audio.
	 */
	long lyricOffset;
	boolean lyricOffsetChanged;
	TipPopup lyricOffsetPopup;
	private QueuePopup queuePopup;
	/**
	 * Length of the current track in milliseconds, cached by updateTrackInfo and refreshed by
	 * refreshNow when the service reports a different positive value. Progress maths divide by it,
	 * and every such path first checks that it is above zero.
	 */
	long songDuration;
	private TipPopup tipPopup;
	PlaylistAdapter3 playlistAdapter;
	TipHelper tipHelper;
	LinearLayout menuPanel;
	private LinearLayout menuPanelTitle;
	private ImageView albumDimBg;
	RelativeLayout lyricPanelView;
	private LinearLayout commonTitleBar;
	private ImageView fullScreenAvatar;
	OptionsPopup optionsPopup;
	private AddToPopup addToPopup;
	Singer singer;
	SeekBar playbackSeeker;
	KGSlideLyricView lyricView;
	private ImageButton lyricColorButton;
	private ImageButton lyricSearchButton;
	private LyricColorPopup lyricColorPopup;
	private RelativeLayout mainContentLayout;
	private LinearLayout fullLyricLayout;
	long lastClickTime;
	boolean avatarShown;
	private View lyricPannelView;
	private ImageButton lyricPrevButton;
	private ImageButton lyricNextButton;
	private ImageButton lyricRecoverButton;
	private RepeatingImageButton playingBarPrevButton;
	private RepeatingImageButton playingBarNextButton;
	private ImageButton playingBarToggle;
	private ImageButton openQueueButton;
	TextView playingBarCurrentTime;
	private QueueHandler queueHandler;
	HistoryHandler historyHandler;
	NetRequestHolder reportTracker;
	boolean flingStarted;
	double ratioX;
	int countX;
	private RelativeLayout defaultScreen;
	private RelativeLayout playPage;
	CharSequence updateMessage;
	String updateSubtitle;
	private String notifTitle;
	private String notifContent;
	private ProgressHandler progressHandler;
	AutoNextHandler autoNextHandler;
	private LyricLoader lyricLoader;
	private LinearLayout queueNullLayout;
	private LinearLayout queuePlayingChannelLayout;
	/**
	 * Remote playback interface. It is null until the service connection delivers it, and every
	 * call on it can throw RemoteException, which callers here mostly ignore.
	 */
	IPlaybackService playbackService;
	private ImageButton hintButton;
	private ImageView hintImage;
	double ratioY;
	int countY;
	GestureDetector gestureDetector;
	View seekSource;
	private ImageView albumArt;
	TextView displayNameText;
	TextView displayArtistText;
	PlayModeDialog playModeMenu;
	private Menu listMenu;
	ListPopup listPopup;
	private Menu popupMenu;
	Menu optionsMenu;
	private Menu addToMenu;
	Workspace workspace;
	private Animation fadeInAnim;
	private Animation fadeOutAnim;
	private boolean initialized = false;
	public final int selectKey = KeyEvent.KEYCODE_DPAD_CENTER;
	public final int volumeDownKey = KeyEvent.KEYCODE_VOLUME_DOWN;
	String lastName = null;
	private boolean tempFlag = false;
	/**
	 * Position in milliseconds shown while a seek bar is being dragged. At -1 refreshNow reads the
	 * real position from the service; at zero or more it displays this value instead.
	 * seekToProgress always sets it back to -1 when it finishes.
	 */
	long seekPreviewMs = -1;
	boolean pendingFlag = false;
	boolean resumePending = false;
	/**
	 * True from onStop until onStart. While it is true queueProgressRefresh posts nothing, so
	 * progress updates stop when the screen is hidden. It starts as true because onStart has not
	 * yet run.
	 */
	private boolean stopped = true;
	boolean localSource = false;
	private boolean firstStart = false;
	private long lastRefreshTime = 0;
	private final int queueLimit = 30;
	int pendingIndex = -1;
	int savedIndex = -1;
	boolean keyboardVisible = false;
	private final int refreshMessage = 31;
	/**
	 * Main handler for the message codes above: progress and lyric refresh, dialogs, album art
	 * retries and delayed startup work. onDestroyMediaActivity clears every message still pending
	 * on it.
	 */
	Handler handler6 = new MediaMainHandler(this);
	ShareHelper statisticsHelper = null;
	private BroadcastReceiver actionReceiver = new ActionReceiver(this);
	private ServiceConnection serviceConnection = new PlaybackServiceConnection(this);
	private View.OnClickListener fullLyricClick = new FullLyricClick(this);
	private View.OnClickListener closeClick = new CloseClick(this);
	private View.OnClickListener lyricControlClick = new LyricControlClick(this);
	private View.OnClickListener moreClick = new MoreClick(this);
	private View.OnClickListener extraClick = new ExtraClick(this);
	private SeekBar.OnSeekBarChangeListener progressListener = new ProgressSeekListener(this);
	/**
	 * Safety margin in milliseconds that limitSeekPosition keeps behind the end of the buffered
	 * data during online playback.
	 */
	private final long seekBackMs = 8000;
	private BroadcastReceiver playbackReceiver = new PlaybackReceiver(this);
	/**
	 * Tab index saved when the search key opens the search screen. A later back press returns to
	 * that tab if it is no longer the current one, then resets the value to -1, which means
	 * nothing to restore.
	 */
	private int restoreScreen = -1;
	private Bitmap albumBitmap = null;
	private Bitmap scaledBitmap = null;
	private Bitmap tempBitmap = null;
	private SeekBar.OnSeekBarChangeListener seekChangeListener = new SeekChangeListener(this);
	private byte[] queueLock = new byte[0];
	private ContextMenuCallback contextMenuCallback = new QueueMenuCallback(this);
	private AdapterView.OnItemClickListener itemClickListener = new QueueItemClick(this);
	private View.OnClickListener listClickListener = new QueueListClick(this);
	/**
	 * Zero-length array used only as a monitor. showFullScreenAvatar and setAlbumArt lock on it so
	 * that loading art and recycling the previous bitmaps cannot interleave.
	 */
	private byte[] albumLock = new byte[0];
	private SearchDialogListener searchDialogListener = new SearchDialogCallback(this);
	private final int scrollDistance = 1;
	private final int moveDistance = 2;
	private final int stateDown = 1;
	private final int stateMove = 2;
	Handler uiHandler = new UiHandler(this);
	boolean shownFlag = false;
	int[] touchDownLocation = new int[2];
	int[] touchMoveLocation = new int[2];
	private View.OnTouchListener seekTouchListener = new SeekTouchListener(this);
	private GestureDetector.OnGestureListener gestureListener = new GestureListener(this);
	private BroadcastReceiver scrollReceiver = new ScrollReceiver(this);
	private SeekBar.OnSeekBarChangeListener volumeSeekListener = new VolumeSeekListener(this);
	/**
	 * Time of the last back press that showed the exit tip; confirmExit compares the next press
	 * against it using a 3000 ms window.
	 */
	private long lastBackPressTime = 0;

	/**
	 * Theme, screen mode and start screen are set before super.onCreate, and startMode is chosen
	 * from the launching action. The two special actions also clear launchedNormally; any other
	 * action sets startMode to 1. If there is no intent, startMode keeps whatever value it had.
	 */
	protected void onCreateMediaActivity(Bundle savedInstanceState) {
		ThemeHelper.setThemeType(getBaseContext(), 2);
		setScreenMode(2);
		AppSettings.setStartScreen(this, 2);
		if (getIntent() != null) {
			if ("com.kugouhd.android.action.search_from_xf".equals(getIntent().getAction())) {
				KugouApplicationHD.startMode = 2;
				KugouApplicationHD.launchedNormally = false;
			} else if ("com.kugouhd.android.action.invoke_for_subapp".equals(getIntent().getAction())) {
				KugouApplicationHD.startMode = 3;
				KugouApplicationHD.launchedNormally = false;
			} else {
				KugouApplicationHD.startMode = 1;
			}
		}

		// exitApp sets this flag to true as its last step, so every new launch clears it here
		// before anything else runs.
		AppSettings.setExitFlag(this, false);
		KugouApplicationHD.setShowMode(1);
		super.onCreate(savedInstanceState);
		// The layout must be in place before checkScreenSize and initialize run, since both look
		// up views or post work that touches them.
		setContentView(R.layout.media_main_activity);
		checkScreenSize();

		// App-level events go to actionReceiver: buffering start, exit requests, login,
		// configuration, connectivity, queue and download changes. Any action added here must also
		// be handled by ActionReceiver.
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("com.kugouhd.android.music.startbuffer");
		actionFilter.addAction("com.kugouhd.android.app_exit");
		actionFilter.addAction("com.kugouhd.android.login_success");
		actionFilter.addAction("com.kugouhd.android.get_config_complete");
		actionFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		actionFilter.addAction("com.kugouhd.android.user_login_success");
		actionFilter.addAction("com.kugouhd.android.update_queue");
		actionFilter.addAction("com.kugouhd.android.song.change.name.success");
		actionFilter.addAction("com.kugouhd.android.play_view_screen_on_action");
		actionFilter.addAction("com.kugouhd.android.start_feedbackactivity");
		actionFilter.addAction("com.kugouhd.android.app_exit_with_dialog");
		actionFilter.addAction("com.kugouhd.android.show_forbidden_tips");
		actionFilter.addAction("com.kugouhd.android.action.download_complete");
		actionFilter.addAction("com.kugouhd.android.action.audio_list_changed");
		registerReceiver(actionReceiver, actionFilter);

		// Playback service broadcasts go to playbackReceiver: play state, metadata, lyric loading,
		// colours, play mode, avatar, queue and buffering events.
		IntentFilter receiverFilter = new IntentFilter();
		receiverFilter.addAction("com.kugouhd.android.music.playbackcomplete");
		receiverFilter.addAction("com.kugouhd.android.music.playstatechanged");
		receiverFilter.addAction("com.kugouhd.android.music.metachanged");
		receiverFilter.addAction("com.kugouhd.android.music.loadlyr");
		receiverFilter.addAction("com.kugouhd.android.music.downloadcomplete");
		receiverFilter.addAction("com.kugouhd.android.music.playbackend");
		receiverFilter.addAction("com.kugouhd.android.music.lyric_front_color_changed");
		receiverFilter.addAction("com.kugouhd.android.music.lyric_background_color_changed");
		receiverFilter.addAction("com.kugouhd.android.music.playmodechanged");
		receiverFilter.addAction("com.kugouhd.android.music.avatarchanged");
		receiverFilter.addAction("com.kugouhd.android.music.avatarfullscreenchanged");
		receiverFilter.addAction("com.kugouhd.android.music.lyrchanged");
		receiverFilter.addAction("com.kugouhd.android.music.lyrstartload");
		receiverFilter.addAction("com.kugouhd.android.music.lyrloadfail");
		receiverFilter.addAction("com.kugouhd.android.music.queuechanged");
		receiverFilter.addAction("com.kugouhd.android.action.lyric_textsize_changed");
		receiverFilter.addAction("com.kugouhd.android.play_buffering");
		receiverFilter.addAction("com.kugouhd.android.buffering_resume_play");
		receiverFilter.addAction("com.zaltatro.android.channel.history");
		receiverFilter.addAction("com.kugouhd.android.delete_audio_over");
		receiverFilter.addAction("com.kugouhd.android.reload_queue");
		registerReceiver(playbackReceiver, receiverFilter);

		// Commands that slide the side bar are kept on a separate receiver. All three receivers
		// registered here are unregistered in onDestroyMediaActivity, and the two lists must stay
		// in step.
		IntentFilter actionScroll = new IntentFilter();
		actionScroll.addAction("com.kugouhd.android.scroll_to_left_side");
		actionScroll.addAction("com.kugouhd.android.scroll_to_right_side");
		actionScroll.addAction("com.kugouhd.android.scroll_toggle");
		registerReceiver(scrollReceiver, actionScroll);
		// initialize builds the views and the worker handlers. updatePlayButtons and the rest of
		// this method depend on those views already existing.
		initialize();
		updatePlayButtons();

		loadCurrentSong();

		if (KugouApplicationHD.isTaiwanEdition()) {
			showTouchTip();
		}
		DownloadService.sendEvent(new AppStartEvent(this));
		// DELAYED_INIT is delivered to handler6 two seconds after creation, which keeps that work
		// out of the first frame.
		handler6.sendEmptyMessageDelayed(DELAYED_INIT, 2000);
		gestureDetector = new GestureDetector(this, gestureListener);
	}

	/**
	 * Sets up shared helpers, views and menus, then the worker handlers, then binds the services.
	 * initViews must run before updateTrackInfo and updatePlayButtons, which write into views it
	 * looks up. The services are bound last, so playbackService is still null during the rest of
	 * this method on a fresh activity.
	 */
	private void initialize() {
		tipHelper = new TipHelper(this);
		initBackground();
		initViews();
		popupMenu = AppSettings.createMenu((Context) MediaActivity.this);
		optionsMenu = AppSettings.createMenu((Context) MediaActivity.this);
		// All four handlers run on getWorkLooper rather than the main thread, so the work they
		// queue stays off the UI thread.
		progressHandler = new ProgressHandler(MediaActivity.this, getWorkLooper());
		autoNextHandler = new AutoNextHandler(MediaActivity.this, getWorkLooper());
		queueHandler = new QueueHandler(MediaActivity.this, getWorkLooper());
		historyHandler = new HistoryHandler(MediaActivity.this, getWorkLooper());
		reportTracker = new NetRequestHolder();
		// The pid stored by the previous run is copied to KugouApplicationHD.lastPid before being
		// overwritten with the current pid. commit writes synchronously, so the new value is on
		// disk before startup continues.
		SharedPreferences sh = getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		KugouApplicationHD.lastPid = sh.getInt("kugou_pid", -1);
		int pid = android.os.Process.myPid();
		sh.edit().putInt("kugou_pid", pid).commit();

		// Sends the first message, with what 0, to progressHandler.
		progressHandler.sendMessage(progressHandler.obtainMessage());

		if (!AppSettings.hasSdcard()) {
			showMessageRes(R.string.no_sdcard);
		}

		updateTrackInfo();
		initPlayModeMenu();

		KugouApplicationHD.screenHeight = getWindowManager().getDefaultDisplay()
				.getHeight();
		// Each failed bind posts its own BIND_FAILED, so if both bindings fail the handler
		// receives two messages.
		if (!PlayerUtils.bindToService(this, serviceConnection)) {
			handler6.sendEmptyMessage(BIND_FAILED);
		}
		if (!DownloadService.bind(this)) {
			handler6.sendEmptyMessage(BIND_FAILED);
		}
		statisticsHelper = new ShareHelper(this);
	}

	/**
	 * Shows the touch tip only while the setting says it has not yet been shown; TipCallback is
	 * told when the tip's interaction ends.
	 */
	private void showTouchTip() {
		if (!AppSettings.isTouchTipShown(MediaActivity.this)) {
			tipHelper.showTouchTip(new TipCallback(this));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * stopped is cleared before queueProgressRefresh because that method posts nothing while
	 * stopped is true. refreshNow updates the views immediately and returns the delay before the
	 * next REFRESH_PROGRESS is due.
	 */
	protected void onStartMediaActivity() {
		super.onStart();
		AnalyticsInit.init(getApplicationContext());// 初始化统计模块
		stopped = false;
		queueProgressRefresh(refreshNow());
		syncLyric();
		scheduleLyricRefresh();
	}

	/**
	 * Rebuilds popupMenu from scratch on each Menu key press, so items never pile up. The
	 * desktop-lyric entry gets a different item id, open or close, depending on the current
	 * setting. Common items from AppSettings come before the exit entry, which is always added
	 * last.
	 */
	private synchronized void buildPopupMenu() {
		if (popupMenu != null) {
			popupMenu.clear();
			popupMenu.add(Menu.NONE, R.id.pop_scan, Menu.NONE,
					R.string.pop_menu_scan).setIcon(R.drawable.ic_menu_scan_default);
			popupMenu.add(Menu.NONE, R.id.pop_eq, Menu.NONE,
					R.string.pop_menu_eq).setIcon(R.drawable.ic_menu_eq_default);
			popupMenu.add(Menu.NONE, R.id.pop_skin, Menu.NONE, R.string.pop_menu_skin).setIcon(R.drawable.ic_menu_skin_default);
			if (AppSettings.isDesktopLyricEnabled(this)) {
				popupMenu.add(Menu.NONE, R.id.pop_desktop_lyr_close, Menu.NONE,
						R.string.pop_menu_desktop_lyr).setIcon(R.drawable.ic_menu_desktop_lyr_closed);
			} else {
				popupMenu.add(Menu.NONE, R.id.pop_desktop_lyr_open, Menu.NONE,
						R.string.pop_menu_desktop_lyr).setIcon(R.drawable.ic_menu_desktop_lyr_default);
			}
			popupMenu.add(Menu.NONE, R.id.pop_sleep_mode_entries, Menu.NONE,
					R.string.st_sleep_mode_title).setIcon(R.drawable.ic_menu_sleep_mode_default);
			popupMenu.add(Menu.NONE, R.id.pop_feed_back, Menu.NONE,
					R.string.pop_menu_feedback).setIcon(R.drawable.ic_menu_feedback_default);
			popupMenu.add(Menu.NONE, R.id.pop_setting, Menu.NONE,
					R.string.pop_menu_setting).setIcon(R.drawable.ic_menu_setting_default);
			AppSettings.addCommonMenuItems(this, popupMenu);
			popupMenu.add(Menu.NONE, R.id.pop_exit, Menu.NONE,R.string.pop_menu_exit).setIcon(R.drawable.ic_menu_exit_default);
		}
	}

	/**
	 * setIntent stores the new intent so that handleIntent reads it through getIntent. The false
	 * argument means handleIntent never calls resetLocalPlayback from here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(false);
	}

	/**
	 * Reached through onCreateDialog(int) only when Kiwi has returned null.
	 * DIALOG_PLAYLIST_NAME_EXISTED has no case here, so it falls through to the superclass.
	 */
	protected Dialog onCreateDialogMediaActivity(int id) {
		Dialog builder;
		switch (id) {
		case DIALOG_EXIT_APP: {
			View dialogViewExitConfirm = getLayoutInflater().inflate(
					R.layout.common_confirm_dialog, null);
			((TextView)dialogViewExitConfirm.findViewById(R.id.confirm_msg)).setText(R.string.exit_confirm_msg);
			builder = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog)
					.setView(dialogViewExitConfirm)
					.setTitle(R.string.exit_tips)
					.setPositiveButton(R.string.confirm, new ExitConfirmClick(this))
					.setNeutralButton(R.string.running_bg, new RunInBackgroundClick(this))
					.setNegativeButton(R.string.dialog_cancel, new ExitCancelClick(this)).create();
			break;
		}
		case DIALOG_NEW_VERSION_TIPS: {
			View dialogViewUpdate = getLayoutInflater().inflate(
					R.layout.common_confirm_dialog, null);
			((TextView)dialogViewUpdate.findViewById(R.id.confirm_msg)).setText(updateMessage);
			builder = new AlertDialog.Builder(this).setTitle(R.string.update_tips)
					.setView(dialogViewUpdate)
					.setIcon(R.drawable.ic_dialog)
					.setPositiveButton(R.string.update_now, new UpdateNowClick(this))
					.setNegativeButton(R.string.update_later, new UpdateLaterClick(this)).create();
			break;
		}
		case DIALOG_NOTICE:
			builder = new NoticeDialog(this);
			break;
		// The waiting dialog cannot be cancelled with back. The loading dialog below is
		// cancelable, and ProgressDialog.show displays it as soon as it is created.
		case DIALOG_WAITING: {
			ProgressDialog dialog0 = new ProgressDialog(this);
			builder = dialog0;
			dialog0.setCancelable(false);
			dialog0.setMessage(getString(R.string.waiting));
			break;
		}
		case DIALOG_LOADING:
			builder = ProgressDialog.show(this, null,
					getString(R.string.waiting), false, true);
			break;
		case DIALOG_SEARCH_AVATAR:
		// Avatar and lyric searches share SearchDialog and differ only in search type, 1 or 2, and
		// title. onPrepareDialog then shows or hides the track-name field for each.
		case DIALOG_SEARCH_LYRIC: {
			int searchType;
			int dialogTitle;
			if (id == DIALOG_SEARCH_AVATAR) {
				searchType = 1;
				dialogTitle = R.string.pop_menu_search_avatar;
			} else {
				searchType = 2;
				dialogTitle = R.string.pop_menu_search_lyr;
			}
			SearchDialog searchDialog = new SearchDialog(this, searchType, searchDialogListener);
			searchDialog.setDialogTitle(dialogTitle);
			builder = searchDialog;
			break;
		}
		case DIALOG_PROMPT:
			builder = new PromptDialog(this);
			break;
		// setCancelable(false) means back cannot dismiss this dialog; it closes only through one
		// of its two buttons.
		case DIALOG_UPDATE_FORCE: {
			View dialogViewForce = getLayoutInflater().inflate(
					R.layout.common_confirm_dialog, null);
			((TextView)dialogViewForce.findViewById(R.id.confirm_msg)).setText(updateMessage);
			builder = new AlertDialog.Builder(this).setTitle(R.string.update_tips)
					.setView(dialogViewForce)
					.setIcon(R.drawable.ic_dialog)
					.setCancelable(false)
					.setPositiveButton(R.string.force_update, new ForceUpdateClick(this))
					.setNegativeButton(R.string.update_later, new ForceUpdateLaterClick(this)).create();
			break;
		}
		case DIALOG_CLEAR_QUEUE: {
			DeleteConfirmDialog confirmDialog = new DeleteConfirmDialog(this,
					new ClearQueueConfirm(this));
			builder = confirmDialog;
			confirmDialog.setTitleText("清空队列");
			confirmDialog.setMessageText("你确定要清空播放队列?");
			break;
		}
		case DIALOG_CLEAR_HISTORY: {
			DeleteConfirmDialog confirmDialog = new DeleteConfirmDialog(this,
					new ClearHistoryConfirm(this));
			builder = confirmDialog;
			confirmDialog.setTitleText("清空电台历史");
			confirmDialog.setMessageText("你确定要清空电台播放历史?");
			break;
		}
		default:
			builder = super.onCreateDialog(id);
			break;
		}
		return builder;
	}

	/**
	 * Runs before each display of a managed dialog. Only the two search dialogs reach the prefill
	 * step below; every other id returns early.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DIALOG_PLAYLIST_NAME_EXISTED:
			// removeDialog drops this dialog from the managed cache, so the next showDialog for it
			// creates a fresh instance.
			removeDialog(DIALOG_PLAYLIST_NAME_EXISTED);
			return;
		case DIALOG_SEARCH_AVATAR:
			dialog.setTitle(R.string.pop_menu_search_avatar);
			dialog.findViewById(R.id.search_track_name).setVisibility(View.GONE);
			dialog.findViewById(R.id.search_track_name_text).setVisibility(View.GONE);
			break;
		case DIALOG_SEARCH_LYRIC:
			dialog.setTitle(R.string.pop_menu_search_lyr);
			dialog.findViewById(R.id.search_track_name).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.search_track_name_text).setVisibility(View.VISIBLE);
			break;
		default:
			return;
		}

		// Prefills the search fields from the current song. SongNameHelper splits the display
		// name, with element 0 going to the artist field and element 1 to the track field. The
		// cursor is placed at the end of each field. A RemoteException leaves the fields as they
		// were.
		if (playbackService != null) {
			try {
				KGSong song = PlaylistDao.getSong(getBaseContext(),
						playbackService.getAudioId());
				if (song != null) {
					EditText temp = (EditText) dialog.findViewById(R.id.search_artist_name);
					temp.setText(SongNameHelper.getInstance(this).split(song.getDisplayName())[0]);
					temp.setSelection(temp.length());
					temp = (EditText) dialog.findViewById(R.id.search_track_name);
					temp.setText(SongNameHelper.getInstance(this).split(song.getDisplayName())[1]);
					temp.setSelection(temp.length());
				}
			} catch (RemoteException e) {
			}
		}
	}

	final void startFeedback() {
		startActivity(new Intent(MediaActivity.this,FeedBackActivity.class));
	}

	/**
	 * Saves the tab and side-bar page for the next start, flushes the download service and queues
	 * the exit tasks. It then stops the song scanner, waits 200 ms on the calling thread and stops
	 * playback. The finally block runs even when the catch block returns, so the services are
	 * always stopped, the playback binding released and the activity finished.
	 */
	final void exitApp() {
		try {
			// 真正退出需要保存的状态
			AppSettings.setLastScreen(this, currentTabIndex);
			// The side-bar page is stored as 0, 1 or 2 for first, middle or last. If none of the
			// three checks matches, the previously stored page is kept.
			if (sideBar.isFirstPage()) {
				AppSettings.setLastPage(this, 0);
			} else if (sideBar.isMiddlePage()) {
				AppSettings.setLastPage(this, 1);
			} else if (sideBar.isLastPage()) {
				AppSettings.setLastPage(this, 2);
			}
			// The start screen is set to 3 at the start of the exit and reset to 0 only at the end
			// of the try block. If anything in between throws, the stored value stays 3.
			AppSettings.setStartScreen(this, 3);
			cancelNotification();

			DownloadService.flush();
			DownloadService.sendEvent(new AppExitEvent(this));

			TaskExecutor.execute(new UsageReportTask(MediaActivity.this, 3, true));
			TaskExecutor.execute(new ExitSyncTask(this));
			TaskExecutor.execute(new ExitUploadTask(this));
			TaskExecutor.execute(new ExitCleanupTask(this));
			// MediaNotifier is queued only when the app is in online mode and a network is
			// available.
			if (KugouApplicationHD.isOnline()
					&& AppSettings.isNetworkAvailable(MediaActivity.this)) {
				TaskExecutor.execute(MediaNotifier.create(this));
			}
			KGSongScanner.getInstance(this).stopScan();
			Thread.sleep(200);
			PlayerUtils.stopAll();
			SongNameHelper.release();
			KugouApplicationHD.exiting = true;
			AppSettings.setSleepModeEnabled(MediaActivity.this, false);
			AppSettings.setSleepMode(MediaActivity.this, "0");

			// Cancels any pending sleep-timer alarm and clears the static reference to it, so it
			// cannot fire after exit. Sleep mode is turned off just above.
			if (TimerActivity.sleepIntent != null) {
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				if (alarmManager != null) {
					alarmManager.cancel(TimerActivity.sleepIntent);
				}
				TimerActivity.sleepIntent = null;
			}
			AppSettings.setStartScreen(MediaActivity.this, 0);
		} catch (Exception e) {
			CrashInfo ci = new CrashInfo();
			ci.setTime(DateUtil.format("yyyy-MM-dd HH:mm:ss",
					System.currentTimeMillis()));
			ci.setMessage(StringUtil.getStackTrace(e));
			ci.setClassName(MediaActivity.class.getName());
			ci.setPid(String.valueOf(android.os.Process.myPid()));
			ci.setCrashType(String.valueOf(1002));
			ErrorReport er = new ErrorReport(ci);
			try {
				RequestManager.getInstance().request(er, null);
			} catch (Exception ex) {
			}
			TaskExecutor.execute(new ErrorEvent(MediaActivity.this,
					1002, ci.getTime()));
			ActionInfo ai = new ActionInfo();
			ai.setSource(0);
			ai.setState(0);
			ai.setAction(14);
			TaskExecutor.execute(new SessionEvent(
					getBaseContext(), ai));
			return;
		} finally {
			AppSettings.setAppRunning(getApplicationContext(), false);
			KugouApplicationHD.onExit();
			LyricManager.getInstance().release();
			AppSettings.setPlayerState(MediaActivity.this, -1);
			stopService(new Intent(MediaActivity.this,
					KugouBackgroundService.class));
			stopService(new Intent(MediaActivity.this, KugouPlaybackService.class));
			ByteCounterManager.release();
			PlaybackRemote.unbind();// 取消播放服务的绑定
			if (KugouApplicationHD.isTaiwanEdition()) {
				AppSettings.setRunInBackground(getBaseContext(), true);// 台湾区默认退出到后台
			}
			AppSettings.setExitFlag(MediaActivity.this, true);
			finish();
		}
	}

	/**
	 * Moves both volume seek bars one step from the stored volume and saves the playing bar's
	 * resulting progress. SeekBar clamps to 0..max, so a step past either end is lost. For
	 * example, stored 5 with down gives 4 on both bars and saves 4, while stored max with up stays
	 * at max.
	 */
	private void adjustVolume(KeyEvent event) {
		if( event.getKeyCode() == volumeDownKey){
			playingBarVolumeSeeker.setProgress(AppSettings.getVolume((Context) MediaActivity.this)-1);
			volumeSeeker.setProgress(AppSettings.getVolume((Context) MediaActivity.this)-1);
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP){
			playingBarVolumeSeeker.setProgress(AppSettings.getVolume((Context) MediaActivity.this)+1);
			volumeSeeker.setProgress(AppSettings.getVolume((Context) MediaActivity.this)+1);
		}
		AppSettings.setVolume((Context) this, playingBarVolumeSeeker.getProgress());
	}

	/**
	 * With no service both toggles are disabled and show the play image. Otherwise the image
	 * follows isPlaying, and both toggles are enabled unless getPlayState returns 7. The pause
	 * branch also shows the time views through showPlayTime.
	 */
	final void updatePlayButtons() {
		try {
			if (playbackService == null) {
				playbackToggle.setEnabled(false);
				playbackToggle.setImageDrawable(getSkinDrawable(R.drawable.playback_play_button));
				playingBarToggle.setEnabled(false);
				SkinManager.getInstance(this)
						.setSkinImage(
								playingBarToggle,
								"skin_theme_image_btn_slidingdrawer_playback_playingbar_play");
			} else {
				if (playbackService.isPlaying()) {
					playbackToggle.setImageDrawable(getSkinDrawable(R.drawable.playback_pause_button));
					SkinManager
							.getInstance(this)
							.setSkinImage(
									playingBarToggle,
									"skin_theme_image_btn_slidingdrawer_playback_playingbar_pause");
					showPlayTime();
				} else {
					playbackToggle.setImageDrawable(getSkinDrawable(R.drawable.playback_play_button));
					SkinManager
							.getInstance(this)
							.setSkinImage(
									playingBarToggle,
									"skin_theme_image_btn_slidingdrawer_playback_playingbar_play");
					updatePausedState();
				}
				playbackToggle.setEnabled(playbackService.getPlayState() != 7);
				playingBarToggle.setEnabled(playbackService.getPlayState() != 7);
			}
		} catch (RemoteException ex) {
		}
	}

	final void showPlayTime() {
		findViewById(R.id.playback_current_time).setVisibility(View.VISIBLE);
		findViewById(R.id.playback_total_time).setVisibility(View.VISIBLE);
		findViewById(R.id.playback_continue_tips).setVisibility(View.GONE);
	}

	private void updatePausedState() {
	}

	final void loadCurrentSong() {
		try {
			if (playbackService != null && playbackService.getAudioId() > 0) {
				KGSong mSong = PlaylistDao.getSong(MediaActivity.this,
						playbackService.getAudioId());
				if (mSong != null) {
					mSong.getBitrate();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {// 拦截所有轨迹球事件
		return true;
	}

	/**
	 * Copies the update and notice texts into fields that the update dialogs and
	 * showPushNotification read later. When checking is enabled, update type 0 posts NEW_VERSION,
	 * 1 posts FORCE_NEW_VERSION and any other value posts UPDATE_NOTICE. If no newer version
	 * exists, the message is still sent with what left at 0.
	 */
	final void checkConfig() {
		Message message = handler6.obtainMessage();
		updateMessage = AppConfig2.getInstance().getUpdateMessage();
		updateSubtitle = AppConfig2.getInstance().getUpdateSubtitle();
		notifTitle = AppConfig2.getInstance().getNoticeTitle();
		notifContent = AppConfig2.getInstance().getNoticeContent();
		if (AppSettings.isUpdateCheckEnabled(this)) {
			if (AppConfig2.getInstance().getLatestVersionCode() > AppSettings
					.getVersionCode(MediaActivity.this)) {
				if (AppConfig2.getInstance().getUpdateType() == 0) {
					message.what = NEW_VERSION;
				} else if (AppConfig2.getInstance().getUpdateType() == 1) {
					message.what = FORCE_NEW_VERSION;
				} else {
					message.what = UPDATE_NOTICE;
				}
			}
			handler6.sendMessage(message);
		}

		// A notice is posted only when title and content are non-empty, its id differs from the
		// last stored id and DateUtil accepts its time. Storing the id afterwards keeps the same
		// notice from appearing twice. Any exception skips the notice silently.
		try {
			String nid = String.valueOf(AppConfig2.getInstance().getNoticeId());
			long ntime = AppConfig2.getInstance().getNoticeTime();
			if (!TextUtils.isEmpty(notifTitle)
					&& !TextUtils.isEmpty(notifContent)
					&& !nid.equals(String.valueOf(AppSettings.getLastNoticeId(MediaActivity.this)))
					&& DateUtil.isValidTime(System.currentTimeMillis(), ntime)) {
				Message message1 = handler6.obtainMessage();
				message1.what = FULL_NOTIFICATION;
				handler6.sendMessage(message1);
				AppSettings.setLastNoticeId(MediaActivity.this, AppConfig2.getInstance().getNoticeId());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Posts an auto-cancelling notification with id 1 that opens PushedMesaageActivity with the
	 * stored title and content. cancelNotification clears id 0, so exiting leaves this one in
	 * place.
	 */
	public void showPushNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(MediaActivity.this,
				PushedMesaageActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("mTitle", notifTitle);
		notificationIntent.putExtra("content", notifContent);
		PendingIntent contentIntent = PendingIntent.getActivity(
				MediaActivity.this, 0, notificationIntent, 0);
		Notification notification = new Notification();
		notification.icon = R.drawable.stat_notify_musicplayer;
		notification.tickerText = notifTitle;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(this, notifTitle, notifContent,
				contentIntent);
		notificationManager.notify(1, notification);
	}

	/**
	 * REFRESH_LOW is not used; the refreshMessage code is posted after the system's long animation
	 * time, and the volume bars are re-read from the stored volume because it may have changed
	 * while the screen was paused.
	 */
	protected void onResumeMediaActivity() {
		super.onResume();
		handler6.sendEmptyMessageDelayed(refreshMessage, getResources()
				.getInteger(android.R.integer.config_longAnimTime));
		updateVolumeSeekers();
	}

	protected void onPauseMediaActivity() {
		super.onPause();
	}

	/**
	 * Setting stopped makes queueProgressRefresh post nothing until onStart runs again.
	 */
	protected void onStopMediaActivity() {
		super.onStop();
		stopped = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Releases the lyric loader and stops local playback only when localSource is set and
	 * getChangingConfigurations is 0, which excludes configuration-change restarts. It then
	 * unbinds both services, unregisters all three receivers and clears the queues of handler6,
	 * progressHandler and autoNextHandler.
	 */
	protected void onDestroyMediaActivity() {
		super.onDestroy();
		if (lyricLoader != null) {
			lyricLoader.release();
			lyricLoader = null;
		}
		if (playbackService != null && localSource && (this.getChangingConfigurations() == 0)) {
			try {
				playbackService.stop();
			} catch (RemoteException ex) {
			}
		}
		AppSettings.setPlayerState(MediaActivity.this, -1);
		PlayerUtils.unbindFromService(MediaActivity.this);
		DownloadService.unbind(KugouApplicationHD.getContext());
		unregisterReceiver(actionReceiver);
		unregisterReceiver(playbackReceiver);
		unregisterReceiver(scrollReceiver);
		handler6.removeCallbacksAndMessages(null);
		progressHandler.removeCallbacksAndMessages(null);
		autoNextHandler.removeCallbacksAndMessages(null);
		KugouApplicationHD.onMainActivityDestroyed();
	}

	/**
	 * Looks up and wires every view on the play page. The order matters: playlistAdapter exists
	 * before the queue popup that uses it, initVolume runs before the volume bars take maxVolume,
	 * and initPlayingBar assigns the playing-bar seeker and time views that later refreshes write
	 * into.
	 */
	private void initViews() {
		musicNoteView = findViewById(R.id.music_note);
		insertMusicNoteView = findViewById(R.id.insert_music_note);
		playlistAdapter = new PlaylistAdapter3(MediaActivity.this,null,null,null,contextMenuCallback);

		queueNullLayout = (LinearLayout) findViewById(R.id.media_queue_null_layout);
		queuePlayingChannelLayout = (LinearLayout) findViewById(R.id.media_queue_playing_channel_layout);
		displayNameText = (TextView) findViewById(R.id.playing_bar_diaplayname);
		displayArtistText = (TextView) findViewById(R.id.playing_bar_displayartist);
		albumArt = (ImageView) findViewById(R.id.playing_bar_albumart);
		albumArt.setOnClickListener(new AlbumArtClick(this));
		playbackBar = (RelativeLayout) findViewById(R.id.playing_bar);
		playingBarLayout = (RelativeLayout) findViewById(R.id.slidingdrawer_playback_playingbar);

		playingBarStateBg = (ImageView) findViewById(R.id.playing_bar_state_bg);
		workspace = (Workspace) findViewById(R.id.playback_workspace);

		audioNameTop = (TextView) findViewById(R.id.playback_audio_name_top);

		closePlaybackButton = (ImageButton) findViewById(R.id.btn_close_playback);
		closePlaybackButton.setVisibility(View.GONE);

		closePlaybackButton.setOnClickListener(closeClick);

		playbackNext = (RepeatingImageButton) findViewById(R.id.playback_next);
		playbackNext.setOnClickListener(new PlaybackNextClick(this));

		playbackToggle = (ImageButton) findViewById(R.id.playback_toggle);
		playbackToggle.setOnClickListener(new PlaybackToggleClick(this));

		queuePopup = new QueuePopup(MediaActivity.this, playlistAdapter,
				itemClickListener, listClickListener, contextMenuCallback);

		playTimeView = findViewById(R.id.play_time_view);
		bufferingView = findViewById(R.id.play_buffering);
		hidePlayState();
		currentTimeText = (TextView) findViewById(R.id.playback_current_time);
		totalTimeText = (TextView) findViewById(R.id.playback_total_time);

		// Both seek bars use a 0..1000 scale. Secondary progress starts at 1000, meaning fully
		// available, until refreshNow reports buffering.
		playbackSeeker = (SeekBar) findViewById(R.id.playback_seeker);
		playbackSeeker.setMax(1000);
		playbackSeeker.setSecondaryProgress(1000);
		playbackSeeker.setOnSeekBarChangeListener(progressListener);
		playbackSeeker.setOnTouchListener(seekTouchListener);
		fullScreenAvatar=(ImageView) findViewById(R.id.playback_full_screen_avatar);
		fullScreenAvatar.setOnClickListener(new FullAvatarClick(this));
		menuPanel=(LinearLayout) findViewById(R.id.playback_menu_pannel);
		menuPanelTitle=(LinearLayout) findViewById(R.id.playback_menu_pannel_title_and_favorite);
		albumDimBg=(ImageView) findViewById(R.id.playback_album_dim_bg);
		// initialize binds the service only after initViews returns, so on a fresh activity this
		// hides the title and dim background. updateMenuPanel shows them again once a song with a
		// positive id is loaded.
		try {
			if (playbackService == null || playbackService.getAudioId() <= 0) {
				menuPanelTitle.setVisibility(View.INVISIBLE);
				albumDimBg.setVisibility(View.INVISIBLE);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// 歌词界面
		lyricView = (KGSlideLyricView) findViewById(R.id.playback_lyrics);

		lyricSearchButton = (ImageButton) findViewById(R.id.lyric_search);
		lyricSearchButton.setOnClickListener(new LyricSearchClick(this));
		lyricColorPopup = new LyricColorPopup(MediaActivity.this);

		lyricPannelView = findViewById(R.id.lyric_pannel_view);
		lyricColorButton = (ImageButton) lyricPannelView
				.findViewById(R.id.lyric_color);
		lyricColorButton.setOnClickListener(this);

		mainContentLayout=(RelativeLayout) findViewById(R.id.playback_main_content);
		mainContentLayout.setOnClickListener(this);

		fullLyricLayout = (LinearLayout) findViewById(R.id.playback_mode_full_lyric_layout);
		fullLyricLayout.setOnClickListener(fullLyricClick);
		lyricView.setCallback(this);
		lyricView.setPageType(2);
		lyricView.setDefaultMessage(getResources().getString(R.string.lyric_download_faile));
		LyricManager.getInstance().addLyricView(lyricView);
		updateLyricColor();
		tipPopup = new TipPopup(MediaActivity.this);
		lyricOffsetPopup = new TipPopup(MediaActivity.this);
		// The offset tip stays up for 60 seconds so that repeated offset presses update one
		// visible popup rather than opening new ones.
		lyricOffsetPopup.setShowDuration(60000);
		optionsPopup = new OptionsPopup(this, optionsMenu, this);
		fadeInAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		fadeOutAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		fadeInAnim.setFillAfter(false);
		fadeOutAnim.setFillAfter(false);
		addToMenu = AppSettings.createMenu((Context) MediaActivity.this);
		addToPopup = new MenuPopup(MediaActivity.this, addToMenu, this);
		lyricPrevButton = (ImageButton) findViewById(R.id.lyric_prev);
		lyricPrevButton.setOnClickListener(lyricControlClick);
		lyricRecoverButton = (ImageButton) findViewById(R.id.lyric_recover);
		lyricRecoverButton
				.setOnClickListener(lyricControlClick);
		lyricNextButton = (ImageButton) findViewById(R.id.lyric_next);
		lyricNextButton.setOnClickListener(lyricControlClick);

		lyricView.setOnClickListener(fullLyricClick);
		playingBarDownload = (ImageButton) findViewById(R.id.slidingdrawer_playback_playingbar_download);
		playingBarDownload.setOnClickListener(this);
		// initVolume must run first because the volume bars take their maximum from maxVolume.
		initVolume();
		playingBarVolumeSeeker = (SeekBar) findViewById(R.id.playingbar_volumn_seeker);
		playingBarVolumeSeeker.setMax(maxVolume);
		playingBarVolumeSeeker.setSecondaryProgress(maxVolume);

		volumeSeeker=(SeekBar)findViewById(R.id.playback_volumn_seeker);
		volumeSeeker.setMax(maxVolume);
		volumeSeeker.setSecondaryProgress(maxVolume);

		// Progress is set before the listeners are attached, so this initial value never reaches
		// volumeSeekListener.
		updateVolumeSeekers();
		playingBarVolumeSeeker.setOnSeekBarChangeListener(volumeSeekListener);
		volumeSeeker.setOnSeekBarChangeListener(volumeSeekListener);

		//绑定更多页按钮
		addToButton=(ImageButton) findViewById(R.id.btn_playback_addto);
		addToButton.setOnClickListener(this);
		shareButton=(ImageButton)findViewById(R.id.btn_playback_share);
		shareButton.setOnClickListener(this);
		// The share button is hidden here even though its click handler is wired.
		shareButton.setVisibility(View.GONE);
		favoriteButton=(ImageButton)findViewById(R.id.btn_playback_favorite);
		favoriteButton.setOnClickListener(this);
		songInfoButton=(ImageButton)findViewById(R.id.btn_playback_song_info);
		songInfoButton.setOnClickListener(this);
		backButton=(ImageView)findViewById(R.id.btn_playback_back);
		backButton.setOnClickListener(this);
		avatarSearchButton=(ImageButton) findViewById(R.id.btn_playback_avatar_search);
		avatarSearchButton.setOnClickListener(this);
		listMenu = AppSettings.createMenu((Context) MediaActivity.this);
		listPopup = new ListPopup(this, new ListPopupCallback(this));
		sideBar=(KGSideBarLayout)findViewById(R.id.side_bar);
		sideBar.setOnPageChangeListener(new SideBarPageListener(this));
		sideBar.setOnScrollListener(new SideBarScrollListener(this));
		refreshQueueAdapter(playlistAdapter);
		initPlayingBar();
		refreshSkinExtras();
		lyricPanelView = (RelativeLayout) findViewById(R.id.lyric_pannel_view);
		quickActionEnterAnim = AnimationUtils.loadAnimation(this,
				R.anim.quick_action_left_enter);
		quickActionExitAnim = AnimationUtils.loadAnimation(this,
				R.anim.quick_action_left_exit);

		// Screens are initialised after all listeners above exist. The lyric default message is
		// set again after that step.
		workspace.initScreens();
		lyricView.setDefaultMessage(getResources().getString(
				R.string.lyric_download_faile));
		keyboardPopup = keyboard.getInstance(this);
		BaseListSearchActivity.setSearchCallback((SearchCallback) this);
		commonTitleBar = (LinearLayout) findViewById(R.id.common_title_bar);
		commonTitleBar.setOnTouchListener(new TitleBarTouch(this));
	}

	// 在线播放时，拖动的位置不超过已缓冲的部分
	private long limitSeekPosition(long ms, int limitProgress) throws RemoteException {
		// Worked example: songDuration 200000 ms and buffered progress 500 give limitMs 100000. A
		// seek to 95000 satisfies 95000 + 8000 >= 100000, so it becomes 92000. If the result drops
		// below 0 it is clamped to 0. When limitMs equals songDuration, meaning fully buffered, or
		// playback is local, the requested position is returned unchanged.
		long limitMs = songDuration * limitProgress / 1000;
		if (playbackService != null && playbackService.isOnlinePlay() && limitMs < songDuration
				&& ms + seekBackMs >= limitMs) {
			ms = limitMs - seekBackMs;
			if (ms < 0) {
				ms = 0;
			}
		}
		return ms;
	}

	/**
	 * Does nothing until the service is bound. When b is true and the intent opens no file, local
	 * playback is reset. Whatever the action, the track info, menu panel, time views, progress and
	 * lyrics are refreshed afterwards.
	 */
	void handleIntent(boolean b) {
		if (playbackService != null) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if ("com.kugouhd.android.action.search_from_xf".equals(action)) {
					startSearch(intent);
					if (b) {
						try {
							playbackService.resetLocalPlayback();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if ("com.kugouhd.android.action.invoke_for_subapp".equals(action)) {
					// The topic request is posted with a delay, and the screen for index 3 is
					// started right after it.
					requestTopicFm();
					if (b) {
						try {
							playbackService.resetLocalPlayback();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					startActivity(createScreenIntent(3));
				} else {
					Uri uri = intent.getData();
					if (uri != null && (uri.toString()).length() > 0) { // 开始打开音乐文件
						playFromIntent(intent);
					} else if (b) {
						try {
							playbackService.resetLocalPlayback();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			updateMenuPanel();
			updateTrackInfo();
			updateQueueView();
			showPlayTimeIfReady();
			queueProgressRefresh(refreshNow());
			syncLyric();
			scheduleLyricRefresh();
		}
	}

	/**
	 * Copies the incoming intent, extras included, and redirects it to SearchResultActivity with
	 * mode 3 and screen index 4. Search-key presses in onKeyDown use the same two values.
	 */
	private void startSearch(Intent intent) {
		Intent intentT = new Intent(intent);
		intentT.setClass(MediaActivity.this, SearchResultActivity.class);
		intentT.putExtra("start_activity_mode", 3).putExtra(
				"media_view_screen_index", 4);
		startActivity(intentT);
	}

	/**
	 * For file Uris a leading /sdcard is replaced with the real external storage path; any other
	 * scheme passes the whole Uri string to the service. Replacing the activity's intent with an
	 * empty one means a later handleIntent finds no Uri and does not open the file again. Any
	 * failure is only logged.
	 */
	private void playFromIntent(Intent intent) {
		try {
			Uri uri = intent.getData();
			String scheme = uri.getScheme();
			String path;
			if ("file".equals(scheme)) {
				path = uri.getPath();
				if (path.startsWith("/sdcard")) {
					path = path.replaceFirst("/sdcard",
							Environment.getExternalStorageDirectory()
									.toString());
				}
			} else {
				path = uri.toString();
			}
			if (!"content".equals(scheme) || !"media".equals(uri.getAuthority())) {
				localSource = true;
			}

			playbackService.stop();
			playbackService.open(path, localSource);
			setIntent(new Intent());
		} catch (Exception ignored) {
			Log.d("MediaActivity", "couldn't start playback: " + ignored);
		}
	}

	/**
	 * && binds tighter than ||, so the refresh is posted when playing, or when playing online
	 * without a buffer pause, and only while started and bound. Removing the pending message first
	 * keeps at most one REFRESH_PROGRESS queued.
	 */
	void queueProgressRefresh(long delayTime) {
		try {
			if (!stopped && playbackService != null
					&& (playbackService.isPlaying() || playbackService.isOnlinePlay()
							&& !playbackService.isBufferPaused())) {
				Message msg = handler6
						.obtainMessage(REFRESH_PROGRESS);
				handler6.removeMessages(REFRESH_PROGRESS);
				handler6.sendMessageDelayed(msg, delayTime);
			}
		} catch (RemoteException ex) {
		}
	}

	final void updateQueueView() {
	}

	final void updateTrackInfo() {
		if (playbackService != null) {
			try {
				String playPath = playbackService.getPath();
				long sngID = playbackService.getAudioId();
				// 电台情况特判，通过有没有ID判断是否为在线播放的电台
				if (playPath != null && sngID<0 && playPath.toLowerCase().startsWith("http://")) {
					setTopTitle(playPath);
					menuPanel.setVisibility(View.GONE);
				} else {
					onScreenChanged(workspace.getCurrentScreen());
					if (TextUtils.isEmpty(playbackService.getTrackName())) {
						displayNameText.setText(R.string.app_name_short);
					} else {
						displayNameText.setText(SongNameHelper.getInstance(this)
									.split(playbackService.getDisplayName())[1]);
						setTopTitle(playbackService.getDisplayName());
					}

					if (TextUtils.isEmpty(playbackService.getArtistName())) {
						displayArtistText.setText(R.string.spread_good_music);
					}else{
						displayArtistText.setText(SongNameHelper.getInstance(this).split(
							playbackService.getDisplayName())[0]);
					}
				}

				songDuration = playbackService.duration();
				// Durations are in milliseconds and formatted in whole seconds; 0 or less shows
				// the default time string on both views.
				if (songDuration > 0) {
					String tempTime = DateUtil.formatTime(this,
							songDuration / 1000);
					totalTimeText.setText(tempTime);
					playingBarTotalTime.setText(tempTime);
				} else {
					totalTimeText.setText(R.string.default_time);
					playingBarTotalTime.setText(R.string.default_time);
				}
				currentTimeText.setText("0:00");
				playingBarCurrentTime.setText("0:00");

				updateFavoriteButton(isFavorite());
			} catch (RemoteException ex) {
				finish();
			}
		}
	}

	/**
	 * Returns the delay until the next whole second of playback so that refreshes line up with the
	 * clock: position 12345 ms gives 1000 - 345 = 655. It returns 500 when there is no source or
	 * the service call fails, and in the no-source case it also disables both seek bars.
	 */
	final long refreshNow() {
		try {
			if (playbackService != null && playbackService.hasSource()) {
				long pos;
				if (seekPreviewMs < 0) {
					pos = playbackService.position();
				} else {
					pos = seekPreviewMs;
				}
				long remaining = 1000 - (pos % 1000);

				long duration = playbackService.duration();
				if ((duration > 0) && (songDuration != duration)) {
					songDuration = duration;
					totalTimeText
							.setText(DateUtil.formatTime(this,
									songDuration / 1000));
					playingBarTotalTime
							.setText(DateUtil.formatTime(this,
									songDuration / 1000));
				}

				if (pos >= 0 && songDuration > 0) {
					String currentTime = DateUtil.formatTime(this,
							pos / 1000);
					// When the formatted position already equals the formatted total, nothing is
					// updated, so the bars and time stay at their last values during the final
					// second.
					if (!currentTime
							.equals(DateUtil
									.formatTime(this,
											songDuration / 1000))) {
						if (!playingBarSeeker.isEnabled()) {
							playingBarSeeker.setEnabled(true);
						}
						if (!playbackSeeker.isEnabled()) {
							playbackSeeker.setEnabled(true);
						}
						currentTimeText.setText(currentTime);
						playingBarCurrentTime.setText(currentTime);
						// Progress uses the 0..1000 scale: position 30000 of 240000 gives 125.
						playbackSeeker
								.setProgress((int) (1000 * pos / songDuration));
						playingBarSeeker
								.setProgress((int) (pos
										* 1000 / songDuration));
						if (playbackService.isBuffering()) {
							try {
								// Buffered share on the same scale, for example 2 MB of 8 MB gives
								// 250. A file size of 0 makes the long division throw
								// ArithmeticException, and both secondary bars then drop to 0.
								playbackSeeker
										.setSecondaryProgress((int) (playbackService
												.getBufferedSize()
												* 1000 / playbackService
												.getFileSize()));
								playingBarSeeker
										.setSecondaryProgress((int) (playbackService
												.getBufferedSize()
												* 1000 / playbackService
												.getFileSize()));
							} catch (java.lang.ArithmeticException ex) {
								playbackSeeker.setSecondaryProgress(0);
								playingBarSeeker.setSecondaryProgress(0);
							}
						} else {
							playbackSeeker
									.setSecondaryProgress(1000);
							playingBarSeeker
									.setSecondaryProgress(1000);
						}
					}
				} else {
					currentTimeText.setText("0:00");
					playingBarCurrentTime.setText("0:00");

					playbackSeeker.setProgress(0);
					playingBarSeeker.setProgress(0);

					playbackSeeker.setSecondaryProgress(0);
					playingBarSeeker.setSecondaryProgress(0);
				}
				return remaining;
			} else {
				playingBarSeeker.setEnabled(false);
				playbackSeeker.setEnabled(false);
			}
		} catch (RemoteException ex) {
		}
		return 500;
	}

	final void showLyricSearchHint() {
		if (!lyricView.hasLyric()) {
			lyricView.setDefaultMessage("点击搜索歌词      ");
		}
	}

	/**
	 * Lyric time is the player's time offset plus the service position plus lyricOffset. It is
	 * pushed only while playing, so a paused track leaves the lyric where it is.
	 */
	final void syncLyric()
    {
        try
        {
            if((playbackService != null) && playbackService.isPlaying())
            {
                long pos = (PlayerUtils.getTimeOffset() + playbackService.position()) + lyricOffset;
                LyricManager.getInstance().setTime(pos);
                LyricManager.getInstance().refresh();
            }
        }
        catch(RemoteException ex)
        {  }
    }

	/**
	 * Posts a lyric refresh 60 ms later only when there is a lyric. Removing the pending one first
	 * keeps at most one queued.
	 */
	final void scheduleLyricRefresh() {
		if (PlayerUtils.hasLyric()) {
			handler6.removeMessages(REFRESH_LYRIC);
			handler6.sendEmptyMessageDelayed(REFRESH_LYRIC, 60);
		}
	}

	/**
	 * Records radio history keyed by channel URL, and does nothing when the URL is empty or cannot
	 * be read. An existing entry gets its time updated to the time offset plus pos; a new entry
	 * stores pos as given.
	 */
	void saveChannelHistory(long pos) {
		if (playbackService != null) {
			String url = "";
			try {
				url = playbackService.getChannelUrl();
			} catch (Exception e) {
			}
			if (!TextUtils.isEmpty(url)) {
				HistoryEntry he = PlaylistDao
						.getChannelHistory(MediaActivity.this, url);
				if (he != null) { // 如果此歌已经播放过，则更新播放时间
					PlaylistDao.updateHistoryTime(MediaActivity.this, he.getId(),
										PlayerUtils.getTimeOffset() + pos);
				} else { // 如果歌曲还没有被记录，则添加歌曲
					he = new HistoryEntry();
					he.setUrl(url);
					he.setTime(pos);
					PlaylistDao.insertHistory(MediaActivity.this, he);
				}
			}
		}
	}

	/**
	 * Shows the side-bar tip once: only on the middle page and only while the setting says it has
	 * not been shown. The keyboard is hidden first so the tip is not covered.
	 */
	final void showSideTip() {
		if (!AppSettings.isSideTipShown(this) && sideBar.isMiddlePage()) {
			hideKeyboard();
			tipHelper.showSideTip();
			AppSettings.setSideTipShown(this, true);
		}
	}

	/**
	 * Shows the title and dim background only while the service reports a song id above zero.
	 */
	final void updateMenuPanel() {
		try {
			if (playbackService != null && playbackService.getAudioId() > 0 && menuPanelTitle != null) {
				menuPanelTitle.setVisibility(View.VISIBLE);
				albumDimBg.setVisibility(View.VISIBLE);
			} else {
				menuPanelTitle.setVisibility(View.INVISIBLE);
				albumDimBg.setVisibility(View.INVISIBLE);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * currentProgress is in seconds. A visible tip just gets new text; otherwise a new one is
	 * placed below the playing bar, offset by the bar's height.
	 */
	private void showSeekTip(long currentProgress) {
		if (tipPopup != null) {
			if (tipPopup.isShowing()) {
				tipPopup.setTipText(DateUtil.formatTime(this,
						currentProgress));
			} else {
				tipPopup.showTip(
						this,
						findViewById(R.id.playing_bar),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						0,
						findViewById(R.id.playing_bar).getHeight(),
						DateUtil.formatTime(this, currentProgress));
			}
		}
	}

	/**
	 * The direction word and the seconds come from the sign and size of the offset. For example
	 * -1500 ms selects the lyric_offset_next string with 1.5, and 0 shows the recover message
	 * instead.
	 */
	void showLyricOffsetTip(long offset) {
		if (lyricOffsetPopup != null) {
			String message;
			if(offset==0){
				 message = getString(R.string.lyric_offset_recover);
			}else{
				 message = getString(R.string.lyric_offset_tips,
							offset > 0 ? getString(R.string.lyric_offset_prev)
									: getString(R.string.lyric_offset_next),
							Float.valueOf(Math.abs(offset / 1000.0f)));
			}
			if (lyricOffsetPopup.isShowing()) {
				lyricOffsetPopup.setTipText(message);
			} else {
				lyricOffsetPopup.showTip(
						this,
						findViewById(R.id.playing_bar),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						0,
						findViewById(R.id.playing_bar).getHeight(),
						message);
			}
		}
	}

	/**
	 * Starts MediaActivity again with a fixed flag value instead of letting the default back
	 * handling finish the activity.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(MediaActivity.this,
				MediaActivity.class).setFlags(269484032));
	}

	/**
	 * Back is handled in priority order. An open keyboard is hidden without stopping the chain,
	 * then a visible tip is dismissed, the first page sends the task to the background and the
	 * last page slides to the right side. Only after that may the superclass handle it. Back,
	 * volume, menu and search always return true, so those keys are consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (keyboardVisible) {
				hideKeyboard();
			}
			if (tipHelper.isShowing()) {
				tipHelper.dismiss();
				break;
			}
			if (sideBar.isFirstPage()) {
				moveTaskToBack(true);
				break;
			}
			if (sideBar != null && sideBar.isLastPage()) {
				sideBar.showRightSide();
				break;
			}
			if (!super.onKeyDown(keyCode, event)) {
				if (sideBar != null) {
					// A pending restoreScreen different from the current tab is shown and the
					// press ends there; in every case the saved value is cleared.
					if (restoreScreen != -1) {
						if (restoreScreen != currentTabIndex) {
							showScreen(restoreScreen, null);
							restoreScreen = -1;
							break;
						}
						restoreScreen = -1;
					}
					DebugLog.debug("MediaActivity", "ShowContentView =" + sideBar.isMiddlePage() + "  isHistoryStackEmpty = " + isHistoryEmpty());
					// The exit tip appears only on the middle page with an empty history stack
					// while exitTipEnabled is set. When the stack is not empty, the side bar
					// returns to the right side instead.
					if (sideBar.isMiddlePage() && isHistoryEmpty() && KugouApplicationHD.exitTipEnabled) {
						confirmExit();
						break;
					}
					if (!isHistoryEmpty()) {
						sideBar.showRightSide();
					}
				}
				KugouApplicationHD.exitTipEnabled = true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			adjustVolume(event);
			break;
		case KeyEvent.KEYCODE_MENU:
			buildPopupMenu();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			restoreScreen = currentTabIndex;
			startActivity(new Intent(MediaActivity.this,
					SearchResultActivity.class).putExtra(
					"start_activity_mode", 3).putExtra(
					"media_view_screen_index", 4));
			break;
		default:
			if (getParent() != null) {
				result = getParent().onKeyDown(keyCode, event);
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		}
		return result;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	/**
	 * Returns every play-page view to its idle state and disables both seek bars. PLAYBACK_RESET
	 * is removed before being posted again, so repeated resets leave only one queued.
	 */
	final void resetPlaybackViews() {
		LyricManager.getInstance().reset();
		lyricView.setDefaultMessage(getResources().getString(R.string.lyric_download_faile));

		hidePlayState();

		currentTimeText.setText("0:00");
		playingBarCurrentTime.setText("0:00");

		totalTimeText.setText("0:00");
		playingBarTotalTime.setText("0:00");

		setTopTitle((String) null);

		displayNameText.setText(R.string.app_name_short);

		displayArtistText.setText(R.string.spread_good_music);
		resetFullScreenAvatar();
		KugouApplicationHD.resetAlbumCache();
		updatePlayButtons();
		resetFullScreenAvatar();

		resetAlbumArt();
		playbackSeeker.setEnabled(false);
		playbackSeeker.setProgress(0);

		playingBarSeeker.setEnabled(false);
		playingBarSeeker.setProgress(0);

		playbackSeeker.setSecondaryProgress(0);
		playingBarSeeker.setSecondaryProgress(0);

		handler6.removeMessages(PLAYBACK_RESET);
		handler6.sendEmptyMessage(PLAYBACK_RESET);
	}

	/**
	 * Lyric-view callback: reports the service position in milliseconds, or 0 when unbound or on a
	 * remote error. getDuration below follows the same rule.
	 */
	@Override
	public long getPosition() {
		long ret = 0;
		try {
			if (playbackService != null) {
				ret = playbackService.position();
			}
		} catch (RemoteException ex) {
		}
		return ret;
	}

	@Override
	public long getDuration() {
		long ret = 0;
		try {
			if (playbackService != null) {
				ret = playbackService.duration();
			}
		} catch (RemoteException ex) {
		}
		return ret;
	}

	/**
	 * Seeks for the lyric view. The target is limited by the play page seek bar's buffered share,
	 * and the lyric time is then rebuilt from the service's lyric position plus the seek offset
	 * and lyricOffset. Fresh lyric and progress refreshes are posted at once, each replacing any
	 * pending one.
	 */
	@Override
	public void seekTo(long offset) {
		try {
			DownloadService.sendEvent(new ClickEvent(this,EventType.CLICK_LYRIC_PAGE_POSITION));
			if (playbackService != null) {
				playbackService.seek(limitSeekPosition(offset, playbackSeeker
						.getSecondaryProgress()));

				// 歌词部分
				LyricManager.getInstance().onSeek();
				long pos = playbackService.getLyricPosition() + PlayerUtils.getSeekOffset()
						+ lyricOffset;
				LyricManager.getInstance().setTime(pos);
				LyricManager.getInstance().refresh();
			}

			handler6.removeMessages(REFRESH_LYRIC);
			handler6.sendEmptyMessage(REFRESH_LYRIC);

			handler6.removeMessages(REFRESH_PROGRESS);
			handler6.sendEmptyMessage(REFRESH_PROGRESS);
		} catch (RemoteException ex) {
		}
	}

	@Override
	public void stopLyricRefresh() {
		handler6.removeMessages(REFRESH_LYRIC);
	}

	/**
	 * Item ids here are numeric literals. Item 15 queues a download (low quality when the current
	 * extension is m4a, high otherwise) or reports that the song already exists. Item 16 requires
	 * a non-zero userId before filling and showing the add-to popup. Item 24 adds the current song
	 * to the list id carried in the item's intent, 1 when missing.
	 */
	@Override
	public void onMenuItemClick(MenuPopup popup, MenuItem item) {
		switch (item.getItemId()) {
		case 15:
			if (playbackService != null) {
				try {
					KGSong song = PlaylistDao.getSong(this, playbackService.getAudioId());
					if (song != null) {
						String name = song.getDisplayName();
						if (PlayerUtils.canDownload()) {
							SongQuality quality = "m4a".equalsIgnoreCase(PlayerUtils.getExtName())
									? SongQuality.QUALITY_LOW
									: SongQuality.QUALITY_HIGH;
							String path = AppConfig.downloadDir;
							DownloadManager.getInstance().addSong(song, path, quality, true);
							// This break leaves the whole switch, so the download_exist message
							// below is reached only when PlayerUtils.canDownload returns false.
							break;
						}
						showMessage(getString(R.string.download_exist, name));
					}
				} catch (RemoteException e) {
				}
			}
			break;
		case 16:
			if (KugouApplicationHD.userId == 0) {
				showMessageRes(R.string.tip_login);
				break;
			}
			prepareAddToMenu();
			addToPopup.show();
			break;
		case 24:
			if (playbackService != null) {
				int listId = item.getIntent().getIntExtra("list_id", 1);
				try {
					// The audio id is cast to int, so only its low 32 bits reach addToPlaylist.
					addToPlaylist((int) playbackService.getAudioId(), listId, playbackService.isOnlinePlay());
				} catch (RemoteException e) {
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the four play modes in fixed order, using each mode's id as the menu item id. When
	 * the activity is hosted inside another, the dialog is built on the parent activity.
	 */
	private void initPlayModeMenu() {
		Menu menu = AppSettings.createMenu((Context) MediaActivity.this);

		PlayMode[] modes = {
				PlayMode.REPEAT_ALL,
				PlayMode.REPEAT_SINGLE,
				PlayMode.RANDOM,
				PlayMode.SEQUENCE};

		for (int i = 0; i < modes.length; i++) {
			menu.add(Menu.NONE, modes[i].getId(), Menu.NONE,
					modes[i].getLabel());
		}
		playModeMenu = new PlayModeDialog(
				(getParent() == null) ? MediaActivity.this
						: getParent(), menu, new PlayModeCallback(this));
		playModeMenu.setTitle(R.string.st_play_mode_title);
	}

	/**
	 * Reapplies skin-dependent drawables after a skin change: the playing bar background, toggle
	 * images, list selectors, play-mode icon, queue adapter and seek bar drawables.
	 */
	@Override
	protected void refreshSkin() {
		super.refreshSkin();
		findViewById(R.id.playing_bar)
				.setBackgroundDrawable(ThemeHelper.getPlayingBarBackground(MediaActivity.this));

		updatePlayButtons();
		((ListView) optionsPopup.findViewById(R.id.menu_dialog_list))
				.setSelector(ThemeHelper.getListSelector(this));
		((ListView) this.playModeMenu.findViewById(R.id.menu_dialog_list))
				.setSelector(ThemeHelper.getListSelector(this));
		updateLyricColor();
		updatePlayModeButton(PlayerUtils.getPlayMode());
		this.refreshQueueAdapter(playlistAdapter);
		refreshSkinExtras();
		updateSeekBarSkin();
	}

	private void updateLyricColor() {
	}

	/**
	 * The new progress drawable takes the old drawable's bounds, since a freshly supplied drawable
	 * has none. The thumb is sized to its intrinsic size. After this both progress values stay one
	 * lower than before until the next refreshNow sets them again.
	 */
	private void updateSeekBarSkin() {
		int currentValue = playingBarSeeker.getProgress();
		int secondaryProgress = playingBarSeeker.getSecondaryProgress();

		Rect progressRect = playingBarSeeker.getProgressDrawable().getBounds();
		Drawable progressDrawable = SkinManager.getInstance(this).getSeekBarProgressDrawable();
		playingBarSeeker.setProgressDrawable(progressDrawable);
		playingBarSeeker.getProgressDrawable().setBounds(progressRect);

		Drawable progressThumb = getSkinDrawable(SkinManager.getInstance(this).getSeekBarThumb());
		progressThumb.setBounds(0, 0, progressThumb.getIntrinsicWidth(), progressThumb.getIntrinsicHeight());

		playingBarSeeker.setThumb(progressThumb);
		playingBarSeeker.setThumbOffset(getResources().getDimensionPixelSize(R.dimen.playing_bar_seekbar_thumbOffset));

		// 换了进度图后先改变进度值，使新的进度图得到刷新
		playingBarSeeker.setProgress(currentValue-1);
		playingBarSeeker.setSecondaryProgress(secondaryProgress -1);
	}

	/**
	 * Wires the playing-bar controls. Its seeker shares progressListener and seekTouchListener
	 * with the play page seeker; seekToProgress uses the seeker's id to tell them apart.
	 */
	private void initPlayingBar() {
		playingBarNextButton = (RepeatingImageButton) findViewById(R.id.slidingdrawer_playback_playingbar_next);
		playingBarPrevButton = (RepeatingImageButton) findViewById(R.id.slidingdrawer_playback_playingbar_pre);
		playingBarToggle = (ImageButton) findViewById(R.id.slidingdrawer_playback_playingbar_toggle);
		openQueueButton = (ImageButton) findViewById(R.id.slidingdrawer_playback_playingbar_openplayqueue);
		playingBarCurrentTime = (TextView) findViewById(R.id.slidingdrawer_playback_playingbar_current_time);
		playingBarTotalTime = (TextView) findViewById(R.id.slidingdrawer_playback_playingbar_total_time);

		playModeButton = (ImageButton) findViewById(R.id.slidingdrawer_playback_playingbar_play_mode);

		playingBarSeeker = (SeekBar) findViewById(R.id.slidingdrawer_playback_playingbar_seeker);

		playingBarSeeker.setMax(1000);
		playingBarSeeker.setSecondaryProgress(1000);
		playingBarSeeker.setOnSeekBarChangeListener(progressListener);
		playingBarSeeker.setOnTouchListener(seekTouchListener);
		// 改为自定义progressDrawble
		updateSeekBarSkin();

		playingBarNextButton.setOnClickListener(new PlayingBarNextClick(this));
		playingBarPrevButton.setOnClickListener(new PlayingBarPrevClick(this));
		playingBarToggle.setOnClickListener(new PlayingBarToggleClick(this));
		openQueueButton.setOnClickListener(new OpenQueueClick(this));
		playModeButton.setOnClickListener(new PlayModeClick(this));
	}

	private void refreshSkinExtras() {
	}

	/**
	 * Each known mode sets a skinned background on the button. An unknown mode instead sets the
	 * default skin's icon as the image. The queue popup is refreshed every time so that its mode
	 * icon matches.
	 */
	public void updatePlayModeButton(PlayMode mode) {
		if (mode == PlayMode.RANDOM) {
			SkinManager
					.getInstance(this)
					.setSkinBackground(playModeButton,
							"skin_theme_image_btn_slidingdrawer_playback_playingbar_random");
		} else if (mode == PlayMode.REPEAT_SINGLE) {
			SkinManager
					.getInstance(this)
					.setSkinBackground(playModeButton,
							"skin_theme_image_btn_slidingdrawer_playback_playingbar_repeat_single");
		} else if (mode == PlayMode.REPEAT_ALL) {
			SkinManager
					.getInstance(this)
					.setSkinBackground(playModeButton,
							"skin_theme_image_btn_slidingdrawer_playback_playingbar_repeat_all");
		} else if (mode == PlayMode.SEQUENCE) {
			SkinManager
					.getInstance(this)
					.setSkinBackground(playModeButton,
							"skin_theme_image_btn_slidingdrawer_playback_playingbar_sequence");
		} else {
			playModeButton.setImageResource(SkinManager.getInstance(this)
					.getDefaultSkin().getPlayModeIcon());
		}
		// 更新列表播放图标
		queuePopup.refresh();
	}

	public void setPlayModeEnabled(boolean enabled) {
		playModeButton.setEnabled(enabled);
	}

	/**
	 * Clearing first keeps repeated opens from duplicating entries that PlayerUtils.fillAddToMenu
	 * adds.
	 */
	private void prepareAddToMenu() {
		addToMenu.clear();
		addToPopup.setTitle(R.string.menu_add_to_cloud);
		PlayerUtils.fillAddToMenu(this, addToMenu);
	}

	/**
	 * Every click is reported to statistics before dispatch on the view id; ids with no case are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		ClickEvent.report(v.getId(), this);
		switch (v.getId()) {
		case R.id.lyric_color: {
			int[] location = new int[2];
			lyricColorButton.getLocationOnScreen(location);
			lyricColorPopup
					.setAnimationStyle(R.style.PopUpWindowInRightAnimation);
			// Anchored from the top right: x is two thirds of the button width, using integer
			// maths, so width 62 gives 20 * 2 = 40. y is the button's top plus its height minus a
			// third of 200 dp.
			lyricColorPopup.showAtLocation(lyricColorButton,
					Gravity.RIGHT | Gravity.TOP,
					lyricColorButton.getWidth() / 3 * 2, location[1] +
							lyricColorButton.getHeight() - DimenUtils.dipToPx(this, 200) / 3);
		}break;
		case R.id.btn_setting: {
			Intent intentS = new Intent(MediaActivity.this,
					DialogSettingActivity.class);
			intentS.putExtra("start_activity_mode", 0);
			intentS.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intentS);
		}
			break;
		case R.id.playback_main_content: {
			toggleLyricPanel();
		}break;
		case R.id.btn_playback_avatar_search: {
			sendBroadcast(new Intent("clearFocus"));
			showDialog(DIALOG_SEARCH_AVATAR);
		}break;
		case R.id.btn_playback_addto: {
			PlayActivityEvent.PLAY_ACTIVITY_ADDTO.count++;
			try {
				if(playbackService!=null){
				AppSettings
						.showAddToListDialog(this, PlaylistDao.getSong(this, playbackService.getAudioId()),
								-1L);
				}
			} catch (RemoteException e) {
			}
		}break;
		// Sharing requires online mode and a network. The menu panel is toggled, and SHOW_SHARE is
		// posted 500 ms later, replacing any pending one.
		case R.id.btn_playback_share: {
			if(!KugouApplicationHD.isOnline()){
				showMessageRes(R.string.offline_tips);
				break;
			}
			if(!AppSettings.isNetworkAvailable(getApplicationContext())){
				showMessageRes(R.string.no_network);
				break;
			}
			toggleMenuPanel();
			handler6.removeMessages(SHOW_SHARE);
			handler6.sendEmptyMessageDelayed(SHOW_SHARE, 500);
		}break;
		case R.id.btn_playback_song_info: {
			try {
				if(playbackService!=null){
				KGSong mSong = PlaylistDao
						.getSong(MediaActivity.this,
								playbackService.getAudioId());
				if (mSong != null) {
					mSong.setExtName(playbackService.getExtName());
					if(mSong.getDuration()==0){
						mSong.setDuration(playbackService.duration());
					}
					AppSettings.showSongInfo(MediaActivity.this, mSong);
				}
				}
			} catch (Exception e) {
			}
		}break;
		// Playlist id 1 is the one isFavorite checks. Only a positive result changes the icon,
		// shows a message and broadcasts the two list-refresh actions. Any exception, including a
		// missing song or unbound service, is swallowed and leaves the button unchanged.
		case R.id.btn_playback_favorite: {
			PlayActivityEvent.PLAY_ACTIVITY_ADDTO.count++;
			try {
				KGSong song = PlaylistDao.getSong(MediaActivity.this, playbackService.getAudioId());
				int result;
				if (!isFavorite()) {
					result = PlaylistDao.addToPlaylist(MediaActivity.this, song, 1L);
					if (result > 0) {
						updateFavoriteButton(true);
						showMessageRes(R.string.add_favourite);
					}
				} else {
					result = PlaylistDao.removeFromPlaylist(MediaActivity.this, new long[]{song.getId()}, 1L, false);
					if (result > 0) {
						updateFavoriteButton(false);
						showMessageRes(R.string.delete_favourite);
					}
				}
				if (result > 0) {
					sendBroadcast(new Intent("com.kugouhd.android.update_audio_list"));
					sendBroadcast(new Intent("com.kugouhd.android.refresh_my_fav_num"));
				}
			} catch (Exception e) {
			}
		}break;
		case R.id.btn_playback_back: {
			sideBar.showRightSide();
		}break;
		// The current song goes to the channel download directory while a channel is playing and
		// to the normal directory otherwise; when PlayerUtils.canDownload returns false, the
		// download_exist message is shown instead.
		case R.id.slidingdrawer_playback_playingbar_download: {
			long sngId = PlayerUtils.getCurrentAudioId();
			KGSong currentSong = PlaylistDao.getSong(
					getBaseContext(),
					sngId);
			if (currentSong != null) {
				String name = currentSong.getDisplayName();
				if (PlayerUtils.canDownload()) {
					String path = AppConfig.downloadDir;
					downloadSong(currentSong,PlayerUtils.isPlayingChannel()?AppConfig.channelDownloadDir:path);
				} else
					showMessage(getString(R.string.download_exist,
							name));
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles popup menu choices by item id, reporting each choice to statistics first. The
	 * clear-queue dialog is shown only when the queue is non-empty, and delete takes the song at
	 * the service's queue position.
	 */
	private void onPopupMenuItemSelected(MenuItem item) {
		ClickEvent.report(item.getItemId(), MediaActivity.this);
		switch (item.getItemId()) {
		case R.id.pop_all_download: {
			KGSong[] songList = PlayerUtils.getQueue();
			if (songList != null && songList.length > 0) {
				downloadSongs(songList, AppConfig.downloadDir);
			}
		}
			break;
		case R.id.pop_search_avatar:
			showDialog(DIALOG_SEARCH_AVATAR);
			break;
		case R.id.pop_search_lyr:
			showDialog(DIALOG_SEARCH_LYRIC);
			break;
		case R.id.pop_eq: {
			PlayActivityEvent.PLAY_ACTIVITY_EQ.count++;
			startActivityDirect(true, new Intent(this, EQActivity.class));
		}
			break;
		case R.id.pop_clear_queue: {
			try {
				KGSong[] list = playbackService.getQueue();
				if (list != null && list.length > 0) {
					showDialog(DIALOG_CLEAR_QUEUE);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
			break;
		case R.id.pop_audio_info:
			try {
				if(playbackService!=null)
				AppSettings
						.showSongInfo(
								MediaActivity.this,
								PlaylistDao.getSong(
										MediaActivity.this,
										playbackService.getAudioId()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.pop_change_quality: {
			if (PlayerUtils.canChangeQuality()) {
				PlayerUtils.changeQuality();
			} else {
				showMessageRes(R.string.pop_menu_change_quality_faile);
			}
		}
			break;
		case R.id.pop_setring:
			try {
				if (playbackService != null) {
					KGSong song = new KGSong();
					song.setFilePath(playbackService.getPath());
					song.setDisplayName(playbackService.getDisplayName());

					startActivityDirect(
							true,
							new Intent(this,
									DialogRingSettingActivity.class)
									.putExtra("song", (Parcelable) song));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.pop_delete_audio:
			try {
				if (playbackService != null) {
					KGSong song = new KGSong();

					song = playbackService.getQueue()[playbackService.getQueuePosition()];

					Intent intent = new Intent();
					intent.putExtra("playlist", (long)song.getPlaylistId());
					AppSettings.deleteSong(
							MediaActivity.this, song, 4,
							intent);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.pop_rightmenu_sendto:
			try {
				KGSong song = PlaylistDao.getSong(this,
						playbackService.getAudioId());
				if (song != null) {
					AppSettings.sendTo(this, song.getHash());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case R.id.pop_menu_lyric_search:
			showDialog(DIALOG_SEARCH_LYRIC);
			break;
		case R.id.pop_menu_lyric_textsize:
			startActivityDirect(true, new Intent(this,LyricTextSizeActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageChanging(View view, int index) {
	}

	/**
	 * Page 0 is ignored; any other selected page goes through onScreenChanged.
	 */
	@Override
	public void onPageSelected(View view, int index) {
		if (index != 0)
			onScreenChanged(index);
	}

	@Override
	protected void onTabChanged() {
		// the tab shown is the one the next start opens (as exitApp keeps it)
		AppSettings.setLastScreen(this, currentTabIndex);
		// a page opened while the play page covers the content page shows in the content page
		if (sideBar.isLastPage()) {
			sideBar.showRightSide();
		}
	}

	/**
	 * Indexes 0 to 2 share the same handling: the title follows the current display name and the
	 * menu panel and hint views are hidden. Other indexes change nothing.
	 */
	final void onScreenChanged(int index) {
		switch (index) {
		case 0:
		case 1:
		case 2:
			try {
				if(playbackService!=null){
				setTopTitle(playbackService.getDisplayName());
				menuPanel.setVisibility(View.GONE);
				}
			} catch (RemoteException e) {
			}
			if (hintButton != null) {
				hintButton.setVisibility(View.GONE);
			}
			if (hintImage != null) {
				hintImage.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Queues the startup tasks, starting with a SessionEvent of action 14 and state 1, the
	 * counterpart of the state 0 event in exitApp's error path.
	 */
	final void reportStartup() {
		ActionInfo ai = new ActionInfo();
		ai.setSource(0);
		ai.setState(1);
		ai.setAction(14);
		TaskExecutor.execute(new SessionEvent(MediaActivity.this, ai));
		TaskExecutor.execute(new StartupSyncTask(MediaActivity.this));
		TaskExecutor.execute(new StartupConfigTask(this));
		TaskExecutor.execute(new StartupNoticeTask(this));
		TaskExecutor.execute(new UsageReportTask(MediaActivity.this, 2, false));
		TaskExecutor.execute(new StartupCheckTask(this));
		TaskExecutor.execute(new StartupUploadTask(this));
		TaskExecutor.execute(new StartupStatusTask(MediaActivity.this, 1));
	}

	public void resetFullScreenAvatar() {
		fullScreenAvatar.setImageDrawable(getResources().getDrawable(
				R.drawable.default_album));
		avatarShown = false;
	}

	final void resetAlbumArt() {
		albumArt.setImageDrawable(getResources().getDrawable(
				R.drawable.widget1_default_album));
	}

	/**
	 * Under albumLock the avatar is loaded into the full-screen view and faded in only when it was
	 * INVISIBLE. When no avatar exists yet, LOAD_ALBUM_ART is reposted after 100 ms. Returns
	 * whether the avatar was found.
	 */
	final boolean showFullScreenAvatar() {
		synchronized (albumLock) {
			boolean isAvatarExist = KugouApplicationHD
					.loadFullScreenAvatar(fullScreenAvatar);

			if (isAvatarExist) {
				if (fullScreenAvatar.getVisibility() == View.INVISIBLE) {
					fullScreenAvatar
							.startAnimation(fadeInAnim);
					fullScreenAvatar.setVisibility(View.VISIBLE);
				}
				avatarShown = true;
			} else {
				handler6.removeMessages(LOAD_ALBUM_ART);
				handler6.sendEmptyMessageDelayed(LOAD_ALBUM_ART,100);
			}
			return isAvatarExist;
		}
	}

	/**
	 * Scales the new art to the playing-bar size and shows it, then recycles the previously held
	 * base and scaled bitmaps unless one is the same object as the new base. After the call this
	 * activity holds both the base and scaled bitmaps, so a caller must not reuse an earlier base
	 * it passed in.
	 */
	private void setAlbumArt(Bitmap albumArtBase) {
		synchronized (albumLock) {
			Bitmap scaledAlbumArt = BitmapUtils.scale(
					albumArtBase,
					getResources().getDimensionPixelSize(
							R.dimen.playing_bar_album_size),
					getResources().getDimensionPixelSize(
							R.dimen.playing_bar_album_size));

			albumArt.setImageBitmap(scaledAlbumArt);

			if (albumBitmap != null && albumBitmap != albumArtBase) {
				albumBitmap.recycle();
				albumBitmap = null;
			}

			if (scaledBitmap != null && scaledBitmap != albumArtBase) {
				scaledBitmap.recycle();
				scaledBitmap = null;
			}

			scaledBitmap = scaledAlbumArt;
			albumBitmap = albumArtBase;
		}
	}

	/**
	 * KugouApplicationHD.buffering mirrors which view is showing: false here and in
	 * showPlayTimeIfReady, true in showBuffering.
	 */
	public void hidePlayState() {
		bufferingView.setVisibility(View.GONE);
		playTimeView.setVisibility(View.GONE);
		KugouApplicationHD.buffering = false;
	}

	/**
	 * Time replaces the buffering view once online playback has a position above 0, or local
	 * playback has a duration above 0.
	 */
	public void showPlayTimeIfReady() {
		if (playbackService != null) {
			try {
				if ((playbackService.isOnlinePlay()
						&& playbackService.position() > 0 || !playbackService.isOnlinePlay()
						&& playbackService.duration() > 0)) {
					bufferingView.setVisibility(View.GONE);
					playTimeView.setVisibility(View.VISIBLE);
					KugouApplicationHD.buffering = false;
				}
			} catch (RemoteException e) {
			}
		}
	}

	public void showBuffering() {
		bufferingView.setVisibility(View.VISIBLE);
		playTimeView.setVisibility(View.GONE);
		KugouApplicationHD.buffering = true;
	}

	protected void refreshQueueAdapter(BaseAdapter adapter) {
		if (queuePopup != null && queuePopup.isShowing()) {
			queuePopup.refresh();
		}
	}

	/**
	 * Converts a 0..1000 progress to milliseconds and shows it in seconds: progress 250 of 240000
	 * ms gives 60000 ms and a 60 s tip.
	 */
	final void previewSeek(int progress) {
		seekPreviewMs = songDuration * progress / 1000;
		showSeekTip(seekPreviewMs / 1000);
	}

	/**
	 * seekSource must be the view whose drag ended. Its id picks whose buffered share limits the
	 * seek. refreshNow runs while the preview is still set, so it shows the chosen position. When
	 * paused, the bar is set to progress + 1 and back to force a redraw. The preview is cleared
	 * even after a RemoteException.
	 */
	final void seekToProgress(int progress) {
		previewSeek(progress);
		try {
			if (playbackService != null) {
				if (seekSource.getId()!=R.id.slidingdrawer_playback_playingbar_seeker) {
					playbackService.seek(limitSeekPosition(seekPreviewMs,
							playbackSeeker.getSecondaryProgress()));
				} else {
					playbackService.seek(limitSeekPosition(seekPreviewMs,
							playingBarSeeker.getSecondaryProgress()));
				}
				LyricManager.getInstance().onSeek();
				refreshNow();
				if (!playbackService.isPlaying()) {
					if (seekSource.getId()!=R.id.slidingdrawer_playback_playingbar_seeker) {
						playbackSeeker.setProgress(progress + 1);
						playbackSeeker.setProgress(progress);
					} else {
						playingBarSeeker.setProgress(progress + 1);
						playingBarSeeker.setProgress(progress);
					}
				}
			}
		} catch (RemoteException ex) {
		}
		seekPreviewMs = -1;
	}

	protected void showSidePage() {
		if(sideBar!=null&&sideBar.isMiddlePage()){
			sideBar.showLeftSide();
		}
	}

	protected void showContentPage() {
		if(sideBar!=null&&!sideBar.isMiddlePage()){
			sideBar.showRightSide();
		}
	}

	/**
	 * Removing the pending message first means presses less than 200 ms apart collapse into one
	 * skip. playPreviousDelayed works the same way.
	 */
	final void playNextDelayed() {
		autoNextHandler.removeMessages(AUTO_PLAY_NEXT);
		autoNextHandler.sendMessageDelayed(autoNextHandler.obtainMessage(AUTO_PLAY_NEXT),
				200);
	}

	final void playPreviousDelayed() {
		autoNextHandler.removeMessages(AUTO_PLAY_PREVIOUS);
		autoNextHandler.sendMessageDelayed(autoNextHandler.obtainMessage(AUTO_PLAY_PREVIOUS),
				200);
	}

	/**
	 * Pauses when playing. Otherwise it starts the current queue item if the service has no
	 * source, or resumes if it does. The views are refreshed at once rather than waiting for the
	 * next broadcast.
	 */
	final void togglePlayback() {
		try {
			if (playbackService != null) {
				if (playbackService.isPlaying()) {
					playbackService.pause();
				} else {
					if (!playbackService.hasSource()) {
						playbackService.playCurrent();
					} else
						playbackService.play();
				}
				refreshNow();
				updatePlayButtons();
			}
		} catch (RemoteException ex) {
		}
	}

	/**
	 * Selects two entries before the playing song, for example queue position 10 selects 8;
	 * channel playback always selects 0. Any exception, including an unbound service, is ignored
	 * after the popup is shown.
	 */
	final void showQueuePopup() {
		queuePopup.showAt(findViewById(R.id.playing_bar),
				Gravity.RIGHT | Gravity.BOTTOM);
		try {
			if(PlayerUtils.isPlayingChannel()){
				 queuePopup.setSelectionIndex(0);
			}else{
				 queuePopup.setSelectionIndex(playbackService.getQueuePosition()-2);
			}
		} catch (Exception e) {
		}
	}

	protected void toggleSidePage() {
		if(sideBar!=null)
			 sideBar.toggle();
	}

	private void updateFavoriteButton(boolean fav) {
		if (fav) {
			DebugLog.info("aaaaaaaaaaaaaaaaaaaaaa");
			favoriteButton
					.setImageResource(R.drawable.btn_playback_love_big_on);
		} else {
			DebugLog.info("bbbbbbbbbbbbbbbbbbbbbb");
			favoriteButton
					.setImageResource(R.drawable.btn_playback_love_big);
		}
	}

	/**
	 * A song counts as favourite when its id is 0 or more and it is in playlist 1. Any exception,
	 * including an unbound service, returns false.
	 */
	final boolean isFavorite() {
		try {
			long currentSng = playbackService.getAudioId();
			if (currentSng >= 0 && PlaylistDao.isInPlaylist(MediaActivity.this, 1L, currentSng)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether the side page is open (the content page is not shown). */
	public static boolean isSideBarOpen() {
		return sideBar != null && !sideBar.isMiddlePage();
	}

	/**
	 * Returns 0 before initViews has run or before the bar has been laid out.
	 */
	public static int getPlaybackBarHeight() {
		int heightRt = 0;
		if (playbackBar != null) {
			DebugLog.debug("PlaybackBar", "mPlaybackBar.getHeight()=" + playbackBar.getHeight());
			heightRt = playbackBar.getHeight();
		}
		return heightRt;
	}

	public static boolean isPlaybackBarOpen() {
		return false;
	}

	/**
	 * Bounds are exclusive and in the bar's parent coordinates, so y exactly on the top or bottom
	 * edge returns false. isInPlayingBar below applies the same rule to the playing-bar layout.
	 */
	public static boolean isInPlaybackBar(int y) {
		if (playbackBar != null) {
			int top = playbackBar.getTop();
			int bottom = playbackBar.getBottom();
			if (top < y && y < bottom) {
				return true;
			}
		}
		return false;
	}

	public static boolean isInPlayingBar(int y) {
		if (playingBarLayout != null) {
			int top = playingBarLayout.getTop();
			int bottom = playingBarLayout.getBottom();
			if (top < y && y < bottom) {
				return true;
			}
		}
		return false;
	}

	final void dismissQueuePopup() {
		if (queuePopup != null && queuePopup.isShowing()) {
			queuePopup.dismiss();
		}
	}

	/**
	 * Hiding fades out over 50 ms. Showing fades in over 350 ms after a 50 ms start offset.
	 * Visibility is set at once, so the next call reads the new state even mid-animation.
	 */
	final void toggleMenuPanel() {
		boolean shown = menuPanel.getVisibility() == View.VISIBLE;

		Animation slideOneIn = AnimationUtils.loadAnimation(
				getBaseContext(), R.anim.fade_in);
		Animation slideOneOut = AnimationUtils.loadAnimation(
				getBaseContext(), R.anim.fade_out);
		slideOneOut.setDuration(50);
		slideOneIn.setDuration(350);
		slideOneIn.setStartOffset(50);

		if (shown) {
			menuPanel.startAnimation(slideOneOut);
			menuPanel.setVisibility(View.INVISIBLE);
		} else {
			menuPanel.setVisibility(View.VISIBLE);
			menuPanel.startAnimation(slideOneIn);
		}
	}

	public static boolean isPlayPageShown() {
		return sideBar != null && sideBar.isFirstPage();
	}

	/**
	 * Cancels only notification id 0; the push notice posted with id 1 is left alone.
	 */
	private void cancelNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(0);
	}

	final void startUserSurvey() {
		startActivityDirect(true, new Intent(MediaActivity.this,
				DialogUserSurveyActivity.class));
	}

	private void requestTopicFm() {
		handler6.sendEmptyMessageDelayed(GET_TOPIC_FM, 1000);
	}

	/**
	 * Needs both a title and a data string. The position is made non-negative and wrapped by the
	 * list size, so -7 with 3 songs gives 7 % 3 = 1. Playlist creation and playback are
	 * independent flags, and an empty or unparsable list stops before either.
	 */
	void handleSubappIntent(Intent intent) {
		if (intent != null) {
			String title = intent.getStringExtra("title");
			boolean isCreatePlaylist = intent.getBooleanExtra(
					"isCreatePlaylist", false);
			boolean isPlay = intent.getBooleanExtra("isPlay", false);
			int position = Math.abs(intent.getIntExtra("position", 0));
			String dataString = intent.getStringExtra("data");
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(dataString)) {
				ArrayList songList = parseSongs(dataString);

				if (songList == null || songList.size() == 0) {
					return;
				}

				if (isCreatePlaylist) {
					createPlaylist(title, songList);
				}

				if (isPlay) {
					KGSong[] array = new KGSong[songList.size()];
					songList.toArray(array);
					PlayerUtils
							.playAll(this, array, position
									% songList.size(),
									5);
				}
			}
		}
	}

	/**
	 * Entries without a hash are skipped, extension defaults to mp3, and other fields are copied
	 * only when present. Any exception, such as malformed JSON or a non-object element, discards
	 * the whole list and returns null.
	 */
	private ArrayList parseSongs(String data) {
		try {
			if (TextUtils.isEmpty(data))
				return null;
			JSONArray array = new JSONArray(data);
			ArrayList<KGSong> songList = new ArrayList<KGSong>();
			int length = array.length();
			for (int i = 0; i < length; i++) {
				KGSong songTemp = new KGSong();
				JSONObject obj = (JSONObject) array.get(i);
				if (!obj.has("hash"))
					continue;
				songTemp.setHash(obj.getString("hash"));
				if (obj.has("filename")) {
					songTemp.setDisplayName(obj.getString("filename"));
				}
				if (obj.has("mp3size")) {
					songTemp.setFileSize(obj.getLong("mp3size"));
				}
				if (obj.has("bitrate")) {
					songTemp.setBitrate(obj.getInt("bitrate"));
				}
				if (obj.has("m4asize")) {
					songTemp.setM4aSize(obj.getInt("m4asize"));
				}
				if (obj.has("extname")) {
					songTemp.setExtName(obj.getString("extname"));
				} else {
					songTemp.setExtName("mp3");
				}
				if (obj.has("timelength")) {
					songTemp.setDuration(obj.getLong("timelength"));
				}
				if (obj.has("type")) {
					songTemp.setType(obj.getInt("type"));
				}
				songList.add(songTemp);
			}
			return songList;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Every path sends exactly one ADDTO_MENUALLY message carrying the result text: empty title,
	 * an existing playlist with that title, creation failure, or the added count. New playlists
	 * are placed at the current count plus one. Each song is inserted first and its new key
	 * becomes the id used for adding.
	 */
	private void createPlaylist(String title, ArrayList songList) {
		Message message = handler6
				.obtainMessage(ADDTO_MENUALLY);
		if (TextUtils.isEmpty(title)) {
			message.obj = getString(R.string.tip_create_new_playlist_failure_null);
			message.sendToTarget();
			return;
		}

		int pid = PlaylistDao.getPlaylistId(
				MediaActivity.this, title, 1);

		if (pid >= 0) {
			message.obj = getString(R.string.tip_create_new_playlist_failure_Repeat);
			message.sendToTarget();
			return;
		}

		Uri result = PlaylistDao.createPlaylist(MediaActivity.this,
				title, 1,
				PlaylistDao
						.getPlaylistCount(MediaActivity.this) + 1);
		if (result != null) {
			pid = (int) ContentUris.parseId(result);
		} else {
			message.obj = "本地收藏创建失败";
			message.sendToTarget();
			return;
		}

		Playlist newPlaylist = new Playlist();
		newPlaylist = PlaylistDao.getPlaylist(
				MediaActivity.this, pid);

		int size = songList.size();
		for (int i = 0; i < size; i++) {
			long key = PlaylistDao.insertSong(MediaActivity.this,
					(KGSong) songList.get(i));
			((KGSong) songList.get(i)).setId(key);
		}

		long[] ids = new long[size];
		for (int i = 0; i < size; i++) {
			ids[i] = ((KGSong) songList.get(i)).getId();
		}
		int addedCount = PlaylistDao.addSongs(MediaActivity.this, ids,
				newPlaylist.getId());
		// addedCount is the number of songs actually added. Zero is reported as a failure.
		if (addedCount > 0) {
			sendBroadcast(new Intent("com.kugouhd.android.add_local_fav_success"));
			message.obj = "成功添加歌曲" + addedCount + "首到" + title;
			message.sendToTarget();
		} else {
			message.obj = "添加歌曲到" + title + "失败";
			message.sendToTarget();
		}
	}

	private void setTopTitle(String content) {
		if (content == null)
			audioNameTop.setText("");
		else
			audioNameTop.setText(content);
	}

	/**
	 * Every toggle, open or close, restarts a 5-second HIDE_LYRIC_PANEL timer.
	 */
	final void toggleLyricPanel() {
		if (lyricPanelView.getVisibility() == View.VISIBLE) {
			lyricPanelView.startAnimation(quickActionExitAnim);
			lyricPanelView.setVisibility(View.INVISIBLE);
		} else {
			lyricPanelView.startAnimation(quickActionEnterAnim);
			lyricPanelView.setVisibility(View.VISIBLE);
		}
		handler6.removeMessages(HIDE_LYRIC_PANEL);
		handler6.sendEmptyMessageDelayed(HIDE_LYRIC_PANEL, 5000);
	}

	/**
	 * Falls back to the default artwork when no avatar is available yet; showFullScreenAvatar has
	 * already queued a retry in that case.
	 */
	final void loadFullScreenAvatar(){
		if(!showFullScreenAvatar()){
			resetFullScreenAvatar();
		}
	}

	/**
	 * The keyboard popup spans the full width at the bottom, anchored on the side bar.
	 * keyboardVisible lets the back key hide it first.
	 */
	@Override
	public void showKeyboard() {
		keyboardPopup.show(sideBar, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		keyboardVisible = true;
	}

	@Override
	public void hideKeyboard() {
		keyboardPopup.dismiss();
		keyboardVisible = false;
	}

	/**
	 * One drawable instance backs both the default screen and the play page.
	 */
	private void initBackground() {
		settingButton = (ImageButton) findViewById(R.id.btn_setting);
		settingButton.setOnClickListener(this);
		defaultScreen=(RelativeLayout)findViewById(R.id.default_screen);
		playPage=(RelativeLayout)findViewById(R.id.play_page_id);
		Drawable temp=getResources().getDrawable(R.drawable.bg_playerhd);
		defaultScreen.setBackgroundDrawable(temp);
		playPage.setBackgroundDrawable(temp);
	}

	/**
	 * maxVolume of the music stream becomes the maximum of both volume seek bars. The bars'
	 * positions come from the stored app volume, not from this stream.
	 */
	private void initVolume() {
		AudioManager mAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioMgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeLevel = mAudioMgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private void updateVolumeSeekers() {
		playingBarVolumeSeeker.setProgress(AppSettings.getVolume((Context) MediaActivity.this));
		volumeSeeker.setProgress(AppSettings.getVolume((Context) MediaActivity.this));
	}

	/**
	 * A press more than 3000 ms after the last tip shows the tip again and restarts the window. A
	 * press within it exits, for example presses at 10000 and 12500 ms exit on the second.
	 */
	private void confirmExit() {
		if (System.currentTimeMillis() - lastBackPressTime > 3000) {
			tipPopup.showTip(MediaActivity.this, findViewById(R.id.playing_bar),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, findViewById(R.id.playing_bar)
							.getHeight(),
					"再按一次退出程序");
			lastBackPressTime = System.currentTimeMillis();
		} else {
			exitApp();
		}
	}

	// 屏幕对角线小于6英寸时切换布局
	private void checkScreenSize() {
		// density * 160 approximates dots per inch, so the diagonal comes out in inches. Example:
		// 800x480 at density 1.5 gives about 933 px / 240 = 3.89, which posts SMALL_SCREEN;
		// 1280x800 at density 1.0 gives about 9.43 and posts nothing.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		if (Math.sqrt(Math.pow(metrics.widthPixels, 2)
				+ Math.pow(metrics.heightPixels, 2))
				/ (metrics.density * 160) < 6.0) {
			handler6.sendEmptyMessage(SMALL_SCREEN);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The superclass sees the result only when Kiwi reports it did not consume it.
		if(!Kiwi.onActivityResult(MediaActivity.this, requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The activity's own setup runs first, then Kiwi is told. onDestroy, onPause, onResume,
	 * onStart and onStop below keep the same order.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		onCreateMediaActivity(savedInstanceState);
		Kiwi.onCreate(MediaActivity.this, true);
	}

	@Override
	public Dialog onCreateDialog(int id)
	{
		// Kiwi gets the first chance at every dialog id; a null result means this activity builds
		// the dialog itself.
		final Dialog d = Kiwi.onCreateDialog(MediaActivity.this, id);
		if (d != null)
		{
			return d;
		}
		else
		{
			return onCreateDialogMediaActivity(id);
		}
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args)
	{
		// Unlike the single-argument version, a null from Kiwi falls back to the superclass with
		// the arguments rather than to onCreateDialogMediaActivity.
		final Dialog d = Kiwi.onCreateDialog(MediaActivity.this, id);
		if (d != null) {
			return d;
		}
		else{
			return super.onCreateDialog(id, args);
		}
	}

	@Override
	public void onDestroy()
	{
		onDestroyMediaActivity();
		Kiwi.onDestroy(MediaActivity.this);
	}

	@Override
	public void onPause()
	{
		onPauseMediaActivity();
		Kiwi.onPause(MediaActivity.this);
	}

	@Override
	public void onResume()
	{
		onResumeMediaActivity();
		Kiwi.onResume(MediaActivity.this);
	}

	@Override
	public void onStart()
	{
		onStartMediaActivity();
		Kiwi.onStart(MediaActivity.this);
	}

	@Override
	public void onStop()
	{
		onStopMediaActivity();
		Kiwi.onStop(MediaActivity.this);
	}
}
