/*
 * Lowers a KGPlayer's volume in timed steps on its own handler thread, as a short fade-out.
 * startFade records the starting volume and posts a start message; the handler sets that volume,
 * then every 60 ms lowers it by a fifth of the start value until it reaches zero, where it calls
 * onFadeEnd once. interruptFade cancels pending steps, reports onFadeInterrupt and replaces the
 * handler thread so later fades can still run. The volume, step and listener fields are shared
 * between caller threads and the handler thread.
 */
package com.zaltatro.common.player.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.zaltatro.common.player.kgplayer.KGPlayer;
import com.zaltatro.ultimatetv.util.KGLog;

public class SeekFader {
    private final String tag = "MediaSeekFadeOut";

    /**
     * fadeType comes from arg1, which startFade never sets, so it is 0 (fadeOutType) and only the
     * log text reads it.
     */
    private final int fadeOutType = 0;
    private final int fadeInType = 1;

    /**
     * Worked example: startFade(1.0f) gives fadeStep 0.2, so ticks about 60 ms apart set 0.8, 0.6,
     * 0.4, 0.2 and then 0 after clamping, ending after roughly 300 ms.
     */
    private final int fadeStepCount = 5;
    private final int fadeDurationMs = 300;//设置渐变时间
    private final int fadeIntervalMs = 60;//每次渐变的间隔时间
    private final float minVolume = 0f;
    private float maxVolume;
    private float currentVolume;
    private float fadeStep;

    /**
     * Reset on every step, so the 300 ms check measures one tick's delay, not the whole fade.
     */
    private long fadeStartTime = 0;

    private boolean isFading = false;

    private volatile KGPlayer player = null;

    private volatile SeekFadeHandler handler = null;

    /**
     * Set by interruptFade so repeat calls return early; only startFade clears it.
     */
    private volatile boolean interrupted = false;

    private volatile Looper looper;

    private SeekFadeListener listener;

    /**
     * Starts a dedicated HandlerThread; getLooper waits until that thread is running.
     */
    public SeekFader(KGPlayer player) {
        this.player = player;
        HandlerThread handlerThread = new HandlerThread("MediaSeekFadeOut_" + System.currentTimeMillis());
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new SeekFadeHandler(looper);
    }

    private void setVolume(float volume) {
        KGPlayer player = this.player;
        if (null != player) {
            player.setVolumeWithFlag(volume, 1);
        }
    }

    /**
     * Drops player and listener as well, and setVolume checks player for null, so later volume
     * calls do nothing.
     */
    public synchronized void release() {
        if (null != looper) {
            looper.quit();
        }

        listener = null;

        player = null;
    }

    public interface SeekFadeListener {
        void onFadeEnd();

        void onFadeInterrupt();
    }

    /**
     * volume becomes both the start level and the basis of the step size; a start message still
     * queued is replaced, and the handler drops any running step chain when it takes the new one.
     */
    public synchronized void startFade(float volume, SeekFadeListener listener) {
        if (isHandlerReady()) {
            if (KGLog.DEBUG) {
                KGLog.i(tag, "startFade maxVolume: " + volume + "   hasListener: " + (listener != null));
            }
            maxVolume = volume;
            currentVolume = volume;
            fadeStep = maxVolume / fadeStepCount;
            interrupted = false;
            handler.removeMessages(SeekFadeHandler.MSG_FADE_START);
            Message msg = handler.obtainMessage(SeekFadeHandler.MSG_FADE_START, listener);
            handler.sendMessage(msg);
        }
    }

    /**
     * onFadeInterrupt runs on the calling thread while this object's lock is held; the old looper
     * is quit and a fresh thread and handler are created.
     */
    public synchronized void interruptFade() {
        if (KGLog.DEBUG) {
            KGLog.i(tag, "interrupt, hasInterrupted: " + interrupted);
        }

        if (interrupted) return;

        interrupted = true;

        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }

        if (null != looper) {
            looper.quit();
        }

        if (null != listener) {
            listener.onFadeInterrupt();
            listener = null;
        }

