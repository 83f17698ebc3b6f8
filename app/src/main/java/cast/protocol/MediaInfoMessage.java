/*
 * Media info message for the media_info command describing one item. It holds id, type and index,
 * duration, begin and end times, a playable code, a quality and a try-listen flag.
 */
package cast.protocol;

import com.google.gson.annotations.SerializedName;

public class MediaInfoMessage extends CastMessage {

    /**
     * 媒体id
     */
    @SerializedName("media_id")
    private String mediaId;

    @SerializedName("index")
    private int index;

    @SerializedName("duration")
    private int duration;

    @SerializedName("begin_time")
    private int beginTime;

    @SerializedName("end_time")
    private int endTime;

    @SerializedName("media_type")
    private String mediaType;

    @SerializedName("playable_code")
    private int playableCode;

    /**
     * The field is named isTryListen while the setter is setTryListen and the JSON key is
     * is_try_listen. Gson reads the field directly, so renaming accessors does not change the key.
     */
    @SerializedName("is_try_listen")
    private boolean isTryListen;

    @SerializedName("quality")
    private int quality;

    /**
     * The int fields start at 0 and isTryListen at false. Gson always writes primitives, so an
     * unset begin_time appears as 0 rather than being omitted; only null mediaId and mediaType are
     * left out by default.
     */
    public MediaInfoMessage() {
        super("/v2/lconn/cast/media_info");
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setTryListen(boolean tryListen) {
        isTryListen = tryListen;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public int getDuration() {
        return duration;
    }

    public void setPlayableCode(int playableCode) {
        this.playableCode = playableCode;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getIndex() {
        return index;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public int getPlayableCode() {
        return playableCode;
    }

    public int getQuality() {
        return quality;
    }

    public boolean isTryListen() {
        return isTryListen;
    }
}
