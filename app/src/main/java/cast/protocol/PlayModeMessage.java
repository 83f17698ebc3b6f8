/*
 * Play mode message for the play_mode command with a mode string, an integer play_mode and a media
 * type.
 */
package cast.protocol;

import com.google.gson.annotations.SerializedName;

public class PlayModeMessage extends CastMessage {
    /**
     * mode and play_mode are separate JSON keys; each setter writes only its own field, so both
     * can be sent at once.
     */
    @SerializedName("mode")
    private String mode;

    @SerializedName("play_mode")
    private int playMode;

    @SerializedName("media_type")
    private String mediaType;

    public PlayModeMessage() {
        super("/v2/lconn/cast/play_mode");
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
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

    public int getPlayMode() {
        return playMode;
    }
}
