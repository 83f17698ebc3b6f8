/*
 * Runs a background music player service. It keeps a queue of KGSong entries and a current
 * position. Each song is opened either from a local file through PlayerEngine or, when no local
 * copy exists, by starting a network download whose buffered file later arrives through
 * playBufferedFile. Queue edits, next/previous navigation under the shuffle and repeat modes, and
 * play/pause calls all share the queue array, queuePos and history, guarded by lock and queueLock.
 * State changes go out as broadcast actions, and broadcastAction also drives avatar and lyric
 * loading, the home-screen widget and the foreground notification. The queue, position, seek point
 * and modes are saved to SharedPreferences and are restored at most once, through restoreQueue.
 */
package com.zaltatro.playerHD.service;

import com.zaltatro.common.service.BaseService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.download.DownloadManager;
import com.zaltatro.common.stats.ClientReportEvent;
import com.zaltatro.common.stats.DeviceReportEvent;
import com.zaltatro.common.stats.ListenReportEvent;
import com.zaltatro.common.stats.NetworkReportEvent;
import com.zaltatro.common.stats.PlayReportEvent;
import com.zaltatro.framework.task.SessionEvent;
import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.PlayerEvent;
import com.zaltatro.playerHD.PlayerState;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.activity.MediaActivity;
import com.zaltatro.playerHD.appwidget.KugouAppWidgetProvider2;
import com.zaltatro.playerHD.appwidget.WidgetState;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.framework.service.KGTempService;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.core.CoreStarter;
import com.zaltatro.playerHD.core.FFMpegPlayer;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.db.SongTable;
import com.zaltatro.playerHD.entity.ActionInfo;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.entity.MediaInfo;
import com.zaltatro.playerHD.entity.SongList;
import com.zaltatro.playerHD.manager.DeviceListener;
import com.zaltatro.playerHD.manager.FileNameComparator;
import com.zaltatro.playerHD.manager.MediaSessionHelper;
import com.zaltatro.playerHD.manager.SessionListener;
import com.zaltatro.playerHD.manager.SettingsHelper;
import com.zaltatro.playerHD.utils.DateUtil;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.playerHD.utils.EventBus;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.playerHD.utils.FolderUtils;
import com.zaltatro.playerHD.utils.KGSongScanner;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.playerHD.utils.PlayStatUtil;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.playerHD.utils.StorageUtils;
import com.zaltatro.playerHD.utils.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SensorEventListener so that accelerometer readings registered in onCreate reach
 * onSensorChanged, where a shake can skip to the next song.
 */
