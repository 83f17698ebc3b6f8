/*
 * Fades a KGPlayer's volume in or out in steps on its own handler thread. startFade posts a start
 * message, after an optional delay, carrying the direction and a listener; the handler sets the
 * starting level and then keeps posting step messages, raising volume by 0.05 every 150 ms or
 * lowering it by 1/30 every 33 ms, until it reaches 1 or 0 and calls onFadeEnd once. interruptFade
 * cancels pending messages, tells the listener whether the task is aborted, and replaces the
 * handler thread. currentVolume survives between fades, so a new fade continues from wherever the
 * last one stopped.
 */
package com.zaltatro.common.player.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.zaltatro.common.player.kgplayer.KGPlayer;
import com.zaltatro.ultimatetv.util.KGLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VolumeFader {
    private final String tag = "MediaFadeInAndOut";

    /**
     * When one step arrives this many ms after the previous one, the level jumps straight to its
     * end value; FADE_IN_DURATION plays the same role for fade in.
     */
    public static final int FADE_OUT_DURATION = 1000;
    private static final int FADE_IN_DURATION = 3000;
    private final int fadeOutType = 0;
    private final int fadeInType = 1;

    private int fadeType = fadeInType;

    private final int fadeInDelay = 20;
    private final int fadeOutDelay = 30;

    private final float maxVolume = 1.0f;
    private final float minVolume = 0f;

    /**
     * Kept across fades and interrupts; only a start at exactly 0 or 1 resets it to the
     * direction's starting point.
     */
    private float currentVolume = maxVolume;

    // volume change per step
    private final float fadeOutStep = 0.033333335f;
    /**
     * Worked example: fade in from 0 needs 20 steps of 0.05 at 150 ms, about 3000 ms; fade out
     * from 1 needs 30 steps of 1/30 at 33 ms, about 990 ms.
     */
    private final float fadeInStep = 0.05f;

    // delay between steps
    private final int fadeInIntervalMs = 150;
    private final int fadeOutIntervalMs = 33;

    private long fadeStartTime = 0;

    private boolean isFading = false;

    private volatile KGPlayer player = null;

    private volatile FadeHandler handler = null;

    private volatile boolean interrupted = false;

    private volatile Looper looper;

    private FadeListener listener;

    /**
     * Starts a dedicated HandlerThread; getLooper waits until that thread is running.
     */
    public VolumeFader(Context context, KGPlayer player) {
        this.player = player;
        HandlerThread handlerThread = new HandlerThread("MediaFadeInAndOut_" + System.currentTimeMillis());
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new FadeHandler(looper);
    }

    private void setVolume(float volume) {
        KGPlayer player = this.player;
        if (null != player) {
            player.setVolume(volume);
        }
    }

    /**
     * Drops player and listener as well, and setVolume checks player for null, so no volume is set
     * once player is cleared.
     */
    public synchronized void release() {
        if (null != looper) {
            looper.quit();
        }

        listener = null;

        player = null;
    }

    public interface FadeListener {
        void onFadeEnd();

        /**
         * 打断淡入淡出时的回调，abort表示淡入淡出任务是否直接中断，不会启动新任务
         */
        void onFadeInterrupt(boolean abort);
    }

    /**
     * The handler treats only 1 as fade in; FADE_OUT's value 2, like any other value, runs as a
     * fade out.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FadeType {
        int FADE_IN = 1;
        int FADE_OUT = 2;
    }

    /**
     * Called by the handler thread to store the listener that the step loop and interruptFade
     * read.
     */
    public void setFadeParams(int fadeType, FadeListener listener) {
        this.fadeType = fadeType;
        this.listener = listener;
    }

    /**
     * A start still waiting in the queue is replaced, so with delaytime 500 a second call within
     * that time cancels the first start; the running step chain stops only when the new start is
     * handled.
     */
    public synchronized void startFade(int fadeType, FadeListener listener, long delaytime) {
        if (isHandlerReady()) {
            if (KGLog.DEBUG) {
                KGLog.i(tag, "startFade: fadeType: " + fadeType + ", hasListener: " + (listener != null) + ", delaytime: " + delaytime);
            }

            interrupted = false;
            handler.removeMessages(FadeHandler.MSG_FADE_START);
            Message msg = handler.obtainMessage(FadeHandler.MSG_FADE_START, fadeType, 0, listener);
            handler.sendMessageDelayed(msg, delaytime);
        }
    }

    /**
     * needStop reaches the listener as its abort flag. The callback runs on the calling thread
     * under this object's lock, then the old looper quits and a new thread and handler replace it;
     * a second call before the next startFade returns at once.
     */
    public synchronized void interruptFade(boolean needStop) {
        if (KGLog.DEBUG) {
            KGLog.i(tag, "interrupt, hasInterrupted: " + interrupted + ", abort: " + needStop);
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
            listener.onFadeInterrupt(needStop);
            listener = null;
        }

        HandlerThread handlerThread = new HandlerThread("MediaFadeInAndOut_" + System.currentTimeMillis());
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new FadeHandler(looper);
    }

    private boolean isHandlerReady() {
        return null != handler;
    }

    private class FadeHandler extends Handler {
        public static final int MSG_FADE_START = 0;
        public static final int MSG_FADE_ING = 1;

        public FadeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FADE_START:
                    if (!isHandlerReady()) {
                        return;
                    }

                    // Affects the fader's own thread only.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                    // The previous fade's listener is then replaced by setFadeParams, so it never
                    // receives onFadeEnd.
                    handler.removeMessages(MSG_FADE_ING);

                    if (isFading) {
                        isFading = false;
                    }

                    int fadeType = msg.arg1;
                    FadeListener listener = null;
                    try {
                        listener = (FadeListener) msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    setFadeParams(fadeType, listener);

                    // Worked example: a fade out interrupted at 0.4 and followed by a fade in
                    // starts at 0.4 and needs about 12 steps, roughly 1.8 s; only a level at 0 or
                    // 1 is reset, to 0 for fade in or 1 for fade out.
                    if (currentVolume <= minVolume || currentVolume >= maxVolume) {
                        if (fadeType == fadeInType) {
                            currentVolume = minVolume;
                        } else {
                            currentVolume = maxVolume;
                        }
                    }
                    setVolume(currentVolume);

                    if (KGLog.DEBUG) {
                        KGLog.i(tag, "FADE_START: setVolume: " + currentVolume);
                    }

                    isFading = true;
                    fadeStartTime = SystemClock.uptimeMillis();

                    Message message = handler.obtainMessage(MSG_FADE_ING, fadeType, 0, listener);

                    if (fadeType == fadeInType) {
                        sendMessageDelayed(message, fadeInIntervalMs);
                    } else {
                        sendMessageDelayed(message, fadeOutIntervalMs);
                    }

                    break;
                case MSG_FADE_ING:
                    fadeType = msg.arg1;//0-fadeOut,1-fadeIn

                    listener = VolumeFader.this.listener;

                    // fadeStartTime is reset on each step, so this measures one tick's delay, not
                    // the whole fade.
                    int timeInterval = (int) (SystemClock.uptimeMillis() - fadeStartTime);

                    if (timeInterval >= (fadeType == fadeInType ? FADE_IN_DURATION : FADE_OUT_DURATION)) {
                        if (fadeType == fadeInType) {
                            currentVolume = maxVolume;
                        } else {
                            currentVolume = minVolume;
                        }
                    } else {
                        if (fadeType == fadeInType) {
                            currentVolume += fadeInStep;
                        } else {
                            currentVolume -= fadeOutStep;
                        }
                    }

                    // Clamping lets float steps land exactly on a bound, which the end check below
                    // compares with ==.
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
                        builder.append(", 正在执行setVolume: " + currentVolume);
                    }

                    if (currentVolume == minVolume || currentVolume == maxVolume) {
                        isFading = false;
                        // Taking and clearing the listener under the lock means only one of
                        // onFadeEnd here and onFadeInterrupt in interruptFade fires for a fade.
                        synchronized (VolumeFader.this) {
                            listener = VolumeFader.this.listener;
                            VolumeFader.this.listener = null;
                        }
                        if (listener != null) {
                            listener.onFadeEnd();
                        }

                        if (KGLog.DEBUG && builder != null) {
                            builder.append(", FadeEnd");
                        }
                    } else {//MSG_FADE_ING
                        if (KGLog.DEBUG && builder != null) {
                            builder.append(", isFading: " + isFading);
                        }
                        if (isFading) {
                            if (KGLog.DEBUG && builder != null) {
                                builder.append(", FadeNext, ");
                            }
                            fadeStartTime = SystemClock.uptimeMillis();

                            Message msg1 = handler.obtainMessage(MSG_FADE_ING, fadeType, 0, listener);
                            msg1 = handler.obtainMessage(MSG_FADE_ING, fadeType, 0, listener);
                            if (fadeType == fadeInType) {
                                sendMessageDelayed(msg1, fadeInIntervalMs);
                            } else {
                                sendMessageDelayed(msg1, fadeOutIntervalMs);
                            }
                        }
                    }

                    if (KGLog.DEBUG) {
                        KGLog.i(tag, "" + builder);
                    }
                    break;
            }
        }
    }
}
