/*
 * Static facade that forwards FM playback commands and queries to the playback service obtained
 * through getService from PlaybackServiceUtil. Most methods first call checkServiceBinded and do
 * nothing when it returns false. Any exception from the service call is reported through
 * StatisticsReporter rather than thrown. Queries therefore fall back to a default (false, 0 or
 * null) both when unbound and on error, so callers cannot tell those cases from a real value. The
 * position and duration getters skip the bind check.
 */
package com.zaltatro.framework.service.fm;

import android.os.Bundle;

import com.zaltatro.common.module.fm.FmPlayStateListener;
import com.zaltatro.common.module.fm.model.RadioEntry;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.common.statistics.StatisticsReporter;

public class KGFmPlaybackServiceUtil extends PlaybackServiceUtil
{
    /**
     * Silently does nothing when the service is not bound; the caller gets no signal that playback
     * did not start.
     */
    public static void playKGFm()
    {
        if (checkServiceBinded()) {
            try {
                getService().playKGFm();
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
    }

    public static void pauseKGFm()
    {
        if (checkServiceBinded()) {
            try {
                getService().pauseKGFm();
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
    }

    public static void stopKGFm()
    {
        if (checkServiceBinded()) {
            try {
                getService().stopKGFm();
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
    }

    public static void releaseKGFm()
    {
        if (checkServiceBinded()) {
            try {
                getService().releaseKGFm();
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
    }

    /**
     * Returns false both when unbound and when the call throws, so either case reads as not
     * playing.
     */
    public static boolean isKGFmPlaying()
    {
        boolean isPlaying = false;
        if (checkServiceBinded()) {
            try {
                isPlaying = getService().isKGFmPlaying();
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
        return isPlaying;
    }

    public static boolean isKGFmBuffering()
    {
        boolean isBuffering = false;
        if (checkServiceBinded()) {
            try {
                isBuffering = getService().isKGFmBuffering();
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
        return isBuffering;
    }

    /**
     * Calls getService without checkServiceBinded, so the unbound case depends on what getService
     * does. Any exception is reported, and 0 is returned.
     */
    public static long getKGFmCurrentPosition()
    {
        long currentPosition = 0;
        try {
            currentPosition = getService().getKGFmCurrentPosition();
        } catch (Exception e) {
            StatisticsReporter.getInstance().reportException(e);
        }
        return currentPosition;
    }

    /**
     * Same as getKGFmCurrentPosition: there is no bind check, and any exception yields 0.
     */
    public static long getKGFmDuration()
    {
        long currentPosition = 0;
        try {
            currentPosition = getService().getKGFmDuration();
        } catch (Exception e) {
            StatisticsReporter.getInstance().reportException(e);
        }
        return currentPosition;
    }

    /**
     * whereto is passed to the service unchanged; no range check happens here.
     */
    public static void seekKGFmTo(long whereto)
    {
        if (checkServiceBinded()) {
            try {
                getService().seekKGFmTo(whereto);
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
    }

    /**
     * volume is forwarded unchanged, and any range it must fall in is left to the service.
     */
    public static void setKGFmVolume(int volume)
    {
        if (checkServiceBinded()) {
            try {
                getService().setKGFmVolume(volume);
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
    }

    /**
     * The array and mark are forwarded as given, with no check here for a null or empty list.
     */
    public static void setKGFmDataSource(RadioEntry[] dslist, int mark)
    {

        if (checkServiceBinded()) {
            try {
                getService().setKGFmDataSource(dslist, mark);
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
    }

    /**
     * A listener added while the service is unbound is dropped without notice, so this call never
     * registers it for state callbacks. Callers must add it again once the service is bound.
     */
    public static void addKGKGFmPlayStateListener(FmPlayStateListener listener)
    {
        if (checkServiceBinded()) {
            try {
                getService().addKGFmPlayStateListener(listener);
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
    }

    /**
     * A removal while unbound is likewise skipped, so a listener registered earlier stays with the
     * service.
     */
    public static void removeKGKGFmPlayStateListener(FmPlayStateListener listener)
    {
        if (checkServiceBinded()) {
            try {
                getService().removeKGFmPlayStateListener(listener);
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
    }

    /**
     * Returns 0 when unbound or on error.
     */
    public static long getKGFmCurrentChannelId()
    {
        if (checkServiceBinded()) {
            try {
                return getService().getKGFmCurrentChannelId();
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
        return 0l;
    }

    /**
     * Returns null when unbound or on error, so callers must check for null.
     */
    public static RadioEntry getKGFmCurrentChannel()
    {
        if (checkServiceBinded()) {
            try {
                return getService().getKGFmCurrentChannel();
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
        return null;
    }

    /**
     * eventCode is passed through to the service as is; prevKGFm does the same.
     */
    public static void nextKGFm(int eventCode)
    {
        if (checkServiceBinded()) {
            try {
                getService().nextKGFm(eventCode);
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
    }

    public static void prevKGFm(int eventCode)
    {
        if (checkServiceBinded()) {
            try {
                getService().prevKGFm(eventCode);
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
    }

    /**
     * Like the other commands, the reload is skipped without notice when the service is not bound.
     */
    public static void reloadKGFmQueue()
    {
        if (checkServiceBinded()) {
            try {
                getService().reloadKGFmQueue();
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
    }

    /**
     * Returns 0 when unbound or on error.
     */
    public static int getKGFmQueuePosition()
    {
        if (checkServiceBinded()) {
            try {
                return getService().getKGFmQueuePosition();
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
        return 0;
    }

    /**
     * Returns null when unbound or on error.
     */
    public static RadioEntry[] getKGFmQueue()
    {
        if (checkServiceBinded()) {
            try {
                return getService().getKGFmQueue();
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
        return null;
    }
    /**
     * The bundle is forwarded as given; nothing in it is read or checked here.
     */
    public static void setUnicomProxyForFm(Bundle bundle) {
        if (checkServiceBinded()) {
            try {
                 getService().setUnicomProxyForFm(bundle);
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
    }
    
    /**
     * url and port are forwarded as given; nothing is validated here.
     */
    public static void setProxyServerForFm(String url,int port) {
        if (checkServiceBinded()) {
            try {
                 getService().setProxyServerForFm(url, port);
            } catch (Exception e) {
                StatisticsReporter.getInstance().reportException(e);
            }
        }
    }
    
    /**
     * Returns false when unbound or on error, the same value as when the service reports that the
     * FM player is not in use.
     */
    public static boolean isCurrentUseKGFmPlayer() {
        if (checkServiceBinded()) {
            try {
                return getService().isCurrentUseKGFmPlayer();
            } catch (Exception e) {
                  StatisticsReporter.getInstance().reportException(e);
            }
        }
        return false;
    }

}
