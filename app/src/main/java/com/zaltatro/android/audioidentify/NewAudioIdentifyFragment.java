/*
 * Runs a song-recognition screen. A MusicHunter records and matches audio, and its
 * IdentifyCallback sets the shared IdentifyState field and switches between the running layout, a
 * one-song panel and a result list. Views are changed through a Handler keyed by the MSG_* codes.
 * Database lookups, avatar loading and history writes run on the executor or on plain threads and
 * report back through that Handler. A one-song result sets currentSong, which the action buttons
 * and the lyric ticker read. A broadcast receiver feeds in the recording history id and network
 * loss; it is registered in onActivityCreated and unregistered in onDestroy.
 */
package com.zaltatro.android.audioidentify;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.audioidentify.adapter.IndistinctAdapter;
import com.zaltatro.android.audioidentify.view.SiriSineWaveView;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.IdentifyRecord;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.adapter.MenuListener;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.lyric.loader.LyricFetcher;
import com.zaltatro.android.lyric.widget.KGSlideLyricView;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.error.ErrorInfo;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.avatar.AvatarDownloadTask;
import com.zaltatro.framework.bean.avatar.AvatarAttrsWrapper;
import com.zaltatro.framework.name.parser.DisplayNameParser;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.database.IdentifyDao;
import com.zaltatro.framework.database.KGMusicCursorParser;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.SlideLyricView;
import com.zaltatro.framework.musichunter.HunterCallback;
import com.zaltatro.framework.musichunter.HunterResult;
import com.zaltatro.framework.musichunter.MusicHunter;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.entity.ShareSong;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.error.ErrorType;
import com.zaltatro.framework.statistics.error.ErrorUploadTask;
import com.zaltatro.framework.statistics.kpi.KpiEvent;
import com.zaltatro.framework.statistics.realtime.KGStatisticsRealtimeSend;
import com.zaltatro.playerHD.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 音频识别页面
 * 
 */
