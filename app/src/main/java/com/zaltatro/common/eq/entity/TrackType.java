/*
 * Groups TrackItem objects under one type name and an optional location, and forwards each volume,
 * position, command and speaker call to every item in list order. A per-type enableAR flag, true
 * by default, decides how positions are applied. With it on, items get speaker positioning and
 * commands; with it off, they get dual-track positioning and commands are dropped. Log lines are
 * written only when KGLog.DEBUG is set.
 */
package com.zaltatro.common.eq.entity;

import androidx.annotation.Keep;

import com.zaltatro.common.player.kugouplayer.effect.ViperAREffect;
import com.zaltatro.ultimatetv.framework.manager.NewSongPlayerManager;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 音轨类型，是音轨的集合
 */
@Keep
public class TrackType {
    private static final String TAG = "TrackType";

    public String typeName;
    public int location;
    public List<TrackItem> trackItemList;

    private boolean enableAR = true;

    /**
     * This constructor leaves location at 0.
     */
    public TrackType(String typeName) {
        this.typeName = typeName;
        trackItemList = new ArrayList<>();
        if (KGLog.DEBUG)
            KGLog.d(TAG, "TrackType: typeName=" + typeName);
    }

    public TrackType(String typeName, int location) {
        this.typeName = typeName;
        this.location = location;
        trackItemList = new ArrayList<>();
        if (KGLog.DEBUG)
            KGLog.d(TAG, "TrackType: typeName=" + typeName + ", location=" + location);
    }

    /**
     * Duplicates and null are not checked; the item is appended as given.
     */
    public void addTrack(TrackItem trackItem) {
        trackItemList.add(trackItem);
        if (KGLog.DEBUG)
            KGLog.d(TAG, "addTrack: trackItem=" + trackItem);
    }

    public boolean isEnableAR() {
        return enableAR;
    }

    public void setEnableAR(boolean enableAR) {
        this.enableAR = enableAR;
    }

    /**
     * For each item the spatial setting, driven by enableAR, is applied before the volume.
     */
    public void enableEffectAndVolume(NewSongPlayerManager playerManager) {
        for (TrackItem trackItem : trackItemList) {
            trackItem.enableSpatial(playerManager, enableAR);
            trackItem.enableVolume();
        }
    }

    public void enableVolume() {
        for (TrackItem trackItem : trackItemList) {
            trackItem.enableVolume();
        }
    }

    /**
     * With an empty list the call returns early and logs nothing.
     */
    public void setVolume(int volume) {
        if (trackItemList.isEmpty())
            return;
        for (TrackItem trackItem : trackItemList) {
            trackItem.setVolume(volume);
        }
        if (KGLog.DEBUG)
            KGLog.d(TAG, "setVolume: volume=" + volume);
    }

    /**
     * enableAR chooses setSpeakerPosition over setDualTrackPosition for every item.
     */
    public void setSpeakerPosition(NewSongPlayerManager playerManager, float x, float y, float z) {
        for (TrackItem trackItem : trackItemList) {
            if (enableAR) {
                trackItem.setSpeakerPosition(playerManager, x, y, z);
            } else {
                trackItem.setDualTrackPosition(playerManager, x, y, z);
            }
        }
    }

    /**
     * With enableAR off the whole call is skipped, so no item receives the command.
     */
    public void setSpeakerCommand(NewSongPlayerManager playerManager, ViperAREffect.LocationCommand command, float value) {
        if (!enableAR)
            return;
        for (TrackItem trackItem : trackItemList) {
            trackItem.setSpeakerCommand(playerManager, command, value);
        }
    }

    /**
     * Every item gets the same array reference and range; an empty list returns at once.
     */
    public void setSpeakers(ViperAREffect.SpeakerObject[] speakerObjects, int speakerRange) {
        if (trackItemList.isEmpty())
            return;
        for (TrackItem trackItem : trackItemList) {
            trackItem.setSpeakers(speakerObjects, speakerRange);
        }
    }

}
