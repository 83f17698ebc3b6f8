/*
 * Describes an eight-speaker arrangement for the ViperAREffect. getSpeakers builds eight speakers
 * at fixed points from the static coordinate arrays, giving each one a type, frequency and volume.
 * getPosition turns a 1-based position number into an x, y, z point from the twelve-entry dynamic
 * tables. The two methods share no state, getSpeakers never reads its argument, and getRange
 * reports a constant 900.
 */
package com.zaltatro.common.eq.entity;

import com.zaltatro.common.player.kugouplayer.effect.ViperAREffect;

/**
 * 8扬声器
 */
public class EightSpeakerLayout implements SpeakerLayout {

    // 动态音箱：12个｜半径 x
    private float[] radiusX = new float[]{-4f, 4f, -2f, 0f, 2f, 0f, -2f, 0f, 2f, -3f,
            3f, 0f};
    // 动态音箱：半径 y
    private float[] radiusY = new float[]{6f, 6f, 2f, 2f, 2f, 0f, -2f, -2f, -2f, -3f,
            -3f, -6f};
    // 动态音箱：高度 z
    private float[] heightZ = new float[]{4f, 4f, 2f, 2f, 2f, 0f, 1.5f, 1.5f, 1.5f,
            2.5f, 2.5f, 4f};
    // 动态音箱：角度 deg
    private float[] angleDeg = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    // 静态音箱：8个
    // 静态音箱：x 坐标
    private float[] speakerX = new float[]{-4.5f, 0, 0, -8f, 8f, -8f, 8f, 4.5f};
    // 静态音箱：y 坐标
    private float[] speakerY = new float[]{0f, 2f, -2f, 8f, 8f, -8f, -8f, 0f};
    // 静态音箱：z 坐标
    private float[] speakerZ = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    /**
     * Valid pos is 1 to 12, because it is shifted to a 0-based index into the twelve-entry tables;
     * 0 or anything above 12 throws ArrayIndexOutOfBoundsException. Every angleDeg entry is 0, so
     * sin is 0 and cos is 1, and the result is just the radius pair plus the height: pos 1 gives
     * (-4, 6, 4) and pos 6 gives (0, 0, 0).
     */
    @Override
    public float[] getPosition(int pos) {
        pos = pos - 1;
        double radians = (float) (angleDeg[pos] * Math.PI / 180);
        // Both (sin + cos) and (cos - sin) equal 1 at 0 degrees; a nonzero angle would rotate the
        // point and scale it by up to the square root of two.
        float x = (float) ((Math.sin(radians) + Math.cos(radians)) * radiusX[pos]);
        float y = (float) ((Math.cos(radians) - Math.sin(radians)) * radiusY[pos]);
        float z = heightZ[pos];
        return new float[]{x, y, z};
    }

    /**
     * Returns a fresh array on every call, so a caller can change it without affecting later
     * calls; pos is not read. Index i always takes its coordinates from entry i of speakerX,
     * speakerY and speakerZ, and every z is 0. Speakers 0 and 7 get volume 1.42 and the other six
     * get 0.6.
     */
    @Override
    public ViperAREffect.SpeakerObject[] getSpeakers(int pos) {
        ViperAREffect.SpeakerObject[] speakers = new ViperAREffect.SpeakerObject[8];

        speakers[0] = new ViperAREffect.SpeakerObject();
        speakers[0].x = speakerX[0];  // X
        speakers[0].y = speakerY[0];  // Y
        speakers[0].z = speakerZ[0];  // Z
        speakers[0].speakerType = 0;
        speakers[0].speakerFreq = 59;
        speakers[0].volume = 1.42f;
        speakers[1] = new ViperAREffect.SpeakerObject();
        speakers[1].x = speakerX[1];  // X
        speakers[1].y = speakerY[1];  // Y
        speakers[1].z = speakerZ[1];  // Z
        speakers[1].speakerType = 0;
        speakers[1].speakerFreq = 29;
        speakers[1].volume = 0.6f;
        speakers[2] = new ViperAREffect.SpeakerObject();
        speakers[2].x = speakerX[2];  // X
        speakers[2].y = speakerY[2];  // Y
        speakers[2].z = speakerZ[2];  // Z
        speakers[2].speakerType = 0;
        speakers[2].speakerFreq = 30;
        speakers[2].volume = 0.6f;
        speakers[3] = new ViperAREffect.SpeakerObject();
        speakers[3].x = speakerX[3];  // X
        speakers[3].y = speakerY[3];  // Y
        speakers[3].z = speakerZ[3];  // Z
        speakers[3].speakerType = 1;
        speakers[3].speakerFreq = 59;
        speakers[3].volume = 0.6f;
        speakers[4] = new ViperAREffect.SpeakerObject();
        speakers[4].x = speakerX[4];  // X
        speakers[4].y = speakerY[4];  // Y
        speakers[4].z = speakerZ[4];  // Z
        speakers[4].speakerType = 2;
        speakers[4].speakerFreq = 59;
        speakers[4].volume = 0.6f;
        speakers[5] = new ViperAREffect.SpeakerObject();
        speakers[5].x = speakerX[5];  // X
        speakers[5].y = speakerY[5];  // Y
        speakers[5].z = speakerZ[5];  // Z
        speakers[5].speakerType = 1;
        speakers[5].speakerFreq = 59;
        speakers[5].volume = 0.6f;
        speakers[6] = new ViperAREffect.SpeakerObject();
        speakers[6].x = speakerX[6];  // X
        speakers[6].y = speakerY[6];  // Y
        speakers[6].z = speakerZ[6];  // Z
        speakers[6].speakerType = 2;
        speakers[6].speakerFreq = 59;
        speakers[6].volume = 0.6f;
        speakers[7] = new ViperAREffect.SpeakerObject();
        speakers[7].x = speakerX[7];  // X
        speakers[7].y = speakerY[7];  // Y
        speakers[7].z = speakerZ[7];  // Z
        speakers[7].speakerType = 0;
        speakers[7].speakerFreq = 59;
        speakers[7].volume = 1.42f;

        return speakers;
    }

    /**
     * Fixed value for this layout, independent of pos and of every field.
     */
    @Override
    public int getRange() {
        return 900;
    }
}
