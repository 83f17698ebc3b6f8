/*
 * A process-wide singleton, created through a holder class, that keeps the per-track settings for
 * one current effect name and stores them in PreferenceStore as JSON shaped like {"effect_name",
 * "track":[...]}. init reads that JSON, or falls back to defaults, and always builds eight track
 * entries. Tracks missing from the stored array take their position and mode from
 * ArSupportChecker. onUpdate replaces the in-memory state and writes it back. getEntityList
 * returns the cached list only for the current effect name, and freshly built defaults for any
 * other supported name. The monitor on this guards effectName and entityList.
 */
package com.zaltatro.common.eq.multitrack;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.zaltatro.common.eq.entity.TrackSettingEntity;
import com.zaltatro.common.eq.utils.MultiTrackUtils;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class MultiTrackDataSource implements TrackDataSource {
    /**
     * getEntityList hands this list out directly, and onUpdate keeps the caller's list as is.
     */
    private List<TrackSettingEntity> entityList;
    private String effectName;

    public static MultiTrackDataSource getInstance() {
        return Holder.INSTANCE;
    }

    private MultiTrackDataSource() {
    }

    public static String getDefaultEffectName() {
        return MultiTrackUtils.getTrackEffectList()[0];
    }

    public synchronized String getEffectName() {
        return effectName;
    }

    /**
     * Uses the stored entry at index when there is one and it parses. A null array, an index past
     * the end, or a JSONException all give a default built with a 1-based stream index (index 0
     * becomes stream 1).
     */
    private static TrackSettingEntity parse(String effectName, int index, JSONArray jsonArray) {
        if (jsonArray != null && index < jsonArray.length()) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                return new TrackSettingEntity(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int streamIndex = index + 1;
        float[] floats = ArSupportChecker.getTrackPosition(effectName, streamIndex);
        int modeType = ArSupportChecker.getTrackMode(effectName, streamIndex);
        return new TrackSettingEntity(modeType, false, streamIndex, floats[0], floats[1], floats[2]);
    }

    @Override
    public List<TrackSettingEntity> getEntityList(String effectName) {
        // An unsupported or empty name gives null, not an empty list.
        if (!support(effectName)) {
            return null;
        }
        synchronized (this) {
            if (effectName.equals(this.effectName)) {
                return entityList;
            }
        }
        // Defaults for a different effect are built on every call and never cached; only onUpdate
        // makes them the current state.
        List<TrackSettingEntity> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            list.add(parse(effectName, i, null));
        }
        return list;
    }

    @Override
    public synchronized void init() {
        String multitrackSetting = PreferenceStore.getInstance().getViperMultitrackSetting();
        JSONArray jsonArray = null;
        // An empty preference and malformed JSON both end with the default name. In the error case
        // jsonArray stays null, so all eight tracks use defaults.
        if (TextUtils.isEmpty(multitrackSetting)) {
            effectName = getDefaultEffectName();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(multitrackSetting);
                effectName = jsonObject.getString("effect_name");
                jsonArray = jsonObject.getJSONArray("track");
            } catch (JSONException e) {
                effectName = getDefaultEffectName();
            }
        }
        entityList = new ArrayList<>();
        // Exactly eight tracks are built whatever the stored array's length; stored entries past
        // the eighth are ignored.
        for (int i = 0; i < 8; i++) {
            TrackSettingEntity track = parse(effectName, i, jsonArray);
            entityList.add(track);
        }
    }

    @Override
    public void onRelease(String effectName) {
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onUpdate(String effectName, List<TrackSettingEntity> entityList) {
        Log.i("eq_cloud", "effectName " + effectName);
        synchronized (this) {
            this.effectName = effectName;
            this.entityList = entityList;
        }
        // Saving happens outside the lock; a JSONException here is only printed, and the in-memory
        // update set above stays in place.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect_name", effectName);
            JSONArray jsonArray = new JSONArray();
            for (TrackSettingEntity entity : entityList) {
                jsonArray.put(entity.toJson());
            }
            jsonObject.put("track", jsonArray);
            PreferenceStore.getInstance().setViperMultitrackSetting(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean support(String effectName) {
        // Only the six fixed names below count as multitrack effects; a null or empty name is
        // false.
        if (TextUtils.isEmpty(effectName)) {
            return false;
        }
        switch (effectName) {
            case "反向旋转":
            case "乐队现场":
            case "耳畔浅唱":
            case "动态距离":
            case "沉浸全景":
            case "人声环绕":
                return true;
        }
        return false;
    }

    private static class Holder {
        private static final MultiTrackDataSource INSTANCE = new MultiTrackDataSource();
    }
}
