/*
 * init must run before any method that touches audioManager: the focus calls, releaseAudioFocus
 * and the media button methods. The focus callback and the call listener share resumeAfterCall, so
 * a pause by either can be resumed by a focus gain after a transient loss or by the call going
 * idle. lossTransient marks the focus case and volumeBeforeReduce holds the ducked volume. Each
 * register method is matched by an unregister that clears its field, and release only drops focus,
 * the pending resume and the ducking.
 */
package com.zaltatro;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zaltatro.common.utils.KGLog;
import com.zaltatro.framework.service.MediaButtonIntentReceiver;
import com.zaltatro.framework.service.headset.HeadsetManager;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

/**
 * Audio focus, call state, headset and media button handling of the playback service.
 * Focus changes and calls pause the song player; a transient loss or a call remembers that
 * playback should resume once focus comes back or the call ends. The focus state is stored in
 * AppPrefs, where the service's "play" command reads it.
 */
public class PhoneAndHeadsetListener implements AudioManager.OnAudioFocusChangeListener {
    private static final String TAG = "PhoneAndHeadsetListener";
    // Volume (percent) while another app ducks us
    private static final int DUCK_VOLUME = 20;

    private final Context context;
    private AudioManager audioManager;
    /**
     * When false, focus changes are still recorded in AppPrefs and the volume is still restored on
     * gain, but nothing is paused, ducked or resumed.
     */
    private volatile boolean dispatchListenerActive = true;
    private volatile boolean resumeAfterCall = false;
    /**
     * Set only on a transient loss while dispatching. Only a gain with it set resumes, and a
     * permanent loss clears it.
     */
    private volatile boolean lossTransient = false;
    // Volume before reduceVolumeForLossAudioFocus, -1 when not reduced
    private int volumeBeforeReduce = -1;
    private BroadcastReceiver headsetReceiver;
    private PhoneStateListener phoneStateListener;
    private ComponentName mediaButtonReceiver;

    public PhoneAndHeadsetListener(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void init() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setDispatchListenerActive(boolean dispatchListenerActive) {
        this.dispatchListenerActive = dispatchListenerActive;
    }

    public boolean isResumeAfterCall() {
        return resumeAfterCall;
    }

    /**
     * Returns the raw AudioManager result. A grant clears lossTransient and undoes ducking but
     * keeps resumeAfterCall, so a pause left by a call can still resume when the call ends.
     */
    public int requestAudioFocus(boolean dispatchListenerActive) {
        this.dispatchListenerActive = dispatchListenerActive;
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        boolean granted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        AppPrefs.saveHasAudioFocus(granted);
        if (granted) {
            lossTransient = false;
            restoreVolume();
        }
        return result;
    }

    public void releaseAudioFocus() {
        audioManager.abandonAudioFocus(this);
        AppPrefs.saveHasAudioFocus(false);
    }

    public void abandonAudioFocus(boolean dispatchListenerActive) {
        this.dispatchListenerActive = dispatchListenerActive;
        releaseAudioFocus();
    }

    // Forgets a pending resume and gives back the full volume
    public void resetAudioFocus() {
        // Clears both flags first so no later gain or call end restarts playback.
        resumeAfterCall = false;
        lossTransient = false;
        restoreVolume();
    }

    // A user action during a transient loss: do not resume by ourselves afterwards
    public void breakLossFocusTransientState() {
        // Acts only during a transient loss; a pause from a call alone keeps its resume.
        if (lossTransient) {
            lossTransient = false;
            resumeAfterCall = false;
        }
    }

    public void reduceVolumeForLossAudioFocus() {
        // Saves the volume only on the first duck, so a second duck event cannot save the lowered
        // value. From 80, the first duck saves 80 and sets 20, the second does nothing, and
        // restoreVolume puts back 80. A volume already under 20 is kept as it is.
        if (volumeBeforeReduce < 0) {
            volumeBeforeReduce = UltimateSongPlayer.getInstance().getVolume();
            UltimateSongPlayer.getInstance().setVolume(Math.min(DUCK_VOLUME, volumeBeforeReduce));
        }
    }

    private void restoreVolume() {
        // -1 means nothing is saved, so this does nothing unless a duck is pending.
        if (volumeBeforeReduce >= 0) {
            UltimateSongPlayer.getInstance().setVolume(volumeBeforeReduce);
            volumeBeforeReduce = -1;
        }
    }

    // Pauses the player; with resume set, playback comes back on focus gain or call end
    private void pauseForInterruption(boolean resume) {
        // Only a playing song is paused and flagged; a song already paused stays paused and leaves
        // resumeAfterCall unchanged.
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            UltimateSongPlayer.getInstance().pause();
            resumeAfterCall = resume;
        }
    }

    private void resumeAfterInterruption() {
        if (resumeAfterCall) {
            // Cleared before play so a second gain or idle event does not play again.
            resumeAfterCall = false;
            UltimateSongPlayer.getInstance().play();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        KGLog.d(TAG, "onAudioFocusChange " + focusChange + ", dispatch:" + dispatchListenerActive);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                AppPrefs.saveHasAudioFocus(true);
                restoreVolume();
                // A gain after a permanent loss, or with dispatch off, restores focus and volume
                // but does not start playback.
                if (dispatchListenerActive && lossTransient) {
                    lossTransient = false;
                    resumeAfterInterruption();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                AppPrefs.saveHasAudioFocus(false);
                // Cleared so a later gain does not resume.
                lossTransient = false;
                if (dispatchListenerActive) {
                    pauseForInterruption(false);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                AppPrefs.saveHasAudioFocus(false);
                if (dispatchListenerActive) {
                    lossTransient = true;
                    pauseForInterruption(true);
                }
                break;
            // Focus counts as still held, so AppPrefs is not changed.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (dispatchListenerActive) {
                    reduceVolumeForLossAudioFocus();
                }
                break;
            default:
                break;
        }
    }

    public void registerHeadsetReceiver() {
        if (headsetReceiver != null) {
            return;
        }
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                    HeadsetManager.getInstance().onHeadsetStateChanged(false);
                } else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                    // state 1 means plugged, and a missing extra reads as 0, i.e. unplugged.
                    // Becoming noisy is reported as an unplug.
                    HeadsetManager.getInstance().onHeadsetStateChanged(intent.getIntExtra("state", 0) == 1);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        context.registerReceiver(headsetReceiver, filter);
    }

    public void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            try {
                context.unregisterReceiver(headsetReceiver);
            } catch (IllegalArgumentException e) {
                KGLog.d(TAG, "headset receiver not registered");
            }
            headsetReceiver = null;
        }
    }

    public void registerPhoneStateListener() {
        if (phoneStateListener != null) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without telephony the field stays null, so a later call tries again.
        if (tm == null) {
            return;
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Ringing and an active call both pause with resume. Idle resumes whenever
                // resumeAfterCall is set, whichever path set it.
                if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    pauseForInterruption(true);
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    resumeAfterInterruption();
                }
            }
        };
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void unregisterPhoneStateListener() {
        if (phoneStateListener != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = null;
        }
    }

    public void registerMediaButtonReceiver() {
        mediaButtonReceiver = new ComponentName(context, MediaButtonIntentReceiver.class);
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
    }

    public void unregisterMediaButtonReceiver() {
        if (mediaButtonReceiver != null) {
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
            mediaButtonReceiver = null;
        }
    }

    /**
     * Receivers, the call listener and the media button stay registered and need their own
     * unregister calls.
     */
    public void release() {
        releaseAudioFocus();
        resumeAfterCall = false;
        lossTransient = false;
        restoreVolume();
    }
}
