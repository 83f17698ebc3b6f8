/*
 * Runs the background playback service. It stays in the foreground on API 26+, sets up a media
 * session, audio focus, headset, phone and connectivity listeners, and turns widget and
 * notification start commands into song player calls. onCreate builds the listeners on the main
 * thread, then posts message 4096 so PlaybackHandler registers their receivers on a lazily created
 * background HandlerThread. Commands that arrive while the song queue is empty reload the queue
 * and post a delayed 4097, 4098 or 4099 message to that handler to finish the step. Bound clients
 * reach audio focus calls through PlaybackBinder, and onDestroy releases the listeners, media
 * session and background looper.
 */
package com.zaltatro.framework.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.tencent.mmkv.MMKV;
import com.zaltatro.AppPrefs;
import com.zaltatro.PhoneAndHeadsetListener;
import com.zaltatro.android.appwidget.AppWidgetUpdater;
import com.zaltatro.android.app.receiver.ListenNetStateReceiver;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.privacy.PrivacyUtil;
import com.zaltatro.common.service.BaseService;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.event.RadioSceneControlEvent;
import com.zaltatro.framework.service.headset.HeadsetManager;
import com.zaltatro.framework.service.headset.HeadsetStateListener;
import com.zaltatro.framework.service.mediasession.MediaSessionManager;
import com.zaltatro.ultimatetv.UltimateKtvPlayer;
import com.zaltatro.ultimatetv.UltimateMvPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

import de.greenrobot.event.EventBus;

import config.LayoutConfig;

public class KugouPlaybackService extends BaseService {
    public static final String TAG = "KugouPlaybackService";
    /**
     * Ends in a dot, so stripping it from an action such as this prefix plus "pause" leaves just
     * "pause".
     */
    private static final String WIDGET_COMMAND_PREFIX = "com.zaltatro.playerHD.music.musicservicecommand.";
    /**
     * Volatile because the main thread creates and clears it while PlaybackHandler reads it on the
     * background thread; it is null before initListeners and after releaseListeners.
     */
    private volatile PhoneAndHeadsetListener phoneAndHeadsetListener;
    /**
     * Bound to the background looper in onCreate; every deferred command step is posted here.
     */
    public PlaybackHandler playbackHandler;
    /**
     * Created by the first getBackgroundLooper call; doOnExit quits its looper but leaves the
     * field set.
     */
    private HandlerThread backgroundThread;
    private ListenNetStateReceiver netStateReceiver = null;
    /**
     * These values equal the case labels PlaybackHandler switches on: 4096 registers receivers,
     * 4097 next, 4098 previous, 4099 play.
     */
    public final int initMsg;
    public final int nextMsg;
    public final int previousMsg;
    public final int playMsg;
    /**
     * Newest startId from onStartCommand, -1 until the first start; onUnbind hands it to
     * stopSelfSafe.
     */
    private int lastStartId;
    private final PlaybackBinder binder;
    /**
     * Set only by the action_exit_app command; onUnbind reads and resets it to pick
     * PlayerManager.releaseType.
     */
    private boolean normalRelease;

    public KugouPlaybackService() {
        initMsg = 4096;
        nextMsg = 4097;
        previousMsg = 4098;
        playMsg = 4099;
        lastStartId = -1;
        binder = new PlaybackBinder();
        normalRelease = false;
    }

    private void doOnExit() {
        // Quitting the looper ends the HandlerThread and discards messages still queued, such as a
        // pending 500 ms retry.
        HandlerThread thread = this.backgroundThread;
        if (thread != null && thread.getLooper() != null) {
            this.backgroundThread.getLooper().quit();
        }
        if (KGLog.DEBUG) {
            KGLog.d("exit", "PlaybackService doOnExit end");
        }
    }

    /**
     * Synchronized so two callers cannot each create a thread; HandlerThread.getLooper waits until
     * the started thread has prepared its looper.
     */
    private synchronized Looper getBackgroundLooper() {
        if (backgroundThread == null) {
            (backgroundThread = new HandlerThread("KugouPLaybackService$backgroundThread")).start();
        }
        return backgroundThread.getLooper();
    }

    /**
     * Runs in onCreate before playbackHandler exists; message 4096 registers this listener's
     * receivers later on the background thread, so the listener must be created here first.
     */
    private void initListeners() {
        phoneAndHeadsetListener = new PhoneAndHeadsetListener(this);
        phoneAndHeadsetListener.init();
        netStateReceiver = new ListenNetStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        BroadcastUtil.registerSysReceiver(netStateReceiver, filter);
        HeadsetManager.getInstance()
                .setListener(new HeadsetStateListener(getApplicationContext()));
    }

