/*
 * Carries an Accompaniment, a Bundle and a PlaySourceTracker2 from the constructor to whoever
 * receives this BaseEvent. The fields are public and not final, so receivers can read or replace
 * them.
 */
package com.zaltatro.android.auto.events.ktv;

import android.os.Bundle;

import com.zaltatro.common.entity.BaseEvent;
import com.zaltatro.ultimatetv.entity.Accompaniment;

import app.evmedor.PlaySourceTracker2;

/**
 * K歌点击歌曲事件
 */
public class OperationKtvClickSongEvent extends BaseEvent {

    public Accompaniment accompaniment;
    public Bundle bundle;
    public PlaySourceTracker2 playSourceTrackerEvent;

    public OperationKtvClickSongEvent(Accompaniment accompaniment, Bundle bundle, PlaySourceTracker2 playSourceTrackerEvent) {
        this.accompaniment = accompaniment;
        this.bundle = bundle;
        this.playSourceTrackerEvent = playSourceTrackerEvent;
    }
}
