package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.entity.SongTraceData;

/** Receives the play record of each finished song (UltimateSongPlayer.setTraceListener). */
public interface TraceListener {

    void onTrace(SongTraceData data);
}
