package com.zaltatro.ultimatetv;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.SurfaceHolder;

import com.zaltatro.common.mvplayer.MvPlayerManager;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ultimatetv.api.UltimateKtvApi;
import com.zaltatro.ultimatetv.data.entity.MonitorPlayData;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.PlayStatistics;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.error.ErrorCode;
import com.zaltatro.ultimatetv.error.LoadErrorCode;
import com.zaltatro.ultimatetv.error.PlayErrorCode;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.CallbackUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.functions.Consumer;

/**
 * Playback commands are handled on a dedicated audio-priority thread through this class's
 * Handler.Callback. Listener notifications are posted to the main looper, so callbacks always run
 * on the main thread.
 */
final class UltimateKtvPlayerImpl implements IUltimateKtvPlayer, Handler.Callback {

    private static final String TAG = "UltimateKtvPlayer";
    /**
     * 发送更新控件时间
     */
    private static final int MSG_UPDATE_ROW_TIME = 100;
    /**
     * 延迟刷新歌词
     */
    private static final int MSG_DELAY_TO_REFRESH_LYRIC = 103;

    private static final int MSG_ON_PLAY_PREPARED = 1001;
    private static final int MSG_ON_PLAY_START = 1005;
    private static final int MSG_ON_PLAY_PAUSE = 1007;
    private static final int MSG_ON_RESTART = 1008;
    private static final int MSG_ON_SEEK_COMPLETE = 1009;
    private static final int MSG_ON_PLAY_COMPLETE = 1010;
    private static final int MSG_ON_PLAY_ERROR = 1011;
    private static final int MSG_ON_NEXT = 1012;

    private static final int MSG_MV_PREPARED = 2001;
    private static final int MSG_MV_BUFFERING_START = 2002;
    /**
     * mv buffer end
     */
    private static final int MSG_MV_BUFFERING_END = 2004;
    private static final int MSG_MV_START = 2005;
    private static final int MSG_MV_PAUSE = 2007;
    private static final int MSG_MV_SEEK_COMPLETE = 2009;
    private static final int MSG_MV_COMPLETE = 2010;
    private static final int MSG_MV_ERROR = 2011;
    private static final int MSG_MV_FIRST_FRAME = 2012;


    private static final int MSG_ON_LOAD_PROGRESS_UPDATE = 904;
    private static final int MSG_ON_LOAD_ERROR = 905;

    private static final int MSG_ON_MERGE_PROGRESS = 907;
    private static final int MSG_ON_MERGE_COMPLETED = 908;
    private static final int MSG_ON_MERGE_ERROR = 909;

    private static final int MSG_SYNC_MV_POSITION_START = 2041;

    private static final int MSG_ON_RECEIVE_ACCOMPANIMENT = 900;
    private static final int MSG_ON_RECEIVE_MV = 901;
    private static final int MSG_ON_RECEIVE_SINGER_PHOTOS = 902;
    private static final int MSG_ON_RECEIVE_MV_SIZE = 903;

    private static final int MSG_ROW_SCORE_UPDATE = 2040;

    private static final int MSG_ACC_START = 3006;
    private static final int MSG_ACC_NEXT_AUTO_NET = 3015;
    private static final int MSG_ACC_ENSURE_START = 3007;

    private HandlerThread handlerThread;
    private Handler handler;
    private Handler mainHandler;
    private Looper handlerLooper;

    private boolean isActive;
    private Accompaniment accompaniment;
    private MvInfo mvInfo;
    private int accState;
    private int curMvState;
    private int targetMvState;
    private int targetAccState;
    private int curAccState;
    private int mvInfoState = 0;
    private boolean isAccLoading;
    private boolean hasMv = false;
    private boolean hasPitch = false;
    private boolean isAccRequesting = false;
    private boolean hasAccRecord;
    private boolean isAccReady = false;
    private boolean isSurfaceReady = false;
    private boolean accPrepared = false;
    private boolean accStarted = false;
    private long playStartMs;
    private MonitorPlayData monitorData;

    @Deprecated
    private KtvCallback ktvCallback;

    private MvPlayerManager mvPlayer;

    private final MvSurfaceCallback surfaceCallback = new MvSurfaceCallback();
    private final CopyOnWriteArrayList<KtvCallback> callbacks = new CopyOnWriteArrayList<>();

