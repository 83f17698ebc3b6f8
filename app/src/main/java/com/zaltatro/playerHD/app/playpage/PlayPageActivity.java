/*
 * Runs the full-screen player page: it mirrors the playback service's state (title, play button,
 * seek bar, lyrics, backgrounds, play queue, like and download buttons) and turns taps into
 * service calls. The work is split across two handlers. PlayHandler runs on the looper from
 * getWorkLooper, queries the database and decodes bitmaps, then posts results to UiHandler, which
 * applies them to widgets. PlayerReceiver turns service broadcasts into messages for these
 * handlers, and a self-rescheduling message keeps the progress display ticking. An optional DLNA
 * part runs its own HandlerThread and DlnaHandler, and DlnaReceiver keeps the dlnaDevices map,
 * which is seeded with the local device.
 */
package com.zaltatro.playerHD.app.playpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.common.listener.ConfirmDialogListener;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.app.dialog.search.AvatarSearchDialog;
import com.zaltatro.android.app.dialog.search.LyricSearchDialog;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.app.player.MenuHolder;
import com.zaltatro.android.app.player.ModeListener;
import com.zaltatro.android.app.player.PlayModeDialog;
import com.zaltatro.android.app.player.PlayerDisplayUtil;
import com.zaltatro.android.app.player.PlaylistDialog;
import com.zaltatro.android.app.player.SendLyricErrorDialog;
import com.zaltatro.playerHD.widget.TipPopup;
import com.zaltatro.android.app.player.widget.ViewPagerItemLayout;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.dlna1.widget.ScanApDialog;
import com.zaltatro.android.dlna1.widget.DlnaDeviceDialog;
import com.zaltatro.android.dlna1.widget.WifiSetupPanel;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.lyric.LyricSearchResultActivity;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.module.dlna.DlnaDevice;
import com.zaltatro.common.module.dlna.SSDPSearchInfo;
import com.zaltatro.common.module.dlna.tools.WifiConnector;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.DeviceUtil;
import com.zaltatro.common.utils.ImageDecodeUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.TimeFormatUtil;
import com.zaltatro.common.volley.VolleyError;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.database.KGMusicCursorParser;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.SlideLyricView;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.service.PlayingFileChecker;
import com.zaltatro.framework.service.WrapperConverter;
import com.zaltatro.framework.service.channel.ChannelQueueHelper;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.name.parser.DisplayNameParser;
import com.zaltatro.framework.statcount.task.CountTask;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.realtime.KGStatisticsRealtimeSend;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.playpage.anim.PanelAnimator;
import com.zaltatro.playerHD.app.playpage.popup.LikeStateHelper;
import com.zaltatro.playerHD.app.playpage.popup.LyricStylePopup;
import com.zaltatro.playerHD.app.playpage.util.LyricStyleUtil;
import com.zaltatro.playerHD.base.frame.base.activity.ActivityDelegate;
import com.zaltatro.playerHD.base.frame.base.activity.BaseActivity;
import com.zaltatro.playerHD.bootstrap.menu.PopupMenuWindow;
import com.zaltatro.playerHD.shared.view.ViewFinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the single click listener for every bar button and dispatches by view id in onClick. It
 * relies on inherited helpers such as getWorkLooper, delegate, getActivity, getOrientation,
 * showToast and the volume popup methods, which this class calls but does not define.
 */
