/*
 * Single-field message for the playoffset command; offset is a long, so unset it serializes as 0.
 */
package cast.protocol;

import com.google.gson.annotations.SerializedName;

public class PlayOffsetMessage extends CastMessage {
    @SerializedName("offset")
    private long offset;

    public PlayOffsetMessage() {
        super("/v2/lconn/cast/playoffset");
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }
}
