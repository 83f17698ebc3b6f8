// Stand-in for the native engine's MediaMerge (merging recorded segments, voice extraction and the
// one-key vocal fix). Plain stand-in: it merges nothing; each job with a listener is answered
// with onError(ERROR_UNSUPPORTED, 0) on the main thread, stop/finish calls end nothing.
package com.zaltatro.common.player.kugouplayer;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.player.liveplayer.FileSegment;

import java.util.ArrayList;

public class MediaMerge {

    public static final int ERROR_UNSUPPORTED = -100;

    /** Outcome of a merge / extraction job. */
    public interface MergeSegmentListener {
        void onCompletion();

        void onError(int what, int extra);
    }

    /** Outcome of a one-key fix (trim) job. */
    public interface TrimListener {
        void onCompletion();

        void onError(int what, int extra);
    }

    private static final MediaMerge INSTANCE = new MediaMerge();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MediaMerge getInstance() {
        return INSTANCE;
    }

    private void refuse(final MergeSegmentListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_UNSUPPORTED, 0);
                }
            });
        }
    }

    private void refuse(final TrimListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_UNSUPPORTED, 0);
                }
            });
        }
    }

    public void mergeFile(String dst, ArrayList<FileSegment> segments) {
    }

    public void mergeSegmentFile(String dst, ArrayList<FileSegment> segments, String tempPath, Object extra,
                                 MergeSegmentListener listener) {
        refuse(listener);
    }

    public void extractVoiceFile(String src, String dst, MergeSegmentListener listener) {
        refuse(listener);
    }

    public void startMergeOnekeyFix(OnekeyMergeInfoPublic info, MergeSegmentListener listener) {
        refuse(listener);
    }

    public void startMergeOnekeyFix(String path0, String path1, String path2, String path3, String path4, int type,
                                    float[] volumes, long totalTimeLine, MergeSegmentListener listener) {
        refuse(listener);
    }

    public void startOneKeyFix(String pathPickup, String pathBeautification, String path2, String path3, String path4,
                               String path5, String path6, String path7, int loopNum, long totalTimeLine,
                               TrimListener listener) {
        refuse(listener);
    }

    public void startOneKeyFixNew(String pathPickup, String pathBeautification, String path2, String path3, String path4,
                                  String path5, String path6, String path7, int loopNum, long totalTimeLine,
                                  TrimListener listener) {
        refuse(listener);
    }

    public void finishOneKey() {
    }

    public void stopMergeOnekeyFix() {
    }

    public void stopMergeSegmentFile() {
    }
}
