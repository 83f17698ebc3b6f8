package com.zaltatro.android.netmusic.radio;

/**
 * A channel the user has played, by id and type. Two entries for the same channel are equal, so a
 * replayed channel moves to the front of the history instead of standing twice.
 */
public class ChannelHistory {

    private int fmId;
    private int fmType;

    public int getFmId() {
        return fmId;
    }

    public void setFmId(int fmId) {
        this.fmId = fmId;
    }

    public int getFmType() {
        return fmType;
    }

    public void setFmType(int fmType) {
        this.fmType = fmType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChannelHistory)) {
            return false;
        }
        ChannelHistory other = (ChannelHistory) o;
        return fmId == other.fmId && fmType == other.fmType;
    }

    @Override
    public int hashCode() {
        return fmId * 31 + fmType;
    }
}