public class PlayPageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created together in startDlnaComponent, where the handler is bound to the thread's looper.
	 * stopDlnaComponent quits that looper and drops dlnaThread, but it keeps dlnaHandler, so code
	 * that posts to it checks for null only where DLNA may never have started.
	 */
	private DlnaHandler dlnaHandler;
	private HandlerThread dlnaThread;
	/**
	 * Set by PlayHandler case 23, which picks the history title in channel mode and the normal
	 * queue title otherwise. updatePlayQueue reads it later on the UI thread, so the value always
	 * belongs to the last queue snapshot that was built.
	 */
	private String queueTitle;
	private WifiSetupPanel wifiConnector;
	/**
	 * Both maps are created empty in startDlnaComponent. scanResults is looked up by
	 * dlnaDeviceName in DlnaHandler case 22 and merged into the device list by
	 * showDlnaDeviceDialog. foundWifiDevices is looked up by the chosen SSID in case 23 and also
	 * feeds the access-point pickers. stopDlnaComponent sets scanResults to null.
	 */
	private LinkedHashMap<String, ScanResult> scanResults;
	private LinkedHashMap<String, ScanResult> foundWifiDevices;
	private WifiSetupPanel.OnScanListener wifiConnectListener;
	private PlayerReceiver playerReceiver;
	private long lastStatTime;
	private PlayHandler playHandler;
	private WifiManager wifiManager;

	/**
	 * Last positive duration reported by the service, in ms. refreshProgress only overwrites it
	 * with values above 0, so a 0 or -1 reading keeps the old length. The seek bar listener and
	 * the lyric slider scale percentages and seek targets by this value.
	 */
	private long songDuration;
	private DlnaReceiver dlnaReceiver;
	/**
	 * State for configuring a type-2 device over Wi-Fi. dlnaDeviceName is the device title the
	 * user picked, and it is compared with the SSID the phone joins. wifiSsid and wifiPassword
	 * come from the setup panel. configuredUuid is the result of the configuration call in
	 * DlnaHandler case 23 and is used by case 24.
	 */
	private String dlnaDeviceName;
	private String wifiSsid;
	private String wifiPassword;
	private String configuredUuid;
	/**
	 * secondStepDone lets DlnaReceiver trigger the configuration step (DlnaHandler 23) once per
	 * attempt after the phone joins the device's network. configFound is set when the chosen SSID
	 * was present in the scan results. The confirm callback resets both flags before each new
	 * attempt.
	 */
	private boolean secondStepDone = false;
	private boolean configFound = false;
	/**
	 * Known devices in insertion order, so the dialog lists them in discovery order. Renderers are
	 * keyed by uuid, while entries built from scan results are keyed by name. Wherever this class
	 * creates or clears the map, it puts the local device in first.
	 */
	private LinkedHashMap<String, DlnaDevice> dlnaDevices;
	/**
	 * Counts track changes seen while DLNA output is active. PlayerReceiver increments it on each
	 * metachanged broadcast when isUsingDlna is true, and UiHandler case 23 logs it when output
	 * switches back to the phone.
	 */
	private int playingSongCount;

	/**
	 * Mirrors the last value passed to updateDlnaButton. It is read through isUsingDlna, so it
	 * reflects what the button shows rather than a fresh query of the service.
	 */
	private boolean usingDlna;

	/**
	 * View holders for the three bars and the lyric area, all filled once in initViews. Later code
	 * dereferences them without null checks, so any handler message or broadcast that touches the
	 * UI must arrive after initViews has run, which the order in onCreate ensures.
	 */
	private TopBarViews topBar;
	private BottomBarViews bottomBar;
	private SidePanelViews sideBar;
	private ViewPagerItemLayout slideLyricLayout;

	/**
	 * playQueueAdapter holds the queue songs, the highlighted position and the cover shown in
	 * playQueuePopup. PlayHandler case 22 and the buffering broadcast also read songs from it.
	 * playQueuePopup is built around it in initPlayerPopups.
	 */
	private MenuHolder playQueueAdapter;
	private PlaylistDialog playQueuePopup;
	/**
	 * playModeAdapter's selection index (0, 1, 2) is kept in step with the service play mode by
	 * switchPlayMode, playModeItemListener and updateModeState. Those methods map selection 0 to
	 * mode 1, 1 to 3 and 2 to 2.
	 */
	private ModeListener playModeAdapter;
	private LikeStateHelper playPageHelper;
	private PlayModeDialog playModePopup;
	private LyricStylePopup lyricStylePopup;
	private DlnaDeviceDialog dlnaDeviceDialog;
	private PopupMenuWindow moreMenu;
	private AvatarSearchDialog avatarSearchDialog;
	private LyricSearchDialog lyricSearchDialog;
	/**
	 * Two floating tips: seekTimePopup shows the drag target time above the seek bar, and
	 * lyricOffsetPopup shows the current lyric offset after a nudge. Each updates its text in
	 * place when already visible instead of opening again.
	 */
	private TipPopup seekTimePopup;
	private TipPopup lyricOffsetPopup;
	private View mainView;
	private UiHandler uiHandler;
	/**
	 * Registered with the delegate in bindClickListeners. Only onOrientationChanged acts, and it
	 * re-runs applyOrientation so the layout sizes, progress text and popup offsets follow the new
	 * orientation.
	 */
	private ActivityDelegate.OrientationListener orientationListener = new ActivityDelegate.OrientationListener() {
		@Override
		public void onOrientationWillChange(int currentOrientation) {
		}

		@Override
		public void onOrientationChanged(int orientation) {
			PlayPageActivity.this.applyOrientation(orientation);
		}
	};

	/**
	 * Plain holder for the top bar widgets; hideIcon closes the page, and the divider is shown and
	 * hidden together with dlnaButton by setDlnaIconVisible.
	 */
	private final class TopBarViews {
		private View parent;
		private TextView songNameText;
		private View hideIcon;
		private View shareIcon;
		private View addIcon;
		private View divider;
		private ImageButton likeButton;
		private ImageButton downloadButton;
		private ImageButton dlnaButton;

	}

	/**
	 * Weights as {portrait, landscape}. applyPanelWeights uses topWeights for the right layout and
	 * bottomWeights for the bottom centre. computePopupOffset multiplies the screen width by a
	 * topWeights entry divided by 10, so changing these values also moves the mode and queue
	 * popups.
	 */
	private float[] topWeights = {2.6f, 2.2f};
	private float[] bottomWeights = {5.1f, 5.5f};
	private float[] sideWeights = {0.9f, 1.2f};

	/**
	 * Holder for the bottom bar. progressText and fmText share space in portrait (see
	 * updateProgressVisibility), and seekBar is driven by refreshProgress through UiHandler
	 * message 6.
	 */
	private final class BottomBarViews {
		private View parent;
		private ImageView playlistIcon;
		private ImageButton modeButton;
		private View volumeIcon;
		private View effectIcon;

		private View previewButton;
		private View nextButton;
		private ImageButton toggleButton;
		private TextView progressText;
		private TextView fmText;
		private KGSeekBar seekBar;
		private ImageButton lyricModeButton;

	}

	/**
	 * Holder for the side panel; its visibility decides whether back and several menu actions hide
	 * the panel first.
	 */
	private final class SidePanelViews {
		private View parent;
		private View lyricIcon;
		private View albumIcon;
		private View infoIcon;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kg_playpage_main_layout);
		// Both handlers must exist before refreshPlaybackUi posts to them. UiHandler is built
		// without a looper, so it binds to the thread running onCreate, which is the main thread,
		// while PlayHandler gets the work looper.
		this.uiHandler = new UiHandler(this);
		this.playHandler = new PlayHandler(this, getWorkLooper());
		// initViews fills the view holders that bindClickListeners and every later step
		// dereference, so it has to run first.
		initViews();
		bindClickListeners();
		refreshPlaybackUi();
		syncVolumeOnStart();
		initDlnaIfEnabled();
		// The receiver is registered last so no broadcast can reach the page before views and
		// handlers exist. DLNA is started just before it because several broadcasts act on DLNA
		// fields.
		registerPlayerReceiver();
	}

	/**
	 * Queues the PlayHandler jobs that rebuild the page: 33 sets the default item background, 1
	 * the like state, 6 the download state, 8 applies the saved lyric mode without switching, 17
	 * starts the progress loop, 23 loads the queue, 25 the full-screen background and 32 the queue
	 * avatar. They run in this order on the work looper, and each one posts its result to
	 * UiHandler.
	 */
	private void refreshPlaybackUi() {
		this.getPlayHandler().sendEmptyMessage(33); //背景

		this.getPlayHandler().sendEmptyMessage(1);
		this.getPlayHandler().sendEmptyMessage(6);
		this.getPlayHandler().sendEmptyMessage(8);
		this.getPlayHandler().sendEmptyMessage(17);
		this.getPlayHandler().sendEmptyMessage(23);//播放列表
		this.getPlayHandler().sendEmptyMessage(25);//專輯图片背景
		this.getPlayHandler().sendEmptyMessage(32);//list item图片背景
		// Title and play button are filled directly only when the service is ready. Otherwise they
		// keep the blanks set in initViews until the playback_service_initialized broadcast
		// refreshes them.
		if (PlaybackServiceUtil.isInitialized()) {
			this.setSongTitle(PlaybackServiceUtil.getDisplayName());
			this.updatePlayButton(PlaybackServiceUtil.isPlaying());
		}
		this.sendBroadcast(new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_lyr"));
		PlaybackServiceUtil.refreshLyr();
		PlaybackServiceUtil.startLyricRefresh();
	}

	/**
	 * When the one-key max volume option is on, this raises the stream to its maximum on entry.
	 * The comparison skips the call when the volume is already at the maximum.
	 */
	private void syncVolumeOnStart() {
		if (CommonActionHelper.isOneKeyMaxVolumeEnabled()) {
			int currentVolume = NetworkUtil.getVolume(this);

			LogUtil.debug("onekey", "PlayerFragment--currentVolume:" + currentVolume);
			LogUtil.debug("onekey", "PlayerFragment--MaxVolume:" + NetworkUtil.getMaxVolume(this));
			if (currentVolume != NetworkUtil.getMaxVolume(this)) {
				CommonActionHelper.setMaxVolume(this, false, true);
			}

		}
	}

	/**
	 * Looks up every widget, builds the popups and puts the page in an idle state. It must run
	 * before bindClickListeners and before any handler message, since those dereference the
	 * holders without null checks.
	 */
	private void initViews() {
		this.slideLyricLayout = (ViewPagerItemLayout) ViewFinder.find(this, R.id.kg_play_page_center_layout);

		this.mainView = ViewFinder.find(this,  R.id.play_page_main_view);
		this.topBar = new TopBarViews();
		this.topBar.parent = ViewFinder.find(this, R.id.kg_play_page_top_parent);
		this.topBar.hideIcon = ViewFinder.find(this, R.id.kg_play_page_icon_hide);

		this.topBar.songNameText = (TextView) ViewFinder.find(this, R.id.kg_play_page_song_name);

		this.topBar.downloadButton = (ImageButton) ViewFinder.find(this, R.id.kg_play_page_icon_download);
		this.topBar.likeButton = (ImageButton) ViewFinder.find(this, R.id.kg_play_page_icon_like);
		this.topBar.shareIcon = ViewFinder.find(this, R.id.kg_play_page_icon_share);

		this.topBar.addIcon = ViewFinder.find(this, R.id.kg_play_page_icon_add);
		this.topBar.divider = ViewFinder.find(this, R.id.kg_play_page_icon_divider);
		this.topBar.dlnaButton = (ImageButton) ViewFinder.find(this, R.id.kg_play_page_icon_dlna);

		this.bottomBar = new BottomBarViews();
		this.bottomBar.parent = ViewFinder.find(this, R.id.kg_play_page_bottom_parent);
		this.bottomBar.playlistIcon = (ImageView) ViewFinder.find(this, R.id.kg_play_page_icon_playlist);

		this.bottomBar.modeButton = (ImageButton) ViewFinder.find(this, R.id.kg_play_page_icon_mode);

		this.bottomBar.volumeIcon = ViewFinder.find(this,  R.id.kg_play_page_icon_sound);
		this.bottomBar.effectIcon = ViewFinder.find(this, R.id.kg_play_page_icon_effect);
		this.bottomBar.previewButton = ViewFinder.find(this, R.id.kg_play_page_playbar_preview);

		this.bottomBar.nextButton = ViewFinder.find(this, R.id.kg_play_page_playbar_next);

		this.bottomBar.toggleButton = (ImageButton) ViewFinder.find(this,  R.id.kg_play_page_playbar_toggle);
		this.bottomBar.progressText = (TextView) ViewFinder.find(this,  R.id.kg_play_page_txt_progress);
		this.bottomBar.fmText = (TextView) ViewFinder.find(this, R.id.kg_play_page_txt_fm);
		this.bottomBar.seekBar = (KGSeekBar) ViewFinder.find(this, R.id.kg_play_page_seeker);
		this.bottomBar.seekBar.init(this);

		this.sideBar = new SidePanelViews();
		this.sideBar.parent = ViewFinder.find(this, R.id.kg_play_page_side_parent);

		this.sideBar.albumIcon = ViewFinder.find(this, R.id.kg_play_page_icon_album);

		this.sideBar.lyricIcon = ViewFinder.find(this, R.id.kg_play_page_icon_lyric);
		this.sideBar.infoIcon = ViewFinder.find(this,  R.id.kg_play_page_icon_info);
		this.bottomBar.lyricModeButton = (ImageButton) ViewFinder.find(this, R.id.kg_play_page_icon_lyric_mode);
		this.seekTimePopup = new TipPopup(this);
		this.playPageHelper = new LikeStateHelper(this);
		// initLyric needs slideLyricLayout, which is found at the top of this method. It registers
		// the lyric slide listener and applies the saved lyric style and colour to that view.
		this.initLyric();
		this.bindSeekBarListener();
		this.initPlayerPopups();
		this.initModePopups();

		// Sets every widget to its idle state: not liked, no title, play icon, empty disabled seek
		// bar. It also applies the saved lyric type without switching it (false, false), so no
		// auto-hide timer is scheduled yet. applyOrientation then sizes the layout for the current
		// configuration before refreshPlaybackUi fills in real values.
		this.updateLikeButton(false);
		this.setSongTitle((String) null);
		this.updatePlayButton(false);
		this.resetSeekBar();
		this.toggleLyricType(false, false);
		this.applyOrientation(this.getResources().getConfiguration().orientation);
	}

	/**
	 * All bar buttons share this activity as click listener, so each new button id also needs a
	 * branch in onClick.
	 */
	private void bindClickListeners() {
		this.topBar.hideIcon.setOnClickListener(this);
		this.topBar.downloadButton.setOnClickListener(this);
		this.topBar.likeButton.setOnClickListener(this);
		this.topBar.addIcon.setOnClickListener(this);
		this.topBar.shareIcon.setOnClickListener(this);
		this.topBar.dlnaButton.setOnClickListener(this);
		this.bottomBar.effectIcon.setOnClickListener(this);
		this.bottomBar.playlistIcon.setOnClickListener(this);
		this.bottomBar.volumeIcon.setOnClickListener(this);
		this.bottomBar.modeButton.setOnClickListener(this);
		this.bottomBar.nextButton.setOnClickListener(this);

		this.bottomBar.toggleButton.setOnClickListener(this);
		this.bottomBar.previewButton.setOnClickListener(this);
		this.sideBar.infoIcon.setOnClickListener(this);
		this.sideBar.lyricIcon.setOnClickListener(this);
		this.sideBar.albumIcon.setOnClickListener(this);
		this.bottomBar.lyricModeButton.setOnClickListener(this);
		// The lyric layout calls hidePanelTask through its show-menu hook, which hides the side
		// panel. Its search button reports back through onClick with id player_lyric_search.
		this.slideLyricLayout.setShowMenuListener(this.hidePanelTask);
		this.slideLyricLayout.setSearchOnClickListener(this);
		// From here on every orientation change goes through orientationListener to
		// applyOrientation.
		this.delegate.addOrientationListener(this.orientationListener);
	}

	/**
	 * An orientation value of 1 is Configuration.ORIENTATION_PORTRAIT. Portrait uses the
	 * fixed-height centred lyric block, lets the FM name replace the progress text and takes
	 * weight index 0. Any other value takes the landscape branch with full-height lyrics and index
	 * 1. Only popups that are showing are moved (isForce false).
	 */
	private void applyOrientation(int orientation) {
		if (this.bottomBar != null && this.slideLyricLayout != null) {
			if (orientation == 1) {
				this.slideLyricLayout.setBgScaleType(this.getBgScaleType(true));
				this.applyFullLayoutParams();
				this.updateProgressVisibility(true);
				this.applyPanelWeights(true);
				this.repositionPopups(false, true);
			} else {
				this.slideLyricLayout.setBgScaleType(this.getBgScaleType(false));
				this.applyMiniLayoutParams();
				this.updateProgressVisibility(false);
				this.applyPanelWeights(false);
				this.repositionPopups(false, false);
			}

		}
	}

	private ImageView.ScaleType getBgScaleType(boolean isPort) {
		return isPort ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.CENTER_CROP;
	}

	/**
	 * Rebuilds the layout params with width 0 and a weight, so LinearLayout shares the row by
	 * weight. The -1 height is MATCH_PARENT.
	 */
	private void applyPanelWeights(boolean isPortrait) {
		LinearLayout view = (LinearLayout) findViewById(R.id.kg_play_page_right_layout);
		view.setLayoutParams(new LinearLayout.LayoutParams(0, -1, isPortrait ? this.topWeights[0] : this.topWeights[1]));
		// Gravity 19 is CENTER_VERTICAL|LEFT for portrait and 17 is CENTER for landscape.
		view.setGravity(isPortrait ? 19 : 17);

		LinearLayout center = (LinearLayout) findViewById(R.id.kg_play_page_bottom_center);
		center.setLayoutParams(new LinearLayout.LayoutParams(0, -1, isPortrait ? this.bottomWeights[0] : this.bottomWeights[1]));
	}

	/**
	 * Moves a popup only while it is showing, unless isForce is set. switchPlayMode and
	 * showPlayQueue force it right before use so the offset matches the current orientation.
	 * Offsets below 0 are clamped to 0.
	 */
	private void repositionPopups(boolean isForce, boolean isPortrait) {
		if (this.playModePopup != null && this.playModePopup.isShowing() || isForce) {
			this.playModePopup.setHorizontalOffset(Math.max(0, this.computePopupOffset(isPortrait, isPortrait ? 2 : 1)));
		}

		if (this.playQueuePopup != null && this.playQueuePopup.isShowing() || isForce) {
			this.playQueuePopup.setHorizontalOffset(Math.max(0, this.computePopupOffset(isPortrait, isPortrait ? 3 : 0)));
		}

	}

	/**
	 * Horizontal popup offset in pixels. Portrait takes the right area's width minus index
	 * buttons, for example a 1200 px width, weight 2.6 and 60 px buttons with index 2 give 312 -
	 * 120 = 192. Landscape centres a three-button block and then adds index buttons, for example a
	 * 1920 px width, weight 2.2 and index 1 give (422.4 - 180) / 2 + 60 = 181.2, which rounds to
	 * 181.
	 */
	private int computePopupOffset(boolean isPortrait, int index) {
		int btnSize = this.getResources().getDimensionPixelSize(R.dimen.kg_play_page_top_icon_size);
		return isPortrait ? Math.round((float) DeviceUtil.getScreenWidth(this) * this.topWeights[0] / 10.0F - (float) (index * btnSize)) : Math.round(((float) DeviceUtil.getScreenWidth(this) * this.topWeights[1] / 10.0F - (float) (btnSize * 3)) / 2.0F + (float) (index * btnSize));
	}

	/**
	 * In portrait the FM name and the progress text share one slot, so exactly one is visible:
	 * fmText in FM mode and progressText otherwise (8 is View.GONE, 0 is View.VISIBLE). Landscape
	 * always shows the progress text and adds the FM name only in FM mode.
	 */
	private void updateProgressVisibility(boolean isPortrait) {
		byte visible;
		if (isPortrait) {
			this.bottomBar.fmText.setVisibility(this.isFmMode ? View.VISIBLE : View.GONE);
			visible = 8;
			this.bottomBar.progressText.setVisibility(!this.isFmMode ? 0 : visible);
		} else {
			this.bottomBar.fmText.setVisibility(this.isFmMode ? View.VISIBLE : View.GONE);
			this.bottomBar.progressText.setVisibility(View.VISIBLE);
		}

	}

	public UiHandler getUiHandler() {
		return this.uiHandler;
	}

	public PlayHandler getPlayHandler() {
		return this.playHandler;
	}

	/**
	 * Dispatches every bar button by view id; ids without a branch are ignored.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Closing plays the page's exit animation; the back key in onKeyDown uses the same pair
		// when the side panel is hidden.
		if (id == R.id.kg_play_page_icon_hide) {
			this.finish();
			this.overridePendingTransition(R.anim.kg_ui_main_recover, R.anim.kg_ui_player_exit_to_bottom);
		} else if (id == R.id.kg_play_page_icon_mode) {
			this.switchPlayMode();
		} else if (id == R.id.kg_play_page_playbar_preview) {
			if (ViewFinder.canClick(v)) {
				this.requestPrevious();
				ViewFinder.resetClickState(v);
			}
		} else if (id == R.id.kg_play_page_playbar_next) {
			if (ViewFinder.canClick(v)) {
				this.requestNext();
				ViewFinder.resetClickState(v);
			}
		} else if (id == R.id.kg_play_page_playbar_toggle) {
			if (ViewFinder.canClick(v)) {
				this.togglePlayPause();
				ViewFinder.resetClickState(v);
			}
		} else if (id == R.id.kg_play_page_icon_playlist) {
			// The queue is reloaded (PlayHandler 23) before the popup opens. Any reload still
			// pending is dropped, so only one snapshot is built per tap.
			this.getPlayHandler().removeMessages(23);
			this.getPlayHandler().sendEmptyMessage(23);
			this.showPlayQueue();
		} else if (id == R.id.kg_play_page_icon_download) {
			this.downloadCurrentSong();
		} else if (id == R.id.kg_play_page_icon_add) {
			this.addToPlaylist();
		} else if (id == R.id.kg_play_page_icon_share) {
			this.shareCurrentSong();
		} else if (id == R.id.kg_play_page_icon_like) {
			// Passing false marks the tap as coming from the player button. That sets
			// likeFromPlayer, so toggleLikeTask logs the player-specific add or remove trace and
			// runs without the 200 ms delay.
			this.addToFavorite(false);
			ViewFinder.resetClickState(v);
		} else if (id == R.id.kg_play_page_icon_info) {
			this.showSongInfo();
			this.hideSideHint();
		} else if (id == R.id.kg_play_page_icon_album) {
			// The album menu is built with the current full-screen avatar setting. Item taps from
			// this menu and from the lyric menu below are handled in moreMenuListener.
			this.showMoreMenu(v, ListAdapterFactory.createAlbumMenu(this, SettingManager.getInstance().isFullScreenAvatarEnabled()));
		} else if (id == R.id.kg_play_page_icon_lyric) {
			this.showMoreMenu(v, ListAdapterFactory.createLyricMenu(this));
		} else if (id == R.id.kg_play_page_icon_lyric_mode) {
			this.showLyricMode();
			if (this.isSideBarVisible()) {
				this.hideSideHint();
			}
		} else if (id == R.id.kg_play_page_icon_sound) {
			this.showVolumnWindow(v);
		} else if (id == R.id.kg_play_page_icon_dlna) {
			this.showDlnaPanel();
		} else if (id == R.id.player_lyric_search) {
			this.searchLyric();
		}

	}

	/**
	 * Returns true for back, menu and both volume keys so the system does not act on them, except
	 * the one volume-up press described below; other keys go to the base class. Back closes the
	 * side panel first and finishes the page only when the panel is hidden.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (this.isSideBarVisible()) {
					this.hideSideHint();
				} else {
					this.finish();
					this.overridePendingTransition(R.anim.kg_ui_main_recover, R.anim.kg_ui_player_exit_to_bottom);
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				this.showLyricMode();
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (this.bottomBar != null && this.bottomBar.volumeIcon != null && CommonActionHelper.isVolumeKeyEnabled()) {
					this.showVolumnWindow(this.bottomBar.volumeIcon);
					// Shows the volume popup and sets it one step from the current stream volume,
					// so a volume of 7 becomes 6 here and 8 in the volume-up branch.
					this.getVolumnPopupWindow().setVolume(NetworkUtil.getVolume(this) - 1);
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (this.bottomBar != null && this.bottomBar.volumeIcon != null && CommonActionHelper.isVolumeKeyEnabled()) {
					// On SDK 17 or newer, while AppSettings.volumeKeyIgnored is set, one volume-up
					// press is returned unconsumed and the flag is cleared, so only that single
					// press skips the popup.
					if (AppSettings.volumeKeyIgnored && NetworkUtil.getSdkVersion() >= 17) {
						AppSettings.volumeKeyIgnored = false;
						consumed = false;
					} else {
						this.showVolumnWindow(this.bottomBar.volumeIcon);
						this.getVolumnPopupWindow().setVolume(NetworkUtil.getVolume(this) + 1);
					}
				}
				break;
			default:
				consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Looks up the current song by hash; an empty hash or a hash with no database row does
	 * nothing. The actual download is started through UiHandler message 3, replacing any request
	 * still queued, so the selector UI is opened on the main thread even when PlayHandler case 7
	 * calls this method.
	 */
	private void downloadCurrentSong() {
		String musicHash = PlaybackServiceUtil.getCurrentHashvalue();
		if (!TextUtils.isEmpty(musicHash)) {
			KGMusic kgMusic = KGMusicCursorParser.queryByHash(musicHash);
			if (kgMusic != null) {
				PlayPageActivity.DownloadInfo info = new PlayPageActivity.DownloadInfo();
				info.music = kgMusic;
				// Channel songs go to the channel download directory and everything else to the
				// normal one.
				info.sourceType = PlaybackServiceUtil.isPlayChannelMusic() ? PathConstants.CHANNEL_DOWNLOAD_DIR : PathConstants.DOWNLOAD_DIR;
				this.getUiHandler().removeMessages(3);
				this.getUiHandler().obtainMessage(3, info).sendToTarget();
			}
		}
	}

	/**
	 * Checks run in order: no network shows a toast, offline mode shows the offline dialog, and
	 * otherwise sharing needs an initialized service with either a valid audio id (not -1) or a
	 * non-empty hash. Any other case does nothing.
	 */
	private void shareCurrentSong() {
		if (!NetworkUtil.isNetworkAvailable(this.getApplicationContext())) {
			this.showToast(R.string.no_network);
		} else if (!AppConfig.isOnline()) {
			NetworkUtil.showOfflineDialog(this);
		} else if (PlaybackServiceUtil.isInitialized() && (PlaybackServiceUtil.getAudioId() != -1L || !TextUtils.isEmpty(PlaybackServiceUtil.getHashvalue()))) {
			// parse splits the display name into artist at index 0 and track at index 1, the same
			// convention the lyric and avatar search dialogs use.
			String[] displayNames = DisplayNameParser.getInstance((Context) this).parse(PlaybackServiceUtil.getDisplayName());
			String artistName = displayNames[0];
			String songName = displayNames[1];
			ShareSong shareSong = new ShareSong();
			shareSong.playPage = false;
			shareSong.fileName = PlaybackServiceUtil.getDisplayName();
			shareSong.artistName = artistName;
			shareSong.trackName = songName;
			shareSong.hashValue = PlaybackServiceUtil.getHashvalue();
			shareSong.duration = PlaybackServiceUtil.getDuration();
			shareSong.source = this.getStatPageName();
			shareSong.audioId = PlaybackServiceUtil.getAudioId();
			// Only channel songs get extra data: a trace event chosen by the channel's class name,
			// then the cover URL, the channel's FM type and an image when one is available.
			if (PlaybackServiceUtil.isPlayChannelMusic()) {
				if ("有声".equals(PlaybackServiceUtil.getCurrentPlayChannel().getClassName())) {
					BackgroundServiceUtil.trace(new EasyTraceTask(this.getApplicationContext(), EasyTraceEvent.CLICK_FM_AUDIO_RADIO_SHARE));
				} else if ("名人".equals(PlaybackServiceUtil.getCurrentPlayChannel().getClassName())) {
					BackgroundServiceUtil.trace(new EasyTraceTask(this.getApplicationContext(), EasyTraceEvent.CLICK_FM_FAMOUS_PERSON_SHARE));
				}

				if (!TextUtils.isEmpty(PlaybackServiceUtil.getCurKGSong().getImageUrl())) {
					shareSong.albumName = PlaybackServiceUtil.getCurKGSong().getImageUrl();
					shareSong.bitrate = PlaybackServiceUtil.getCurrentPlayChannel().getFmType();
					com.zaltatro.common.volley.toolbox.ImageLoader2 loader = new com.zaltatro.common.volley.toolbox.ImageLoader2(this.getActivity(), "fm_radio_image");
					// The listener ignores both callbacks, so only a bitmap the container holds at
					// the moment of the call is attached. When there is none, hasImage stays unset
					// and the share goes out without a picture.
					Bitmap bm = loader.get(shareSong.albumName, new ImageLoader.ImageListener() {
						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						}

						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}).getBitmap();
					if (bm != null) {
						shareSong.hasImage = true;
						shareSong.image = bm;
					}
				}
			}

			ShareSongConverter.share(this.getActivity(), shareSong);
		}
	}

	/**
	 * Opens the add-to-playlist dialog for the current song, with a one-element list. Nothing
	 * happens when the service isn't ready or the hash has no database row.
	 */
	private void addToPlaylist() {
		if (PlaybackServiceUtil.isInitialized()) {
			String hashValue = PlaybackServiceUtil.getHashvalue();
			KGMusic music = KGMusicCursorParser.queryByHash(hashValue);
			List<KGMusic> musicList = new ArrayList<>();
			musicList.add(music);
			if (music != null) {
				CloudPlaylistManager.getInstance().showAddToPlaylist(this, musicList, 0L);
			}
		}

	}

	private void showSongInfo() {
		if (PlaybackServiceUtil.isInitialized()) {
			KGFile file = PlaybackServiceUtil.getInnerKGFile();
			if (file != null) {
				CommonActionHelper.showSongInfo(file, this, this.getStatPageName());
			}
		}

	}

	/**
	 * Turns Wi-Fi on through DlnaHandler 25 when it is off. It then builds the device dialog on
	 * first use and shows it unless it is already up. wifiManager is assigned only in
	 * startDlnaComponent, so this needs DLNA to have been started.
	 */
	public void showDlnaPanel() {
		if (!this.wifiManager.isWifiEnabled()) {
			this.showToast("正在为你启用WIFI连接...");
			if (this.dlnaHandler != null) {
				this.dlnaHandler.sendEmptyMessage(25);
			}
		}

		if (this.dlnaDeviceDialog == null) {
			this.initDlnaDialog();
		}

		if (!this.dlnaDeviceDialog.isShowing()) {
			this.showDlnaDeviceDialog();
		}

	}

	/**
	 * Routes the like toggle through PlayHandler 2 and drops a pending one, so quick repeated taps
	 * collapse into one. arg1 1 (menu origin) makes postLikeCheck wait 200 ms, and arg1 0 runs
	 * toggleLikeTask right away.
	 */
	private void addToFavorite(boolean fromMore) {
		BackgroundServiceUtil.trace(new EasyTraceTask(this, EasyTraceEvent.CLICK_ADDFAVORITE));
		this.getPlayHandler().removeMessages(2);
		if (fromMore) {
			this.getPlayHandler().obtainMessage(2, 1, 0).sendToTarget();
		} else {
			this.likeFromPlayer = true;
			this.getPlayHandler().obtainMessage(2, 0, 0).sendToTarget();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lyric refresh restarts on every resume, and the screen stays on while the page is
		// visible; onStop clears the flag again.
		PlaybackServiceUtil.startLyricRefresh();
		this.mainView.setKeepScreenOn(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.mainView.setKeepScreenOn(false);
	}

	/**
	 * Runs toggleLikeTask on UiHandler's thread, either at once or after 200 ms.
	 */
	private void postLikeCheck(boolean needDelaying) {
		if (needDelaying) {
			this.getUiHandler().postDelayed(this.toggleLikeTask, 200L);
		} else {
			this.getUiHandler().post(this.toggleLikeTask);
		}

	}

	/**
	 * Handed to the lyric layout in bindClickListeners so its menu hook can hide the side panel.
	 */
	private Runnable hidePanelTask = new Runnable() {
		@Override
		public void run() {
			PlayPageActivity.this.hideSideHint();
		}
	};

	/**
	 * Flips the current song's like state: it removes the song from the like playlist when present
	 * and adds it when absent. It then updates the button and helper through UiHandler 38, or
	 * restores the button when the change fails.
	 */
	private Runnable toggleLikeTask = new Runnable() {
		@Override
		public void run() {
			// A hash with no database row only re-enables the button; nothing is changed.
			String musicHash = PlaybackServiceUtil.getCurrentHashvalue();
			KGMusic music = KGMusicCursorParser.queryByHash(musicHash);
			if (music == null) {
				PlayPageActivity.this.topBar.likeButton.setClickable(true);
			} else {
				// The like playlist is the named playlist of type 2 for a logged-in user. It falls
				// back to the playlist with id 1 when the user id is 0 or the lookup finds
				// nothing; the same rule is used in isCurrentSongLiked.
				Playlist playlist = PlaylistDao2.queryByName("我喜欢", 2);
				if (AccountManager.getUserId() == 0 || playlist == null) {
					playlist = PlaylistDao2.queryById(1L);
				}

				boolean isExist;
				// Membership means queryPlaylistMusicId returned a row id above 0.
				if (PlaylistDao.queryPlaylistMusicId((long) playlist.getId(), musicHash) > 0L) {
					isExist = true;
				} else {
					isExist = false;
				}

				if (!isExist) {
					// likeFromPlayer is a one-shot flag: the matching trace is logged only for
					// taps on the player button, and the flag is cleared here so the next menu
					// toggle logs nothing extra.
					if (PlayPageActivity.this.likeFromPlayer) {
						BackgroundServiceUtil.trace(new EasyTraceTask(PlayPageActivity.this, EasyTraceEvent.CLICK_PLAYER_RIGHT_FAV.withSource(PlayPageActivity.this.getStatPageName())));
						PlayPageActivity.this.likeFromPlayer = false;
					}

					List<KGMusic> musiclList = new ArrayList<>();
					musiclList.add(music);
					// Adds a one-song list to the playlist. On success the audio lists are told to
					// refresh and UiHandler 38 marks the song liked in both the helper and the
					// button. On failure UiHandler 19 resets the button to not liked.
					CloudPlaylistManager.getInstance().addMusics(PlayPageActivity.this.getActivity(), musiclList, playlist, false, true, new CloudPlaylistManager.AddCallback() {
						@Override
						public void onResult(boolean flag, boolean isShowDialog) {
							if (flag) {
								PlayPageActivity.this.sendBroadcast(new Intent("com.zaltatro.playerHD.update_audio_list"));
								PlayPageActivity.this.getUiHandler().obtainMessage(38, Boolean.valueOf(true)).sendToTarget();
							} else {
								PlayPageActivity.this.getUiHandler().removeMessages(19);
								PlayPageActivity.this.getUiHandler().sendEmptyMessage(19);
							}

						}
					});
				} else {
					if (PlayPageActivity.this.likeFromPlayer) {
						BackgroundServiceUtil.trace(new EasyTraceTask(PlayPageActivity.this, EasyTraceEvent.CLICK_PLAYER_RIGHT_REMOVE_FAV.withSource(PlayPageActivity.this.getStatPageName())));
						PlayPageActivity.this.likeFromPlayer = false;
					}

					// Removal needs the playlist row for this hash; when it is missing nothing
					// changes and the button keeps its state.
					PlaylistMusic playlistMusic = PlaylistDao.queryPlaylistMusic(playlist.getId(), musicHash);
					if (playlistMusic != null) {
						List<PlaylistMusic> playlistMusics = new ArrayList<>();
						playlistMusics.add(playlistMusic);
						boolean result = CloudPlaylistManager.getInstance().deleteMusics(PlayPageActivity.this, playlistMusics, playlist.getId(), false);
						if (result) {
							// For playlists of type 1 the download manager also drops the song's
							// link to this playlist, after the cloud delete has succeeded.
							if (playlist != null && playlist.getType() == 1) {
								DownloadManager.getInstance().removeFromPlaylist(playlistMusic.getHashValue(), playlist.getId());
							}

							PlayPageActivity.this.getUiHandler().obtainMessage(38, Boolean.valueOf(false)).sendToTarget();
							PlayPageActivity.this.sendBroadcast(new Intent("com.zaltatro.playerHD.update_audio_list"));
						} else {
							// A failed delete puts the liked icon back and re-enables the button.
							PlayPageActivity.this.updateLikeButton(true);
						}
					}
				}
			}

		}
	};
	private ConfirmDialogListener wifiConfigCallback;
	/**
	 * Set when a renderer search is queued from the devicestate broadcast, and cleared by the
	 * search thread in DlnaHandler 20. While it is set, showDlnaDeviceDialog shows the searching
	 * indicator and no second search is queued.
	 */
	private boolean dlnaSearching = false;
	private boolean likeFromPlayer = false;

	private boolean isSideBarVisible() {
		return ViewFinder.isVisible(this.sideBar.parent);
	}

	private void setSongTitle(String displayName) {
		this.topBar.songNameText.setText(displayName);
	}

	/**
	 * The service's readiness overrides the argument: before initialization the play icon is shown
	 * whatever isPlaying says.
	 */
	private void updatePlayButton(boolean isPlaying) {
		this.bottomBar.toggleButton.setImageResource(isPlaying ? R.drawable.kg_ui_playbar_pause : R.drawable.kg_ui_playbar_play);
		if (!PlaybackServiceUtil.isInitialized()) {
			this.bottomBar.toggleButton.setImageDrawable(this.getResources().getDrawable(R.drawable.kg_ui_playbar_play));
		}

	}

	/**
	 * Also makes the button clickable again.
	 */
	private void updateLikeButton(boolean like) {
		this.topBar.likeButton.setClickable(true);
		this.topBar.likeButton.setImageResource(like ? R.drawable.kg_ic_player_liked_big : R.drawable.kg_ic_player_like_big);
	}

	private void updateLikeState(boolean isLike) {
		if (this.playPageHelper != null) {
			this.playPageHelper.setLiked(isLike);
		}

	}

	/**
	 * The argument comes from canDownloadCurrent through PlayHandler 6 and UiHandler 2. true keeps
	 * the button clickable with the normal icon; false shows the downloaded icon and blocks taps.
	 */
	private void updateDownloadButton(boolean enableDownload) {
		this.topBar.downloadButton.setClickable(enableDownload);
		this.topBar.downloadButton.setImageResource(enableDownload ? R.drawable.kg_ic_player_menu_download_big_normal : R.drawable.kg_ic_player_menu_downloaded_big);
	}

	/**
	 * Formats both times into the kg_seek_bar_progress string, current time first and total
	 * second.
	 */
	private void setProgressText(String currentTime, String maxTime) {
		this.bottomBar.progressText.setText(this.getString(R.string.kg_seek_bar_progress, new Object[]{currentTime, maxTime}));
	}

	private String getStatPageName() {
		return "播放页";
	}

	/**
	 * The queue popup is created once here with its adapter, row-click handler and clear button.
	 * updatePlayQueue later refreshes the same adapter.
	 */
	private void initPlayerPopups() {
		this.playQueueAdapter = new MenuHolder(this, null);
		this.playQueuePopup = new PlaylistDialog(this);
		this.playQueuePopup.setAdapter(this.playQueueAdapter);
		this.playQueuePopup.setOnItemClickListener(this.playQueueItemListener);
		this.playQueuePopup.setOnClearClickListener(this.clearQueueListener);
	}

	/**
	 * -1 clears the highlighted row; PlayHandler 22 uses it when a song cannot be played offline.
	 */
	private void resetPlayQueuePosition() {
		this.setPlayQueuePosition(-1);
	}

	private void setPlayQueuePosition(int currentPosition) {
		this.playQueueAdapter.setCurrentPosition(currentPosition);
	}

	private int getPlayQueuePosition() {
		return this.playQueueAdapter.getCurrentPosition();
	}

	/**
	 * Runs on the UI thread from UiHandler 8 with the snapshot built by PlayHandler 23. The
	 * adapter is set again before refresh so the popup picks up the new songs, the position and
	 * queueTitle.
	 */
	private void updatePlayQueue(KGMusicWrapper[] songs, int currentPosition) {
		this.playQueueAdapter.setSongs(songs);
		this.playQueueAdapter.setCurrentPosition(currentPosition);
		this.playQueuePopup.setAdapter(this.playQueueAdapter);
		this.playQueuePopup.setSourceName(this.queueTitle);
		this.playQueuePopup.refresh();
	}

	/**
	 * Playing the tapped row is handed to PlayHandler 22 with the position in arg1. A pending
	 * request is removed first, so only the last tap is handled, and the popup closes right away.
	 */
	private AdapterView.OnItemClickListener playQueueItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BackgroundServiceUtil.trace(new EasyTraceTask(PlayPageActivity.this, EasyTraceEvent.CLICK_PLAYER_SONGLIST_ITEM.withSource(PlayPageActivity.this.getStatPageName())));
			PlayPageActivity.this.playQueueAdapter.refresh();
			PlayPageActivity.this.getPlayHandler().removeMessages(22);
			PlayPageActivity.this.getPlayHandler().obtainMessage(22, position, -1).sendToTarget();
			PlayPageActivity.this.playQueuePopup.dismiss();
		}
	};
	/**
	 * The queue popup is dismissed before the confirmation dialog appears, so the two never show
	 * together.
	 */
	private View.OnClickListener clearQueueListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtil.debug("asmith", "播放页清空播放队列点击统计");
			BackgroundServiceUtil.trace(new EasyTraceTask(PlayPageActivity.this, EasyTraceEvent.CLICK_PLAYER_RIGHT_PLAYLIST_CLEAR.withSource(PlayPageActivity.this.getStatPageName())));
			PlayPageActivity.this.playQueuePopup.dismiss();
			PlayPageActivity.this.confirmClearQueue();
		}
	};
	private PopupWindow.OnDismissListener volumePopupDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			ViewFinder.resetClickState(PlayPageActivity.this.bottomBar.volumeIcon);
		}
	};

	/**
	 * On confirm, removeAllTrack runs on a new thread. The UI reset is posted back with
	 * runOnUiThread because resetPlayerState touches views. Downloads are stopped for network play
	 * only after the queue has been cleared.
	 */
	private void confirmClearQueue() {
		ConfirmDialog dialogClearConfirm = new ConfirmDialog(this, new ConfirmDialogListener() {
			@Override
			public void onConfirm(Bundle data) {
				(new Thread(new Runnable() {
					@Override
					public void run() {
						PlaybackServiceUtil.removeAllTrack();
						PlayPageActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PlayPageActivity.this.resetPlayerState();
								// The isNetPlay check runs after the clear, on the UI thread.
								if (PlaybackServiceUtil.isNetPlay()) {
									com.zaltatro.common.filemanager.service.download.DownloadManager.stopAll();
								}

							}
						});
					}
				})).start();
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
	 * The mode popup shares playModeAdapter with switchPlayMode, so a tap in either place updates
	 * the same selection.
	 */
	private void initModePopups() {
		this.playModeAdapter = new ModeListener(this);
		this.playModePopup = new PlayModeDialog(this);
		this.playModePopup.setAdapter(this.playModeAdapter);
		this.playModePopup.setOnItemClickListener(this.playModeItemListener);
	}

	/**
	 * Cycles the adapter selection 0→1→2→0 and maps it to service play modes: 0 gives mode 1, 1
	 * gives 3, 2 gives 2. For example, from selection 2 the next tap yields 0 and setPlayMode(1).
	 * updateModeState uses the reverse mapping (REPEAT_ALL 0, RANDOM 1, REPEAT_SINGLE 2), so the
	 * two must change together.
	 */
	private void switchPlayMode() {
		boolean isPortrait;

		isPortrait = this.getOrientation() == 1;

		// Forces the popup offsets for the current orientation; orientation 1 means portrait.
		this.repositionPopups(true, isPortrait);
		int position = this.playModeAdapter.getSelection();
		// Wraps past the last mode, so selection 2 becomes 0.
		if (++position > 2) {
			position = 0;
		}

		switch (position) {
			case 0:
				PlaybackServiceUtil.setPlayMode(1);
				break;
			case 1:
				PlaybackServiceUtil.setPlayMode(3);
				break;
			case 2:
				PlaybackServiceUtil.setPlayMode(2);
				break;
			default:
		}

		this.playModeAdapter.setSelection(position);
	}

	/**
	 * Same selection-to-mode mapping as switchPlayMode; the popup closes after the choice is
	 * applied.
	 */
	private AdapterView.OnItemClickListener playModeItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
				case 0:
					PlaybackServiceUtil.setPlayMode(1);
					break;
				case 1:
					PlaybackServiceUtil.setPlayMode(3);
					break;
				case 2:
					PlaybackServiceUtil.setPlayMode(2);
					break;
				default:
			}

			PlayPageActivity.this.playModeAdapter.setSelection(position);
			PlayPageActivity.this.playModePopup.dismiss();
		}
	};

	/**
	 * Offsets are recomputed before the popup opens so it lines up with the queue button in either
	 * orientation.
	 */
	private void showPlayQueue() {
		boolean isPortrait;

		isPortrait = this.getOrientation() == 1;

		this.repositionPopups(true, isPortrait);
		this.playQueuePopup.showAt(null, 85);
	}

	private void hideSideHint() {
		PanelAnimator.getInstance().hide(this.sideBar.parent);
	}

	/**
	 * The menu window is created once and reused; only its contents change per anchor.
	 * Auto-dismiss is off, so each item branch in moreMenuListener closes it explicitly.
	 */
	private void showMoreMenu(View anchor, Menu menu) {
		if (this.moreMenu == null) {
			this.moreMenu = new PopupMenuWindow(this, PopupMenuWindow.Direction.LEFT, this.moreMenuListener);
			this.moreMenu.setAnimationStyle(R.style.PopMenuMidLeftAnimation);
			this.moreMenu.setParentView(this.slideLyricLayout);
			this.moreMenu.setAutoDismiss(false);
		}

		this.moreMenu.show(anchor, menu);
	}

	private PopupMenuWindow.OnMenuItemClickListener moreMenuListener = new PopupMenuWindow.OnMenuItemClickListener() {
		@Override
		public void onMenuItemClick(MenuItem item, int anchorPosition, View anchor) {
			switch (item.getItemId()) {
				case R.id.kg_player_menu_album_close:
					PlayPageActivity.this.toggleFullScreenAvatar();
					PlayPageActivity.this.moreMenu.dismiss();
					break;
				case R.id.kg_player_menu_album_search:
					PlayPageActivity.this.showSongSearchDialog();
					PlayPageActivity.this.moreMenu.dismiss();
					PlayPageActivity.this.hideSideHint();
					break;
				// The lyric offset items leave the menu open so several 500 ms nudges can be made
				// in a row.
				case R.id.kg_player_menu_lyric_forward:
					PlayPageActivity.this.nudgeLyricLater();
					break;
				case R.id.kg_player_menu_lyric_backward:
					PlayPageActivity.this.nudgeLyricEarlier();
					break;
				case R.id.kg_player_menu_lyric_style:
					// The style popup is created on first use and keeps lyricStyleListener, so
					// later size and colour changes are saved and applied.
					if (PlayPageActivity.this.lyricStylePopup == null) {
						PlayPageActivity.this.lyricStylePopup = new LyricStylePopup(PlayPageActivity.this);
						PlayPageActivity.this.lyricStylePopup.setOnStyleChangedListener(PlayPageActivity.this.lyricStyleListener);
					}

					PlayPageActivity.this.lyricStylePopup.show(PlayPageActivity.this.slideLyricLayout, 17, 0, 0);
					PlayPageActivity.this.moreMenu.dismiss();
					PlayPageActivity.this.hideSideHint();
					break;
				case R.id.kg_player_menu_lyric_search:
					PlayPageActivity.this.searchLyric();
					PlayPageActivity.this.moreMenu.dismiss();
					PlayPageActivity.this.hideSideHint();
					break;
				default:
					break;
			}

		}
	};
	/**
	 * True while a channel is playing; set only by updateModeState and read by
	 * updateProgressVisibility.
	 */
	private boolean isFmMode = false;

	/**
	 * FM mode swaps the queue icon for the history flag and shows the channel name. Outside FM
	 * mode the queue icon returns and the mode icon and popup selection follow the service mode.
	 * The progress and FM text visibility is then recomputed for the current orientation.
	 */
	private void updateModeState(boolean isFM, String fmName, PlayMode mode) {

		this.isFmMode = isFM;
		if (!isFM) {
			this.bottomBar.playlistIcon.setImageResource(R.drawable.kg_ic_playing_bar_queue);
			switch (mode) {
				case REPEAT_SINGLE:
					this.bottomBar.modeButton.setImageResource(R.drawable.ic_player_mode_single);
					if (this.playModeAdapter != null) {
						this.playModeAdapter.setSelection(2);
					}
					break;
				case REPEAT_ALL:
					this.bottomBar.modeButton.setImageResource(R.drawable.ic_player_mode_all);
					if (this.playModeAdapter != null) {
						this.playModeAdapter.setSelection(0);
					}
					break;
				case RANDOM:
					this.bottomBar.modeButton.setImageResource(R.drawable.ic_player_mode_random);
					if (this.playModeAdapter != null) {
						this.playModeAdapter.setSelection(1);
					}
					break;
				default:
			}
		} else {
			this.bottomBar.playlistIcon.setImageResource(R.drawable.kg_channel_history_flag);
			this.bottomBar.fmText.setText(fmName);
		}

		boolean isPortrait;
		isPortrait = this.getOrientation() == 1;

		this.updateProgressVisibility(isPortrait);
	}

	private void setBufferingState(boolean isBuffering) {
		this.slideLyricLayout.setBufferingVisible(isBuffering);
	}

	/**
	 * Background image path currently applied and the one before it. PlayHandler 18 compares them
	 * before queuing a decode, and the marker "default_full_path" selects the built-in drawable in
	 * PlayHandler 20/21. resetPlayerState clears both, so the next path always differs and is
	 * decoded.
	 */
	private String previousBgPath = null;
	private String currentBgPath = null;

	/**
	 * Returns the page to its no-song state after the queue is cleared, playback ends or storage
	 * is missing. It cancels the pending full-screen photo switch (PlayHandler 19) and blanks the
	 * seek bar, buffering, like, title, mode and play state. It then releases lyrics and the queue
	 * cover, reloads the now empty queue (23), restores the default item background (34) and asks
	 * the avatar views to reset.
	 */
	private void resetPlayerState() {
		this.previousBgPath = null;
		this.currentBgPath = null;
		this.getPlayHandler().removeMessages(19);
		this.resetSeekBar();
		this.setBufferingState(false);
		this.updateLikeButton(false);
		this.setSongTitle((String) null);
		this.updateModeState(false, this.getString(R.string.app_name), PlaybackServiceUtil.getPlayMode());
		this.updatePlayButton(false);
		this.setLyricLoadFailed(false);
		LyricManager.getInstance().release();
		this.setPlayQueueBackground((Bitmap) null);
		this.getPlayHandler().removeMessages(23);
		this.getPlayHandler().sendEmptyMessage(23);
		this.getPlayHandler().removeMessages(34);
		this.getPlayHandler().sendEmptyMessage(34);
		this.sendBroadcast(new Intent("com.zaltatro.playerHD.ACTION_RESET_AVATAR"));
	}

	/**
	 * Size changes are saved (save true) and re-applied; colour changes go through
	 * applyLyricColor, which also saves them.
	 */
	private LyricStylePopup.OnStyleChangedListener lyricStyleListener = new LyricStylePopup.OnStyleChangedListener() {
		@Override
		public void onSizeChanged(float lyricSize, float LyricMargin) {
			PlayPageActivity.this.applyLyricStyle(lyricSize, LyricMargin, true);
		}

		@Override
		public void onColorChanged(int color) {
			PlayPageActivity.this.applyLyricColor(color);
		}
	};

	/**
	 * Loads lyrics, hooks the slide listener and creates the offset tip. The saved text size and
	 * row margin default to 24 and 12 and are corrected by LyricStyleUtil.adjust. They are applied
	 * with save false, so the stored values stay as they were.
	 */
	public void initLyric() {
		this.syncLyricData();
		this.slideLyricLayout.getLyricView().setSlidingListener(this.lyricSlideListener);
		this.lyricOffsetPopup = new TipPopup(this);
		float lyricTextSize = ConfigManager.getInstance().getLyricTextSize(24.0F);
		float lyricRowMargin = ConfigManager.getInstance().getLyricRowMargin(12.0F);
		float[] adjustSize = LyricStyleUtil.adjust(lyricTextSize, lyricRowMargin);
		lyricTextSize = adjustSize[0];
		lyricRowMargin = adjustSize[1];
		this.applyLyricStyle(lyricTextSize, lyricRowMargin, false);
		// The saved colour passes through resolveColor and is then written back by
		// applyLyricColor.
		this.applyLyricColor(LyricStyleUtil.resolveColor(ConfigManager.getInstance().getLyricColor()));
	}

	private void applyLyricColor(int color) {
		ConfigManager.getInstance().setLyricColor(color);
		this.slideLyricLayout.setSlideLyricFontColor(color);
		this.slideLyricLayout.setSlideMiniLyricFontColor(color);
	}

	/**
	 * Optionally stores the new size and margin, converts them for this display and applies them.
	 * Lyrics are then re-seeked so the highlighted row stays on the current line after the resize.
	 */
	private void applyLyricStyle(float textSize, float rowMargin, boolean save) {
		if (save) {
			ConfigManager.getInstance().setLyricRowMargin(rowMargin);
			ConfigManager.getInstance().setLyricTextSize(textSize);
		}

		this.slideLyricLayout.setLyricRowMargin(PlayerDisplayUtil.getLyricRowMargin(this, rowMargin));
		this.slideLyricLayout.setLyricTextSize(PlayerDisplayUtil.getLyricTextSize(this, textSize));
		// Lyric time is the playback position plus both offsets; for example position 60000, old
		// offset 500 and offset -1000 give seekTo(59500).
		long oldLyricOffset = PlaybackServiceUtil.getOldLyricOffset();
		long time = PlaybackServiceUtil.getCurrentPosition() + oldLyricOffset + PlaybackServiceUtil.getLyricOffset();
		LyricManager.getInstance().seekTo(time);
		LyricManager.getInstance().refresh();
	}

	/**
	 * Shifts the lyric offset by -500 ms and saves it, then ends modify mode and rebuilds the
	 * lyric row state so the new timing shows right away. The combined offset is shown in the tip.
	 * Nothing happens unless isLyricShowing is true.
	 */
	private void nudgeLyricEarlier() {
		if (this.isLyricShowing()) {
			PlaybackServiceUtil.modifyBy(-500L);
			PlaybackServiceUtil.saveLyrOffset();
			PlaybackServiceUtil.setLyricModifying(false);
			LyricManager.getInstance().reset();
			PlaybackServiceUtil.resetLyricRowIndex();
			PlaybackServiceUtil.refreshLyr();
			PlaybackServiceUtil.startLyricRefresh();
			this.showLyricOffsetTip(PlaybackServiceUtil.getOldLyricOffset() + PlaybackServiceUtil.getLyricOffset());
		}

	}

	/**
	 * Same as nudgeLyricEarlier with +500 ms.
	 */
	private void nudgeLyricLater() {
		if (this.isLyricShowing()) {
			PlaybackServiceUtil.modifyBy(500L);
			PlaybackServiceUtil.saveLyrOffset();
			PlaybackServiceUtil.setLyricModifying(false);
			LyricManager.getInstance().reset();
			PlaybackServiceUtil.resetLyricRowIndex();
			PlaybackServiceUtil.refreshLyr();
			PlaybackServiceUtil.startLyricRefresh();
			this.showLyricOffsetTip(PlaybackServiceUtil.getOldLyricOffset() + PlaybackServiceUtil.getLyricOffset());
		}

	}

	/**
	 * Picks the text by the sign of the combined offset in ms. 0 gives the recover text, and -1500
	 * gives the "prev" text with 1.5 seconds; positive values use the "next" text the same way. An
	 * open tip only gets new text; otherwise it is shown 25 px above the bottom bar's height.
	 */
	private void showLyricOffsetTip(long offset) {
		if (this.lyricOffsetPopup != null) {
			String text;
			if (offset == 0L) {
				text = this.getString(R.string.lyric_offset_recover);
			} else if (offset < 0L) {
				text = this.getString(R.string.lyric_offset_prev, new Object[]{Float.valueOf(Math.abs((float) offset / 1000.0F))});
			} else {
				text = this.getString(R.string.lyric_offset_next, new Object[]{Float.valueOf(Math.abs((float) offset / 1000.0F))});
			}

			if (this.lyricOffsetPopup.isTipShowing()) {
				this.lyricOffsetPopup.setTipText(text);
			} else {
				this.lyricOffsetPopup.showTip(this, this.bottomBar.parent, 81, 0, this.bottomBar.parent.getHeight() + 25, text);
			}
		}

	}

	/**
	 * Goes through PlayHandler 9 and then UiHandler 4 with true, which switches the lyric type in
	 * toggleLyricType and records usage. It also remembers that the user has used the mode button.
	 */
	private void showLyricMode() {
		this.getPlayHandler().removeMessages(9);
		this.getPlayHandler().sendEmptyMessage(9);
		SettingManager.getInstance().setLyricModeClicked(true);
	}

	/**
	 * When isChangeStatus is set, the saved type flips between 1 and 2 and is mirrored into
	 * AppSettings.currentLyricMode; any other type is left as it is. Type 1 shows the sliding
	 * lyric and 2 the mini lyric, while other types change neither. notifyChange also restarts the
	 * full-screen photo timer through checkAutoHide.
	 */
	public void toggleLyricType(boolean notifyChange, boolean isChangeStatus) {
		SettingManager prefs = SettingManager.getInstance();
		int lyricType = prefs.getLyricType();
		if (isChangeStatus) {
			switch (lyricType) {
				case 1:
					prefs.setLyricType(2);
					AppSettings.currentLyricMode = 2;
					lyricType = 2;
					break;
				case 2:
					prefs.setLyricType(1);
					AppSettings.currentLyricMode = 1;
					lyricType = 1;
					break;
				default:
			}
		}

		switch (lyricType) {
			case 1:
				this.showSlideLyric();
				break;
			case 2:
				this.showMiniLyric();
				break;
			default:
		}

		// The mode button is made clickable again after each switch.
		this.bottomBar.lyricModeButton.setClickable(true);
		if (notifyChange) {
			this.checkAutoHide();
		}

	}

	/**
	 * Restarts the 15 s full-screen photo timer unless isMiniLyricMode is true.
	 */
	private void checkAutoHide() {
		if (!this.isMiniLyricMode()) {
			this.scheduleFullScreenPhoto();
		}

	}

	private void setSlideCanSlide(boolean isFullScreen) {
		this.slideLyricLayout.setSlideLyricCanSlideStatus(isFullScreen);
	}

	/**
	 * Both branches hide the sliding and mini lyric views (4 is View.INVISIBLE) and show the
	 * search button; it is used when lyric loading has failed.
	 */
	private void setLyricLayout(boolean isFullScreen) {
		if (isFullScreen) {
			this.setLyricVisibility(4, 4);
		} else {
			this.setLyricVisibility(4, 4);
		}

		this.slideLyricLayout.showSearch();
	}

	/**
	 * In mini mode without a load failure, the search button is hidden, only the mini lyric is
	 * visible and sliding is disabled. After a failure, both lyric views are hidden and the search
	 * button shows. The collapse icon is applied only when that setting is enabled.
	 */
	private void showMiniLyric() {
		this.setDlnaIconVisible(PlaybackServiceUtil.isDlnaIconShow());
		if (this.lyricLoadFailed) {
			this.setLyricLayout(false);
		} else {
			this.slideLyricLayout.hideSearch();
			this.setLyricVisibility(4, 0);
			this.setSlideCanSlide(false);
		}

		if (SettingManager.getInstance().isCollapseIconEnabled()) {
			this.bottomBar.lyricModeButton.setImageResource(R.drawable.kg_play_page_lyric_collapse);
		}

	}

	/**
	 * Sliding mode shows the sliding lyric, enables sliding and sets the expand icon. It also
	 * clears the first-switch flag the first time it runs.
	 */
	private void showSlideLyric() {
		this.setDlnaIconVisible(PlaybackServiceUtil.isDlnaIconShow());
		if (this.lyricLoadFailed) {
			this.setLyricLayout(true);
		} else {
			this.slideLyricLayout.hideSearch();
			this.setLyricVisibility(0, 4);
			this.setSlideCanSlide(true);
		}

		this.bottomBar.lyricModeButton.setImageResource(R.drawable.kg_play_page_lyric_expand);
		if (SettingManager.getInstance().isFirstLyricModeSwitch()) {
			SettingManager.getInstance().setFirstLyricModeSwitch(false);
		}

	}

	/**
	 * Landscape layout: the lyric block fills the height with side margins from resources.
	 */
	private void applyMiniLayoutParams() {
		RelativeLayout.LayoutParams params = this.slideLyricLayout.getSlideLyricLayoutParams();
		params.height = -1;
		int mLyricSideMargin = this.getResources().getDimensionPixelSize(R.dimen.player_mini_lyric_margin_left);
		int normalMargin = this.getResources().getDimensionPixelSize(R.dimen.kg_play_page_bottom_margin_side);
		params.setMargins(mLyricSideMargin, normalMargin, mLyricSideMargin, normalMargin);
		this.slideLyricLayout.setSlideLyricParams(params);
	}

	/**
	 * Portrait layout: the lyric block gets a fixed height and is centred vertically. Taking min
	 * and max makes the result the same whichever way the screen size is reported. For example
	 * 1200×1920 gives a height of 1200·3/4 + 80 = 980 and top and bottom margins of 960 - 490 =
	 * 470.
	 */
	private void applyFullLayoutParams() {
		RelativeLayout.LayoutParams params = this.slideLyricLayout.getSlideLyricLayoutParams();
		int[] screenSize = NetworkUtil.getScreenSize(this);
		int screenWidth = Math.min(screenSize[0], screenSize[1]);
		int screenHeight = Math.max(screenSize[0], screenSize[1]);
		params.height = screenWidth * 3 / 4 + 80;
		params.setMargins(0, screenHeight / 2 - params.height / 2, 0, screenHeight / 2 - params.height / 2);
		this.slideLyricLayout.setSlideLyricParams(params);
	}

	/**
	 * Adds the elapsed time to the stats for the current lyric type only when it exceeds 3 s: 5000
	 * ms is counted and 2000 ms is not. A new window then starts in either case. While
	 * lastStatTime is 0 nothing is recorded.
	 */
	private void recordLyricUsage() {
		if (this.lastStatTime > 0L) {
			long curTime = System.currentTimeMillis();
			long time = curTime - this.lastStatTime;
			if (time > 3000L) {
				SettingManager.getInstance().addLyricModeDuration(SettingManager.getInstance().getLyricType(), time);
				SettingManager.getInstance().increaseLyricModeCount(SettingManager.getInstance().getLyricType());
				long timef = SettingManager.getInstance().getLyricModeDuration(SettingManager.getInstance().getLyricType());
				long sef = SettingManager.getInstance().getLyricModeCount(SettingManager.getInstance().getLyricType());
				LogUtil.log("asmith", timef + "  " + sef);
			}

			this.lastStatTime = System.currentTimeMillis();
		}

	}

	/**
	 * True after a lyrloadfail broadcast for a non-empty queue. It decides whether the mode
	 * switches show lyrics or the search button.
	 */
	private boolean lyricLoadFailed = false;
	/**
	 * Connects dragging the lyric view to playback: the refresh pauses while dragging, and
	 * releasing seeks the song and resynchronises the lyrics and progress.
	 */
	private SlideLyricView.SlidingListener lyricSlideListener = new SlideLyricView.SlidingListener() {
		@Override
		public void onSlideStart() {
			// Type 3 switches the lyric type instead of pausing the lyric refresh.
			int type = SettingManager.getInstance().getLyricType();
			if (3 == type) {
				PlayPageActivity.this.showLyricMode();
			} else {
				PlaybackServiceUtil.stopLyricRefresh();
			}

		}

		@Override
		public void onSlideTo(long seekTo) {
			BackgroundServiceUtil.trace(new EasyTraceTask(PlayPageActivity.this, EasyTraceEvent.CLICK_LYRIC_PAGE_POSITION));
			if (PlaybackServiceUtil.isInitialized()) {
				// The seek target is computed together with the buffered fraction of the seek bar
				// (secondary progress / 100, so 60 becomes 0.6). When paused, a target at or past
				// the end is pulled back 5 s; for example a 200000 ms duration gives 195000.
				int realSeekTo = (int) CommonActionHelper.getRealSeekPosition(PlayPageActivity.this.songDuration, seekTo, 1.0F * (float) PlayPageActivity.this.bottomBar.seekBar.getSecondaryProgress() / 100.0F);
				if (!PlaybackServiceUtil.isPlaying() && (long) realSeekTo >= PlaybackServiceUtil.getDuration()) {
					realSeekTo = (int) PlaybackServiceUtil.getDuration() - 5000;
				}

				PlaybackServiceUtil.seek(realSeekTo);
			}

			// After seeking, the lyric row state is rebuilt from the new position plus both
			// offsets. The progress loop (17) is restarted so the seek bar jumps at once instead
			// of at the next tick.
			LyricManager.getInstance().reset();
			PlaybackServiceUtil.resetLyricRowIndex();
			long oldLyricOffset = PlaybackServiceUtil.getOldLyricOffset();
			long lyricOffset = PlaybackServiceUtil.getLyricOffset();
			long currentPosition = PlaybackServiceUtil.getCurrentPosition();
			long time = oldLyricOffset + currentPosition + lyricOffset;
			LyricManager.getInstance().seekTo(time);
			LyricManager.getInstance().refresh();
			PlaybackServiceUtil.startLyricRefresh();
			PlayPageActivity.this.getPlayHandler().removeMessages(17);
			PlayPageActivity.this.getPlayHandler().sendEmptyMessage(17);
		}

		// Both getters report 0 while the service is not initialized.
		@Override
		public long getCurrentTime() {
			return PlaybackServiceUtil.isInitialized() ? PlaybackServiceUtil.getCurrentPosition() : 0L;
		}

		@Override
		public long getDuration() {
			return PlaybackServiceUtil.isInitialized() ? PlaybackServiceUtil.getDuration() : 0L;
		}
	};

	/**
	 * True only when both the sliding and the mini lyric views report active; the offset nudges
	 * and syncLyricData depend on it.
	 */
	private boolean isLyricShowing() {
		return this.slideLyricLayout.isSlideLyricActive() && this.slideLyricLayout.isMiniLyricActive();
	}

	/**
	 * A failure shows the search button and hides both lyric views. Recovery hides the search
	 * button and shows one lyric view: the sliding one when isMiniLyricMode is true and the mini
	 * one otherwise (0 visible, 4 invisible).
	 */
	private void setLyricLoadFailed(boolean fail) {
		this.lyricLoadFailed = fail;
		if (fail) {
			this.slideLyricLayout.showSearch();
			this.setLyricVisibility(4, 4);
		} else {
			this.slideLyricLayout.hideSearch();
			if (this.isMiniLyricMode()) {
				this.setLyricVisibility(0, 4);
			} else {
				this.setLyricVisibility(4, 0);
			}
		}

	}

	/**
	 * The shadows follow AppSettings.currentLyricMode, not the arguments: modes 2 and 3 show the
	 * mini lyric and title shadows, and any other mode shows the sliding lyric shadow.
	 */
	private void setLyricVisibility(int slideVisibility, int miniVisibility) {
		this.slideLyricLayout.setSlideLyricVisibility(slideVisibility);
		this.slideLyricLayout.setMiniLyricVisibility(miniVisibility);
		boolean isMiniType = AppSettings.currentLyricMode == 2 || AppSettings.currentLyricMode == 3;
		if (isMiniType) {
			this.slideLyricLayout.setMiniLyricShadowVisibility(0);
			this.slideLyricLayout.setSlideLyricShadowVisibility(4);
			this.slideLyricLayout.setTitleShadowVisibility(0);
		} else {
			this.slideLyricLayout.setMiniLyricShadowVisibility(4);
			this.slideLyricLayout.setSlideLyricShadowVisibility(0);
			this.slideLyricLayout.setTitleShadowVisibility(4);
		}

	}

	/**
	 * Adds the lyric views and broadcasts a request to resend lyric data. Both are skipped while
	 * isLyricShowing is true.
	 */
	private void syncLyricData() {
		LogUtil.trace("syncLyricDataAndPosition--->" + !this.isLyricShowing());
		if (!this.isLyricShowing()) {
			this.slideLyricLayout.addLyricViews();
			Intent intent = new Intent("com.zaltatro.playerHD.music.SYNC_LYRIC_DATA");
			this.sendBroadcast(intent);
		}

	}

	/**
	 * Needs online mode; otherwise the offline dialog shows. The display name falls back to the
	 * database row for the current hash, and the dialog opens only with a non-empty name and a
	 * current KGSong.
	 */
	private void searchLyric() {
		if (!AppConfig.isOnline()) {
			NetworkUtil.showOfflineDialog(this);
		} else {
			String displayName = PlaybackServiceUtil.getCurrentDisplayName();
			if (TextUtils.isEmpty(displayName)) {
				String musicHash = PlaybackServiceUtil.getCurrentHashvalue();
				if (!TextUtils.isEmpty(musicHash)) {
					KGMusic music = KGMusicCursorParser.queryByHash(musicHash);
					if (music != null) {
						displayName = music.getDisplayName();
					}
				}
			}

			if (!TextUtils.isEmpty(displayName)) {
				String artistName = DisplayNameParser.getInstance((Context) this).parse(displayName)[0];
				String trackName = DisplayNameParser.getInstance((Context) this).parse(displayName)[1];
				KGSong kgSong = PlaybackServiceUtil.getCurKGSong();
				if (kgSong != null) {
					// Network songs take the duration the server returned, and local songs take
					// the player's duration; the confirm handler rejects -1.
					if (PlaybackServiceUtil.isNetPlay()) {
						kgSong.setDuration(PlaybackServiceUtil.getNetReturnDuration());
					} else {
						kgSong.setDuration(PlaybackServiceUtil.getDuration());
					}

					// The dialog is created once and filled with the current song, artist and
					// track before each show.
					if (this.lyricSearchDialog == null) {
						this.initLyricErrorDialog();
					}

					this.lyricSearchDialog.setSong(kgSong);
					this.lyricSearchDialog.setArtistName(artistName);
					this.lyricSearchDialog.setTrackName(trackName);
					this.lyricSearchDialog.show();
				}
			}

		}
	}

	/**
	 * Confirm needs a network, at least one of artist or track, and a song duration other than -1;
	 * each failure shows its own toast. On success it records a statistic when the current lyrics
	 * parsed, then opens the result activity with the search terms and the song.
	 */
	private void initLyricErrorDialog() {
		this.lyricSearchDialog = new LyricSearchDialog(this, new ConfirmDialogListener() {
			@Override
			public void onCancel(Bundle data) {
			}

			@Override
			public void onConfirm(Bundle data) {
				if (!NetworkUtil.isNetworkAvailable(PlayPageActivity.this)) {
					PlayPageActivity.this.showToast(R.string.network_error_find_avatar);
				} else {
					String artistName = data.getString("artist_name");
					String trackName = data.getString("track_name");
					KGSong song = (KGSong) data.getParcelable("kgSong");
					if (TextUtils.isEmpty(artistName) && TextUtils.isEmpty(trackName)) {
						PlayPageActivity.this.showToast(R.string.no_search_key);
					} else if (song.getDuration() == -1L) {
						PlayPageActivity.this.showToast(R.string.no_playing_song);
					} else {
						if (PlaybackServiceUtil.getLyricParseResult()) {
							StatisticsData staticsData = new StatisticsData();
							staticsData.setValue(0);
							staticsData.setType(39);
							StatisticsReporter.send(new KGStatisticsRealtimeSend(PlayPageActivity.this.getApplicationContext(), staticsData));
						}

						Intent intent = new Intent(PlayPageActivity.this, LyricSearchResultActivity.class);
						intent.putExtra("artist_name", artistName);
						intent.putExtra("track_name", trackName);
						intent.putExtra("track_time", song.getDuration());
						intent.putExtra("hash", song.getHashValue());
						intent.putExtra("kgSong", (Parcelable) song);
						PlayPageActivity.this.startActivity(intent);
					}
				}
			}
		});
		// The report button runs reportLyricError, closes the dialog and logs a trace.
		this.lyricSearchDialog.setOnReportClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayPageActivity.this.reportLyricError();
				PlayPageActivity.this.lyricSearchDialog.dismiss();
				BackgroundServiceUtil.trace(new EasyTraceTask(PlayPageActivity.this, EasyTraceEvent.CLICK_PLAYER_LYRIC_SEARCH_REPORT));
			}
		});
	}

	/**
	 * A current audio id of -1 means nothing is playing, so a toast is shown instead of the report
	 * screen.
	 */
	private void reportLyricError() {
		if (PlaybackServiceUtil.getCurrentAudioId() != -1L) {
			this.startActivity(new Intent(this, SendLyricErrorDialog.class));
		} else {
			this.showToastLong("当前没有播放歌曲，无法进行歌词报错");
		}

	}

	/**
	 * True for lyric modes 1 and 3. checkAutoHide, setLyricLoadFailed and PlayHandler 18 and 19
	 * branch on it.
	 */
	private boolean isMiniLyricMode() {
		return AppSettings.currentLyricMode == 3 || AppSettings.currentLyricMode == 1;
	}

	private void setSlideBackground(Bitmap bitmap) {
		this.slideLyricLayout.setBackgroundBitmap(bitmap, true);
	}

	private void setItemBackground(Bitmap bitmap) {
		this.slideLyricLayout.setItemBgImage(bitmap);
	}

	private void setPlayQueueBackground(Bitmap bitmap) {
		this.playQueueAdapter.setCover(bitmap);
	}

	/**
	 * Each call restarts a 15 s timer. When it fires, PlayHandler 19 broadcasts the full-screen
	 * photo switch if isMiniLyricMode is false and music is playing.
	 */
	private void scheduleFullScreenPhoto() {
		this.getPlayHandler().removeMessages(19);
		this.getPlayHandler().sendEmptyMessageDelayed(19, 15000L);
	}

	/**
	 * Flips the saved full-screen avatar setting and broadcasts the change so the avatar views
	 * reload.
	 */
	private void toggleFullScreenAvatar() {
		boolean isShown = SettingManager.getInstance().isFullScreenAvatarEnabled();
		SettingManager.getInstance().setFullScreenAvatarEnabled(!isShown);
		this.sendBroadcast(new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_avatar_full_screen"));
	}

	/**
	 * Uses the same display-name fallback as searchLyric; with no name nothing opens. The dialog
	 * is created on first use.
	 */
	private void showSongSearchDialog() {
		String displayName = PlaybackServiceUtil.getCurrentDisplayName();
		if (TextUtils.isEmpty(displayName)) {
			String musicHash = PlaybackServiceUtil.getCurrentHashvalue();
			if (!TextUtils.isEmpty(musicHash)) {
				KGMusic music = KGMusicCursorParser.queryByHash(musicHash);
				if (music != null) {
					displayName = music.getDisplayName();
				}
			}
		}

		if (!TextUtils.isEmpty(displayName)) {
			String artistName = DisplayNameParser.getInstance((Context) this).parse(displayName)[0];
			String trackName = DisplayNameParser.getInstance((Context) this).parse(displayName)[1];
			if (this.avatarSearchDialog == null) {
				this.initAvatarDialog();
			}

			this.avatarSearchDialog.setArtistName(artistName);
			this.avatarSearchDialog.setTrackName(trackName);
			this.avatarSearchDialog.show();
		}

	}

	/**
	 * Confirm needs a network, a playing song (duration not -1) and a non-empty artist. It then
	 * broadcasts the search terms twice, once for the bar avatar and once for the full-screen
	 * avatar.
	 */
	private void initAvatarDialog() {
		this.avatarSearchDialog = new AvatarSearchDialog(this, new ConfirmDialogListener() {
			@Override
			public void onCancel(Bundle data) {
			}

			@Override
			public void onConfirm(Bundle data) {
				if (!NetworkUtil.isNetworkAvailable(PlayPageActivity.this)) {
					PlayPageActivity.this.showToast(R.string.network_error_find_avatar);
				} else if (PlaybackServiceUtil.getDuration() == -1L) {
					PlayPageActivity.this.showToast(R.string.no_playing_song);
				} else {
					String artistName = data.getString("artist_name");
					String trackName = data.getString("track_name");
					if (TextUtils.isEmpty(artistName)) {
						PlayPageActivity.this.showToast(R.string.no_search_key);
					} else {
						Intent intent1 = new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_avatar");
						intent1.putExtra("artist_name", artistName);
						intent1.putExtra("track_name", trackName);
						PlayPageActivity.this.sendBroadcast(intent1);
						Intent intent = new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_avatar_full_screen");
						intent.putExtra("artist_name", artistName);
						intent.putExtra("track_name", trackName);
						PlayPageActivity.this.sendBroadcast(intent);
					}
				}
			}
		});
	}

	/**
	 * Uses the same playlist choice as toggleLikeTask. An empty hash or a missing playlist leaves
	 * the id at -1, so the result is false.
	 */
	private boolean isCurrentSongLiked() {
		boolean isLiked = false;
		String musicHash = PlaybackServiceUtil.getCurrentHashvalue();
		if (!TextUtils.isEmpty(musicHash)) {
			Playlist playlist = PlaylistDao2.queryByName("我喜欢", 2);
			if (AccountManager.getUserId() == 0 || playlist == null) {
				playlist = PlaylistDao2.queryById(1L);
			}

			long playlistMusicId = -1L;
			if (playlist != null) {
				playlistMusicId = PlaylistDao.queryPlaylistMusicId((long) playlist.getId(), musicHash);
			}

			if (playlistMusicId > 0L) {
				isLiked = true;
			}
		}

		return isLiked;
	}

	/**
	 * true only for an initialized service whose current hash has a database row with a download
	 * flag above 0.
	 */
	private boolean canDownloadCurrent() {
		if (PlaybackServiceUtil.isInitialized()) {
			String hashValue = PlaybackServiceUtil.getCurrentHashvalue();
			if (!TextUtils.isEmpty(hashValue)) {
				KGMusic kgMusic = KGMusicCursorParser.queryByHash(hashValue);
				if (kgMusic != null && kgMusic.getDownloadFlag() > 0) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Computes the seek bar state off the UI thread and returns the delay until the next tick.
	 * While playing it aims at the next whole second; for example position 12345 ms gives 1000 -
	 * 345 = 655 ms. While the source isn't ready it shows the reset state and asks for 500 ms.
	 */
	private long refreshProgress() {
		long delayMs;
		if (PlaybackServiceUtil.isInitialized() && PlaybackServiceUtil.isDataSourcePrepared()) {
			long position;
			// During a drag the target position is shown instead of the service position.
			if (this.pendingSeekPosition < 0L) {
				position = PlaybackServiceUtil.getCurrentPosition();
			} else {
				position = this.pendingSeekPosition;
			}

			delayMs = 1000L - position % 1000L;
			long newDuraton = PlaybackServiceUtil.getDuration();
			if (newDuraton > 0L && this.songDuration != newDuraton) {
				this.songDuration = newDuraton;
			}

			// Progress is a rounded percentage; for example 30000 ms of 240000 gives round(12.5) =
			// 13.
			if (position >= 0L && this.songDuration > 0L) {
				int progress = (int) Math.round(100.0D * (double) position / (double) this.songDuration);
				int secondaryProgress = 0;
				// Buffer progress only applies to network play on the local player and is clamped
				// to 0–100; for example 2.5 MB of 5 MB gives 50. Every other case counts as fully
				// buffered.
				if (PlaybackServiceUtil.isNetPlayReady() && !PlaybackServiceUtil.isUsingDLNAPlayer()) {
					long bufferedSize = PlaybackServiceUtil.getBufferedSize();
					long totalSize = PlaybackServiceUtil.getTotalSize();
					if (totalSize > 0L) {
						secondaryProgress = Math.round(100.0F * (float) bufferedSize / (float) totalSize);
					}

					if (secondaryProgress < 0) {
						secondaryProgress = 0;
					} else if (secondaryProgress > 100) {
						secondaryProgress = 100;
					}
				} else {
					secondaryProgress = 100;
				}

				// Adding 0.5 before truncation rounds to the nearest second; for example 12345 ms
				// becomes 12.845 and then 12 s.
				float positionSec = (float) position / 1000.0F + 0.5F;
				String currentTime = TimeFormatUtil.formatTime(this, (long) positionSec);
				float durationSec = (float) this.songDuration / 1000.0F + 0.5F;
				String totalTime = TimeFormatUtil.formatTime(this, (long) durationSec);
				PlayPageActivity.SeekerInfo info = new PlayPageActivity.SeekerInfo();
				info.progress = progress;
				info.secondaryProgress = secondaryProgress;
				info.currentTime = currentTime;
				info.totalTime = totalTime;
				// Pending seek bar updates and resets are removed so only the newest state reaches
				// the UI thread.
				this.getUiHandler().removeMessages(6);
				this.getUiHandler().removeMessages(5);
				this.getUiHandler().obtainMessage(6, info).sendToTarget();
			} else {
				this.getUiHandler().removeMessages(6);
				this.getUiHandler().removeMessages(5);
				this.getUiHandler().sendEmptyMessage(5);
			}
		} else {
			this.getUiHandler().removeMessages(6);
			this.getUiHandler().removeMessages(5);
			this.getUiHandler().sendEmptyMessage(5);
			delayMs = 500L;
		}

		return delayMs;
	}

	/**
	 * The bar stays disabled until the next update from refreshProgress, so it can't be dragged
	 * without a prepared song.
	 */
	private void resetSeekBar() {
		this.bottomBar.seekBar.setEnabled(false);
		this.bottomBar.seekBar.setProgress(0);
		this.bottomBar.seekBar.setSecondaryProgress(0);
		this.setProgressText(this.getString(R.string.player_seeker_time_zero), this.getString(R.string.player_seeker_time_zero));
	}

	/**
	 * Called from UiHandler 6 and enables the bar on its first update. It also syncs the DLNA play
	 * state on each tick.
	 */
	private void updateSeekBar(int progress, int secondaryProgress, String currentTime, String totalTime) {
		if (!this.bottomBar.seekBar.isEnabled()) {
			this.bottomBar.seekBar.setEnabled(true);
		}

		this.bottomBar.seekBar.setProgress(progress);
		this.bottomBar.seekBar.setSecondaryProgress(secondaryProgress);
		this.setProgressText(currentTime, totalTime);
		this.syncDlnaPlayState();
	}

	/**
	 * While a DLNA renderer plays, a playstatechanged broadcast is sent whenever isPlaying differs
	 * from the last tick's value.
	 */
	private void syncDlnaPlayState() {
		if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
			if (this.lastPlayingState != PlaybackServiceUtil.isPlaying()) {
				this.sendBroadcast(new Intent("com.zaltatro.playerHD.music.playstatechanged"));
			}

			this.lastPlayingState = PlaybackServiceUtil.isPlaying();
		}

	}

	/**
	 * -1 means no drag is in progress. While dragging, it holds the target in ms, and
	 * refreshProgress shows it instead of the service position.
	 */
	private long pendingSeekPosition = -1L;

	private boolean lastPlayingState = false;

	/**
	 * Tracks a seek bar drag: each move stores the target and shows its time, and releasing the
	 * bar seeks, resets the lyrics and clears the target.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			LogUtil.log("onProgressChanged", "progress=" + progress + "fromuser=" + fromuser);
			if (fromuser) {
				// The progress percentage is turned back into ms; for example a 240000 ms song at
				// 25 gives 60000, shown as 60 s in the tip.
				PlayPageActivity.this.pendingSeekPosition = (long) ((double) PlayPageActivity.this.songDuration * 1.0D * (double) progress / 100.0D);
				PlayPageActivity.this.showSeekTimeTip(Math.round((double) PlayPageActivity.this.pendingSeekPosition / 1000.0D));
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// The touch start time is used on release to tell a tap from a drag.
			PlayPageActivity.this.seekStartTime = System.currentTimeMillis();
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			// A release without any move (target still -1) seeks to the current position.
			PlayPageActivity.this.pendingSeekPosition = PlayPageActivity.this.pendingSeekPosition < 0L ? PlaybackServiceUtil.getCurrentPosition() : PlayPageActivity.this.pendingSeekPosition;
			long mSeekBarLeaveTime = System.currentTimeMillis();
			// Releases within 50 ms are logged as kind 2 and longer drags as kind 3.
			if (mSeekBarLeaveTime - PlayPageActivity.this.seekStartTime < 50L) {
				EasyTraceTask.traceSeekBar(2, PlayPageActivity.this);
			} else {
				EasyTraceTask.traceSeekBar(3, PlayPageActivity.this);
			}

			if (PlaybackServiceUtil.isInitialized()) {
				int realSeekTo = (int) CommonActionHelper.getRealSeekPosition(PlayPageActivity.this.songDuration, PlayPageActivity.this.pendingSeekPosition, (float) bar.getSecondaryProgress() * 1.0F / 100.0F);
				// When paused, a target at or past the end is pulled back 5 s, the same rule the
				// lyric slider uses.
				if (!PlaybackServiceUtil.isPlaying() && (long) realSeekTo >= PlaybackServiceUtil.getDuration()) {
					realSeekTo = (int) PlaybackServiceUtil.getDuration() - 5000;
				}

				PlaybackServiceUtil.seek(realSeekTo);
				LyricManager.getInstance().reset();
				PlaybackServiceUtil.resetLyricRowIndex();
				PlaybackServiceUtil.refreshLyr();
				PlaybackServiceUtil.startLyricRefresh();
			}

			// The target is cleared after the seek, and the broadcast makes PlayerReceiver restart
			// the progress loop (17).
			PlayPageActivity.this.pendingSeekPosition = -1L;
			PlayPageActivity.this.sendBroadcast(new Intent("com.zaltatro.playerHD.ACTION_SEEK_BAR_PROGRESS_CHANGED"));
		}
	};
	private long seekStartTime = 0L;

	private void bindSeekBarListener() {
		this.bottomBar.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
	}

	/**
	 * time is in seconds. The hide timer restarts on every move. A new tip is placed above the
	 * seek bar and bottom bar plus 25 px.
	 */
	private void showSeekTimeTip(long time) {
		if (this.seekTimePopup != null) {
			String timeStr = TimeFormatUtil.formatTime(this, time);
			this.seekTimePopup.resetHideTimer();
			if (this.seekTimePopup.isTipShowing()) {
				this.seekTimePopup.setTipText(timeStr);
			} else {
				this.seekTimePopup.showTip(this, this.bottomBar.seekBar, 81, 0, this.bottomBar.seekBar.getHeight() + this.bottomBar.parent.getHeight() + 25, timeStr);
				this.seekTimePopup.resetHideTimer();
			}
		}

	}

	/**
	 * Mirrors the service's DLNA state: button colour, the selected name and uuid, and icon
	 * visibility. When a renderer is in use, the dialog list is rebuilt with the local device and
	 * that renderer only.
	 */
	public void syncDlnaState() {
		boolean isUsingDLNA = PlaybackServiceUtil.isUsingDLNAPlayer();
		this.updateDlnaButton(isUsingDLNA);
		if (isUsingDLNA) {
			this.dlnaPlayerName = PlaybackServiceUtil.getDLNAPlayerName();
			this.dlnaPlayerUuid = PlaybackServiceUtil.getDLNAPlayerUUid();
		}

		if (PlaybackServiceUtil.isDlnaIconShow()) {
			this.setDlnaIconVisible(true);
		}

		if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
			this.setDlnaIconVisible(true);
			this.updateDlnaButton(true);
			if (this.dlnaDeviceDialog != null) {
				this.dlnaDeviceDialog.clearDevices();
				this.dlnaDeviceDialog.setLocalDevice(this.localDeviceInfo);
				this.dlnaDeviceDialog.addDevice(PlaybackServiceUtil.getUsingDevice());
			}
		}

	}

	// Each tap bumps a counter; the worker thread only skips if no newer tap arrived meanwhile.
	private int nextCondition = 0;
	/**
	 * Zero-length arrays used only as monitors for the counter increments.
	 */
	private byte[] nextLock = new byte[0];
	private int prevCondition = 0;
	private byte[] prevLock = new byte[0];

	/**
	 * Each tap shows a toast when output goes to a DLNA renderer and runs skipToNext on a new
	 * thread rather than on the UI thread.
	 */
	private void requestNext() {
		synchronized (this.nextLock) {
			++this.nextCondition;
		}

		if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
			this.showToast(R.string.info_play_dlan_next);
		}

		final int curNextCond = this.nextCondition;
		(new Thread(new Runnable() {
			@Override
			public void run() {
				int nextCond = PlayPageActivity.this.nextCondition;
				if (curNextCond == nextCond) {
					PlayPageActivity.this.skipToNext();
					// A counter that has wrapped past Integer.MAX_VALUE becomes negative and is
					// reset to 0 here.
					if (nextCond < 0) {
						PlayPageActivity.this.nextCondition = 0;
					}
				}

			}
		})).start();
	}

	/**
	 * Counterpart of requestNext for the previous track, using prevCondition and prevLock.
	 */
	private void requestPrevious() {
		synchronized (this.prevLock) {
			++this.prevCondition;
		}

		if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
			this.showToast(R.string.info_play_dlan_last);
		}

		final int curPreCond = this.prevCondition;
		(new Thread(new Runnable() {
			@Override
			public void run() {
				int preCond = PlayPageActivity.this.prevCondition;
				if (curPreCond == preCond) {
					PlayPageActivity.this.skipToPrevious();
					if (preCond < 0) {
						PlayPageActivity.this.nextCondition = 0;
					}
				}

			}
		})).start();
	}

	/**
	 * Chooses one action from the service state, in order: loading mode shows a toast, an empty
	 * queue reloads it, playing pauses, and a prepared source plays. Anything else restarts from
	 * the queue. The DLNA toasts only inform; the call is made either way.
	 */
	private void togglePlayPause() {
		if (PlaybackServiceUtil.isInitialized()) {
			if (PlaybackServiceUtil.isInLoadingMode()) {
				this.showToast(R.string.show_tips_on_loading_mode);
			} else if (PlaybackServiceUtil.isQueueEmpty()) {
				PlaybackServiceUtil.setMusicType(0);
				PlaybackServiceUtil.reloadQueueAfterScan(true);
			} else if (PlaybackServiceUtil.isPlaying()) {
				if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
					this.showToast(R.string.info_play_dlan_pause);
				}

				PlaybackServiceUtil.pause();
			} else if (PlaybackServiceUtil.isDataSourcePrepared()) {
				if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
					this.showToast(R.string.info_play_dlan_play);
				}

				PlaybackServiceUtil.play();
			} else if ((!PlaybackServiceUtil.isNetPlay() || !PlaybackServiceUtil.isOnFirstBuffering()) && !PlaybackServiceUtil.isPlayChannelMusic()) {
				if (PlaybackServiceUtil.getCurKGSong() == null) {
					PlaybackServiceUtil.playAll(this.getApplicationContext(), PlaybackServiceUtil.getQueue(), 0, 0L);
				} else {
					PlaybackServiceUtil.playAll(this.getApplicationContext(), PlaybackServiceUtil.getQueue(), PlaybackServiceUtil.getPlayPos(), 0L);
				}
			}
		}

	}

	/**
	 * Both skip helpers do nothing until the service is initialized.
	 */
	private void skipToPrevious() {
		if (PlaybackServiceUtil.isInitialized()) {
			PlaybackServiceUtil.previous();
		}

	}

	private void skipToNext() {
		if (PlaybackServiceUtil.isInitialized()) {
			PlaybackServiceUtil.next();
		}

	}

	/**
	 * The local device entry; its uuid is how the device list, the dialog click handler and
	 * DlnaHandler 21 recognise a switch back to the phone.
	 */
	private final SSDPSearchInfo localDeviceInfo = new SSDPSearchInfo("本机", "kugou", "kugou");
	/**
	 * Name and uuid of the output currently selected, starting as the local device. Instance
	 * initialisers run in textual order, so these two depend on localDeviceInfo staying declared
	 * above them.
	 */
	private String dlnaPlayerName = this.localDeviceInfo.getName();
	private String dlnaPlayerUuid = this.localDeviceInfo.getUuid();

	public void onVolumeHidden(boolean isShowToast) {
	}

	/**
	 * One receiver handles all player broadcasts; onDestroy unregisters it.
	 */
	private void registerPlayerReceiver() {
		this.playerReceiver = new PlayerReceiver(this);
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
		filter.addAction("android.intent.action.HEADSET_PLUG");
		filter.addAction("com.zaltatro.playerHD.action.ACTION_SHOW_PLAY_QUEUE");
		filter.addAction("com.zaltatro.playerHD.app_exit");
		filter.addAction("com.zaltatro.playerHD.dlnadevicefound");
		filter.addAction("com.zaltatro.playerHD.update_audio_list");
		this.registerReceiver(this.playerReceiver, filter);
		// The playmodechanged broadcast sent right after registering reaches this receiver too, so
		// the mode button and FM state are set once on entry.
		this.sendBroadcast(new Intent("com.zaltatro.playerHD.music.playmodechanged"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lyric views are detached and the progress loop (17) is cancelled so the work looper
		// stops rescheduling it. Both receivers are then unregistered, the DLNA one inside
		// stopDlnaComponent.
		this.slideLyricLayout.removeLyricViews();
		this.getPlayHandler().removeMessages(17);
		this.unregisterReceiver(this.playerReceiver);
		this.stopDlnaComponent();
	}

	/**
	 * Showing logs a trace only on the change from hidden to visible. Hiding removes the button,
	 * keeps the divider's space and closes an open device dialog.
	 */
	private void setDlnaIconVisible(boolean isShow) {
		if (isShow) {
			if (this.topBar.dlnaButton.getVisibility() != View.VISIBLE) {
				BackgroundServiceUtil.trace(new EasyTraceTask(this.getApplicationContext(), EasyTraceEvent.DLNA_SHOW_ICON));
				this.topBar.dlnaButton.setVisibility(View.VISIBLE);
				this.topBar.divider.setVisibility(View.VISIBLE);
			}
		} else {
			this.topBar.dlnaButton.setVisibility(View.GONE);
			this.topBar.divider.setVisibility(View.INVISIBLE);
			if (this.dlnaDeviceDialog != null && this.dlnaDeviceDialog.isShowing()) {
				this.dlnaDeviceDialog.dismiss();
			}
		}

	}

	/**
	 * DLNA starts with the page only when the setting is on; the dlnafunctionchange broadcast can
	 * start or stop it later.
	 */
	private void initDlnaIfEnabled() {
		boolean isDLNAEnable = ConfigManager.getInstance().isDlnaEnabled();
		if (isDLNAEnable) {
			this.startDlnaComponent();
		}

	}

	/**
	 * Starts the DLNA thread and its handler, registers DlnaReceiver and sets up the Wi-Fi setup
	 * panel with its callbacks. It finishes by queuing an initial renderer search.
	 */
	private void startDlnaComponent() {
		LogUtil.log("jdoe", "enter startDLNAComponent");
		this.dlnaThread = new HandlerThread("DLNAHandler Thread");
		this.dlnaThread.start();
		this.dlnaHandler = new DlnaHandler(this.dlnaThread.getLooper(), this);
		this.wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		this.dlnaReceiver = new DlnaReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
		intentFilter.addAction("com.zaltatro.playerHD.dlnadevicefound");
		intentFilter.addAction("com.zaltatro.playerHD.dlna_device_remove");
		intentFilter.addAction("com.zaltatro.playerHD.dlna_clear_device");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.registerReceiver(this.dlnaReceiver, intentFilter);
		this.scanResults = new LinkedHashMap<String, ScanResult>();
		this.foundWifiDevices = new LinkedHashMap<String, ScanResult>();
		// The device map outlives a stop and restart; it is only created, with the local device,
		// when missing.
		if (this.dlnaDevices == null) {
			this.dlnaDevices = new LinkedHashMap<>();
			this.dlnaDevices.put(this.localDeviceInfo.getUuid(), this.localDeviceInfo);
		}

		// The panel's scan button lists the found access points, and picking one fills the SSID
		// field.
		this.wifiConnectListener = new WifiSetupPanel.OnScanListener() {
			@Override
			public void onScan() {
				ScanApDialog apDialog = new ScanApDialog(PlayPageActivity.this.getActivity(), new ArrayList<ScanResult>(PlayPageActivity.this.foundWifiDevices.values()), (String) null);
				ScanApDialog.OnItemClickListener listener = new ScanApDialog.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ScanResult result = (ScanResult) parent.getAdapter().getItem(position);
						PlayPageActivity.this.wifiConnector.setSsid(result.SSID);
					}
				};
				apDialog.setOnItemClickListener(listener);
				apDialog.show();
			}
		};
		// Confirming the panel stores the SSID and password, resets both step flags and asks
		// DlnaHandler 22 to join the device's own network. DlnaReceiver then triggers step 23 once
		// that connection appears.
		this.wifiConfigCallback = new ConfirmDialogListener() {
			@Override
			public void onCancel(Bundle data) {
			}

			@Override
			public void onConfirm(Bundle data) {
				PlayPageActivity.this.wifiSsid = PlayPageActivity.this.wifiConnector.getSsid();
				PlayPageActivity.this.wifiPassword = PlayPageActivity.this.wifiConnector.getPassword();
				PlayPageActivity.this.secondStepDone = false;
				PlayPageActivity.this.configFound = false;
				PlayPageActivity.this.dlnaHandler.sendEmptyMessage(22);
			}
		};
		this.wifiConnector = new WifiSetupPanel(this.getActivity(), this.wifiConfigCallback, this.wifiConnectListener);
		// Message 32 runs a renderer search directly on the DLNA thread.
		this.dlnaHandler.sendEmptyMessage(32);
	}

	/**
	 * Builds the device dialog with an empty list, its row handler and its refresh callback;
	 * showDlnaDeviceDialog fills it.
	 */
	private void initDlnaDialog() {
		this.dlnaDeviceDialog = new DlnaDeviceDialog(this, new ArrayList<>(), "");
		this.dlnaDeviceDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String temptitle;
				String uuid;
				// Positions at or beyond the map size fall back to the local device's name and
				// uuid.
				if (PlayPageActivity.this.dlnaDevices != null && position < PlayPageActivity.this.dlnaDevices.size()) {
					temptitle = PlayPageActivity.this.dlnaDeviceDialog.getTitle(position);
					uuid = PlayPageActivity.this.dlnaDeviceDialog.getUuid(position);
				} else {
					temptitle = PlayPageActivity.this.localDeviceInfo.getName();
					uuid = PlayPageActivity.this.localDeviceInfo.getUuid();
				}

				// Tapping the device already in use skips straight to refresh and dismiss.
				if (!uuid.equals(PlayPageActivity.this.dlnaPlayerUuid)) {
					PlayPageActivity.this.showToast("正在连接设备");
					DlnaDevice searchinfo = PlayPageActivity.this.dlnaDeviceDialog.getDevice(position);
					// Type 1 devices are renderers: the selection is stored and DlnaHandler 21
					// switches output to the uuid. Type 2 devices need Wi-Fi setup first. On Wi-Fi
					// the panel opens prefilled with the current SSID; otherwise the user picks an
					// access point and the panel opens from that choice.
					if (searchinfo.getType() == 1) {
						BackgroundServiceUtil.trace(new EasyTraceTask(PlayPageActivity.this.getActivity(), EasyTraceEvent.DLNA_SELECT_DEVICE));
						PlayPageActivity.this.dlnaPlayerName = temptitle;
						PlayPageActivity.this.dlnaPlayerUuid = uuid;
						Message message = new Message();
						message.what = 21;
						message.obj = uuid;
						PlayPageActivity.this.dlnaHandler.sendMessage(message);
						PlayPageActivity.this.dlnaDeviceDialog.setCurrentDevice(PlayPageActivity.this.dlnaPlayerName, uuid);
					} else if (searchinfo.getType() == 2) {
						PlayPageActivity.this.dlnaDeviceName = temptitle;
						if (ConnectivityUtil.isWifiConnected(PlayPageActivity.this.getApplicationContext())) {
							PlayPageActivity.this.wifiConnector.setSsid(PlayPageActivity.this.wifiManager.getConnectionInfo().getSSID());
							PlayPageActivity.this.wifiConnector.show();
						} else {
							ScanApDialog apDialog = new ScanApDialog(PlayPageActivity.this.getActivity(), new ArrayList<ScanResult>(PlayPageActivity.this.foundWifiDevices.values()), (String) null);
							ScanApDialog.OnItemClickListener listener = new ScanApDialog.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									ScanResult result = (ScanResult) parent.getAdapter().getItem(position);
									PlayPageActivity.this.wifiConnector.setSsid(result.SSID);
									PlayPageActivity.this.wifiConnector.show();
								}
							};
							apDialog.setOnItemClickListener(listener);
							apDialog.show();
						}
					}
				}

				PlayPageActivity.this.dlnaDeviceDialog.refresh();
				PlayPageActivity.this.dlnaDeviceDialog.dismiss();
			}
		});
		// Refresh queues a renderer search (DlnaHandler 20) and starts a Wi-Fi scan, each only
		// when its object exists.
		this.dlnaDeviceDialog.setCallback(new DlnaDeviceDialog.Callback() {
			@Override
			public void onRefresh() {
				if (PlayPageActivity.this.dlnaHandler != null) {
					PlayPageActivity.this.dlnaHandler.sendEmptyMessage(20);
				}

				if (PlayPageActivity.this.wifiManager != null) {
					PlayPageActivity.this.wifiManager.startScan();
				}

			}
		});
	}

	/**
	 * Merges scan results (keyed by name) into the device map. It then marks the renderer in use,
	 * or the local device, as current and adds every map entry to the dialog. Expects
	 * dlnaDeviceDialog to exist, as showDlnaPanel ensures.
	 */
	private void showDlnaDeviceDialog() {
		if (this.dlnaDevices == null) {
			this.dlnaDevices = new LinkedHashMap<>();
			this.dlnaDevices.put(this.localDeviceInfo.getUuid(), this.localDeviceInfo);
		}

		if (this.scanResults != null && !this.scanResults.isEmpty()) {
			for (ScanResult result : this.scanResults.values()) {
				DlnaDevice info = new DlnaDevice();
				info.setScanResult(result);
				this.dlnaDevices.put(info.getName(), info);
			}
		}

		// The renderer in use is written into the map under its uuid so it is listed even when it
		// was found before the page opened.
		if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
			SSDPSearchInfo currntitle = PlaybackServiceUtil.getUsingDevice();
			if (currntitle != null) {
				this.dlnaDevices.put(currntitle.getUuid(), currntitle);
				this.dlnaPlayerName = currntitle.getName();
				this.dlnaDeviceDialog.setCurrentDevice(currntitle.getName(), currntitle.getUuid());
			}
		} else {
			this.dlnaPlayerName = this.localDeviceInfo.getName();
			this.dlnaDeviceDialog.setCurrentDevice(this.localDeviceInfo.getName(), this.localDeviceInfo.getUuid());
		}

		for (Map.Entry<String, DlnaDevice> entry : this.dlnaDevices.entrySet()) {
			this.dlnaDeviceDialog.addDevice(entry.getValue());
		}

		// A search still running shows the searching indicator in the dialog.
		if (this.dlnaSearching) {
			this.dlnaDeviceDialog.showSearching();
		}

		this.dlnaDeviceDialog.show();
	}

	/**
	 * Empties the scan caches and returns the device map to only the local device. The dialog
	 * keeps the local device plus the renderer in use.
	 */
	private void clearDlnaDevices() {
		LogUtil.log("DLNA", "player fragmemt clear");
		if (this.scanResults != null) {
			this.scanResults.clear();
		}

		if (this.foundWifiDevices != null) {
			this.foundWifiDevices.clear();
		}

		if (this.dlnaDevices != null) {
			this.dlnaDevices.clear();
			this.dlnaDevices.put(this.localDeviceInfo.getUuid(), this.localDeviceInfo);
		}

		if (this.dlnaDeviceDialog != null) {
			this.dlnaDeviceDialog.clearDevices();
			this.dlnaDeviceDialog.setLocalDevice(this.localDeviceInfo);
			if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
				this.dlnaDeviceDialog.addDevice(PlaybackServiceUtil.getUsingDevice());
			}
		}

	}

	protected boolean useOncreateAnimation() {
		return false;
	}

	public int getPlayingSongCount() {
		return this.playingSongCount;
	}

	public void setPlayingSongCount(int playingSongCount) {
		this.playingSongCount = playingSongCount;
	}

	public boolean isUsingDlna() {
		return this.usingDlna;
	}

	/**
	 * Green icon while a DLNA renderer is used, and usingDlna follows the same flag.
	 */
	private void updateDlnaButton(boolean isUseDlna) {
		if (isUseDlna) {
			this.topBar.dlnaButton.setImageResource(R.drawable.dlna_select_btn_green);
		} else {
			this.topBar.dlnaButton.setImageResource(R.drawable.dlna_select_btn);
		}

		this.usingDlna = isUseDlna;
	}

	/**
	 * Hides the DLNA icon, quits the DLNA looper and drops the scan cache and receiver.
	 */
	private void stopDlnaComponent() {
		this.setDlnaIconVisible(false);
		if (this.dlnaThread != null && this.dlnaThread.getLooper() != null) {
			this.dlnaThread.getLooper().quit();
			this.dlnaThread = null;
		}

		if (this.scanResults != null) {
			this.scanResults.clear();
			this.scanResults = null;
		}

		// Clearing the field makes a second stop skip unregisterReceiver, which throws
		// IllegalArgumentException for a receiver that is not registered.
		if (this.dlnaReceiver != null) {
			this.unregisterReceiver(this.dlnaReceiver);
			this.dlnaReceiver = null;
		}

	}

	/**
	 * Static with a weak reference, so a pending broadcast doesn't keep a finished page alive.
	 * Broadcasts for a finishing or collected activity are ignored.
	 */
	static class DlnaReceiver extends BroadcastReceiver {
		private final WeakReference<PlayPageActivity> activityRef;

		public DlnaReceiver(PlayPageActivity fragment) {
			this.activityRef = new WeakReference<>(fragment);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			PlayPageActivity activity = this.activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				String action = intent.getAction();
				if (!"android.net.wifi.SCAN_RESULTS".equals(action)) {
					if ("com.zaltatro.playerHD.dlnadevicefound".equals(action)) {
						Bundle bundle = intent.getExtras();
						if (bundle != null) {
							// A found renderer is stored by uuid and added to the dialog right
							// away only when it is showing; otherwise the next
							// showDlnaDeviceDialog lists it.
							SSDPSearchInfo device = (SSDPSearchInfo) bundle.get("ssdp_device_info");
							if (activity.dlnaDevices == null) {
								activity.dlnaDevices = new LinkedHashMap<>();
							}

							if (device != null) {
								activity.dlnaDevices.put(device.getUuid(), device);
								if (activity.dlnaDeviceDialog != null && activity.dlnaDeviceDialog.isShowing()) {
									LogUtil.log("DLNA", "before addDevice");
									activity.dlnaDeviceDialog.addDevice(device);
									LogUtil.log("DLNA device", "dialog: " + device.getName());
									LogUtil.log("DLNA", "after addDevice");
								}
							}
						}
					} else if ("com.zaltatro.playerHD.dlna_device_remove".equals(action)) {
						String uuid = intent.getStringExtra("DLNA_REMOVE");
						if (activity.dlnaDevices != null) {
							// Removes the first key that matches the broadcast uuid
							// case-insensitively or is contained in it. Breaking right after
							// remove ends the loop before the modified key set is iterated again.
							for (String key : activity.dlnaDevices.keySet()) {
								if (uuid.equalsIgnoreCase(key) || uuid.contains(key)) {
									activity.dlnaDevices.remove(key);
									break;
								}
							}
						}

						if (activity.dlnaDeviceDialog != null) {
							activity.dlnaDeviceDialog.removeDevice(uuid);
						}
					} else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
						// Second configuration step: once Wi-Fi connects to a network whose SSID
						// equals the chosen device title, DlnaHandler 23 runs once per attempt.
						if ("wifi".equals(NetworkUtil.getNetworkType(context)) && !activity.secondStepDone) {
							try {
								if (activity.wifiManager.getConnectionInfo() != null) {
									String wifiName = activity.wifiManager.getConnectionInfo().getSSID();
									if (activity.dlnaDeviceName != null && activity.dlnaDeviceName.equals(wifiName)) {
										activity.secondStepDone = true;
										LogUtil.log("DLNA", "second step");
										LogUtil.log("DLNA", "wifi name:" + activity.wifiSsid);
										activity.dlnaHandler.sendEmptyMessage(23);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if ("com.zaltatro.playerHD.dlna_clear_device".equals(action)) {
						// Clearing resets the caches and dialog through clearDlnaDevices.
						activity.clearDlnaDevices();
					}
				}
			}

		}
	}

	/**
	 * Maps each player broadcast to UI changes. Most branches remove a pending handler message
	 * before sending it again, so a burst of broadcasts leaves one pending job per kind.
	 */
	class PlayerReceiver extends BroadcastReceiver {
		private final WeakReference<PlayPageActivity> activityRef;

		public PlayerReceiver(PlayPageActivity fragment) {
			this.activityRef = new WeakReference<>(fragment);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			PlayPageActivity activity = this.activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				String action = intent.getAction();
				LogUtil.log("TEST", "player,action:" + action);
				// Play mode or channel change: the mode button is disabled while a channel plays,
				// and the FM name comes from the channel when there is one.
				if ("com.zaltatro.playerHD.music.playmodechanged".equals(action)) {
					boolean isPlayChannelMusic = PlaybackServiceUtil.isPlayChannelMusic();
					String channelName = null;
					if (isPlayChannelMusic) {
						Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
						if (channel != null) {
							channelName = channel.getFmName();
						}
						PlayPageActivity.this.bottomBar.modeButton.setEnabled(false);
					} else {
						PlayPageActivity.this.bottomBar.modeButton.setEnabled(true);
					}
					activity.updateModeState(isPlayChannelMusic, channelName, PlaybackServiceUtil.getPlayMode());
				} else if ("com.zaltatro.playerHD.music.playstatechanged".equals(action)) {
					activity.setBufferingState(false);
					activity.updatePlayButton(PlaybackServiceUtil.isPlaying());
					LogUtil.log("TEST", "startLyricRefresh:" + action);
					PlaybackServiceUtil.startLyricRefresh();
					LogUtil.log("TEST", "startLyricRefresh1:" + action);
					activity.getPlayHandler().removeMessages(6);
					activity.getPlayHandler().sendEmptyMessage(6);
					activity.getPlayHandler().removeMessages(17);
					activity.getPlayHandler().sendEmptyMessage(17);
				} else if ("com.zaltatro.playerHD.playbackcomplete".equals(action)) {
					activity.updatePlayButton(PlaybackServiceUtil.isPlaying());
					activity.getPlayHandler().removeMessages(6);
					activity.getPlayHandler().sendEmptyMessage(6);
				} else if ("com.zaltatro.playerHD.buffering_resume_play".equals(action)) {
					activity.setSongTitle(PlaybackServiceUtil.getDisplayName());
					activity.setBufferingState(false);
					activity.updatePlayButton(PlaybackServiceUtil.isPlaying());
				} else if ("com.zaltatro.playerHD.music.metachanged".equals(action)) {
					if (!PlaybackServiceUtil.isBuffering()) {
						activity.setBufferingState(false);
					}
					boolean isPlayChannelMusic = PlaybackServiceUtil.isPlayChannelMusic();
					String channelName = null;
					if (isPlayChannelMusic) {
						Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
						if (channel != null) {
							channelName = channel.getFmName();
						}
					}
					activity.setSongTitle(PlaybackServiceUtil.getDisplayName());
					activity.updateModeState(isPlayChannelMusic, channelName, PlaybackServiceUtil.getPlayMode());
					activity.updatePlayButton(PlaybackServiceUtil.isPlaying());
					activity.resetSeekBar();
					activity.getPlayHandler().removeMessages(1);
					activity.getPlayHandler().sendEmptyMessage(1);
					activity.getPlayHandler().removeMessages(6);
					activity.getPlayHandler().sendEmptyMessage(6);
					// Each new track starts with a lyric offset of 0.
					PlaybackServiceUtil.setLyricOffset(0L);
					PlaybackServiceUtil.startLyricRefresh();
					activity.setSongTitle(PlaybackServiceUtil.getDisplayName());
					activity.getPlayHandler().removeMessages(23);
					activity.getPlayHandler().sendEmptyMessage(23);
					// The photo timer (19) is cancelled, and PlayHandler 18 gets the default
					// background marker for the new track.
					String currentPath = "default_full_path";
					activity.getPlayHandler().removeMessages(19);
					activity.getPlayHandler().obtainMessage(18, currentPath).sendToTarget();
					// Songs are only counted while output goes to a DLNA renderer.
					if (activity.isUsingDlna()) {
						activity.setPlayingSongCount(activity.getPlayingSongCount() + 1);
					}
				} else if ("com.zaltatro.playerHD.music.music_hash_updated".equals(action)) {
					activity.playHandler.sendEmptyMessage(6);
				} else if ("com.zaltatro.playerHD.action.download_complete".equals(action)) {
					// Only a finished download of the file now playing refreshes the download
					// button.
					String key = intent.getStringExtra("key");
					if (PlayingFileChecker.isCurrentFile(key)) {
						activity.getPlayHandler().removeMessages(6);
						activity.getPlayHandler().sendEmptyMessage(6);
					}
				} else if ("com.zaltatro.playerHD.music.playbackend".equals(action)) {
					activity.resetPlayerState();
				} else if ("com.zaltatro.playerHD.music.lyrstartload".equals(action)) {
					// Lyric loading restarts with a zero offset and clears the failed state.
					activity.setLyricLoadFailed(false);
					PlaybackServiceUtil.setLyricOffset(0L);
					PlaybackServiceUtil.startLyricRefresh();
				} else if ("com.zaltatro.playerHD.music.lyrloadsuccess".equals(action)) {
					activity.setLyricLoadFailed(false);
					activity.syncLyricData();
				} else if ("com.zaltatro.playerHD.music.lyrloadfail".equals(action)) {
					// The failed state is shown only for a non-empty queue, so an empty player
					// doesn't show the search button.
					if (!PlaybackServiceUtil.isQueueEmpty()) {
						activity.setLyricLoadFailed(true);
					}
				} else if ("com.zaltatro.playerHD.delete_audio_over".equals(action)
						|| "com.zaltatro.playerHD.update_fav_btn_state".equals(action)) {
					// Deletions and favourite changes elsewhere recheck the like state
					// (PlayHandler 1).
					activity.getPlayHandler().removeMessages(1);
					activity.getPlayHandler().sendEmptyMessage(1);
				} else if ("com.zaltatro.playerHD.action.playback_service_initialized".equals(action)) {
					// Service ready: with storage missing the page resets. Otherwise it repeats
					// most of the onCreate refresh: queue, like and download state, lyrics and
					// background requests, title, mode, progress loop and DLNA state.
					if (!NetworkUtil.isStorageReady()) {
						activity.resetPlayerState();
					} else if (PlaybackServiceUtil.isInitialized()) {
						activity.getPlayHandler().removeMessages(23);
						activity.getPlayHandler().sendEmptyMessage(23);
						activity.getPlayHandler().removeMessages(1);
						activity.getPlayHandler().sendEmptyMessage(1);
						activity.getPlayHandler().removeMessages(6);
						activity.getPlayHandler().sendEmptyMessage(6);
						activity.sendBroadcast(new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_lyr"));
						activity.sendBroadcast(new Intent("com.zaltatro.playerHD.music.musicservicecommand.change_avatar_full_screen"));
						activity.setSongTitle(PlaybackServiceUtil.getDisplayName());
						activity.updatePlayButton(PlaybackServiceUtil.isPlaying());
						boolean isPlayChannelMusic = PlaybackServiceUtil.isPlayChannelMusic();
						String channelName = null;
						if (isPlayChannelMusic) {
							Channel channel = PlaybackServiceUtil.getCurrentPlayChannel();
							if (channel != null) {
								channelName = channel.getFmName();
							}
						}
						activity.updateModeState(isPlayChannelMusic, channelName, PlaybackServiceUtil.getPlayMode());
						activity.getPlayHandler().removeMessages(17);
						activity.getPlayHandler().sendEmptyMessage(17);
						PlaybackServiceUtil.refreshLyr();
						PlaybackServiceUtil.startLyricRefresh();
						activity.syncDlnaState();
						if (PlaybackServiceUtil.isDlnaIconShow()) {
							activity.setDlnaIconVisible(true);
							LogUtil.log("jdoe", "PlayerFragment showdlna");
						}
						if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
							activity.setDlnaIconVisible(true);
							activity.updateDlnaButton(true);
							if (activity.dlnaDeviceDialog != null) {
								activity.dlnaDeviceDialog.clearDevices();
								activity.dlnaDeviceDialog.setLocalDevice(activity.localDeviceInfo);
								activity.dlnaDeviceDialog.addDevice(PlaybackServiceUtil.getUsingDevice());
							}
						}
					}
				} else if ("com.zaltatro.playerHD.song.change.name.success".equals(action)) {
					// A rename applies only when the broadcast id equals the current audio id; a
					// missing id defaults to Long.MIN_VALUE. The queue row is updated by the id
					// cast to int, then the popup refreshes.
					if (intent.getLongExtra("_id", Long.MIN_VALUE) == PlaybackServiceUtil.getAudioId()) {
						activity.setSongTitle(PlaybackServiceUtil.getDisplayName());
						activity.playQueueAdapter.updateName((int) intent.getLongExtra("_id", Long.MIN_VALUE),
								intent.getStringExtra("display_name"));
						activity.playQueuePopup.refresh();
					}
				} else if ("com.zaltatro.playerHD.ACTION_SEEK_BAR_PROGRESS_CHANGED".equals(action)) {
					activity.getPlayHandler().removeMessages(17);
					activity.getPlayHandler().sendEmptyMessage(17);
				} else if ("com.zaltatro.playerHD.music.avatarchanged".equals(action)) {
					// A new bar avatar path is decoded into the round queue cover by PlayHandler
					// 24.
					String avatarPath = intent.getStringExtra("bar_avatar");
					activity.getPlayHandler().removeMessages(24);
					activity.getPlayHandler().obtainMessage(24, avatarPath).sendToTarget();
				} else if ("com.zaltatro.playerHD.music.avatarfullscreenchanged".equals(action)) {
					String currentPath = intent.getStringExtra("full_screen_avatar");
					// With the full-screen avatar setting off, the default background is used
					// whatever path arrived. The photo timer restarts either way.
					if (!SettingManager.getInstance().isFullScreenAvatarEnabled()) {
						currentPath = "default_full_path";
					}
					activity.getPlayHandler().obtainMessage(18, currentPath).sendToTarget();
					activity.scheduleFullScreenPhoto();
				} else if ("com.zaltatro.playerHD.music.queuechanged".equals(action)) {
					activity.getPlayHandler().removeMessages(23);
					activity.getPlayHandler().sendEmptyMessage(23);
				} else if ("com.zaltatro.playerHD.reload_queue".equals(action)) {
					activity.getPlayHandler().removeMessages(23);
					activity.getPlayHandler().sendEmptyMessage(23);
				} else if ("com.zaltatro.playerHD.play_buffering".equals(action)
						|| "com.zaltatro.playerHD.music.startbuffer".equals(action)) {
					// For ordinary songs the buffering indicator appears only when the queue row's
					// resolveLocalStatus is non-zero, or not at all when there is no row. Channel
					// songs always show it.
					KGMusicWrapper song = (KGMusicWrapper) activity.playQueueAdapter.getItem(PlaybackServiceUtil.getPlayPos());
					if (!PlaybackServiceUtil.isPlayChannelMusic()) {
						if (song != null && song.resolveLocalStatus() != 0) {
							activity.setBufferingState(true);
						}
					} else {
						activity.setBufferingState(true);
					}
					activity.updatePlayButton(PlaybackServiceUtil.isPlaying());
				} else if ("com.zaltatro.playerHD.updata_buffering".equals(action)) {
					activity.setBufferingState(false);
					activity.updatePlayButton(PlaybackServiceUtil.isPlaying());
				} else if ("com.zaltatro.playerHD.turn_on_loading_radio_mode".equals(action)) {
					activity.setBufferingState(true);
					activity.updatePlayButton(PlaybackServiceUtil.isPlaying());
				} else if ("com.zaltatro.playerHD.turn_off_loading_radio_mode".equals(action)) {
					activity.setBufferingState(false);
					activity.updatePlayButton(PlaybackServiceUtil.isPlaying());
				} else if ("com.zaltatro.playerHD.cloud_music_delete_success".equals(action)) {
					activity.getPlayHandler().removeMessages(1);
					activity.getPlayHandler().sendEmptyMessage(1);
				} else if ("com.zaltatro.playerHD.dlnafunctionchange".equals(action)) {
					// The setting is read again when the DLNA function is toggled, and the DLNA
					// part is started or stopped to match.
					boolean isDlnaEnable = ConfigManager.getInstance().isDlnaEnabled();
					if (isDlnaEnable) {
						activity.startDlnaComponent();
						if (PlaybackServiceUtil.isDlnaIconShow()) {
							activity.setDlnaIconVisible(true);
						}
					} else {
						activity.stopDlnaComponent();
					}
				} else if ("com.zaltatro.playerHD.action.SWITCH_TO_LOCALPLAYER".equals(action)) {
					// Switching to the local player resets the button and the selected output to
					// the phone.
					activity.updateDlnaButton(false);
					activity.dlnaPlayerName = activity.localDeviceInfo.getName();
					activity.dlnaPlayerUuid = activity.localDeviceInfo.getUuid();
				} else if ("android.intent.action.HEADSET_PLUG".equals(action)) {
					// The HEADSET_PLUG state extra is 1 when plugged and 0 when unplugged; the
					// default 2 matches neither. Plugging in can raise the volume to the maximum
					// when that option is on.
					if (intent.hasExtra("state")) {
						if (intent.getIntExtra("state", 2) == 1) {
							if (CommonActionHelper.isOneKeyMaxVolumeEnabled()) {
								CommonActionHelper.setMaxVolume(activity, false, true);
							}
							activity.onVolumeHidden(false);
						} else if (intent.getIntExtra("state", 2) == 0) {
							activity.onVolumeHidden(false);
						}
					}
				} else if ("com.zaltatro.playerHD.dlna_devicestate_change".equals(action)) {
					// Hiding the icon also resets the dialog to the local device. Showing it
					// builds the dialog if needed and starts one renderer search when only the
					// local device is known and no search is running.
					boolean isShow = intent.getBooleanExtra("DLNA_SHOW", false);
					activity.setDlnaIconVisible(isShow);
					if (!isShow && activity.dlnaDeviceDialog != null) {
						activity.dlnaDeviceDialog.clearDevices();
						activity.dlnaDeviceDialog.setLocalDevice(activity.localDeviceInfo);
					}
					if (isShow) {
						if (activity.dlnaDeviceDialog == null) {
							activity.initDlnaDialog();
						}
						if (activity.dlnaDevices != null && activity.dlnaDevices.size() <= 1 && !activity.dlnaSearching) {
							activity.dlnaHandler.removeMessages(20);
							activity.dlnaHandler.sendEmptyMessage(20);
							activity.dlnaSearching = true;
						}
					}
				} else if ("com.zaltatro.playerHD.action.ACTION_SHOW_PLAY_QUEUE".equals(action)) {
					// An external request to show the queue reloads it first, as the queue button
					// does.
					activity.getPlayHandler().removeMessages(23);
					activity.getPlayHandler().sendEmptyMessage(23);
					activity.showPlayQueue();
				} else if ("com.zaltatro.playerHD.app_exit".equals(action)) {
					// On app exit PlayHandler 36 saves the channel queue.
					activity.getPlayHandler().removeMessages(36);
					activity.getPlayHandler().sendEmptyMessage(36);
				} else if ("com.zaltatro.playerHD.update_audio_list".equals(action)) {
					PlayPageActivity.this.getPlayHandler().sendEmptyMessage(1);
				}
			}
		}
	}

	/**
	 * Runs on dlnaThread, so the service calls that search, connect and configure devices stay off
	 * the UI thread; each outcome goes to UiHandler. It holds the page weakly and ignores messages
	 * once the page is finishing.
	 */
	static class DlnaHandler extends Handler {
		private final WeakReference<PlayPageActivity> activityRef;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final PlayPageActivity activity = this.activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				switch (msg.what) {
					// The renderer search gets its own thread so the DLNA looper stays free. When
					// it returns, UiHandler 20 redraws the device list and dlnaSearching is
					// cleared.
					case 20:
						Thread searchThread = new Thread(new Runnable() {
							@Override
							public void run() {
								long t1 = System.currentTimeMillis();
								PlaybackServiceUtil.searchRenderer();
								LogUtil.log("DLNA", "search time:" + (System.currentTimeMillis() - t1));
								activity.uiHandler.sendEmptyMessage(20);
								activity.dlnaSearching = false;
							}
						});
						searchThread.start();
						break;
					case 21:
						String uuid = (String) msg.obj;
						// Selecting the renderer already in use does nothing.
						if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
							String tmpuuid = PlaybackServiceUtil.getDLNAPlayerUUid();
							if (tmpuuid.equals(uuid)) {
								break;
							}
						}
						boolean isSuccess;
						// Back to the phone: UiHandler 24 greys the button first. On success the
						// selection is reset to the local device and UiHandler 23 shows the switch
						// toast.
						if (activity.localDeviceInfo.getUuid().equals(uuid)) {
							BackgroundServiceUtil.trace(new EasyTraceTask(activity, EasyTraceEvent.DLNA_SWITCH_LOCAL));
							activity.uiHandler.sendEmptyMessage(24);
							isSuccess = PlaybackServiceUtil.switchToLocalPlayer();
							if (isSuccess) {
								activity.dlnaPlayerName = activity.localDeviceInfo.getName();
								activity.dlnaPlayerUuid = activity.localDeviceInfo.getUuid();
								Message message = new Message();
								message.what = 23;
								message.obj = isSuccess;
								activity.uiHandler.sendMessage(message);
							}
							break;
						}
						// Remote renderer: when buildMediaRenderer succeeds, the result of
						// switchToDLNAPlayer(true) goes to UiHandler 22. On failure the selection
						// reverts to the local device and the dialog marker is reset on the UI
						// thread.
						isSuccess = PlaybackServiceUtil.buildMediaRenderer(uuid);
						LogUtil.log("DLNA", "buildMediaRenderer:" + isSuccess);
						if (isSuccess) {
							BackgroundServiceUtil.trace(new EasyTraceTask(activity.getActivity(), EasyTraceEvent.DLNA_BUILD_DEVICE));
							Message message = new Message();
							message.what = 22;
							message.obj = PlaybackServiceUtil.switchToDLNAPlayer(true);
							activity.uiHandler.sendMessage(message);
							break;
						}
						activity.showToast("连接DLNA设备失败");
						activity.dlnaPlayerName = activity.localDeviceInfo.getName();
						activity.dlnaPlayerUuid = activity.localDeviceInfo.getUuid();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (activity.dlnaDeviceDialog != null) {
									activity.dlnaDeviceDialog.setCurrentDevice(activity.localDeviceInfo.getName(), activity.localDeviceInfo.getUuid());
								}

							}
						});
						break;
					case 22:
						// First configuration step: joins the device's own network, looked up in
						// scanResults by the device title, as an open network with an empty
						// password. Nothing happens when no scan entry matches.
						ScanResult boxresult = activity.scanResults.get(activity.dlnaDeviceName);
						if (boxresult != null) {
							WifiConnector.connect(boxresult.SSID, "", "Open");
						}
						break;
					case 23:
						// A null password is sent as empty. The device is configured with the home
						// network's SSID and password, and the phone then reconnects to that
						// network using the security type from its scan entry. Without a scan
						// entry the reconnect is skipped and configFound stays false.
						if (activity.wifiPassword == null) {
							activity.wifiPassword = "";
						}

						activity.configuredUuid = PlaybackServiceUtil.configKugouDevice(activity.dlnaDeviceName, activity.wifiSsid, activity.wifiPassword);
						LogUtil.log("DLNA", "config_box uuid:" + activity.configuredUuid);
						ScanResult scanresult = activity.foundWifiDevices.get(activity.wifiSsid);
						if (scanresult != null) {
							LogUtil.log("DLNA", "scanresult not null");
							activity.configFound = true;
							WifiConnector.connect(activity.wifiSsid, activity.wifiPassword, WifiConnector.getSecurity(scanresult));
						} else {
							LogUtil.log("DLNA", "scanresult null");
						}
						break;
					case 24:
						LogUtil.log("DLNA", "config done,find device");
						// Final step: with a configured uuid it looks for that device and switches
						// output to it, reporting success through UiHandler 22.
						if (!TextUtils.isEmpty(activity.configuredUuid)) {
							boolean isSwitchToDlnaSuccess = PlaybackServiceUtil.findAndSwitchToDlnaPlayer(activity.configuredUuid);
							if (isSwitchToDlnaSuccess) {
								LogUtil.log("DLNA", "find device success");
								activity.uiHandler.obtainMessage(22, Boolean.valueOf(true)).sendToTarget();
							} else {
								LogUtil.log("DLNA", "find device fail");
							}
						}
						break;
					case 25:
						// Turns Wi-Fi on only when a manager exists and Wi-Fi is off.
						if (activity.wifiManager != null && !activity.wifiManager.isWifiEnabled()) {
							activity.wifiManager.setWifiEnabled(true);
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

		/**
		 * Bound to the given looper, which is dlnaThread's in startDlnaComponent.
		 */
		public DlnaHandler(Looper looper, PlayPageActivity fragment) {
			super(looper);
			this.activityRef = new WeakReference<>(fragment);
		}
	}

	/**
	 * Runs on the main thread and applies results from the other handlers to widgets. It holds the
	 * page weakly and drops messages once the page is finishing.
	 */
	static class UiHandler extends Handler {
		private WeakReference<PlayPageActivity> activityRef;

		public UiHandler(PlayPageActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PlayPageActivity activity = this.activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				boolean isSuccess;
				switch (msg.what) {
					case 1:
						activity.updateLikeButton(((Boolean) msg.obj).booleanValue());
						break;
					case 2:
						activity.updateDownloadButton(((Boolean) msg.obj).booleanValue());
						break;
					case 3:
						// Carries a DownloadInfo from downloadCurrentSong so the download selector
						// opens on this thread.
						PlayPageActivity.DownloadInfo downloadInfo = (PlayPageActivity.DownloadInfo) msg.obj;
						activity.downloadMusicWithSelector(downloadInfo.music, downloadInfo.sourceType);
						break;
					case 4:
						// Applies the lyric type, switching it only when the flag is true, then
						// records lyric usage time.
						boolean isUserChange = ((Boolean) msg.obj).booleanValue();
						activity.toggleLyricType(true, isUserChange);
						activity.recordLyricUsage();
						break;
					case 5:
						activity.resetSeekBar();
						break;
					case 6:
						PlayPageActivity.SeekerInfo seekerInfo = (PlayPageActivity.SeekerInfo) msg.obj;
						activity.updateSeekBar(seekerInfo.progress, seekerInfo.secondaryProgress, seekerInfo.currentTime, seekerInfo.totalTime);
						break;
					case 7:
						if (activity.currentBgPath != "default_full_path") {
							activity.slideLyricLayout.setBgScaleType(activity.getBgScaleType(activity.getOrientation() == 1));
						} else {
							activity.slideLyricLayout.setBgScaleType(ImageView.ScaleType.CENTER_CROP);
						}

						// A null bitmap, such as a failed decode, leaves the current background in
						// place.
						if (msg.obj != null) {
							activity.setSlideBackground((Bitmap) msg.obj);
						}
						break;
					case 8:
						// Receives the queue snapshot from PlayHandler 23, with the position in
						// arg1.
						activity.updatePlayQueue((KGMusicWrapper[]) msg.obj, msg.arg1);
						activity.updatePlayButton(PlaybackServiceUtil.isPlaying());
						break;
					case 9:
						if (msg.obj != null) {
							activity.setPlayQueueBackground((Bitmap) msg.obj);
						} else {
							activity.setPlayQueueBackground((Bitmap) null);
						}
						break;
					case 18:
						if (msg.obj != null) {
							activity.setItemBackground((Bitmap) msg.obj);
						}
						break;
					case 19:
						activity.updateLikeButton(false);
						break;
					case 20:
						// Refreshes the device dialog and, while it shows, adds every known device
						// again. Expects the dialog to exist.
						activity.dlnaDeviceDialog.refresh();
						if (activity.dlnaDeviceDialog.isShowing()) {
							for (DlnaDevice info : activity.dlnaDevices.values()) {
								activity.dlnaDeviceDialog.addDevice(info);
							}
						}
						break;
					case 21:
						// Shows msg.obj as a toast, or the text "null" when it is missing.
						activity.showToast(msg.obj == null ? "null" : (String) msg.obj);
						break;
					case 22:
						// A successful connect marks the renderer as current and turns the button
						// green; failure resets the button and marks the local device. Both
						// outcomes are recorded as counts.
						isSuccess = ((Boolean) msg.obj).booleanValue();
						if (isSuccess) {
							(new CountTask()).record(EasyTraceEvent.DLNA_CONNECT_TO_PC);
							LogUtil.log("asmith", "手机酷狗连接PC酷狗");
							activity.showToast("连接DLNA设备成功");
							activity.dlnaPlayerName = PlaybackServiceUtil.getDLNAPlayerName();
							activity.dlnaPlayerUuid = PlaybackServiceUtil.getDLNAPlayerUUid();
							activity.dlnaDeviceDialog.setCurrentDevice(activity.dlnaPlayerName, activity.dlnaPlayerUuid);
							activity.updateDlnaButton(true);
						} else {
							(new CountTask()).record(EasyTraceEvent.DLNA_FAIL_CONNECT_TO_PC);
							LogUtil.log("asmith", "连接PC酷狗失败");
							activity.updateDlnaButton(false);
							activity.dlnaDeviceDialog.setCurrentDevice(activity.localDeviceInfo.getName(), activity.localDeviceInfo.getUuid());
						}

						activity.dlnaDeviceDialog.refresh();
						break;
					// Confirms the switch back to the phone. It resets the button and seek bar and
					// logs how many songs played on the renderer.
					case 23:
						activity.showToast("切换到手机播放");
						activity.updateDlnaButton(false);
						activity.dlnaDeviceDialog.refresh();
						activity.resetSeekBar();
						(new CountTask()).record(EasyTraceEvent.DLNA_PC_PLAYNUM);
						LogUtil.log("asmith", "连接PC酷狗播放歌曲数" + activity.getPlayingSongCount());
						break;
					// Only greys the DLNA button, before the switch to the phone is attempted.
					case 24:
						activity.updateDlnaButton(false);
						break;
					case 38:
						// Result of a like toggle: true means added, false means removed. Both the
						// helper and the button follow it.
						boolean result = ((Boolean) msg.obj).booleanValue();
						activity.updateLikeState(result);
						activity.updateLikeButton(result);
						break;
					case 39:
						// Toggles the top and bottom bars together and hides the side panel if it
						// is showing.
						PanelAnimator.getInstance().toggle(this.activityRef.get().bottomBar.parent, this.activityRef.get().topBar.parent);
						if (activity.isSideBarVisible()) {
							activity.hideSideHint();
						}
						break;
					default:
						break;
				}

			}
		}
	}

	/**
	 * Seek bar state built by refreshProgress and handed to UiHandler 6; percentages are 0–100 and
	 * times are already formatted.
	 */
	static class SeekerInfo {
		int progress;
		int secondaryProgress;
		String currentTime;
		String totalTime;
	}

	/**
	 * Download request passed from downloadCurrentSong to UiHandler 3.
	 */
	static class DownloadInfo {
		public KGMusic music;
		public String sourceType;
	}

	/**
	 * Runs on the work looper and does the database reads and bitmap decoding. Most cases post
	 * their result to UiHandler, and cases 17, 18, 25 and 32 also queue further messages on this
	 * handler.
	 */
	static class PlayHandler extends Handler {
		private WeakReference<PlayPageActivity> activityRef;

		public PlayHandler(PlayPageActivity activity, Looper looper) {
			super(looper);
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			KGSong kgsong;
			PlayPageActivity activity = this.activityRef.get();
			if (activity != null) {
				switch (msg.what) {
					case 1:
						// Checks the like playlist and sends the result to UiHandler 1, replacing
						// any older result still queued.
						boolean isLike = activity.isCurrentSongLiked();
						activity.getUiHandler().removeMessages(1);
						activity.getUiHandler().obtainMessage(1, Boolean.valueOf(isLike)).sendToTarget();
						break;

					case 2:
						// arg1 1 means the toggle came from a menu and is delayed 200 ms.
						if (msg.arg1 == 1) {
							activity.postLikeCheck(true);
						} else {
							activity.postLikeCheck(false);
						}
						break;
					case 6:
						// Sends the download state to UiHandler 2.
						activity.getUiHandler().removeMessages(2);
						activity.getUiHandler().obtainMessage(2, Boolean.valueOf(activity.canDownloadCurrent())).sendToTarget();
						break;
					case 7:
						activity.downloadCurrentSong();
						break;
					case 8:
						// Cases 8 and 9 both go to UiHandler 4: false applies the saved lyric
						// type, and true switches it.
						activity.getUiHandler().removeMessages(4);
						activity.getUiHandler().obtainMessage(4, Boolean.valueOf(false)).sendToTarget();
						break;
					case 9:
						activity.getUiHandler().removeMessages(4);
						activity.getUiHandler().obtainMessage(4, Boolean.valueOf(true)).sendToTarget();
						break;
					case 17:
						// The progress loop reschedules itself with the delay from refreshProgress
						// while the service is initialized. When it isn't, the loop stops until
						// something sends 17 again, such as a play state broadcast.
						if (PlaybackServiceUtil.isInitialized()) {
							long next = activity.refreshProgress();
							this.removeMessages(17);
							this.sendEmptyMessageDelayed(17, next);
						}
						break;
					case 18:
						// Records the new background path; a null path becomes the default marker.
						// A changed path queues a decode, 20 in mini lyric mode and 21 otherwise.
						activity.previousBgPath = activity.currentBgPath;
						activity.currentBgPath = msg.obj == null ? "default_full_path" : (String) msg.obj;
						if (activity.previousBgPath != activity.currentBgPath) {
							if (activity.isMiniLyricMode()) {
								this.removeMessages(20);
								this.sendEmptyMessage(20);
							} else {
								this.removeMessages(21);
								this.sendEmptyMessage(21);
							}
						}
						break;
					case 19:
						// Fires 15 s after scheduleFullScreenPhoto and switches to the full-screen
						// photo only when not in mini lyric mode and music is playing.
						if (!activity.isMiniLyricMode() && PlaybackServiceUtil.isPlaying()) {
							activity.sendBroadcast(new Intent("com.zaltatro.playerHD.ACTION_SWITCH_FULL_SCREEN_PHOTO"));
						}
						break;
					case 20:
					case 21:
						Bitmap source = null;
						// Cases 20 and 21 both decode the background: the built-in drawable for
						// the default marker, or the file at the request size. The result,
						// possibly null, goes to UiHandler 7.
						int[] reqSize = PlayerDisplayUtil.getRequestSize(activity);
						if (activity.currentBgPath == "default_full_path") {
							try {
								source = SkinUtil.decodeResource(activity, R.drawable.kg_pad_playpage_bg);
							} catch (OutOfMemoryError e1) {
								e1.printStackTrace();
							}
						} else {
							source = PlayerDisplayUtil.decodeBitmap(activity.currentBgPath, reqSize, false);
						}

						activity.getUiHandler().removeMessages(7);
						activity.getUiHandler().obtainMessage(7, source).sendToTarget();
						break;
					case 22:
						int position = msg.arg1;
						// Positions at or beyond the adapter count are ignored.
						if (position < activity.playQueueAdapter.getCount()) {
							KGMusicWrapper song = (KGMusicWrapper) activity.playQueueAdapter.getItem(position);
							// Rows with a non-zero resolveLocalStatus need special handling while
							// offline or without network. Tapping the song already playing pauses
							// it and stops here; otherwise playback pauses. With no downloaded
							// file at the chosen quality, the highlight is cleared and a
							// no-network toast or the offline dialog shows.
							if (song != null && song.resolveLocalStatus() != 0) {
								boolean isNetSettingAvaliable = NetworkUtil.isNetworkAvailable(activity);
								boolean isOnLine = AppConfig.isOnline();
								if (!isNetSettingAvaliable || !isOnLine) {
									if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
										if (PlaybackServiceUtil.isPlaying()) {
											PlaybackServiceUtil.pause();
											return;
										}
									} else if (PlaybackServiceUtil.isPlaying()) {
										PlaybackServiceUtil.pause();
									}

									SongQuality quality = CommonActionHelper.getPlayQuality(activity);
									KGFile file = com.zaltatro.common.filemanager.service.download.DownloadManager.getFile(song.getHash(), quality.getValue());
									if (file == null) {
										if (!isNetSettingAvaliable) {
											activity.showToast(R.string.no_network);
											activity.resetPlayQueuePosition();
										} else {
											NetworkUtil.showOfflineDialog(activity);
											activity.resetPlayQueuePosition();
										}
										return;
									}
								}
							}

							// Tapping the highlighted row toggles play and pause. Another row
							// replays the adapter's songs from that index, or in channel mode
							// builds a channel queue around the tapped song and starts it at its
							// index.
							if (activity.getPlayQueuePosition() == position) {
								if (PlaybackServiceUtil.isPlaying()) {
									PlaybackServiceUtil.pause();
								} else {
									PlaybackServiceUtil.play();
								}
							} else if (!PlaybackServiceUtil.isPlayChannelMusic()) {
								PlaybackServiceUtil.playAll(activity.getApplicationContext(), activity.playQueueAdapter.getSongs(), position, -2L, true);
							} else {
								kgsong = WrapperConverter.toSong(song);
								KGSong[] songs = ChannelQueueHelper.buildQueue(kgsong);
								int pos = ChannelQueueHelper.indexOf(songs, kgsong);
								PlaybackServiceUtil.playChannelMusic(activity.getApplicationContext(), songs, pos, PlaybackServiceUtil.getChannelId(), -4L);
							}

							// The adapter highlight follows the tapped row after any of the play
							// paths.
							activity.setPlayQueuePosition(position);
						}

						return;
					case 23:
						KGMusicWrapper[] mSongs;
						int mCurrentPosition;
						// Channel mode lists the channel history starting at 0 under the history
						// title; otherwise the service queue is used with its play position.
						if (PlaybackServiceUtil.isPlayChannelMusic()) {
							mSongs = WrapperConverter.toWrappers(AppConfig.getChannelHistory());
							mCurrentPosition = 0;
							activity.queueTitle = activity.getResources().getString(R.string.title_queue_list_history);
						} else {
							mSongs = PlaybackServiceUtil.getQueueWrapper();
							mCurrentPosition = PlaybackServiceUtil.getPlayPos();
							activity.queueTitle = activity.getResources().getString(R.string.title_queue_list);
						}

						activity.getUiHandler().removeMessages(8);
						activity.getUiHandler().obtainMessage(8, mCurrentPosition, -1, mSongs).sendToTarget();
						break;
					case 24:
						Bitmap bitmap = null;
						// Decodes the bar avatar. An empty path, a failed decode or an empty
						// bitmap falls back to the default album drawable.
						if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
							bitmap = ImageDecodeUtil.decodeFile((String) msg.obj);
						}

						if (bitmap == null || ImageDecodeUtil.isEmptyBitmap(bitmap)) {
							bitmap = ImageDecodeUtil.decodeResource(activity.getResources(), R.drawable.widget1_default_album);
						}

						int size = activity.getResources().getDimensionPixelSize(R.dimen.player_queue_list_icon_size);
						int borderSize = activity.getResources().getDimensionPixelSize(R.dimen.player_queue_list_icon_border_size);
						int color = -1;
						// The avatar is cut to a circle at the queue icon size with a border of
						// the dimension size; colour -1 is opaque white (0xFFFFFFFF). The circle
						// goes to UiHandler 9.
						Bitmap circle = BitmapUtils.toCircle(bitmap, size, size, borderSize, color);
						bitmap.recycle();
						activity.getUiHandler().removeMessages(9);
						activity.getUiHandler().obtainMessage(9, circle).sendToTarget();
						break;
					case 25:
						String fullPath = PlaybackServiceUtil.getAlbumArtFullScreenPath();
						// With the full-screen avatar setting off, the default marker replaces the
						// service path before PlayHandler 18 handles it.
						if (!SettingManager.getInstance().isFullScreenAvatarEnabled()) {
							fullPath = "default_full_path";
						}

						this.removeMessages(18);
						this.obtainMessage(18, fullPath).sendToTarget();
						break;
					case 32:
						// The album art path goes to case 24 for the round queue cover.
						String path = PlaybackServiceUtil.getAlbumArtPath();
						this.removeMessages(24);
						this.obtainMessage(24, path).sendToTarget();
						break;
					case 33:
						Bitmap defaultBitmap = SkinUtil.decodeResource(activity, R.drawable.kg_userinfo_item_bg_default);
						activity.getUiHandler().removeMessages(18);
						// Cases 33 and 34 both crop the default drawable to a 4:3 band from its
						// centre; for example 800 px wide gives 800×600. The result goes to
						// UiHandler 18 as the item background.
						activity.getUiHandler().obtainMessage(18, BitmapUtils.cropCenter(defaultBitmap, defaultBitmap.getWidth(), defaultBitmap.getWidth() * 3 / 4)).sendToTarget();
						break;
					case 34:
						Bitmap defSource = SkinUtil.decodeResource(activity, R.drawable.kg_userinfo_item_bg_default);
						activity.getUiHandler().removeMessages(18);
						activity.getUiHandler().obtainMessage(18, BitmapUtils.cropCenter(defSource, defSource.getWidth(), defSource.getWidth() * 3 / 4)).sendToTarget();
						break;
					case 36:
						// Saves the channel queue built from the adapter's songs, only while a
						// channel is playing.
						if (PlaybackServiceUtil.isPlayChannelMusic()) {
							KGSong[] songs = WrapperConverter.toSongs(activity.playQueueAdapter.getSongs());
							ChannelQueueHelper.saveQueue(songs);
						}
						break;
					default:
						break;
				}

			}
		}
	}
}
