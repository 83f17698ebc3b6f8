/*
 * Playback status message for the playstatus command, holding a status string with the media id
 * and type it applies to.
 */
package cast.protocol;

import com.google.gson.annotations.SerializedName;

public class PlayStatusMessage extends CastMessage {
    @SerializedName("status")
    private String status;

    @SerializedName("media_id")
    private String mediaId;

    @SerializedName("media_type")
    private String mediaType;

    /**
     * All three fields are strings that start null, so unless set they are absent from Gson's
     * default output.
     */
    public PlayStatusMessage() {
        super("/v2/lconn/cast/playstatus");
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
