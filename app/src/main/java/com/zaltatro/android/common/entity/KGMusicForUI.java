/*
 * Wraps a KGMusic with per-row state for song lists: download, offline, local mark, quality and
 * playlist ids. It also adds checks that ask the player and the app config about the song. Being a
 * subclass, a row is itself the song, so it can be passed anywhere a KGMusic is expected. Its
 * parcel form is the KGMusic fields followed by its own twelve, which its CREATOR reads back in
 * the same order.
 */
package com.zaltatro.android.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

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
        // Copies only the KGMusic fields. The row fields start at 0 or null even when music is
        // itself a KGMusicForUI, so its download and local state must be set again.
        super(music);
    }

    private KGMusicForUI(Parcel in) {
        super(in);
    }

    /** The song behind this list row. */
    public KGMusic getMusic() {
        // Returns this same object, not a copy, so changes made through the result show in the
        // row.
        return this;
    }

    /** The song is the one the player is on. */
    public boolean isPlaying() {
        // Compares this song with the one the playback service is on. The answer is fetched on
        // each call and not stored.
        return PlaybackServiceUtil.comparePlaySongAndInputSong(this);
    }

    public int getPlayState() {
        // 1 while the song is playing, 0 otherwise.
        return isPlaying() ? 1 : 0;
    }

    public boolean isNew() {
        // AppConfig decides this from musicId.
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
        // equalsIgnoreCase returns false for a null argument, so an unset hash never matches. Case
        // is ignored, so "ab12" matches "AB12". m4aHash, vipHash and pdfHash are not compared.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first and these twelve after, in the order CREATOR reads them back.
        super.writeToParcel(dest, flags);
        dest.writeInt(downloadState);
        dest.writeLong(fileId);
        dest.writeLong(id);
        dest.writeInt(localState);
        dest.writeInt(localQuality);
        dest.writeInt(offlineState);
        dest.writeString(pdfHash);
        dest.writeLong(playlistMusicId);
        dest.writeInt(quality);
        dest.writeString(sourceTag);
        dest.writeString(sourceTypeForKpi);
        dest.writeString(vipHash);
    }

    public static final Parcelable.Creator<KGMusicForUI> CREATOR = new Parcelable.Creator<KGMusicForUI>() {
        @Override
        public KGMusicForUI createFromParcel(Parcel in) {
            // The private constructor reads only the KGMusic part, through super(in). The rest is
            // read here, so these reads must stay in writeToParcel's order.
            KGMusicForUI m = new KGMusicForUI(in);
            m.downloadState = in.readInt();
            m.fileId = in.readLong();
            m.id = in.readLong();
            m.localState = in.readInt();
            m.localQuality = in.readInt();
            m.offlineState = in.readInt();
            m.pdfHash = in.readString();
            m.playlistMusicId = in.readLong();
            m.quality = in.readInt();
            m.sourceTag = in.readString();
            m.sourceTypeForKpi = in.readString();
            m.vipHash = in.readString();
            return m;
        }

        @Override
        public KGMusicForUI[] newArray(int size) {
            return new KGMusicForUI[size];
        }
    };
}
