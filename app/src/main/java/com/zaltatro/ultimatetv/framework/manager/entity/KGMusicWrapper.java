package com.zaltatro.ultimatetv.framework.manager.entity;

import android.text.TextUtils;

import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.entity.QueueItem;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;

import java.io.File;

/**
 * One entry of the song player's queue: the song, the file chosen to play it (quality, URLs, cache
 * key) and the per-entry play state (requested quality, magic sound, trial, flags).
 */
public class KGMusicWrapper implements QueueItem {

    private final KGMusic kgMusic;
    private final KGFile kgFile;
    private final boolean constructFromKGFile;

    /** Quality asked for (by the user or a caller); -1 = none. */
    private int quality = -1;
    /** Quality played before the last change; -1 = none. */
    private int lastQuality = -1;
    private boolean userChangeQuality;
    private MagicSoundData magicSoundData;
    private SongUrl playUrlInfo;
    private boolean supportMtq;
    private boolean viperV2Mode;
    private boolean trial;
    private int playFlag;
    private int savedPosition = -1;

    public KGMusicWrapper(KGMusic music) {
        this.kgMusic = music != null ? music : new KGMusic();
        this.constructFromKGFile = false;
        this.kgFile = new KGFile();
        kgFile.setSongId(kgMusic.getSongId());
        kgFile.setSongName(kgMusic.getSongName());
        kgFile.setSingerName(kgMusic.getSingerName());
        kgFile.setAlbumId(kgMusic.getAlbumId());
        kgFile.setQualityType(-1);
        if (isLocalFile()) {
            kgFile.setFilePath(kgMusic.getLocalFilePath());
        }
    }

    public KGMusic getKgMusic() {
        return kgMusic;
    }

    public KGMusic getKGMusic() {
        return kgMusic;
    }

    public KGMusic getMusic() {
        return kgMusic;
    }

    public KGMusic getSong() {
        return kgMusic;
    }

    public KGMusic getSongInfo() {
        return kgMusic;
    }

    public KGFile getKgFile() {
        return kgFile;
    }

    public KGFile getKGFile() {
        return kgFile;
    }

    public KGFile getFileInfo() {
        return kgFile;
    }

    public KGFile getSongFile() {
        return kgFile;
    }

    public KGFile getQualityInfo() {
        return kgFile;
    }

    public boolean isConstructFromKGFile() {
        return constructFromKGFile;
    }

    public String getSongId() {
        return kgMusic.getSongId();
    }

    public String getUrlSongId() {
        return getSongId();
    }

    public String getAlbumId() {
        return kgMusic.getAlbumId();
    }

    /** Second parameter of the song URL request: the free-listen token (see getRequestParam). */
    public String getUrlAlbumId() {
        return getRequestParam();
    }

    /** The free-listen token the song URL is requested with (SongUrlApi.getSongUrl's freeToken). */
    public String getRequestParam() {
        return kgMusic.getFreeToken();
    }

    public boolean hasAlbumId() {
        return !TextUtils.isEmpty(kgMusic.getAlbumId());
    }

    /** Song and album together: one long-audio program. */
    public String getUniqueKey() {
        return kgMusic.getSongId() + "_" + (hasAlbumId() ? kgMusic.getAlbumId() : "");
    }

    public String getDisplayName() {
        if (TextUtils.isEmpty(kgMusic.getSingerName())) {
            return kgMusic.getSongName();
        }
        return kgMusic.getSingerName() + " - " + kgMusic.getSongName();
    }

    public String getFilePath() {
        return kgFile.getFilePath();
    }

    /** Duration (ms) the player reported for the file; 0 until it is known. */
    public int getDuration() {
        return kgFile.getDuration();
    }

    public long getTotalDuration() {
        return getDuration();
    }

    /** The URL the chosen file plays from (its backup when the main one is empty). */
    public String getPlayUrl() {
        return !TextUtils.isEmpty(kgFile.getFileUrl()) ? kgFile.getFileUrl() : kgFile.getFileUrlBk();
    }

    /** null drops the URL data of an earlier load, so none of it is played again. */
    public void setPlayUrlInfo(SongUrl info) {
        this.playUrlInfo = info;
        if (info == null) {
            kgFile.setFileUrl(null);
            kgFile.setFileUrlBk(null);
        }
    }

    public boolean isLongAudio() {
        return kgMusic.getIsLongAudio() == 1;
    }

