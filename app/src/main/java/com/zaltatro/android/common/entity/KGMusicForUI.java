package com.zaltatro.android.common.entity;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

/**
 * A song as a list row shows it: the song, with its download, offline and local state.
 */

public class KGMusicForUI extends KGMusic {

    public KGMusicForUI() {
    }

    /** The given song, with list state of its own. */
    public KGMusicForUI(KGMusic music) {
        super(music);
    }

    /** The song behind this list row. */
    public KGMusic getMusic() {
        return this;
    }

    /** The song is the one the player is on. */
    public boolean isPlaying() {
        return PlaybackServiceUtil.comparePlaySongAndInputSong(this);
    }

    public int getPlayState() {
        return isPlaying() ? 1 : 0;
    }

    public boolean isNew() {
        return AppConfig.isNewSong(getMusicId());
    }

    /** The resource is gone (state 2). */
    public boolean isUnavailable() {
        return getResourceState() == 2;
    }

    public boolean isDisabled() {
        return isUnavailable();
    }

    /** One of the song's hashes is the given one. */
    public boolean matchesHash(String h) {
        return h != null && (h.equalsIgnoreCase(getHash()) || h.equalsIgnoreCase(getHash320())
                || h.equalsIgnoreCase(getSqHash()) || h.equalsIgnoreCase(getHighQualityHash()));
    }

    private int downloadState;
    private long fileId;
    private long id;
    private int localState;
    private int localQuality;
    private int offlineState;
    private String pdfHash;
    private long playlistMusicId;
    private int quality;
    private String sourceTag;
    private String sourceTypeForKpi;
    private String vipHash;

    public int getDownloadState() {
        return downloadState;
    }

    public long getFileId() {
        return fileId;
    }

    public long getId() {
        return id;
    }

    public int getOfflineState() {
        return offlineState;
    }

    public String getPdfHash() {
        return pdfHash;
    }

    public long getPlaylistMusicId() {
        return playlistMusicId;
    }

    public int getQuality() {
        return quality;
    }

    public String getVipHash() {
        return vipHash;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /** 1 when the song has a local file (ScanUtil.setupLocalMark), else 0. */
    public int getLocalState() {
        return localState;
    }

    public void setLocalState(int localState) {
        this.localState = localState;
    }

    /** Quality type of the best local file of the song (ScanUtil.setupLocalMark). */
    public void setLocalQuality(int localQuality) {
        this.localQuality = localQuality;
    }

    public void setOfflineState(int offlineState) {
        this.offlineState = offlineState;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setSourceTypeForKpi(String sourceTypeForKpi) {
        this.sourceTypeForKpi = sourceTypeForKpi;
    }

    public void setPlaylistMusicId(long playlistMusicId) {
        this.playlistMusicId = playlistMusicId;
    }
}
