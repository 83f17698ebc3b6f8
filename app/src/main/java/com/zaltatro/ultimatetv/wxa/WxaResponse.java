/*
 * A Gson-bound holder for one applet message. It has getters only, so its fields are filled by
 * reflection from the JSON. Keys that differ from the field names are mapped by SerializedName. A
 * key that is absent leaves the Java default: null for strings and for extInfo, and 0 for index,
 * validity and the ExtInfo numbers.
 */
package com.zaltatro.ultimatetv.wxa;

import com.google.gson.annotations.SerializedName;

/**
 * One message of the song-ordering applet, as WxaMessageCodec parses it: its op (and event /
 * action), the queue index it concerns, the identifying code and its validity, an error text, and
 * the song it carries.
 */
public class WxaResponse {
    private String op;
    private String event;
    private String action;
    /**
     * Reads 0 when the message has no index, which cannot be told apart from the first queue
     * position.
     */
    private int index;
    @SerializedName("identify_code")
    private String identifyCode;
    private long validity;
    @SerializedName("errmsg")
    private String errMsg;
    /**
     * Gson also reads a JSON number into this String field, so a numeric song id arrives as its
     * decimal text.
     */
    @SerializedName("songid")
    private String songId;
    @SerializedName("songname")
    private String songName;
    /**
     * This is separate from ExtInfo's singer_name key; the two are filled independently and may
     * differ or be null.
     */
    @SerializedName("singername")
    private String singerName;
    private String img;
    /**
     * Null when the message carries no ext_info object, so callers must check it before reading
     * the song details.
     */
    @SerializedName("ext_info")
    private ExtInfo extInfo;

    public String getOp() {
        return op;
    }

    public String getEvent() {
        return event;
    }

    public String getAction() {
        return action;
    }

    public int getIndex() {
        return index;
    }

    public String getIdentifyCode() {
        return identifyCode;
    }

    public long getValidity() {
        return validity;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getImg() {
        return img;
    }

    public ExtInfo getExtInfo() {
        return extInfo;
    }

    /** The accompaniment details of the ordered song. */
    public static class ExtInfo {
        /**
         * These flags stay ints exactly as sent. A JSON boolean in any of them makes Gson throw
         * JsonSyntaxException, and parseResponse then returns null for the whole message.
         */
        @SerializedName("is_ktv")
        private int isKtv;
        @SerializedName("has_original")
        private int hasOriginal;
        @SerializedName("has_pitch")
        private int hasPitch;
        @SerializedName("is_hq")
        private int isHq;
        private int weight;
        @SerializedName("singer_name")
        private String singerName;
        @SerializedName("album_img_large")
        private String albumImgLarge;
        @SerializedName("album_img")
        private String albumImg;
        @SerializedName("accompany_id")
        private String accompanyId;
        private int bitrate;
        @SerializedName("singer_id")
        private String singerId;
        /**
         * Filled only from ext_info's song_name key; the top-level songname key goes to
         * WxaResponse's own songName.
         */
        @SerializedName("song_name")
        private String songName;
        private int duration;

        public int getIsKtv() {
            return isKtv;
        }

        public int getHasOriginal() {
            return hasOriginal;
        }

        public int getHasPitch() {
            return hasPitch;
        }

        public int getIsHq() {
            return isHq;
        }

        public int getWeight() {
            return weight;
        }

        public String getSingerName() {
            return singerName;
        }

        public String getAlbumImgLarge() {
            return albumImgLarge;
        }

        public String getAlbumImg() {
            return albumImg;
        }

        public String getAccompanyId() {
            return accompanyId;
        }

        public int getBitrate() {
            return bitrate;
        }

        public String getSingerId() {
            return singerId;
        }

        public String getSongName() {
            return songName;
        }

        public int getDuration() {
            return duration;
        }
    }
}