    private LyricManager lyricManager;
    //歌词行分数更新监听
    private OnScoreUpdateListener scoreUpdateListener;

    OnTrialLeftUpdateCallback trialLeftCallback;

    /**
     * Creates two handlers. "handler" runs on the playback thread and receives the MSG_ACC_*
     * commands. "mainHandler" runs on the main thread and fans events out to listeners. Both must
     * exist before any message is sent, or the send will throw a NullPointerException.
     */
    private void initPlaybackHandlers() {
        handlerThread = new HandlerThread("UltimateKtvPlayer:Playback", Process.THREAD_PRIORITY_AUDIO);
        handlerThread.start();

        handlerLooper = handlerThread.getLooper();
        handler = new Handler(handlerLooper, this);
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                long positionMs;
                switch (msg.what) {
                    case MSG_UPDATE_ROW_TIME:
                        positionMs = getPlayPositionMs();
                        // playStartMs is overwritten with the position sampled on every tick, so
                        // it always holds the latest sampled position.
                        playStartMs = positionMs;
                        if (monitorData != null) {
                            monitorData.setCurPlayTime(positionMs);
                        }
                        onPlayTimeUpdate(positionMs);
                        // Removing the pending tick before re-posting keeps at most one update
                        // queued. A second send of MSG_UPDATE_ROW_TIME therefore cannot start a
                        // parallel loop. Each tick re-arms itself 60 ms later, giving roughly 16
                        // updates per second.
                        mainHandler.removeMessages(MSG_UPDATE_ROW_TIME);
                        mainHandler.sendEmptyMessageDelayed(MSG_UPDATE_ROW_TIME, 60);
                        break;
                    case MSG_DELAY_TO_REFRESH_LYRIC:
                        // lyricManager must be assigned before this message is posted. There is no
                        // null check here.
                        lyricManager.refreshAll();
                        break;
                    // 演唱器回调区
                    case MSG_ON_RESTART:
                        // callbacks is a CopyOnWriteArrayList. Each loop walks a snapshot, so a
                        // listener may add or remove listeners during dispatch without a
                        // ConcurrentModificationException. A listener added mid-loop is not called
                        // for the current event.
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyRestart(msg, cb));
                        }
                        break;
                    case MSG_ON_PLAY_PREPARED:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onPlayPrepared);
                        }
                        break;
                    case MSG_ON_PLAY_START:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onPlayStart);
                        }
                        break;
                    case MSG_ON_PLAY_PAUSE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onPlayPause);
                        }
                        break;
                    case MSG_ON_SEEK_COMPLETE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onSeekComplete);
                        }
                        break;
                    case MSG_ON_PLAY_COMPLETE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onPlayComplete);
                        }
                        break;
                    case MSG_ON_PLAY_ERROR:
                        // The playback thread is asked to advance to the next accompaniment before
                        // listeners hear of the error. Because the post is asynchronous, that work
                        // may run before, during or after the listener calls below.
                        handler.sendEmptyMessage(MSG_ACC_NEXT_AUTO_NET);
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyPlayError(msg, cb));
                        }
                        break;
                    case MSG_ON_NEXT:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyNext(msg, cb));
                        }
                        break;

                    // 视频回调区
                    case MSG_MV_PREPARED:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onMvPrepared);
                        }
                        break;
                    case MSG_MV_BUFFERING_START:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onMvBufferingStart);
                        }
                        break;
                    case MSG_MV_BUFFERING_END:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onMvBufferingEnd);
                        }
                        break;
                    case MSG_MV_START:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onMvPlayStart);
                        }
                        break;
                    case MSG_MV_PAUSE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onMvPlayPause);
                        }
                        break;
                    case MSG_MV_SEEK_COMPLETE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onMvSeekComplete);
                        }
                        break;
                    case MSG_MV_COMPLETE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::onMvComplete);
                        }
                        break;
                    case MSG_MV_ERROR:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyMvPlayError(msg, cb));
                        }
                        break;
                    case MSG_MV_FIRST_FRAME:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, KtvCallback::OnMvFirstFrameRendered);
                        }
                        break;

                    case MSG_ON_LOAD_PROGRESS_UPDATE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyLoadProgressUpdate(msg, cb));
                        }
                        break;
                    case MSG_ON_LOAD_ERROR:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyLoadError(msg, cb));
                        }
                        break;
                    case MSG_ON_RECEIVE_ACCOMPANIMENT:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyReceiveAccompaniment(msg, cb));
                        }
                        // arg1 carries the remaining trial seconds. It is forwarded only when
                        // positive, so 0 or a negative value never reaches trialLeftCallback.
                        // Regular listeners have already been notified at this point.
                        int leftTrialSeconds = msg.arg1;
                        if (leftTrialSeconds > 0 && trialLeftCallback != null) {
                            trialLeftCallback.onUpdate(leftTrialSeconds);
                        }
                        break;
                    case MSG_ON_RECEIVE_MV:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyReceiveMv(msg, cb));
                        }
                        break;
                    case MSG_ON_RECEIVE_SINGER_PHOTOS:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyReceiveSingerPhotos(msg, cb));
                        }
                        break;
                    case MSG_ON_RECEIVE_MV_SIZE:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyReceiveMvSize(msg, cb));
                        }
                        break;

                    case MSG_ON_MERGE_PROGRESS:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyMergeProgress(msg, cb));
                        }
                        break;
                    case MSG_ON_MERGE_COMPLETED:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyMergeCompleted(msg, cb));
                        }
                        break;
                    case MSG_ON_MERGE_ERROR:
                        for (KtvCallback callback : callbacks) {
                            CallbackUtil.catchAndCheckNull(callback, cb -> notifyMergeError(msg, cb));
                        }
                        break;
                    case MSG_ROW_SCORE_UPDATE:
                        // The score listener is a single field, not part of callbacks. It gets the
                        // two ints from arg1 and arg2 unchanged.
                        CallbackUtil.catchAndCheckNull(scoreUpdateListener, listener -> notifyRowScoreUpdate(msg, listener));
                        break;
                    case MSG_SYNC_MV_POSITION_START:
                        // This event goes only to the deprecated single ktvCallback, never to the
                        // callbacks list.
                        CallbackUtil.catchAndCheckNull(ktvCallback, cb -> notifySyncMvPositionStart(msg, cb));
                        break;
                }
            }

            private void notifyRestart(Message message, KtvCallback callback) {
                callback.onRestart((Mv) message.obj);
            }

            // Each listener receives all three onPlayError overloads, in this order, for one
            // error. obj must be a String or null. The fromCode result is cast to PlayErrorCode,
            // so the codes sent with MSG_ON_PLAY_ERROR must map to that type or a
            // ClassCastException is thrown.
            private void notifyPlayError(Message message, KtvCallback callback) {
                callback.onPlayError(message.arg1, (String) message.obj);
                callback.onPlayError(message.arg1, message.arg2, (String) message.obj);
                callback.onPlayError((PlayErrorCode) ErrorCode.Companion.fromCode(message.arg1, message.arg2, (String) message.obj));
            }

            private void notifyNext(Message message, KtvCallback callback) {
                callback.onNext((Accompaniment) message.obj);
            }

            private void notifyMvPlayError(Message message, KtvCallback callback) {
                callback.onMvPlayError(message.arg1, (String) message.obj);
            }

            private void notifyLoadProgressUpdate(Message message, KtvCallback callback) {
                // obj must be a non-null Integer. Unboxing null throws a NullPointerException.
                callback.onLoadProgressUpdate((Integer) message.obj);
            }

            private void notifyLoadError(Message message, KtvCallback callback) {
                callback.onLoadError(message.arg1, message.arg2, (String) message.obj);
                // The typed overload is built from arg2 alone, with 0 as the second code. arg1 is
                // passed through separately. The fromCode result must be a LoadErrorCode.
                callback.onLoadError(message.arg1, (LoadErrorCode) ErrorCode.Companion.fromCode(message.arg2, 0, (String) message.obj));
            }

            private void notifyReceiveAccompaniment(Message message, KtvCallback callback) {
                callback.onReceiveAccompaniment((Accompaniment) message.obj);
            }

            private void notifyReceiveMv(Message message, KtvCallback callback) {
                callback.onReceiveMv((Mv) message.obj);
            }

            private void notifyReceiveSingerPhotos(Message message, KtvCallback callback) {
                callback.onReceiveSingerPhotos((SingerPhotoInfo) message.obj);
            }

            private void notifyReceiveMvSize(Message message, KtvCallback callback) {
                callback.onReceiveMvSize(message.arg1, message.arg2);
            }

            private void notifyMergeProgress(Message message, KtvCallback callback) {
                // obj must be a non-null Integer, as with the load progress message.
                callback.onMergeProgress((Integer) message.obj);
            }

            private void notifyMergeCompleted(Message message, KtvCallback callback) {
                callback.onMergeCompleted((String) message.obj);
            }

            private void notifyMergeError(Message message, KtvCallback callback) {
                callback.onMergeError(message.arg1, (String) message.obj);
            }

            private void notifyRowScoreUpdate(Message message, OnScoreUpdateListener listener) {
                listener.onRowScoreUpdate(message.arg1, message.arg2);
            }

            private void notifySyncMvPositionStart(Message message, KtvCallback callback) {
                // obj must be a non-null Long.
                callback.onSyncMvPositionStart(message.arg1, (Long) message.obj);
            }
        };
    }

    /**
     * Synchronized so concurrent calls cannot both configure the surface. isSurfaceReady is set
     * only after configuration succeeds, so a call made while mvPlayer is still null leaves the
     * flag false and can be repeated. Once the flag is true, any later view is ignored.
     */
    private synchronized void setGlSurfaceView(GLSurfaceView view) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setSurfaceCallback: " + isSurfaceReady + ", mMVPlayerManager: " + mvPlayer);
        }
        if (view == null) {
            return;
        }
        if (isSurfaceReady) {
            return;
        }
        if (mvPlayer == null) {
            return;
        }
        // 3: software decode mode
        if (mvPlayer.getActualDecodeMode() == 3) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setGLSurfaceView, MV_DECODE_MODE_SOFTWARE");
            }
            // In this mode the view's own holder callbacks drive a continuously rendering GL
            // surface, and surfaceCallback is detached. Exactly one of the two callbacks stays
            // attached to the holder in either branch.
            view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            view.getHolder().addCallback(view);
            view.getHolder().removeCallback(surfaceCallback);
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setGLSurfaceView, Not MV_DECODE_MODE_SOFTWARE");
            }
            // In this mode the view's own holder callback is replaced by surfaceCallback, and
            // frames render only on request.
            view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            view.getHolder().removeCallback(view);
            view.getHolder().addCallback(surfaceCallback);
            // SURFACE_TYPE_PUSH_BUFFERS is deprecated on Android and ignored on newer releases,
            // where the type is set automatically.
            view.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        isSurfaceReady = true;
    }

    /**
     * Reports a finished karaoke play. Any exception is caught and printed, so reporting never
     * propagates an error to the caller.
     */
    private void sendKtvPlayBi() {
        try {
            // Reads the field once so the null check and the uses below see the same object even
            // if accompaniment is reassigned meanwhile.
            Accompaniment acc = accompaniment;
            if (acc != null) {
                // A non-positive position reports the whole duration as time spent. For example,
                // position 0 with duration 240000 reports 240000.
                long spendTime = getPlayPositionMs();
                PlayStatistics.reporter.reportPlay(
                        PlayStatistics.PlayType.K_SING,
                        acc.getAccId(),
                        acc.getSongName(),
                        "",
                        0,
                        acc.getDuration(),
                        spendTime <= 0 ? acc.getDuration() : spendTime,
                        0L
                );
            } else {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "sendKtvPlayBi but mAccompaniment is NULL");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传歌曲历史
     */
    private void reportSongHistory(Accompaniment accompaniment, int songPlayTime, int perfectScore) {
        // Nothing is reported for a signed-out user. accompaniment must be non-null past this
        // point.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        // Both the request and its result handling run on the io scheduler. Errors are only logged
        // and are not retried.
        UltimateKtvApi.songHistoryReport(String.valueOf(accompaniment.accId), 1, songPlayTime, perfectScore)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(
                        response -> {
                            onSongHistoryReported(response);
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                KGLog.d(TAG, throwable.getMessage());
                            }
                        });
    }

    /**
     * Posts a start command to the playback thread. Pending MSG_ACC_ENSURE_START and MSG_ACC_START
     * messages are dropped first, so repeated calls collapse into a single queued start.
     */
    private void startAccompaniment() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "startAcc");
        }
        handler.removeMessages(MSG_ACC_ENSURE_START);
        handler.removeMessages(MSG_ACC_START);
        handler.sendEmptyMessage(MSG_ACC_START);
    }
}
