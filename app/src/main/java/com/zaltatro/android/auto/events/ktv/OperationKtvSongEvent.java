package com.zaltatro.android.auto.events.ktv;

import com.zaltatro.common.entity.BaseEvent;
import com.zaltatro.ultimatetv.entity.Accompaniment;

/**
 * A song picked on a KTV page; type 2 asks the KTV home to add it to the songs to sing.
 */
public class OperationKtvSongEvent extends BaseEvent {

    public Accompaniment accompaniment;
    public int type;

    public OperationKtvSongEvent(Accompaniment accompaniment, int type) {
        this.accompaniment = accompaniment;
        this.type = type;
    }
}