    private void exitSafely() {
        try {
            doOnExit();
        } catch (Exception e) {
            KGLog.uploadException(e);
        }
    }

    /**
     * The connectivity receiver is unregistered unconditionally; the listener has dispatch
     * switched off before its receivers go, and nulling the field lets the null checks elsewhere
     * skip it.
     */
    private void releaseListeners() {
        BroadcastUtil.unregisterSysReceiver(netStateReceiver);
        if (phoneAndHeadsetListener != null) {
            phoneAndHeadsetListener.setDispatchListenerActive(false);
            phoneAndHeadsetListener.unregisterHeadsetReceiver();
            phoneAndHeadsetListener.unregisterMediaButtonReceiver();
            phoneAndHeadsetListener.unregisterPhoneStateListener();
            phoneAndHeadsetListener.release();
            phoneAndHeadsetListener = null;
        }
    }

    /**
     * Pauses only while playing, so a call on a paused player sends nothing to it.
     */
    private void pauseSong() {
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            UltimateSongPlayer.getInstance().pause();
        }
    }

    /**
     * Same guard as pauseSong, for the Ktv player.
     */
    private void pauseKtv() {
        if (UltimateKtvPlayer.getInstance().isPlaying()) {
            UltimateKtvPlayer.getInstance().pause();
        }
    }

    /**
     * Same guard as pauseSong, for the Mv player.
     */
    private void pauseMv() {
        if (UltimateMvPlayer.getInstance().isPlaying()) {
            UltimateMvPlayer.getInstance().pause();
        }
    }

    /**
     * Requests audio focus first, then either reloads an empty queue and posts 4099 to play 500 ms
     * later on the background thread, or starts playback now; a non-empty queue that is already
     * playing is left alone.
     */
    private void playSong() {
        if (phoneAndHeadsetListener != null) {
            phoneAndHeadsetListener.requestAudioFocus(true);
        }
        if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
            if (KGLog.DEBUG) {
                KGLog.iLF("songPlayerHelper_queue_load", "reloadQueue from onStartCommand 1 --->");
            }
            PlayerManager.getInstance().reloadQueue();
            playbackHandler.sendEmptyMessageDelayed(4099, 500L);
        } else {
            KGLog.d("KugouPlaybackService", "queue not empty");
            if (!UltimateSongPlayer.getInstance().isPlaying()) {
                if (!PlayerManager.getInstance().isPlayerReady()) {
                    // Player not ready yet: retry the play a little later on the main thread
                    MainThreadHandler.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KGLog.d("KugouPlaybackService", "delay play");
                            UltimateSongPlayer.getInstance().play();
                        }
                    }, 1000L);
                } else {
                    KGLog.d("KugouPlaybackService", "start play");
                    UltimateSongPlayer.getInstance().play();
                }
            }
        }
    }

    /**
     * Requests focus, then resumes the Ktv player only if it is not already playing.
     */
    private void resumeKtv() {
        if (phoneAndHeadsetListener != null) {
            phoneAndHeadsetListener.requestAudioFocus(true);
        }
        if (!UltimateKtvPlayer.getInstance().isPlaying()) {
            UltimateKtvPlayer.getInstance().resume();
        }
    }

    /**
     * Requests focus, then resumes the Mv player only if it is not already playing.
     */
    private void resumeMv() {
        if (phoneAndHeadsetListener != null) {
            phoneAndHeadsetListener.requestAudioFocus(true);
        }
        if (!UltimateMvPlayer.getInstance().isPlaying()) {
            UltimateMvPlayer.getInstance().resume();
        }
    }

    /**
     * Importance 3 is NotificationManager.IMPORTANCE_DEFAULT. Reusing one channel id means
     * repeated calls from onStartCommand update the existing channel instead of adding another.
     * Below API 26 nothing is shown, and any failure is logged and swallowed.
     */
    private void showNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("\u9177\u72d7\u97f3\u4e50",
                        "\u9177\u72d7\u97f3\u4e50", 3);
                ((NotificationManager) getSystemService("notification")).createNotificationChannel(channel);
                // Notification id 1 with only a small icon; each call replaces the previous
                // notification with the same id.
                startForeground(1,
                        new NotificationCompat.Builder(this, "\u9177\u72d7\u97f3\u4e50")
                        .setSmallIcon(com.zaltatro.common.R.drawable.stat_notify_musicplayer_for5).build());
            }
        } catch (Exception e) {
            KGLog.e("KugouPlaybackService", "showNotification, e = " + e.getMessage());
        }
    }

    // On API 26+ only leaves the foreground state; otherwise stops the service (all starts when startId is -1)
    private void stopSelfSafe(int startId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Removes the notification too, but the service keeps running.
                stopForeground(true);
            } else if (startId == -1) {
                stopSelf();
            } else {
                // stopSelf(startId) stops only when startId is the most recent start, so a later
                // start keeps the service alive.
                stopSelf(startId);
            }
        } catch (Throwable e) {
            KGLog.e("stopSelfSafe", e.toString());
        }
    }

    /**
     * Every client receives the same PlaybackBinder instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (KGLog.DEBUG) {
            KGLog.d("KugouPlaybackService", "----------onBind-------------");
        }
        return binder;
    }

    @Override
    public void onCreate() {
        // Cleared before any setup; onDestroy sets it back to true as its first step.
        PlayerManager.getInstance().setServiceDestroyed(false);
        if (KGLog.DEBUG) {
            KGLog.d("KugouPlaybackService", "KugouPlaybackService--onCreate");
        }
        super.onCreate();
        // The service enters the foreground before the media session and listener setup.
        showNotification();
        MediaSessionManager.getInstance().init(KGCommonApplication.getContext(), "Kugou_Media");
        // initListeners must come before message 4096 on the next line, which registers this
        // listener's receivers on the background thread.
        initListeners();
        (playbackHandler = new PlaybackHandler(getBackgroundLooper())).sendEmptyMessage(4096);
    }

    @Override
    public void onDestroy() {
        if (KGLog.DEBUG) {
            KGLog.d("KugouPlaybackService exit", "\u64ad\u653e\u670d\u52a1\u9000\u51fa");
        }
        // Flagged destroyed before the media session, listeners and looper are released.
        PlayerManager.getInstance().setServiceDestroyed(true);
        super.onDestroy();
        MediaSessionManager.getInstance().release();
        releaseListeners();
        // Runs last, after releaseListeners, so the looper quits only once receivers are
        // unregistered.
        exitSafely();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (KGLog.DEBUG) {
            KGLog.d("KugouPlaybackService", "flags : " + flags + " , startid : " + startId);
        }
        // Called on every start, not just in onCreate, so each start command re-enters the
        // foreground on API 26+.
        showNotification();
        lastStartId = startId;
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (KGLog.DEBUG) {
                KGLog.d("KugouPlaybackService", "onStartCommand: action = " + action + "\uff0cnormalRelease=" + normalRelease);
            }
            // Exit is handled before the privacy and queue checks, so it works even before the
            // terms are accepted; normalRelease makes the next onUnbind report releaseType 1.
            if (action.equals("action_exit_app")) {
                normalRelease = true;
                exitSafely();
                PlayerManager.getInstance().exitApp(KGCommonApplication.getContext());
                stopSelfSafe(-1);
                // 2 is START_NOT_STICKY: after killing the service the system does not recreate it
                // with a null intent.
                return 2;
            }
        }
        if (intent != null) {
            String action = intent.getAction();
            // An explicit command extra wins; the widget action is parsed only when that extra is
            // absent.
            String command = intent.getStringExtra("command");
            // the phone widgets (1, 2, 4) name the command in the action: "<prefix>.next.from.widget"
            if (command == null && action != null && action.startsWith(WIDGET_COMMAND_PREFIX)) {
                // For an action of the prefix plus "togglepause.from.widget", the substring is
                // "togglepause.from.widget" and the replace leaves "togglepause".
                command = action.substring(WIDGET_COMMAND_PREFIX.length()).replace(".from.widget", "");
            }
            if (KGLog.DEBUG) {
                KGLog.d("KugouPlaybackService", "cmd:" + command + ", action:" + action);
            }
            if (!PrivacyUtil.isPolicyAgreed()) {
                // Privacy terms not accepted yet: bring up the launcher activity instead of handling the command
                Intent launchIntent = getApplicationContext().getPackageManager()
                        .getLaunchIntentForPackage("com.zaltatro.android.auto");
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launchIntent.addCategory("android.intent.category.LAUNCHER");
                getApplicationContext().startActivity(launchIntent);
                if (KGLog.DEBUG) {
                    KGLog.d("KugouPlaybackService", "activity started ...");
                }
                return 2;
            }
            // A size of -1 ends the command with no action; a size of 0 instead takes the reload
            // paths below.
            if (UltimateSongPlayer.getInstance().getQueueSize() == -1) {
                if (KGLog.DEBUG) {
                    KGLog.d("KugouPlaybackService", "\u7a7a\u961f\u5217");
                }
                return 2;
            }
            // With an empty queue, next is deferred: reloadQueue runs now and message 4097 calls
            // next() 500 ms later on the background thread. Otherwise focus is requested and
            // next() runs at once.
            if ("next".equals(command)) {
                if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
                    if (KGLog.DEBUG) {
                        KGLog.iLF("songPlayerHelper_queue_load", "reloadQueue from onStartCommand 1 --->");
                    }
                    PlayerManager.getInstance().reloadQueue();
                    playbackHandler.sendEmptyMessageDelayed(4097, 500L);
                } else {
                    if (phoneAndHeadsetListener != null) {
                        phoneAndHeadsetListener.requestAudioFocus(true);
                    }
                    UltimateSongPlayer.getInstance().next();
                }
            } else if ("previous".equals(command)) {
                if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
                    if (KGLog.DEBUG) {
                        KGLog.iLF("songPlayerHelper_queue_load", "reloadQueue from onStartCommand 1 --->");
                    }
                    PlayerManager.getInstance().reloadQueue();
                    playbackHandler.sendEmptyMessageDelayed(4098, 500L);
                } else {
                    if (phoneAndHeadsetListener != null) {
                        phoneAndHeadsetListener.requestAudioFocus(true);
                    }
                    PlayerManager.getInstance().playPrevious();
                }
            } else if ("togglepause".equals(command)) {
                KGLog.d("KugouPlaybackService", "keycode:" + intent.getIntExtra("keycode", 0));
                if (UltimateSongPlayer.getInstance().isPlaying()) {
                    pauseSong();
                } else {
                    playSong();
                }
            } else if ("pause".equals(command)) {
                pauseSong();
            } else if ("play".equals(command)) {
                // Unlike togglepause, play is dropped unless AppPrefs reports audio focus.
                if (!AppPrefs.hasAudioFocus()) {
                    KGLog.d("KugouPlaybackService", "CMDPLAY !getAudioFocus");
                    return 2;
                }
                playSong();
            } else if ("switch_playmode".equals(command)) {
                // the widgets' play mode button: the next mode, 1 -> 2 -> 3 -> 1 as on the player page
                MMKV.defaultMMKV().encode("play_mode_select", UltimateSongPlayer.getInstance().getPlayMode() % 3 + 1);
                // The new mode is written under play_mode_select before updatePlayMode runs, then
                // all widgets are redrawn; a mode of 0 from getPlayMode also becomes 1, since 0 %
                // 3 + 1 = 1.
                PlayerManager.getInstance().updatePlayMode(false);
                AppWidgetUpdater.drawAll(this);
            } else if ("switch_minilyric".equals(command)) {
                // Flips the desktop lyric setting, then redraws all widgets.
                ConfigManager.getInstance().setDesktopLyricEnabled(!ConfigManager.getInstance().isDesktopLyricEnabled());
                AppWidgetUpdater.drawAll(this);
            }
        }
        // Null or unknown commands reach here without effect.
        return 2;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (KGLog.DEBUG) {
            KGLog.d("KugouPlaybackService", "onTaskRemoved called");
        }
        // Only the layout config is told; the service itself is not stopped here.
        LayoutConfig.getInstance().onServiceTaskRemoved();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (KGLog.DEBUG) {
            KGLog.d("KugouPlaybackService", "----------onUnbind------------- normalRelease=" + normalRelease);
        }
        // releaseType is 1 when this unbind follows action_exit_app and 0 otherwise; the flag is
        // then reset so the next unbind defaults to 0.
        if (!normalRelease) {
            PlayerManager.getInstance().releaseType = 0;
        } else {
            PlayerManager.getInstance().releaseType = 1;
        }
        normalRelease = false;
        boolean playing = UltimateSongPlayer.getInstance().isPlaying();
        boolean resumeAfterCall = phoneAndHeadsetListener.isResumeAfterCall();
        if (KGLog.DEBUG) {
            KGLog.d("KugouPlaybackService",
                    "----------onUnbind-------------playing:" + playing + ", resumeAfterCall:" + resumeAfterCall);
        }
        // Stops only when nothing is playing and no post-call resume is pending, so active
        // playback or an interrupted call keeps the service alive after clients leave. isPlaying
        // is read again here rather than reusing the logged value.
        if (!UltimateSongPlayer.getInstance().isPlaying() && !resumeAfterCall) {
            stopSelfSafe(lastStartId);
        }
        // Returning true makes the system call onRebind when a client binds again.
        return true;
    }

    /**
     * Static accessor through which the inner binder and handler reach the current listener.
     */
    static PhoneAndHeadsetListener getPhoneAndHeadsetListener(KugouPlaybackService service) {
        return service.phoneAndHeadsetListener;
    }

    /**
     * Posts a RadioSceneControlEvent with code 1 on the default EventBus.
     */
    private void notifyRadioSceneStart() {
        EventBus.getDefault().post(new RadioSceneControlEvent(1));
    }

    /**
     * Posts a RadioSceneControlEvent with code 2 on the default EventBus.
     */
    private void notifyRadioSceneStop() {
        EventBus.getDefault().post(new RadioSceneControlEvent(2));
    }

    @Override
    public void onRebind(Intent intent) {
        if (KGLog.DEBUG) {
            KGLog.d("KugouPlaybackService", "----------onRebind-------------");
        }
    }

    /**
     * Each method forwards to whatever listener the service holds at call time; releaseListeners
     * sets that listener to null in onDestroy.
     */
    public class PlaybackBinder extends Binder {
        public void setDispatchListenerActive(boolean dispatchListenerActive) {
            KugouPlaybackService.getPhoneAndHeadsetListener(KugouPlaybackService.this).setDispatchListenerActive(dispatchListenerActive);
        }

        public void releaseAudioFocus() {
            KugouPlaybackService.getPhoneAndHeadsetListener(KugouPlaybackService.this).releaseAudioFocus();
        }

        public void resetAudioFocus() {
            KugouPlaybackService.getPhoneAndHeadsetListener(KugouPlaybackService.this).resetAudioFocus();
        }

        /**
         * Returns the listener's result unchanged.
         */
        public int requestAudioFocus(boolean dispatchListenerActive) {
            return KugouPlaybackService.getPhoneAndHeadsetListener(KugouPlaybackService.this).requestAudioFocus(dispatchListenerActive);
        }

        public void abandonAudioFocus(boolean dispatchListenerActive) {
            KugouPlaybackService.getPhoneAndHeadsetListener(KugouPlaybackService.this).abandonAudioFocus(dispatchListenerActive);
        }

        public void breakLossFocusTransientState() {
            KugouPlaybackService.getPhoneAndHeadsetListener(KugouPlaybackService.this).breakLossFocusTransientState();
        }

        public void reduceVolumeForLossAudioFocus() {
            KugouPlaybackService.getPhoneAndHeadsetListener(KugouPlaybackService.this).reduceVolumeForLossAudioFocus();
        }
    }

    /**
     * Runs on the background HandlerThread, so receiver registration and deferred player calls
     * happen off the main thread.
     */
    public class PlaybackHandler extends Handler {
        public PlaybackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4096:
                    try {
                        // Read fresh when the message runs, because onDestroy may already have
                        // nulled the field. Exceptions during registration are logged, not
                        // rethrown.
                        PhoneAndHeadsetListener listener = KugouPlaybackService.getPhoneAndHeadsetListener(KugouPlaybackService.this);
                        if (listener != null) {
                            KGLog.d("KugouPlaybackService", "mPhoneAndHeadsetListener.registerAlermHeadsetReceiver()");
                            listener.registerHeadsetReceiver();
                            listener.registerPhoneStateListener();
                            listener.registerMediaButtonReceiver();
                        }
                        break;
                    } catch (NullPointerException e) {
                        KGLog.d("KugouPlaybackService", "thread operation cause NPE");
                        break;
                    } catch (Exception e) {
                        KGLog.d("KugouPlaybackService", "other exception");
                        break;
                    }
                // Deferred steps from onStartCommand and playSong, handled 500 ms after
                // reloadQueue was called.
                case 4097:
                    UltimateSongPlayer.getInstance().next();
                    break;
                case 4098:
                    PlayerManager.getInstance().playPrevious();
                    break;
                case 4099:
                    UltimateSongPlayer.getInstance().play();
                    break;
                default:
                    break;
            }
        }
    }
}
