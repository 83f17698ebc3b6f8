/*
 * A speaker layout, id 520, with eight fixed 3D positions. It builds each stream's speaker objects
 * from the mode that the inherited getSpeakerMode gives for that stream, and the position comes
 * from the inherited getPosition. Modes 0 to 5 each give a fixed set of speaker types, frequencies
 * and volumes. Any other mode gives null, and createSpeakers returns that null. TrackItem treats
 * null speakers as having no AR: enableAR returns early, and getPosition reports the origin.
 */
package com.zaltatro.common.eq.multitrack;

import com.zaltatro.common.player.kugouplayer.effect.ViperAREffect;

public class MultiTrackSpeakerLayout extends ArSupportChecker.SpeakerLayout {

    @Override
    public int getId() {
        return 520;
    }

    public MultiTrackSpeakerLayout() {
        // Eight {x, y, z} rows. Two lie on x=0, and the others come in left/right pairs that
        // mirror x, such as {-3.5, 1.0, 1.2} and {3.5, 1.0, 1.2}; which row a stream gets is up to
        // the inherited getPosition.
        this.positions = new float[][]{
                {0.0f, 3.2f, 1.5f},
                {0.0f, 6.5f, 0.6f},
                {-3.5f, 1.0f, 1.2f},
                {-4.8f, 5.0f, 0.6f},
                {3.5f, 1.0f, 1.2f},
                {4.8f, 5.0f, 0.8f},
                {-3.5f, -1.5f, 1.2f},
                {3.5f, -1.5f, 1.2f},
        };
    }

    @Override
    public ViperAREffect.SpeakerObject[] createSpeakers(int streamIndex) {
        return buildSpeakers(streamIndex);
    }