public class KugouPlaybackService extends BaseService implements SensorEventListener
{
  /**
   * Static, so it is shared by every instance. playFile sets 0, which makes startPlayback take the
   * download path; resetPlayState sets 7; playBufferedFile sets 4 when a restore should hold
   * paused; startPlayback sets 2 after it calls playNow.
   */
  static int playState = -1;
  /**
   * Created in onCreate. showWidget, updateWidget and toggleMiniLyric recreate it when it is null,
   * so they can run even before onCreate has set it.
   */
  private static WidgetState widgetHelper;
  private static ComponentName widgetProvider4Name = new ComponentName("com.zaltatro.android", "com.kugouhd.android.appwidget.KugouAppWidgetProvider4");
  /**
   * onCreate replaces this value with a name built from the running package, so pushWidget updates
   * the provider that is actually installed.
   */
  private static ComponentName widgetProvider2Name = new ComponentName("com.zaltatro.playerHD", "com.zaltatro.playerHD.appwidget.KugouAppWidgetProvider2");
  private static ComponentName widgetProvider1Name = new ComponentName("com.zaltatro.android", "com.kugouhd.android.appwidget.KugouAppWidgetProvider1");
  private SharedPreferences prefs;
  private HandlerThread backgroundThread;
  /**
   * saveQueue stores this under "cardid", and restoreQueue only reads the saved queue when the
   * stored value equals the current one. When the key is absent, the saved queue is taken as a
   * match.
   */
  private int cardId;
  /**
   * When it is 3, saveQueue writes an empty queue string and loadSongInfo asks for more channel
   * music as the end of the queue nears. When it is 1, a missing local file is skipped with a
   * toast and recordPlay counts plays in the database.
   */
  private int musicType;
  /**
   * When set, stopPlayback reports the full duration as the listened time instead of the current
   * position. It is cleared after each report.
   */
  boolean playedFullLength;
  /**
   * Position to jump to once a buffered network file opens. restoreQueue fills it,
   * playBufferedFile uses it and zeroes it, and stopPlayback zeroes it.
   */
  private long seekPosOnRestore;
  private String fullScreenAvatar;
  MediaSessionHelper mediaSessionHelper;
  LyricLoadHandler lyricLoadHandler;
  boolean avatarPending;
  String pendingPath;
  long avatarTimestamp;
  private AppWidgetManager widgetManager;
  private int lastRandom;
  WorkerHandler workerHandler;
  /**
   * Reset to 0 when a buffered file opens. retryPlay pre-increments it and only schedules another
   * attempt while the count stays under 5.
   */
  private int retryCount;
  /**
   * currentHash and extName identify the song being fetched or played. stopPlayback clears both
   * only after the changeto_stopstate broadcast has carried them as extras.
   */
  private String currentHash;
  /**
   * volume holds the last buffered size passed to setVolume, and maxVolume holds the total set
   * through setSeek. When the two are equal and nonzero, the engine is told that buffering is
   * complete. During net play getSongSize returns maxVolume.
   */
  private int volume;
  private int maxVolume;
  /**
   * Built in playFile from sourceUrl, currentHash and extName. getCurrentUrl returns it only
   * during net play.
   */
  private String currentUrl;
  Toast toast;
  SettingsHelper settingsHelper;
  AvatarHandler avatarHandler;
  private String avatarUrl;
  PlayerEngine playerEngine;
  private String currentPath;
  /**
   * While true, next, previous and replayLast just restart the current track, and saveQueue
   * returns without writing anything.
   */
  boolean localSource;
  /**
   * Record id from PlayStatUtil.startRecord. stopPlayback passes it, with the listened
   * milliseconds, to the worker and then resets it to 0, so each record is reported once.
   */
  private long taskId;
  private String sourceUrl;
  private String extName;
  PowerManager.WakeLock wakeLock;
  /**
   * Mode 0 plays in queue order. Mode 1 picks random queue positions while avoiding history. Mode
   * 2 keeps topping the queue up with random songs from shuffleSongs. These defaults match the
   * fallbacks used by restoreModes.
   */
  int shuffleMode = 0;
  /**
   * Mode 0 stops after the last song, 2 wraps to the first, and 1 keeps playNow from skipping a
   * track that is within two seconds of its end.
   */
  int repeatMode = 2;
  int statusIndex = 0;
  /**
   * Pool for shuffle mode 2, loaded from the whole library by loadShuffleSongs. fillRandomQueue
   * draws from it with replacement.
   */
  private KGSong[] shuffleSongs = null;
  boolean isNetPlay = false;
  /**
   * Backing array whose length can exceed queueSize. Only the first queueSize slots are valid.
   * ensureQueueCapacity replaces it with a larger array when needed.
   */
  private KGSong[] queue = null;
  KGSong currentSong = null;
  int queueSize = 0;
  /**
   * Queue positions already played, oldest first. next and replayLast cap it at 100 by dropping
   * the oldest entry. Shuffle mode 1 uses it both to avoid repeats and as the stack that previous
   * pops.
   */
  private Vector<Integer> history = new Vector(100);
  /**
   * Index of the current song in queue. next sets it to -1 when playback ends after the last song,
   * and removeRangeInternal sets it to -1 when a removal empties the queue.
   */
  private int queuePos = -1;
  private final Randomizer randomizer = new Randomizer();
  /**
   * Snapshot of the current song id taken after loadCurrentSong. setQueue and makeSongFromNet
   * compare against it to decide whether to broadcast metachanged.
   */
  private long currentSongId = -1L;
  /**
   * next and replayLast set 1 and previous sets 3.
   */
  int quality = 1;
  /**
   * Column list for song queries. openSong relies on "_id" being first, because it reads column 0
   * as the song id.
   */
  public String[] projection = { "_id", "sid", "type", "trackName", "album_id", "artist_id", "albumName", "artistName", "size", "duration", "hashValue", "filePath", "parentPath", "error", "netType", "playCount", "display_name", "bitrate", "extName", "m4aUrl", "mvHashvalue", "mime_type" };
  private BroadcastReceiver mediaReceiver = null;
  /**
   * Start id from the latest onStartCommand. onUnbind passes it to stopSelf.
   */
  int startId = -1;
  boolean isBound = false;
  /**
   * While true, onUnbind never stops the service or re-arms the idle message.
   */
  boolean keepAlive = false;
  boolean playing = false;
  /**
   * True only while restoreQueue loads the saved current song, so that openSong suppresses its
   * unsupported-file toast.
   */
  private boolean isRestoring = false;
  private KugouAppWidgetProvider2 widgetProvider = KugouAppWidgetProvider2.getInstance();
  /**
   * One-shot switch: updateNotification skips a single update while it is set and then clears it.
   */
  private boolean suppressNotification = false;
  ConnectivityMonitor stateMonitor = null;
  boolean deviceConnected = false;
  String deviceName = "No Device";
  private BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);
  Handler progressHandler = new ProgressHandler(this);
  private BroadcastReceiver commandReceiver = new CommandReceiver(this);
  private final char[] hexDigits = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };
  /**
   * Set when restoreQueue auto-plays. The next togglepause that finds the player playing consumes
   * the flag instead of pausing, so the first toggle after an auto-play does not stop it.
   */
  private boolean resumeFlag = false;
  /**
   * Cleared by restoreQueue when it finishes and by setQueue, so a saved queue never overwrites a
   * queue the caller has already supplied.
   */
  boolean needsRestore = true;
  /**
   * onCreate, onStartCommand, onUnbind and stopForegroundService each clear this handler and post
   * one message delayed by 60 seconds. onBind and onRebind clear it without posting a new one.
   */
  private Handler mainHandler = new MainHandler(this);
  boolean isPreparing = false;
  boolean isLyricLoading = false;
  boolean isArtLoaded = false;
  /**
   * Zero-length array used only as a monitor around edits to the queue array. removeRangeInternal
   * takes lock first and queueLock second.
   */
  private byte[] queueLock = new byte[0];
  /**
   * Set when playBufferedFile starts opening a downloaded file. Cleared by playFile, and by
   * playBufferedFile when it throws. canPlayLocal reads it.
   */
  private boolean isPlayPending = false;
  /**
   * Monitor that serializes stopPlayback, so a stop report and the engine stop are never
   * interleaved.
   */
  byte[] playLock = new byte[0];
  /**
   * Monitor shared by navigation, song loading, opening and queue replacement, so that queuePos
   * and the engine change together.
   */
  private Object lock = new Object();
  private final IBinder binder = new LocalBinder(this);
  /**
   * restoreQueue sets it to 20. openSong resets it to 0 after every non-delegated open and shows
   * the failure toast only when it was nonzero before a failed open.
   */
  int openRetries = 0;
  int selectedPosition = 0;
  /**
   * Counts consecutive local files found missing. loadSongInfo auto-skips only for the first five
   * and resets the count whenever a song opens or streams.
   */
  private int errorCount = 0;
  private boolean readyFlag = false;
  /**
   * Created without a looper argument, so it posts to the thread that constructs the service.
   * showToast goes through it so toasts are shown from that thread.
   */
  private Handler uiHandler = new Handler();
  private boolean sensorRegistered = false;
  private float lastX = 0.0F;
  private float lastY = 0.0F;
  private float lastZ = 0.0F;
  /**
   * Time of the last detected shake. It is compared against the next detected shake to apply the
   * one-second skip gap.
   */
  private long lastShakeTime = 0L;
  private final int progressIntervalMs = 1000;
  /**
   * -1 means no backup has been taken. Otherwise these hold the modes saved by saveModeBackup for
   * restoreModeBackup.
   */
  private int savedShuffleMode = -1;
  private int savedRepeatMode = -1;
  private DeviceListener deviceCallback = new DeviceCallback(this);
  boolean isSwitching = false;
  private SessionListener sessionCallback = new SessionCallback(this);
  /**
   * A negative value makes updateProgressWidget read the live engine position instead.
   */
  private long pendingProgress = -1L;
  private Bitmap albumArt = null;
  /**
   * Delay before the next widget refresh message. metachanged resets it to 0, and each
   * updateWidgetViews call sets 60 first, then adds 1000, giving 60, 1060, 2060 ms and so on.
   */
  long widgetRefreshDelay = 0L;
  /**
   * Random queue position chosen ahead of time by cacheNext in shuffle mode 1. next and previous
   * then play that cached song instead of picking a new one. -1 means none is pending.
   */
  private int pendingRandomIndex = -1;
  /**
   * Plays counted during this service's life. incrementPlayCount broadcasts it.
   */
  private int playCountTotal = 0;
  private final int msgType1 = 1;
  private final int msgType2 = 2;
  private final int msgType3 = 3;
  private final int msgType4 = 4;
  private final int msgType5 = 5;
  private final int msgType6 = 6;
  private final int msgType7 = 7;
  private final int msgType8 = 8;
  private final int msgType9 = 9;
  /**
   * Set on each metachanged in broadcastAction, and cleared by updateCurrentSong, which broadcasts
   * metadata without going through broadcastAction.
   */
  private boolean shouldUpdateMeta = true;

  /**
   * Posts progressHandler message 4 after 10 ms. The handling lives in ProgressHandler.
   */
  final void scheduleRefresh()
  {
    this.progressHandler.sendEmptyMessageDelayed(4, 10L);
  }

  /**
   * Static bridges like this one let the helper classes, which receive the service in their
   * constructors, call its private methods.
   */
  static void accessPostStateMessage(KugouPlaybackService service, boolean flag) {
    service.postStateMessage(flag);
  }

  /**
   * Posts progressHandler message 7 for true and 8 for false, each after 10 ms.
   */
  private void postStateMessage(boolean flag) {
    if (flag) {
      this.progressHandler.sendEmptyMessageDelayed(7, 10L);
    }
    else
      this.progressHandler.sendEmptyMessageDelayed(8, 10L);
  }

  /**
   * Releases any existing engine before creating a new one, so only one engine holds player
   * resources. The engine reports its events to progressHandler.
   */
  private void initPlayerEngine() {
    if (playerEngine != null)
      playerEngine.release();
    playerEngine = new PlayerEngine(this);
    playerEngine.setHandler(this.progressHandler);
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // CoreStarter is initialised first because isSelfCodecEnabled and getCodecParam are read later
    // in this method.
    CoreStarter.init();
    this.widgetManager = AppWidgetManager.getInstance(this);
    // the widget provider is registered in the running app's package (the application id)
    widgetProvider2Name = new ComponentName(this, KugouAppWidgetProvider2.class);

    getResources().getDimension(R.dimen.widget4_avatar_size);

    // Private "Music" preferences file. saveQueue writes it, and restoreQueue, restoreModes and
    // playBufferedFile read it.
    this.prefs = getSharedPreferences("Music", MODE_PRIVATE);

    registerMediaReceiver();

    // Command actions from the notification, widgets and other components. CommandReceiver handles
    // them while the service is alive.
    IntentFilter filter1 = new IntentFilter();
    filter1.addAction("com.kugouhd.android.music.musicservicecommand");
    filter1.addAction("com.kugouhd.android.music.musicservicecommand.togglepause");
    filter1.addAction("com.kugouhd.android.music.musicservicecommand.pause");
    filter1.addAction("com.kugouhd.android.music.musicservicecommand.next");
    filter1.addAction("com.kugouhd.android.music.musicservicecommand.previous");
    filter1.addAction("com.kugouhd.android.music.musicservicecommand.exit");
    filter1.addAction("com.kugouhd.android.music.musicservicecommand.switch_playmode");
    filter1.addAction("com.kugouhd.android.music.musicservicecommand.switch_minilyric");
    filter1.addAction("com.kugouhd.android.music.showminilyric");
    filter1.addAction("com.kugouhd.android.music.hideminilyric");
    filter1.addAction("com.kugouhd.android.music.playstatechanged");
    filter1.addAction("com.kugouhd.android.music.musicservicecommand.change_avatar");
    filter1.addAction("com.kugouhd.android.music.musicservicecommand.change_avatar_full_screen");
    filter1.addAction("com.kugouhd.android.music.musicservicecommand.change_lyr");
    filter1.addAction("com.kugouhd.android.music.delete.queuechanged");
    filter1.addAction("com.kugouhd.android.music.playbackend");

    registerReceiver(this.commandReceiver, filter1);

    IntentFilter filter2 = new IntentFilter();
    // Alarm alerts and headset plug events go to HeadsetReceiver.
    filter2.addAction("com.android.alarmclock.ALARM_ALERT");
    filter2.addAction("android.intent.action.HEADSET_PLUG");
    registerReceiver(this.headsetReceiver, filter2);

    this.stateMonitor = new ConnectivityMonitor(getApplicationContext());

    PowerManager powerManager = (PowerManager)getSystemService("power");
    // Level 1 is a partial wake lock. It is not reference counted, so a single release in
    // onDestroy frees it however many times it was acquired.
    this.wakeLock = powerManager.newWakeLock(1, getClass().getName());
    this.wakeLock.setReferenceCounted(false);

    // Arms the 60-second idle message. Any bind or start command clears it.
    Message message = this.mainHandler.obtainMessage();
    this.mainHandler.sendMessageDelayed(message, 60000L);

    registerSensor();
    ((NotificationManager)getSystemService("notification")).cancel(1);
    this.settingsHelper = new SettingsHelper(this, this.deviceCallback);
    this.avatarHandler = new AvatarHandler(this, getServiceLooper());
    this.mediaSessionHelper = new MediaSessionHelper(this, this.sessionCallback);
    this.lyricLoadHandler = new LyricLoadHandler(this, getServiceLooper());

    // Worker thread for WorkerHandler, so that delayed tasks such as play reports and caching run
    // off the service looper. onDestroy quits it.
    this.backgroundThread = new HandlerThread("KugouPLaybackService$backgroundThread");
    this.backgroundThread.start();
    this.workerHandler = new WorkerHandler(this, this.backgroundThread.getLooper());

    if (CoreStarter.isSelfCodecEnabled()) {
      FFMpegPlayer.setLogEnabled(DebugLog.isEnabled());
      try {
        // The codec key is converted through its UTF-8 bytes before it is passed to the native
        // codec.
        FFMpegPlayer.native_initSelfCodec(new String(KugouApplicationHD.codecKey.getBytes(), "UTF-8"), CoreStarter.getCodecParam());
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }

    // The engine must exist before worker message 9 is posted, because worker tasks may use it.
    initPlayerEngine();
    this.workerHandler.sendEmptyMessage(9);
    widgetHelper = new WidgetState(getBaseContext());
    // Loads the saved repeat and shuffle modes. The fallbacks 2 and 0 match the field defaults.
    restoreModes();
  }

  private void restoreModes()
  {
    this.repeatMode = this.prefs.getInt("repeatmode", 2);
    this.shuffleMode = this.prefs.getInt("shufflemode", 0);
  }

  @Override
  public void onDestroy()
  {
    // Teardown runs in this order: native codec, sensor, connectivity monitor, engine, handlers,
    // receivers, wake lock, worker thread.
    super.onDestroy();
    if (CoreStarter.isSelfCodecEnabled()) {
      FFMpegPlayer.native_quitSelfCodec();
    }
    unregisterSensor();
    if (this.stateMonitor != null) {
      this.stateMonitor.stop();
      this.stateMonitor.release();
    }

    if (isPlaying()) {
      Log.e("KugouPlaybackService", "Service being destroyed while still playing.");
    }

    this.playerEngine.release();
    this.playerEngine = null;

    ConnectivityMonitor.unregister(this);

    // Clearing mainHandler and progressHandler removes pending idle and progress messages before
    // the receivers that could trigger more are unregistered.
    this.mainHandler.removeCallbacksAndMessages(null);
    this.progressHandler.removeCallbacksAndMessages(null);

    unregisterReceiver(this.commandReceiver);
    if (this.mediaReceiver != null) {
      unregisterReceiver(this.mediaReceiver);
      this.mediaReceiver = null;
    }

    unregisterReceiver(this.headsetReceiver);

    this.wakeLock.release();
    this.currentHash = null;
    this.extName = null;

    this.uiHandler.removeCallbacksAndMessages(null);
    this.uiHandler = null;
    this.avatarHandler.removeCallbacksAndMessages(null);
    this.avatarHandler = null;
    this.lyricLoadHandler.removeCallbacksAndMessages(null);
    this.lyricLoadHandler = null;
    FileNameComparator.getInstance().clear();

    // Quits the worker looper and waits up to 500 ms for the thread, so queued work can stop
    // before the process may be killed below.
    if (this.backgroundThread != null) {
      this.backgroundThread.getLooper().quit();
      try {
        this.backgroundThread.join(500L);
      }
      catch (InterruptedException e)
      {
      }
    }

    // The whole process is killed when KGTempService is not running.
    if (!KGTempService.isRunning())
    {
      Process.killProcess(Process.myPid());
    }
  }

  static void accessSaveQueue(KugouPlaybackService service, boolean flag) {
    service.saveQueue(flag);
  }

  /**
   * With flag true, writes the full queue as JSON, the card id and, in shuffle mode, the history.
   * With flag false, writes only position, seek point, modes, net-play flag and music type.
   * Nothing is written while localSource is set or prefs is null.
   */
  private void saveQueue(boolean flag) {
    if ((this.localSource) || (this.prefs == null)) {
      return;
    }
    Log.i("KugouPlaybackService", "savequeue");
    SharedPreferences.Editor editor = this.prefs.edit();
    if (flag) {
      Log.i("KugouPlaybackService", "savequeue=====true");
      StringBuilder builder = new StringBuilder();

      int size = this.queueSize;
      JSONArray array = new JSONArray();
      // For music type 3 the queue is stored as an empty string, and restoreQueue treats that as
      // nothing to restore because its length is not above 1.
      if (this.musicType != 3) {
        for (int index = 0; index < size; index++) {
          KGSong song = this.queue[index];
          if (song == null) {
            continue;
          }
          JSONObject object = new JSONObject();
          try {
            // Null slots are skipped. A song whose fields throw while being put is dropped from
            // the array without stopping the loop.
            object.put("id", song.getId());
            object.put("displayname", song.getDisplayName());
            object.put("hashvalue", song.getHashValue());
            object.put("mp3size", song.getSize());
            object.put("m4asize", song.getM4aSize());
            object.put("duration", song.getDuration());
            object.put("mime", song.getMimeType());
            object.put("type", song.getType());
            object.put("playlistid", song.getPlaylistId());
            object.put("path", song.getFilePath());
            object.put("fileid", song.getFileId());
            object.put("weight", song.getWeight());

            array.put(object);
          }
          catch (Exception e)
          {
          }
        }

        editor.putString("queue", array.toString());
      }
      else {
        editor.putString("queue", "");
      }

      editor.putInt("cardid", this.cardId);
      // History is saved only in shuffle modes. In mode 0 the previously stored history string is
      // left untouched.
      if (this.shuffleMode != 0) {
        size = this.history.size();
        builder.setLength(0);
        // each history entry is written as hex digits, lowest digit first, ended by ';'
        for (int index = 0; index < size; index++)
        {
          // Worked example: 26 gives 26 & 0xF = 10, written as hexDigits[10], then 26 >> 4 = 1,
          // written as hexDigits[1], then ';'. Zero is written as "0;" and negative values are
          // skipped.
          int value = this.history.get(index).intValue();
          if (value == 0) {
            builder.append("0;");
          }
          else if (value > 0)
          {
            while (value != 0) {
              int digit = value & 0xF;
              value >>= 4;
              builder.append(this.hexDigits[digit]);
            }
            builder.append(";");
          }
        }
        editor.putString("history", builder.toString());
      }
    }

    editor.putInt("curpos", this.queuePos);
    // The seek point is saved only while the engine is prepared; otherwise 0 is stored.
    if ((this.playerEngine != null) && (this.playerEngine.isPrepared()))
      editor.putLong("seekpos", this.playerEngine.getPosition());
    else {
      editor.putLong("seekpos", 0L);
    }

    editor.putInt("repeatmode", this.repeatMode);
    editor.putInt("shufflemode", this.shuffleMode);
    editor.putBoolean("isnetplay", this.isNetPlay);
    editor.putInt("musictype", this.musicType);
    // commit writes synchronously, so the values are on disk before the method returns.
    editor.commit();
  }

  final synchronized void restoreQueue()
  {
    // Runs at most once per service, and not after the caller set a queue (setQueue clears
    // needsRestore); needsRestore is cleared at the end.
    if (!this.needsRestore) return;
    KugouApplicationHD.queueRestored = true;
    this.isNetPlay = this.prefs.getBoolean("isnetplay", this.isNetPlay);
    int savedCardId;
    // When no card id was ever saved, the saved queue is treated as belonging to the current card.
    if (this.prefs.contains("cardid")) {
      savedCardId = this.prefs.getInt("cardid", ~this.cardId);
    }
    else {
      savedCardId = this.cardId;
    }
    String queueJson = null;
    if (savedCardId == this.cardId)
      queueJson = this.prefs.getString("queue", "");
    int jsonLength = 0;
    if (queueJson != null) {
      jsonLength = queueJson.length();
    }
    // Length above 1 is needed because an empty string or a single character means nothing was
    // saved.
    if (jsonLength > 1) {
      int count = 0;
      try {
        JSONArray array = new JSONArray(queueJson);
        int length = array.length();

        for (int index = 0; index < length; index++) {
          // Grows the array one entry ahead. A JSONException stops parsing, but the songs read so
          // far stay, because count is kept after the catch.
          ensureQueueCapacity(count + 1);
          JSONObject object = (JSONObject)array.get(index);
          KGSong song = new KGSong();
          song.setId((long)object.getInt("id"));
          song.setDisplayName(object.getString("displayname"));
          song.setHashValue(object.getString("hashvalue"));
          song.setSize(object.getLong("mp3size"));
          song.setM4aSize(object.getInt("m4asize"));
          song.setDuration(object.getLong("duration"));
          song.setMimeType(object.getString("mime"));
          song.setType(object.getInt("type"));
          song.setPlaylistId(object.getInt("playlistid"));
          song.setFilePath(object.getString("path"));
          song.setFileId(object.getInt("fileid"));
          song.setWeight(object.getInt("weight"));
          this.queue[count] = song;
          count++;
        }
      }
      catch (JSONException e) {
      }
      this.queueSize = count;
      int pos = this.prefs.getInt("curpos", 0);
      // A saved position outside the restored queue discards the whole restore and falls back to
      // the default song list.
      if ((pos < 0) || (pos >= this.queueSize)) {
        this.queueSize = 0;
        KugouApplicationHD.pendingRestore = false;
        loadDefaultQueue();
        this.needsRestore = false;
        return;
      }
      this.queuePos = pos;
      // A nonzero value means a failed open in openSong resets it to 0. The toast is still
      // suppressed there, because isRestoring is set around loadCurrentSong.
      this.openRetries = 20;

      if (this.shuffleMode != 0) {
        String historyText = this.prefs.getString("history", "");
        int length = 0;
        if (historyText != null) {
          length = historyText.length();
        }
        if (length > 1) {
          this.history.clear();
          // entries are hex digits, lowest digit first, ended by ';'
          int shift = 0;
          int value = 0;
          for (int index = 0; index < length; index++) {
            int ch = historyText.charAt(index);

            if (ch == 59) {
              if (value >= this.queueSize) {
                this.history.clear();
                break;
              }
              this.history.add(Integer.valueOf(value));

              shift = 0; value = 0;
            }
            else {
              if ((ch >= 48) && (ch <= 57)) {
                ch -= 48;
              }
              else {
                if ((ch >= 97) && (ch <= 102)) {
                  ch = ch - 97 + 10;
                }
                else {
                  this.history.clear();
                  break;
                }
              }

              value += (ch << shift);
              shift += 4;
            }
          }
        }
      }
      // Shuffle mode 2 needs a non-empty library pool; without one the mode falls back to 0.
      if ((this.shuffleMode == 2) && (!loadShuffleSongs())) {
        this.shuffleMode = 0;
      }

      // isRestoring is true only around this load, so openSong stays silent if the saved file
      // cannot be opened.
      this.isRestoring = true;
      loadCurrentSong();
      this.isRestoring = false;

      // A prepared engine means the local file opened, so metadata is announced. An unprepared
      // engine in local play means the song could not open, so the restore is dropped for the
      // default list. In net play the download is still pending, so the restore continues.
      if ((this.playerEngine == null) || (this.playerEngine.isPrepared()))
      {
        sendAction("com.kugouhd.android.music.metachanged");
      }
      else if (!this.isNetPlay) {
        this.queueSize = 0;
        KugouApplicationHD.pendingRestore = false;
        loadDefaultQueue();
        this.needsRestore = false;
        return;
      }

      // The saved seek point is kept in seekPosOnRestore in case the engine is not ready yet.
      // Example: saved 90000 ms with a known duration of 200000 ms asks for 90000. If the engine
      // is unprepared, seekTo returns -1 and the 90000 waits for playBufferedFile.
      long requested = this.prefs.getLong("seekpos", 0L);
      this.seekPosOnRestore = requested;
      long seekPos = seekTo((requested >= 0L) && (requested < getDurationMs()) ? requested : 0L);
      if (seekPos != -1L) this.seekPosOnRestore = 0L;
      // Tells listeners where playback was restored to. seek_position is -1 when the seek could
      // not be applied yet.
      sendBroadcast(new Intent("com.kugouhd.android.reload_queue").putExtra("seek_position", seekPos).putExtra("duration", this.playerEngine.getDuration()));

      DebugLog.log("KugouPlaybackService", "restored queue, currently at position " + getPosition() + "/" + getDurationMs() + " (requested " + requested + ")");

      // With auto-play on, pendingRestore is cleared first, so a later playBufferedFile plays
      // instead of holding paused at the saved point.
      if (AppSettings.isAutoPlay(this))
      {
        DebugLog.log("KugouPlaybackService", "Auto Play");
        KugouApplicationHD.pendingRestore = false;
        playNow();
        this.resumeFlag = true;
      }
    }
    else
    {
      KugouApplicationHD.pendingRestore = false;
    }
    // Runs after every non-failing restore path but only acts when the queue is still empty.
    loadDefaultQueue();
    this.needsRestore = false;
  }

  /**
   * Fills an empty queue from the default song list and starts at a random position. It does
   * nothing when the queue already has songs or the list is empty.
   */
  final void loadDefaultQueue() {
    if (this.queueSize == 0) {
      SongList songList = PlaylistDao.getDefaultSongList(getApplicationContext());

      if (songList.getSongs().size() != 0) {
        ArrayList songs = songList.getSongs();
        KGSong[] songArray = (KGSong[])songs.toArray(new KGSong[songs.size()]);
        insertSongs(songArray, 0);
        this.queuePos = new Random().nextInt(songs.size());
        loadCurrentSong();
        sendAction("com.kugouhd.android.music.metachanged");
        sendAction("com.kugouhd.android.music.queuechanged");
      }
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Removes the pending idle message, so no idle action fires while a client is bound.
    this.mainHandler.removeCallbacksAndMessages(null);
    this.isBound = true;
    return this.binder;
  }

  @Override
  public void onRebind(Intent intent)
  {
    this.mainHandler.removeCallbacksAndMessages(null);
    this.isBound = true;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    this.startId = startId;

    this.mainHandler.removeCallbacksAndMessages(null);

    if (intent != null) {
      String action = intent.getAction();
      String command = intent.getStringExtra("command");

      if (("next".equals(command)) || ("com.kugouhd.android.music.musicservicecommand.next".equals(action)))
      {
        next(true);
      }
      else if (("previous".equals(command)) || ("com.kugouhd.android.music.musicservicecommand.previous".equals(action)))
      {
        previous();
      }
      else if (("togglepause".equals(command)) || ("com.kugouhd.android.music.musicservicecommand.togglepause".equals(action)) || ("com.kugouhd.android.music.musicservicecommand.togglepause_from_widget".equals(action)))
      {
        // While playing, a pending resumeFlag is consumed instead of pausing. The widget call
        // follows unless the request came as the plain "togglepause" command.
        if (isPlaying()) {
          if (!this.resumeFlag)
            pause();
          else {
            this.resumeFlag = false;
          }
          if (!"togglepause".equals(command))
            showWidget();
        }
        else {
          // A toggle from the widget clears pendingRestore, so the restored song plays instead of
          // stopping at the saved position.
          if ("com.kugouhd.android.music.musicservicecommand.togglepause_from_widget".equals(action))
          {
            KugouApplicationHD.pendingRestore = false;
          }
          // restoreQueue runs before playNow, so a toggle after a cold start has a restored queue
          // to play. It does nothing after the first restore.
          restoreQueue();
          playNow();
          if (!"togglepause".equals(command))
            updateWidget();
        }
        if (widgetHelper != null)
        {
          widgetHelper.refresh();
        }
      }
      else if (("pause".equals(command)) || ("com.kugouhd.android.music.musicservicecommand.pause".equals(action)))
      {
        pause();
      }
      else if ("stop".equals(command)) {
        pause();
        seekTo(0L);
      }
      else if ("com.kugouhd.android.music.musicservicecommand.exit".equals(action))
      {
        // Exit pauses and stops before killing the process.
        pause();
        stop();
        Process.killProcess(Process.myPid());
      }
      else if (("com.kugouhd.android.music.musicservicecommand.switch_playmode".equals(action)) || ("switchplaymode".equals(command)))
      {
        cyclePlayMode();
      }
      else if ("com.kugouhd.android.music.musicservicecommand.switch_minilyric".equals(action)) {
        toggleMiniLyric();
      }
    }

    this.mainHandler.removeCallbacksAndMessages(null);
    Message message = this.mainHandler.obtainMessage();
    this.mainHandler.sendMessageDelayed(message, 60000L);

    return 1;
  }

  @Override
  public boolean onUnbind(Intent intent)
  {
    this.isBound = false;

    // Applies any saved mode backup, then saves the full queue, so the stored modes are the
    // restored ones.
    restoreModeBackup();

    saveQueue(true);

    if ((!isPlaying()) && (!this.keepAlive))
    {
      // The service stops only when it is idle, the queue is empty and progressHandler has no
      // message 1 pending. Otherwise the idle timer is re-armed.
      if ((this.queueSize <= 0) && (!this.progressHandler.hasMessages(1)))
      {
        stopSelf(this.startId);
      }
      else
      {
        Message message = this.mainHandler.obtainMessage();
        this.mainHandler.sendMessageDelayed(message, 60000L);
      }
    }

    // Returning true means onRebind is called when a client binds again.
    return true;
  }

  /**
   * The value argument is not read. The method stops playback fully and announces both queue and
   * metadata changes.
   */
  public void handleQueueUpdate(String value)
  {
    stopPlayback(true);

    sendAction("com.kugouhd.android.music.queuechanged");
    sendAction("com.kugouhd.android.music.metachanged");
  }

  public void registerMediaReceiver()
  {
    // The null check keeps the receiver registered once. The "file" data scheme is needed because
    // media mount and eject broadcasts carry a file URI.
    if (this.mediaReceiver == null) {
      this.mediaReceiver = new MediaMountReceiver(this);
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.MEDIA_EJECT");
      filter.addAction("android.intent.action.MEDIA_MOUNTED");
      filter.addDataScheme("file");
      registerReceiver(this.mediaReceiver, filter);
    }
  }

  static void accessSendAction(KugouPlaybackService service, String action) {
    service.sendAction(action);
  }

  private void sendAction(String action) {
    broadcastAction(action, true);
  }

  /**
   * broadcast chooses whether an intent is sent at all. The in-process work below and the widget
   * refresh in onBroadcast run in either case.
   */
  private void broadcastAction(String action, boolean broadcast)
  {
    DebugLog.log("KugouPlaybackService", action);

    if (broadcast) {
      broadcastState(action);
    }
    if ("com.kugouhd.android.music.metachanged".equals(action)) {
      // A new song resets the widget delay and the lyric and art flags. Any pending avatar message
      // is replaced by one due in 800 ms, so quick song changes load a single avatar.
      this.widgetRefreshDelay = 0L;
      this.isLyricLoading = false;
      this.isArtLoaded = false;
      LyricManager.getInstance().reset();
      KugouApplicationHD.onMetaChanged();

      DebugLog.logMsg("下载头像");
      PlayerState.getInstance().post(new PlayerEvent(2, 1));
      this.avatarHandler.removeMessages(1);
      this.avatarHandler.sendEmptyMessageDelayed(1, 800L);
      this.shouldUpdateMeta = true;
    }
    else if (("com.kugouhd.android.music.loadlyr".equals(action)) && (!this.isLyricLoading)) {
      // isLyricLoading lets only the first loadlyr after a song change start a lyric load. The
      // flag is cleared again by metachanged and by stopPlayback.
      this.isLyricLoading = true;
      this.lyricLoadHandler.removeMessages(1);
      this.lyricLoadHandler.sendEmptyMessage(1);
    }
    else if ("com.kugouhd.android.music.queuechanged".equals(action)) {
      // a queue change needs no extra work here
    }

    onBroadcast(action);
  }

  /**
   * Every intent carries id, artist, album and track of the current song. Avatar and stop-state
   * actions add their own extras.
   */
  private void broadcastState(String action)
  {
    Intent intent = new Intent(action);
    intent.putExtra("id", Long.valueOf(getCurrentSongId()));
    intent.putExtra("artist", getArtist());
    intent.putExtra("album", getAlbum());
    intent.putExtra("track", getTrackName());

    if ("com.kugouhd.android.music.avatarchanged".equals(action)) {
      intent.putExtra("bar_avatar", getAvatarUrl());
    }

    if ("com.kugouhd.android.music.avatarfullscreenchanged".equals(action)) {
      intent.putExtra("full_screen_avatar", getFullScreenAvatar());
    }

    if ("com.kugouhd.android.music.changeto_stopstate".equals(action)) {
      intent.putExtra("currentplayhashvalue", this.currentHash);
      intent.putExtra("currentplayextname", this.extName);
    }
    sendBroadcast(intent);
  }

  /**
   * Removing the pending message first keeps at most one progress update queued.
   */
  public void scheduleProgressUpdate(long delay) {
    this.progressHandler.removeMessages(5);
    this.progressHandler.sendEmptyMessageDelayed(5, delay);
  }

  /**
   * When it must grow, allocates twice the requested capacity and copies the old array. Example:
   * asking for 5 with an array of 4 gives an array of 10 with the first 4 slots copied.
   */
  private void ensureQueueCapacity(int capacity) {
    if ((this.queue == null) || (capacity > this.queue.length)) {
      KGSong[] songs = new KGSong[capacity * 2];
      int count = this.queue != null ? this.queue.length : this.queueSize;
      for (int index = 0; index < count; index++)
        songs[index] = this.queue[index];
      this.queue = songs;
    }
  }

  /**
   * A negative position replaces the queue by resetting queueSize to 0. A position past the end
   * appends.
   */
  private void insertSongs(KGSong[] songs, int position) {
    synchronized (this.queueLock) {
      if ((songs != null) && (songs.length > 0)) {
        int length = songs.length;
        if (position < 0) {
          this.queueSize = 0;
          position = 0;
        }
        ensureQueueCapacity(this.queueSize + length);
        if (position > this.queueSize) {
          position = this.queueSize;
        }
        // Shifts the tail right starting from the last element, so nothing is overwritten before
        // it is copied. Example: size 5, two songs at position 1: slots 4, 3, 2, 1 move to 6, 5,
        // 4, 3, the new songs fill 1 and 2, and the size becomes 7.
        for (int index = this.queueSize - position; index > 0; index--) {
          this.queue[(position + index + length - 1)] = this.queue[(position + index - 1)];
        }
        for (int index = 0; index < length; index++) {
          this.queue[(position + index)] = songs[index];
        }
        this.queueSize += length;
      }
    }
  }

  /**
   * Action 2 inserts after the current song unless it is the last one. Any other action appends.
   * Action 1 also jumps to the first appended song, so with 5 queued and 3 appended, queuePos
   * becomes 8 - 3 = 5.
   */
  public void playSongs(KGSong[] songs, int action)
  {
    if (songs != null) {
      if ((action == 2) && (this.queuePos + 1 < this.queueSize))
      {
        insertSongs(songs, this.queuePos + 1);
        sendAction("com.kugouhd.android.music.queuechanged");
      }
      else {
        insertSongs(songs, 2147483647);
        sendAction("com.kugouhd.android.music.queuechanged");
        if (action == 1) {
          this.queuePos = (this.queueSize - songs.length);
          loadCurrentSong();
          playNow();
          sendAction("com.kugouhd.android.music.metachanged");
          return;
        }
      }

      // With no current song, the first queue entry starts playing.
      if (this.queuePos < 0) {
        this.queuePos = 0;
        loadCurrentSong();
        playNow();
        sendAction("com.kugouhd.android.music.metachanged");
      }
    }
  }

  /**
   * Compares array slots by reference, so equal but separate KGSong objects count as different.
   */
  public boolean isSameQueue(KGSong[] songs)
  {
    if (songs != null) {
      int length = songs.length;
      if (this.queueSize == length) {
        for (int index = 0; index < length; index++)
          if (songs[index] != this.queue[index])
            return false;
        return true;
      }
    }
    return false;
  }

  /**
   * Renames only the first queued entry with the matching id.
   */
  public void updateSongName(long songId, String name)
  {
    if (this.queue == null) return;
    for (int index = 0; index < this.queueSize; index++)
      if (this.queue[index].getId() == songId)
      {
        this.queue[index].setDisplayName(name);
        return;
      }
  }

  public void setQueue(KGSong[] songs, int position, boolean netPlay)
  {
    // Clearing needsRestore under the instance monitor stops restoreQueue, which is synchronized
    // on the same object, from overwriting this queue afterwards.
    synchronized (this) {
      // the caller's queue replaces the saved one: nothing is left to restore
      this.needsRestore = false;
    }
    synchronized (this.lock) {
      this.currentHash = null;
      this.extName = null;
      // Shuffle mode 2 becomes 1, because the new queue no longer comes from the random pool.
      if (this.shuffleMode == 2) {
        this.shuffleMode = 1;
      }

      int length = songs.length;
      boolean changed = true;
      // The queue is rebuilt only when a slot differs by reference. An identical array keeps its
      // slots and only changes position.
      if (this.queueSize == length) {
        changed = false;
        for (int index = 0; index < length; index++)
          if (songs[index] != this.queue[index]) {
            changed = true;
            break;
          }
      }

      if (changed) {
        clearQueue();
        insertSongs(songs, -1);
        sendAction("com.kugouhd.android.music.queuechanged");
      }
      // A negative position starts at a random song.
      if (position >= 0)
        this.queuePos = position;
      else {
        this.queuePos = this.randomizer.nextInt(this.queueSize);
      }
      this.history.clear();

      this.isNetPlay = netPlay;

      long oldId = this.currentSongId;
      loadCurrentSong();
      long newId = this.currentSongId;

      DebugLog.logMsg("oldId:" + oldId);
      DebugLog.logMsg("newId:" + newId);
      // metachanged goes out when the song id changed, and also when both ids are -1, so a queue
      // with no resolvable song still notifies listeners.
      if ((oldId != newId) || ((oldId == -1L) && (newId == -1L)))
      {
        broadcastAction("com.kugouhd.android.music.metachanged", true);
      }

      // Local songs start at once. Net songs start when the buffered file arrives in
      // playBufferedFile.
      if (!this.isNetPlay)
        playNow();
    }
  }

  /**
   * Moves one song and shifts the songs between. Example: from 1 to 4 with queuePos 3: the current
   * song shifts to slot 2, so queuePos becomes 2. Negative indexes return without a broadcast.
   * Indexes past the end are clamped to the last slot.
   */
  public void moveSong(int from, int to) {
    synchronized (this.queueLock) {
      if ((from < 0) || (to < 0)) return;
      if (from >= this.queueSize) from = this.queueSize - 1;
      if (to >= this.queueSize) to = this.queueSize - 1;
      if (from < to) {
        KGSong song = this.queue[from];
        for (int index = from; index < to; index++) {
          this.queue[index] = this.queue[(index + 1)];
        }
        this.queue[to] = song;

        if (this.queuePos == from)
          this.queuePos = to;
        else if ((this.queuePos >= from) && (this.queuePos <= to))
          this.queuePos -= 1;
      }
      else if (to < from) {
        KGSong song = this.queue[from];
        for (int index = from; index > to; index--) {
          this.queue[index] = this.queue[(index - 1)];
        }

        this.queue[to] = song;

        if (this.queuePos == from)
          this.queuePos = to;
        else if ((this.queuePos >= to) && (this.queuePos <= from))
          this.queuePos += 1;
      }

      sendAction("com.kugouhd.android.music.queuechanged");
    }
  }

  /**
   * Shallow copy: the array is new, but the KGSong objects are shared with the queue.
   */
  public KGSong[] getQueueCopy() {
    int size = this.queueSize;
    KGSong[] songs = new KGSong[size];
    for (int index = 0; index < size; index++)
      songs[index] = this.queue[index];
    return songs;
  }

  final void loadCurrentSong()
  {
    synchronized (this.lock) {
      // Playback is refused while external storage is unmounted, because local files and download
      // caches both need it.
      if (!StorageUtils.isSdCardMounted()) {
        showToast(getString(R.string.info_play_failure_external_storage_unmount));
        return;
      }

      // The previous song is stopped and reported before the current song changes.
      stopPlayback(false);

      this.currentSong = null;

      if ((this.queue == null) || (this.queueSize == 0) || (this.queuePos < 0)) {
        return;
      }

      KGSong song = this.queue[this.queuePos];
      this.currentSong = song;
      if (song == null)
        return;
      // For type 1 songs the format follows the quality setting: mp3 with at least 192 bitrate for
      // high quality, m4a at 32 otherwise.
      if (song.getType() == 1) {
        String hash = song.getHashValue();
        String name = song.getDisplayName();

        boolean highQuality = AppSettings.isNetPlayHighQuality(this);
        String ext;
        if (highQuality)
          ext = "mp3";
        else
          ext = "m4a";
        // A changed format clears the id, so loadSongInfo inserts or finds a separate row for that
        // format.
        if ((song.getType() == 1) && (!ext.equalsIgnoreCase(song.getExtName())) &&
          (song.getId() > 0L)) {
          song.setId(0L);
        }

        song.setExtName(ext);

        if (!highQuality) {
          song.setBitrate(32);
        }
        else if (song.getBitrate() <= 0) {
          song.setBitrate(192);
        }

        song.setFilePath(StringUtil.buildSongPath(name, hash, ext));
      }

      loadSongInfo(song);
      this.currentSongId = getCurrentSongId();
    }
  }

  /**
   * Makes sure the song has a database row, copies the stored fields onto it, then chooses local
   * playback or streaming. Each path that plays sends worker message 1 with the song after 500 ms.
   */
  private void loadSongInfo(KGSong song)
  {
    if (song == null) return;

    long songId = song.getId();
    if (songId <= 0L)
    {
      // A song with no id is inserted first, and the new id is used for the lookup below.
      songId = PlaylistDao.insertSong(this, song);
    }
    updateNotification(song);

    KGSong stored = PlaylistDao.getSongById(this, songId);
    if (stored == null)
    {
      // A type 0 song with no stored row is left unplayed. Other types get a fresh row.
      if (song.getType() == 0) return;

      song.setId(0L);
      songId = PlaylistDao.insertSong(this, song);
      stored = PlaylistDao.getSongById(this, songId);
      if (stored == null) return;
    }

    song.setId(songId);
    song.setTrackName(stored.getTrackName());
    song.setArtistName(stored.getArtistName());
    song.setType(stored.getType());
    song.setNetType(stored.getNetType());
    song.setFilePath(stored.getFilePath());
    song.setSize(stored.getSize());
    song.setM4aSize(stored.getM4aSize());

    int type = song.getType();
    int netType = song.getNetType();
    this.currentHash = song.getHashValue();
    this.extName = song.getExtName();
    String path = song.getFilePath();

    // Type 0 songs and type 1 songs with net type 2 are played from their stored path. A missing
    // file is either skipped or turned into a net song.
    if ((type == 0) || ((type == 1) && (netType == 2))) {
      KugouApplicationHD.pendingRestore = false;
      if (FileUtils.isFileExists(path)) {
        this.errorCount = 0;
        this.isNetPlay = false;
        openSong(path, false);

        Message message = Message.obtain();
        message.what = 1;
        message.obj = song;
        this.workerHandler.sendMessageDelayed(message, 500L);
      } else if ((getMusicType() == 1) && (type == 0)) {
        showToast(getString(R.string.info_play_failure_noexist));
        // The post-increment allows five automatic skips. Example: with errorCount 4, 4 < 5 skips
        // and leaves 5; the next miss only shows the toast.
        if (this.errorCount++ < 5)
        {
          scheduleNext();
        }
      } else {
        this.errorCount = 0;
        // A missing file that is not skipped is marked as a net song and streamed by its display
        // name and hash.
        PlaylistDao.markAsNetSong(this, songId);
        sendBroadcast(new Intent("com.kugouhd.android.local_to_netsong"));
        this.isNetPlay = true;

        this.currentPath = song.getDisplayName();
        playFile(this.currentPath, this.currentHash, false);

        Message message = Message.obtain();
        message.what = 1;
        message.obj = song;
        this.workerHandler.sendMessageDelayed(message, 500L);

        // For music type 3, more channel music is requested when exactly three songs or none
        // remain after the current one. Example: queueSize 10 and queuePos 6 give 10 - 6 - 1 = 3.
        if ((this.musicType == 3) && ((this.queueSize - this.queuePos - 1 == 3) || (this.queueSize - this.queuePos - 1 == 0)))
        {
          sendBroadcast(new Intent("com.zaltatro.android.get_channel_music"));
        }
      }
    } else {
      this.errorCount = 0;
      // Other songs play from a downloaded local copy with the same hash and format when the
      // database has one, and stream otherwise.
      if (PlaylistDao.hasLocalSong(this, this.currentHash, this.extName)) {
        KugouApplicationHD.pendingRestore = false;
        this.isNetPlay = false;
        StringBuilder builder = new StringBuilder();
        builder.append("type").append("=").append(0);
        builder.append(" AND ");
        // Both values are quoted and escaped with escapeSql before they go into the SQL filter.
        builder.append("hashValue").append("=").append("'").append(escapeSql(this.currentHash)).append("' COLLATE NOCASE ");
        builder.append(" AND ").append("extName").append("=").append("'").append(escapeSql(this.extName)).append("' COLLATE NOCASE");
        KGSong localSong = PlaylistDao.querySong(this, builder.toString());
        openSong(localSong.getFilePath(), false);

        Message message = Message.obtain();
        message.what = 1;
        message.obj = localSong;
        this.workerHandler.sendMessageDelayed(message, 500L);
      } else {
        this.isNetPlay = true;

        this.currentPath = song.getDisplayName();
        playFile(this.currentPath, this.currentHash, false);

        Message message = Message.obtain();
        message.what = 1;
        message.obj = song;
        this.workerHandler.sendMessageDelayed(message, 500L);

        if ((this.musicType == 3) && ((this.queueSize - this.queuePos - 1 == 3) || (this.queueSize - this.queuePos - 1 == 0)))
        {
          sendBroadcast(new Intent("com.zaltatro.android.get_channel_music"));
        }
      }
    }
  }

  // doubles single quotes so the value can sit inside a quoted SQL literal
  private static String escapeSql(String value) {
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Refuses to start when offline, when storage is unmounted or short of space, or when no hash is
   * given. Otherwise it records the source, builds the download URL and starts playback through
   * the download path.
   */
  public void playFile(String source, String hash, boolean single)
  {
    synchronized (this.lock) {
      if (!KugouApplicationHD.isOnline()) {
        showToast(getString(R.string.offline_tips));
        this.currentHash = null;
        this.extName = null;
        return;
      }

      if (!StorageUtils.isSdCardMounted()) {
        showToast("SD卡不可用，暂时不能播放");
        return;
      }

      if (!StorageUtils.hasEnoughSpace()) {
        showToast(getString(R.string.no_enough_space));
        return;
      }

      if (TextUtils.isEmpty(hash)) {
        return;
      }

      this.isPlayPending = false;
      // Single mode turns repeat off and treats the queue as one entry, whatever is already in
      // slot 0.
      if (single) {
        this.repeatMode = 0;
        ensureQueueCapacity(1);
        this.queueSize = 1;
        this.queuePos = 0;
      }

      this.currentHash = hash;
      this.sourceUrl = source;
      // The high-quality tip is shown once per run of the application, for mp3 only, and not while
      // a restore is pending.
      if (("mp3".equalsIgnoreCase(this.extName)) && (!KugouApplicationHD.highQualityTipShown) && (!KugouApplicationHD.pendingRestore)) {
        KugouApplicationHD.highQualityTipShown = true;
        showToast(getString(R.string.netplay_hight_music));
      }

      this.currentUrl = StringUtil.buildSongPath(this.sourceUrl, this.currentHash, this.extName);

      // playState 0 and an unprepared engine make startPlayback start a new download instead of
      // resuming.
      playState = 0;
      this.readyFlag = false;
      this.playerEngine.setPrepared(false);

      sendAction("com.kugouhd.android.music.startbuffer");

      startPlayback();
    }
  }

  /**
   * Finds the song record for a path, only when no current song is loaded, then either delegates
   * playback to PlayerUtils or opens the path in the engine. Worker message 3 follows 3 s after
   * each non-delegated open.
   */
  public void openSong(String path, boolean delegate)
  {
    synchronized (this.lock) {
      if (TextUtils.isEmpty(path)) {
        return;
      }
      KGSong song = null;
      if (this.currentSong == null) {
        ContentResolver resolver = getContentResolver();
        Uri uri;
        String selection;
        String[] selectionArgs;
        // A media content URI is first resolved to a file path through FolderUtils, and that path
        // is looked up.
        if (path.startsWith("content://media/")) {
          uri = SongTable.CONTENT_URI;
          MediaInfo mediaInfo = FolderUtils.queryMedia(this, ContentUris.parseId(Uri.parse(path)));
          selection = "filePath=?";
          selectionArgs = new String[] { mediaInfo == null ? "" : mediaInfo.getPath() };
        } else {
          uri = SongTable.CONTENT_URI;
          selection = "filePath=? and is_delete=?";
          selectionArgs = new String[] { path, "0" };
        }
        Cursor cursor = null;
        try {
          cursor = resolver.query(uri, this.projection, selection, selectionArgs, null);
          if (cursor != null) {
            if (cursor.getCount() != 0) {
              cursor.moveToNext();
              song = PlaylistDao.getSongById(this, cursor.getLong(0));
            }
            else {
              cursor.close();
              cursor = null;

              // When the path is not in the song table, a stale playlist entry for it is removed,
              // the file is rescanned and the lookup is tried once more. If it is still missing, a
              // bare KGSong with the path and file name is used.
              if (PlaylistDao.containsPath(getApplicationContext(), path)) {
                PlaylistDao.deletePath(getApplicationContext(), path);
              }

              KGSongScanner.getInstance(getApplicationContext()).scanFile(path, false);
              KGSongScanner.getInstance(getApplicationContext()).commitPendingValues(getApplicationContext());

              sendBroadcast(new Intent("com.kugouhd.android.scan_over"));

              cursor = resolver.query(uri, this.projection, selection, selectionArgs, null);
              if (cursor != null) {
                if (cursor.getCount() != 0) {
                  cursor.moveToNext();
                  song = PlaylistDao.getSongById(this, cursor.getLong(0));
                }
                else {
                  cursor.close();

                  song = new KGSong();
                  cursor = null;
                  song.setFilePath(path);
                  song.setDisplayName(StringUtil.getFileName(path));
                }
              }
            }
          }
        }
        catch (UnsupportedOperationException e) {
        }
        if (cursor != null)
          cursor.close();
      }
      else {
        song = this.currentSong;
      }
      if (delegate) {
        PlayerUtils.playSong(getApplicationContext(), song, 1);
      } else {
        if (song != null) {
          this.currentSong = song;
        }
        this.currentPath = path;
        this.playerEngine.open(this.currentPath);
        this.localSource = delegate;

        // The failure toast appears only when openRetries was nonzero, and not during a restore.
        if (!this.playerEngine.isPrepared()) {
          if (this.openRetries != 0) {
            this.openRetries = 0;
            if (!this.isRestoring) {
              showToast(getString(R.string.info_play_failure_unsupported));
            }
            Log.d("KugouPlaybackService", "Failed to open file for playback");
          }
        }
        else {
          this.openRetries = 0;
        }
        this.workerHandler.sendEmptyMessageDelayed(3, 3000L);
      }
    }
  }

  public void playPath(String path, boolean delegate)
  {
    // A direct path is always local playback.
    setNetPlay(false);

    openSong(path, delegate);
  }

  /**
   * Starts the prepared engine. It does nothing when the engine is missing, unprepared or already
   * started.
   */
  public void playNow()
  {
    if ((this.playerEngine == null) || (!this.playerEngine.isPrepared()))
      return;
    if (this.playerEngine.isStarted()) {
      return;
    }
    long duration = this.playerEngine.getDuration();
    boolean started = this.playerEngine.hasStarted();

    // A track within two seconds of its end is skipped unless repeat mode is 1. Example: duration
    // 180000 and position 178500 reach 178000, so next(true) runs instead.
    if ((this.repeatMode != 1) && (duration > 2000L) && (this.playerEngine.getPosition() >= duration - 2000L))
    {
      next(true);
      return;
    }
    this.stateMonitor.onPlayStart();

    this.playerEngine.start();
    if (!this.playing) {
      this.playing = true;
    }
    sendAction("com.kugouhd.android.music.playstatechanged");
    sendAction("com.kugouhd.android.music.listchanged");
    sendAction("com.kugouhd.android.music.loadlyr");

    // Worker message 5 always follows after 500 ms. Message 4 follows after 1000 ms only on the
    // first start of the opened track.
    this.workerHandler.sendEmptyMessageDelayed(5, 500L);

    if (!started)
      this.workerHandler.sendEmptyMessageDelayed(4, 1000L);
  }

  public void updateNotification(KGSong song) {
    if (!this.suppressNotification) {
      RemoteViews views = null;
      // From API 15 the layout has a next button wired to the next-command broadcast. Older
      // releases get a layout without buttons.
      if (Build.VERSION.SDK_INT >= 15) {
        views = new RemoteViews(getPackageName(), R.layout.statusbar);
        PendingIntent nextIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.kugouhd.android.music.musicservicecommand.next"), 0);
        views.setOnClickPendingIntent(R.id.notification_next, nextIntent);
      } else {
        views = new RemoteViews(getPackageName(), R.layout.statusbar_nobtn);
      }

      views.setImageViewResource(R.id.icon, R.drawable.icon);
      // With a valid id the display name is shown. Otherwise the track name is shown, or the
      // current path when there is no hash. The artist value worked out here is not written to the
      // views.
      if ((song != null) && (song.getId() >= 0L)) {
        String artist = song.getArtistName();
        views.setTextViewText(R.id.trackname, song.getDisplayName());

        if ((artist == null) || (artist.equals("<unknown>")))
          artist = getString(R.string.unknown_artist_name);
      }
      else if (TextUtils.isEmpty(song.getHashValue())) {
        views.setTextViewText(R.id.trackname, getCurrentPath());
      }
      else {
        String artist = song.getArtistName();
        views.setTextViewText(R.id.trackname, song.getTrackName());
        if ((artist == null) || (artist.equals("<unknown>"))) {
          artist = getString(R.string.unknown_artist_name);
        }
      }

      Notification notification = new Notification();
      notification.contentView = views;
      // Flag value 2 is FLAG_ONGOING_EVENT, so the user cannot dismiss the notification.
      notification.flags |= 2;
      notification.icon = R.drawable.stat_notify_musicplayer;
      notification.tickerText = song.getDisplayName();

      ComponentName componentName = new ComponentName(this, MediaActivity.class);

      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setComponent(componentName);
      intent.setFlags(269484032);
      notification.contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

      // Id 1 matches the cancel in onCreate, so a leftover notification is replaced.
      startForeground(1, notification);
    }
    // Always clears the one-shot suppression, whether or not an update was skipped.
    this.suppressNotification = false;
  }

  final void reportPlayStats()
  {
    // The record kind is 2 for net play and 1 for local play. The returned id is reported when
    // playback stops.
    if (this.isNetPlay)
      this.taskId = PlayStatUtil.startRecord(this, getCurrentSongId(), getDurationMs(), 2);
    else {
      this.taskId = PlayStatUtil.startRecord(this, getCurrentSongId(), getDurationMs(), 1);
    }

    EventBus.post(new PlayReportEvent(this, 1, false));
    ActionInfo actionInfo = new ActionInfo();
    actionInfo.setCategory(0);
    actionInfo.setSource(1);
    actionInfo.setAction(16);
    EventBus.post(new SessionEvent(this, actionInfo));
    EventBus.post(new ListenReportEvent(this));
    EventBus.post(new ClientReportEvent(this));
    EventBus.post(new NetworkReportEvent(this, 2));
    EventBus.post(new DeviceReportEvent(this));
  }

  static void accessStopPlayback(KugouPlaybackService service, boolean flag) {
    service.stopPlayback(flag);
  }

  /**
   * Stops both downloads first, then, if the engine is prepared, reports listened time, clears the
   * current song and leaves the foreground. stopService true also removes the notification, clears
   * the avatar and marks the player as not playing.
   */
  private void stopPlayback(boolean stopService)
  {
    long playedMs = 0L;
    DownloadManager.getInstance().stopPlayDownload();
    DownloadManager.getInstance().stopCacheDownload();

    synchronized (this.playLock) {
      DebugLog.log("FFMpegMediaPlayer", "stop");
      if ((this.playerEngine != null) && (this.playerEngine.isPrepared()))
      {
        if (this.taskId != 0L) {
          if (!this.playedFullLength) {
            // Listened time is the current position, or the full duration when playedFullLength is
            // set. Both are cast to int for the message arguments.
            if (getPosition() > 0L)
              playedMs = getPosition();
          }
          else
            playedMs = getDurationMs();
          Message message = new Message();
          message.what = 2;
          message.arg1 = (int)this.taskId;
          message.arg2 = (int)playedMs;
          this.workerHandler.sendMessageDelayed(message, 300L);
          this.taskId = 0L;
          this.playedFullLength = false;
        }
        // Broadcast before currentHash and extName are cleared, so the stop intent still carries
        // them.
        sendAction("com.kugouhd.android.music.changeto_stopstate");
        this.currentHash = null;
        this.extName = null;
        DebugLog.log("FFMpegMediaPlayer", "stop in");
        this.playerEngine.stop();
        this.currentSong = null;
        this.currentPath = null;

        this.isLyricLoading = false;
        this.isArtLoaded = false;
        this.avatarPending = false;
        this.seekPosOnRestore = 0L;

        if (stopService) {
          // A full stop also re-arms the idle message through stopForegroundService. A partial
          // stop keeps the notification.
          stopForegroundService(true);
        } else {
          stopForeground(false);
        }

        if (stopService) {
          setAvatarUrl((String)null);
          this.playing = false;
        }
      }
    }
  }

  public void stop() {
    stopPlayback(true);
  }

  public void pause() {
    if (isPlaying()) {
      this.playerEngine.pause();
      this.playing = false;
      sendAction("com.kugouhd.android.music.playstatechanged");
      sendAction("com.kugouhd.android.music.listchanged");
    }
  }

  public boolean isPlaying() {
    return this.playing;
  }

  public boolean isNetPlaying() {
    return this.isNetPlay;
  }

  public void setNetPlay(boolean netPlay) {
    this.isNetPlay = netPlay;
  }

  public boolean canPlayLocal() {
    // True only during net play, after a buffered file has started opening and before the ready
    // flag is set.
    return (this.isNetPlay) && (!this.readyFlag) && (this.isPlayPending);
  }

  public void previous()
  {
    synchronized (this.lock) {
      // Sets quality 3, while next and replayLast set 1.
      setQuality(3);
      if (this.localSource) {
        seekTo(0L);
        playNow();
        return;
      }

      if (this.queueSize <= 0) {
        Log.d("KugouPlaybackService", "No play queue");
        return;
      }
      // Shuffle mode 1 pops the last played position from history. With an empty history it uses
      // the pending pick or a new random one, and returns if none is available.
      if (this.shuffleMode == 1) {
        int size = this.history.size();
        if (size == 0) {
          if (this.pendingRandomIndex == -1) {
            this.pendingRandomIndex = pickRandomIndex(false);
            if (this.pendingRandomIndex == -1)
              return;
          }
          this.queuePos = this.pendingRandomIndex;
          this.pendingRandomIndex = -1;
        } else {
          Vector<Integer> historyList = this.history;
          Integer lastPos = historyList.remove(--size);
          this.queuePos = lastPos.intValue();
        }
      } else if (this.queuePos > 0) {
        // Sequential modes step back, and from the first song they wrap to the last. previous adds
        // nothing to history.
        this.queuePos -= 1;
      } else {
        this.queuePos = (this.queueSize - 1);
      }
      loadCurrentSong();
      sendAction("com.kugouhd.android.music.metachanged");
      if (!this.isNetPlay) {
        playNow();
      }
    }
  }

  /**
   * Reloads the song at the current position after recording it in history, so it plays again from
   * the start.
   */
  public void replayLast()
  {
    synchronized (this.lock) {
      setQuality(1);
      if (this.localSource) {
        seekTo(0L);
        playNow();
        return;
      }
      if (this.queueSize <= 0) {
        DebugLog.log("KugouPlaybackService", "No play queue");
        return;
      }

      if (this.queuePos >= 0) {
        this.history.add(Integer.valueOf(this.queuePos));
      }
      if (this.history.size() > 100) {
        this.history.removeElementAt(0);
      }

      loadCurrentSong();
      sendAction("com.kugouhd.android.music.metachanged");
      if (!this.isNetPlay) {
        playNow();
      }
    }
  }

  /**
   * Records the current position in history, then picks the next one according to the shuffle and
   * repeat modes. force comes from user actions and shakes and overrides the stop at the end of
   * the queue.
   */
  public void next(boolean force)
  {
    synchronized (this.lock) {
      setQuality(1);
      if (this.localSource) {
        seekTo(0L);
        playNow();
        return;
      }

      if (this.queueSize <= 0) {
        DebugLog.log("KugouPlaybackService", "No play queue");
        return;
      }

      if (this.queuePos >= 0) {
        this.history.add(Integer.valueOf(this.queuePos));
      }
      if (this.history.size() > 100) {
        this.history.removeElementAt(0);
      }
      // Shuffle mode 1 uses the pick cached by cacheNext when there is one. If every song was
      // played and neither repeat mode 2 nor force applies, the call returns without moving.
      if (this.shuffleMode == 1) {
        if (this.pendingRandomIndex == -1) {
          this.pendingRandomIndex = pickRandomIndex(force);
          if (this.pendingRandomIndex == -1)
            return;
        }
        this.queuePos = this.pendingRandomIndex;
        this.pendingRandomIndex = -1;
      }
      else if (this.shuffleMode == 2) {
        // Shuffle mode 2 tops up the queue first, so there is always a following slot to advance
        // to.
        fillRandomQueue();
        this.queuePos += 1;
      } else if (this.queuePos >= this.queueSize - 1) {
        // At the last song with repeat 0 and no force, playback ends: queuePos becomes -1,
        // playback stops fully and playbackend is broadcast.
        if ((this.repeatMode == 0) && (!force)) {
          this.queuePos = -1;
          stop();
          sendAction("com.kugouhd.android.music.playbackend");
          sendAction("com.kugouhd.android.music.queuechanged");

          this.currentSongId = -1L;
          this.playing = false;
          this.currentHash = null;
          this.extName = null;
          return;
        }
        // Repeat 2 or force wraps to the first song. With repeat 1 and no force, queuePos stays
        // put and the last song is reloaded.
        if ((this.repeatMode == 2) || (force))
          this.queuePos = 0;
      }
      else {
        this.queuePos += 1;
      }
      loadCurrentSong();
      sendAction("com.kugouhd.android.music.metachanged");
      if (!this.isNetPlay)
        playNow();
    }
  }

  /**
   * Chooses a random queue position not yet in history, or -1 when all were played and repeating
   * is off. Repeated history entries are struck out only once, so remaining stays correct.
   */
  private int pickRandomIndex(boolean force)
  {
    int result = -1;
    int size = this.queueSize;
    int[] candidates = new int[size];
    for (int index = 0; index < size; index++) {
      candidates[index] = index;
    }

    int historySize = this.history.size();
    int remaining = size;
    for (int index = 0; index < historySize; index++) {
      int played = this.history.get(index).intValue();
      if ((played < size) && (candidates[played] >= 0))
      {
        remaining--;
        candidates[played] = -1;
      }
    }

    // Once every song has been played, the choice is from the whole queue again, but only for
    // repeat 2 or force. Otherwise the service leaves the foreground and -1 is returned.
    if (remaining <= 0) {
      if ((this.repeatMode != 2) && (!force)) {
        stopForegroundService(false);
        return result;
      }

      for (int index = 0; index < size; index++) {
        candidates[index] = index;
      }
      remaining = size;
    }

    int skip = this.randomizer.nextInt(remaining);
    // walk to the skip-th candidate that has not been played yet
    result = -1;
    // Example: size 4 and history [1, 3] leave candidates [0, -1, 2, -1] with remaining 2. For
    // skip 1, slot 0 uses up the skip, slot 1 is passed over and slot 2 is returned.
    do {
      result++;
    } while ((candidates[result] < 0) || (--skip >= 0));

    return result;
  }

  /**
   * Re-arms the idle message before leaving the foreground, so a stopped player can later be shut
   * down.
   */
  private void stopForegroundService(boolean removeNotification)
  {
    this.mainHandler.removeCallbacksAndMessages(null);
    Message message = this.mainHandler.obtainMessage();
    this.mainHandler.sendMessageDelayed(message, 60000L);
    stopForeground(removeNotification);
  }

  private void fillRandomQueue() {
    try {
      int changed = 0;
      // Past position 10 the head is trimmed so that 8 songs stay before the current one. Example:
      // queuePos 12 removes slots 0 to 3, and queuePos becomes 8.
      if (this.queuePos > 10) {
        removeRange(0, this.queuePos - 9);
        changed = 1;
      }

      // Adds enough songs that the current one plus six more remain. Example: size 10 at position
      // 8 gives 7 - 2 = 5 songs, making size 15. Songs are drawn with replacement, so repeats can
      // occur, and any exception, for example from an empty pool, ends the fill quietly.
      int missing = 7 - (this.queueSize - (this.queuePos < 0 ? -1 : this.queuePos));

      for (int index = 0; index < missing; index++) {
        int randomIndex = this.randomizer.nextInt(this.shuffleSongs.length);
        KGSong song = this.shuffleSongs[randomIndex];
        ensureQueueCapacity(this.queueSize + 1);
        this.queue[(this.queueSize++)] = song;
        changed = 1;
      }

      if (changed != 0) {
        sendAction("com.kugouhd.android.music.queuechanged");
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Loads the whole library as the random pool. Returns false when it is empty or the query throws
   * a RuntimeException.
   */
  private boolean loadShuffleSongs()
  {
    try {
      this.shuffleSongs = PlaylistDao.getAllSongs(this);
      if (this.shuffleSongs.length > 0)
        return true;
    }
    catch (RuntimeException e) {
    }
    return false;
  }

  /**
   * Broadcasts queuechanged only when something was removed.
   */
  public int removeRange(int first, int last) {
    int removed = removeRangeInternal(first, last);
    if (removed > 0) {
      sendAction("com.kugouhd.android.music.queuechanged");
    }
    return removed;
  }

  /**
   * Removes slots first to last after clamping them to the queue and returns how many were
   * removed. It never broadcasts queuechanged, so callers do that.
   */
  private int removeRangeInternal(int first, int last) {
    boolean currentRemoved = false;
    synchronized (this.lock) { synchronized (this.queueLock) {
      if (last < first) return 0;

      if (first < 0) first = 0;
      if (last >= this.queueSize) {
        last = this.queueSize - 1;
      }
      // When the current song is inside the range, the position moves to first, where the song
      // after the range will land. A position after the range moves left by the range length.
      // Example: size 6, queuePos 4, removing 1 to 2 gives queuePos 2 and size 4.
      if ((first <= this.queuePos) && (this.queuePos <= last)) {
        currentRemoved = true;

        this.queuePos = first;
      }
      else if (this.queuePos > last) {
        this.queuePos -= last - first + 1;
      }

      int tail = this.queueSize - last - 1;
      for (int index = 0; index < tail; index++) {
        this.queue[(first + index)] = this.queue[(last + 1 + index)];
      }
      this.queueSize -= last - first + 1;

      if (currentRemoved)
      {
        // If the queue became empty, playback stops fully and queuePos is -1. Otherwise a position
        // past the end wraps to 0, the new song is loaded and playback resumes if it was playing.
        if (this.queueSize == 0) {
          stopPlayback(true);
          this.queuePos = -1;
        } else {
          if (this.queuePos >= this.queueSize) {
            this.queuePos = 0;
          }
          boolean wasPlaying = isPlaying();
          stopPlayback(false);
          loadCurrentSong();
          sendAction("com.kugouhd.android.music.metachanged");
          if (wasPlaying)
            playNow();
        }
      }
      return last - first + 1;
    } }
  }

  /**
   * Removes every queued entry with both the given song id and playlist id. index-- rechecks the
   * slot that the removal shifted into.
   */
  public int removeSongs(long songId, long playlistId) {
    int removed = 0;
    synchronized (this.lock) { synchronized (this.queueLock) {
      for (int index = 0; index < this.queueSize; index++) {
        if ((this.queue[index].getId() == songId) && (this.queue[index].getPlaylistId() == playlistId)) {
          removed += removeRangeInternal(index, index);
          index--;
        }
      }
    } }

    // A random pick cached in advance is dropped when the slot it points to now holds a song with
    // the removed id.
    if ((removed > 0) && (this.pendingRandomIndex >= 0) && (this.pendingRandomIndex < this.queue.length)) {
      KGSong song = this.queue[this.pendingRandomIndex];
      if ((song != null) && (songId == song.getId())) {
        this.pendingRandomIndex = -1;
      }
    }
    return removed;
  }

  /**
   * Nulls the used slots so the removed songs are no longer referenced, resets the position and
   * the pending pick, and stops playback fully.
   */
  public void clearQueue() {
    for (int index = 0; index < this.queueSize; index++) {
      this.queue[index] = null;
    }
    this.queueSize = 0;
    this.queuePos = 0;
    this.pendingRandomIndex = -1;
    stopPlayback(true);
  }

  public void setShuffleMode(int mode)
  {
    synchronized (this.lock) {
      // Setting the current mode again does nothing unless the queue is empty.
      if ((this.shuffleMode == mode) && (this.queueSize > 0)) {
        return;
      }
      this.shuffleMode = mode;
      // Mode 2 replaces the queue with random songs from the library pool and starts playing its
      // first song. Without a pool the mode falls back to 0.
      if (this.shuffleMode == 2) {
        if (loadShuffleSongs()) {
          this.queueSize = 0;

          fillRandomQueue();
          this.queuePos = 0;

          loadCurrentSong();
          playNow();
          sendAction("com.kugouhd.android.music.metachanged");
          return;
        }

        this.shuffleMode = 0;
      }
      // Other modes only save the position, seek point and modes, without rewriting the queue.
      saveQueue(false);
    }
  }

  public int getShuffleMode()
  {
    return this.shuffleMode;
  }

  public void setRepeatMode(int mode)
  {
    this.repeatMode = mode;
    // The new mode is saved at once, together with position and seek point.
    saveQueue(false);
  }

  public int getRepeatMode()
  {
    return this.repeatMode;
  }

  public int getStatusIndex()
  {
    return this.statusIndex;
  }

  public String getCurrentPath()
  {
    return this.currentPath;
  }

  /**
   * Reads the hash from the current song, unlike getHash, which returns the currentHash field that
   * stop and load steps set and clear.
   */
  public String getCurrentHash()
  {
    if (this.currentSong != null) {
      return this.currentSong.getHashValue();
    }
    return null;
  }

  public String getExtName()
  {
    return this.extName;
  }

  public boolean isSongInLibrary() {
    // Checks whether the current song id is in playlist 1.
    return PlaylistDao.isInPlaylist(this, 1L, getCurrentSongId());
  }

  public boolean hasAudioInfo() {
    // True when the current song has a hash or its MIME type is audio/mpeg.
    return (!TextUtils.isEmpty(getCurrentHash())) || ("audio/mpeg".equalsIgnoreCase(getMime()));
  }

  /**
   * -1 when no song is loaded. Exceptions from the song are swallowed and also give -1.
   */
  public long getCurrentSongId() {
    long songId = -1L;
    try {
      if (this.currentSong != null)
        songId = this.currentSong.getId();
    }
    catch (Exception e) {
    }
    return songId;
  }

  public int getQueuePos() {
    return this.queuePos;
  }

  /**
   * Jumps to a position without a range check, loads that song, optionally plays it, then
   * announces it. Shuffle mode 2 tops the queue up after the jump.
   */
  public void setQueuePos(int position, boolean play) {
    this.queuePos = position;
    loadCurrentSong();
    if (play) {
      playNow();
    }
    sendAction("com.kugouhd.android.music.metachanged");
    if (this.shuffleMode == 2)
      fillRandomQueue();
  }

  public String getArtist() {
    if (this.currentSong != null) {
      return this.currentSong.getArtistName();
    }
    return "";
  }

  public String getAlbumArtistName() {
    if (this.currentSong != null) {
      // Reads the artist from the stored database row, not from the in-memory song.
      return PlaylistDao.getSongById(this, getCurrentSongId()).getArtistName();
    }
    return "";
  }

  /**
   * Returns the current song's album id for local play, and -1 during net play or with no song.
   */
  public long getFileId() {
    if ((this.isNetPlay) || (this.currentSong == null)) {
      return -1L;
    }
    return this.currentSong.getAlbumId();
  }

  public String getAlbum() {
    if (this.currentSong != null) {
      return this.currentSong.getAlbumName();
    }
    return getString(R.string.unknown_artist_name);
  }

  /**
   * Returns the current song's artist id for local play, and -1 during net play or with no song.
   */
  public long getAlternateId() {
    if ((this.isNetPlay) || (this.currentSong == null)) {
      return -1L;
    }

    return this.currentSong.getArtistId();
  }

  public String getTrackName()
  {
    if (this.currentSong != null) {
      return this.currentSong.getTrackName();
    }
    return "";
  }

  public String getMime()
  {
    if (this.currentSong != null) {
      return this.currentSong.getMimeType();
    }
    return "";
  }

  public String getDisplayName()
  {
    if (this.currentSong != null) {
      return this.currentSong.getDisplayName();
    }
    return "";
  }

  public void setTrackName(String name) {
    if (this.currentSong != null)
      this.currentSong.setDisplayName(name);
  }

  public String getCurrentUrl()
  {
    // During net play this is the download URL built in playFile. Otherwise it is the song's file
    // path.
    if (this.isNetPlay) {
      return this.currentUrl;
    }
    if (this.currentSong != null) {
      return this.currentSong.getFilePath();
    }
    return null;
  }

  /**
   * Prefers the prepared engine's duration, then the stored song duration, and returns -1 when
   * neither is known.
   */
  public long getDurationMs() {
    if ((this.playerEngine != null) && (this.playerEngine.isPrepared())) {
      return this.playerEngine.getDuration();
    }
    if ((this.currentSong != null) && (this.currentSong.getDuration() > 0L)) {
      return this.currentSong.getDuration();
    }
    return -1L;
  }

  public long getTotalLength() {
    // During net play the stored duration wins over the engine's, which may not yet reflect a
    // partly downloaded file.
    if ((this.isNetPlay) && (this.currentSong != null)) {
      long duration = this.currentSong.getDuration();
      if (duration > 0L) {
        return duration;
      }
      if ((this.playerEngine != null) && (this.playerEngine.isPrepared())) {
        return this.playerEngine.getDuration();
      }
    }
    if ((this.playerEngine != null) && (this.playerEngine.isPrepared())) {
      return this.playerEngine.getDuration();
    }
    return -1L;
  }

  public long getPosition() {
    if ((this.playerEngine != null) && (this.playerEngine.isPrepared())) {
      return this.playerEngine.getPosition();
    }
    return -1L;
  }

  /**
   * Clamps into the track before seeking. Example: 250000 on a 200000 ms track seeks to 200000.
   * Returns -1 without seeking when the engine is not prepared.
   */
  public long seekTo(long position) {
    if ((this.playerEngine != null) && (this.playerEngine.isPrepared())) {
      if (position < 0L)
        position = 0L;
      if (position > this.playerEngine.getDuration())
        position = this.playerEngine.getDuration();
      return this.playerEngine.seekTo(position);
    }
    return -1L;
  }

  public long getSongSize() {
    if (this.isNetPlay) {
      // During net play this returns the total set through setSeek, not the song's stored size.
      return this.maxVolume;
    }
    if (this.currentSong != null) {
      return this.currentSong.getSize();
    }
    return 0L;
  }

  public long getVolume() {
    return this.volume;
  }

  public void setVolume(int value) {
    this.volume = value;
    // When the buffered amount reaches the total, the engine is told buffering is complete before
    // its buffered size is updated.
    if ((this.maxVolume != 0) &&
      (value != 0) &&
      (value == this.maxVolume)) {
      this.playerEngine.setBufferComplete(true);
    }
    this.playerEngine.setBufferedSize(value);
  }

  public void setSeek(int value) {
    this.maxVolume = value;
  }

  static boolean accessPlayBufferedFile(KugouPlaybackService service, String path) {
    return service.playBufferedFile(path);
  }

  /**
   * Opens a downloaded file and either starts it or, for a pending restore, seeks to the saved
   * point and stays paused with playState 4. The path is then written to the song's row. Returns
   * false when the open fails or throws.
   */
  private boolean playBufferedFile(String path) {
    synchronized (this.lock) {
      try {
        DebugLog.logMsg("播放-->" + path);
        this.isPlayPending = true;
        this.playerEngine.open(path);
        if (!this.playerEngine.isPrepared()) {
          return false;
        }
        // A seek point left by restoreQueue is applied once, as soon as the file is prepared.
        if (this.seekPosOnRestore != 0L) {
          this.playerEngine.seekTo(this.seekPosOnRestore);
          this.seekPosOnRestore = 0L;
        }
        this.retryCount = 0;
        if (KugouApplicationHD.pendingRestore) {
          KugouApplicationHD.pendingRestore = false;
          long savedPos = this.prefs.getLong("seekpos", 0L);
          // An out-of-range saved point falls back to 0. Example: 300000 on a 200000 ms track
          // seeks to 0.
          seekTo((savedPos < 0L) || (savedPos >= getDurationMs()) ? 0L : savedPos);
          playState = 4;
          sendAction("com.kugouhd.android.music.playstatechanged");
        } else {
          playNow();
        }
        long songId = getCurrentSongId();
        if (songId > 0L) {
          // Stores the downloaded path on the song's row, so later loads can find the file.
          ContentValues values = new ContentValues();
          values.put("filePath", path);
          getContentResolver().update(ContentUris.withAppendedId(SongTable.CONTENT_URI, songId), values, null, null);
        }
        return true;
      } catch (Exception e) {
        this.isPlayPending = false;
        return false;
      }
    }
  }

  public String getHash()
  {
    return this.currentHash;
  }

  public void setQuality(int value) {
    this.quality = value;
  }

  static void accessChangePlayMode(KugouPlaybackService service, int modeId) {
    service.changePlayMode(modeId);
  }

  /**
   * Each mode id sets both the shuffle and the repeat mode. Unknown ids fall back to repeat all.
   * The mode label is shown as a toast and playmodechanged is broadcast.
   */
  private void changePlayMode(int modeId) {
    PlayMode playMode;
    switch (modeId) {
      case R.id.playmode_repeat_all:
        setShuffleMode(0);
        setRepeatMode(2);
        playMode = PlayMode.REPEAT_ALL;
        break;
      case R.id.playmode_repeat_single:
        setShuffleMode(0);
        setRepeatMode(1);
        playMode = PlayMode.REPEAT_SINGLE;
        break;
      case R.id.playmode_repeat_random:
        setShuffleMode(1);
        setRepeatMode(2);
        playMode = PlayMode.RANDOM;
        break;
      case R.id.playmode_sequence:
        setShuffleMode(0);
        setRepeatMode(0);
        playMode = PlayMode.SEQUENCE;
        break;
      default:
        setShuffleMode(0);
        setRepeatMode(2);
        playMode = PlayMode.REPEAT_ALL;
        break;
    }
    showToast(playMode.getLabel());
    sendAction("com.kugouhd.android.music.playmodechanged");
  }

  static void accessUpdateCurrentSong(KugouPlaybackService service, KGSong song, int position) {
    service.updateCurrentSong(song, position);
  }

  /**
   * Switches to a song without opening it: playback stops, the engine is marked unprepared and the
   * new metadata is broadcast directly, which skips the avatar and lyric work in broadcastAction.
   */
  private void updateCurrentSong(KGSong song, int position) {
    this.playing = false;
    DebugLog.log("FFMpegMediaPlayer", "MSG_UPDATE_PLAY_INFO_WHEN_META_CHANGE stop : " + song.getDisplayName());
    stopPlayback(false);
    this.currentSong = song;
    this.queuePos = position;
    this.currentPath = song.getDisplayName();
    this.playerEngine.setPrepared(false);
    broadcastState("com.kugouhd.android.music.metachanged");
    this.shouldUpdateMeta = false;
  }

  static int accessRemoveByHash(KugouPlaybackService service, String[] hashes) {
    return service.removeByHash(hashes);
  }

  /**
   * Removes every queued song whose hash matches any given hash, one hash at a time, then
   * broadcasts once if anything was removed.
   */
  private int removeByHash(String[] hashes) {
    int removed;
    synchronized (this) {
      removed = 0;
      for (int hashIndex = 0; hashIndex < hashes.length; hashIndex++) {
        for (int index = 0; index < this.queueSize; index++) {
          // index-- rechecks the slot that the removal shifted into, so consecutive matches are
          // all removed.
          if (this.queue[index].getHashValue().equals(hashes[hashIndex])) {
            removed += removeRangeInternal(index, index);
            index--;
          }
        }
      }
    }
    if (removed > 0) {
      sendAction("com.kugouhd.android.music.queuechanged");
    }
    return removed;
  }

  static int accessRemoveById(KugouPlaybackService service, long[] songIds) {
    return service.removeById(songIds);
  }

  /**
   * Removes every queued song whose id matches any given id, rechecking each shifted slot, and
   * broadcasts once if anything was removed.
   */
  private int removeById(long[] songIds) {
    int removed;
    synchronized (this) {
      removed = 0;
      for (int idIndex = 0; idIndex < songIds.length; idIndex++) {
        for (int index = 0; index < this.queueSize; index++) {
          if (this.queue[index].getId() == songIds[idIndex]) {
            removed += removeRangeInternal(index, index);
            index--;
          }
        }
      }
    }
    if (removed > 0) {
      sendAction("com.kugouhd.android.music.queuechanged");
    }
    return removed;
  }

  static void accessAppendSongs(KugouPlaybackService service, KGSong[] songs, boolean play) {
    service.appendSongs(songs, play);
  }

  /**
   * An empty queue is replaced through setQueue. Otherwise the songs go right after the current
   * one and become current when play is set or nothing is playing. A queue of exactly one song
   * switches to position 0.
   */
  private void appendSongs(KGSong[] songs, boolean play) {
    if ((songs != null) && (songs.length >= 1)) {
      if (this.queueSize <= 0) {
        setQueue(songs, 0, false);
      } else {
        int position = this.queuePos + 1;
        insertSongs(songs, position);
        sendAction("com.kugouhd.android.music.queuechanged");
        if ((play) || (!isPlaying())) {
          if (this.queueSize == 1) {
            this.queuePos = 0;
          } else {
            this.queuePos = position;
          }
          loadCurrentSong();
          sendAction("com.kugouhd.android.music.metachanged");
          playNow();
        }
      }
    }
  }

  final void startPlayback() {
    // playState 0, set by playFile, pauses any playing track, resets the state and starts
    // downloading the new source. Otherwise, with state 4 or nothing playing, the engine is
    // started and the state becomes 2.
    if (playState == 0) {
      if ((this.playerEngine.isPrepared()) && (isPlaying())) {
        pause();
      }
      this.selectedPosition = 0;
      resetPlayState();
      DownloadManager.getInstance().startPlayDownload(this.sourceUrl, this.currentHash, this.extName, this.currentUrl);
      ActionInfo actionInfo = new ActionInfo();
      actionInfo.setCategory(0);
      actionInfo.setSource(1);
      actionInfo.setAction(24);
      EventBus.post(new SessionEvent(getBaseContext(), actionInfo));
    } else if ((playState == 4) || (!isPlaying())) {
      playNow();
      playState = 2;
    }
  }

  private void resetPlayState() {
    this.playing = false;
    playState = 7;
  }

  public int getPlayState() {
    return playState;
  }

  static void accessSetReadyFlag(KugouPlaybackService service, boolean ready) {
    service.setReadyFlag(ready);
  }

  private void setReadyFlag(boolean ready) {
    this.readyFlag = ready;
  }

  final boolean isReadyFlag() {
    return this.readyFlag;
  }

  static void accessShowToast(KugouPlaybackService service, String text) {
    service.showToast(text);
  }

  private void showToast(String text) {
    // Posts the toast to uiHandler instead of showing it directly, because callers may run on the
    // worker thread.
    this.uiHandler.post(new ToastRunnable(this, text));
  }

  private void registerSensor() {
    SensorManager sensorManager = (SensorManager)getSystemService("sensor");
    // Type 1 is the accelerometer. The first one found is registered at delay 3, the normal rate,
    // and sensorRegistered records whether registration worked.
    List<Sensor> sensorList = sensorManager.getSensorList(1);
    if ((sensorList != null) && (sensorList.size() > 0)) {
      this.sensorRegistered = sensorManager.registerListener(this, sensorList.get(0), 3);
    }
  }

  private void unregisterSensor() {
    if (this.sensorRegistered) {
      ((SensorManager)getSystemService("sensor")).unregisterListener(this);
      this.sensorRegistered = false;
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // Only acts while shake control is on and music is playing.
    if ((AppSettings.isShakeEnabled(this)) && (this.playing)) {
      int sensitivity = AppSettings.getShakeSensitivity(this);
      float x = event.values[0];
      float y = event.values[1];
      float z = event.values[2];
      // a shake needs at least two axes to move past the sensitivity
      if (((Math.abs(x - this.lastX) > sensitivity) && ((Math.abs(y - this.lastY) > sensitivity) || (Math.abs(z - this.lastZ) > sensitivity)))
          || ((Math.abs(y - this.lastY) > sensitivity) && ((Math.abs(x - this.lastX) > sensitivity) || (Math.abs(z - this.lastZ) > sensitivity)))
          || ((Math.abs(z - this.lastZ) > sensitivity) && ((Math.abs(x - this.lastX) > sensitivity) || (Math.abs(y - this.lastY) > sensitivity)))) {
        this.lastX = x;
        this.lastY = y;
        this.lastZ = z;
        // Skips only if more than a second passed since the last detected shake. lastShakeTime
        // updates on every detected shake, so shakes 600 ms apart after the first skip nothing.
        long now = System.currentTimeMillis();
        if (now - this.lastShakeTime > 1000L) {
          next(true);
        }
        this.lastShakeTime = now;
      }
    }
  }

  final void scheduleNext() {
    // Removing a pending message 7 first keeps at most one skip queued.
    this.workerHandler.removeMessages(7);
    this.workerHandler.sendEmptyMessage(7);
  }

  public int getMusicType() {
    return this.musicType;
  }

  public void setMusicType(int type) {
    this.musicType = type;
  }

  /**
   * Creates the widget helper if needed and hides the mini lyric.
   */
  final void showWidget() {
    if (widgetHelper == null) {
      widgetHelper = new WidgetState(this);
    }
    widgetHelper.hideMiniLyric();
  }

  /**
   * Creates the widget helper if needed and shows the mini lyric only when the setting says it is
   * shown.
   */
  final void updateWidget() {
    if (widgetHelper == null) {
      widgetHelper = new WidgetState(this);
    }
    if (AppSettings.isMiniLyricShown(this)) {
      widgetHelper.showMiniLyric();
    }
  }

  /**
   * Flips the stored mini lyric setting, shows or hides it to match, and broadcasts
   * minilyricchanged.
   */
  private void toggleMiniLyric() {
    DebugLog.log("devuser", "setMiniLyricBtn=================");
    if (widgetHelper == null) {
      widgetHelper = new WidgetState(this);
    }
    if (AppSettings.isMiniLyricShown(this)) {
      AppSettings.setMiniLyricShown(this, false);
      widgetHelper.hideMiniLyric();
    } else {
      AppSettings.setMiniLyricShown(this, true);
      widgetHelper.showMiniLyric();
    }
    sendAction("com.kugouhd.android.music.minilyricchanged");
  }

  /**
   * Cycles random, repeat single, sequence, repeat all and back to random. Any other pair of modes
   * goes to repeat all.
   */
  final void cyclePlayMode() {
    int repeat = getRepeatMode();
    int shuffle = getShuffleMode();
    if (((repeat == 2) || (repeat == 0)) && ((shuffle == 1) || (shuffle == 2))) {
      changePlayMode(R.id.playmode_repeat_single);
    } else if ((repeat == 1) && (shuffle == 0)) {
      changePlayMode(R.id.playmode_sequence);
    } else if ((repeat == 0) && (shuffle == 0)) {
      changePlayMode(R.id.playmode_repeat_all);
    } else if ((repeat == 2) && (shuffle == 0)) {
      changePlayMode(R.id.playmode_repeat_random);
    } else {
      changePlayMode(R.id.playmode_repeat_all);
    }
  }

  /**
   * Keeps the current modes so that restoreModeBackup can put them back when a client unbinds.
   */
  final void saveModeBackup() {
    this.savedShuffleMode = this.shuffleMode;
    this.savedRepeatMode = this.repeatMode;
    sendBroadcast(new Intent("com.kugouhd.android.music.playmodechanged"));
  }

  final void restoreModeBackup() {
    // Applies the backup only when one was taken. The backup is not cleared, so every later unbind
    // applies it again.
    if ((this.savedShuffleMode != -1) && (this.savedRepeatMode != -1)) {
      this.shuffleMode = this.savedShuffleMode;
      this.repeatMode = this.savedRepeatMode;
      sendBroadcast(new Intent("com.kugouhd.android.music.playmodechanged"));
    }
  }

  static void accessSendQueueMessage(KugouPlaybackService service, KGSong[] songs) {
    service.sendQueueMessage(songs);
  }

  /**
   * Null or empty arrays are ignored. Otherwise the songs go to worker message 8 after 500 ms.
   */
  private void sendQueueMessage(KGSong[] songs) {
    if ((songs != null) && (songs.length > 0)) {
      Message message = this.workerHandler.obtainMessage();
      message.obj = songs;
      message.what = 8;
      this.workerHandler.sendMessageDelayed(message, 500L);
    }
  }

  public String getAvatarUrl() {
    return this.avatarUrl;
  }

  public void setAvatarUrl(String url) {
    this.avatarUrl = url;
  }

  public String getFullScreenAvatar() {
    return this.fullScreenAvatar;
  }

  public void setFullScreenAvatar(String url) {
    this.fullScreenAvatar = url;
  }

  final int getAvatarSize() {
    return getResources().getDimensionPixelSize(R.dimen.avatar_size);
  }

  final boolean isAvatarPending() {
    return this.avatarPending;
  }

  final String getPendingPath() {
    return this.pendingPath;
  }

  final long getAvatarTimestamp() {
    return this.avatarTimestamp;
  }

  /**
   * Rebuilds the whole widget from the current song, avatar, play state, mini lyric setting and
   * play mode, pushes it, and schedules the next refresh with a growing delay.
   */
  final void updateWidgetViews() {
    RemoteViews views = new RemoteViews(getPackageName(), R.layout.appwidget_layout2);
    Resources resources = getResources();
    String trackName = getTrackName();
    String avatar = getAvatarUrl();
    String totalTime = DateUtil.formatTime(this, getDurationMs() / 1000L);
    String currentTime = DateUtil.formatTime(this, getPosition() / 1000L);
    // Without a track name, the widget shows default text, zero times and the default album image.
    if (TextUtils.isEmpty(trackName)) {
      views.setTextViewText(R.id.appwidget2_music_name_txt, resources.getText(R.string.appwidget_txt_display_name));
      views.setTextViewText(R.id.appwidget2_totaltime, resources.getText(R.string.default_time));
      views.setTextViewText(R.id.appwidget2_currenttime, resources.getText(R.string.default_time));
      views.setImageViewResource(R.id.appwidget2_img_artist, R.drawable.default_album);
      views.setProgressBar(R.id.appwidget2_progressBar, 100, 0, false);
    } else {
      views.setViewVisibility(R.id.appwidget2_music_name_txt, 0);
      views.setTextViewText(R.id.appwidget2_music_name_txt, trackName);
      views.setTextViewText(R.id.appwidget2_totaltime, totalTime);
      views.setTextViewText(R.id.appwidget2_currenttime, currentTime);
    }
    // Without an avatar URL, a stored singer image named after the artist is used when it exists
    // and the artist name lacks the given marker text. Otherwise the default album image is shown.
    if (TextUtils.isEmpty(avatar)) {
      String artistImage = new StringBuilder(String.valueOf(PathConstants.SINGER_IMAGE_DIR)).append(getArtist()).append(".png").toString();
      File file = new File(artistImage);
      if ((file.exists()) && (file.isFile()) && (!getArtist().contains("未知歌手"))) {
        views.setImageViewUri(R.id.appwidget2_img_artist, Uri.parse(artistImage));
      } else {
        views.setImageViewResource(R.id.appwidget2_img_artist, R.drawable.default_album);
      }
    } else {
      views.setImageViewUri(R.id.appwidget2_img_artist, Uri.parse(avatar));
    }
    if (isPlaying()) {
      views.setImageViewResource(R.id.appwidget2_play_toggle, R.drawable.widget_pause_button_default);
    } else {
      views.setImageViewResource(R.id.appwidget2_play_toggle, R.drawable.widget_play_button_default);
    }
    if (AppSettings.isMiniLyricShown(this)) {
      views.setImageViewResource(R.id.appwidget2_minilyric, R.drawable.widget_minilyric_off);
    } else {
      views.setImageViewResource(R.id.appwidget2_minilyric, R.drawable.widget_minilyric_on);
    }
    if (!PlayerUtils.isPlayModeHidden()) {
      views.setViewVisibility(R.id.appwidget2_play_mode, 0);
      views.setViewVisibility(R.id.appwidget2_play_mode_bg, 0);
      setPlayModeIcon(views, getPlayModeEnum(), R.id.appwidget2_play_mode);
    } else {
      views.setViewVisibility(R.id.appwidget2_play_mode, 4);
      views.setViewVisibility(R.id.appwidget2_play_mode_bg, 4);
    }
    if (this.widgetProvider == null) {
      this.widgetProvider = KugouAppWidgetProvider2.getInstance();
    }
    this.widgetProvider.performUpdate(this, views);
    pushWidget(widgetProvider2Name, views);
    this.progressHandler.removeMessages(6);
    // First call after a song change waits 60 ms. Each later call waits 1000 ms longer than the
    // one before.
    this.widgetRefreshDelay = this.widgetRefreshDelay == 0L ? 60L : this.widgetRefreshDelay + 1000L;
    this.progressHandler.sendEmptyMessageDelayed(6, this.widgetRefreshDelay);
  }

  static void accessOnBroadcast(KugouPlaybackService service, String action) {
    service.onBroadcast(action);
  }

  /**
   * Metadata, play state and completion rebuild the whole widget. playbackplaying, while playing,
   * only refreshes the progress and re-broadcasts the action. Avatar, mode and mini lyric changes
   * also rebuild it.
   */
  private void onBroadcast(String action) {
    if (("com.kugouhd.android.music.playbackcomplete".equals(action)) || ("com.kugouhd.android.music.metachanged".equals(action)) || ("com.kugouhd.android.music.playstatechanged".equals(action)))
    {
      updateWidgetViews();
      updateProgressWidget();
    } else if ("com.kugouhd.android.music.playbackplaying".equals(action)) {
      if (isPlaying()) {
        updateProgressWidget();
        sendBroadcast(new Intent("com.kugouhd.android.music.playbackplaying"));
      }
    }
    else if ("com.kugouhd.android.music.avatarchanged".equals(action))
      updateWidgetViews();
    else if ("com.kugouhd.android.music.avatarfullscreenchanged".equals(action))
    {
      // the widget has no full screen avatar
    }
    else if ("com.kugouhd.android.music.playmodechanged".equals(action))
      updateWidgetViews();
    else if ("com.kugouhd.android.music.minilyricchanged".equals(action))
      updateWidgetViews();
  }

  private void updateProgressWidget()
  {
    RemoteViews views = new RemoteViews(getPackageName(), R.layout.appwidget_layout2);
    // Uses pendingProgress when it is set, otherwise the live position.
    long position = this.pendingProgress < 0L ? getPosition() : this.pendingProgress;

    // Waits until the next whole second. Example: position 12345 gives 1000 - 345 = 655 ms.
    // Position -1 gives 1001, because Java's remainder keeps the sign.
    long delay = 1000L - position % 1000L;

    if ((position < 0L) || (getDurationMs() <= 0L)) {
      views.setTextViewText(R.id.appwidget2_currenttime, getString(R.string.default_time));

      views.setProgressBar(R.id.appwidget2_progressBar, 100, 0, false);
    }
    else {
      views.setTextViewText(R.id.appwidget2_currenttime, DateUtil.formatTime(this, position / 1000L));

      // The progress bar works in whole seconds: maximum from the duration, value from the
      // position.
      views.setProgressBar(R.id.appwidget2_progressBar, (int)getDurationMs() / 1000, (int)position / 1000, false);
    }

    pushWidget(widgetProvider2Name, views);
    scheduleProgressUpdate(delay);
  }

  private void setPlayModeIcon(RemoteViews views, PlayMode playMode, int viewId)
  {
    if (playMode == PlayMode.RANDOM)
      views.setImageViewResource(viewId, R.drawable.widget_playmode_repeate_random_default);
    else if (playMode == PlayMode.REPEAT_SINGLE)
      views.setImageViewResource(viewId, R.drawable.widget_playmode_repeate_single_default);
    else if (playMode == PlayMode.REPEAT_ALL)
      views.setImageViewResource(viewId, R.drawable.widget_playmode_repeate_all_default);
    else if (playMode == PlayMode.SEQUENCE)
      views.setImageViewResource(viewId, R.drawable.widget_playmode_sequence_default);
  }

  private void pushWidget(ComponentName componentName, RemoteViews views)
  {
    // Update failures are swallowed, so a missing widget host does not stop playback work.
    if (this.widgetManager != null)
      try {
        this.widgetManager.updateAppWidget(componentName, views);
      } catch (Exception e) {
      }
  }

  /**
   * Maps the repeat and shuffle pair to a PlayMode with the same rules as cyclePlayMode. Unlisted
   * pairs report REPEAT_ALL.
   */
  final PlayMode getPlayModeEnum() {
    int repeat = getRepeatMode();
    int shuffle = getShuffleMode();

    PlayMode playMode = PlayMode.REPEAT_ALL;

    if (((repeat == 2) || (repeat == 0)) && ((shuffle == 1) || (shuffle == 2)))
      playMode = PlayMode.RANDOM;
    else if ((repeat == 1) && (shuffle == 0))
      playMode = PlayMode.REPEAT_SINGLE;
    else if ((repeat == 2) && (shuffle == 0))
      playMode = PlayMode.REPEAT_ALL;
    else if ((repeat == 0) && (shuffle == 0)) {
      playMode = PlayMode.SEQUENCE;
    }
    return playMode;
  }

  final int getQueuePosition() {
    return this.queuePos;
  }

  /**
   * Decides whether the song should be cached ahead: yes when it has no row, when its local file
   * is missing, which also turns it into a net song, or when a net song has no local copy and
   * under a quarter has been downloaded.
   */
  private boolean needsCache(KGSong song)
  {
    if (song != null) {
      long songId = song.getId();
      if (songId <= 0L)
      {
        songId = PlaylistDao.insertSong(this, song);
        song.setId(songId);
      }
      KGSong stored = PlaylistDao.getSongById(this, songId);
      if (stored == null) {
        return true;
      }

      int type = stored.getType();
      int netType = stored.getNetType();
      String hash = stored.getHashValue();
      String ext = stored.getExtName();
      String path = stored.getFilePath();

      if ((type == 0) || ((type == 1) && (netType == 2)))
      {
        if (!FileUtils.isFileExists(path)) {
          PlaylistDao.markAsNetSong(this, songId);
          sendBroadcast(new Intent("com.kugouhd.android.local_to_netsong"));

          return true;
        }
      }
      else if (!PlaylistDao.hasLocalSong(this, hash, ext))
      {
        String key = DownloadManager.buildKey(hash, ext);
        DownloadInfo downloadInfo = PlaylistDao.getDownloadInfo(getBaseContext(), key);
        // cache again when less than a quarter has been downloaded
        if ((downloadInfo != null) && (downloadInfo.getFileSize() > 0L)) {
          // Example: 300000 of 1600000 bytes gives 18 percent, which is below 25, so caching
          // starts again. Without download info, or with a zero file size, it always caches.
          return (int)(downloadInfo.getDownloadedSize() * 100L / downloadInfo.getFileSize()) < 25;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Prepares the song after the current one and starts caching it when needsCache says so. In
   * shuffle mode 1 the random pick is stored in pendingRandomIndex so that next plays the same
   * song.
   */
  final void cacheNext() {
    if ((!StorageUtils.isSdCardMounted()) || (this.queueSize <= 0))
    {
      return;
    }

    int nextPos;
    if (this.shuffleMode == 1) {
      this.pendingRandomIndex = pickRandomIndex(true);

      if (this.pendingRandomIndex == -1)
      {
        return;
      }
      nextPos = this.pendingRandomIndex;
    }
    else {
      this.pendingRandomIndex = -1;
      nextPos = this.queuePos + 1;
    }

    if (nextPos < 0) {
      return;
    }

    // A sequential next position past the end wraps to 0, matching repeat-all navigation.
    int index = nextPos > this.queueSize - 1 ? 0 : nextPos;
    KGSong song = this.queue[index];
    if (song == null)
    {
      return;
    }

    if (song.getType() == 1) {
      String hash = song.getHashValue();
      String name = song.getDisplayName();
      boolean highQuality = AppSettings.isNetPlayHighQuality(this);
      String ext = highQuality ? "mp3" : "m4a";

      song.setExtName(ext);

      if (!highQuality) {
        // Sets the same format as loadCurrentSong, but low quality uses bitrate 33 here and gets a
        // 1048576-byte m4a size when none is known.
        song.setBitrate(33);
        if (song.getM4aSize() <= 0)
          song.setM4aSize(1048576);
      }
      else if (song.getBitrate() <= 0) {
        song.setBitrate(192);
      }

      song.setFilePath(StringUtil.buildSongPath(name, hash, ext));
    }

    boolean cache = needsCache(song);
    DebugLog.logMsg("needCache=" + cache);
    if (cache) {
      String hash = song.getHashValue();
      String name = song.getDisplayName();
      String ext = AppSettings.isNetPlayHighQuality(this) ? "mp3" : "m4a";
      String path = StringUtil.buildSongPath(name, hash, ext);
      DownloadManager.getInstance().startCacheDownload(name, hash, ext, path);
    }
  }

  final int getLastRandom() {
    return this.lastRandom;
  }

  static void accessSetLastRandom(KugouPlaybackService service, int value) {
    service.setLastRandom(value);
  }

  private void setLastRandom(int value) {
    this.lastRandom = value;
  }

  /**
   * Maps history positions back to queued songs. Returns null when the history is empty.
   */
  final KGSong[] getHistorySongs() {
    int size = this.history.size();
    if (size > 0) {
      KGSong[] songs = new KGSong[size];
      for (int index = 0; index < size; index++) {
        songs[index] = this.queue[this.history.get(index).intValue()];
      }
      return songs;
    }
    return null;
  }

  private void incrementPlayCount() {
    this.playCountTotal += 1;
    // The running count is sent as the "count" extra.
    sendBroadcast(new Intent("com.zaltatro.android.update_play_songs_count_action").putExtra("count", this.playCountTotal));
  }

  public void setQueueOrder(int[] values)
  {
    this.playerEngine.setParams(values);
  }

  static void accessRecordPlay(KugouPlaybackService service, KGSong song) {
    service.recordPlay(song);
  }

  private void recordPlay(KGSong song)
  {
    if (song != null) {
      long songId = song.getId();
      incrementPlayCount();
      // Every play is counted for the broadcast, but the database play count only rises for local
      // play in music type 1 with a stored id.
      if ((getMusicType() == 1) && (!this.isNetPlay) && (songId > 0L))
        PlaylistDao.increasePlayCount(getApplicationContext(), songId);
    }
  }

  /**
   * Switches the current net song to its other format, mp3 to m4a or anything else to mp3. It uses
   * the stored row for that hash and format, or a new KGSong with placeholder sizes copied from
   * the current song.
   */
  final void makeSongFromNet()
  {
    if (!StorageUtils.isSdCardMounted()) {
      showToast("SD卡不可用，暂时不能播放");
      return;
    }

    if (!StorageUtils.hasEnoughSpace()) {
      showToast(getString(R.string.no_enough_space));
      return;
    }

    if (TextUtils.isEmpty(this.currentHash))
      return;
    String hash = this.currentHash;
    String ext;
    if ("mp3".equalsIgnoreCase(this.extName)) {
      ext = "m4a";
    }
    else
      ext = "mp3";
    StringBuilder builder = new StringBuilder();
    // The hash is escaped. The format comes from the two fixed values above.
    builder.append("hashValue = '" + escapeSql(hash) + "' COLLATE NOCASE ");
    builder.append(" AND ").append("extName").append(" = '").append(ext).append("' COLLATE NOCASE ");
    KGSong song = PlaylistDao.querySong(this, builder.toString());
    if (song == null) {
      song = new KGSong();
      song.setBitrate("mp3".equalsIgnoreCase(ext) ? 192 : 33);
      song.setSize(5120000L);
      song.setM4aSize(1024000);
      song.setDisplayName(this.currentSong.getDisplayName());
      song.setHashValue(hash);
      song.setExtName(ext);
      song.setDuration(this.currentSong.getDuration());
      song.setNetType(0);
      song.setType(1);
      song.setTrackName(this.currentSong.getTrackName());
      song.setFilePath(StringUtil.buildSongPath(this.currentSong.getDisplayName(), hash, ext));
    }

    // Playback stops before currentSong changes, so the old song's record is reported first.
    stopPlayback(false);

    this.currentSong = song;
    if (this.currentSong != null) {
      loadSongInfo(this.currentSong);
      long oldId = this.currentSongId;
      long newId = getCurrentSongId();
      // Announces the new song when its id differs from the id snapshot, or when both ids are -1.
      if ((oldId != newId) || ((oldId == -1L) && (newId == -1L))) {
        sendAction("com.kugouhd.android.music.metachanged");
      }
      if (!this.isNetPlay)
        playNow();
    }
  }

  final boolean isLowQuality()
  {
    KGSong song = this.currentSong;

    // True when the current song's quality equals SongQuality.QUALITY_LOW's value.
    return (song != null) && (song.getQuality() == SongQuality.QUALITY_LOW.getValue());
  }

  final boolean isLocalSong()
  {
    boolean result = false;

    KGSong song = this.currentSong;

    if (song != null) {
      int type = song.getType();
      int netType = song.getNetType();
      String hash = song.getHashValue();

      // True for type 1 songs, and for net type 3 songs that have a hash.
      if ((type == 1) || ((netType == 3) && (!TextUtils.isEmpty(hash)))) {
        result = true;
      }
    }

    return result;
  }

  final boolean isLocalOnly()
  {
    KGSong song = this.currentSong;
    if (song != null) {
      // True only when the current song is type 1.
      return song.getType() == 1;
    }
    return false;
  }

  final void retryPlay()
  {
    // Pre-increment allows four retries. Example: counts 1 to 4 schedule a skip, and 5 stops. A
    // successful open in playBufferedFile resets the count.
    if (++this.retryCount < 5)
      scheduleNext();
  }

  final void reloadCurrent()
  {
    this.currentHash = null;
    this.extName = null;

    // The range check uses the array length, not queueSize, so stale slots past the queue end also
    // pass.
    if ((this.queuePos < 0) || (this.queuePos >= this.queue.length)) {
      return;
    }

    stopPlayback(false);

    loadCurrentSong();
    sendAction("com.kugouhd.android.music.metachanged");

    // Local songs start at once. Net songs wait for their download.
    if (!this.isNetPlay) {
      playNow();
    }
  }

  final boolean isPlayerReady()
  {
    return this.playerEngine != null ? this.playerEngine.isPrepared() : false;
  }

  static void accessChangeExtName(KugouPlaybackService service, String ext) {
    service.changeExtName(ext);
  }

  /**
   * Writes the new format in lower case to the song's row, and to its playlist row when it belongs
   * to a playlist, then updates the song in memory and extName. Nothing changes when no song id is
   * set.
   */
  private void changeExtName(String ext) {
    long songId = getCurrentSongId();

    if (songId > 0L) {
      PlaylistDao.updateExtName(this, ext.toLowerCase(), songId);

      long playlistId = this.currentSong.getPlaylistId();
      if (playlistId > 0L) {
        PlaylistDao.updatePlaylistExtName(this, ext.toLowerCase(), songId, playlistId);
      }

      this.currentSong.setExtName(ext);

      this.extName = ext;
    }
  }
}
