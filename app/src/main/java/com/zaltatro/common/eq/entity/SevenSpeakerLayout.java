/*
 * Describes a seven-speaker arrangement for the ViperAREffect. getSpeakers returns seven speakers
 * at fixed coordinates and ignores its argument. getPosition maps a 1-based position number to a
 * point using the twelve-entry dynamic tables, where, unlike the other layouts, several angles are
 * nonzero. getRange reports a constant 400.
 */
package com.zaltatro.common.eq.entity;

import com.zaltatro.common.player.kugouplayer.effect.ViperAREffect;

/**
 * @desc : 7 音箱
 */
public class SevenSpeakerLayout implements SpeakerLayout {

    // 动态音箱：半径 x
    private float[] radiusX = new float[]{0, -2f, 2f, -4f, 0, 4f, -1f, 0, 1f, -3f, 0,3f};
    // 动态音箱：半径 y
    private float[] radiusY = new float[]{1.5f, 2f, 2f, 1f, 0, 1f, -1f, -2f, -1f, -3f, -4f, -3f};
    // 动态音箱：高度 z
    private float[] heightZ = new float[]{2f, 3f, 3f, 3f, 3f, 3f, 0, 0, 0, 0, 0, 0};
    // 动态音箱：角度 deg
    private float[] angleDeg = new float[]{180f, 30f, 125f, 120f, 0, 125f, 0, 0, 0, 0, 0, 0};

    // 静态音箱：7个
    // 静态音箱：x 坐标
    private float[] speakerX = new float[]{0f, -3.55f, 3.55f, -8f, 8f, 0f, 0f};
    // 静态音箱：y 坐标
    private float[] speakerY = new float[]{7.12f, 1f, 1f, -4f, -4f, 2.85f, -1.42f};
    // 静态音箱：z 坐标
    private float[] speakerZ = new float[]{0f, 4.0f, 4.0f, 0f, 0f, 0f, 0f};


    /**
     * Valid pos is 1 to 12; it is shifted to a 0-based index. The angle rotates the radius pair as
     * x = (sin + cos) * radiusX and y = (cos - sin) * radiusY. For pos 2 the angle is 30 degrees,
     * with sin 0.5 and cos about 0.866, giving x about -2.73, y about 0.73 and z 3. For pos 1 the
     * angle is 180 degrees, so x is 0 because radiusX is 0, y is about -1.5 and z is 2.
     */
    @Override
    public float[] getPosition(int pos) {
        pos = pos - 1;
        double radians = (angleDeg[pos] * Math.PI / 180);
        float x = (float) ((Math.sin(radians) + Math.cos(radians)) * radiusX[pos]);
        float y = (float) ((Math.cos(radians) - Math.sin(radians)) * radiusY[pos]);
        float z = heightZ[pos];
        return new float[]{x, y, z};
    }

    /**
     * Builds a fresh array of seven speakers on each call; pos is not read. Entry i takes its
     * coordinates from index i of speakerX, speakerY and speakerZ. Only speakers 1 and 2 are
     * raised, at z 4, and speakers 3 and 4 sit mirrored at x -8 and 8.
     */
    @Override
    public ViperAREffect.SpeakerObject[] getSpeakers(int pos) {
        ViperAREffect.SpeakerObject[] speakers = new ViperAREffect.SpeakerObject[7];
        speakers[0] = new ViperAREffect.SpeakerObject();
        speakers[0].x = speakerX[0];  // X
        speakers[0].y = speakerY[0];  // Y
        speakers[0].z = speakerZ[0];  // Z
        speakers[0].speakerType = 0;
        speakers[0].speakerFreq = 59;
        speakers[0].volume = 1.18f;
        speakers[1] = new ViperAREffect.SpeakerObject();
        speakers[1].x = speakerX[1];  // X
        speakers[1].y = speakerY[1];  // Y
        speakers[1].z = speakerZ[1];  // Z
        speakers[1].speakerType = 1;
        speakers[1].speakerFreq = 59;
        speakers[1].volume = 0.6f;
        speakers[2] = new ViperAREffect.SpeakerObject();
        speakers[2].x = speakerX[2];  // X
        speakers[2].y = speakerY[2];  // Y
        speakers[2].z = speakerZ[2];  // Z
        speakers[2].speakerType = 2;
        speakers[2].speakerFreq = 59;
        speakers[2].volume = 0.6f;
        speakers[3] = new ViperAREffect.SpeakerObject();
        speakers[3].x = speakerX[3];  // X
        speakers[3].y = speakerY[3];  // Y
        speakers[3].z = speakerZ[3];  // Z
        speakers[3].speakerType = 4;
        speakers[3].speakerFreq = 59;
        speakers[3].volume = 1.56f;
        speakers[4] = new ViperAREffect.SpeakerObject();
        speakers[4].x = speakerX[4];  // X
        speakers[4].y = speakerY[4];  // Y
        speakers[4].z = speakerZ[4];  // Z
        speakers[4].speakerType = 5;
        speakers[4].speakerFreq = 59;
        speakers[4].volume = 1.56f;
        speakers[5] = new ViperAREffect.SpeakerObject();
        speakers[5].x = speakerX[5];  // X
        speakers[5].y = speakerY[5];  // Y
        speakers[5].z = speakerZ[5];  // Z
        speakers[5].speakerType = 0;
        speakers[5].speakerFreq = 29;
        speakers[5].volume = 0.6f;
        speakers[6] = new ViperAREffect.SpeakerObject();
        speakers[6].x = speakerX[6];  // X
        speakers[6].y = speakerY[6];  // Y
        speakers[6].z = speakerZ[6];  // Z
        speakers[6].speakerType = 0;
        speakers[6].speakerFreq = 30;
        speakers[6].volume = 1.6f;

        return speakers;
    }

    /**
     * Fixed value for this layout, independent of pos and of every field.
     */
    @Override
    public int getRange() {
        return 400;
    }
}
