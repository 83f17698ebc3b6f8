/*
 * Requests playback of one media item under the play/media command, identified by index, media id
 * and media type.
 */
package cast.protocol;

import com.google.gson.annotations.SerializedName;

public class PlayMediaMessage extends CastMessage {
    /**
     * 播放音频所在的索引
     */
    @SerializedName("index")
    private int index;

    /**
     * 媒体id
     */
    @SerializedName("media_id")
    private String mediaId;

    /**
     * 媒体类型
     */
    @SerializedName("media_type")
    private String mediaType;

    /**
     * index is an int that starts at 0, so leaving it unset serializes exactly like setting 0.
     */
    public PlayMediaMessage() {
        super("/v2/lconn/cast/play/media");
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getIndex() {
        return index;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaType() {
        return mediaType;
    }
}