public class NewAudioIdentifyFragment extends DelegateFragment implements
		View.OnClickListener {

	/**
	 * Read by the Handler to decide whether the lyric and wave loops keep going. Only
	 * IdentifyCallback.onStarted sets it to Running.
	 */
	private IdentifyState state; // 识别状态
	/**
	 * Created in onActivityCreated with an IdentifyCallback. It is started only from
	 * prepareIdentify, and is stopped on user stop, leaving for history, network loss, results,
	 * failures and onDestroy.
	 */
	private MusicHunter hunter; // 识别客户端

	private TextView historyButton; // “历史记录”按钮
	private ImageButton startButton; // “倾听”按钮
	private ImageButton stopButton; // “正在识别”状态时的中央按钮
	private TextView startText; // “倾听”按钮上的文字
	private ImageView shapeView1, shapeView2;	//按钮背景图层
	private ImageView favoriteIcon; // 收藏图标
	private KGImageView singerImage; // 歌手头像
	private SiriSineWaveView waveView; // 声波View
	private KGSlideLyricView lyricView; // 歌词View

	/**
	 * Created in onActivityCreated and shut down in onDestroy. After shutdown the pool accepts no
	 * new tasks, so avatar loads, history saves and ClearRidTask runs must be queued before then.
	 */
	private ExecutorService executor;

	/**
	 * “正在识别”View
	 */
	private RelativeLayout runningLayout;

	/**
	 * 结果列表View
	 */
	private ResultListHolder resultHolder;

	/**
	 * 结果仅一个View
	 */
	private SingleResultHolder singleHolder;

	/**
	 * 识别结果列表适配器
	 */
	private IndistinctAdapter resultAdapter;

	/**
	 * 是否已经开始过一次识别
	 */
	private boolean hasStarted = false;

	/**
	 * 当前展示的歌曲信息
	 */
	private KGSong currentSong = null;

	/**
	 * 当前正在播放的歌曲的偏移量
	 */
	private long offsetMs = 0;

	/**
	 * 一次识别的起始时间
	 */
	private long startTimeMs = 0;

	/**
	 * 历史记录ID
	 */
	private long pendingRid = -1;

	/**
	 * 是否有网络
	 */
	private boolean hasNetwork = false;

	/**
	 * Created lazily by the first loadLyric call and reused for later results.
	 */
	private LyricFetcher lyricFetcher; // 查询歌词接口
	/**
	 * Set in loadLyric before any fetch starts, so LyricCallback and MSG_LYRIC_TICK, which come
	 * only after a fetch, find it non-null.
	 */
	private LyricManager lyricManager; // 歌词管理

	/**
	 * 网络状态及识别广播
	 */
	private BroadcastReceiver receiver;

	/**
	 * 歌词中一共显示的行数
	 */
	private final int LYRIC_MAX_ROWS = 5;

	/**
	 * 歌词行距，同时也是歌词进度的刷新步长
	 */
	private final int LYRIC_STEP = 60;

	/**
	 * 声波更新间隔
	 */
	private final int WAVE_REFRESH_DELAY = 80;

	/**
	 * 识别状态枚举
	 */
	private enum IdentifyState {
		NotStart, // 尚未开始识别
		Running, // 正在识别
		/**
		 * Set by onTimeout and onFailure. A response with no songs in onResult sets NotStart
		 * instead.
		 */
		Failure, // 识别失败，未曾得到结果
		MultipleSuccess, // 多首结果
		SingleSuccess, // 单首结果
	};

	/**
	 * 消息处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds the fragment.
		// Worker threads and callbacks post here, and the views are touched only from this method.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_FAVOR_REMOVED:
				// The Boolean is true when the user toggled the favorite, which shows a toast. It
				// is false when checkFavorite only syncs the icon silently.
				if ((Boolean) msg.obj) {
					showToast(R.string.delete_favourite);
				}
				favoriteIcon.setImageResource(R.drawable.audio_identify_favor);
				break;
			case MSG_FAVOR_ADDED:
				if ((Boolean) msg.obj) {
					showToast(R.string.add_favourite);
				}
				favoriteIcon.setImageResource(R.drawable.audio_identify_favored);
				break;
			case MSG_LOAD_AVATAR:
				// The avatar download runs on the executor so the looper thread is not blocked.
				// The default image is set at once so the previous singer's picture does not stay
				// up while the download runs.
				executor.execute(new Runnable() {

					@Override
					public void run() {
						loadAvatar();
					}
				});

				singerImage.setImageResource(R.drawable.audio_identify_singer_default);

				// currentSong was set by showSong before this message was sent, so the lyrics
				// match the song being shown.
				loadLyric(currentSong);
				break;
			case MSG_SHOW_LYRIC:
				lyricView.setVisibility(View.VISIBLE);
				// Starts the tick loop handled just below.
				handler.sendEmptyMessage(MSG_LYRIC_TICK);
				break;
			case MSG_LYRIC_TICK:
				// Each tick adds LYRIC_STEP to offsetMs and schedules the next tick LYRIC_STEP
				// later, so lyric time keeps pace with the clock from the matched offset. Example:
				// offset 30000 moves to 30060, then 30120. With a duration of 200000, the tick
				// that reaches 200040 takes the else branch and seeks to 200000.
				if (currentSong != null && state == IdentifyState.SingleSuccess) {
					offsetMs += LYRIC_STEP;
					if (currentSong.getDuration() >= offsetMs) {
						lyricManager.seekTo(offsetMs);
						lyricManager.refresh();
						handler.sendEmptyMessageDelayed(MSG_LYRIC_TICK,
								LYRIC_STEP);
					} else {
						// This branch does not reschedule, so the loop ends at the song's end.
						lyricManager.seekTo(currentSong.getDuration());
					}
				} else {
					// Once the state has left SingleSuccess, for example after a restart, the next
					// tick hides the lyrics and the loop stops.
					lyricView.setVisibility(View.GONE);
				}
				break;
			case MSG_WAVE_REFRESH:
				// Redraws the wave every WAVE_REFRESH_DELAY (80 ms) while Running. The first state
				// change away from Running ends the loop on the next tick.
				waveView.invalidate();
				if (state == IdentifyState.Running) {
					sendEmptyMessageDelayed(MSG_WAVE_REFRESH,
							WAVE_REFRESH_DELAY);
				}
				break;
			}
		}
	};

	/**
	 * These final fields have constant initializers, so they are constant variables and may serve
	 * as case labels in the handler above, even though they are declared after it.
	 */
	private final int MSG_FAVOR_REMOVED = 1, MSG_FAVOR_ADDED = 2,
			MSG_LOAD_AVATAR = 3, MSG_SHOW_LYRIC = 4, MSG_LYRIC_TICK = 5,
			MSG_WAVE_REFRESH = 6;

	/**
	 * 获得结果列表ListView
	 */
	public ListView getResultListView() {
		// resultHolder is built in initViews, so calling this before onActivityCreated throws a
		// NullPointerException.
		return resultHolder.resultList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.audio_identify_fragment, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initViews must run before refreshSkin, because refreshSkin tints views that initViews
		// looks up, including resultHolder.restartButton.
		super.onActivityCreated(savedInstanceState);

		// 初始化页面元素
		initViews();
		refreshSkin();
		
		// 暂停本地播放器
		PlaybackServiceUtil.pause(false);

		// 准备
		state = IdentifyState.NotStart;
		// Up to five tasks run at once; extra tasks wait in the pool's queue.
		executor = Executors.newFixedThreadPool(5); // 同时最多5个线程操作
		// The hunter's callbacks use views and the executor, so it is created after both exist.
		hunter = new MusicHunter(new IdentifyCallback());

		// 统计
		BackgroundServiceUtil
				.trace(new EasyTraceTask(getActivity(),
						EasyTraceEvent.CLICK_ENTER_IDENTIFY_IDENTIFY));

		// 注册网络广播
		registerNetworkReceiver();
	}
	
	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		refreshSkin();
	}

	/**
	 * 初始化页面元素
	 */
	private void initViews() {
		// 历史记录
		historyButton = (TextView) getView().findViewById(
				R.id.btn_audio_history);
		startButton = (ImageButton) getView().findViewById(
				R.id.btn_start_identify);
		stopButton = (ImageButton) getView().findViewById(
				R.id.btn_stop_identify);
		startText = (TextView) getView().findViewById(R.id.txt_audio_start);
		shapeView1 = (ImageView) getView().findViewById(R.id.bg_btn_shape);
		shapeView2 = (ImageView) getView().findViewById(R.id.bg_btn_shape2);
		favoriteIcon = (ImageView) getView().findViewById(R.id.btn_favorite_img);
		singerImage = (KGImageView) getView().findViewById(R.id.id_singer_view);
		waveView = (SiriSineWaveView) getView().findViewById(R.id.id_sine_wave);
		lyricView = (KGSlideLyricView) getView().findViewById(
				R.id.audio_identify_lyric);

		// 歌词初始化
		lyricView.setMaxRows(LYRIC_MAX_ROWS);
		// Text size 40 is passed unchanged to the lyric view.
		lyricView.setTextSize(40);
		// The row spacing also serves as the tick step, so each 60 ms tick corresponds to one unit
		// of row spacing.
		lyricView.setRowMargin(LYRIC_STEP);
		lyricView.setShowMiddleLine(false);
		lyricView.setCanSlide(false);
		lyricView.setSlidingListener(new SlideLyricListener()); // 空实现
		lyricView.setAutoGrow(true);

		// 注册点击
		historyButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);

		// 正在识别
		runningLayout = (RelativeLayout) getView().findViewById(
				R.id.layout_audio_running);

		// 识别完毕,结果在列表中显示
		resultHolder = new ResultListHolder();
		// The holder's view fields must be filled before setClickListener, which dereferences
		// restartButton.
		resultHolder.restartButton = (ImageButton) getView().findViewById(
				R.id.btn_audio_restart);
		resultHolder.resultView = getView()
				.findViewById(R.id.layout_audio_result);
		resultHolder.resultList = (ListView) getView().findViewById(
				R.id.ltv_identify_result);
		resultHolder.setClickListener(this);

		singleHolder = new SingleResultHolder();
		singleHolder.resultView = getView().findViewById(
				R.id.layout_result_single);
		singleHolder.singerText = (TextView) getView().findViewById(
				R.id.txt_audio_singer);
		singleHolder.songText = (TextView) getView().findViewById(
				R.id.txt_audio_song);
		singleHolder.playButton = (ImageButton) getView().findViewById(
				R.id.btn_playback);
		singleHolder.favoriteButton = (LinearLayout) getView().findViewById(
				R.id.btn_favorite);
		singleHolder.shareButton = (LinearLayout) getView().findViewById(
				R.id.btn_share);
		singleHolder.singerButton = (LinearLayout) getView().findViewById(
				R.id.btn_singer);
		singleHolder.downloadButton = (LinearLayout) getView().findViewById(
				R.id.btn_audio_download);
		// Routes all five single-result buttons to this fragment's onClick, which dispatches by
		// view id.
		singleHolder.setClickListener(this);

		// 标题栏
		enableTitleDelegate();
		// The title delegate is enabled before initDelegates, and getTitleDelegate is used only
		// after both calls.
		initDelegates();
		getTitleDelegate().setBackButtonVisible(false);
		getTitleDelegate().setMenuButtonVisible(false);
		getTitleDelegate().setTitle(R.string.title_audio_identify);
	}
	
	/**
	 * 刷新颜色
	 */
	private void refreshSkin(){
		// Applies the current skin color to the three round buttons and the two background shapes,
		// then uses the same color for the wave stroke.
		tintShapes(startButton, stopButton, resultHolder.restartButton, shapeView1, shapeView2);
		waveView.setStrokeColor(SkinUtil.getSkinColor(getActivity()));
	}
	
	/**
	 * Each view's background must be a GradientDrawable, or the cast throws a ClassCastException.
	 * The fill color is changed in place and the drawable is set back on the view.
	 */
	private void tintShapes(ImageView... views){
		for(ImageView view : views){
			GradientDrawable background = (GradientDrawable)view.getBackground();
			background.setColor(SkinUtil.getSkinColor(getActivity()));
			view.setBackgroundDrawable(background);
		}
	}

	/**
	 * 控件点击
	 */
	@Override
	public void onClick(View v) {
		// Dispatches by view id. The start and restart buttons share startIdentify. The play,
		// download, favorite and share actions do nothing until a one-song result has set
		// currentSong.
		switch (v.getId()) {
		// 历史记录
		case R.id.btn_audio_history:
			// Recognition is stopped and the running layout hidden before the history page opens.
			if (state == IdentifyState.Running) {
				hunter.stop(); // 终止识别过程
				stopIdentify();
			}
			startFragment(AudioIdentifyHistoryFragment.class, null);
			break;
		// 开始识别
		case R.id.btn_start_identify:
			startIdentify();
			break;
		// 正在识别状态下，中央的终止按钮
		case R.id.btn_stop_identify:
			hunter.stop(); // 终止识别过程
			// Resetting to NotStart lets MSG_WAVE_REFRESH stop rescheduling on its next tick.
			state = IdentifyState.NotStart;
			stopIdentify();
			break;
		// 重新识别
		case R.id.btn_audio_restart:
			startIdentify();
			break;
		// 播放
		case R.id.btn_playback:
			// If the shown song is already the player's song and is paused, playback resumes
			// first. The song is then handed to playAll when channel music is playing, or to
			// insertPlay otherwise.
			if (currentSong != null) {
				// 当前歌曲已在播放列表中且处于暂停状态时，继续播放
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(currentSong)
						&& !PlaybackServiceUtil.isPlaying()) {
					PlaybackServiceUtil.play();
				}
				StatisticsReporter.trace(new KpiEvent(getActivity(), 3));
				BackgroundServiceUtil
						.trace(new EasyTraceTask(getActivity(),
								EasyTraceEvent.CLICK_PLAY_IDENTIFY));

				// 判断是否正在播放频道歌曲
				KGSong[] netPlaySongs = new KGSong[1];
				netPlaySongs[0] = currentSong;

				if (PlaybackServiceUtil.isPlayChannelMusic()) {
					PlaybackServiceUtil.playAll(getApplicationContext(),
							netPlaySongs, 0, -3L);
				} else {
					PlaybackServiceUtil.insertPlay(getApplicationContext(),
							netPlaySongs[0], true);
				}
				// The player screen is shown after the song has been queued.
				showPlayerFragment(true);
			}
			break;
		case R.id.btn_audio_download:
			if (currentSong != null) {
				// Downloads go through the selector, with PathConstants.DOWNLOAD_DIR as the
				// default folder.
				String defaultPath = PathConstants.DOWNLOAD_DIR;
				downloadMusicWithSelector(currentSong, defaultPath);
				StatisticsReporter.trace(new KpiEvent(getActivity(), 4));
				BackgroundServiceUtil
						.trace(new EasyTraceTask(getActivity(),
								EasyTraceEvent.CLICK_DOWN_IDENTIFY));
			}
			break;
		case R.id.btn_favorite:
			// The favorite toggle does database and playlist work, so it runs on a new thread. The
			// icon changes later through MSG_FAVOR_ADDED or MSG_FAVOR_REMOVED.
			if (currentSong != null) {
				StatisticsReporter.trace(new KpiEvent(getActivity(), 5));
				BackgroundServiceUtil
						.trace(new EasyTraceTask(getActivity(),
								EasyTraceEvent.CLICK_FAV_IDENTIFY));

				// 开始收藏操作
				new Thread(favoriteRunnable).start();
			}
			break;
		case R.id.btn_share:
			if (currentSong != null) {
				StatisticsReporter.trace(new KpiEvent(getActivity(), 7));
				BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(),
						EasyTraceEvent.CLICK_SHARE_IDENTIFY));

				// The artist and track names come from DisplayNameParser, index 0 as the artist
				// and index 1 as the track, the same split used by showSong and loadAvatar.
				ShareSong shareSong = ShareSongConverter.toShareSong(currentSong);
				String[] names = DisplayNameParser.getInstance(getActivity())
						.parse(currentSong.getDisplayName());
				String artistName = names[0];
				String songName = names[1];
				shareSong.artistName = artistName;
				shareSong.trackName = songName;
				shareSong.source = currentSong.getSource();
				ShareSongConverter.shareSong(getActivity(), shareSong);
			}
			break;
		case R.id.btn_singer:
			// The checks run in order. Offline mode with a network available shows the offline
			// dialog. No network shows a toast. Otherwise the singer name is broadcast under the
			// "singer_search" key.
			if (ConnectivityUtil.isOfflineMode(getActivity())
					&& NetworkUtil.isNetworkAvailable(getActivity())) {
				NetworkUtil.showOfflineDialog(getActivity());
			} else if (!NetworkUtil.isNetworkAvailable(getActivity())) {
				showToast(R.string.no_network);
			} else {
				if (currentSong != null) {
					LogUtil.debug("PanBC", "识别歌曲操作-歌手信息");
					StatisticsReporter.trace(new KpiEvent(getActivity(), 6));
					BackgroundServiceUtil
							.trace(new EasyTraceTask(getActivity(),
									EasyTraceEvent.CLICK_SINGER_IDENTIFY));

					Intent intent = new Intent("com.zaltatro.playerHD.action_singer_detail_open");
					intent.putExtra("singer_search",
							currentSong.getSingerName());
					sendBroadcast(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 加载头像
	 */
	private void loadAvatar() {
		// Runs on an executor thread and reads currentSong when it runs, not when it was queued.
		// If a newer result replaced the song in between, the newer song's avatar is requested.
		AvatarAttrsWrapper attrs = new AvatarAttrsWrapper();
		String[] names = DisplayNameParser.getInstance(getActivity())
				.parse(currentSong.getDisplayName());
		String artistName = names[0];
		String songName = names[1];
		attrs.setSingerName(artistName);
		attrs.setFileName(currentSong.getDisplayName());
		attrs.setSongName(songName);
		attrs.setAvatarSize(getAvatarSize());
		attrs.setFullScreen(true);

		// 查询头像
		AvatarDownloadTask task = new AvatarDownloadTask(attrs);
		task.download();
		// Without a portrait file the method returns and the default image stays.
		String destPath = task.getFilePath();

		// 加载图片，若图片无效，结束
		if (!FileUtils.isFileExist(destPath))
			return;
		final Bitmap bitmap = BitmapFactory.decodeFile(destPath);
		if (bitmap == null)
			return;

		// 剪裁成正方形
		int length = bitmap.getWidth();
		final Bitmap smallAvatar = BitmapUtils.cropBitmap(bitmap,
				length, length);

		// View changes must happen on the UI thread. The full decoded bitmap is recycled only
		// after the cropped one has been set, and only if it is not already recycled.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (smallAvatar != null) {
					singerImage.setImageBitmap(smallAvatar);
				}
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		});
	}

	/**
	 * 获取头像尺寸
	 */
	private int getAvatarSize() {
		// Converts the avatar_size dimension resource to whole pixels.
		return getResources().getDimensionPixelSize(
				R.dimen.avatar_size);
	}

	/**
	 * 启动识别客户端
	 */
	private void startIdentify() {
		// prepareIdentify decides hasNetwork. Without a network the error path hides the running
		// layout and shows the no-network toast. The state stays as it was until
		// IdentifyCallback.onStarted sets Running.
		prepareIdentify();
		if (!hasNetwork) {
			onIdentifyError(1);
			return;
		}
		runningLayout.setVisibility(View.VISIBLE);
		resultHolder.hide();
	}

	/**
	 * 准备识别
	 */
	private void prepareIdentify() {
		// The hunter starts only when a network is available. Without one only hasNetwork is
		// cleared, and startIdentify reports the missing network.
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			// hasNetwork is set only after hunter.start() has been called.
			hunter.start();
			hasNetwork = true;
			// The first start and later restarts are reported with different KPI event codes.
			if (!hasStarted) {
				LogUtil.debug("frankchan", "点击开始识别");
				hasStarted = true;
				StatisticsReporter.trace(new KpiEvent(getActivity(), 12));
			} else {
				LogUtil.debug("frankchan", "点击重新识别");
				StatisticsReporter.trace(new KpiEvent(getActivity(), 14));
			}
		} else {
			hasNetwork = false;
		}
	}

	/**
	 * 识别过程开始
	 * 
	 * @param savePath
	 */
	private void onRecordingStarted(String savePath) {
		// Called from the receiver when the recognition broadcast arrives. It shows the running
		// layout and marks the network as available.
		runningLayout.setVisibility(View.VISIBLE);
		resultHolder.hide();
		hasNetwork = true;
	}

	/**
	 * 识别结束
	 */
	private void stopIdentify() {
		// 隐藏“正在识别”界面
		runningLayout.setVisibility(View.GONE);
		// Also hides the result list so the screen returns to its idle layout.
		resultHolder.hide();
	}

	/**
	 * 识别发生错误
	 * 
	 * @param what
	 */
	private void onIdentifyError(int what) {
		// The running layout is always hidden. Only code 1 shows a toast, so the code 0 sent by
		// onResult only hides the layout.
		runningLayout.setVisibility(View.GONE);
		switch (what) {
		case 1:
			showToast(getString(R.string.no_network));
			break;
		}
	}

	/**
	 * 展示只有一首歌曲的结果
	 * 
	 * @param song
	 * @param offset
	 */
	private void showSong(final KGSong song, final long offset) {
		// 成员变量赋值
		currentSong = song;
		// offsetMs seeds the lyric ticker, which starts counting from the matched position.
		offsetMs = offset;

		// 隐藏其他状态的页面
		runningLayout.setVisibility(View.GONE);

		// 隐藏多首状态下的列表
		resultHolder.show();
		// The result container is shown with its list hidden, and the one-song panel appears
		// below.
		resultHolder.resultList.setVisibility(View.GONE);

		// 显示单首歌曲的页面
		singleHolder.show();

		// 显示歌曲信息
		String[] names = DisplayNameParser.getInstance(getActivity())
				.parse(song.getDisplayName());
		String artistName = names[0];
		String songName = names[1];
		singleHolder.setSongInfo(artistName, songName);

		// 隐藏歌词
		lyricView.setVisibility(View.GONE);

		// 检查是否收藏
		checkFavorite();

		// 自动查询歌手头像
		handler.removeMessages(MSG_LOAD_AVATAR);
		// Removing a pending avatar request first means that results arriving in quick succession
		// queue one load for the latest song. The lyric view stays hidden until MSG_SHOW_LYRIC
		// arrives after the lyrics load.
		handler.sendEmptyMessage(MSG_LOAD_AVATAR);

		// A positive pendingRid is the history id from the recording broadcast. ClearRidTask
		// copies it when constructed, so the task has to be created before the reset below. For
		// example, rid 42 is captured, deleted on the executor, and the field becomes -1.
		if (pendingRid > 0) {
			executor.execute(new ClearRidTask());
		}
		pendingRid = -1;
	}

	/**
	 * 收藏或取消收藏当前歌曲，在子线程中执行
	 */
	private Runnable favoriteRunnable = new Runnable() {  // 收藏线程
		@Override
		public void run() {
			// The target playlist is looked up by name with type 2. It falls back to the playlist
			// with id 1 when no user is signed in (user id 0) or the lookup returns null. The
			// favorite state is then read again from the database and toggled.
			String musicHash = currentSong.getHash();
			KGMusic music = KGMusicCursorParser.getMusicByHash(musicHash);

			List<KGMusic> musicList = new ArrayList<KGMusic>();
			musicList.add(music);
			Playlist list = PlaylistDao2.getPlaylist("我喜欢", 2);
			if (AccountManager.getUserId() == 0 || list == null) // 无帐号登录或无"我喜欢"歌单
				list = PlaylistDao2.getPlaylistById(1L);
			
			try{
				if (!isFavorite(currentSong.getHash())) {
					// 收藏
					CloudPlaylistManager.getInstance().addMusics(
							getActivity(),
							musicList,
							list,
							false,
							true,
							new CloudPlaylistManager.Callback( ) {
								@Override
								public void onResult(boolean result, boolean login) {
									// On success, MSG_FAVOR_ADDED goes through the Handler so the
									// icon changes on its thread, and a broadcast asks listeners
									// to reload their song lists.
									if (result) {
										// 显示图标
										handler.obtainMessage(MSG_FAVOR_ADDED,
												Boolean.valueOf(true)).sendToTarget();
										getActivity().sendBroadcast(
												new Intent(
														"com.zaltatro.playerHD.update_audio_list"));
									}
								}
							});
				} else {
					// 取消收藏
					PlaylistMusic playlistMusic = PlaylistDao.getPlaylistMusic(
							list.getId(), musicHash);
					if (playlistMusic != null) {
						List<PlaylistMusic> playlistMusics = new ArrayList<PlaylistMusic>();
						playlistMusics.add(playlistMusic);
						boolean success = CloudPlaylistManager.getInstance()
								.removeMusics(getActivity(), playlistMusics,
										list.getId(), false);
						if (success) {
							if (list != null
									&& list.getType() == 1) {
								DownloadManager.getInstance().removeFromPlaylist(
										playlistMusic.getMusic().getHash(),
										list.getId());
							}
							getActivity().sendBroadcast(
									new Intent(
											"com.zaltatro.playerHD.update_audio_list"));
						}
					}
					// This message is sent whether or not a matching playlist entry was found.
					handler.obtainMessage(MSG_FAVOR_REMOVED,
							Boolean.valueOf(true)).sendToTarget();
				}
			} catch(Exception err) {
				
			}
		}
	};
	
	/**
	 * 从数据库中查看歌曲是否已经收藏
	 */
	private boolean isFavorite(String hash) {
		// Returns false when the hash has no local music record. Otherwise it picks the playlist
		// by the same rule as favoriteRunnable and returns true only when that playlist's count
		// for the hash is above zero.
		boolean bFlag = false;
		KGMusic music = KGMusicCursorParser.getMusicByHash(hash);
		if (music != null) {
			Playlist favList = PlaylistDao2.getPlaylist(
					"我喜欢", 2);
			if (AccountManager.getUserId() == 0
					|| favList == null) // 无帐号登录或无"我喜欢"歌单
				favList = PlaylistDao2.getPlaylistById(1L);

			long count = PlaylistDao.getMusicCount(
					(long) favList.getId(), hash);
			if (count > 0) {
				bFlag = true;
			}
		}
		
		return bFlag;
	}

	/**
	 * 将多个识别结果绘制到ListView上
	 * 
	 * @param songs
	 */
	private void showResults(ArrayList<KGSong> songs) {
		// 隐藏其他状态的页面
		runningLayout.setVisibility(View.GONE);

		// 隐藏单首歌曲的界面
		singleHolder.hide();

		// 填充ListView
		if (resultAdapter == null) {
			resultAdapter = new IndistinctAdapter(getActivity(),
					new MenuClickListener(), buildResultMenu());

			// 首次设置Adapter
			resultHolder.resultList.setAdapter(resultAdapter);
			resultHolder.resultList.setOnItemClickListener(new ResultItemClickListener()); // 设置ListView条目点击监听器（单击播放）
			resultAdapter.setData(songs);
		} else {
			// 已存在，使用列表更新方法
			resultAdapter.setData(songs);
			resultAdapter.notifyDataSetChanged();
		}
		resultHolder.resultList.setVisibility(View.VISIBLE);

		// 显示结果列表的页面
		resultHolder.show();

		// Clears the pending history id the same way showSong does.
		if (pendingRid > 0) {
			executor.execute(new ClearRidTask());
		}
		pendingRid = -1;
	}

	/**
	 * 注册识别及网络异常广播
	 */
	private void registerNetworkReceiver() {
		// Handles two actions: the recognition broadcast, which supplies the history rid, and
		// connectivity changes.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String strAction = intent.getAction();
				if (strAction.equals("com.zaltatro.playerHD.action_ACTION_AUDIO_IDENTIFY")) {
					String path = intent.getStringExtra("save_path");
					// A missing extra gives -1, which showSong and showResults treat as nothing to
					// clear.
					pendingRid = intent.getLongExtra("rid", -1);
					onRecordingStarted(path);
				} else if (strAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager connectMgr = (ConnectivityManager) getActivity()
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (connectMgr != null) {
						NetworkInfo mobNetInfo = connectMgr
								.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						NetworkInfo wifiNetInfo = connectMgr
								.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						// A network counts as up when either the mobile or the wifi connection is
						// connected. A loss only stops the hunter and reports error 1 while
						// recognition is Running.
						if ((mobNetInfo != null && mobNetInfo.isConnected())
								|| (wifiNetInfo != null && wifiNetInfo
										.isConnected())) {
							// 网络正常连接
							LogUtil.info("frankchan", "听歌识曲网络恢复");
						} else {
							if (state == IdentifyState.Running) {
								LogUtil.info("frankchan", "听歌识曲网络断开");
								hunter.stop();
								onIdentifyError(1); // 出错
							}
						}
					} else {
						// A missing ConnectivityManager is handled the same way as a lost
						// connection.
						if (state == IdentifyState.Running) {
							LogUtil.info("frankchan", "听歌识曲网络断开");
							hunter.stop();
							onIdentifyError(1); // 出错
						}
					}
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.action_ACTION_AUDIO_IDENTIFY");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on the activity, so onDestroy must unregister it through the same activity.
		getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * 查询当前歌曲是否已经收藏
	 */
	private void checkFavorite() {
		// Runs the database check on a new thread and posts the result with false, so the icon
		// updates without a toast.
		if (currentSong != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					int withWhat = isFavorite(currentSong.getHash()) ? MSG_FAVOR_ADDED : MSG_FAVOR_REMOVED;
					handler.obtainMessage(withWhat, Boolean.valueOf(false)).sendToTarget();
				}
			}).start();
		}
	}

	/**
	 * 退出识别页
	 */
	@Override
	public void onDestroy() {
		// Running at exit is reported first. The hunter is then stopped, pending avatar loads are
		// removed, the executor is shut down and the receiver is unregistered.
		super.onDestroy();
		
		if (state == IdentifyState.Running) {
			LogUtil.debug("PanBC", "识别过程中退出页面");
			StatisticsReporter.trace(new KpiEvent(getActivity(), 16));
		}
		hunter.stop(); // 取消识别
		handler.removeMessages(MSG_LOAD_AVATAR);
		executor.shutdown();

		// 反注册广播
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * 初始化识别结果上下文菜单（下载、添加到歌单、分享、详情）
	 */
	public Menu buildResultMenu() {
		// Builds four entries in group 0, all with order 0. MenuClickListener handles them by
		// matching these item ids.
		Menu rightMenu = NetworkUtil
				.createMenu(getActivity());
		rightMenu.add(0, R.id.pop_rightmenu_download, 0,
				R.string.pop_rightmenu_download).setIcon(
				R.drawable.audio_list_item_rightmenu_down);
		rightMenu.add(0, R.id.pop_rightmenu_addto, 0,
				R.string.pop_rightmenu_addto).setIcon(
				R.drawable.audio_list_item_rightmenu_addto);
		rightMenu.add(0, R.id.pop_rightmenu_shareto, 0,
				R.string.pop_rightmenu_share).setIcon(
				R.drawable.audio_list_item_rightmenu_sendto);
		rightMenu.add(0, R.id.pop_rightmenu_info, 0,
				R.string.pop_rightmenu_info).setIcon(
				R.drawable.audio_list_item_rightmenu_info);
		return rightMenu;
	}

	/**
	 * 加载歌词
	 * 
	 * @param song
	 */
	private void loadLyric(KGSong song) {
		if (lyricFetcher == null) {
			lyricFetcher = new LyricFetcher();
		}
		if (lyricManager == null) {
			lyricManager = LyricManager.getInstance();
		}

		// The fetch is keyed by file name and hash, and LyricCallback receives the result.
		lyricFetcher.fetch(song.getFileName(), song.getHashValue(), null, song,
				new LyricCallback());
	}

	/**
	 * 是否展示播放条
	 */
	@Override
	public boolean hasPlayingBar() {
		return false;
	}

	/**
	 * 歌词回调
	 * 
	 */
	class LyricCallback implements LyricFetcher.Callback {

		@Override
		public void onLyricLoaded(LyricInfo info) {
			// The lyric data and view are attached to the shared manager before MSG_SHOW_LYRIC
			// starts the tick loop, which calls seekTo and refresh on them.
			lyricManager.setLyricData(info.lyricData);
			lyricManager.addLyricView(lyricView);

			// 显示歌词
			handler.sendEmptyMessage(MSG_SHOW_LYRIC);
		}

		/**
		 * No action is taken on error, so the lyric view stays hidden.
		 */
		@Override
		public void onLyricError(Exception e) {
		}
	}

	/**
	 * 识别状态回调
	 * 
	 */
	private class IdentifyCallback implements HunterCallback {

		@Override
		public void onInitFailed() {
			// The state returns to NotStart so the next press starts fresh.
			showToast("听歌识曲初始化失败！");
			state = IdentifyState.NotStart;
		}

		@Override
		public void onStarted() {
			// startTimeMs is the timestamp SaveSongsTask writes with the history record. The start
			// button's label switches to the retry text, and the wave loop starts.
			state = IdentifyState.Running;
			hasStarted = true;
			startTimeMs = System.currentTimeMillis();
			startText.setText(getString(R.string.audio_identify_retry_btn));
			
			// 更新声波
			handler.sendEmptyMessage(MSG_WAVE_REFRESH);
		}

		@Override
		public void onVolumeChanged(double volume) {
		}

		@Override
		public void onPaused() {
			state = IdentifyState.NotStart;
		}

		@Override
		public void onReset() {
			state = IdentifyState.NotStart;
		}

		/**
		 * Sorts the response into three cases. With a null response, a null result, or a null or
		 * empty song list, the hunter is stopped and an error record is sent. With one song, the
		 * song panel is shown. With several, the list is shown. Either result case queues a
		 * history save. Every path ends by sending realtime data with result 0 or 1.
		 */
		@Override
		public void onResult(HunterResult argResult, long offset) {
			StatisticsData data = new StatisticsData();
			data.setType(58);

			BillsPageResult result = null;
			if (argResult != null) {
				result = argResult.getResult();
			}
			if (argResult == null || result == null || result.getSongs() == null
					|| result.getSongs().size() == 0) {
				// 无结果
				LogUtil.info("frankchan", "没有识别结果");
				StatisticsReporter.trace(new KpiEvent(getActivity(), 8));
				state = IdentifyState.NotStart;
				hunter.stop(); // 重置状态

				// 统计
				data.setResult(0);
				ErrorInfo record = new ErrorInfo(56);
				// The error type is chosen in order: hasError with a network error gives
				// NETWORK_ERROR, hasError otherwise gives SERVER_ERROR, and no reported error
				// gives NO_RESULT.
				if (argResult != null && argResult.hasError()) {
					record.setErrorCode(argResult.getErrorCode());
					if (argResult.isNetworkError()) {
						// 网络出错
						record.setErrorType(ErrorType.NETWORK_ERROR);
						StatisticsReporter
								.trace(new ErrorUploadTask(getActivity(),
										record));
					} else {
						// 服务器出错
						record.setErrorType(ErrorType.SERVER_ERROR);
						StatisticsReporter
								.trace(new ErrorUploadTask(getActivity(),
										record));
					}
				} else {
					record.setErrorType(ErrorType.NO_RESULT);
					StatisticsReporter.trace(new ErrorUploadTask(
							getActivity(), record));
				}
				onIdentifyError(0);
			} else {
				// 一个以上结果
				if (result.getSongs().size() == 1) {
					// 一首，识别成功
					LogUtil.info("frankchan", "精确识别");
					StatisticsReporter.trace(new KpiEvent(
							KugouApplication.getContext(),
							18));
					StatisticsReporter.trace(new KpiEvent(getActivity(), 2));

					// 统计
					data.setResult(1);

					// The state is set before showSong so that the lyric ticks started later pass
					// their SingleSuccess check.
					state = IdentifyState.SingleSuccess;
					KGSong song = result.getSongs().get(0); // 获取第一个
					
					// 显示歌曲信息
					showSong(song, offset);

					// 记录历史
					ArrayList<KGSong> songs = new ArrayList<KGSong>(1);
					songs.add(song);
					// Saving runs on the executor; SaveSongsTask copies the list when it is
					// constructed.
					executor.execute(new SaveSongsTask(songs));
				} else {
					// 一首以上，需要进一步筛选
					StatisticsReporter.trace(new KpiEvent(getActivity(), 2));

					// 统计
					data.setResult(1);

					state = IdentifyState.MultipleSuccess;
					// The result's own list goes to the adapter. The history task keeps its own
					// copy.
					ArrayList<KGSong> songs = result.getSongs(); // 获取全部
					showResults(songs); // 显示列表

					// 记录历史
					executor.execute(new SaveSongsTask(songs));
				}
			}

			// 总统计
			StatisticsReporter.trace(new KGStatisticsRealtimeSend(
					getActivity(), data));
		}

		@Override
		public void onTimeout() {
			// Timeout and failure follow the same steps: hide the views, stop the hunter, report,
			// then set Failure.
			stopIdentify();
			hunter.stop(); // 停止hunter

			// 统计
			StatisticsReporter.trace(new KpiEvent(getActivity(), 10));

			StatisticsData data = new StatisticsData();
			data.setType(58);
			data.setResult(0);
			StatisticsReporter.trace(new KGStatisticsRealtimeSend(
					getActivity(), data));

			ErrorInfo record = new ErrorInfo(56,
					ErrorType.TIMEOUT);
			StatisticsReporter.trace(new ErrorUploadTask(getActivity(),
					record));

			state = IdentifyState.Failure;
		}

		@Override
		public void onFailure() {
			stopIdentify();
			hunter.stop(); // 停止hunter

			// 统计
			StatisticsReporter.trace(new KpiEvent(getActivity(), 9));

			StatisticsData data = new StatisticsData();
			data.setType(58);
			data.setResult(0);
			StatisticsReporter.trace(new KGStatisticsRealtimeSend(
					getActivity(), data));

			ErrorInfo record = new ErrorInfo(56,
					ErrorType.FAILED);
			StatisticsReporter.trace(new ErrorUploadTask(getActivity(),
					record));

			// 设置状态
			state = IdentifyState.Failure;
		}

		@Override
		public void onEnd() {
		}
	}

	/**
	 * 单首结果页
	 * 
	 */
	class SingleResultHolder {
		/**
		 * 单首结果View
		 */
		View resultView;

		/**
		 * 播放按钮
		 */
		ImageButton playButton;

		/**
		 * 下载按钮
		 */
		LinearLayout downloadButton;

		/**
		 * 歌手信息按钮
		 */
		LinearLayout singerButton;

		/**
		 * 分享按钮
		 */
		LinearLayout shareButton;

		/**
		 * 收藏按钮
		 */
		LinearLayout favoriteButton;

		/**
		 * 歌手名文字
		 */
		TextView singerText;

		/**
		 * 歌名文字
		 */
		TextView songText;

		/**
		 * 设置歌曲信息
		 * 
		 * @param strSinger
		 * @param strSong
		 */
		void setSongInfo(String strSinger, String strSong) {
			singerText.setText(strSinger);
			songText.setText(strSong);
		}

		/**
		 * 显示此View
		 */
		void show() {
			resultView.setVisibility(View.VISIBLE);
		}

		/**
		 * 隐藏此View
		 */
		void hide() {
			resultView.setVisibility(View.GONE);
		}

		/**
		 * 设置点击监听器
		 * 
		 * @param listener
		 */
		void setClickListener(View.OnClickListener listener) {
			// Routes all five action buttons to one listener, which tells them apart by view id.
			playButton.setOnClickListener(listener);
			downloadButton.setOnClickListener(listener);
			shareButton.setOnClickListener(listener);
			favoriteButton.setOnClickListener(listener);
			singerButton.setOnClickListener(listener);
		}
	}

	/**
	 * 识别结果列表页
	 * 
	 */
	class ResultListHolder {
		/**
		 * 识别结果View
		 */
		View resultView;

		/**
		 * 重启按钮
		 */
		ImageButton restartButton;

		/**
		 * 结果列表
		 */
		ListView resultList;

		/**
		 * 设置点击监听器
		 * 
		 * @param listener
		 */
		void setClickListener(View.OnClickListener listener) {
			// Only the restart button is wired here. List item clicks are set up in showResults.
			restartButton.setOnClickListener(listener);
		}

		/**
		 * 显示列表页
		 */
		void show() {
			resultView.setVisibility(View.VISIBLE);
		}

		/**
		 * 隐藏列表页
		 */
		void hide() {
			resultView.setVisibility(View.GONE);
		}
	}

	/**
	 * 清除识别历史结果保存的Rid记录
	 * 
	 */
	class ClearRidTask implements Runnable {
		/**
		 * Captured in the constructor, which runs when showSong or showResults creates the task,
		 * so the later reset of pendingRid does not change the rid deleted here.
		 */
		private final long rid = pendingRid;

		@Override
		public void run() {
			// 清除该历史
			IdentifyDao.delete(rid);
			// Runs on the executor thread after the delete.
			pendingRid = -1;
		}
	}

	/**
	 * 保存识别历史结果
	 * 
	 */
	class SaveSongsTask implements Runnable {
		/**
		 * The songs are copied in the constructor, so later changes to the caller's list do not
		 * alter the saved record.
		 */
		ArrayList<KGSong> songs = new ArrayList<KGSong>();

		public SaveSongsTask(ArrayList<KGSong> songs) {
			this.songs.addAll(songs);
		}

		@Override
		public void run() {
			// startTimeMs is read when the task runs, not when it was queued.
			IdentifyDao.insert(IdentifyRecord.create(songs, startTimeMs));
		}
	}

	/**
	 * 菜单点击监听器
	 * 
	 */
	class MenuClickListener implements MenuListener {

		@Override
		public void onMenuItemClick(MenuItem item, int position, View popView) {
			// position indexes resultAdapter, and the item id picks the action.
			if (item.getItemId() == R.id.pop_rightmenu_addto) { // 添加到歌单
				KGSong addsong = resultAdapter
						.getItem(position);
				CommonActionHelper.addToPlaylist(getActivity(), addsong, -1L);
			} else if (item.getItemId() == R.id.pop_rightmenu_shareto) { // 分享
				// A missing network is checked before offline mode, so with no network the toast
				// is shown even in offline mode.
				if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
					showToast(R.string.no_network);
				} else if (!AppConfig.isOnlineMode()) {
					NetworkUtil.showOfflineDialog(getActivity());
				} else {
					StatisticsReporter.trace(new KpiEvent(getActivity(), 7));
					BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(),
							EasyTraceEvent.CLICK_SHARE_IDENTIFY));

					KGSong kgsong = resultAdapter
							.getItem(position);
					ShareSong shareSong = ShareSongConverter.toShareSong(kgsong);
					ShareSongConverter.share(getActivity(), shareSong);
				}
			} else if (item.getItemId() == R.id.pop_rightmenu_download) { // 下载
				StatisticsReporter.trace(new KpiEvent(getActivity(), 4));
				BackgroundServiceUtil
						.trace(new EasyTraceTask(getActivity(),
								EasyTraceEvent.CLICK_DOWN_IDENTIFY));

				KGSong song = resultAdapter
						.getItem(position);
				// Before the download the song's hash is replaced by its ext hash. The mix song id
				// is written back with its own value.
				song.setHash(song.getExtHash());
				song.setMixSongId(song.getMixSongId());
				
				if (song != null) {
					String defaultPath = PathConstants.DOWNLOAD_DIR;
					downloadMusicWithSelector(song, defaultPath);
				}
			} else if (item.getItemId() == R.id.pop_rightmenu_info) { // 歌曲详情
				StatisticsReporter.trace(new KpiEvent(getActivity(), 6));
				BackgroundServiceUtil
						.trace(new EasyTraceTask(getActivity(),
								EasyTraceEvent.CLICK_SINGER_IDENTIFY));

				KGSong info = resultAdapter
						.getItem(position);
				// Opens the song info page built from the song's singer info, with this fragment
				// as host.
				CommonActionHelper.showSongInfo(info.getSingerInfo(),
						NewAudioIdentifyFragment.this);
			}
		}
	}

	/**
	 * ListView条目点击监听器
	 * 
	 */
	class ResultItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Tapping the song that is already the player's song toggles between play and pause.
			// Any other song is queued the same way as the one-song panel's play button.
			if (PlaybackServiceUtil
					.comparePlaySongAndInputSong(resultAdapter
							.getItem(position))) {
				if (PlaybackServiceUtil.isPlaying()) {
					PlaybackServiceUtil.pause();
				} else {
					PlaybackServiceUtil.play();
				}
			} else {
				StatisticsReporter.trace(new KpiEvent(getActivity(), 3));
				BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(),
						EasyTraceEvent.CLICK_PLAY_IDENTIFY));

				KGSong[] netPlaySongs = new KGSong[1];
				netPlaySongs[0] = resultAdapter
						.getItem(position);

				if (PlaybackServiceUtil.isPlayChannelMusic()) {
					PlaybackServiceUtil.playAll(getApplicationContext(),
							netPlaySongs, 0, -3L);
				} else {
					PlaybackServiceUtil.insertPlay(getApplicationContext(),
							netPlaySongs[0], true);
				}
			}

		}
	}

	/**
	 * 歌词滑动监听器
	 * 
	 */
	class SlideLyricListener implements SlideLyricView.SlidingListener {

		/**
		 * Every callback is empty, and both time getters return 0.
		 */
		@Override
		public void onSlideStart() {
		}

		@Override
		public void onSlideTo(long whichTime) {
		}

		@Override
		public long getCurrentTime() {
			return 0;
		}

		@Override
		public long getDuration() {
			return 0;
		}
	}
}
