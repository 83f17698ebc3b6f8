package com.zaltatro.common.eq.multitrack;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.zaltatro.common.eq.utils.MultiTrackUtils;
import com.zaltatro.common.player.kugouplayer.effect.ViperAREffect;

/**
 * Where the tracks of a multi-track effect stand around the listener, and how they move. Every
 * effect places its tracks on the speaker layout (one position and speaker set per track
 * location 1..8); "反向旋转" turns all tracks around the listener, "人声环绕" turns the vocals only,
 * "动态距离" moves the tracks out and back. The other effects keep the tracks still.
 */
public class ArSupportChecker {

    /** Positions and speaker sets of the track locations (1-based). */
    public abstract static class SpeakerLayout {
        /** x, y, z of each location, index = location - 1. */
        protected float[][] positions;

        public abstract int getId();

        public abstract ViperAREffect.SpeakerObject[] createSpeakers(int streamIndex);

        /** A copy of the location's position (locations beyond the table take the last row). */
        public float[] getPosition(int streamIndex) {
            int i = Math.max(0, Math.min(streamIndex - 1, positions.length - 1));
            return positions[i].clone();
        }

        /**
         * Speaker set of a location: 0 vocals, 1 drums, 2 bass, 3 piano, 4 guitar, 5 others
         * (the locations of MultiTrackUtils.mapName2Location).
         */
        public int getSpeakerMode(int streamIndex) {
            return Math.max(1, Math.min(streamIndex, 6)) - 1;
        }
    }

    private static final SpeakerLayout LAYOUT = new MultiTrackSpeakerLayout();

    private static final String ROTATE = "反向旋转";
    private static final String VOICE_ROUND = "人声环绕";
    private static final String DISTANCE = "动态距离";

    private static final long ROTATE_MS = 8000;
    private static final long DISTANCE_MS = 6000;
    private static final int COMMAND_STEPS = 20;

    /** Turns the start point around the listener (0, 0), clockwise, one full turn per cycle. */
    private static final TypeEvaluator<float[]> ROTATION = new TypeEvaluator<float[]>() {
        @Override
        public float[] evaluate(float fraction, float[] start, float[] end) {
            double radius = Math.hypot(start[0], start[1]);
            double angle = Math.atan2(start[1], start[0]) - fraction * 2 * Math.PI;
            return new float[]{(float) (radius * Math.cos(angle)), (float) (radius * Math.sin(angle)), start[2]};
        }
    };

    /** Goes from start to end in the first half of the cycle and back in the second. */
    private static final TypeEvaluator<float[]> DISTANCE_MOVE = new TypeEvaluator<float[]>() {
        @Override
        public float[] evaluate(float fraction, float[] start, float[] end) {
            float t = fraction < 0.5f ? fraction * 2 : 2 - fraction * 2;
            return new float[]{start[0] + (end[0] - start[0]) * t,
                    start[1] + (end[1] - start[1]) * t,
                    start[2] + (end[2] - start[2]) * t};
        }
    };

    private static boolean isKnown(String effectName) {
        return MultiTrackDataSource.getInstance().support(effectName);
    }

    private static TypeEvaluator<float[]> evaluator(String effectName, int location) {
        if (ROTATE.equals(effectName) || (VOICE_ROUND.equals(effectName) && location == 1)) {
            return ROTATION;
        }
        if (DISTANCE.equals(effectName)) {
            return DISTANCE_MOVE;
        }
        return null;
    }

    private static long duration(String effectName) {
        return DISTANCE.equals(effectName) ? DISTANCE_MS : ROTATE_MS;
    }

    // The far point of the distance move: twice as far from the listener
    private static float[] endPoint(float[] start) {
        return new float[]{start[0] * 2, start[1] * 2, start[2]};
    }

    /** The AR speakers are used for the location on this device (see MultiTrackUtils.supportAR). */
    public static boolean checkSupport(String effectName, int location, int machineMemory) {
        return isKnown(effectName) && MultiTrackUtils.supportAR(location, machineMemory);
    }

    /** Endless animator of the location's x, y, z (a float[]), or null when the track stays still. */
    public static ValueAnimator createAnimator(String effectName, int location) {
        TypeEvaluator<float[]> evaluator = evaluator(effectName, location);
        if (evaluator == null) {
            return null;
        }
        float[] start = LAYOUT.getPosition(location);
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, start, endPoint(start));
        animator.setDuration(duration(effectName));
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        return animator;
    }

    /** Speakers of the location, placed at its position (null for an unknown effect). */
    public static ViperAREffect.SpeakerObject[] getSpeakers(String effectName, int location) {
        if (!isKnown(effectName)) {
            return null;
        }
        return LAYOUT.createSpeakers(location);
    }

    /** Effect mode the speakers are run in: the layout id. */
    public static int getSpeakerMode(String effectName) {
        return LAYOUT.getId();
    }

    /** The movement of the location as the player plays it, or null when the track stays still. */
    public static ViperAREffect.LocationCommand getLocationCommand(String effectName, int location) {
        TypeEvaluator<float[]> evaluator = evaluator(effectName, location);
        ViperAREffect.SpeakerObject[] speakers = getSpeakers(effectName, location);
        if (evaluator == null || speakers == null) {
            return null;
        }
        float[] start = LAYOUT.getPosition(location);
        return MultiTrackUtils.getAnimLocationCommand(speakers.length, true, COMMAND_STEPS,
                duration(effectName), evaluator, start, endPoint(start));
    }

    /** x, y of the location's starting point. */
    public static float[] getDefaultLocation(String effectName, int location) {
        float[] p = LAYOUT.getPosition(location);
        return new float[]{p[0], p[1]};
    }

    /** x, y, z of the track's starting point. */
    public static float[] getTrackPosition(String effectName, int streamIndex) {
        return LAYOUT.getPosition(streamIndex);
    }

    /** Speaker set of the track. */
    public static int getTrackMode(String effectName, int streamIndex) {
        return LAYOUT.getSpeakerMode(streamIndex);
    }
}
