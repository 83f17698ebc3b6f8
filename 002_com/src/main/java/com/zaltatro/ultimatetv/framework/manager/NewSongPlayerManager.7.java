package com.zaltatro.ultimatetv.framework.manager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.eq.entity.PanoramaSetting;
import com.zaltatro.common.filemanager.downloadengine.file.FileFormatUtil;
import com.zaltatro.common.player.kgplayer.LocalAudioInfoReader;
import com.zaltatro.common.player.kgplayer.effect.PanoramaEffectController;
import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;
import com.zaltatro.common.player.kugouplayer.LocalAudioInfo;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.common.player.manager.QueuePlayerManager;
import com.zaltatro.common.player.manager.VolumeFader;
import com.zaltatro.ultimatetv.RecentLBookSyncManager;
import com.zaltatro.ultimatetv.datacollect.SDKHound;
import com.zaltatro.ultimatetv.datacollect.apm.ApmDataType;
import com.zaltatro.ultimatetv.datacollect.apm.player.PlaybackSnapshot;
import com.zaltatro.ultimatetv.datacollect.apm.player.SongPlayApmMonitor;
import com.zaltatro.ultimatetv.datacollect.bi.task.SongEvmeDorTask;
import com.zaltatro.ultimatetv.entity.MagicSoundUrl;
import com.zaltatro.ultimatetv.entity.MediaProbeInfo;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.framework.entity.ISongQuality;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.filemanager.DownloadManager;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.util.KGLog;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Queue player over KGMusicWrapper items that also acts as the Callback for its own handler.
 * Message 0 polls trial playback and message 1 forces an error-driven skip; both are removed or
 * re-sent below to keep at most one pending.
 */
public class NewSongPlayerManager extends QueuePlayerManager<KGMusicWrapper> implements Handler.Callback, ISongQuality {

    /**
     * Static and volatile, so every instance shares one value. Buffering reports, releasePlayer
     * and other instances all overwrite it.
     */
    public static volatile int sRetryLimit = 6;

    private SongInfo currentSongInfo;

    public int bufferCount;

    private boolean isResuming;

    private KGMusicWrapper currentWrapper;

    private long mLastPlayTime;

    /**
     * The hash code is appended so log lines from several instances can be told apart.
     */
    private final String logTag = "NewSongPlayerManager" + hashCode();

    private boolean abortRequested = false;

    private int mMaxQuality = 7;

    private int enqueueOffset = 0;

    private SongUrl currentSongUrl = null;

    private int trialModeType = 0;

    private String activeDownloadKey = "";

    private boolean stateFlag = false;

    private int forcedPosition = -1;

    protected volatile int ehcCode = 0;

    private final List<SongStatus> mStatusHistory = new ArrayList<>();

    private long lastTimestamp = 0L;

    private final List<KGMusicWrapper> wrapperList = new ArrayList<>();

    private volatile int errorHandlingMode = 1;

    private int selectedIndex = -1;

    private boolean inAuthCheck = false;

    private int songQuality;

    private PanoramaEffectController effectManager2;

    public interface VipRefreshCallback {
        void onResult2(boolean z);
    }

    private interface MagicSoundCallback {
        void onSuccess(MagicSoundUrl magicSoundUrl);

        void onError(int code, String message);
    }

    /**
     * The parts that only apply after a completion run once, because isResuming is cleared before
     * reporting. Synchronized so two reports cannot interleave their reads of isResuming and
     * sRetryLimit.
     */
    public synchronized void reportBufferingEnd() {
        long currentPos = position() > 0 ? position() : 0;
        long songTotalDuration = getDuration();
        long openPos = currentPos;
        long finishPos = currentPos;
        // After a completion, both the open position and, when the player reports no position, the
        // finish position become the song's full length.
        if (isResuming && currentWrapper != null) {
            openPos = currentWrapper.getTotalDuration();
            if (finishPos <= 0L) {
                finishPos = currentWrapper.getTotalDuration();
            }
            // Once zeroed here, the tag below is "400002" until something sets the limit back to
            // 1.
            sRetryLimit = 0;
        }
        isResuming = false;

        String errorType = "";
        PlaybackSnapshot dto = new PlaybackSnapshot(isOnlineSource(), true, errorType,
            mLastPlayTime);
        // Only a limit of exactly 1 yields "400001"; every other value, including 0 and 6, yields
        // "400002".
        String sourceUrl = sRetryLimit == 1 ? "400001" : "400002";
        dto.setSourceUrl(sourceUrl);
        SongPlayApmMonitor.getInstance().reportAndReset(currentWrapper, ApmDataType.APM_NEW_SONG_BUFFERING_COUNT, dto);
        SongPlayApmMonitor.getInstance().finishSession();
        tracePlayback(currentWrapper, openPos, finishPos, songTotalDuration, currentWrapper.isAutoSwitch());
        // The error/exit code is reset so the next song's report starts clean.
        ehcCode = 0;
    }

