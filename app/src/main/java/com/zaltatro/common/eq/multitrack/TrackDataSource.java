/*
 * Interface that MultiTrackDataSource implements, declaring initialization, support checks by
 * effect name, lookup and update of TrackSettingEntity lists, a release hook and an integer type.
 */
package com.zaltatro.common.eq.multitrack;

import com.zaltatro.common.eq.entity.TrackSettingEntity;

import java.util.List;

public interface TrackDataSource {
    void init();
    void onRelease(String effectName);
    int getType();
    void onUpdate(String effectName, List<TrackSettingEntity> entityList);
    boolean support(String effectName);
    List<TrackSettingEntity> getEntityList(String effectName);
}
