package com.zaltatro.common.eq.multitrack;

import com.zaltatro.common.eq.entity.TrackSettingEntity;

import java.util.List;

/**
 * Told when the multi-track effect's track settings change or a track moves.
 */
public interface ITrackChangeListener {
    void onSettingChange(String effectName, List<TrackSettingEntity> settingEntities);

    void onLocationChange(String effectName, int location, float x, float y);
}
