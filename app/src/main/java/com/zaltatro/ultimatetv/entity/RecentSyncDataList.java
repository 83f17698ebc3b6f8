/*
 * Gson fills the song entries and the paging fields of one sync answer from snake_case JSON keys.
 * Every member is read through a getter, and no setters exist, so values change only through the
 * public fields. The nested RecentSyncData holds one song's details together with its last
 * operation, its time and the device type.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the cloud recent-play list: the changed songs, the cursor of the next page and
 * whether more pages follow.
 */
public class RecentSyncDataList implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public List<RecentSyncData> list;
    /**
     * Decoded from "next_bp" and kept as an opaque string that getNextBp returns unchanged.
     */
    @SerializedName("next_bp")
    public String nextBp;
    /**
     * Decoded from "bp_finished" as a String, not a boolean, so any test of it compares text.
     */
    @SerializedName("bp_finished")
    public String bpFinished;
    /**
     * Primitive boolean, so it reads false when "has_more" is missing from the JSON.
     */
    @SerializedName("has_more")
    public boolean hasMore;

    public List<RecentSyncData> getList() {
        return list;
    }

    public String getNextBp() {
        return nextBp;
    }

    public String getBpFinished() {
        return bpFinished;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    /** A song of the cloud list with its last operation (action 1 = played, 0 = deleted). */
    public static class RecentSyncData implements Serializable {
        private static final transient long serialVersionUID = 1L;

        @SerializedName("song_id")
        public String songId;
        @SerializedName("song_name")
        public String songName;
        @SerializedName("singer_name")
        public String singerName;
        @SerializedName("album_id")
        public String albumId;
        @SerializedName("album_name")
        public String albumName;
        /**
         * An int flag taken as is from "is_vip_song", not a boolean; 0 when absent.
         */
        @SerializedName("is_vip_song")
        public int isVipSong;
        @SerializedName("playable_code")
        public int playableCode;
        /**
         * Primitive counters like this one read 0 when their key is missing.
         */
        @SerializedName("play_count")
        public int playCount;
        /**
         * Stored as long, so values beyond the int range decode without error.
         */
        @SerializedName("op_time")
        public long opTime;
        /**
         * Missing from the JSON it reads 0, the same value as the deleted action.
         */
        @SerializedName("action_type")
        public int actionType;
        @SerializedName("device_type")
        public int deviceType;
        /**
         * Elements are untyped; Gson decodes JSON objects here into maps, arrays into lists and
         * numbers into Double.
         */
        @SerializedName("devices_info")
        public List<Object> devicesInfo;

        public String getSongId() {
            return songId;
        }

        public String getSongName() {
            return songName;
        }

        public String getSingerName() {
            return singerName;
        }

        public String getAlbumId() {
            return albumId;
        }

        public String getAlbumName() {
            return albumName;
        }

        public int getIsVipSong() {
            return isVipSong;
        }

        public int getPlayableCode() {
            return playableCode;
        }

        public int getPlayCount() {
            return playCount;
        }

        public long getOpTime() {
            return opTime;
        }

        public int getActionType() {
            return actionType;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public List<Object> getDevicesInfo() {
            return devicesInfo;
        }
    }
}
