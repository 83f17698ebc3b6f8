package com.zaltatro.android.auto.manager;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

/**
 * Auto play on start: when the play queue was restored while no screen was up and auto play is on,
 * PlayerManager left the resume pending (delayResumePlay). Once the main screen exists this
 * resumes it, then tells its listener it is done.
 */
public class AutoPlayManager {

    public interface OnFinishListener {
        void onFinish();
    }

    private static final String TAG = "AutoPlayManager";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnFinishListener listener;

    private final Runnable resumeTask = new Runnable() {
        @Override
        public void run() {
            PlayerManager player = PlayerManager.getInstance();
            if (player.isDelayResumePlay() && UltimateSongPlayer.getInstance().getQueueSize() > 0) {
                player.setDelayResumePlay(false);
                boolean gain = player.requestAudioFocus(true, "AutoPlay") == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                KGLog.d(TAG, "resume pending play, focus " + gain);
                if (gain) {
                    UltimateSongPlayer.getInstance().play();
                }
            }
            OnFinishListener l = listener;
            if (l != null) {
                l.onFinish();
            }
        }
    };

    public AutoPlayManager(OnFinishListener listener) {
        this.listener = listener;
        handler.post(resumeTask);
    }

    public void release() {
        handler.removeCallbacks(resumeTask);
        listener = null;
    }
}
