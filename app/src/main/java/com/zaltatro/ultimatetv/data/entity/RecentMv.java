package com.zaltatro.ultimatetv.data.entity;

import com.zaltatro.ultimatetv.entity.Mv;

/**
 * An MV in the play history (row of RecentMv, keyed by mvId).
 */
public class RecentMv {
    public String mvId;
    public String mvName;
    public String singerName;
    public long playedTime;

    /** Takes the current name and singer of the MV as the server answers it. */
    public void map(Mv mv) {
        mvId = mv.mvId;
        mvName = mv.mvName;
        singerName = mv.singerName;
    }
}
