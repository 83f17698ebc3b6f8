/*
 * Collects statistics about one playback in a PlaybackRecord and turns that record into a flat set
 * of reporting parameters. prepareRecord is called as playback starts: it creates or refreshes the
 * record stored under a key in a static map, using the music wrapper, the song player's current
 * state and the file database. A task built later with that key reads the record, and fillParams
 * writes it into the inherited params and then removes the key from the map. Audio, video and
 * karaoke records are told apart by isVideo and isKtv, and each kind gets a different subset of
 * fields. Several values are read from the player singletons at the moment of reporting rather
 * than from the record.
 */
package com.zaltatro.ultimatetv.datacollect.bi.task;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.zaltatro.common.player.kgplayer.AudioMetaDataReader;
import com.zaltatro.common.player.kugouplayer.LocalAudioInfo;
import com.zaltatro.ultimatetv.UltimateKtvPlayer;
import com.zaltatro.ultimatetv.UltimateMvPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.data.FileAppDatabase;
import com.zaltatro.ultimatetv.data.RecentSyncDatabase;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.BiCacheFromApkUtils;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.PlaybackFunction;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.PlaybackRecord;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.manager.NewSongPlayerManager;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放相关的流水
 */
public class PlaybackBiTask extends AbsFunctionTask {
    private static final String TAG = "PlaybackTask";
    /**
     * Captured once when the class loads, so every report from this process carries the same value
     * as the first field of ivar11.
     */
    private static final int PROCESS_ID = android.os.Process.myPid();
    /**
     * Null when the key constructor finds no prepared record; fillParams then adds nothing, not
     * even the base parameters.
     */
    protected final PlaybackRecord record;
    public static final String MAIN_STATE_PREFIX = "$%&主态";

    public static final String GUEST_STATE_PREFIX = "$%&客态";

    public static final String AI_RECOMMEND_DIR="/AI推荐";
    public static final String SMART_PICK_DIR="/智能选歌/";
    public static final String ADDED_SONGS_DIR="/添加歌曲/";
    private static final String NO_COPYRIGHT_POPUP_DIR = "/无版权弹窗";
    private static final String NO_COPYRIGHT_REPLACE_DIR = "/无版权歌曲替换版本";

    public static final int STATE_NORMAL = 100;
    public static final int STATE_ERROR = 101;
    private static final String[] QUALITY_NAMES = {"流畅", "标清", "高清", "超清", "蓝光"};
    /**
     * Shared by all instances. prepareRecord adds an entry for each new key, hasPlaybackError
     * reads it, and fillParams of a task built with a key removes that entry.
     */
    private static Map<String, PlaybackRecord> playbackRecords = new HashMap<>(0);
    private static Map<String, Object> extraData = new HashMap<>();
    /**
     * Only the key constructor sets this. For the other constructors it stays null, so reporting
     * leaves the shared map untouched.
     */
    protected String recordKey;
    private final int expireMillis = 1000 * 60 * 60 * 24;

    /**
     * One queue entry for the sult JSON array. The constructor stores the song name in a, the
     * singer in b and the song id in c.
     */
    private static class SongBrief {
        // Gson writes these fields under their own names
        private String a;
        private String b;
        private String c;

        SongBrief(String songName, String singerName, String songId) {
            this.a = songName;
            this.b = singerName;
            this.c = songId;
        }

        /**
         * For example, name "Song", singer "Artist" and id "12" give "Song-Artist[12]".
         */
        String toDisplayString() {
            return String.format("%s-%s[%s]", a, b, c);
        }
    }

    /**
     * The record is null if prepareRecord was never called for this key or the key's record has
     * already been reported and removed.
     */
    public PlaybackBiTask(Context context, String recordKey) {
        super(context, StatFunction.getPlay());
        this.record = playbackRecords.get(recordKey);
        this.recordKey = recordKey;
    }

