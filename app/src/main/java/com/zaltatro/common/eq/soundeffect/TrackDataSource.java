package com.zaltatro.common.eq.soundeffect;

import org.json.JSONObject;

/**
 * A sound effect that carries extra settings (a JSON object of named values) besides its effect
 * data, and checks on its own whether it can be used.
 */
public interface TrackDataSource {

    /** The named extra value, or null. */
    <T> T getExtra(String name);

    /** All extra values. */
    JSONObject getExtra();

    boolean checkCanUse();
}