    @Override
    public void loadDataSource(KGMusicWrapper wrapper) {
        if (KGLog.DEBUG) {
            KGLog.i(logTag, "loadDataSource, isAutoPlay:" + isAutoPlay());
        }
        // A trial poll left from the previous item would otherwise fade or stop the new one.
        handler.removeMessages(0);
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "remove MSG_ACTIVE_INTERVAL when loadDataSource.");
        }
        prepareDataSource(wrapper, 0L, false);
    }

    @Override
    public void autoNext() {
        // 102 marks an error-driven skip (handleMessage case 1, or traceError in mode 1). It is
        // kept so the generic auto-next code 100 does not hide the reason.
        if (102 != ehcCode) {
            ehcCode = 100;
        }
        resetSeekFadeOut();
        cancelPendingPlay();
        notifyPlayState(playState);
        // Drops any queued forced skip so the queue does not advance twice.
        handler.removeMessages(1);
        // The preparing phase is opened before the base class moves on, so it covers loading the
        // next item.
        SongPlayApmMonitor.getInstance().startPreparing();
        super.autoNext();
    }

    @Override
    public void onCompletion() {
        addSongStatus(3);
        resetSeekFadeOut();
        resetPlaybackState();
        // Tells the next reportBufferingEnd that the previous item ran to its end.
        isResuming = true;
        // The trial completion path is taken only for a positive trial type outside magic-sound
        // mode.
        if (trialModeType > 0 && !isMagicSoundMode()) {
            super.onTrialCompletion();
        } else {
            super.onCompletion();
        }
    }

    @Override
    public int position() {
        // 如果强制改变了播放位置，使用强制的值
        if (forcedPosition >= 0) {
            return forcedPosition;
        }
        return super.position();
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        if (isPrepared() && isPlaying()) {
            addSongStatus(1);
        }
        SongPlayApmMonitor.getInstance().onSeekStart(isPlaying());
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        updateDuration();
        cancelPendingPlay();
        // Trial items start the message 0 polling loop. Any other item cancels a loop left over
        // from an earlier trial item.
        if (trialModeType != 0) {
            handler.sendEmptyMessage(0);
        } else {
            handler.removeMessages(0);
        }
        if (isPrepared() && isPlaying()) {
            addSongStatus(1);
        }
        if (currentWrapper == null) {
           return;
        }
        RecentLBookSyncManager.getInstance().syncPlayRecord(currentWrapper, currentSongInfo, this::getPlaybackPosition);
        // Album progress is reported only for items whose isLongAudio is exactly 1.
        if (currentWrapper.getKGMusic() == null || currentWrapper.getKGMusic().isLongAudio != 1) {
            return;
        }
        AlbumPlayReporter.reportProgress(currentWrapper.getKGMusic().albumId, position());
    }

    /**
     * Falls back from the player's length to the item's stored length, and returns -1 when neither
     * is positive.
     */
    @Override
    public int getDuration() {
        if (isPrepared()) {
            int total = super.getDuration();
            if (total > 0) {
                return total;
            }
        }
        KGMusicWrapper wrapper = getCurrentItem();
        if (wrapper != null && wrapper.getTotalDuration() > 0L) {
            // A long above Integer.MAX_VALUE wraps when cast. 2_147_483_648 becomes
            // -2_147_483_648.
            return (int) wrapper.getTotalDuration();
        }
        return -1;
    }

    /**
     * Returns null when not prepared, or when a plain local file's tags cannot be read. Remote and
     * encrypted files are probed by the player instead.
     */
    @Override
    public MediaProbeInfo getMediaProbeInfo() {
        if (isPrepared()) {
            KGMusicWrapper wrapper = getCurrentItem();
            if (!wrapper.isLocalFile() || FileFormatUtil.isEncryptedFile(wrapper.getKGMusic().getLocalFilePath())) {
                return super.getMediaProbeInfo();
            }
            // read the tags of the local file directly
            LocalAudioInfo audioInfo = LocalAudioInfoReader.getInstance().read(wrapper.getKGMusic().getLocalFilePath());
            if (audioInfo != null) {
                MediaProbeInfo probeInfo = new MediaProbeInfo();
                if (audioInfo.getAlbumOriginal() != null) {
                    // Tag bytes are decoded as UTF-8 whatever encoding the file used.
                    probeInfo.setArtist(new String(audioInfo.getAlbumOriginal(), StandardCharsets.UTF_8));
                }
                if (audioInfo.getTitleOriginal() != null) {
                    probeInfo.setTitle(new String(audioInfo.getTitleOriginal(), StandardCharsets.UTF_8));
                }
                if (audioInfo.getAlbumOriginal() != null) {
                    probeInfo.setAlbum(new String(audioInfo.getAlbumOriginal(), StandardCharsets.UTF_8));
                }
                if (audioInfo.getGenreOriginal() != null) {
                    probeInfo.setGenre(new String(audioInfo.getGenreOriginal(), StandardCharsets.UTF_8));
                }
                if (audioInfo.getCommentOriginal() != null) {
                    probeInfo.setComment(new String(audioInfo.getCommentOriginal(), StandardCharsets.UTF_8));
                }
                if (audioInfo.getCopyrightOriginal() != null) {
                    probeInfo.setCopyright(new String(audioInfo.getCopyrightOriginal(), StandardCharsets.UTF_8));
                }
                if (audioInfo.getMimetypeOriginal() != null) {
                    probeInfo.setMimetype(new String(audioInfo.getMimetypeOriginal(), StandardCharsets.UTF_8));
                }
                probeInfo.setDuration(audioInfo.getDuration());
                probeInfo.setBitrate(audioInfo.getBitrate());
                probeInfo.setSampleRate(audioInfo.getSampleRate());
                probeInfo.setChannels(audioInfo.getChannels());
                return probeInfo;
            }
        }
        return null;
    }

    /**
     * The code is set before locking so work that reads ehcCode during shutdown sees the release
     * code.
     */
    public void releasePlayer(boolean needClearCache) {
        ehcCode = 7;
        sRetryLimit = 3;
        // Holding the queue lock keeps other queue users out between stopping, clearing and
        // releasing. Stop comes first so nothing plays an item that is being removed.
        synchronized (playQueue) {
            stop();
            playQueue.clear();
            if (needClearCache) {
                clearCache();
            }
            releaseInternal();
        }
    }

    public void stopDownloading() {
        // An empty key means no download is tracked, so nothing is stopped.
        if (!TextUtils.isEmpty(activeDownloadKey)) {
            KGLog.d(logTag, "stopDownloadingSong :" + activeDownloadKey);
            DownloadManager.getInstance().stopDownloadJob(activeDownloadKey);
        }
    }

    public void traceError(KGMusicWrapper wrapper, int what, int extra) {
        KGLog.d(logTag, "traceError-" + what + ", " + extra + ", song:\n"
            + (wrapper == null ? null : new Gson().toJson(wrapper)));
        String songKey = getSongKey(wrapper);
        int fileType = wrapper.getFileInfo().getFileType();
        // Packs both codes into one number. what 1 with extra 5 gives 1005, and what 2 with extra
        // -1 gives 1999.
        int errorCode = what * 1000 + extra;
        // Mode 3 maps to 101, mode 1 to 102, and every other mode to 103.
        if (errorHandlingMode == 3) {
            ehcCode = 101;
        } else if (errorHandlingMode == 1) {
            ehcCode = 102;
        } else {
            ehcCode = 103;
        }
        // An error is reported as a zero-length span at the current position.
        long currentPos = position();
        traceSongEvent(wrapper, songKey, currentPos, currentPos, getDuration(), fileType, errorCode,
            wrapper.isAutoSwitch());
    }

    public void reportSongPlayed(KGMusicWrapper wrapper, long startPos, long endPos, long duration, boolean autoSwitch) {
        if (wrapper != null) {
            String songKey = getSongKey(wrapper);
            int fileType = wrapper.getFileInfo().getFileType();
            // A song key is traced at most once. When it has already been traced, the pending
            // status history is dropped instead of reported.
            if (!SongEvmeDorTask.hasTraced(songKey)) {
                traceSongEvent(wrapper, songKey, startPos, endPos, duration, fileType, -1, autoSwitch);
            } else {
                synchronized (mStatusHistory) {
                    mStatusHistory.clear();
                }
            }
            // Submitted on every call, including repeat calls for an already traced key.
            SDKHound.trace(new SongEvmeDorTask(sessionId, songKey));
        }
    }

    /**
     * Reads the current per-stream volumes and overrides entries whose index matches. New indices
     * are appended, and the whole merged list is sent back. The parsed reply is returned, or null
     * when the reply is empty. For duplicate indices in the argument, the later entry wins.
     */
    public PlayController.StreamVolume[] mergeStreamVolumes(PlayController.StreamVolume[] newStreamVolumes) {
        PlayController.StreamVolume[] oldStreamVolumes = getStreamVolumes();
        List<PlayController.StreamVolume> mergedStreamVolumes = new ArrayList<>();
        if (oldStreamVolumes != null) {
            mergedStreamVolumes.addAll(Arrays.asList(oldStreamVolumes));
        }
        if (newStreamVolumes != null) {
            for (PlayController.StreamVolume newStreamVolume : newStreamVolumes) {
                boolean mixed = false;
                for (PlayController.StreamVolume mergedStreamVolume : mergedStreamVolumes) {
                    if (mergedStreamVolume.index == newStreamVolume.index) {
                        mergedStreamVolume.volume = newStreamVolume.volume;
                        mixed = true;
                        break;
                    }
                }
                if (!mixed) {
                    mergedStreamVolumes.add(newStreamVolume);
                }
            }
        }
        byte[] datas = null;
        // With nothing to send, the payload stays null, and the call is the same query
        // getStreamVolumes makes.
        if (mergedStreamVolumes.size() > 0) {
            // Two 32-bit ints per entry, index then volume, so 3 entries take 3 * 2 * 32 / 8 = 24
            // bytes. Native byte order must match what the reply parser below assumes.
            ByteBuffer buffer = ByteBuffer.allocate(mergedStreamVolumes.size() * 2
                * 32 / 8).order(ByteOrder.nativeOrder());
            for (PlayController.StreamVolume streamVolume : mergedStreamVolumes) {
                buffer.putInt(streamVolume.index).putInt(streamVolume.volume);
            }
            datas = buffer.array();
        }

        // stream volume command
        byte[] cmd = PlayController.intArrayToByteArray(
            new int[]{3000});
        PlayController.Param replyParam = PlayController.Param.fromBytes(handleDspCommand(cmd, datas));
        PlayController.StreamVolume[] reply = null;
        byte[] replyDatas = replyParam.v;
        if (replyDatas != null && replyDatas.length > 0) {
            List<PlayController.StreamVolume> replyStreamVolumes = new ArrayList<>();
            ByteBuffer buffer = ByteBuffer.wrap(replyDatas).order(ByteOrder.nativeOrder());
            // Integer division drops an incomplete trailing record. A 20-byte reply yields 2
            // entries and ignores the last 4 bytes, so getInt never runs past the end.
            for (int i = 0; i < replyDatas.length / 8; i++) {
                PlayController.StreamVolume streamVolume = new PlayController.StreamVolume();
                streamVolume.index = buffer.getInt();
                streamVolume.volume = buffer.getInt();
                replyStreamVolumes.add(streamVolume);
            }
            reply = new PlayController.StreamVolume[replyStreamVolumes.size()];
            replyStreamVolumes.toArray(reply);
        }
        return reply;
    }

    /**
     * A null payload only queries. Returns null when the reply carries no bytes.
     */
    public PlayController.StreamVolume[] getStreamVolumes() {
        byte[] cmd = PlayController.intArrayToByteArray(
            new int[]{3000});
        PlayController.Param replyParam = PlayController.Param.fromBytes(handleDspCommand(cmd, null));
        PlayController.StreamVolume[] streamVolumes = null;
        byte[] replyDatas = replyParam.v;
        if (replyDatas != null && replyDatas.length > 0) {
            List<PlayController.StreamVolume> replyStreamVolumes = new ArrayList<>();
            ByteBuffer buffer = ByteBuffer.wrap(replyDatas).order(ByteOrder.nativeOrder());
            for (int i = 0; i < replyDatas.length / 8; i++) {
                PlayController.StreamVolume streamVolume = new PlayController.StreamVolume();
                streamVolume.index = buffer.getInt();
                streamVolume.volume = buffer.getInt();
                replyStreamVolumes.add(streamVolume);
            }
            streamVolumes = new PlayController.StreamVolume[replyStreamVolumes.size()];
            replyStreamVolumes.toArray(streamVolumes);
        }
        return streamVolumes;
    }

    /**
     * Same merge-and-send as mergeStreamVolumes, with both channel levels replaced on an index
     * match.
     */
    public PlayController.StreamVolumeBalance[] mergeStreamVolumeBalances(
        PlayController.StreamVolumeBalance[] streamVolumeBalances) {
        PlayController.StreamVolumeBalance[] oldStreamVolumeBalances = getStreamVolumeBalances();
        List<PlayController.StreamVolumeBalance> mergedStreamVolumeBalances = new ArrayList<>();
        if (oldStreamVolumeBalances != null) {
            mergedStreamVolumeBalances.addAll(Arrays.asList(oldStreamVolumeBalances));
        }
        if (streamVolumeBalances != null) {
            for (PlayController.StreamVolumeBalance streamVolumeBalance : streamVolumeBalances) {
                boolean mixed = false;
                for (PlayController.StreamVolumeBalance mergedStreamVolumeBalance : mergedStreamVolumeBalances) {
                    if (mergedStreamVolumeBalance.index == streamVolumeBalance.index) {
                        mergedStreamVolumeBalance.volumeLeft = streamVolumeBalance.volumeLeft;
                        mergedStreamVolumeBalance.volumeRight = streamVolumeBalance.volumeRight;
                        mixed = true;
                        break;
                    }
                }
                if (!mixed) {
                    mergedStreamVolumeBalances.add(streamVolumeBalance);
                }
            }
        }

        byte[] datas = null;
        if (mergedStreamVolumeBalances.size() > 0) {
            // Three 32-bit ints per entry: index, left, right. 2 entries take 2 * 3 * 32 / 8 = 24
            // bytes.
            ByteBuffer buffer = ByteBuffer.allocate(mergedStreamVolumeBalances.size() * 3
                * 32 / 8).order(ByteOrder.nativeOrder());
            for (PlayController.StreamVolumeBalance streamVolumeBalance : mergedStreamVolumeBalances) {
                buffer.putInt(streamVolumeBalance.index).putInt(streamVolumeBalance.volumeLeft).
                    putInt(streamVolumeBalance.volumeRight);
            }
            datas = buffer.array();
        }

        // stream balance command
        byte[] cmd = PlayController.intArrayToByteArray(
            new int[]{1651925363});
        PlayController.Param replyParam = PlayController.Param.fromBytes(handleDspCommand(cmd, datas));
        PlayController.StreamVolumeBalance[] reply = null;
        byte[] replyDatas = replyParam.v;
        if (replyDatas != null && replyDatas.length > 0) {
            List<PlayController.StreamVolumeBalance> replyStreamVolumeBalances = new ArrayList<>();
            ByteBuffer buffer = ByteBuffer.wrap(replyDatas).order(ByteOrder.nativeOrder());
            // Records are 12 bytes here. A 30-byte reply yields 2 entries and ignores the last 6
            // bytes.
            for (int i = 0; i < replyDatas.length / 12; i++) {
                PlayController.StreamVolumeBalance streamVolumeBalance = new PlayController.StreamVolumeBalance();
                streamVolumeBalance.index = buffer.getInt();
                streamVolumeBalance.volumeLeft = buffer.getInt();
                streamVolumeBalance.volumeRight = buffer.getInt();
                replyStreamVolumeBalances.add(streamVolumeBalance);
            }
            reply = new PlayController.StreamVolumeBalance[replyStreamVolumeBalances.size()];
            replyStreamVolumeBalances.toArray(reply);
        }
        return reply;
    }

    public PlayController.StreamVolumeBalance[] getStreamVolumeBalances() {
        byte[] cmd = PlayController.intArrayToByteArray(
            new int[]{1651925363});
        PlayController.Param replyParam = PlayController.Param.fromBytes(handleDspCommand(cmd, null));
        PlayController.StreamVolumeBalance[] streamVolumeBalances = null;
        byte[] replyDatas = replyParam.v;
        if (replyDatas != null && replyDatas.length > 0) {
            List<PlayController.StreamVolumeBalance> replyStreamVolumeBalances = new ArrayList<>();
            ByteBuffer buffer = ByteBuffer.wrap(replyDatas).order(ByteOrder.nativeOrder());
            for (int i = 0; i < replyDatas.length / 12; i++) {
                PlayController.StreamVolumeBalance streamVolumeBalance = new PlayController.StreamVolumeBalance();
                streamVolumeBalance.index = buffer.getInt();
                streamVolumeBalance.volumeLeft = buffer.getInt();
                streamVolumeBalance.volumeRight = buffer.getInt();
                replyStreamVolumeBalances.add(streamVolumeBalance);
            }
            streamVolumeBalances = new PlayController.StreamVolumeBalance[replyStreamVolumeBalances.size()];
            replyStreamVolumeBalances.toArray(streamVolumeBalances);
        }
        return streamVolumeBalances;
    }

    /**
     * Returns null only for an empty reply. A reply shorter than 4 bytes gives an empty array.
     */
    public PlayController.StreamMetaData[] getStreamMetaData() {
        byte[] cmd = PlayController.intArrayToByteArray(
            new int[]{1684889959});
        PlayController.Param replyParam = PlayController.Param.fromBytes(handleDspCommand(cmd, null));
        PlayController.StreamMetaData[] streamMetaDatas = null;
        byte[] replyDatas = replyParam.v;
        if (replyDatas != null && replyDatas.length > 0) {
            List<PlayController.StreamMetaData> replyStreamMetaDatas = new ArrayList<>();
            ByteBuffer buffer = ByteBuffer.wrap(replyDatas).order(ByteOrder.nativeOrder());
            // Layout: a count of top-level entries, each with a key and data that are int length
            // then bytes. Then a group count, and per group a media type, a stream count and that
            // many key/data pairs. A short reply stops parsing, and the entries read so far are
            // still returned.
            try {
                if (buffer.remaining() >= 4) {
                    int size = buffer.getInt();
                    for (int i = 0; i < size; i++) {
                        PlayController.StreamMetaData streamMetaData = new PlayController.StreamMetaData();
                        // Top-level entries carry -1 for index and media type to set them apart
                        // from grouped ones.
                        streamMetaData.index = -1;
                        streamMetaData.mediaType = -1;
                        int keyLength = buffer.getInt();
                        // A zero or negative length consumes no bytes and leaves the field unset.
                        if (keyLength > 0) {
                            streamMetaData.key = new byte[keyLength];
                            buffer.get(streamMetaData.key);
                        }
                        keyLength = buffer.getInt();
                        if (keyLength > 0) {
                            streamMetaData.metaData = new byte[keyLength];
                            buffer.get(streamMetaData.metaData);
                        }
                        replyStreamMetaDatas.add(streamMetaData);
                    }

                    size = buffer.getInt();
                    for (int i = 0; i < size; i++) {
                        int mediaType = buffer.getInt();
                        int streamCount = buffer.getInt();
                        for (int j = 0; j < streamCount; j++) {
                            PlayController.StreamMetaData streamMetaData = new PlayController.StreamMetaData();
                            // Index is the group's position in the reply, not a stream number
                            // within the group.
                            streamMetaData.index = i;
                            streamMetaData.mediaType = mediaType;
                            int keyLength = buffer.getInt();
                            if (keyLength > 0) {
                                streamMetaData.key = new byte[keyLength];
                                buffer.get(streamMetaData.key);
                            }
                            keyLength = buffer.getInt();
                            if (keyLength > 0) {
                                streamMetaData.metaData = new byte[keyLength];
                                buffer.get(streamMetaData.metaData);
                            }
                            replyStreamMetaDatas.add(streamMetaData);
                        }
                    }
                }
            } catch (BufferUnderflowException e) {
                e.printStackTrace();
            }
            streamMetaDatas = new PlayController.StreamMetaData[replyStreamMetaDatas.size()];
            replyStreamMetaDatas.toArray(streamMetaDatas);
        }

        return streamMetaDatas;
    }

    public KGMusic getCurrentMusic3() {
        KGMusicWrapper wrapper = getCurrentItem();
        return wrapper == null ? null : wrapper.getKGMusic();
    }

    @Override
    public String getCurrentPlayUrl() {
        KGMusicWrapper wrapper = getCurrentItem();
        return wrapper == null ? null : wrapper.getPlayUrl();
    }

    public PanoramaSetting getPanoramaSetting() {
        if (effectManager2 != null) {
            return effectManager2.getPanoramaSetting();
        } else {
            return null;
        }
    }

    public int getEffectValue(int itemId) {
        if (hasEffectController()) {
            return ((CoreEffectController) getEffectController()).setHearingCalibLevel(itemId);
        } else {
            // -99 means no effect controller is attached.
            return -99;
        }
    }

    public void setEffectLevel(float level) {
        if (hasEffectController()) {
            ((CoreEffectController) getEffectController()).setViper3DToTargetAngle(level);
        }
    }

    public void setEffectParams(byte[] data) {
        if (hasEffectController()) {
            ((CoreEffectController) getEffectController()).setViperARLocationFromBytes(data);
        }
    }

    public int[] queryEffectParams(int paramType, byte[] data) {
        if (hasEffectController()) {
            return ((CoreEffectController) getEffectController()).viperARBatchAddSpeaker(paramType, data);
        } else {
            return null;
        }
    }

    public byte[] getEffectData() {
        if (hasEffectController()) {
            return ((CoreEffectController) getEffectController()).getViperARAllSpeakersStatus();
        } else {
            return null;
        }
    }

    public void setMultiChannelPriority(int priority) {
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "setMultiChannelPriorityQuality:" + priority);
        }
        // Only 5, 6 and 7 are accepted. Any other value is ignored, and the previous limit, 7 by
        // default, stays.
        if (priority == 5
            || priority == 6
            || priority == 7) {
            mMaxQuality = priority;
        }
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    @Override
    protected void onPrepared() {
        // The monitor is told before the base class handles preparation.
        SongPlayApmMonitor.getInstance().onPrepared();
        super.onPrepared();
        if (KGLog.DEBUG) {
            KGLog.d(logTag, "onPrepared currentPosition:" + position());
        }
        enqueueOffset = 0;
        // Monotonic clock, so a wall-clock change cannot skew the time passed to the buffering
        // report.
        mLastPlayTime = SystemClock.elapsedRealtime();
        cancelPendingPlay();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // MSG_ACTIVE_INTERVAL: fade out and end once the trial part has been played
            case 0: {
                // Cleared first so at most one poll is ever pending.
                handler.removeMessages(0);
                if (trialModeType != 0) {
                    // Polls every 60 ms until playback reaches the trial end. Then it fades out
                    // once and stops polling.
                    if (position() < getPlayEndPosition()) {
                        handler.sendEmptyMessageDelayed(0, 60L);
                    } else {
                        if (KGLog.DEBUG) {
                            KGLog.d(logTag, "MSG_ACTIVE_INTERVAL, startPlayerFade");
                        }
                        startPlayerFade(2, new VolumeFader.FadeListener() {

                            @Override
                            public void onFadeInterrupt(boolean paramBoolean) {
                                if (KGLog.DEBUG) {
                                    KGLog.d(logTag, "TrialMode end, onFadeInterrupt, abort: " + paramBoolean);
                                }
                                // Set on interrupt as well as on completion, so a broken fade
                                // still counts as done.
                                fadeOutPending = true;

                            }

                            @Override
                            public void onFadeEnd() {
                                if (KGLog.DEBUG) {
                                    KGLog.d(logTag, "TrialMode end, onFadeEnd");
                                }

                                // Only trial type 1 stops playback and notifies listeners. Other
                                // types just mark the fade as done.
                                if (trialModeType == 1) {
                                    NewSongPlayerManager.this.stop();
                                    for (PlayerListener playerListener : playerListeners) {
                                        playerListener.onTrialPlayEnd();
                                    }
                                } else if (trialModeType == 2) {

                                } else {

                                }
                                fadeOutPending = true;
                            }

                        }, 0L);
                    }
                }
                break;
            }
            case 1: {
                // Set before autoNext, which keeps 102 rather than overwriting it with 100.
                ehcCode = 102;
                autoNext();
                break;
            }
            case 2: {
                syncPlayState();
                break;
            }
            case 3: {
                preloadNextSong();
                break;
            }
            case 4: {
                stopDownloading();
                break;
            }
            case 2003: {
                abortRequested = true;
                break;
            }
        }
        // Returning false lets the Handler also run its own handleMessage for the same message.
        return false;
    }

}
