package com.zaltatro.framework.service.helper;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zaltatro.framework.service.AlarmPlaybackService;

/**
 * Watches the phone's call state for the alarm playback service: a ringing or answered call
 * pauses it, and it plays on when the call ends if the call paused it.
 */
public class ServiceStateMonitor extends PhoneStateListener {
    private AlarmPlaybackService service;
    private final TelephonyManager telephonyManager;
    private boolean pausedByCall;

    public ServiceStateMonitor(AlarmPlaybackService service) {
        this.service = service;
        telephonyManager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void start() {
        if (telephonyManager != null) {
            telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void stop() {
        if (telephonyManager != null) {
            telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        }
    }

    public void release() {
        service = null;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        AlarmPlaybackService s = service;
        if (s == null) {
            return;
        }
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (pausedByCall) {
                pausedByCall = false;
                s.play();
            }
        } else if (s.isPlaying()) {
            pausedByCall = true;
            s.pausePlayback(false);
        }
    }
}
