/*
 * Collects one accompaniment's data from two server answers and hands it to the player as an
 * Accompaniment. add(AccompanyInfo, singerId, imgList) fills the descriptive fields, and
 * add(AccUrl) fills the playback fields and stamps updateTime. The two write disjoint sets of
 * fields, so they can be called in either order and neither undoes the other. Neither one sets the
 * local paths and sizes, trialLeft, formSource, fromSourceId or deviceMediaAssets; those must be
 * written directly or, where one exists, through a setter.
 */
package com.zaltatro.ultimatetv.data.entity;

import com.zaltatro.ultimatetv.entity.Accompaniment;

/**
 * An accompaniment the player has loaded: its data, local files and trial state (row of
 * accompanimentinfo, keyed by accId).
 */
public class AccompanimentInfo {
    public String accId;
    public String songName;
    public String singerName;
    public String singerId;
    public String albumURL;
    public String albumURLLarge;
    public String url;
    public int duration;
    public int bitRate;
    public int fileSize;
    public boolean hasOriginal;
    public int playableCode;
    public boolean hasPitch;
    public boolean hQ;
    public boolean hasMv;
    public int adjust;
    public int status;
    public long updateTime;
    public String localPath;
    public String hqLocalPath;
    public long localFileSize;
    public long hqLocalFileSize;
    public int trialLeft;
    public String freeToken;
    public String freeTokenExpire;
    public String formSource;
    public String fromSourceId;
    public float accAdjustVolume;
    public float originAdjustVolume;
    public boolean deviceMediaAssets;

    public String getLocalPath() {
        return localPath;
    }

    public String getHqLocalPath() {
        return hqLocalPath;
    }

    public long getHqLocalFileSize() {
        return hqLocalFileSize;
    }

    public long getLocalFileSize() {
        return localFileSize;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getAccId() {
        return accId;
    }

    public int getDuration() {
        return duration;
    }

    public String getFormSource() {
        return formSource;
    }

    public String getFromSourceId() {
        return fromSourceId;
    }

    public String getSongName() {
        return songName;
    }

    public int getAdjust() {
        return adjust;
    }

    public float getAccAdjustVolume() {
        return accAdjustVolume;
    }

    public float getOriginAdjustVolume() {
        return originAdjustVolume;
    }

    public String getFreeToken() {
        return freeToken;
    }

    public String getFreeTokenExpire() {
        return freeTokenExpire;
    }

    public int getTrialLeft() {
        return trialLeft;
    }

    public int getPlayableCode() {
        return playableCode;
    }

    public void setFreeToken(String freeToken) {
        this.freeToken = freeToken;
    }

    public void setFreeTokenExpire(String freeTokenExpire) {
        this.freeTokenExpire = freeTokenExpire;
    }

    public void setAdjust(int adjust) {
        this.adjust = adjust;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAlbumURL(String albumURL) {
        this.albumURL = albumURL;
    }

    public void setTrialLeft(int trialLeft) {
        this.trialLeft = trialLeft;
    }

    /**
     * Named without the usual is prefix; this is the accessor for hasOriginal.
     */
    public boolean hasOriginal() {
        return hasOriginal;
    }

    public boolean isDeviceMediaAssets() {
        return deviceMediaAssets;
    }

    /** The accompaniment as the player's queue holds it. */
    public Accompaniment toAccompaniment() {
        // Copies a subset under the queue item's own names (albumURL to albumImg, hasOriginal to
        // hasOrigin, hQ to isHQ). url, fileSize, status, updateTime, the local paths and sizes,
        // trialLeft and both volume offsets are not carried over.
        Accompaniment acc = new Accompaniment();
        acc.accId = accId;
        acc.songName = songName;
        acc.singerId = singerId;
        acc.singerName = singerName;
        acc.albumImg = albumURL;
        acc.albumImgLarge = albumURLLarge;
        acc.duration = duration;
        acc.playableCode = playableCode;
        acc.adjust = adjust;
        acc.bitRate = bitRate;
        acc.freeToken = freeToken;
        acc.freeTokenExpire = freeTokenExpire;
        acc.formSource = formSource;
        acc.fromSourceId = fromSourceId;
        acc.hasPitch = hasPitch;
        acc.hasOrigin = hasOriginal;
        acc.hasMv = hasMv;
        acc.isHQ = hQ;
        acc.isDeviceMediaAssets = deviceMediaAssets;
        return acc;
    }

    @Override
    public String toString() {
        // Shows only the id, the name, the original flag, both local paths and the status; the
        // URL, the tokens and the other fields stay out of the text.
        return "AccompanimentInfo{accId='" + accId + "', songName='" + songName + "', hasOriginal=" + hasOriginal
                + ", localPath='" + localPath + "', hqLocalPath='" + hqLocalPath + "', status=" + status + '}';
    }

    /** Takes the play URL answer: file, size, rate, playability and free token. */
    public void add(com.zaltatro.ultimatetv.entity.AccUrl accUrl) {
        // A null answer changes nothing, updateTime included.
        if (accUrl == null) {
            return;
        }
        url = accUrl.url;
        fileSize = accUrl.fileSize;
        bitRate = accUrl.bitRate;
        // A non-positive duration keeps the stored one: with a stored duration of 215, an answer
        // of 0 leaves 215 and an answer of 230 sets 230.
        if (accUrl.duration > 0) {
            duration = accUrl.duration;
        }
        // From here on, values are copied without checks, so an answer with a null freeToken
        // clears a token stored earlier.
        playableCode = accUrl.playableCode;
        freeToken = accUrl.freeToken;
        freeTokenExpire = accUrl.freeTokenExpire;
        status = accUrl.status;
        // Only the URL answer moves updateTime; taking the description leaves it as it was.
        updateTime = System.currentTimeMillis();
    }

    /**
     * Takes the accompaniment's description; a given singer id replaces the answer's, and a given
     * image list (comma separated) supplies the cover when the answer has none.
     */
    public void add(com.zaltatro.ultimatetv.entity.AccompanyInfo info, String singerId, String imgList) {
        if (info == null) {
            return;
        }
        accId = info.accompanyId;
        songName = info.songName;
        singerName = info.singerName;
        this.singerId = singerId != null ? singerId : info.singerId;
        albumURL = info.albumUrl;
        albumURLLarge = info.albumUrlLarge;
        // The list is used only when the answer's cover is null or empty, and only its first entry
        // is taken. "a.jpg,b.jpg" gives "a.jpg", while ",b.jpg" gives an empty first entry and
        // leaves albumURL empty. albumURLLarge is never filled from the list.
        if ((albumURL == null || albumURL.length() == 0) && imgList != null && imgList.length() > 0) {
            albumURL = imgList.split(",")[0];
        }
        hasOriginal = info.hasOriginal;
        hasPitch = info.hasPitch;
        hQ = info.hq;
        // An empty mvId string counts as no MV, the same as null.
        hasMv = info.mvId != null && info.mvId.length() > 0;
        adjust = info.adjust;
        accAdjustVolume = info.accAdjustVolume;
        originAdjustVolume = info.originAdjustVolume;
    }
}
