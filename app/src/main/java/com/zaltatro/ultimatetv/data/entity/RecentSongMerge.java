/*
 * Builds one merged recent-song entry in its three-argument constructor, which first takes the
 * song's descriptive fields from one source, then totals the play counts, settles action and keeps
 * the latest opTime; the remaining members are plain accessors and a short toString for logs.
 * RecentSongLocal.fromRecentSongMerge turns the result back into a local row.
 */
package com.zaltatro.ultimatetv.data.entity;

/**
 * A recent song after merging the anonymous local row, the user's local row and the cloud row
 * (row of recentsongmerge, keyed by songId). The play count adds up the local counts and, while the
 * cloud row is not a deletion, the cloud count; the newest operation time wins.
 */
public class RecentSongMerge {
    public String songId;
    public String songName;
    public String singerId;
    public String singerName;
    public String singerImg;
    public String albumId;
    public String albumName;
    public String albumImg;
    public String albumImgMini;
    public String albumImgSmall;
    public String albumImgMedium;
    public String albumImgLarge;
    public String songExtraId;
    public String mvId;
    public int hasAccompany;
    public int playableCode;
    public int isVipSong;
    public int tryPlayable;
    public String language;
    public int duration;
    public String topicUrl;
    public String highestQuality;
    public String supportQuality;
    public long songSize;
    public long songSizeHq;
    public long songSizeSq;
    public long tryBegin;
    public long tryEnd;
    public long playedTime;
    public String localFilePath;
    public int playCount;
    public long opTime;
    /** 1 = listed, 0 = deleted. */
    public int action;
    public int deviceType;
    public String devicesInfo;

    public RecentSongMerge() {
    }

    public RecentSongMerge(RecentSongLocal anonymousLocal, RecentSongLocal userLocal, RecentSongCloud cloud) {
        // The user's row wins over the anonymous row for song data, while the other row still adds
        // its count and opTime below; cloud song fields are used only when neither local row
        // exists.
        RecentSongLocal local = userLocal != null ? userLocal : anonymousLocal;
        if (local != null) {
            songId = local.songId;
            songName = local.songName;
            singerId = local.singerId;
            singerName = local.singerName;
            singerImg = local.singerImg;
            albumId = local.albumId;
            albumName = local.albumName;
            albumImg = local.albumImg;
            albumImgMini = local.albumImgMini;
            albumImgSmall = local.albumImgSmall;
            albumImgMedium = local.albumImgMedium;
            albumImgLarge = local.albumImgLarge;
            songExtraId = local.songExtraId;
            mvId = local.mvId;
            hasAccompany = local.hasAccompany;
            playableCode = local.playableCode;
            isVipSong = local.isVipSong;
            tryPlayable = local.tryPlayable;
            language = local.language;
            duration = local.duration;
            topicUrl = local.topicUrl;
            highestQuality = local.highestQuality;
            supportQuality = local.supportQuality;
            songSize = local.songSize;
            songSizeHq = local.songSizeHq;
            songSizeSq = local.songSizeSq;
            tryBegin = local.tryBegin;
            tryEnd = local.tryEnd;
            playedTime = local.playedTime;
            localFilePath = local.localFilePath;
            deviceType = local.deviceType;
        } else if (cloud != null) {
            songId = cloud.songId;
            songName = cloud.songName;
            singerName = cloud.singerName;
            albumId = cloud.albumId;
            albumName = cloud.albumName;
            albumImg = cloud.albumImg;
            albumImgMedium = cloud.albumImgMedium;
            mvId = cloud.mvId;
            isVipSong = cloud.isVipSong;
            playableCode = cloud.playableCode;
            deviceType = cloud.deviceType;
        }
        // Example: anonymous count 2 and user count 3 give localCount 5.
        int localCount = (anonymousLocal != null ? anonymousLocal.playCount : 0)
                + (userLocal != null ? userLocal.playCount : 0);
        playCount = localCount;
        // Starts as listed; only a cloud row whose action is not 1, with no local plays, can
        // change this.
        action = 1;
        if (anonymousLocal != null) {
            // opTime starts at 0 here, so with all three arguments null it stays 0, songId stays
            // null and action stays 1.
            opTime = Math.max(opTime, anonymousLocal.opTime);
        }
        if (userLocal != null) {
            opTime = Math.max(opTime, userLocal.opTime);
        }
        if (cloud != null) {
            // Example: local counts 2 and 3 plus a cloud row with action 1 and count 4 give
            // playCount 9.
            if (cloud.action == 1) {
                playCount += cloud.playCount;
            } else if (localCount <= 0) {
                action = cloud.action;
            }
            // Applied whatever the cloud action, so a newer deletion time still raises opTime even
            // when local plays keep the song listed.
            opTime = Math.max(opTime, cloud.opTime);
            devicesInfo = cloud.devicesInfo;
            // With a local row present, deviceType switches from the local value to the cloud one;
            // without one it was already copied from the cloud above.
            if (local != null) {
                deviceType = cloud.deviceType;
            }
        }
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }

    public long getOpTime() {
        return opTime;
    }

    public void setOpTime(long opTime) {
        this.opTime = opTime;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDevicesInfo(String devicesInfo) {
        this.devicesInfo = devicesInfo;
    }

    public void setHasAccompany(int hasAccompany) {
        this.hasAccompany = hasAccompany;
    }

    public void setMvId(String mvId) {
        this.mvId = mvId;
    }

    public void setAlbumImgMedium(String albumImgMedium) {
        this.albumImgMedium = albumImgMedium;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    @Override
    public String toString() {
        // Shows only the key, name, count, time and action, not the full row.
        return "RecentSongMerge{songId=" + songId + ", songName=" + songName + ", playCount=" + playCount
                + ", opTime=" + opTime + ", action=" + action + "}";
    }
}
