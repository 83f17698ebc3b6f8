package com.zaltatro.framework.statistics;

import android.util.Log;

import java.nio.charset.Charset;

/**
 * Sends batches of usage traces to the statistics log (as the other statistics records of the
 * program go), one batch per call.
 */
public class TraceSender {

    private static final String TAG = "StatisticsTrace";

    public boolean send(String content) {
        if (content == null) {
            return false;
        }
        Log.i(TAG, content);
        return true;
    }

    /** A batch read back from the cache file (GBK text, as it was saved). */
    public boolean sendBytes(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        return send(new String(bytes, Charset.forName("GBK")));
    }
}
