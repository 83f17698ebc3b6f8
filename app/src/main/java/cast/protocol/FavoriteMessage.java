/*
 * Favorite operation message for the favorite/oper command. It carries media id, media type and
 * hash, plus a mode string and an integer favorite value.
 */
package cast.protocol;

import com.google.gson.annotations.SerializedName;

public class FavoriteMessage extends CastMessage {
    /**
     * 媒体id
     */
    @SerializedName("media_id")
    private String mediaId;

    @SerializedName("mode")
    private String mode;

    @SerializedName("favorite")
    private int favorite;

    /**
     * 媒体类型
     */
    @SerializedName("media_type")
    private String mediaType;


    @SerializedName("hash")
    private String hash;

    /**
     * Until their setters run, favorite stays 0 and the four string fields stay null. Gson's
     * default settings drop those nulls from the JSON but always write favorite.
     */
    public FavoriteMessage() {
        super("/v2/lconn/cast/favorite/oper");
    }


    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getHash() {
        return hash;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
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
}
