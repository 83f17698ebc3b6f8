/*
 * Reads tag and format metadata from a local audio file into a LocalAudioInfo through one shared
 * instance. getLocalAudioInfo first picks the probe input: a file that FileUtil reports as
 * encrypted must also carry one of the listed extensions, and is then probed through a local
 * stream from FileCacheManager2 when that stream is valid, or else by its path; other files are
 * probed by path. A probe state of 0 is the only case that yields a result, and getKghash runs
 * that whole path just to read one field.
 */
package com.zaltatro.common.player.kgplayer;

import android.text.TextUtils;

import com.zaltatro.common.player.kugouplayer.LocalAudioInfo;
import com.zaltatro.common.player.kugouplayer.MediaProbe;
import com.zaltatro.ultimatetv.framework.entity.StreamResult;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;

public class KGPlayerUtil {

    private static final String TAG = "KGPlayerUtil";

    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * built object.
     */
    private static volatile KGPlayerUtil instance;

    /**
     * Gates the extra path and result logging in getLocalAudioInfo, separately from KGLog.DEBUG;
     * it starts false and this class never changes it.
     */
    private static boolean debugEnabled = false;

    /**
     * Suffixes, without the dot, that an encrypted file must end with before it is probed;
     * hasExtension compares them case-insensitively.
     */
    private static final String[] ENCRYPTED_EXTENSIONS = new String[] {"kgm", "kge", "kgma", "kgtmp"};

    /**
     * 获取单例实例
     * @return 单例实例
     */
    public static KGPlayerUtil getInstance() {
        if (instance == null) {
            synchronized (KGPlayerUtil.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new KGPlayerUtil();
                }
            }
        }
        return instance;
    }

    /**
     * True when the lowercased path ends with a dot plus any listed extension; null, empty or
     * whitespace-only paths give false. Example: "/music/a.KGMA" lowercases to "/music/a.kgma",
     * misses ".kgm" and ".kge", then matches ".kgma".
     */
    private boolean hasExtension(String filePath, String[] extensions) {
        if (TextUtils.isEmpty(filePath)){
            return false;
        }
        if(filePath != null && filePath.trim().length() > 0 ){
            for(String tmpExtension : extensions){
                if(filePath.toLowerCase().endsWith("." + tmpExtension)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取本地音频信息
     * @param path 音频文件路径
     * @return 音频信息，失败时为null
     */
    public LocalAudioInfo getLocalAudioInfo(String path) {
        if (debugEnabled) {
            KGLog.d(TAG, "getAudioInfo:" + path);
        }

        if (TextUtils.isEmpty(path)){
            return null;
        }

        try {
            LocalAudioInfo localInfo = null;
            MediaProbe mediaProbe;
            int fileType = -1;

            if (KGLog.DEBUG) KGLog.i(TAG, path + "---start");

            if (FileUtil.isRealEncryptedFile(path)){
                // An encrypted file with any other suffix is rejected with null instead of being
                // probed.
                if (!hasExtension(path, ENCRYPTED_EXTENSIONS)) {
                    return null;
                }
                StreamResult streamResult = FileCacheManager2.getInstance().makeLocalStream(path);
                // Without a valid stream the probe falls back to opening the encrypted path
                // directly.
                if (streamResult != null && streamResult.isStreamValid()) {
                    mediaProbe = new MediaProbe(streamResult.getStreamPtr());
                } else {
                    mediaProbe = new MediaProbe(path);
                }
                // fileType records which branch ran and later becomes the info's file type: 1 for
                // the encrypted branch, 0 for a plain file.
                fileType = 1;
            } else {
                mediaProbe = new MediaProbe(path);
                fileType = 0;
            }

            if (KGLog.DEBUG) KGLog.i(TAG, path + "---end");

            // Any other probe state leaves localInfo null, so the method returns null after
            // logging.
            if (mediaProbe.mMediaProbeState == 0) {
                localInfo = new LocalAudioInfo();
                localInfo.setDuration((int) mediaProbe.mDuration);
                // Each display field swaps a null probe value for an empty string, while the
                // matching Original setter gets the probe's underscore field unchanged.
                localInfo.setArtist(mediaProbe.mArtist == null ? "" : mediaProbe.mArtist);
                localInfo.setArtistOriginal(mediaProbe._artist);
                localInfo.setTitle(mediaProbe.mTitle == null ? "" : mediaProbe.mTitle);
                localInfo.setTitleOriginal(mediaProbe._title);
                localInfo.setBitrate(mediaProbe.mBitrate);
                localInfo.setAlbum(mediaProbe.mAlbum == null ? "" : mediaProbe.mAlbum);
                localInfo.setAlbumOriginal(mediaProbe._album);
                localInfo.setGenre(mediaProbe.mGenre == null ? "" : mediaProbe.mGenre);
                localInfo.setGenreOriginal(mediaProbe._genre);
                localInfo.setSampleRate(mediaProbe.mSampleRate);
                localInfo.setChannels(mediaProbe.mChannels);
                localInfo.setMimetype(mediaProbe.mMimetype == null ? "" : mediaProbe.mMimetype);
                localInfo.setMimetypeOriginal(mediaProbe._mimetype);
                localInfo.setComment(mediaProbe.mComment == null ? "" : mediaProbe.mComment);
                localInfo.setCommentOriginal(mediaProbe._comment);
                localInfo.setCopyright(mediaProbe.mCopyright == null ? "" : mediaProbe.mCopyright);
                localInfo.setCopyrightOriginal(mediaProbe._copyright);
                localInfo.setExtend(mediaProbe.mExtend == null ? "" : mediaProbe.mExtend);
                localInfo.setKghash(mediaProbe.mKghash == null ? "" : mediaProbe.mKghash);

                // Quality is set only for hi-fi files; otherwise it keeps whatever LocalAudioInfo
                // starts with.
                if (mediaProbe.isHifiAudioFile()){
                    localInfo.setQuality(1);
                }

                if (fileType != 0) {
                    localInfo.setFileType(1);
                } else {
                    localInfo.setFileType(0);
                }

                if (debugEnabled) {
                    KGLog.d(TAG, "mediaProbe=" + localInfo.toString());
                }
            } else {
                if (KGLog.DEBUG) KGLog.d(TAG, "get mediaprobe faile");
            }
            return localInfo;
        } catch (Exception e) {
            // An exception from probing or stream creation is logged and swallowed, and the method
            // returns null.
            if (KGLog.DEBUG) KGLog.e(TAG, "getAudioInfo exception " + e);
        }

        return null;
    }

    /**
     * Gets the kghash of the audio file
     * @param path 音频文件路径
     * @return kghash，获取失败时为null
     */
    public String getKghash(String path) {
        // Gives null when probing fails, but an empty string when probing succeeds without a hash,
        // since getLocalAudioInfo replaces a null hash with "".
        LocalAudioInfo audioInfo = KGPlayerUtil.getInstance().getLocalAudioInfo(path);
        return audioInfo != null ? audioInfo.getKghash() : null;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private KGPlayerUtil() {
    }
}