    /**
     * The record is supplied directly instead of being taken from the shared map.
     */
    public PlaybackBiTask(Context context, PlaybackRecord record) {
        super(context, StatFunction.getPlay());
        this.record = record;
    }

    /**
     * The caller chooses the TaskItem, so the cus field in fillParams is added only if that item's
     * code equals the play function's code.
     */
    public PlaybackBiTask(Context context, TaskItem taskItem, PlaybackRecord record) {
        super(context, taskItem);
        this.record = record;
    }

    /**
     * 获取最近播放的播放次数
     */
    private int getRecentPlayCount() {

        // Stays 0 for video and karaoke records, when the latest recent-song row is missing or
        // belongs to a different song, and when the database call throws. For example, a matching
        // latest row with play count 3 yields PCNT 3.
        int recentPlayCount = 0;
        try {
            if (!record.isVideo() && !record.isKtv()) {
                // 音频
                RecentSongLocal recentSongLocal = RecentSyncDatabase.getInstance().recentSongDao().getLatest();
                if (recentSongLocal != null && recentSongLocal.getSongId().equals(record.getScidAlbumId())) {
                    recentPlayCount += recentSongLocal.getPlayCount();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recentPlayCount;
    }

    /**
     * A value of -1 means no error, which matches how fillParams chooses the fs label. An absent
     * record also counts as no error.
     */
    public static boolean hasPlaybackError(String recordKey) {
        PlaybackRecord balanceRecord = playbackRecords.get(recordKey);
        return balanceRecord != null && balanceRecord.getErrorCode() != -1;
    }

    public static PlaybackRecord prepareRecord(String recordKey, KGMusicWrapper musicWrapper,
                                                                                 final PlaybackFunction function,
                                                                                 @IntRange(from = Integer.MIN_VALUE) final long startTime,
                                                                                 @IntRange(from = 0L) final long sourceSize,
                                                                                 @IntRange(from = Integer.MIN_VALUE) final long startPos,
                                                                                 @IntRange(from = Integer.MIN_VALUE) final int triggerReason,
                                                                                 @IntRange(from = Integer.MIN_VALUE) final int quality,
                                                                                 @IntRange(from = Integer.MIN_VALUE) final long loopTime,
                                                                                 final boolean isCancel,
                                                                                 @IntRange(from = Integer.MIN_VALUE) final long lostTime,
                                                                                 @IntRange(from = Integer.MIN_VALUE) final long lostRate,
                                                                                 final boolean isLost,
                                                                                 @IntRange(from = Integer.MIN_VALUE) final long bufferDurationMin,
                                                                                 final boolean isBalance,
                                                                                 @IntRange(from = Integer.MIN_VALUE) final int result,
                                                                                 @IntRange(from = Integer.MIN_VALUE) int engineSource, @IntRange(from = Integer.MIN_VALUE) int playlistPos, boolean isBackground) {

        
        // An existing record for the key is reused. Fields this method does not set, such as the
        // hash lock, preset hash, play mark and error code, carry over from earlier calls.
        PlaybackRecord balanceRecord = playbackRecords.get(recordKey);
        if (balanceRecord == null) {
            balanceRecord = new PlaybackRecord();
            playbackRecords.put(recordKey, balanceRecord);
        }
        balanceRecord.setTryPlayable(musicWrapper.getMusic().getTryPlayable() == 1);
        balanceRecord.setStopped(false);
       // A free trial takes precedence and sets type 10. Otherwise a try-playable song takes the
       // player's trial mode. If neither applies, the previous trial mode type is kept.
       if (musicWrapper.isFreeTrial()){
           balanceRecord.setTrialModeType(10);
       }else if(musicWrapper.getMusic().getTryPlayable() == 1){
           balanceRecord.setTrialModeType(UltimateSongPlayer.getInstance().getTrialModeType());
       }
        int[] playSpeed = UltimateSongPlayer.getInstance().getPlaySpeed();
        // The float cast keeps the fraction. For example, a speed of {3, 2} becomes "bs:1.5,bd:0",
        // where integer division would have given 1.
        balanceRecord.setSpeedInfo("bs:" + (float) playSpeed[0] / playSpeed[1] + ",bd:" + 0);
        balanceRecord.setSongName(musicWrapper.getMusic().getSongName());
        balanceRecord.setStartPosition(startPos);
        // Bitrate is read only from a local file that has a database row with a path. File size
        // prefers the database row and falls back to the wrapper's file. Exceptions are swallowed
        // so that missing metadata does not stop the record from being prepared.
        if (musicWrapper.getKgFile() != null && !TextUtils.isEmpty(musicWrapper.getKgFile().getFileKey())) {
            try {
                KGFile musicFile = FileAppDatabase.getInstance().kgFileDao().getByFileKey(musicWrapper.getKgFile().getFileKey());
                if (musicFile != null && !TextUtils.isEmpty(musicFile.getFilePath())) {
                    LocalAudioInfo audioInfo = AudioMetaDataReader.getInstance().readAudioInfo(musicFile.getFilePath());
                    if (audioInfo != null) {
                        balanceRecord.setBitrate(audioInfo.getBitrate());
                    }
                }
                if (musicFile != null) {
                    balanceRecord.setFileSize(musicFile.getFileSize());
                } else {
                    balanceRecord.setFileSize(musicWrapper.getKgFile().getFileSize());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        balanceRecord.setFunction(function);
        balanceRecord.setPlayFrom(musicWrapper.getPlayFrom());
        balanceRecord.setFromSource(musicWrapper.getMusic().getFromSource());

        // When the hash is not locked and the source type is not 9, the hash for the player's
        // current quality is used; otherwise the preset hash stored on the record is used.
        if (!balanceRecord.isHashLocked() && 9 != musicWrapper.getSourceType()) {
            balanceRecord.setPlayHash(getCurrentQualityHash());
        } else {
            balanceRecord.setPlayHash(balanceRecord.getPresetHash());
        }
        // The mark is cleared only on request; otherwise the mark from an earlier call is reported
        // again.
        if (musicWrapper.shouldClearMark()) {
            balanceRecord.setPlayMark("");
        }
        balanceRecord.setTriggerReason(triggerReason);
        balanceRecord.setStartTime(startTime);
        balanceRecord.setSourceSize(sourceSize);
        balanceRecord.setQuality(quality);
        balanceRecord.setLoopTime(loopTime);
        balanceRecord.setBufferDurationMin(bufferDurationMin);
        balanceRecord.setSourceType(musicWrapper.getSourceType());
        balanceRecord.setSongHash(musicWrapper.getKgFile().getFileHash());
        balanceRecord.setCancel(isCancel);
        balanceRecord.setFileHash(musicWrapper.getKgFile().getFileHash());
        balanceRecord.setLost(isLost);
        balanceRecord.setUsageTag(musicWrapper.getUsageTag());
        balanceRecord.setResult(result);
        balanceRecord.setEngineSource(engineSource);
        balanceRecord.setPlaylistPos(playlistPos);
        // Built from the wrapper file's song and singer, for example "Song-Artist".
        balanceRecord.setDisplayName(musicWrapper.getKgFile().getSongName() + "-" + musicWrapper.getKgFile().getSingerName());
        balanceRecord.setBackground(isBackground);
        return balanceRecord;
    }

    @NonNull
    private List<String> getReportFields(@NonNull PlaybackRecord record) {
        // Always two fields: the process id and a constant 0.
        List<String> fields = new ArrayList<>();
        fields.add(String.valueOf(PROCESS_ID));
        fields.add(String.valueOf(0));
        return fields;
    }

    /**
     * Quality indexes 0 to 7 each select a hash variant, and any other value falls back to the
     * base hash. No song info returns an empty string, while song info with an empty hash returns
     * "noHash", so the report can tell the two cases apart.
     */
    private static String getSongHashByQuality(int quality) {
        SongInfo songInfo = UltimateSongPlayer.getInstance().getSongInfo();
        if (songInfo == null) {
            return "";
        }

        String songHash = "";
        switch (quality) {
            case 0:
                songHash = songInfo.getSongHash();
                break;
            case 1:
                songHash = songInfo.getSongHashHq();
                break;
            case 2:
                songHash = songInfo.getSongHashSq();
                break;
            case 3:
                songHash = songInfo.getSongHashPq();
                break;
            case 4:
                songHash = songInfo.getSongHashVq();
                break;
            case 5:
                songHash = songInfo.getSongHashMq();
                break;
            case 6:
                songHash = songInfo.getSongHashDolbySq();
                break;
            case 7:
                songHash = songInfo.getSongHashAq();
                break;
            default:
                songHash = songInfo.getSongHash();
                break;
        }
        if (TextUtils.isEmpty(songHash)) {
            return "noHash";
        }
        return songHash;
    }

    private String toReportString(@NonNull PlaybackRecord record) {
        List<String> fields = getReportFields(record);
        // Commas inside a field are replaced by spaces so that the joined string always splits
        // back into the same number of fields. For example, process id 1234 yields "1234,0".
        for (int i = 0; i < fields.size(); ++i) {
            fields.set(i, fields.get(i).replace(',', ' '));
        }
        return TextUtils.join(",", fields);
    }

    private void reportAudioDevice() {
        // The device name is appended only when the device flag is non-zero, the device is
        // external and the name is non-empty. For example, output state 2 with name "USB DAC"
        // gives ds "2#USB DAC", and with no name it gives just "2".
        String audioDevice = null;
        if (record.getAudioDeviceFlag() != 0 && record.isExternalDevice()) {
            audioDevice = record.getAudioDeviceName();
        }
        String dst = String.valueOf(SystemUtil.getAudioDeviceOutStat());
        if (!TextUtils.isEmpty(audioDevice)) {
            audioDevice = "#" + audioDevice;
        } else {
            audioDevice = "";
        }

        params.addString("ds", dst + audioDevice);
    }

    private static String getCurrentQualityHash() {
        // Reads the quality the player is using at the time prepareRecord runs.
        return getSongHashByQuality(UltimateSongPlayer.getInstance().getCurrentPlayQuality());
    }

    public PlaybackRecord getRecord() {
        return record;
    }

    @Override
    protected void fillParams() {
        if (record != null) {
            // The report flag is applied before the base class fills its common parameters.
            setReportFlag(record.getReportFlag());
            super.fillParams();
            params.addString("sn", record.getSn());
            params.addLong("st", record.getPlayedDuration());//已播放总时长
            params.addLong("spt", record.getStartPlayTime());//开始播放时间
            params.addLong("ss", record.getPlaySize());//播放大小
            params.addInt("sbr", record.getSongBitrate());//歌曲比特率
            params.addString("sh", record.getSongHash());//歌曲hash
            params.addString("file_sh", record.getFileHash());
            params.addString("scid_albumid", record.getScidAlbumId());
            params.addInt("lastuistamp", -1);
            params.addString("ztc_mark", "");
            params.addString("ztc_mark2", "");
            params.addString("special_id", BiCacheFromApkUtils.INSTANCE.getPlaylistId());
            // The type label is karaoke, video or audio, with karaoke checked first.
            params.addString("sty", record.isKtv() ? "K歌" : record.isVideo() ? "视频" : "音频");
            // The decode mode comes from the player that matches the record type; audio records
            // get no vr.
            if (record.isVideo()) {
                params.addInt("vr", UltimateMvPlayer.getInstance().getDecodeMode());
            } else if (record.isKtv()) {
                params.addInt("vr", UltimateKtvPlayer.getInstance().getDecodeMode());
            }
            params.addInt("isc", record.getIsc());
            params.addInt("pbt", record.getPbt());
            params.addInt("pbr", record.getPbr());
            if(!record.isVideo()&&!record.isKtv()){
                params.addString("pt", record.getPlayType().getValue());
            }
            // When a content expression is present, sct becomes "contentId:4" for every record
            // type. Otherwise only audio records get the numeric sct.
            if (!TextUtils.isEmpty(record.getContentExp())) {
                params.addString("content_exp", record.getContentExp());
                params.addString("sct", record.getContentId() + ":" + 4);
            } else {
                if (!record.isVideo()&&!record.isKtv())
                    params.addInt("sct", record.getSct());
            }

            // fo is always added, even when empty. Only when it is empty is sult built: an audio
            // record gets "听歌" followed by the JSON of the whole play queue, for example
            // 听歌[{"a":"Song","b":"Artist","c":"12"}], and video or karaoke records get an empty
            // sult.
            String fo = BiCacheFromApkUtils.INSTANCE.getFo();
            params.addString("fo", fo);
            if (TextUtils.isEmpty(fo)) {
                StringBuilder sb = new StringBuilder();
                List<SongBrief> songBriefList = new ArrayList<>();
                if(!record.isVideo()&&!record.isKtv()) {
                    sb.append("听歌");
                    for (KGMusic song : UltimateSongPlayer.getInstance().getQueue()) {
                        songBriefList.add(new SongBrief(song.getSongName(), song.getSingerName(), song.getSongId()));
                    }
                    sb.append(new Gson().toJson(songBriefList));
                }
                params.addString("sult", sb.toString());
            }
            // The record's own svar4 wins, the default is the fallback, and neither means svar4 is
            // omitted.
            if (!TextUtils.isEmpty(record.getSvar4())) {
                params.addString("svar4", record.getSvar4());
            } else if (!TextUtils.isEmpty(record.getDefaultSvar4())) {
                params.addString("svar4", record.getDefaultSvar4());
            }
                // An error code other than -1 takes priority over completion. For an interrupted
                // playback, the label records whether a quality switch caused it. ehc is 4 for
                // autoplay and the stored result for a manually stopped audio record; a manually
                // stopped video or karaoke record gets no ehc.
                if (record.getErrorCode() != -1) {
                    params.addString("fs", "播放错误");
                    params.addInt("ehc", record.getErrorCode());
                } else if (record.isComplete()) {
                    params.addString("fs", "完整播放");
                    params.addInt("ehc", 0);
                } else {
                    if (record.isQualitySwitched()) {
                        params.addString("fs", "换码率中止");
                    } else {
                        params.addString("fs", "被终止");
                    }
                    if (record.isAutoPlay()) {
                        params.addInt("ehc", 4);
                    } else if(!record.isVideo()&&!record.isKtv()){
                        params.addInt("ehc", record.getResult());
                    }
                }
                // Audio reports the numeric quality index, while video reports the quality name,
                // for example index 2 gives "高清". Karaoke gets neither ivar1 nor sap.
                if (!record.isVideo()&&!record.isKtv()) {
                    params.addString("ly", "关");
                    params.addInt("ivar1", record.getQualityIndex());
                    params.addString("sap", record.isAutoPlay() ? "自动" : "手动");
                } else if (record.isVideo()) {
                    params.addString("ivar1", QUALITY_NAMES[record.getQualityIndex()]);
                    params.addString("sap", record.getSap());
                }
                // Text takes precedence over the numeric value.
                if (!TextUtils.isEmpty(record.getSvar1Text())) {
                    params.addString("svar1", record.getSvar1Text());
                } else {
                    params.addLong("svar1", record.getSvar1Value());
                }
                params.addLong("ivar2", record.getIvar2());
                params.addInt("ivar6",record.getIvar6());
                params.addInt("ivar12", record.getIvar12());
                params.addInt("ivar8", record.getIvar8());
                // The reason is reported only when it is positive.
                if(record.getReason()>0){
                    params.addInt("reason", record.getReason());
                }

                if (record.isActivePlay()) {
                    if(KGLog.DEBUG){
                        KGLog.e("playbackDebug", "上报BI-主动播放..." + record.getActiveFlag());
                    }
                    params.addString("ivar10", "主动播放");
                }
                params.addString("svar2", record.isSwitchOn() ? "开" : "关");
                if(record.isVideo()){
                    params.addLong("var1",record.getVar1());
                    params.addLong("var2",record.getVar2());
                }


                if (KGLog.DEBUG) {
                    KGLog.d("siganid", "用mPlaybackRecord isBackground :" + record.isBackground());
                }
                // wm follows the app-wide background flag; the record's own background flag is
                // only logged.
                if(BiCacheFromApkUtils.INSTANCE.isBackground()){
                    params.addString("wm", "后台");
                }else{
                    params.addString("wm", "前台");
                }
                params.addInt("PCNT", getRecentPlayCount());

                // Removing the entry consumes the key: a later prepareRecord for the same key
                // starts a fresh record, and hasPlaybackError returns false until then.
                if (recordKey != null) {
                    playbackRecords.remove(recordKey);
                }
                if (!TextUtils.isEmpty(record.getCus()) && StatFunction.getPlay().getCode() == taskItem.getCode()) {
                    params.addString("cus", record.getCus());
                }

                // DJ types 0, 1 and 2 set ivar3. A non-empty ivar3 on the record is added
                // afterwards under the same name.
                if ((0 == record.getDjType() || 1 == record.getDjType()||2 == record.getDjType())) {
                    params.addString("ivar3", "DJ打碟");
                }

                if (!TextUtils.isEmpty(record.getIvar3())) {
					params.addString("ivar3",record.getIvar3());
				}
                // The numeric ivar5 is added only when positive, and a non-empty text ivar5 is
                // added after it under the same name.
                if(record.getIvar5Value()>0){
                    params.addInt("ivar5",record.getIvar5Value());
                }
				if (!TextUtils.isEmpty(record.getIvar5Text())) {
					params.addString("ivar5",record.getIvar5Text());
				}
                String additionalInfo = record.getIvar9();
                if (!TextUtils.isEmpty(additionalInfo)) {
                    params.addString("ivar9",additionalInfo);
                }
                String effectMode = record.getEffectMode();
                // Audio and karaoke records report the song player's current effect mode instead
                // of the stored one; only video uses the record's value.
                if (!record.isVideo()) {
                    effectMode = String.valueOf(UltimateSongPlayer.getInstance().getCurEffectMode());
                }
                if (!TextUtils.isEmpty(effectMode)) {
                    params.addString("ivar4",effectMode);
                }
                params.addInt("svar3", 0);
                // Volume is reported only for audio; other types send "0".
                params.addString("cs", (!record.isVideo()&&!record.isKtv()) ? String.valueOf(UltimateSongPlayer.getInstance().getVolume()) : "0");
                params.addString("ivar11", toReportString(record));
                reportAudioDevice();
                if(!TextUtils.isEmpty(record.getKeyword())){
                    params.addString("kw",record.getKeyword());
                }
            if(!TextUtils.isEmpty(record.getEct())){
                params.addString("ect",record.getEct());
            }
            // freemode is "1" only for audio while the player's trial mode type is non-zero.
            params.addString("freemode", (!record.isVideo()&&!record.isKtv())&&UltimateSongPlayer.getInstance().getTrialModeType()!=0 ? "1" : "0");
            params.addString("suft",record.getSuft());
            if(!TextUtils.isEmpty(record.getTagId())){
                params.addString("tagId",record.getTagId());
            }
            // The radio id is reported only when it is positive.
            if (record.getRadioId() > 0){
                params.addInt("radioid",record.getRadioId());
            }
        }
    }

}
