/*
 * Carries a native stream pointer across a Parcel, together with a flag and a URL, and keeps the
 * pointer inside a StreamHolder. releaseStream and replaceStream release the current holder
 * through StreamHolder.release, which returns 0 when the holder was already released or holds 0.
 * writeToParcel and the Parcel constructor use the same field order: pointer, flag byte, then URL.
 * A copy read from a parcel gets its own holder over the same pointer.
 */
package com.zaltatro.common.player.kgplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.ultimatetv.util.KGLog;

public class PlayStream implements Parcelable {
    private KGPlayer.BufferingListener listener;
    public static final int MAGIC_NUMBER = 305419896;
    private static final String TAG = "PlayStream";
    public static final Creator<PlayStream> CREATOR = new Creator<PlayStream>() {
        @Override
        public PlayStream createFromParcel(Parcel source) {
            return new PlayStream(source);
        }

        @Override
        public PlayStream[] newArray(int size) {
            return new PlayStream[size];
        }
    };
    private boolean flag = false;
    private String url = "";
    private StreamHolder streamHolder;

    public PlayStream() {
    }

    /**
     * Returns the pointer that was released, or 0 when there is no holder. A second call returns 0
     * because the holder refuses to release twice.
     */
    public long releaseStream() {
        long streamPtr = 0;
        if (streamHolder != null) {
            streamPtr = streamHolder.release();
        }
        KGLog.i(TAG, "releaseStreamPtr: " + streamPtr);
        return streamPtr;
    }

    public long replaceStream(long streamPtr) {
        long oldPtr = 0;
        if (streamHolder != null) {
            oldPtr = streamHolder.release();
        }
        // A new holder is made even when streamPtr is 0, and the old pointer is released before
        // the swap.
        streamHolder = new StreamHolder(streamPtr);
        return oldPtr;
    }

    public void setStep(int step) {
        if (listener != null) {
            // The step is passed on as the buffering value, with null in place of a player.
            listener.onBufferingUpdate(null, step);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (streamHolder != null) {
            // A released holder reports 0, so a parceled copy of a released stream carries no
            // pointer.
            long streamPtr = streamHolder.getPtr();
            dest.writeLong(streamPtr);
        } else {
            // the parcel constructor always reads a pointer first
            dest.writeLong(0L);
        }
        dest.writeByte((byte) (flag ? 0x01 : 0x00));
        dest.writeString(url);
    }

    public PlayStream(Parcel in) {
        long streamPtr = in.readLong();
        // A holder is built even for a pointer of 0, and that holder treats itself as already
        // empty. Reads must follow the order used in writeToParcel.
        streamHolder = new StreamHolder(streamPtr);
        this.flag = in.readByte() == 0x01;
        this.url = in.readString();
    }

    public boolean getFlag() {
        return flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setListener(KGPlayer.BufferingListener bufferingListener) {
        this.listener = bufferingListener;
    }

    /**
     * The holder that owns the pointer; a data source that reads through it sees the release.
     */
    StreamHolder getStreamHolder() {
        return streamHolder;
    }

    public long getStreamPtr() {
        long streamPtr = 0;
        // Gives 0 when there is no holder or when the holder has already been released.
        if (streamHolder != null) {
            streamPtr = streamHolder.getPtr();
        }
        return streamPtr;
    }
}
