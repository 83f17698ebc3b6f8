/*
 * Static shortcuts that route each call to either the BaseMediaConvertManager singleton or the
 * MediaMerge singleton, adding debug logging for the volume and step setters. Playback, volume,
 * listener and position calls go to the manager. Trimming, merging and voice extraction go to
 * MediaMerge, whose listeners report progress. No state is held here, so call order is whatever
 * the two singletons require.
 */
package com.zaltatro.common.player.manager;

import com.zaltatro.common.player.liveplayer.FileSegment;
import com.zaltatro.common.player.kugouplayer.MediaMerge;
import com.zaltatro.common.player.kugouplayer.OnekeyMergeInfoPublic;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.ArrayList;

public class GRMergeAndConvertUtil {
    private static final String TAG = "GRMergeAndConvertUtil";

    public static void setPlayVolume(int volume) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setPlayVolume -> " + volume);
        }
        // Volume type 0 selects the play volume; setRecordVolume passes 1 for the record volume.
        BaseMediaConvertManager.getInstance().setVolume(volume, 0);
    }

    public static void setRecordVolume(int volume) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setRecordVolume -> " + volume);
        }
        BaseMediaConvertManager.getInstance().setVolume(volume, 1);
    }

    /**
     * The step is forwarded to the manager, which passes it to the player's seekTo.
     */
    public static void setVoiceMoveStep(int step) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setVoiceMoveStep -> " + step);
        }
        BaseMediaConvertManager.getInstance().setVoiceMoveStep(step);
    }

    public static void finishOneKey2() {
        MediaMerge.getInstance().finishOneKey();
    }

    public static void setStereoVolume(float leftVolume, float rightVolume) {
        BaseMediaConvertManager.getInstance().setStereoVolume(leftVolume, rightVolume);
    }

    public static void startMergeOnekeyFix2(OnekeyMergeInfoPublic omi, MediaMerge.MergeSegmentListener mergeTraceListener) {
        MediaMerge.getInstance().startMergeOnekeyFix(omi,mergeTraceListener);
    }

    public static void addListener(MediaConvertListener listener) {
        BaseMediaConvertManager.getInstance().addListener(listener);
    }

    /**
     * The manager checks that the file exists and reports a missing file to listeners as error -1.
     */
    public static void startFromFile(String sourcePath, String sourceKey) {
        BaseMediaConvertManager.getInstance().startFromFile(sourcePath, sourceKey);
    }

    public static void startFromFileRange(String sourcePath, String sourceKey, int timeLineKey) {
        BaseMediaConvertManager.getInstance().startFromFileRange(sourcePath, sourceKey, timeLineKey);
    }

    public static void extractVoiceFile2(String src, String dst, MediaMerge.MergeSegmentListener listener) {
        MediaMerge.getInstance().extractVoiceFile(src,dst, listener);
    }

    /**
     * Arguments go to MediaMerge.startOneKeyFix in the same order; results arrive through the
     * TrimListener.
     */
    public static void startOneKeyFix2(String pathPickup, String pathBeautification, String path2, String path3, String path4, String path5, String path6, String path7, int nLoopNum, long totalTimeLine, MediaMerge.TrimListener trimListener) {
        MediaMerge.getInstance().startOneKeyFix(pathPickup,pathBeautification,path2,path3,path4,path5,path6,path7,nLoopNum,totalTimeLine, trimListener);
    }

    /**
     * Forwards to MediaMerge's path-based startMergeOnekeyFix overload, with type placed ahead of
     * the volume array.
     */
    public static void startMergeOnekeyFixWithEffects(String path0, String path1, String path2, String path3, String path4, String path5, float[] fvolume, long totalTimeLine, int type, MediaMerge.MergeSegmentListener mergeTraceListener) {
        MediaMerge.getInstance().startMergeOnekeyFix(path0,path1,path2,path3,path5,type,fvolume,totalTimeLine,mergeTraceListener);
    }

    /**
     * Returns true in every case, whatever happens inside mergeFile.
     */
    public static boolean mergeFile2(String path, ArrayList<FileSegment> arrayList) {
        MediaMerge.getInstance().mergeFile(path, arrayList);
        return true;
    }

    /**
     * Passes null for the temporary path and the fourth argument; progress comes only through the
     * listener, and the result is always true.
     */
    public static boolean mergeSegmentFile2(String path, ArrayList<FileSegment> arrayList, MediaMerge.MergeSegmentListener listener) {
        MediaMerge.getInstance().mergeSegmentFile(path, arrayList, null, null, listener);
        return true;
    }

    /**
     * Works like mergeSegmentFile2 but with a caller-chosen temporary path.
     */
    public static boolean mergeSegmentFileTo(String path, ArrayList<FileSegment> arrayList, String tempPath, MediaMerge.MergeSegmentListener listener) {
        MediaMerge.getInstance().mergeSegmentFile(path, arrayList, tempPath, null, listener);
        return true;
    }

    /**
     * Returns 0 when no player can be created.
     */
    public static long getPosition() {
        return BaseMediaConvertManager.getInstance().getPosition();
    }

    public static void removeListener(MediaConvertListener listener) {
        BaseMediaConvertManager.getInstance().removeListener(listener);
    }

    /**
     * Uses the same argument order as startOneKeyFix2 but calls startOneKeyFixNew.
     */
    public static void startOneKeyFixNew2(String pathPickup, String pathBeautification, String path2, String path3, String path4, String path5, String path6, String path7, int nLoopNum, long totalTimeLine, MediaMerge.TrimListener trimListenerNew) {
        MediaMerge.getInstance().startOneKeyFixNew(pathPickup,pathBeautification,path2,path3,path4,path5,path6,path7,nLoopNum,totalTimeLine, trimListenerNew);
    }

    public static long getDuration2() {
        return BaseMediaConvertManager.getInstance().getDuration();
    }

    /**
     * Releases the manager's player and clears its autoStart flag.
     */
    public static void stop2() {
        BaseMediaConvertManager.getInstance().stop();
    }

    public static void stopMergeOnekeyFix2() {
        MediaMerge.getInstance().stopMergeOnekeyFix();
    }

    public static void stopMergeSegmentFile2() {
        MediaMerge.getInstance().stopMergeSegmentFile();
    }
}
