/*
 * Runs a music-control screen shown over the system lock screen, with clock, date, track or radio
 * info, a progress ring, lyrics, album art, and play, skip and favourite buttons. A broadcast
 * receiver and an FM play-state listener feed state changes in. uiHandler applies them to views on
 * the main thread, while playbackHandler on a private HandlerThread performs track skips and
 * decodes album art, handing the bitmap back as a LOAD_ALBUM_FINISHED message. The paused flag,
 * cleared in onResume and set in onPause, makes the UI handler drop its messages while hidden,
 * which also ends the once-a-second progress loop. onCreate registers the receiver and listener
 * and starts the worker thread, and onDestroy undoes each of these. The pager holds an empty view
 * at index 0 and the lock layout at index 1, and its unlock callback dismisses the keyguard and
 * finishes the activity.
 */
package com.zaltatro.android.app.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.app.lockscreen.widget.LockScrrenRoundProgressBar;
import com.zaltatro.android.app.player.PlayerReceiver;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.widget.GravitibleSlidingDrawer;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.lyric.widget.KGLockScrrenLyricView;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.module.fm.FmHelper;
import com.zaltatro.common.module.fm.IKGFmPlayStateListener;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.framework.database.KGMusicCursorParser;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.service.fm.KGFmPlaybackServiceUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 锁屏时的Activity
 *
 */
