/*
 * Keeps one audio stream's playback settings (index, volume, speaker objects) and applies them to
 * the player in one of two ways: full spatial AR through NewSongPlayerManager, or a plain
 * left/right balance worked out from the first speaker's x and y. enableSpatial chooses between
 * the two. setSpeakers must come before enableAR, or AR does nothing. enableAR fills speakerIds,
 * and setSpeakerCommand and setSpeakerPosition need those ids, matched one to one with speakers,
 * before they send any locations. Volume is applied on its own through enableVolume, using the
 * UltimateSongPlayer singleton.
 */
package com.zaltatro.common.eq.entity;

import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.kugouplayer.effect.ViperAREffect;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.framework.manager.NewSongPlayerManager;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.Arrays;
import java.util.List;

public class TrackItem {
    private static final String TAG = "TrackItem";

    private int volume;
    public int flags;
    private int effectMode;

    public final int streamIndex;
    /**
     * Set by setSpeakers and held by reference; setSpeakerPosition writes new coordinates into
     * these same objects.
     */
    private ViperAREffect.SpeakerObject[] speakers;
    /**
     * Ids the engine returns from queryEffectParams in enableAR; stays null until enableAR has run
     * with at least one speaker.
     */
    private int[] speakerIds;
    public String name;

    public TrackItem(int streamIndex, int volume) {
        this.streamIndex = streamIndex;
        this.volume = volume;
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "TrackItem: streamIndex=" + streamIndex + ", volume=" + volume);
        }
    }

    /**
     * Returns early when there are no speakers. Otherwise it switches the stream's effect on,
     * parses the current effect data into speak elements and passes their ids to setEqualizer3. It
     * then zeroes the band gains with effectMode, serializes the speakers and stores the engine's
     * ids for them in speakerIds.
     */
    private void enableAR(NewSongPlayerManager playerManager) {
        if (speakers == null || speakers.length == 0) {
            return;
        }
        playerManager.setEffectFlag(getStreamIndex(), true);

        final List<ViperAREffect.SpeakElement> speakElementList = ViperAREffect.bytesToSpeakElementList(
                playerManager.getEffectData(getStreamIndex()));
        final ViperAREffect.SpeakerObject[] items = speakers;
        // setEqualizer3 is called only when the parsed effect data has at least one element; an
        // empty list skips it, and the band gain and speaker query still run.
        if (items != null && !speakElementList.isEmpty()) {
            int[] spkids = new int[speakElementList.size()];
            for (int i = 0; i < speakElementList.size(); i++)
                spkids[i] = speakElementList.get(i).id;
            playerManager.setEqualizer3(getStreamIndex(), spkids);
        }

        playerManager.setEffectBandGain(getStreamIndex(), 0.0f, 0.0f, 0.0f, effectMode);
        byte[] speakerObjectBytes = ViperAREffect.speakerObjectsSerialize(speakers);
        // Later location updates tag each speaker with these ids; if their count differs from
        // speakers.length, setSpeakerCommand and setSpeakerPosition refuse to act.
        speakerIds = playerManager.queryEffectParams(getStreamIndex(), speakerObjectBytes);

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "enableAR: streamIndex=" + streamIndex + ", name=" + name
                    + ", speaker location=[" + speakers[0].x + ", " + speakers[0].y + ", " + speakers[0].z
                    + "], , speakerIdsLength=" + (speakerIds != null ? speakerIds.length : 0));
        }
    }

    // Derives the left/right stream volumes from a 2D speaker position.
    private double[] computeDualVolumes(float x, float y) {
        double leftVolume, rightVolume;

        // The angle is used only in the side branch. There, volume falls as distance/9 grows, and
        // a small angle term is added. Example x=3.5, y=1.0: distance≈0.404, angle≈0.278, so
        // left≈(0.716×70)+(0.275×13)≈53.7 and right≈(0.896×92)+(0.962×11)≈93.0.
        double angle = Math.atan2(y, x);

        // A point on the front/back axis gets equal channels: y=0 gives (1.12−0)×120=134.4 each,
        // and y=4.5 gives (1.12−0.5)×120=74.4 each.
        if (x == 0) {
            double distanceToFront = Math.sqrt(Math.pow(y, 2));
            double distance = distanceToFront / 9;
            leftVolume = (1.12 - distance) * 120;
            rightVolume = (1.12 - distance) * 120;
        } else {
            double distance = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2)) / 9;
            double factorLeft = Math.abs(Math.cos(Math.PI - angle));
            double factorRight = Math.abs(Math.sin(angle));
            double factorMid = Math.cos(angle);
            // The mirror image of the x>0 branch: the channel on the speaker's side gets the
            // larger 1.3/92 term, and the far side gets the 1.12/70 term.
            if (x < 0) {
                rightVolume = (1.12 - distance) * 70 + factorRight * 13;
                leftVolume = (1.3 - distance) * 92 + factorLeft * 11;
            } else {
                leftVolume = (1.12 - distance) * 70 + factorRight * 13;
                rightVolume = (1.3 - distance) * 92 + factorMid * 11;
            }
        }

        return new double[]{leftVolume, rightVolume};
    }

    /**
     * Pushes the stored volume for this stream only, as a one-entry array; setVolume just stores
     * the value, and nothing changes until this is called.
     */
    public void enableVolume() {
        PlayController.StreamVolume streamVolume = new PlayController.StreamVolume();
        streamVolume.index = streamIndex;
        streamVolume.volume = volume;
        UltimateSongPlayer.getInstance().setStreamVolume(new PlayController.StreamVolume[]{streamVolume});
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "enableVolume: streamIndex=" + streamIndex + ", volume=" + volume);
        }
    }

    public void setDualTrackPosition(NewSongPlayerManager playerManager, float x, float y, float z) {
        double[] volumes = computeDualVolumes(x, y);
        PlayController.StreamVolumeBalance volumeBalance = new PlayController.StreamVolumeBalance();
        volumeBalance.index = getStreamIndex();
        // The cast truncates toward zero, so 53.7 becomes 53 and 134.4 becomes 134.
        volumeBalance.volumeLeft = (int) volumes[0];
        volumeBalance.volumeRight = (int) volumes[1];
        UltimateSongPlayer.getInstance().setStreamVolumeBalance(new PlayController.StreamVolumeBalance[]{volumeBalance});
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setDualTrackPosition: streamIndex= " + streamIndex
                    + ", position=[" + x + ", " + y + "], volume=" + volumes[0]
                    + ", " + volumes[1] + "]");
        }
    }

    /**
     * A null command clears the location effect for this stream. A command is dropped, with only a
     * debug log, unless enableAR has produced speakerIds and the first item's location count and
     * speakerIds.length both equal the speaker count.
     */
    public void setSpeakerCommand(NewSongPlayerManager playerManager, ViperAREffect.LocationCommand command, float position) {
        if (command == null) {
            playerManager.setLocationEffect(streamIndex, null);
        } else if (speakerIds == null
                || command.items == null || command.items.length == 0
                || command.items[0] == null
                || command.items[0].locations == null
                || command.items[0].locations.length != speakers.length
                || speakerIds.length != speakers.length) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setSpeakerCommand: wrong");
            }
        } else {
            ViperAREffect.LocationCommand mixedCommand = new ViperAREffect.LocationCommand();
            mixedCommand.isLoop = command.isLoop;
            mixedCommand.items = new ViperAREffect.LocationCommandItem[command.items.length];
            // Position picks the first item to play, read as a fraction from 0 to 1 across the
            // items. With 5 items and position 0.5, targetIndex=(int)(0.5×4)=2, so the output
            // order is items 2,3,4,0,1; the modulo step below wraps the index around.
            int targetIndex = (int) (position * (command.items.length - 1));
            for (int i = 0; i < command.items.length; i++) {
                ViperAREffect.LocationCommandItem currentItem = command.items[targetIndex];

                ViperAREffect.LocationCommandItem newCommandItem = new ViperAREffect.LocationCommandItem();
                newCommandItem.durationMs = currentItem.durationMs;
                int speakerCount = currentItem.locations.length;
                newCommandItem.locations = new ViperAREffect.SpeakerLocation[speakerCount];
                for (int j = 0; j < speakerCount; j++) {
                    newCommandItem.locations[j] = new ViperAREffect.SpeakerLocation();
                    // The location takes the engine's speaker id from speakerIds by position j,
                    // and its coordinates are copied from the command item.
                    newCommandItem.locations[j].id = speakerIds[j];
                    newCommandItem.locations[j].x = currentItem.locations[j].x;
                    newCommandItem.locations[j].y = currentItem.locations[j].y;
                    newCommandItem.locations[j].z = currentItem.locations[j].z;
                }
                mixedCommand.items[i] = newCommandItem;
                targetIndex = (targetIndex + 1) % command.items.length;
            }
            playerManager.setLocationEffect(streamIndex, mixedCommand);

            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setSpeakerCommand: streamIndex=" + streamIndex + ", name=" + name + ", command=["
                        + mixedCommand.isLoop + ", " + mixedCommand.items.length + "]");
            }
        }
    }

    public void enableSpatial(NewSongPlayerManager playerManager, boolean enable) {
        if (enable) {
            enableAR(playerManager);
        } else {
            // Without AR the track falls back to stereo balance from the first speaker's x and y;
            // with no speakers that is (0,0), which gives 134 on both channels.
            float[] pos = getPosition();
            setDualTrackPosition(playerManager, pos[0], pos[1], 0);
        }
    }

    /**
     * Only stores the values; they take effect at the next enableAR.
     */
    public void setSpeakers(ViperAREffect.SpeakerObject[] speakers, int effectMode) {
        this.speakers = speakers;
        this.effectMode = effectMode;
    }

    /**
     * Moves every speaker of this track to one point. It writes the coordinates into the speakers
     * array, so getPosition shows the move, then sends the serialized locations, tagged with the
     * engine ids, through setEffectBytes. It does nothing unless enableAR has already filled a
     * matching speakerIds.
     */
    public void setSpeakerPosition(NewSongPlayerManager playerManager, float x, float y, float z) {
        if (speakerIds == null || speakerIds.length != speakers.length) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setSpeakerPosition: something wrong");
            }
            return;
        }
        ViperAREffect.SpeakerLocation[] locations = new ViperAREffect.SpeakerLocation[speakers.length];
        for (int i = 0; i < speakers.length; i++) {
            locations[i] = new ViperAREffect.SpeakerLocation();
            locations[i].id = speakerIds[i];
            speakers[i].x = x;
            speakers[i].y = y;
            speakers[i].z = z;
            locations[i].x = speakers[i].x;
            locations[i].y = speakers[i].y;
            locations[i].z = speakers[i].z;
        }
        playerManager.setEffectBytes(getStreamIndex(), ViperAREffect.speakerLocationsSerialize(locations));

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setSpeakerPosition: streamIndex=" + streamIndex + ", name=" + name
                    + ", speaker location=[" + x + ", " + y + ", " + z + "]");
        }
    }

    /**
     * Returns the first speaker's x and y only (z is dropped), or (0,0) when no speakers are set.
     */
    public float[] getPosition() {
        if (speakers != null && speakers.length != 0) {
            return new float[]{speakers[0].x, speakers[0].y};
        } else {
            return new float[]{0, 0};
        }
    }

    @Override
    public String toString() {
        return "TrackItem{" +
                "streamIndex=" + streamIndex +
                ", name=" + name +
                ", volume=" + volume +
                ", position=" + Arrays.toString(getPosition()) +
                '}';
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getStreamIndex() {
        return streamIndex;
    }
}
