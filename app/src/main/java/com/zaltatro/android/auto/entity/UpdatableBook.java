package com.zaltatro.android.auto.entity;

import com.zaltatro.ultimatetv.entity.BookResource;

/**
 * A book that gets new episodes: updateCount is how many came since the user last opened it.
 */
public class UpdatableBook extends BookResource {
    public int updateCount;
    /** Title of the episode last played, null when none was played. */
    public String lastPlayedTitle;
}
