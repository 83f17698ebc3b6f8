/*
 * Volume adjust message pairing a mode string with an integer value and a media type. Its command
 * path has no cast segment, like the echo message.
 */
package cast.protocol;

import com.google.gson.annotations.SerializedName;

public class VolumeAdjustMessage extends CastMessage {
    @SerializedName("mode")
    private String mode;

    /**
     * value is a primitive int, sent as 0 when never set.
     */
    @SerializedName("value")
    private int value;

    @SerializedName("media_type")
    private String mediaType;

    public VolumeAdjustMessage() {
        super("/v2/lconn/volume/adjust");
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    public int getValue() {
        return value;
    }
}
