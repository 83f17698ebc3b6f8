/*
 * Quality message for the play_quality command. It carries the current quality, a mode, media id
 * and type, and an infos array of PlayQualityInfo entries.
 */
package cast.protocol;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.ultimatetv.deviceconnect.entity.PlayQualityInfo;

public class PlayQualityMessage extends CastMessage {
    @SerializedName("quality")
    private int quality;

    @SerializedName("mode")
    private String mode;

    @SerializedName("media_id")
    private String mediaId;

    @SerializedName("media_type")
    private String mediaType;

    @SerializedName("infos")
    private PlayQualityInfo[] infos;

    public PlayQualityMessage() {
        super("/v2/lconn/cast/play_quality");
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
    /**
     * Keeps the caller's array reference, so later changes to that array's elements show up in
     * this message and in its JSON.
     */
    public void setInfos(PlayQualityInfo[] infos) {
        this.infos = infos;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Returns that same array, not a copy; it is null until setInfos runs.
     */
    public PlayQualityInfo[] getInfos() {
        return infos;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMode() {
        return mode;
    }

    public int getQuality() {
        return quality;
    }
}
