package com.zaltatro.android.auto.entity;

import java.io.Serializable;

/**
 * A favourite long-audio album (program) of the signed-in user. albumId and programId name the
 * same program; total is its episode count.
 */
public class AlbumFavEntity implements Serializable {

    public String albumId;
    public String programId;
    public long total;
    /** When it was added, as text. */
    public String timestamp;
    public long favTime;

    public void setFavTime(long favTime) {
        this.favTime = favTime;
    }
}
