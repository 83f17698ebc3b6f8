/*
 * Reports a playback error under the play_error_info command. Index, media id and media type
 * identify the item, and error_code with error_msg describe the failure.
 */
package cast.protocol;

import com.google.gson.annotations.SerializedName;

public class PlayErrorMessage extends CastMessage {

    @SerializedName("index")
    private int index;

    /**
     * 媒体id
     */
    @SerializedName("media_id")
    private String mediaId;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("error_msg")
    private String errorMsg;

    @SerializedName("media_type")
    private String mediaType;

    /**
     * errorCode and index are primitives, so a message sent without their setters still carries 0
     * for both. errorMsg stays null and is omitted under Gson's default settings.
     */
    public PlayErrorMessage() {
        super("/v2/lconn/cast/play_error_info");
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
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
}
