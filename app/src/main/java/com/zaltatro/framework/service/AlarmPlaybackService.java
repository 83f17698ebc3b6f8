/*
 * Plays a queue of songs as an Android service that clients both bind to and start with commands,
 * with control exposed through a binder stub. Clients call open, enqueue or playAt, and
 * openCurrent prepares the current queue entry. openSong then syncs that entry with the song
 * database and chooses local playback (openLocal) or network playback (openNet then
 * startNetPlayback), and startPlayback starts the KGPlayer engine. Shared fields such as
 * playStatus, playing, currentSong and isNetSong are read by isPlaying, isPrepared, position and
 * duration. volumeHandler handles completion, error retries and a volume ramp; backgroundHandler
 * runs database writes, settings commits, statistics and error skips on its own looper thread.
 * stopHandler stops the service after 60 s when it is idle and unbound, and track changes fade out
 * through VolumeFader before a new thread moves the queue.
 */
package com.zaltatro.framework.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.eq.EQManager;
import com.zaltatro.android.app.receiver.ListenNetStateReceiver;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.player.engine.AlternatePlayer;
import com.zaltatro.common.player.engine.DefaultPlayer;
import com.zaltatro.common.player.engine.KGPlayer;
import com.zaltatro.common.player.engine.effect.EqualizerParams;
import com.zaltatro.common.player.engine.mode.PlayerMode;
import com.zaltatro.common.player.manager.VolumeFader;
import com.zaltatro.common.service.BaseService;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.AudioHelper;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.database.ClassificationUris;
import com.zaltatro.framework.database.PlayPositionDao;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.player.PlayQueue;
import com.zaltatro.framework.service.helper.ServiceLocks;
import com.zaltatro.framework.service.helper.ServiceStateMonitor;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.ServiceLifecycleHelper;
import com.zaltatro.framework.setting.prefs.MusicPrefs;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.constant.StatisticsConstants;
import com.zaltatro.framework.statistics.easytrace.task.LowSpaceTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.EvmeDorTask;
import com.zaltatro.framework.statistics.kpi.CacheDurationKpiTask;
import com.zaltatro.framework.statistics.kpi.PlayTypeKpiTask;
import com.zaltatro.framework.statistics.kpi.PlayerKpiTask;
import com.zaltatro.framework.statistics.kpi.SongChangeKpiTask;
import com.zaltatro.framework.statistics.kpi.UsageKpiTask;
import com.zaltatro.framework.statistics.listen.ListenProgressTracker;
import com.zaltatro.framework.statistics.realtime.KGStatisticsRealtimeSend;
import com.zaltatro.playerHD.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class AlarmPlaybackService extends BaseService {
	
	private final boolean isForeground = false;
	/**
	 * Created in initPlayer for the current engine. pausePlayback, next and prev fade out through
	 * it, and startPlayer fades in through it.
	 */
	private VolumeFader fadeController = null;
	/**
	 * Active engine: alternatePlayer when PlayerMode.isBackgroundService() holds, otherwise
	 * defaultPlayer. It is null after releasePlayer, which is why the effect setters check for
	 * null.
	 */
	private KGPlayer player;
	private BroadcastReceiver mediaReceiver = null;
	private AudioHelper.Controller audioManager;
	private ListenNetStateReceiver netStateReceiver = null;
	/**
	 * Handler bound to the looper of the thread that creates the service. What 1 comes from
	 * onCompletion, msgPlayAfterPrepare from the error-100 recovery and msgFadeStep drives a
	 * manual fade-in. stopHandler and onUnbind look for a pending what 1 so the service is not
	 * stopped between tracks.
	 */
	private Handler volumeHandler = new Handler()
	{
		// Gain of the manual fade-in, kept across messages; each ramp restarts it at 0.
		float volume = 1.0f;

		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 1:
				// In single-repeat mode with a one-song queue the same song is reopened. Any other
				// case advances with next(false, false), which uses playQueue.next() rather than
				// forceNext and skips the fade-out.
				if (playQueue.getPlayMode() == 2 && playQueue.size() == 1)
				{
					replayCurrent();
				}
				else
				{
					next(false, false);
				}
				break;

			// Posted 2 s after the engine is rebuilt on error 100. If status still reads playing
			// it skips ahead with a fade; otherwise it reopens the current entry.
			case msgPlayAfterPrepare:
				if (isPlaying())
					next(true, true);
				else
					openCurrent();
				break;

			// The first message while not playing mutes the engine, starts it and resets the gain
			// to 0. Each later message adds 0.01 every 10 ms, so the gain reaches 1.0 after about
			// 100 steps, roughly one second plus handler latency.
			case msgFadeStep:
				if (!isPlaying())
				{
					player.setVolume(0f, 0f);
					play();
					volume = 0;
					volumeHandler.sendEmptyMessageDelayed(msgFadeStep, 10);
				}
				else
				{
					volume += 0.01f;
					if (volume < 1.0f)
					{
						volumeHandler.sendEmptyMessageDelayed(msgFadeStep, 10);
					}
					else
					{
						// Clamps the last step so the gain ends at exactly 1.0 and no further step
						// is posted.
						volume = 1.0f;
					}
					player.setVolume(volume, volume);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Stored and returned unchanged for binder clients through setSourceType and getSourceType.
	 */
	private int sourceType;
	/**
	 * True between onCreate and onDestroy; clients read it through isServiceAlive.
	 */
	private boolean serviceAlive = false;
	private ServiceStateMonitor stateListener;
	/**
	 * Set when an eject leaves no SD card, so the next mount broadcast refreshes metadata once and
	 * clears it.
	 */
	private boolean storageUnmounted = false;
	
	/**
	 * True while a client is bound. The idle check in stopHandler does not stop the service while
	 * this holds.
	 */
	private boolean bound;
	/**
	 * Start id from the latest onStartCommand. Passing it to stopSelf(int) means a newer start
	 * request keeps the service running.
	 */
	private int lastStartId = -1;

	// 播放状态
	private static int playStatus = -1;
	/**
	 * stopPlayback saves a position only while this is non-zero, then resets it to 0.
	 */
	private long seekSongId;


	
	/**
	 * What codes shared by the handlers. msgSeekSave, msgSettings and msgStatistics are handled by
	 * backgroundHandler, and msgFadeStep by volumeHandler.
	 */
	private final int msgSeekSave = 2;
	private final int msgPlayAfterPrepare = 3;
	private final int msgFadeStep = 4;
	private final int msgSettings = 5;
	private final int msgStatistics = 7;
	private final int msgStartup = 9;

	/**
	 * Delayed idle check. When its message fires it stops the service only if nothing plays, no
	 * client is bound and no completion message waits in volumeHandler.
	 */
	private Handler stopHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (!isPlaying() && !bound
					&& !volumeHandler.hasMessages(1))
			{
				stopSelf(lastStartId);
			}
		}
	};


	private final IBinder binder = new ServiceStub();

	/**
	 * Zero-length array used only as a monitor; it guards addToQueue.
	 */
	private final byte[] queueLock = new byte[0];
	

	//用来标志播放的歌曲是本地的还是网络的
		private boolean isNetSong = false;
		
		// 播放队列
		private final PlayQueue playQueue = new PlayQueue();
		
		// 播放队列的当前元素
		private KGSong currentSong = null;
		/**
		 * Identity of the song being opened (currentSong holds the song itself). openSong and
		 * openNet fill these, and they feed the save-path builder and the background-service
		 * calls.
		 */
		private String currentHash;
		private String currentFileName;
		private String currentExtName;
		private int currentQuality = SongQuality.QUALITY_NONE.getValue();
		private int currentSongFlag = -1;
		
		/**
		 * Picks a start index when a caller passes a negative or out-of-range position.
		 */
		private final RandomPicker randomPicker = new RandomPicker();

		/**
		 * Last value given to setPlayType: 1 after next or replay, 3 after prev. msgStatistics
		 * uses it to retry in the same direction after an error. It is separate from the queue's
		 * own repeat mode.
		 */
		private int playMode = 1;

		/**
		 * Save path computed in openNet. startNetPlayback writes it to the song row when the row
		 * has no file path, and it is handed to the background service.
		 */
		private String cachePath;
		private String currentAudioPath = "";
		
	    /**
	     * Set by onCompletion. When it is set, stopPlayback saves the full duration instead of the
	     * current position, then clears it.
	     */
	    private boolean prepared;
	    private boolean playbackReady;
	    private boolean hasPendingStart = false;

	    private boolean keyMissing = false;
		/**
		 * Both engines are built in initPlayer; playback calls go only through player.
		 */
		private DefaultPlayer defaultPlayer;
		private AlternatePlayer alternatePlayer;
		
		/**
		 * Set by startPlayer. stopPlayback requires it before it saves a position.
		 */
		private boolean playStarted;
		/**
		 * Looper thread for backgroundHandler, so database writes, settings commits and statistics
		 * run off the main thread. onDestroy quits its looper.
		 */
		private HandlerThread backgroundThread;
		/**
		 * Limits the unsupported-format toast to one per run of failures; the next successful open
		 * resets it.
		 */
		private boolean canShowError = true;
		private boolean metaDirty = true;

		/**
		 * Serializes the body of stopPlayback across the main, binder and switching threads.
		 */
		private final byte[] stopLock = new byte[0];
		/**
		 * Result of the last player.open. isPrepared, position, seek and duration rely on this
		 * flag, not on playStatus.
		 */
		private boolean playing;

	/**
	 * Binder entry points. Each forwards to the matching service method, so these calls run on
	 * binder threads, not the main thread.
	 */
	class ServiceStub extends IAlarmPlaybackService.Stub
	{
		@Override
		public boolean isPlaying() throws RemoteException
		{
			return AlarmPlaybackService.this.isPlaying();
		}

		@Override
		public void open(KGSong[] queue, int position) throws RemoteException
		{
			AlarmPlaybackService.this.open(queue, position);
		}

		@Override
		public void pause(boolean fade) throws RemoteException
		{
			AlarmPlaybackService.this.pausePlayback(fade);
		}

		@Override
		public void play(boolean fade) throws RemoteException
		{
			AlarmPlaybackService.this.startPlayback(fade);
		}

		@Override
		public void prev() throws RemoteException
		{
			AlarmPlaybackService.this.prev(true);
		}

		@Override
		public void next() throws RemoteException
		{
			AlarmPlaybackService.this.next(true, true);
		}

		@Override
		public long duration() throws RemoteException
		{
			return AlarmPlaybackService.this.duration();
		}

		@Override
		public long position() throws RemoteException
		{
			return AlarmPlaybackService.this.position();
		}

		@Override
		public boolean seek(int position) throws RemoteException
		{
			return AlarmPlaybackService.this.seek(position);
		}

		@Override
		public String getTrackName() throws RemoteException
		{
			return AlarmPlaybackService.this.getTrackName();
		}

		@Override
		public String getFileName() throws RemoteException
		{
			return AlarmPlaybackService.this.getFileName();
		}

		@Override
		public String getArtistName() throws RemoteException
		{
			return AlarmPlaybackService.this.getArtistName();
		}

		@Override
		public void enqueue(KGSong[] list, boolean playNow)
		{
			AlarmPlaybackService.this.enqueue(list, playNow);
		}

		@Override
		public void setQueuePosition(int index)
		{
			AlarmPlaybackService.this.setQueuePosition(index);
		}

		@Override
		public void clearQueue(boolean playNow)
		{
			AlarmPlaybackService.this.clearQueue(playNow);
		}

		@Override
		public KGSong[] getQueue() throws RemoteException
		{
			return AlarmPlaybackService.this.getQueue();
		}

		@Override
		public int getQueueSize()
		{
			return AlarmPlaybackService.this.getQueueSize();
		}

		@Override
		public KGSong[] getQueueRange(int startPosition, int num)
		{
			return AlarmPlaybackService.this.getQueueRange(startPosition, num);
		}

		@Override
		public void playAt(int index, boolean autoPlay) throws RemoteException
		{
			AlarmPlaybackService.this.playAt(index, autoPlay);
		}

		@Override
		public long getAudioId() throws RemoteException
		{
			return AlarmPlaybackService.this.getAudioId();
		}

		@Override
		public void setSourceType(int type) throws RemoteException
		{
			// 跟自己的type反着来
			AlarmPlaybackService.this.setSourceType(type);
		}

		@Override
		public int getSourceType() throws RemoteException
		{
			return AlarmPlaybackService.this.getSourceType();
		}

		@Override
		public void setPlayType(int mode) throws RemoteException
		{
			AlarmPlaybackService.this.setPlayType(mode);
		}

		@Override
		public int getQueuePosition() throws RemoteException
		{
			return AlarmPlaybackService.this.getQueuePosition();
		}

		@Override
		public void setPlayMode(int playMode) throws RemoteException
		{
			AlarmPlaybackService.this.applyPlayMode(playMode);
		}

		@Override
		public boolean isPrepared() throws RemoteException
		{
			return AlarmPlaybackService.this.isPrepared();
		}

		/**
		 * Maps the queue mode back to client codes: REPEAT_ALL gives 1, REPEAT_SINGLE 2, RANDOM 3
		 * and anything else 1. This is the same numbering applyPlayMode accepts.
		 */
		@Override
		public int getPlayMode() throws RemoteException
		{
			PlayMode mode = AlarmPlaybackService.this.currentPlayMode();
			if (mode == PlayMode.REPEAT_ALL)
			{
				return 1;
			}
			else if (mode == PlayMode.RANDOM)
			{
				return 3;
			}
			else if (mode == PlayMode.REPEAT_SINGLE)
			{
				return 2;
			}
			return 1;
		}

		@Override
		public void setBalance(int type) throws RemoteException
		{
			AlarmPlaybackService.this.setBalance(type);
		}

		@Override
		public void setBass(int persent) throws RemoteException
		{
			AlarmPlaybackService.this.setBass(persent);
		}

		@Override
		public void setSurround(int persent) throws RemoteException
		{
			AlarmPlaybackService.this.setSurround(persent);
		}

		@Override
		public void setDbBoost(int param) throws RemoteException
		{
			AlarmPlaybackService.this.setDbBoost(param);
		}

		@Override
		public boolean isServiceAlive() throws RemoteException
		{
			return serviceAlive;
		}
		
		

		@Override
		public void stop() throws RemoteException
		{
			AlarmPlaybackService.this.stop();

		}

		@Override
		public void replayCurrent() throws RemoteException
		{
			AlarmPlaybackService.this.replayCurrent();

		}
	}

	/**
	 * Sets up receivers, the background looper and the player, loads the play mode, then schedules
	 * an idle stop in 60 s so a service started with no work shuts down.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		serviceAlive = true;
		
		audioManager = AudioHelper.getInstance().obtainController();

		stateListener = new ServiceStateMonitor(this);
		stateListener.start();
		registerMediaReceiver();
		
		IntentFilter lockScreenFilter = new IntentFilter();
		lockScreenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		lockScreenFilter.addAction(Intent.ACTION_SCREEN_ON);
		lockScreenFilter.addAction("com.zaltatro.android.intent.action.SCREEN_OFF");
		

		// 设置网络变化侦听
		netStateReceiver = new ListenNetStateReceiver();
		// Connectivity changes go to ListenNetStateReceiver; onDestroy unregisters it.
		IntentFilter netFilter = new IntentFilter();
		netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netStateReceiver, netFilter);

		// First idle check; onBind and onStartCommand cancel it.
		Message msg = stopHandler.obtainMessage();
		stopHandler.sendMessageDelayed(msg, 60 * 1000);

		// backgroundHandler exists before initPlayer runs, because stopPlayback inside
		// releasePlayer posts to it when a song was playing.
		backgroundThread = new HandlerThread(
				"KugouPLaybackService$backgroundThread");
		backgroundThread.start();
		backgroundHandler = new BackgroundHandler(backgroundThread.getLooper());

		initPlayer();
		initPlayMode();
		backgroundHandler.sendEmptyMessage(msgStartup);

		// Raises maxTryNum only when the configured value is larger, so a smaller value keeps the
		// default of 20.
		int playTryNum = ConfigManager.getInstance().getInt(ConfigKeys.PLAY_TRY_NUM);
		if (playTryNum > maxTryNum)
			maxTryNum = playTryNum;

		sendBroadcast(new Intent(
				"com.zaltatro.playerHD.action.alarm_playback_service_created"));
		
		ServiceLifecycleHelper.register(getApplicationContext());
	}

	/**
	 * Tears down in the reverse order of onCreate. Receivers are removed and the player is
	 * released, which stops playback first. Pending handler messages are dropped so no callback
	 * runs after destruction, then the background looper quits.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		LogUtil.debug("Service", "AlarmPlaybackService onDestory");
		serviceAlive = false;
		unregisterReceiver(netStateReceiver);
		stateListener.stop();
		stateListener.release();
		releasePlayer();
		stopHandler.removeCallbacksAndMessages(null);
		volumeHandler.removeCallbacksAndMessages(null);
		if (mediaReceiver != null)
		{
			unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
	
		
		currentHash = null;
		currentExtName = null;

		if (backgroundThread != null)
			backgroundThread.getLooper().quit();
		

		ServiceLifecycleHelper.unregister(getApplicationContext());
	}

	/**
	 * Cancels any pending idle stop while a client is attached.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		stopHandler.removeCallbacksAndMessages(null);
		bound = true;
		return binder;
	}

	@Override
	public void onRebind(Intent intent)
	{
		stopHandler.removeCallbacksAndMessages(null);
		bound = true;
	}

	/**
	 * Restores a saved queue mode. If nothing plays, it stops at once when the queue is empty and
	 * no completion is pending, and otherwise re-arms the 60 s idle check. Returning true makes
	 * the system call onRebind for later binds.
	 */
	@Override
	public boolean onUnbind(Intent intent)
	{
		bound = false;
		restoreSavedMode(false);
		if (!isPlaying())
		{
			if (playQueue.size() <= 0 && !volumeHandler.hasMessages(1))
			{
				stopSelf(lastStartId);
			}
			else
			{
				Message msg = stopHandler.obtainMessage();
				stopHandler.sendMessageDelayed(msg, 60 * 1000);
			}
		}
		return true;
	}

	/**
	 * Commands arrive as a "command" extra or as matching intent actions. The intent is null when
	 * the system restarts the sticky service, and then only the idle timer is re-armed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		lastStartId = startId;
		stopHandler.removeCallbacksAndMessages(null);
		if (intent != null)
		{
			String action = intent.getAction();
			String command = intent.getStringExtra("command");
			// next forces the queue forward with a fade, then asks for the mini lyric to show.
			if ("next".equals(command)
					|| "com.zaltatro.playerHD.music.musicservicecommand.next".equals(action))
			{// 下一首
				next(true, true);

				sendBroadcast(new Intent("com.zaltatro.playerHD.music.showminilyric"));
			}
			else if ("previous".equals(command)
					|| "com.zaltatro.playerHD.music.musicservicecommand.previous".equals(action))
			{// 上一首
				prev(true);
			}
			else if ("togglepause".equals(command)
					|| "com.zaltatro.playerHD.music.musicservicecommand.togglepause".equals(action)
					|| "com.zaltatro.playerHD.music.musicservicecommand.togglepause.from.widget".equals(action))
			{
				// Toggling pauses with a fade or plays with a fade-in, depending on whether status
				// is 2.
				if (isPlaying()) {
					pause();
				}else {
					play();
				} 
			}
			else if ("pause".equals(command) || "com.zaltatro.playerHD.music.musicservicecommand.pause".equals(action))
			{
				// 暂停
				pause();
			}
			else if ("stop".equals(command))
			{
				// The stop command pauses (with fade) and rewinds to 0 without releasing the
				// track. The seek runs at once while the fade is still running.
				pause();
				seek(0);
			}
		}
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		stopHandler.removeCallbacksAndMessages(null);
		// Every start command re-arms the 60 s idle check.
		Message msg = stopHandler.obtainMessage();
		stopHandler.sendMessageDelayed(msg, 60 * 1000);
		return START_STICKY;
	}

	/**
	 * Stops playback, re-arming the idle timer, and broadcasts changed metadata.
	 */
	public void onMediaEjected(String path) {
		stopPlayback(true);
		notifyChange("com.zaltatro.android.music.alarm_metachanged");
	}

	public void registerMediaReceiver() {
		// The null check registers the receiver once, so a second call does not add a duplicate.
		if (mediaReceiver == null) {
			mediaReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

					String action = intent.getAction();

					if (action.equals(Intent.ACTION_MEDIA_EJECT)) {// 卸载

						// An eject stops playback whatever the volume. The toast and the
						// storageUnmounted flag follow only if the SD card is then unavailable.
						onMediaEjected(intent.getData().getPath());
						// 卸载卡
						
						if (!NetworkUtil.isSDCardAvailable()) {
							showToast(getString(R.string.no_sdcard));
							storageUnmounted = true;
						}

					} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)
							&& storageUnmounted) {// 装载
						notifyChange("com.zaltatro.android.music.alarm_metachanged");
						storageUnmounted = false;
					}
				}
			};

			IntentFilter iFilter = new IntentFilter();

			iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			// Media broadcasts carry file URIs; an IntentFilter with no data scheme does not match
			// intents that have data, so the file scheme is needed.
			iFilter.addDataScheme("file");

			registerReceiver(mediaReceiver, iFilter); // 注册
		}

	}

	// 初始化播放器
	private void initPlayer() {
		// Releasing first lets initPlayer run again safely, as the error-100 path does.
		releasePlayer();
		// In background-service mode the alternate engine plays and the default one is only
		// constructed.
		if (PlayerMode.isBackgroundService()) {
			 defaultPlayer = new DefaultPlayer(getApplicationContext());
			 alternatePlayer = new AlternatePlayer(getApplicationContext());
			 player = alternatePlayer;
		
		 }else {
			defaultPlayer = new DefaultPlayer(getApplicationContext());
			player = defaultPlayer;
		}

		// The listener and equalizer are attached before the fader, which wraps the engine's
		// underlying player.
		player.setWakeMode(getApplicationContext(), 1);
		player.setListener(playerListener);
		initEqualizer();
		fadeController = new VolumeFader(this, player.getPlayer());
	}

	// 初始化均衡器
	private void initEqualizer() {
		// Reapplies saved effects to a new engine. Bass and surround are pushed only when
		// non-zero, and balance only when not 50.
		setEqualizer(EQManager.getCurrentEqValue());
		int bass = EQManager.getBassBoost(this);
		if (bass != 0) {
			setBass(bass);
		}
		int sound = EQManager.getSurroundSound(this);
		if (sound != 0) {
			setSurround(sound);
		}
		int balance = EQManager.getChannelBalance(this);
		if (balance != 50) {
			setBalance(balance);
		}
	}

	// 初始化播放模式
	private void initPlayMode() {
		// Applies the saved queue mode through the same code mapping binder clients use.
		int playMode = MusicPrefs.getInstance().getPlayMode();
		applyPlayMode(playMode);
	}

	/**
	 * Broadcasts the current song's metadata under the given action. The metadata-changed action
	 * also sets metaDirty, and every call asks the mini lyric to refresh.
	 */
	private void notifyChange(String what) {
		LogUtil.info("AlarmPlaybackService", what);

		broadcastMeta(what);
		if ("com.zaltatro.android.music.alarm_metachanged".equals(what)) {
			metaDirty = true;
		}
		// 通知刷新歌词
		sendBroadcast(new Intent("com.zaltatro.playerHD.music.refresh_minilyric"));
	}

	private void broadcastMeta(String what) {
		Intent intent = new Intent(what);
		intent.putExtra("", Long.valueOf(getAudioId()));
		intent.putExtra("artist", getArtistName());
		intent.putExtra("album", getAlbumName());
		intent.putExtra("track", getTrackName());
		sendBroadcast(intent);
	}

	private void addToQueue(KGSong[] list, int position) {
		// Negative position appends. A position past the end is clamped to the size, so inserting
		// at 12 into a 10-song queue inserts at index 10.
		synchronized (queueLock) {
			if (list != null && list.length > 0) {
				if (position < 0) {
					playQueue.addAll(list, false);

				} else {
					int queueSize = playQueue.size();
					if (position > queueSize) {
						position = queueSize;
					}
					playQueue.insert(position, list);
				}
			}

		}
	}

	/**
	 * Inserts at index size, which appends; no broadcast is sent here.
	 */
	public void enqueue(KGSong[] list, boolean notifyChange) {

		if (list != null && list.length > 0) {
			playQueue.insert(playQueue.size(), list);
		}
	}

	public void setQueuePosition(int position) {
		// An out-of-range index such as -1 or size picks a random one instead. Clearing hash and
		// extension makes openCurrent derive them again.
		synchronized (stateLock) {
			currentHash = null;
			currentExtName = null;
			if (position >= 0 && position < playQueue.size())
				playQueue.setCurrentIndex(position);
			else
				playQueue.setCurrentIndex(randomPicker.nextRandomIndex(playQueue.size()));

			openCurrent();// 根据播放列表来播放
			// Local songs start here. Net songs start through startNetPlayback, which openNet has
			// already called.
			if (!isNetSong) {
				play();
			}
		}
	}

	/**
	 * Compares the new list with the queue element by element by reference. Only a different
	 * length or a different object counts as a new list, which clears the queue and stops playback
	 * before copying the list in; the same list just moves the index.
	 */
	public void open(KGSong[] list, int position) {
		synchronized (stateLock) {
			currentHash = null;
			currentExtName = null;
			int listlength = list.length;
			boolean newlist = true;
			if (playQueue.size() == listlength) {
				newlist = false;
				for (int i = 0; i < listlength; i++) {
					if (list[i] != playQueue.getQueue().get(i)) {
						newlist = true;
						break;
					}
				}
			}
			if (newlist) {
				clearAndStop();
				addToQueue(list, -1);
			}
			// Non-negative positions are not range-checked here; a negative position picks a
			// random index.
			if (position >= 0) {
				playQueue.setCurrentIndex(position);
			} else {
				playQueue.setCurrentIndex(randomPicker.nextRandomIndex(playQueue.size()));
			}
			openCurrent();// 根据播放列表来播放
			if (!isNetSong) {
				play();
			}
		}
	}

	/**
	 * Default retry budget, raised in onCreate from config.
	 */
	private int maxTryNum = 20;


	public void clearAndStop() {
		playQueue.clear();
		stopPlayback(true);
	}

	public int getQueueSize() {
		return playQueue.size();
	}

	/**
	 * Empties the queue without stopping the current track.
	 */
	public void clearQueue(boolean notifyChange) {
		playQueue.clear();
		if (notifyChange) {
			notifyChange("com.zaltatro.android.music.alarm_metachanged");
		}
	}

	/**
	 * Copies the queue into a new array; the array holds the same song objects.
	 */
	public KGSong[] getQueue() {
		int len = playQueue.size();
		ArrayList<KGSong> tempQueue = playQueue.getQueue();
		KGSong list[] = new KGSong[len];
		for (int i = 0; i < len; i++) {
			list[i] = tempQueue.get(i);
		}
		return list;
	}

	/**
	 * Returns a copy only when the whole range fits. For example, size 10, start 8 and length 3
	 * fails because 11 > 10, so an empty array is returned instead of a partial one.
	 */
	public KGSong[] getQueueRange(int position, int length) {
		KGSong list[];
		if (position >= 0 && position < playQueue.size()
				&& position + length <= playQueue.size()) {
			ArrayList<KGSong> tempQueue = playQueue.getQueue();
			list = new KGSong[length];
			for (int i = 0; i < length; i++) {
				list[i] = tempQueue.get(position + i);
			}
		} else {
			list = new KGSong[0];
		}

		return list;
	}

	private void openCurrent() {

		// Without an SD card it only shows a toast and returns before stopPlayback, so the current
		// track keeps playing.
		if (!NetworkUtil.isSDCardAvailable()) {
			showToast(getString(R.string.info_play_failure_external_storage_unmount));
			return;
		}
		
		// releaseIcon false means switching tracks does not re-arm the idle stop.
		stopPlayback(false);

		if (playQueue.size() > 0) {
			KGSong song = playQueue.getCurrentSong();
			LogUtil.debug("222", song != null ? song.getArtistName() : null);
			currentSong = song;

			if (song != null) {
		
		

				// 如果找不到，则设置一个可以保存的地址
				String path = song.getFilePath();
				// A missing file on an online song (type 1) gets its quality from the default
				// setting, plus an extension, a bitrate and a save path built from them.
				if (path == null || !new File(path).exists()) {
					// 如果是线上歌曲
					if (song.getType() == 1) {
						String hashValue = song.getHashValue();
						String fileName = song.getFileName();
						SongQuality sq = CommonActionHelper.getDefaultQuality(this);
						int op = sq.getValue();
						song.setQuality(op);
						String extName;
						if (sq == SongQuality.QUALITY_HIGH) {
							extName = "";
						} else {
							extName = "";
						}

						if (song.getType() == 1
								&& !extName.equalsIgnoreCase(song.getExtName()))// 在线歌曲但文件不存在
						{
							if (song.getId() > 0)
								song.setId(0); // 去掉之前的原始id，重新生成
						}

						song.setExtName(extName);
						if ("".equals(extName))
						{
							song.setBitrate(32);
						} else {
							// 没有比特率，则要设置默认的
							if (song.getBitrate() <= 0) {
								song.setBitrate(192);
							}
						}

						String savePath = CommonActionHelper.getSavePath(
								fileName, hashValue, extName, op);
						song.setFilePath(savePath);
					}
				}

				openSong(song);

				notifyChange("com.zaltatro.android.music.alarm_metachanged");
			}
		}

	}

	/**
	 * Reconciles the song with the database, copies the stored fields back onto it, then chooses
	 * local or network playback.
	 */
	private void openSong(KGSong kgsong) {

		if (kgsong != null) {
			long id = kgsong.getId();
			// 从数据库读出来（audioid,quality参数）
			if (id <= 0)
			{
				// An id of 0 or below is unknown, so the song is looked up by content and inserted
				// when the lookup returns -1.
				id = SongDao.findId(kgsong);
				if (id == -1) {
					id = SongDao.insert(kgsong);
				}
			}
			KGSong tempSong = SongDao.getSong(id, kgsong.getLocationType());
			// A missing row for a local song (type 0) ends the open with no message. Any other
			// type is re-inserted with id 0 and read again, and the open ends if that also fails.
			if (tempSong == null) {
				if (kgsong.getType() == 0)
					return;

				// 本地无记录，表明已经删除了，做回网络的处理
				kgsong.setId(0); // 要重置成0
				id = SongDao.insert(kgsong);
				tempSong = SongDao.getSong(id, kgsong.getLocationType());
				if (tempSong == null) {
					return;
				}
			}

			// The stored row overrides the song's id, metadata, path, size, bitrate and extension.
			kgsong.setId(id);
			kgsong.setTrackName(tempSong.getTrackName());
			kgsong.setArtistName(tempSong.getArtistName());
			kgsong.setType(tempSong.getType());
			kgsong.setNetType(tempSong.getNetType());
			kgsong.setFilePath(tempSong.getFilePath());
			kgsong.setFileSize(tempSong.getFileSize());
			kgsong.setExtraInfo(tempSong.getExtraInfo());
			kgsong.setBitrate(tempSong.getBitrate());
			kgsong.setExtName(tempSong.getExtName());
			{

				// Stored quality wins unless it is QUALITY_NONE. In that case a non-local song's
				// current quality is written to the row.
				int oldQuality = tempSong.getQuality();
				if (oldQuality != SongQuality.QUALITY_NONE.getValue()) {
					kgsong.setQuality(tempSong.getQuality());
				} else {
					if (kgsong.getType() != 0) {
						SongDao.updateQuality(kgsong.getQuality(), kgsong
								.getId());
					}
				}

			}

			int songType = kgsong.getType();
			int netType = kgsong.getNetType(); // 歌曲的网络类型


			currentHash = kgsong.getHashValue();
			currentExtName = kgsong.getExtName();
			currentQuality = kgsong.getQuality();
			currentSongFlag = kgsong.getSongFlag();
			
			
			
			String filePath = kgsong.getFilePath();
	        
			// Java precedence reads this as songType == 0 || (songType == 1 && netType == 2) ||
			// netType == 5; each of these cases expects a file on disk.
			if (songType == 0 || songType == 1 && netType == 2 || netType == 5)
			{
				if (FileUtils.exists(filePath))
				{
					retryCount = 0;
					isNetSong = false;
					openLocal(filePath, false);
				}
				else
				{
					// A missing local file shows a toast. For the first five misses (retryCount 0
					// to 4) it also traces an error and posts msgStatistics to skip on; any
					// successful open resets the count.
					if (songType == 0)
					{
						showToast(getString(R.string.info_play_failure_noexist));
						if (retryCount++ < 5)
						{
							traceSongError(kgsong, 7);
							sendPlayError();
						}
					}
					else
					{
						// A missing file for any other type converts the row to a net song,
						// announces it and streams by file name and hash instead.
						retryCount = 0;
						SongDao.convertToNetSong(id);
						sendBroadcast(new Intent("com.zaltatro.playerHD.local_to_netsong_success"));

						isNetSong = true;
						currentUrl = kgsong.getFileName();
						openNet(currentUrl, currentHash,
								false);
					}
					
				}
			}
			else
			{
				retryCount = 0;
				// Other songs look for a downloaded local copy by hash and extension. Single
				// quotes are doubled for the SQL literal, and matching ignores case.
				if (SongDao.existsLocal(currentHash, currentExtName))
				{
					isNetSong = false;
					StringBuilder selection = new StringBuilder();

					selection.append("type" + "=" + 0);
					selection.append(" AND ");
					selection.append("hashValue" + "=" + "'"
							+ String.valueOf(currentHash).replace("'", "''")
							+ "'" + " COLLATE NOCASE ");
					selection.append(" AND ");
					selection.append("extName" + "=" + "'"
							+ String.valueOf(currentExtName).replace("'", "''")
							+ "'" + " COLLATE NOCASE");
					
					

					final KGSong song = SongDao.query(
							selection.toString(), StatisticsConstants.QUERY_SOURCE);
					openLocal(song.getFilePath(), false);
				}
				else
				{
					isNetSong = true;
					currentUrl = kgsong.getFileName();
					openNet(currentUrl, currentHash, false);
				}

			}

			// Remembers the resolved file path of the current song.
			if(currentSong.getFilePath()!=null){
	       	    currentAudioPath = currentSong.getFilePath();
	       	    LogUtil.verbose("mCurrentAudioPath:" + currentAudioPath);
	        }
			// After an open, settings are committed in 0.5 s and play statistics sent in 1 s on
			// the background thread. What 4 there means statistics, not the fade step.
			backgroundHandler.sendEmptyMessageDelayed(msgSettings, 500);
			// 播放统计
			backgroundHandler.sendEmptyMessageDelayed(4, 1000);
			
		}
	}

	/**
	 * Requires the SD card and enough free space, each failure giving only a toast. With both
	 * present and a non-empty hash it records the song identity, derives the cache path and starts
	 * network playback from status 0; oneshot trims the queue to its first entry.
	 */
	public void openNet(String fileName, String hashValue, boolean oneshot) {
		synchronized (fileLock) {

			if (!NetworkUtil.isSDCardAvailable())// 挂卡操作
			{
				showToast("SD卡不可用，暂时不能播放");
			}
			else if (!NetworkUtil.hasEnoughSpace()) {
				showToast(getString(R.string.no_enough_space));
				LowSpaceTraceTask.report();
			} else if (!TextUtils.isEmpty(hashValue)) {
				hasPendingStart = false;
				if (oneshot && playQueue.size() > 0) {
					KGSong song = playQueue.getQueue().get(0);
					playQueue.clear();
					playQueue.add(song);
					playQueue.setCurrentIndex(0);
				}
				
				currentHash = hashValue;
				currentFileName = fileName;
				if ("".equalsIgnoreCase(currentExtName) && !keyMissing) {
					keyMissing = true;
				}
				cachePath = CommonActionHelper.getSavePath(currentFileName, currentHash,
						currentExtName, currentQuality);

				// Status 0 makes startNetPlayback take its fresh-start branch.
				playStatus = 0;
				waitingForFile = false;
				startNetPlayback();
			}
		}

	}
	
	private boolean switching;

	/**
	 * Prefers the current song's own path over the argument, opens it, then posts
	 * msgPlayAfterPrepare to backgroundHandler after 3 s. It holds stateLock throughout.
	 */
	public void openLocal(String path, boolean start) {
		synchronized (stateLock) {
			if (!TextUtils.isEmpty(path)) {
		        KGSong currSong = currentSong;
		        if (!TextUtils.isEmpty(currSong.getFilePath()))
		        	currentUrl = currSong.getFilePath();
		        else
		        	currentUrl = path;
				onPlayPathChanged(currentUrl);
				// playing records whether the open succeeded and is what isPrepared reports. A
				// success resets errorStep and re-enables the error toast.
				playing = player.open(currentUrl);
				if (playing) {
					canShowError = true;
					errorStep = 0;
				} else {
					if (canShowError) {
						canShowError = false;
						showToast(getString(R.string.info_play_failure_unsupported));
						Log.d("AlarmPlaybackService","Failed to open file for playback");
					}
				}
				
				backgroundHandler.sendEmptyMessageDelayed(msgPlayAfterPrepare, 3000);
			}
		}

	}
	
	private String currentUrl;
	
	/**
	 * Hook called before each local open; its body is empty here.
	 */
	public void onPlayPathChanged(String path)
	{
	}

	/**
	 * play fades in through startPlayback(true).
	 */
	public void play() {
		startPlayback(true);
	}
	
	/**
	 * Starts only when the engine holds an open file and status is not 2. For a net song with
	 * resumePause set, the flag is cleared once and the start is skipped unless prepared.
	 */
	public void startPlayback(boolean faded) {
		LogUtil.debug("FFMpegMediaPlayer", "--- play");

		sendBroadcast(new Intent(
				"com.zaltatro.playerHD.play_view_screen_on_action").putExtra(
				"screen_on", true));

		if (isOnline() && resumePause) {
			resumePause = false;
			if (!isPrepared())
				return;
		}

		LogUtil.debug("FFMpegMediaPlayer", "--- start : " + isPrepared() + " / " + player.getState());
		if (isPrepared() && !isPlaying()) {
			startPlayer(faded);
			notifyChange("com.zaltatro.android.music.alarm_playstatechanged");
		}
	}

	/**
	 * Sends a fixed set of KPI and realtime events for each opened song; it runs on the background
	 * thread through what 4.
	 */
	private void sendPlayStatistics() {
		if (isNetSong) {
			
			
		}
		
		StatisticsReporter.send(new SongChangeKpiTask(this, 1, false));

		StatisticsData data = new StatisticsData();
		data.setChannel(0);
		data.setResult(1);
		data.setActionId(16);
		StatisticsReporter.send(new KGStatisticsRealtimeSend(this, data));
		StatisticsReporter.send(new CacheDurationKpiTask(this));
		StatisticsReporter.send(new UsageKpiTask(this));
		
		StatisticsReporter.send(new PlayTypeKpiTask(this, 2));
		
		StatisticsReporter.send(new PlayerKpiTask(this));
	}

	/**
	 * Ends the current track. In background-service mode it first stops remote playback and
	 * caching. It then clears currentSong, and if a file was open it may save the position, resets
	 * the song state and stops the engine. Waiters on ServiceLocks.STOP_LOCK are woken at the end.
	 */
	private void stopPlayback(boolean releaseIcon) {
		if (PlayerMode.isBackgroundService()) {
			synchronized (stateLock) {
				BackgroundServiceUtil.stopPlay();
				BackgroundServiceUtil.stopCache();
			}
		}
		 
		synchronized (stopLock) {
			LogUtil.info("FFMpegMediaPlayer", "stop");
			boolean isFromSearch = false;
			// Source 1 marks a search-origin song; the flag travels with the position save.
			if (currentSong != null) {
				if(currentSong.getSourceFrom() == 1)
					isFromSearch = true;
			}
			currentSong = null;
			if (player != null) {
				if (playing) {
					if (seekSongId != 0 && playStarted) {
						long time;
						// With prepared set (completion seen), the saved time is the full
						// duration; otherwise it is the current position, or 0 if none. For
						// example, stopping at 42,000 ms mid-song saves 42000.
						if (!prepared) {
							if (position() > 0) {
								time = position();
							} else {
								time = 0;
							}
						} else {
							time = duration();

						}
						// The save runs 300 ms later on the background thread; arg1 and arg2 are
						// int casts of the long id and time.
						Message msg = new Message();
						msg.what = msgSeekSave;
						msg.arg1 = (int) seekSongId;
						msg.arg2 = (int) time;
						msg.obj = isFromSearch;

						backgroundHandler.sendMessageDelayed(msg, 300);

						seekSongId = 0;

						prepared = false;

						tracePendingSong(time);
					}
				
					currentHash = null;
					currentExtName = null;

					isNetSong = false;
					waitingForFile = false;
					LogUtil.info("FFMpegMediaPlayer", "stop in");
					player.stop();
					ListenProgressTracker.reset();
					playing = false;
					playStatus = 3;
					currentUrl = null;
					// Only a full stop re-arms the idle timer; track switches pass false.
					if (releaseIcon) {
						scheduleStop(true);
					}
				}
			}
		}
		synchronized (ServiceLocks.STOP_LOCK) {
			ServiceLocks.STOP_LOCK
					.notifyAll();
		}
	}
	
	private KGSong pendingSong;

	/**
	 * Traces the song held in pendingSong, if any, then clears it so it is traced once.
	 */
	private void tracePendingSong(long time) {
		if (pendingSong != null)
		{
			traceSongPlayed(pendingSong, time);
		}
		pendingSong = null;
	}
	
	/**
	 * Traces only when the background service picked the song up and the key has not been traced
	 * before.
	 */
	private void traceSongPlayed(KGSong pendingSong, long duration)
	{
		boolean isPickedUp = BackgroundServiceUtil.isPickedUp();
		if (isPickedUp) {
			String key = TraceKeyBuilder.build(pendingSong.getHashValue(), "", pendingSong.getQuality());
			if (!EvmeDorTask.isTraced(key)) {
				BackgroundServiceUtil
						.trace(new EvmeDorTask(
								this, key));
			}
		}
	}
	
	
	/**
	 * Like traceSongPlayed but null-safe and without the already-traced check, so repeated errors
	 * trace again.
	 */
	private void traceSongError(KGSong pendingSong, int percentage)
	{
		boolean isPickedUp = BackgroundServiceUtil.isPickedUp();
		if (isPickedUp && pendingSong != null) {
			String key = TraceKeyBuilder.build(pendingSong.getHashValue(), "", pendingSong.getQuality());
				BackgroundServiceUtil
						.trace(new EvmeDorTask(
								this, key));
		}
	}
	
	public void stop() {
		stopPlayback(true);
	}


	public void pause() {
		pausePlayback(true);
	}


	/**
	 * 暂停播放，faded 为 true 时先淡出音量。
	 */
	public void pausePlayback(boolean faded) {
		// Does nothing unless status is 2. Status becomes 4 and listeners are told before the
		// fade, so isPlaying turns false at once while the audio fades.
		if (isPlaying()) {
			sendBroadcast(new Intent(
					"com.zaltatro.playerHD.play_view_screen_on_action").putExtra(
					"screen_on", false));
			playStatus = 4;
			notifyChange("com.zaltatro.android.music.alarm_playstatechanged");
			if (faded) {
				fadeController.startFade(VolumeFader.FadeType.FADE_OUT, pauseCallback, 0);
			} else {
				pauseNow();
			}
		}
	}
	
	/**
	 * The engine pauses only when the fade completes; an interrupted fade leaves it running.
	 */
	private final VolumeFader.FadeListener pauseCallback = new VolumeFader.FadeListener() {

		@Override
		public void onFadeEnd() {
			pauseNow();
		}

		@Override
		public void onFadeInterrupt(boolean abort) {
			
		}

	};
	
	/**
	 * Tells the audio controller before pausing the engine, mirroring startPlayer.
	 */
	private void pauseNow() {
		audioManager.onPause();
		player.pause();
	}

	/**
	 * playStatus is static, so it is shared across instances in the process. Values set here: -1
	 * released, 0 net open requested, 2 playing, 3 stopped, 4 paused, 5 completed, 7 waiting. Only
	 * 2 counts as playing.
	 */
	public boolean isPlaying() {
		return getPlayStatus() == 2;
	}

	private boolean resumePause = false;
	
	private int getPlayStatus() {
		return playStatus;
	}

	/**
	 * True while the current song plays through the network path. Callers skip their own play()
	 * call for such songs.
	 */
	public boolean isOnline() {
		return isNetSong;
	}




	/**
	 * switching blocks a second call while a fade runs. With resume set, the previous song opens
	 * after the fade-out; otherwise it opens at once.
	 */
	public void prev(boolean resume) {
		if (!switching) {
			switching = true;
			if (resume) {
				fadeController.startFade(VolumeFader.FadeType.FADE_OUT, stopThenPlayCallback, 0);
			} else {
				switching = false;
				doPrev();
			}
		}
	}
	
	/**
	 * When the fade ends it stops without re-arming the idle timer, clears switching and opens the
	 * previous song; an interrupted fade only clears switching.
	 */
	private final VolumeFader.FadeListener stopThenPlayCallback = new VolumeFader.FadeListener() {

		@Override
		public void onFadeEnd() {
			stopPlayback(false);
			switching = false;
			doPrev();
		}

		@Override
		public void onFadeInterrupt(boolean abort) {
			switching = false;
		}

	};

	private final Object stateLock = new Object();
	private final Object fileLock = new Object();
	private BackgroundHandler backgroundHandler;
	private boolean waitingForFile = false;

	/**
	 * Runs on a new max-priority thread so the queue move and the open, with its database and file
	 * work, leave the caller's thread. Play type 3 makes an error retry go backwards.
	 */
	private void doPrev() {
		Thread playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				setPlayType(3);
				if (playQueue.size() <= 0) {
					Log.d("AlarmPlaybackService", "No play queue");
					return;
				}
				playQueue.previous();

				openCurrent();
				if (!isNetSong)
					play();
			}
		});
		playThread.setPriority(Thread.MAX_PRIORITY);
		playThread.start();
	}

	/**
	 * 重新打开并播放当前歌曲
	 */
	public void replayCurrent() {
		// Reopens the current index without moving it, under stateLock, and sets play type 1.
		synchronized (stateLock) {
			setPlayType(1);
			if (playQueue.size() <= 0) {
				LogUtil.info("AlarmPlaybackService", "No play queue");
				return;
			}

			openCurrent();
			if (!isNetSong)
				play();
		}
	}

	/**
	 * Stops the old track only when forcing; otherwise openCurrent's own stopPlayback ends it.
	 */
	private final VolumeFader.FadeListener switchCallback = new VolumeFader.FadeListener() {

		@Override
		public void onFadeEnd() {
			if (forceSwitch) {
				stopPlayback(false);
			}
			switching = false;
			doNext();
		}

		@Override
		public void onFadeInterrupt(boolean abort) {
			switching = false;
		}

	};
	private boolean forceSwitch = false;

	/**
	 * forcePlay makes doNext use forceNext instead of next, and resume fades out before switching.
	 */
	public void next(boolean forcePlay, boolean resume) {// 换歌
		if (!switching) {
			switching = true;
			forceSwitch = forcePlay;
			if (resume) {
				fadeController.startFade(VolumeFader.FadeType.FADE_OUT, switchCallback, 0);
			} else {
				switching = false;
				doNext();
			}
		}
	}

	/**
	 * Same threading as doPrev; play type 1 makes an error retry go forwards.
	 */
	private void doNext() {
		Thread playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				setPlayType(1);
				if (playQueue.size() <= 0) {
					LogUtil.info("AlarmPlaybackService", "No play queue");
					return;
				}
				if (forceSwitch) {
					playQueue.forceNext();
				} else {
					playQueue.next();
				}

				openCurrent();
				if (!isNetSong)
					play();
			}
		});

		playThread.setPriority(Thread.MAX_PRIORITY);
		playThread.start();

	}


	/**
	 * 重新安排空闲时停止服务的延时消息
	 */
	private void scheduleStop(boolean sendStatus) {
		// Replaces any pending idle check with one 60 s from now.
		stopHandler.removeCallbacksAndMessages(null);
		Message msg = stopHandler.obtainMessage();
		stopHandler.sendMessageDelayed(msg, 60 * 1000);

	}

	/**
	 * Returns -1 when no song is current.
	 */
	public long getAudioId() {
		long limits = -1;
		KGSong KGSong = currentSong;
		if (KGSong != null) {
			try {
				limits = KGSong.getId();
			} catch (Exception e) {
			}
		}
		return limits;
	}

	/**
	 * Moves the index and reopens under the service's own monitor; it plays only when needPlay is
	 * true, for local and net songs alike.
	 */
	public void playAt(int position, boolean needPlay) {
		synchronized (this) {
			playQueue.setCurrentIndex(position);
			openCurrent();
			if (needPlay) {
				play();
			}
		}
	}

	public String getArtistName() {
		String result = "";
		KGSong KGSong = currentSong;
		if (KGSong != null) {
			result = KGSong.getArtistName();
		}
		return result;
	}

	/**
	 * Falls back to the unknown-artist string when no song is current, while the other getters
	 * return an empty string.
	 */
	public String getAlbumName() {
		String result = "";
		KGSong KGSong = currentSong;
		if (KGSong != null) {
			result = KGSong.getAlbumName();
		} else {
			result = getString(R.string.unknown_artist_name);
		}
		return result;
	}

	public String getTrackName() {
		String result = "";
		KGSong KGSong = currentSong;
		if (KGSong != null) {
			result = KGSong.getTrackName();
		}
		return result;
	}

	public String getFileName() {
		String path = "";
		KGSong song = currentSong;
		if (song != null) {
			path = song.getFileName();
		}
		return path;
	}

	/**
	 * Engine duration while a file is open, otherwise the song's stored duration when positive,
	 * otherwise -1.
	 */
	public long duration() {
		long totalDuration = -1;
		KGSong song = currentSong;
		if (player != null && playing) {
			totalDuration = player.getDuration();
		} else if (song != null && song.getDuration() > 0) {
			totalDuration = song.getDuration();
		}
		return totalDuration;
	}

	/**
	 * For net songs, reading the position also updates the listen-progress tracker.
	 */
	public long position() {
		long position = -1;
		if (player != null && playing) {
			position = player.getCurrentPosition();
			KGSong song = currentSong;
			if (isOnline() && song != null) {
				ListenProgressTracker.update(
						getApplicationContext(), position, duration(),
						currentSong);
			}
		}
		return position;
	}
	
	/**
	 * Clamps to the range 0 to duration, so -500 becomes 0 and 999999 on a 240000 ms song becomes
	 * 240000. Returns false when no file is open.
	 */
	public boolean seek(int position) {
		if (player != null && playing) {
			if (position < 0)
				position = 0;
			if (position > player.getDuration())
				position = player.getDuration();
			player.seekTo(position);
			if (position > 0) {
				KGSong song = currentSong;
				if (isOnline() && song != null) {
					ListenProgressTracker.update(
							getApplicationContext(), position, duration(),
							song);
				}
			}
			return true;
		}
		return false;
	}

	public void setPlayType(int mode) {
		playMode = mode;

	}

	/**
	 * Codes 1, 2 and 3 set list loop, single loop and shuffle on the queue; any other code falls
	 * back to 1.
	 */
	private void applyPlayMode(int mode) {
		switch (mode) {
		case 1: // list loop
		{
			playQueue.setPlayMode(1);
			PlayMode repeatMode = PlayMode.REPEAT_ALL;
			break;
		}
		case 2: // single loop
		{
			playQueue.setPlayMode(2);
			PlayMode repeatMode = PlayMode.REPEAT_SINGLE;
			break;
		}
		case 3: // shuffle
		{
			playQueue.setPlayMode(3);
			PlayMode repeatMode = PlayMode.RANDOM;
			break;
		}
		default:
		{
			playQueue.setPlayMode(1);
			PlayMode repeatMode = PlayMode.REPEAT_ALL;
			break;
		}
		}
	}
    
	KGPlayer.Listener playerListener = new KGPlayer.Listener()
	{
		
		@Override
		public boolean onError(KGPlayer mp, int what, int extra)
		{
				switch(what)
				{
				// Error 100 rebuilds the engine and retries 2 s later through msgPlayAfterPrepare.
				// Other codes show a toast, trace the error and post msgStatistics to skip.
				case 100:
					playing = false;
					releasePlayer();
					initPlayer();
					player.setWakeMode(AlarmPlaybackService.this, 1);
					volumeHandler.sendMessageDelayed(volumeHandler.obtainMessage(msgPlayAfterPrepare), 2000);
					break;
				default:
					LogUtil.error("errorListener");
					showToast(getString(R.string.info_play_failure_unsupported));
					traceSongError(playQueue.getCurrentSong(), 1);
					sendPlayError();
					break;

				}
			
			return true;
		}
		
		
		@Override
		public boolean interceptUrl(String url){
			return false;
		}

		@Override
		public void onBufferingStart()
		{

		}

		// Marks completion and posts what 1, so volumeHandler advances or repeats.
		@Override
		public void onCompletion(KGPlayer mp)
		{
			prepared = true;
			playStatus = 5;
		    volumeHandler.sendEmptyMessage(1);
		    playbackReady = true;
		}

		@Override
		public void onBufferingEnd()
		{

		}

		@Override
		public void onSeekComplete(KGPlayer mp)
		{

		}

		@Override
		public void onReleased()
		{

		}

		@Override
		public void onPrepared(KGPlayer mp)
		{
		}

		@Override
		public void onBufferingUpdate(KGPlayer mp, int percent)
		{
		}
		
	};

	/**
	 * When requested, the fade-in begins before the engine starts; status becomes 2 only after
	 * start.
	 */
	public void startPlayer(boolean start) {
		if (start)
		{
			fadeController.startFade(VolumeFader.FadeType.FADE_IN, null, 0);
		}
		audioManager.onPlay();
		player.start();
		playStatus = 2;
		playbackReady = false;
		playStarted = true;
	}
	
	/**
	 * Stops first, so position saving and state reset run while the engine still exists.
	 */
	public void releasePlayer() {
		stop();
		if (player != null) {
			player.release();
			player = null;
		}

		playStatus = -1;
	}
	
	

	private class BackgroundHandler extends Handler
	{

		public BackgroundHandler(Looper looper)
		{
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case msgSeekSave:
				PlayPositionDao.savePosition(msg.arg1, msg.arg2);
				break;

			case msgSettings:
				SettingManager settings = SettingManager.getInstance();
				settings.commit();
				break;

			// Value 4 here is the per-song statistics message posted by openSong.
			case 4:
				sendPlayStatistics();
				break;

			// Error follow-up: if nothing is playing, it reports a failed play and moves on, with
			// next after play type 1 and previous after play type 3.
			case msgStatistics:
				if (playStatus != 2)
				{
					StatisticsData data = new StatisticsData();
					data.setChannel(0);
					data.setResult(0);
					data.setActionId(16);
					StatisticsReporter.send(new KGStatisticsRealtimeSend(
							AlarmPlaybackService.this, data));
					
					if (playMode == 1)
					{
						next(true, true);
					}
					else if(playMode == 3)
					{
						prev(true);
					}
				} 
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Status 0 (set by openNet) starts a fresh stream. Status becomes 7, the cache path goes into
	 * the song row if it has none, and playback is handed to the background service at once or,
	 * when it is not yet initialized, from a thread that waits up to 6 s on sBindLocker. Any other
	 * status resumes a paused or idle song.
	 */
	private void startNetPlayback() {
		if (playStatus == 0) {
			prepareStep = 0;
			setWaiting();
			synchronized (stateLock) {
				long currentP = getAudioId();
				String filePath = currentSong.getFilePath();

				if (currentP > 0 && TextUtils.isEmpty(filePath)) {
					ContentValues values = new ContentValues();
					values.put("filePath", cachePath);
					getContentResolver().update(ClassificationUris.appendId(ClassificationUris.Songs.CONTENT_URI, currentP),
							values,
							null, null);
				}
			
				
				// Wakes any earlier waiter before deciding how to hand playback off.
				synchronized (BackgroundServiceUtil.sBindLocker) {
					BackgroundServiceUtil.sBindLocker.notifyAll();
				}
				if (BackgroundServiceUtil.isInitialized()) {
					playThroughBackgroundService();
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							synchronized (BackgroundServiceUtil.sBindLocker) {
								try {
									BackgroundServiceUtil.sBindLocker
											.wait(6000);
									if (BackgroundServiceUtil.isInitialized()) {
										playThroughBackgroundService();
									}
								} catch (InterruptedException e) {
								}
							}
						}
					}).start();
				}

			}


			StatisticsData data = new StatisticsData();
			data.setChannel(0);
			data.setResult(1);
			data.setActionId(24);
			StatisticsReporter.send(new KGStatisticsRealtimeSend(getBaseContext(), data));
			KGStatisticsRealtimeSend.mSecondCache = 0;

			StatisticsData data_2 = new StatisticsData();
			data_2.setChannel(0);
			data_2.setResult(1);
			data_2.setActionId(43);
			StatisticsReporter.send(new KGStatisticsRealtimeSend(getBaseContext(), data_2));
		} else if (playStatus == 4 || !isPlaying())
		{
			play();
			playStatus = 2;
		}
	}
	
	/**
	 * Outside background-service mode the net-music call is used; in that mode the fuller call
	 * also passes the cache path and song flag.
	 */
	private void playThroughBackgroundService() {

		if (!PlayerMode.isBackgroundService()) {
			BackgroundServiceUtil.playNetMusic(currentFileName, currentHash,
					currentExtName, currentQuality, false);
		} else {
			BackgroundServiceUtil.playMusic(currentFileName, currentHash,
					currentHash, currentExtName, cachePath, currentQuality,
					currentSongFlag, false);
		}
	}
	
	private void setWaiting() {
		playStatus = 7;
	}
	
	private int errorStep = 0;
	private int prepareStep = 0;
	private int retryCount = 0;
	private void showToast(final String info)
	{
		KugouApplication.showMsg(info);
	}
	
	/**
	 * Removes a queued msgStatistics first, so a burst of errors causes one skip.
	 */
	private void sendPlayError() {
		backgroundHandler.removeMessages(msgStatistics);
		backgroundHandler.sendEmptyMessage(msgStatistics);
	}
	
	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int scanType) {
		sourceType = scanType;
	}
	
	private int savedPlayMode = PlayQueue.MODE_NONE;
	/**
	 * MODE_NONE means no mode is saved; after restoring, the saved value is reset.
	 */
	private void restoreSavedMode(boolean setTemporary) {
		if (savedPlayMode != PlayQueue.MODE_NONE) {
			playQueue.setPlayMode(savedPlayMode);
			savedPlayMode = PlayQueue.MODE_NONE;
		}
	}
	/**
	 * Converts the queue's numeric mode to PlayMode, with unknown values treated as REPEAT_ALL.
	 */
	private PlayMode currentPlayMode() {
		return playQueue.getPlayMode() == 3 ? PlayMode.RANDOM
				: playQueue.getPlayMode() == 2 ? PlayMode.REPEAT_SINGLE
						: playQueue.getPlayMode() == 1 ? PlayMode.REPEAT_ALL
								: PlayMode.REPEAT_ALL;
	}
	
	private int getQueuePosition() {
		return playQueue.getCurrentIndex();
	}
	
	/**
	 * Has no null check, so it needs player to exist, as it does when initEqualizer calls it.
	 */
	public void setEqualizer(int[] params) {
		EqualizerParams eq = new EqualizerParams();
		eq.setBands(params);
		player.setEqualizer(eq);
	}

	public void setBalance(int persent) {
		if (player != null) {
			player.setBalance(persent);
		}
	}
	
	public void setBass(int persent) {
		if (player != null)
			player.setBass(persent, false);
	}
	
	public void setSurround(int persent) {
		if (player != null)
		player.setSurround(persent, false);
	}
	
	public void setDbBoost(int dBBoostEnergy) {
		if (player != null)
		player.setDbBoost(dBBoostEnergy);
	}
	
	/**
	 * False when no engine exists; otherwise whether the last open succeeded.
	 */
	private boolean isPrepared() {
		return player != null ? playing : false;
	}

	
	/**
	 * Picks uniformly in the range 0 to count - 1 but draws again while it repeats the previous
	 * pick, so with count 3 and lastIndex 1 it returns 0 or 2. lastIndex starts at 0, so a first
	 * pick with count above 1 is not 0. Count 1 returns 0, and count 0 throws from nextInt.
	 */
	private static class RandomPicker
	{
		private final Random random = new Random();

		private int lastIndex;

		public int nextRandomIndex(int count)
		{
			int result;
			do
			{
				result = random.nextInt(count);
			} while (result == lastIndex && count > 1);
			lastIndex = result;
			return result;
		}

	}
}
