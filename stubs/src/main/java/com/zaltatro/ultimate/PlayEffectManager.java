/*
 * Stand-in for the effect-switch part of the player's visual effect engine (a native renderer that can't run
 * here): it lists its effect kinds, and a frame capture of an effect never succeeds (no frames are rendered).
 */
package com.zaltatro.ultimate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PlayEffectManager {

    public enum EffectType {
        CLASSIC("经典", 1), XUAN_JIAO("炫胶", 2), LIGHT("光影", 4);

        private final String desc;
        private final int type;

        EffectType(String desc, int type) {
            this.desc = desc;
            this.type = type;
        }

        /** The effect's numeric type (the same code as SongPlayEffectManagerImpl.PlayEffectType). */
        public int getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }
    }

    /** A captured frame of an effect, saved as a picture. */
    public interface CaptureCallback {
        void onCaptureSucceed(String path, EffectType effectType);
    }

    private static final PlayEffectManager INSTANCE = new PlayEffectManager();
    private static final List<EffectType> TYPES = Collections.unmodifiableList(Arrays.asList(EffectType.values()));

    private CaptureCallback captureCallback;

    public static PlayEffectManager getInstance() {
        return INSTANCE;
    }

    private PlayEffectManager() {
    }

    public List<EffectType> getEffectTypes() {
        return TYPES;
    }

    /** The effect kind now chosen (the first until another is chosen). */
    public EffectType getCurrentEffectIndex() {
        return TYPES.get(0);
    }

    public void setCaptureCallback(CaptureCallback callback) {
        this.captureCallback = callback;
    }

    public void captureEffectFrame(EffectType type, int width, int height, long positionMs, CaptureCallback callback) {
        // Nothing is rendered here, so no frame is captured and the callback is not called.
    }

    public void cancelCapture() {
        captureCallback = null;
    }
}
