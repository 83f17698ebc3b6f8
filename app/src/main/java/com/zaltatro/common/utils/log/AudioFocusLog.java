package com.zaltatro.common.utils.log;

import com.zaltatro.common.utils.KGLog;

/**
 * Log lines of the audio-focus requests.
 */
public class AudioFocusLog {

    public static void log(String tag, String msg) {
        KGLog.d(tag, msg);
    }
}