public class LockScreenActivity extends AbsBaseActivity implements
		View.OnClickListener {

	/**
	 * Inflated lock layout. initLockViews must assign it before initViewPager adds it as the
	 * second pager page, which is why initState calls them in that order.
	 */
	private View layoutView = null;
	// 锁屏的时间
	private TextView timeText = null;
	// 锁屏时的日期
	private TextView dateText = null;
	// 星期标签
	private TextView weekDayText = null;
	// 歌手名
	private TextView artistText = null;
	// 歌名
	private TextView songTitleText = null;
	// 收藏按钮
	private ImageView favoriteButton = null;
	// 专辑图片
	private ImageView albumImage = null;
	// 下一首按钮
	private ImageButton nextButton = null;
	// 上一首按钮
	private ImageButton preButton = null;
	// 播放暂停按钮
	private ImageButton toggleButton = null;
	// 歌词View
	private KGLockScrrenLyricView lyricView = null;
	// 播放进度
	private LockScrrenRoundProgressBar progressBar = null;
	// ViewPager，为锁屏view和slideview相互滑动
	private LockScreenViewPager viewPager = null;
	private LockScreenViewPagerAdapter viewPagerAdapter = null;
	// 底部slideview的小图标
	private ImageView handleArrow = null;
	// 淡入动画，专辑图片的切换均会使用到
	private Animation fadeInAnimation = null;
	// true时为不在前台，false为在前台
	private boolean paused = false;
	// 播放控制的handle，所有的耗时操作，均放在这里执行
	private PlaybackHandler playbackHandler = null;
	// 播放控制handler的线程
	private HandlerThread handlerThread = null;

	// 顾名思义，点亮屏幕这个动画的imageview
        private ImageView animationView;

	/**
	 * 播放中一些状态的接受器
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		// The receiver is registered without a handler, so this runs on the main thread and may
		// touch views directly; album decoding is still sent to playbackHandler.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Ticks arrive once a minute; while paused they are ignored, and onResume calls
			// updateTime to catch up.
			if (Intent.ACTION_TIME_TICK.equals(action)) {
				if (!paused) {
					updateTime();
				}
			} else if ("com.zaltatro.playerHD.music.playstatechanged".equals(action)) {
				// A 1 ms delay restarts progress polling at once. If nothing is playing,
				// net-playing or buffering, scheduleProgressUpdate posts nothing and the loop
				// stays stopped.
				scheduleProgressUpdate(1);
				updatePlayButton();
			} else if ("com.zaltatro.playerHD.music.metachanged".equals(action)) {
				// On a track change the art is cleared, which recycles the old bitmap, and it is
				// not reloaded here; a new image only comes from the avatar broadcast below or
				// from the next onResume.
				updateSongInfo();
				updatePlayButton();
				updateProgress();
				setAlbumBitmap(null);
				updateFavoriteButton(isCurrentSongFavorite());
			} else if ("com.zaltatro.playerHD.music.avatarfullscreenchanged".equals(action)) {
				if (!paused) {
					// Removing before sending collapses repeated broadcasts into a single decode
					// on the worker thread.
					playbackHandler.removeMessages(PlaybackHandler.LOAD_ALBUM);
					playbackHandler.sendEmptyMessage(PlaybackHandler.LOAD_ALBUM);
				}
			} else if ("com.zaltatro.playerHD.music.playbackend".equals(action)) {
				setAlbumBitmap(null);
				artistText.setText(R.string.kugou_slogan);
				updateFavoriteButton(false);
				updatePlayButton();
			} else if ("com.zaltatro.playerHD.action.show_offline_dialog".equals(action)) {
				// The offline dialog is shown only when the app is in offline mode and a network
				// is actually available.
				if (ConnectivityUtil.isOfflineMode(getApplicationContext())) {
					if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
						NetworkUtil
								.showOfflineDialog(getApplicationContext());
					}
				}
			} else if ("com.zaltatro.playerHD.lockscreen_exit".equals(action)) {
				dismissKeyguard();
				closeActivity();
			} else if ("com.zaltatro.fm.poll.newdatas".equals(action)) {
				// Poll data is applied only while the FM player is in use and only when the
				// program name is non-null. In that case the channel name replaces the artist line
				// even if the channel name is null.
				if (KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer() ) {
					RadioEntry entry = intent
							.getParcelableExtra("pollData");
					if (entry != null) {
						String programName = entry.getProgramName();
						String channelName = entry.getRadioName();
						if (programName != null) {
							artistText.setText(channelName);
							songTitleText.setText(programName);
						}
					}
				}
			} else if ("com.zaltatro.fm.playdata.complete.init"
					.equals(action) || "com.zaltatro.fm.playdata.complete.refresh"
					.equals(action)) {
				// FM data finished loading: the favourite icon follows whether the current channel
				// is collected, not the song playlist.
				updateSongInfo();
				updatePlayButton();
                                setAlbumBitmap(null);
                                updateFavoriteButton(FmHelper.isChannelCollected(KGFmPlaybackServiceUtil.getKGFmCurrentChannelId()));

				FmHelper.notifyChannelDataComplete(KGFmPlaybackServiceUtil.getKGFmCurrentChannelId());
                                FmHelper.notifyPlayDataComplete();
			}
		}
	};
	/**
	 * KGFm状态监听器
	 */
	private FmStateListener fmStateListener;
	/**
	 * 锁屏界面的主handler，处理需要在主线程中执行的UI更新
	 */
	private final Handler uiHandler = new Handler() {
		// Every message is dropped while paused. Because UPDATE_PROGRESS reschedules itself only
		// when handled, pausing ends the progress loop until onResume starts it again.
		public void handleMessage(Message msg) {
			if (paused) {
				return;
			}
			switch (msg.what) {

			// Each tick redraws the ring and queues the next one 1000 ms later, as long as
			// scheduleProgressUpdate finds playback active.
			case PlaybackHandler.UPDATE_PROGRESS:
				updateProgress();
				scheduleProgressUpdate(1000);
				break;

			// A null bitmap, or album art turned off in settings, hides the image. A non-null
			// bitmap while the FM player is active leaves the view as it was.
			case PlaybackHandler.LOAD_ALBUM_FINISHED:
                Bitmap b = (Bitmap) msg.obj;
                if (b != null && SettingManager.getInstance().isAlbumArtEnabled()) {
                	if(!KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer()){
                		albumImage.setVisibility(View.VISIBLE);
                		setAlbumBitmap(b);
                        albumImage.startAnimation(fadeInAnimation);
                	}
                } else {
                    albumImage.setVisibility(View.GONE);
                }
                break;

			// KGFm播放状态变化
			case 13140:
			case 13141:
			case 13142:
			case 13143:
			case 13144:
		    case 13145:
				// All six codes come from FmStateListener, one per callback, and each one only
				// redraws the play/pause button.
				updatePlayButton();
                                break;
			default:
				break;
			}
		}
	};

	/**
	 * ViewPager切换时的监听器，用于设置背景颜色渐变
	 */
	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			// Only a scroll between page 0 and page 1 reports position 0, so the background alpha
			// tracks that swipe. Any exception from the pager is ignored and the colour stays
			// unchanged.
			if (position == 0) {
				try {
					float alphaFactor = viewPager.getCurrentAlpha();
					updateBackgroundAlpha(alphaFactor);
				} catch (Exception e) {
					// ingore exception
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int position) {

		}

	};

	/**
	 * 底部slideview展开时的监听器
	 */
	private final GravitibleSlidingDrawer.OnDrawerOpenListener drawerOpenedListener = new GravitibleSlidingDrawer.OnDrawerOpenListener() {

		@Override
		public void onDrawerOpened() {
			if (handleArrow != null) {
				handleArrow
						.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.lock_handle_arrow_up));
			}
		}
	};

	/**
	 * 底部slideview收回时的监听器
	 */
	private final GravitibleSlidingDrawer.OnDrawerCloseListener drawerClosedListener = new GravitibleSlidingDrawer.OnDrawerCloseListener() {

		@Override
		public void onDrawerClosed() {
			if (handleArrow != null) {
				handleArrow.setImageDrawable(getResources().getDrawable(
						R.drawable.lock_handle_arrow_down));
			}
		}
	};

	/**
	 * The keyguard-dismiss flag is set when the swipe begins. The activity finishes only when the
	 * pager reports the unlock complete, after the slide-unlock trace event is logged.
	 */
	private final LockScreenViewPager.UnlockCallback unlockCallback = new LockScreenViewPager.UnlockCallback() {
		@Override
		public void onUnlockStart() {
			dismissKeyguard();
		}

		@Override
		public void onUnlockFinish() {
		    BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.LOCKSCREEN_SLIDE_UNLOCK));
			closeActivity();
		}
	};

	/**
	 * 锁屏界面是否处于可见状态
	 */
	public static volatile boolean isResumed = false;

	/**
	 * Order matters here. The window flags go on before setContentView, and the worker thread
	 * starts before onResume posts to playbackHandler. The receiver is registered only after
	 * initState has found every view it touches.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.i("LockScreenActivity", "LockScreenActivity onCreate");
		LogUtil.i("LockScreenActivity", "hardwareAcceleratedEnabled:"
				+ getResources().getBoolean(R.bool.hardwareAcceleratedEnabled));
		disableWindowLevelHWA();
		super.onCreate(savedInstanceState);
		// Show-when-locked puts this window above the keyguard, and the keyguard stays in place
		// because its dismiss flag is cleared. dismissKeyguard sets that flag again on unlock or
		// on the exit broadcast.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.lock_screen_activity);
		// 初始化播放控制的HandlerThread
		handlerThread = new HandlerThread("lockscreen thread");
		handlerThread.start();
		// playbackHandler runs on the worker looper, so skips and bitmap decoding happen off the
		// main thread.
		playbackHandler = new PlaybackHandler(handlerThread.getLooper());

		initState();

		IntentFilter commonFilter = new IntentFilter();
		commonFilter.addAction(Intent.ACTION_TIME_TICK);
		commonFilter.addAction("com.zaltatro.playerHD.music.avatarfullscreenchanged");
		commonFilter.addAction("com.zaltatro.playerHD.music.metachanged");
		commonFilter.addAction("com.zaltatro.playerHD.music.playstatechanged");
		commonFilter.addAction("com.zaltatro.playerHD.music.playbackend");
		commonFilter.addAction("com.zaltatro.playerHD.lockscreen_exit");
		commonFilter.addAction("com.zaltatro.playerHD.action.show_offline_dialog");
		commonFilter.addAction("com.zaltatro.fm.poll.newdatas");
		commonFilter.addAction("com.zaltatro.fm.playdata.complete.init");
		commonFilter.addAction("com.zaltatro.fm.playdata.complete.refresh");
		registerReceiver(receiver, commonFilter);

		fmStateListener = new FmStateListener();
		KGFmPlaybackServiceUtil.addKGKGFmPlayStateListener(fmStateListener);

		// If playback is already active, the play-state broadcast makes the receiver above start
		// progress polling and set the button at once. It is an ordinary broadcast, so other
		// registered receivers get it too.
		if (PlaybackServiceUtil.isPlaying()
				|| PlaybackServiceUtil.isNetPlay()
				|| BackgroundServiceUtil.isBuffer()) {
			sendBroadcast(new Intent("com.zaltatro.playerHD.music.playstatechanged"));
		}
		// With factor 1 the opacity is max(0.1, 0.5) = 0.5. buildAlphaColor turns this into
		// (int)127.5 = 127 = 7f, which gives #7f000000.
		updateBackgroundAlpha(1);
		BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.LOCKSCREEN_ENTER));
		
	}

        /**
         * Sizes the fill view to the status bar height so the lock layout starts below the status
         * bar. It expects a view with that id in the given layout.
         */
        private void adjustStatusBarPadding(View parentView) {
            View fillView = parentView.findViewById(R.id.miui_status_bar_fill_view);
            ViewGroup.LayoutParams lp = fillView.getLayoutParams();
            lp.height = NetworkUtil.getStatusBarHeight(this.getApplicationContext());
            fillView.setLayoutParams(lp);
    }

	/**
	 * A relaunch of the already running activity records another lock-screen entry trace without
	 * rebuilding any views.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.LOCKSCREEN_ENTER));
	}

	/**
	 * The views must exist before the update calls that follow. The favourite icon comes from the
	 * FM channel's collected state or from the favourites playlist, depending on which player is
	 * active.
	 */
	private void initState() {
		initLockViews();
		initViewPager();
		updateTime();
		updateSongInfo();
		updateProgress();
		updatePlayButton();
		// The fade-in is loaded once here and started on the album image each time a decoded
		// bitmap is shown; setFillAfter(false) leaves no transformation once it ends.
		fadeInAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), android.R.anim.fade_in);
		fadeInAnimation.setFillAfter(false);
		if(KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer()){
                    updateFavoriteButton(FmHelper.isChannelCollected(KGFmPlaybackServiceUtil.getKGFmCurrentChannelId()));
		}else{
		    updateFavoriteButton(isCurrentSongFavorite());
		}
	}

	private void startAnimation(){
	    if(animationView!= null && animationView.getDrawable()!=null 
	            && animationView.getDrawable() instanceof AnimationDrawable){
	        ((AnimationDrawable)animationView.getDrawable()).start();
	    }
	}
	
	/**
	 * Because of the isResumed check, the delayed stop posted from onStop does nothing if the
	 * screen came back to the foreground within those 500 ms.
	 */
	private void stopAnimation(){
            if(animationView!= null && animationView.getDrawable()!=null 
                    && animationView.getDrawable() instanceof AnimationDrawable && !isResumed){
                ((AnimationDrawable)animationView.getDrawable()).stop();
            }
	}
	
	/**
	 * Builds two pages: an empty placeholder at index 0 and the lock layout at index 1.
	 */
	private void initViewPager(){
		View nullView = new View(this);
		ArrayList<View> views = new ArrayList<View>();
		views.add(nullView);
		views.add(layoutView);
		layoutView.setOnClickListener(this);
		viewPagerAdapter = new LockScreenViewPagerAdapter(); 
		viewPagerAdapter.setViews(views);
		viewPager = (LockScreenViewPager) findViewById(R.id.lock_screen_view_pager);
		viewPager.setLockScreenViewPagerAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setCurrentItem(views.size());
		viewPager.setUnlockCallback(unlockCallback);
	}
	
	/**
	 * albumImage is looked up in the activity's own content view, while every other view comes
	 * from the freshly inflated lock layout, so setContentView must have run first.
	 */
	private void initLockViews() {
		View view = getLayoutInflater().inflate(R.layout.lock_screen_layout, null);
		albumImage = (ImageView) findViewById(R.id.album_image);
		favoriteButton = (ImageView) view.findViewById(R.id.playback_favorite_btn);
		timeText = (TextView) view.findViewById(R.id.time_text);
		dateText = (TextView) view.findViewById(R.id.date_text);
		weekDayText = (TextView) view.findViewById(R.id.week_day_text);
		artistText = (TextView) view.findViewById(R.id.artist_text);
		songTitleText = (TextView) view.findViewById(R.id.song_title_text);
		progressBar = (LockScrrenRoundProgressBar) view.findViewById(R.id.song_process);
		lyricView = (KGLockScrrenLyricView) view.findViewById(R.id.lyric_view);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT < 20) {
			ViewCompat.setLayerType(lyricView,
					ViewCompat.LAYER_TYPE_SOFTWARE, null);
		}
		
		nextButton = (ImageButton) view.findViewById(R.id.next_button);
		preButton = (ImageButton) view.findViewById(R.id.pre_button);
		toggleButton = (ImageButton) view.findViewById(R.id.toggle_button);
		nextButton.setOnClickListener(this);
		preButton.setOnClickListener(this);
		toggleButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		layoutView = view;
		
		// 点亮屏幕的动画图标
		animationView = (ImageView) view.findViewById(R.id.image_animation);
		
                // The status-bar filler is sized only when the ROM version string is exactly "V6"
                // and the helper reports that a fill is needed.
                if (NetworkUtil.getRomVersion().equals("V6")) {
                    if (LockScreenHelper.needStatusBarFill(getActivity())) adjustStatusBarPadding(layoutView);
                }

	}

	/**
	 * paused is cleared before anything is posted; otherwise uiHandler would drop the progress and
	 * album messages sent below.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i("LockScreenActivity", "LockScreenActivity onResume");
		paused = false;

		isResumed = true;
		scheduleProgressUpdate(1000);
		updatePlayButton();
		updateTime();
		// Queues a fresh album decode on the worker thread after removing any older pending
		// request.
		playbackHandler.removeMessages(PlaybackHandler.LOAD_ALBUM);
		playbackHandler.sendEmptyMessage(PlaybackHandler.LOAD_ALBUM);

		// In one-key mode, the volume is reset through setVolumeNormal whenever the current volume
		// differs from the maximum.
		if (CommonActionHelper.isOneKeyModeOn()) {
			int currentVolume = NetworkUtil
					.getCurrentVolume(getApplicationContext());
			LogUtil.d("onekey", "LockScreenActivity--currentVolume:"
					+ currentVolume);
			LogUtil.d(
					"onekey",
					"LockScreenActivity--MaxVolume:"
							+ NetworkUtil.getMaxVolume(getApplicationContext()));
			if (currentVolume != NetworkUtil
					.getMaxVolume(getApplicationContext())) {
				CommonActionHelper.setVolumeNormal(getApplicationContext(), false, true);
			}
		}

		// Queues an empty album result, which the UI handler handles by hiding the album image;
		// any earlier pending result is discarded first.
		if(uiHandler != null) {
			uiHandler.removeMessages(PlaybackHandler.LOAD_ALBUM_FINISHED);
			Message msg = uiHandler.obtainMessage(PlaybackHandler.LOAD_ALBUM_FINISHED, null);
			msg.sendToTarget();
		}
		
		// The lyric view is registered with LyricManager only while resumed and is removed in
		// onPause; failures are printed and otherwise ignored.
		try{
			LyricManager.getInstance().addLyricView( lyricView );
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendBroadcast(new Intent( "com.zaltatro.playerHD.music.musicservicecommand.change_lyr" ));

		updateSongInfo();
		
		startAnimation();
	}

	/**
	 * paused is set first so any message already queued on uiHandler is dropped. Then the progress
	 * loop and any pending decode are stopped, and the shown bitmap is recycled.
	 */
	@Override
	protected void onPause() {
		LogUtil.i("LockScreenActivity", "LockScreenActivity onPause");
		paused = true;

		uiHandler.removeMessages(PlaybackHandler.UPDATE_PROGRESS);
		playbackHandler.removeMessages(PlaybackHandler.LOAD_ALBUM);
		setAlbumBitmap(null);
		super.onPause();
		try{
			LyricManager.getInstance().removeLyricView( lyricView );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onStop() {
		LogUtil.i("LockScreenActivity", "LockScreenActivity onStop");
		super.onStop();

		
		isResumed = false;
		// The animation is stopped 500 ms later, and only if the screen has not resumed by then.
		// onDestroy clears uiHandler callbacks, so this stop is skipped if the activity is
		// destroyed first.
		uiHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				stopAnimation();
			}
		}, 500);
	}

	/**
	 * Teardown mirrors onCreate: the receiver is unregistered, both handlers are emptied, and the
	 * worker looper is quit so its thread can end. The bitmap is then recycled and the FM listener
	 * removed.
	 */
	@Override
	protected void onDestroy() {
		LogUtil.i("LockScreenActivity", "LockScreenActivity onDestroy");
		super.onDestroy();
		unregisterReceiver(receiver);
		uiHandler.removeCallbacksAndMessages(null);
		playbackHandler.removeCallbacksAndMessages(null);
		if (playbackHandler.getLooper() != null) {
			playbackHandler.getLooper().quit();
		}
		setAlbumBitmap(null);

		KGFmPlaybackServiceUtil.removeKGKGFmPlayStateListener(fmStateListener);
		lyricView = null;
		
	}
	/**
	 * The image's current drawable must be null or a BitmapDrawable. Its bitmap is recycled before
	 * the new one is set, so a bitmap passed earlier must not be used elsewhere afterwards.
	 * Passing null just frees and clears the image.
	 */
	private void setAlbumBitmap(Bitmap b) {
		BitmapDrawable bmpDrawable = (BitmapDrawable) albumImage.getDrawable();
		if (bmpDrawable != null) {
			Bitmap bmp = bmpDrawable.getBitmap();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
				System.gc();
			}
		}
		albumImage.setImageBitmap(b);
	}



	/**
	 * Formats the clock by hand. Unless the system setting is exactly "24" (an unset setting
	 * included), hours switch to 12-hour form without AM/PM: 13:05 shows 01:05, 00:30 shows 12:30
	 * and 12:15 stays 12:15.
	 */
	private void updateTime() {
		Time time = new Time();
		time.setToNow();
		long currentTime = System.currentTimeMillis();
		Date curDate = new Date(currentTime);
		int hour = time.hour;
		int minute = time.minute;
		SimpleDateFormat Dateformatter = new SimpleDateFormat("yyyy/MM/dd");
		String date = Dateformatter.format(curDate);
		dateText.setText(date);
		String strTimeFormat = android.provider.Settings.System.getString(
				getContentResolver(), android.provider.Settings.System.TIME_12_24);
		if (!"24".equals(strTimeFormat)) {
			if ( hour > 12 ) {
				hour = hour - 12;
			} else if ( hour == 0 ) {
				hour = 12;
			}
		}
		String hourString;
		if (hour < 10) {
			hourString = "0" + hour+":";
		} else {
			hourString = hour+":";
		}
		String minuteString;
		if (minute < 10) {
			minuteString = "0" + minute;
		} else {
			minuteString = String.valueOf(minute);
		}
		timeText.setText(hourString + minuteString);
		weekDayText.setText(LockScreenActivity.getWeekDayName(new Date()));
	}

	/**
	 * Both values come straight from the playback service in the same units, so the ring shows
	 * position as a fraction of duration.
	 */
	private void updateProgress() {
		progressBar.setMax(PlaybackServiceUtil.getDuration());
		progressBar.setProgress(PlaybackServiceUtil.getCurrentPosition());
	}

	/**
	 * FM mode hides the lyrics and resets the ring, and a null channel leaves the old texts in
	 * place. Song mode only updates the max; the position waits for updateProgress.
	 */
	private void updateSongInfo() {
		if (KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer()) {
                    RadioEntry entry = KGFmPlaybackServiceUtil.getKGFmCurrentChannel();
			if (entry != null) {
				artistText.setText(entry.getRadioName());
				songTitleText.setText(entry.getProgramName());
			}
			if(lyricView != null) {
				lyricView.setVisibility(View.INVISIBLE);
			}
			progressBar.reset();
		} else {
			songTitleText.setText(PlaybackServiceUtil.getTrackName());
			artistText.setText(PlaybackServiceUtil.getArtistName());
			progressBar.setMax(PlaybackServiceUtil.getDuration());
			if(lyricView != null) {
				lyricView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Back returns false without reaching super, so the default back handling in onKeyDown never
	 * runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			if (CommonActionHelper.isVolumeKeyMode()) {
				int currentVolume = NetworkUtil
						.getCurrentVolume(getApplicationContext());
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					// On API 17 and up, a set volumeKeyIgnored flag lets exactly one volume-up
					// press through unhandled and clears the flag. Otherwise the popup opens at
					// current volume + 1, and volume down always opens it at current - 1.
					if (AppSettings.volumeKeyIgnored
							&& NetworkUtil.getSdkVersion() >= 17) {
						AppSettings.volumeKeyIgnored = false;
						return false;
					} else {
						showVolumnWindow();
						getVolumnPopupWindow().setVolume(currentVolume + 1);
					}
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
					showVolumnWindow();
					getVolumnPopupWindow().setVolume(currentVolume - 1);
					return true;
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	private void dismissKeyguard() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

	private void closeActivity() {
		finish();
	}

	/**
	 * 获取星期
	 */
	public static String getWeekDayName(Date date) {
		String[] weeks = {"周天","周一", "周二", "周三", "周四", "周五", "周六" };
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives indices 0 to 6.
		// For example, Monday is 2, which gives index 1, the second entry.
		int dayinweek= (cal.get(java.util.Calendar.DAY_OF_WEEK) - 1);
		String week = weeks[dayinweek];
		return week;
	}

	/**
	 * Shows play when the service is not initialized, pause when either the song player or the FM
	 * player is playing, and play otherwise.
	 */
	private void updatePlayButton() {
                if (!PlaybackServiceUtil.isInitialized()) {
                    toggleButton.setBackgroundResource(R.drawable.lock_screen_play);
                } else if (PlaybackServiceUtil.isPlaying() || KGFmPlaybackServiceUtil.isKGFmPlaying()) {
                    toggleButton.setBackgroundResource(R.drawable.lock_screen_pause);
                } else {
                    toggleButton.setBackgroundResource(R.drawable.lock_screen_play);
		}
	}

	/**
	 * 点击播放暂停按钮后所调用的，来控制播放暂停
	 */
	private void togglePlayback() {
	    // Nothing happens unless the main playback service is initialized, even in FM mode. The FM
	    // branch does not redraw the button itself; that update comes through FmStateListener
	    // messages.
	    if (PlaybackServiceUtil.isInitialized()) {
                if (KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer()) {
                    if (KGFmPlaybackServiceUtil.isKGFmPlaying() || KGFmPlaybackServiceUtil.isBuffering()) {
                        KGFmPlaybackServiceUtil.pauseKGFm();
                    } else {
                        KGFmPlaybackServiceUtil.playKGFm();
                    }
                } else {
                    if (PlaybackServiceUtil.isPlaying()) {
                        PlaybackServiceUtil.pause();
                        PlaybackServiceUtil.stopLyricRefresh();
                    } else if (PlaybackServiceUtil.isDataSourcePrepared()) {
                        PlaybackServiceUtil.play();
                        PlaybackServiceUtil.startLyricRefresh();
                    } else {
                        // During the first buffering of network play a tap does nothing, and a
                        // toast appears only if there is no network.
                        if (PlaybackServiceUtil.isNetPlay() && PlaybackServiceUtil.isOnFirstBuffering()) {
                            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) showToast(R.string.no_network);
                            return;
                        }
                        // With nothing prepared, an empty queue is rebuilt by a rescan with music
                        // type 0; otherwise the current queue is played from index 0.
                        if (PlaybackServiceUtil.isQueueEmpty()) {
                            PlaybackServiceUtil.setMusicType(0);
                            PlaybackServiceUtil.reloadQueueAfterScan(true);
                            PlaybackServiceUtil.startLyricRefresh();
                        } else {
                            PlaybackServiceUtil.playAll(getApplicationContext(), PlaybackServiceUtil.getQueue(), 0, -2L);
                            PlaybackServiceUtil.startLyricRefresh();
                        }

                    }
                    updatePlayButton();
                }
            }
	}

	@Override
	public void onClick(View v) {
	    // Next and previous are debounced. Each tap removes the pending skip and queues one 200 ms
	    // later on the worker thread, so rapid taps within that window produce a single skip.
	    int id = v.getId();
	    if ( id == R.id.toggle_button) {
		togglePlayback();
		BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.LOCKSCREEN_CLICK_TOGGLE));
	    } else if ( id == R.id.next_button ) {
		playbackHandler.removeMessages(PlaybackHandler.MOVE_NEXT);
		playbackHandler.sendMessageDelayed(
		    playbackHandler.obtainMessage(PlaybackHandler.MOVE_NEXT), 200);
		BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.LOCKSCREEN_CLICK_NEXT));
	    } else if ( id == R.id.pre_button ) {
		playbackHandler.removeMessages(PlaybackHandler.MOVE_PREVIOUS);
		playbackHandler.sendMessageDelayed(
		    playbackHandler.obtainMessage(PlaybackHandler.MOVE_PREVIOUS), 200);
		BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.LOCKSCREEN_CLICK_PRE));
	    } else if ( id == R.id.playback_favorite_btn) {
		// In FM mode the button toggles the channel's collected flag, with a toast and a trace
		// whose last argument is 2 for removal and 1 for adding.
		if( KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer() ) {
		    RadioEntry entry = KGFmPlaybackServiceUtil.getKGFmCurrentChannel();
		    if (entry != null) {
			if ( FmHelper.isChannelCollected(entry.getId())) {
			    FmHelper.setChannelCollected(entry, false, 0);
			    Toast.makeText(getApplicationContext(), R.string.fm_collect_cancel_tip, Toast.LENGTH_SHORT )
			    .show();
			    updateFavoriteButton(false);
			    FmHelper.traceEncourageCollect(5, 0L, 0L, 0, 2);
			} else {
			    FmHelper.setChannelCollected(entry, true, 0);
			    Toast.makeText(getApplicationContext(), R.string.fm_collect_success_tip, Toast.LENGTH_SHORT )
			    .show();
			    updateFavoriteButton(true);
			    FmHelper.traceEncourageCollect(5, 0L, 0L, 0, 1);
			}
		    }
		} else {
  		    AppConfig.recordFavoriteClick();
		    String musicHash = PlaybackServiceUtil.getCurrentHashvalue();
		    KGMusic music = KGMusicCursorParser.getMusicByHash(musicHash);
		    if(music == null){
			LogUtil.e("LockScreenActivity", "get KGMusic by playback service musicHash failed");
		    } else {
			// The favourites playlist is looked up by name with type 2. When signed out (userId 0)
			// or when no such playlist is found, playlist id 1 is used instead.
			Playlist playlist = PlaylistDao2.getPlaylistByName("我喜欢", 2);
			if( AccountManager.getUserId() == 0 || playlist == null){
			    playlist = PlaylistDao2.getPlaylistById(1L);
			}
			boolean isExist = PlaylistDao.containsSong(playlist.getId(), musicHash) > 0;
			if (!isExist) {// 不存在则收藏
			    List<KGMusic> musiclList = new ArrayList<KGMusic>();
			    musiclList.add( music );
			    // Adding is asynchronous. On success, the icon, toast and list-refresh broadcast
			    // are posted to the UI thread because they touch views; on failure the icon stays
			    // unchanged.
			    CloudPlaylistManager.getInstance().addMusics(getActivity(),
				    musiclList, playlist, false, true, new CloudPlaylistManager.AddCallback() {
					@Override
					public void onResult(boolean isSuccess, final boolean isShowDialog) {
					    if (isSuccess) {
						runOnUiThread(new Runnable() {
						    public void run() {
							updateFavoriteButton(true );
							KugouApplication.showMsg(getString(R.string.add_favourite));
							sendBroadcast(new Intent("com.zaltatro.playerHD.update_audio_list"));
						    }
						});
					    }
					}
				    });


			} else {// 存在则取消收藏
			    PlaylistMusic playlistMusic = PlaylistDao.getPlaylistMusic(playlist.getId(), musicHash);
			    if ( playlistMusic != null ) {
				List<PlaylistMusic> playlistMusics = new ArrayList<PlaylistMusic>();
				playlistMusics.add(playlistMusic);
				boolean result;
					// Removal returns its result directly. On success a type-1 playlist also has
					// the hash removed through DownloadManager.removeFromPlaylist.
					result = CloudPlaylistManager.getInstance().removeMusics(getActivity(), playlistMusics, playlist.getId(), false);

				if (result) {
					if (playlist != null
							&& playlist.getType() == 1) {
						DownloadManager.getInstance()
								.removeFromPlaylist(
										playlistMusic.getHash(),
										playlist.getId());
					}
					updateFavoriteButton( false );
					KugouApplication
							.showMsg(getString(R.string.delete_favourite));
					sendBroadcast(new Intent(
							"com.zaltatro.playerHD.update_audio_list"));
				}
			    }
			}
			// The favourite trace is logged only when the song was found by its hash.
			BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.LOCKSCREEN_CLICK_FAVORITE));
		    }
		}
	    }
	}

	/**
	 * Every call also broadcasts update_fav_btn_state, including the first call from initState.
	 */
	private void updateFavoriteButton(boolean hasAddToFavPlaylist) {
		if (hasAddToFavPlaylist) {
			favoriteButton.setBackgroundResource(R.drawable.kg_btn_hasfavorite_default);
		} else {
			favoriteButton.setBackgroundResource(R.drawable.kg_btn_favorite_default_1);
		}
		sendBroadcast(new Intent("com.zaltatro.playerHD.update_fav_btn_state"));
	}

	/**
	 * 当前播放歌曲是否在“我喜欢”列表中
	 */
	private boolean isCurrentSongFavorite() {
		// An empty or null hash returns false without touching the database; the playlist fallback
		// is the same one onClick uses.
		boolean isExist = false;
		String musicHash = PlaybackServiceUtil.getCurrentHashvalue();
		if (!TextUtils.isEmpty(musicHash)) {
			Playlist playlist = PlaylistDao2.getPlaylistByName("我喜欢", 2);
			if (AccountManager.getUserId() == 0
					|| playlist == null) {
				playlist = PlaylistDao2.getPlaylistById(1L);
			}
			if (playlist != null) {
				isExist = PlaylistDao.containsSong(playlist.getId(), musicHash) > 0;
			}
		}
		return isExist;
	}

	private void scheduleProgressUpdate(long delay) {
		boolean isPlaying = PlaybackServiceUtil.isPlaying();
		boolean isNetPlay = PlaybackServiceUtil.isNetPlay();
		boolean isBuffer = BackgroundServiceUtil.isBuffer();
		if (isPlaying || isNetPlay || isBuffer) {
			// The message is obtained from playbackHandler, but sendMessageDelayed on uiHandler
			// makes uiHandler its target, so it is handled on the main thread. Any pending tick is
			// removed first, so only one loop runs.
			Message msg = playbackHandler
					.obtainMessage(PlaybackHandler.UPDATE_PROGRESS);
			uiHandler.removeMessages(PlaybackHandler.UPDATE_PROGRESS);
			uiHandler.sendMessageDelayed(msg, delay);
		}
	}

	/**
	 * When the user leaves, for example by pressing Home, the screen is finished.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		finish();
	}

	/**
	 * Runs on the worker looper and handles codes 1 to 3 here. UPDATE_PROGRESS and
	 * LOAD_ALBUM_FINISHED only name messages for uiHandler and would fall to the default case if
	 * sent here.
	 */
	public class PlaybackHandler extends Handler {
		public static final int MOVE_NEXT = 1;
		public static final int MOVE_PREVIOUS = 2;
		public static final int LOAD_ALBUM = 3;
		public static final int UPDATE_PROGRESS = 4;
		public static final int LOAD_ALBUM_FINISHED = 5;

		public PlaybackHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MOVE_NEXT:
				if (KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer()) {
					KGFmPlaybackServiceUtil.nextKGFm(2);
				} else {
					PlaybackServiceUtil.next();
				}
				break;

			case MOVE_PREVIOUS:
				if (KGFmPlaybackServiceUtil.isCurrentUseKGFmPlayer()) {
					KGFmPlaybackServiceUtil.prevKGFm(2);
				} else {
					PlaybackServiceUtil.previous();
				}
				break;

			// Decodes the full-screen art at the size PlayerReceiver reports. A missing file posts
			// a null result, which hides the image; a failed decode posts nothing, so the image
			// keeps its last state.
			case LOAD_ALBUM:
				String path = PlaybackServiceUtil.getAlbumArtFullScreenPath();
				if (FileUtils.isFileExists(path)) {
					int[] reqSize = PlayerReceiver.getAlbumSize(getApplicationContext());
					Bitmap originBitmap = PlayerReceiver.decodeAlbumArt(path, reqSize , false);
					Bitmap source = originBitmap;
					if (source != null && uiHandler != null) {
						uiHandler.removeMessages(LOAD_ALBUM_FINISHED);
						Message msgAlbum = uiHandler.obtainMessage(LOAD_ALBUM_FINISHED, source);
						msgAlbum.sendToTarget();
					}
				} else {
					if (uiHandler != null) {
						uiHandler.removeMessages(LOAD_ALBUM_FINISHED);
						Message msgAlbum = uiHandler.obtainMessage(LOAD_ALBUM_FINISHED, null);
						msgAlbum.sendToTarget();
					}
				}
				break;

			default:
				;
			}
		}
	}

	/**
	 * Each FM service callback posts one fixed code to uiHandler, so the view update happens on
	 * the main thread whichever thread delivers the callback.
	 */
	private class FmStateListener extends IKGFmPlayStateListener.Stub {

		@Override
		public void onPlayStateChanged() throws RemoteException {
			uiHandler.sendEmptyMessage(13142);
		}

		@Override
		public void onPrepared() throws RemoteException {
			uiHandler.sendEmptyMessage(13143);
		}

		@Override
		public void onBufferingEnd() throws RemoteException {
			uiHandler.sendEmptyMessage(13140);
		}

		@Override
		public void onBufferingStart() throws RemoteException {
			uiHandler.sendEmptyMessage(13144);
		}

		@Override
		public void onError(int error) throws RemoteException {
			uiHandler.sendEmptyMessage(13145);
		}

		@Override
		public void onPollNewData() throws RemoteException {
			uiHandler.sendEmptyMessage(13141);
		}
	}

	/**
	 * Opacity is the pager's alpha minus 0.5, floored at 0.1. For example, alpha 0.8 gives 0.3,
	 * and 255 * 0.3 = 76.5, truncated to 76 = 4c, so the colour is #4c000000. The floor gives at
	 * least 25 = 19, which keeps two hex digits.
	 */
	private void updateBackgroundAlpha(float alphaFactor) {
		String color = buildAlphaColor("#000000", Math.max(0.1f, alphaFactor - 0.5f));
		viewPager.setBackgroundColor(Color.parseColor(color));
	}
	
	/**
	 * Puts the hex alpha in front of the last six characters of rgbColor. An alpha value below 16
	 * would give a single hex digit, which the floor in updateBackgroundAlpha rules out.
	 */
	private String buildAlphaColor(String rgbColor, double transparency) {
		String transparencyStr = Integer.toHexString((int)(255 * transparency));
		return "#" + transparencyStr + rgbColor.substring(rgbColor.length() - 6, rgbColor.length());
	}
}