        HandlerThread handlerThread = new HandlerThread("MediaSeekFadeOut_" + System.currentTimeMillis());
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new SeekFadeHandler(looper);
    }

    private boolean isHandlerReady() {
        return null != handler;
    }

    private class SeekFadeHandler extends Handler {
        public static final int MSG_FADE_START = 0;
        public static final int MSG_FADE_ING = 1;

        public SeekFadeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FADE_START:
                    if (!isHandlerReady()) {
                        return;
                    }

                    // Raises the priority of this handler thread, not of the caller.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                    // Stops a previous fade's step chain so that only one runs at a time.
                    handler.removeMessages(MSG_FADE_ING);

                    if (isFading) {
                        isFading = false;
                    }

                    int fadeType = msg.arg1;
                    SeekFadeListener listener = null;
                    try {
                        listener = (SeekFadeListener) msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    setListener(listener);


                    // startFade has just set currentVolume equal to maxVolume, so this normally
                    // leaves it unchanged.
                    if (currentVolume >= maxVolume) {
                        currentVolume = maxVolume;
                    }

                    setVolume(currentVolume);

                    if (KGLog.DEBUG) {
                        KGLog.i(tag, "FADE_START: setVolume: " + currentVolume);
                    }

                    isFading = true;
                    fadeStartTime = SystemClock.uptimeMillis();

                    Message message = handler.obtainMessage(MSG_FADE_ING, fadeType, 0, listener);
                    sendMessageDelayed(message, fadeIntervalMs);
                    break;
                case MSG_FADE_ING:
                    fadeType = msg.arg1;

                    listener = SeekFader.this.listener;

                    int timeInterval = (int) (SystemClock.uptimeMillis() - fadeStartTime);

                    // Forces zero when one tick arrived 300 ms or more after the previous one;
                    // otherwise steps down by fadeStep.
                    if (timeInterval >= fadeDurationMs) {
                        currentVolume = minVolume;
                    } else {
                        currentVolume -= fadeStep;

                    }

                    if (currentVolume <= minVolume) {
                        currentVolume = minVolume;
                    } else if (currentVolume >= maxVolume) {
                        currentVolume = maxVolume;
                    }

                    StringBuilder builder = null;
                    if (KGLog.DEBUG) {
                        builder = new StringBuilder("FADE_ING: , 用时timeInterval = " + timeInterval + ", " + (fadeType == fadeInType ? "FadeIn" : "FadeOut") + String.format(", mCurrentVolume = %s", currentVolume));
                    }
                    setVolume(currentVolume);
                    if (KGLog.DEBUG && builder != null) {
                        builder.append(", 正在执行setVolumeWithFlag: ");
                        builder.append(currentVolume);
                    }

                    // startFade(0f) ends on the first tick, because fadeStep is 0 and the level
                    // already equals both bounds.
                    if (currentVolume == minVolume || currentVolume == maxVolume) {
                        isFading = false;
                        // Taking and clearing the listener under the lock means only one of
                        // onFadeEnd here and onFadeInterrupt in interruptFade fires for a fade.
                        synchronized (SeekFader.this) {
                            listener = SeekFader.this.listener;
                            SeekFader.this.listener = null;
                        }
                        if (listener != null) {
                            listener.onFadeEnd();
                        }

                        if (KGLog.DEBUG && builder != null) {
                            builder.append(", FadeEnd");
                        }
                    } else {//MSG_FADE_ING
                        if (KGLog.DEBUG && builder != null) {
                            builder.append(", isFading: ");
                            builder.append(isFading);
                        }
                        if (isFading) {
                            if (KGLog.DEBUG && builder != null) {
                                builder.append(", FadeNext, ");
                            }
                            fadeStartTime = SystemClock.uptimeMillis();

                            Message msg1 = handler.obtainMessage(MSG_FADE_ING, fadeType, 0, listener);
                            msg1 = handler.obtainMessage(MSG_FADE_ING, fadeType, 0, listener);
                            sendMessageDelayed(msg1, fadeIntervalMs);
                        }
                    }

                    if (KGLog.DEBUG) {
                        KGLog.i(tag, "" + builder);
                    }

                    break;
            }
        }
    }

    /**
     * Called from the handler thread without holding the lock.
     */
    public void setListener(SeekFadeListener listener) {
        this.listener = listener;
    }
}