    /** Long audio goes to the book history, not the song history. */
    public boolean isExcludedFromHistory() {
        return isLongAudio();
    }

    /** A song of the connected device's media: its URL needs the signed request. */
    public boolean isDeviceConnect() {
        return kgMusic.isDeviceMediaAssets();
    }

    public boolean isFromDeviceConnect() {
        return isDeviceConnect();
    }

    public boolean isDeviceConnectSong() {
        return isDeviceConnect();
    }

    public boolean isAuthRequired() {
        return isDeviceConnect();
    }

    public boolean isLocalFile() {
        String path = kgMusic.getLocalFilePath();
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** The chosen file was downloaded completely (state 5) and has a path. */
    public boolean isDownloaded() {
        return kgFile.getDownloadState() == 5 && !TextUtils.isEmpty(kgFile.getFilePath());
    }

    /** The entry can be played: it has a song id or a local file. */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(getSongId()) || isLocalFile();
    }

    public boolean hasPrivilege() {
        return kgMusic.getPlayableCode() == 0;
    }

    /** The server gave the song a free-listen token. */
    public boolean isFree() {
        return !TextUtils.isEmpty(kgMusic.getFreeToken());
    }

    public boolean isFreeSong() {
        return isFree();
    }

    public boolean isFreeListen() {
        return isFree();
    }

    /** Qualities open to all come with the server's free token. */
    public boolean isWhiteListQuality() {
        return isFree();
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public boolean isFreeTrial() {
        return trial;
    }

    /** Quality of the file being played (-1 until one is chosen). */
    public int getQuality() {
        return kgFile.getQualityType();
    }

    /** The quality asked for; the player picks the file from it on the next load. */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getRequireQuality() {
        return quality;
    }

    public int getUserSelQuality() {
        return quality;
    }

    public void setLastQuality(int lastQuality) {
        this.lastQuality = lastQuality;
    }

    public int getLastPlayQuality() {
        return lastQuality;
    }

    public void setUserChangeQuality(boolean userChangeQuality) {
        this.userChangeQuality = userChangeQuality;
    }

    public boolean isUserSelectedQuality() {
        return userChangeQuality;
    }

    /** Quality of the file chosen to play. */
    public int getSongQuality() {
        return kgFile.getQualityType();
    }

    public int getPlayQuality() {
        return kgFile.getQualityType();
    }

    /** Multi-track files are keyed by slot 9; others by their quality. */
    public int getSourceType() {
        return isSupportMultiTrack() ? 9 : kgFile.getQualityType();
    }

    public MagicSoundData getMagicSoundData() {
        return magicSoundData;
    }

    public void setMagicSoundData(MagicSoundData magicSoundData) {
        this.magicSoundData = magicSoundData;
    }

    public boolean isMagicSound() {
        return magicSoundData != null;
    }

    public boolean isMagicSoundMode() {
        return isMagicSound();
    }

    public void setSupportMtq(boolean supportMtq) {
        this.supportMtq = supportMtq;
    }

    public boolean isSupportMultiTrack() {
        return supportMtq;
    }

    public void setViperV2Mode(boolean viperV2Mode) {
        this.viperV2Mode = viperV2Mode;
    }

    /** Quality 7 played from the stereo (v2) file. */
    public boolean isStereoMode() {
        return viperV2Mode;
    }

    /** Multi-channel output can be used unless the file is the stereo fallback. */
    public boolean isSupportMultiChannelOutput() {
        return !viperV2Mode;
    }

    public boolean needRestart() {
        return isSupportMultiChannelOutput();
    }

    public boolean isEffectEnabled() {
        return isSupportMultiChannelOutput();
    }

    public void setPlayFlag(int playFlag) {
        this.playFlag = playFlag;
    }

    public int getState3() {
        return playFlag;
    }

    /** Reloads of the same entry (flag -1) keep the record's mark. */
    public boolean shouldClearMark() {
        return playFlag != -1;
    }

    public boolean isAutoSwitch() {
        return playFlag > 0;
    }

    public void setSavedPosition(int savedPosition) {
        this.savedPosition = savedPosition;
    }

    public String getPlayFrom() {
        return kgMusic.getFromSourceId();
    }

    public String getUsageTag() {
        return kgMusic.getAuxiliary();
    }

    @Override
    public String toString() {
        return "KGMusicWrapper{songId=" + getSongId() + ", name=" + kgMusic.getSongName()
                + ", quality=" + quality + ", file=" + kgFile + "}";
    }
}