    private ViperAREffect.SpeakerObject[] buildSpeakers(int streamIndex) {
        float[] position = getPosition(streamIndex);
        int mode = getSpeakerMode(streamIndex);
        ViperAREffect.SpeakerObject[] dynamicSpeakerObjects;
        // Mode 0 is the only four-speaker set: types 0, 1 and 2 at frequency 59, plus a second
        // type 0 at frequency 29 with the lowest volume, 0.4.
        if (mode == 0) {
            dynamicSpeakerObjects = new ViperAREffect.SpeakerObject[]{
                    new ViperAREffect.SpeakerObject(),
                    new ViperAREffect.SpeakerObject(),
                    new ViperAREffect.SpeakerObject(),
                    new ViperAREffect.SpeakerObject(),
            };
            dynamicSpeakerObjects[0].speakerType = 0;
            dynamicSpeakerObjects[0].speakerFreq = 59;
            dynamicSpeakerObjects[0].volume = 0.9f;
            dynamicSpeakerObjects[1].speakerType = 1;
            dynamicSpeakerObjects[1].speakerFreq = 59;
            dynamicSpeakerObjects[1].volume = 0.8f;
            dynamicSpeakerObjects[2].speakerType = 2;
            dynamicSpeakerObjects[2].speakerFreq = 59;
            dynamicSpeakerObjects[2].volume = 0.8f;
            dynamicSpeakerObjects[3].speakerType = 0;
            dynamicSpeakerObjects[3].speakerFreq = 29;
            dynamicSpeakerObjects[3].volume = 0.4f;
        } else if (mode == 2) {
            dynamicSpeakerObjects = new ViperAREffect.SpeakerObject[]{
                    new ViperAREffect.SpeakerObject(),
                    new ViperAREffect.SpeakerObject(),
                    new ViperAREffect.SpeakerObject(),
            };
            dynamicSpeakerObjects[0].speakerType = 0;
            dynamicSpeakerObjects[0].speakerFreq = 59;
            dynamicSpeakerObjects[0].volume = 0.8f;
            dynamicSpeakerObjects[1].speakerType = 0;
            dynamicSpeakerObjects[1].speakerFreq = 59;
            dynamicSpeakerObjects[1].volume = 0.8f;
            dynamicSpeakerObjects[2].speakerType = 6;
            dynamicSpeakerObjects[2].speakerFreq = 30;
            dynamicSpeakerObjects[2].volume = 1.2f;
        } else if (mode == 4) {
            dynamicSpeakerObjects = new ViperAREffect.SpeakerObject[]{
                    new ViperAREffect.SpeakerObject(),
                    new ViperAREffect.SpeakerObject(),
                    new ViperAREffect.SpeakerObject(),
            };
            dynamicSpeakerObjects[0].speakerType = 0;
            dynamicSpeakerObjects[0].speakerFreq = 59;
            dynamicSpeakerObjects[0].volume = 1.0f;
            dynamicSpeakerObjects[1].speakerType = 1;
            dynamicSpeakerObjects[1].speakerFreq = 59;
            dynamicSpeakerObjects[1].volume = 0.75f;
            dynamicSpeakerObjects[2].speakerType = 2;
            dynamicSpeakerObjects[2].speakerFreq = 59;
            dynamicSpeakerObjects[2].volume = 0.75f;
        } else if (mode == 1) {
            dynamicSpeakerObjects = new ViperAREffect.SpeakerObject[]{
                    new ViperAREffect.SpeakerObject(),
                    new ViperAREffect.SpeakerObject(),
                    new ViperAREffect.SpeakerObject(),
            };
            dynamicSpeakerObjects[0].speakerType = 0;
            dynamicSpeakerObjects[0].speakerFreq = 59;
            dynamicSpeakerObjects[0].volume = 1.05f;
            dynamicSpeakerObjects[1].speakerType = 0;
            dynamicSpeakerObjects[1].speakerFreq = 59;
            dynamicSpeakerObjects[1].volume = 1.05f;
            dynamicSpeakerObjects[2].speakerType = 6;
            dynamicSpeakerObjects[2].speakerFreq = 30;
            dynamicSpeakerObjects[2].volume = 1.9f;
        } else if (mode == 3) {
            dynamicSpeakerObjects = new ViperAREffect.SpeakerObject[]{
                    new ViperAREffect.SpeakerObject(),
                    new ViperAREffect.SpeakerObject(),
                    new ViperAREffect.SpeakerObject(),
            };
            dynamicSpeakerObjects[0].speakerType = 0;
            dynamicSpeakerObjects[0].speakerFreq = 59;
            dynamicSpeakerObjects[0].volume = 1.0f;
            dynamicSpeakerObjects[1].speakerType = 1;
            dynamicSpeakerObjects[1].speakerFreq = 59;
            dynamicSpeakerObjects[1].volume = 0.9f;
            dynamicSpeakerObjects[2].speakerType = 2;
            dynamicSpeakerObjects[2].speakerFreq = 59;
            dynamicSpeakerObjects[2].volume = 0.9f;
        } else if (mode != 5) {
            dynamicSpeakerObjects = null;
        } else {
            dynamicSpeakerObjects = new ViperAREffect.SpeakerObject[]{
                    new ViperAREffect.SpeakerObject(),
                    new ViperAREffect.SpeakerObject(),
                    new ViperAREffect.SpeakerObject(),
            };
            dynamicSpeakerObjects[0].speakerType = 0;
            dynamicSpeakerObjects[0].speakerFreq = 59;
            dynamicSpeakerObjects[0].volume = 1.0f;
            dynamicSpeakerObjects[1].speakerType = 1;
            dynamicSpeakerObjects[1].speakerFreq = 59;
            dynamicSpeakerObjects[1].volume = 0.9f;
            dynamicSpeakerObjects[2].speakerType = 2;
            dynamicSpeakerObjects[2].speakerFreq = 59;
            dynamicSpeakerObjects[2].volume = 0.9f;
        }
        // The mode branches set only type, frequency and volume; placement comes from this one
        // call, with the stream's x, y and z.
        SpeakerLocationHelper.applyLocation(dynamicSpeakerObjects, position[0], position[1], position[2]);
        return dynamicSpeakerObjects;
    }
}
