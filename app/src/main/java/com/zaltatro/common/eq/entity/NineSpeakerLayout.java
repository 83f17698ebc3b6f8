/*
 * Describes a nine-speaker arrangement in which eight speakers sit at fixed points and the ninth
 * follows a movable position. getSpeakers fills the first eight from the static coordinate arrays,
 * then calls getPosition with its own pos argument to place the ninth, so here pos matters and
 * must be valid. The dynamic tables hold eleven entries, and getRange reports a constant 1200.
 */
package com.zaltatro.common.eq.entity;

import com.zaltatro.common.player.kugouplayer.effect.ViperAREffect;

/**
 * @desc : 9 音箱
 */
public class NineSpeakerLayout implements SpeakerLayout {

    // 动态音箱：半径 x
    private float[] radiusY = new float[]{0, -2f, 0, 2f, -1f, 1f, -2.5f, 0, 2.5f, -1.5f,
            1.5f};
    // 动态音箱：半径 y
    private float[] heightZ = new float[]{0, -1f, -1f, -1f, -2f, -2f, -2.5f, -2.5f, -2.5f, -6f,
            -6f};
    // 动态音箱：高度 z
    private float[] angleDeg = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // 动态音箱：角度 deg
    private float[] radiusX = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    // 静态音箱：x 坐标
    private float[] speakerX = new float[]{0, -5.5f, 5.5f, -2.5f, 2.5f, 0, -16f, 16f};
    // 静态音箱：y 坐标
    private float[] speakerY = new float[]{13.8f, 9.5f, 9.5f, 4.5f, 4.5f, 9f, 3.5f, 3.5f};
    // 静态音箱：z 坐标
    private float[] speakerZ = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Valid pos is 1 to 11, shifted to a 0-based index. The tables are read in this order: radiusX
     * gives the angle in degrees, radiusY scales x, heightZ scales y and angleDeg gives z. Every
     * radiusX entry is 0, so the angle is 0 and the point is (radiusY, heightZ, angleDeg): pos 2
     * gives (-2, -1, 0) and pos 10 gives (-1.5, -6, 0).
     */
    @Override
    public float[] getPosition(int pos) {
        pos = pos - 1;
        double radians = (float) (radiusX[pos] * Math.PI / 180);
        float x = (float) ((Math.sin(radians) + Math.cos(radians)) * radiusY[pos]);
        float y = (float) ((Math.cos(radians) - Math.sin(radians)) * heightZ[pos]);
        float z = angleDeg[pos];
        return new float[]{x, y, z};
    }

    /**
     * Builds a fresh array of nine speakers on each call. Indices 0 to 7 copy entry i of speakerX,
     * speakerY and speakerZ and do not depend on pos. Index 8 is the only speaker placed by
     * getPosition(pos), so a pos outside 1 to 11 throws before any array is returned.
     */
    @Override
    public ViperAREffect.SpeakerObject[] getSpeakers(int pos) {
        ViperAREffect.SpeakerObject[] speakers = new ViperAREffect.SpeakerObject[9];
        speakers[0] = new ViperAREffect.SpeakerObject();
        speakers[0].x = speakerX[0];  // X
        speakers[0].y = speakerY[0];  // Y
        speakers[0].z = speakerZ[0];  // Z
        speakers[0].speakerType = 0;
        speakers[0].speakerFreq = 59;
        speakers[0].volume = 1.6080002f;
        speakers[1] = new ViperAREffect.SpeakerObject();
        speakers[1].x = speakerX[1];  // X
        speakers[1].y = speakerY[1];  // Y
        speakers[1].z = speakerZ[1];  // Z
        speakers[1].speakerType = 0;
        speakers[1].speakerFreq = 59;
        speakers[1].volume = 0.72f;
        speakers[2] = new ViperAREffect.SpeakerObject();
        speakers[2].x = speakerX[2];  // X
        speakers[2].y = speakerY[2];  // Y
        speakers[2].z = speakerZ[2];  // Z
        speakers[2].speakerType = 0;
        speakers[2].speakerFreq = 29;
        speakers[2].volume = 0.72f;
        speakers[3] = new ViperAREffect.SpeakerObject();
        speakers[3].x = speakerX[3];  // X
        speakers[3].y = speakerY[3];  // Y
        speakers[3].z = speakerZ[3];  // Z
        speakers[3].speakerType = 1;
        speakers[3].speakerFreq = 59;
        speakers[3].volume = 1.2f;
        speakers[4] = new ViperAREffect.SpeakerObject();
        speakers[4].x = speakerX[4];  // X
        speakers[4].y = speakerY[4];  // Y
        speakers[4].z = speakerZ[4];  // Z
        speakers[4].speakerType = 2;
        speakers[4].speakerFreq = 59;
        speakers[4].volume = 1.2f;
        speakers[5] = new ViperAREffect.SpeakerObject();
        speakers[5].x = speakerX[5];  // X
        speakers[5].y = speakerY[5];  // Y
        speakers[5].z = speakerZ[5];  // Z
        speakers[5].speakerType = 6;
        speakers[5].speakerFreq = 30;
        speakers[5].volume = 0.57600003f;
        speakers[6] = new ViperAREffect.SpeakerObject();
        speakers[6].x = speakerX[6];  // X
        speakers[6].y = speakerY[6];  // Y
        speakers[6].z = speakerZ[6];  // Z
        speakers[6].speakerType = 4;
        speakers[6].speakerFreq = 59;
        speakers[6].volume = 0.72f;
        speakers[7] = new ViperAREffect.SpeakerObject();
        speakers[7].x = speakerX[7];  // X
        speakers[7].y = speakerY[7];  // Y
        speakers[7].z = speakerZ[7];  // Z
        speakers[7].speakerType = 5;
        speakers[7].speakerFreq = 59;
        speakers[7].volume = 0.72f;

        // 第 9 个音箱位置随 pos 动态计算
        float[] posXYZ = getPosition(pos);
        // The moving speaker gets the highest volume in this layout, 1.92, and shares speakerType
        // 6 and speakerFreq 30 with speaker 5.
        speakers[8] = new ViperAREffect.SpeakerObject();
        speakers[8].x = posXYZ[0];  // X
        speakers[8].y = posXYZ[1];  // Y
        speakers[8].z = posXYZ[2];  // Z
        speakers[8].speakerType = 6;
        speakers[8].speakerFreq = 30;
        speakers[8].volume = 1.9200001f;

        return speakers;
    }

    /**
     * Fixed value for this layout, independent of pos.
     */
    @Override
    public int getRange() {
        return 1200;
    }
}
