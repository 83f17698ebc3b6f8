/*
 * Static helpers that forward ringtone playback commands to the service returned by getService().
 * Each shown method first calls checkServiceBinded(). When that check fails, a command does
 * nothing and a query returns its fallback value. Any exception from the service call goes to
 * ErrorReporter and is swallowed, so a caller never sees a failure. A query returns the same
 * fallback (-1, "" or false) whether the service was unbound or the call threw, so the two cases
 * can't be told apart.
 */
package com.zaltatro.framework.service.ringtone;

import com.zaltatro.common.module.ringtone.model.Ringtone;
import com.zaltatro.framework.statistics.error.ErrorReporter;
import com.zaltatro.common.service.listener.PlayStateListener;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class KGRingtonePlaybackServiceUtil extends PlaybackServiceUtil {
    public static void playNewRingtone(Ringtone r) {
        // A null ringtone is ignored silently, the same way as an unbound service.
        if (checkServiceBinded() && r != null) {
            try {
                // Only the ringtone's data source crosses to the service, not the Ringtone object
                // itself.
                getService().playNewRingtone(r.getDataSource());
            } catch (Exception e) {
                ErrorReporter.getInstance().reportException(e);
            }
        }
    }

    public static void playRingtone() {
        if (checkServiceBinded()) {
            try {
                getService().playRingtone();
            } catch (Exception e) {
                ErrorReporter.getInstance().reportException(e);
            }
        }
    }

    public static void pauseRingtone() {
        if (checkServiceBinded()) {
            try {
                getService().pauseRingtone();
            } catch (Exception e) {
                ErrorReporter.getInstance().reportException(e);
            }
        }
    }

    public static void stopRingtone() {
        if (checkServiceBinded()) {
            try {
                getService().stopRingtone();
            } catch (Exception e) {
                ErrorReporter.getInstance().reportException(e);
            }
        }
    }

    public static void stopRingtoneWithCallback() {
        if (checkServiceBinded()) {
            try {
                getService().stopRingtoneWithCallback();
            } catch (Exception e) {
                ErrorReporter.getInstance().reportException(e);
            }
        }
    }

    public static void releaseRingtone() {
        if (checkServiceBinded()) {
            try {
                getService().releaseRingtone();
            } catch (Exception e) {
                ErrorReporter.getInstance().reportException(e);
            }
        }
    }

    public static int getRingtonePlayStatus() {
        if (checkServiceBinded()) {
            try {
                return getService().getRingtonePlayStatus();
            } catch (Exception e) {
                ErrorReporter.getInstance().reportException(e);
            }
        }

        // -1 is the status reported when the service is unbound or the call threw.
        return -1;
    }

    public static String getRingtoneId() {
        if (checkServiceBinded()) {
            try {
                return getService().getRingtoneId();
            } catch (Exception e) {
                ErrorReporter.getInstance().reportException(e);
            }
        }

        // The empty string means no id could be read, for either reason.
        return "";
    }

    public static boolean isRingtoneEqualsDataSource(Ringtone r) {
        if (checkServiceBinded()) {
            try {
                // Here r is not null-checked: a null r throws NullPointerException inside the try,
                // which is reported, and the method then returns false.
                return getService().isRingtoneEqualsDataSource(r.getDataSource());
            } catch (Exception e) {
                ErrorReporter.getInstance().reportException(e);
            }
        }

        return false;
    }

    public static boolean isPlayingRingtone() {
        if (checkServiceBinded()) {
            try {
                return getService().isPlayingRingtone();
            } catch (Exception e) {
                ErrorReporter.getInstance().reportException(e);
            }
        }

        return false;
    }

    public static void addRingtonePlayStateListener(PlayStateListener listener) {
        if (checkServiceBinded()) {
        }
    }

    public static void removeRingtonePlayStateListener(PlayStateListener listener) {
        if (checkServiceBinded()) {
        }
    }
}
