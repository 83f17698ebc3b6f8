// Stand-in for the native effect engine's ViperAREffect (spatial "AR" speakers around the listener).
// No DSP: the speakers, their locations, volumes and the world/commands are kept as plain state;
// the byte layouts below (native order) are the stand-in's own.
package com.zaltatro.common.player.kugouplayer.effect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Speakers live in an insertion-ordered map keyed by ids taken from nextId, which starts at 1 and
 * only counts up, so removed ids are not handed out again and getAllSpeakersStatus lists speakers
 * in the order they were added. The batch methods and the serializers share one native-order
 * layout: an int count, then fixed-size records of 24 bytes per SpeakerObject, 16 per
 * SpeakerLocation and 20 per SpeakElement, so two objects serialize to 4 + 2 × 24 = 52 bytes.
 * Location and volume changes for unknown ids are dropped silently. The world, rotate mode,
 * process mode and location command are only stored.
 */
public class ViperAREffect extends AudioEffect {

    /** A speaker to add: position, type, frequency band and volume. */
    public static class SpeakerObject {
        public float x;
        public float y;
        public float z;
        public int speakerType;
        public int speakerFreq;
        public float volume = 1.0f;
    }

    /** Where one added speaker stands. */
    public static class SpeakerLocation {
        public int id;
        public float x;
        public float y;
        public float z;
    }

    /** One step of a movement: all speaker locations, held for durationMs. */
    public static class LocationCommandItem {
        public long durationMs;
        public SpeakerLocation[] locations;
    }

    /** A movement of the speakers; isLoop 1 = repeat. */
    public static class LocationCommand {
        public int isLoop;
        public LocationCommandItem[] items;
    }

    /** Status of one speaker as the effect reports it. */
    public static class SpeakElement {
        public int id;
        public int type;
        public float x;
        public float y;
        public float z;
    }

    private static final int SPEAKER_OBJECT_SIZE = 24;
    private static final int SPEAKER_LOCATION_SIZE = 16;
    private static final int SPEAK_ELEMENT_SIZE = 20;

    private final Map<Integer, SpeakerObject> speakers = new LinkedHashMap<>();
    private int nextId = 1;
    private LocationCommand locationCommand;
    private final float[] world = new float[3];
    private int rotateMode;
    private int processMode;
    private float overallVolume = 1.0f;

    public static byte[] speakerObjectsSerialize(SpeakerObject[] objects) {
        ByteBuffer b = ByteBuffer.allocate(4 + objects.length * SPEAKER_OBJECT_SIZE).order(ByteOrder.nativeOrder());
        b.putInt(objects.length);
        for (SpeakerObject o : objects) {
            b.putFloat(o.x).putFloat(o.y).putFloat(o.z).putInt(o.speakerType).putInt(o.speakerFreq).putFloat(o.volume);
        }
        return b.array();
    }

    public static byte[] speakerLocationsSerialize(SpeakerLocation[] locations) {
        ByteBuffer b = ByteBuffer.allocate(4 + locations.length * SPEAKER_LOCATION_SIZE).order(ByteOrder.nativeOrder());
        b.putInt(locations.length);
        for (SpeakerLocation l : locations) {
            b.putInt(l.id).putFloat(l.x).putFloat(l.y).putFloat(l.z);
        }
        return b.array();
    }

    /** Reads what getAllSpeakersStatus gives; empty for null or short data. */
    public static List<SpeakElement> bytesToSpeakElementList(byte[] data) {
        List<SpeakElement> list = new ArrayList<>();
        if (data == null || data.length < 4) {
            return list;
        }
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        int count = b.getInt();
        for (int i = 0; i < count && b.remaining() >= SPEAK_ELEMENT_SIZE; i++) {
            SpeakElement e = new SpeakElement();
            e.id = b.getInt();
            e.type = b.getInt();
            e.x = b.getFloat();
            e.y = b.getFloat();
            e.z = b.getFloat();
            list.add(e);
        }
        return list;
    }

    public int addSpeaker(float x, float y, float z, int type, int channel, float decay) {
        SpeakerObject o = new SpeakerObject();
        o.x = x;
        o.y = y;
        o.z = z;
        o.speakerType = type;
        o.speakerFreq = channel;
        int id = nextId++;
        speakers.put(id, o);
        return id;
    }

    public int[] batchAddSpeaker(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        int count = b.getInt();
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            SpeakerObject o = new SpeakerObject();
            o.x = b.getFloat();
            o.y = b.getFloat();
            o.z = b.getFloat();
            o.speakerType = b.getInt();
            o.speakerFreq = b.getInt();
            o.volume = b.getFloat();
            ids[i] = nextId++;
            speakers.put(ids[i], o);
        }
        return ids;
    }

    public void removeSpeaker(int speakerId) {
        speakers.remove(speakerId);
    }

    public void batchRemoveSpeaker(int[] speakerIds) {
        for (int id : speakerIds) {
            speakers.remove(id);
        }
    }

    public void setSpeakerLocation(int speakerId, float x, float y, float z) {
        SpeakerObject o = speakers.get(speakerId);
        if (o != null) {
            o.x = x;
            o.y = y;
            o.z = z;
        }
    }

    public void batchSetSpeakerLocations(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        int count = b.getInt();
        for (int i = 0; i < count; i++) {
            setSpeakerLocation(b.getInt(), b.getFloat(), b.getFloat(), b.getFloat());
        }
    }

    public void setSpeakerVolume(int speakerId, float volume) {
        SpeakerObject o = speakers.get(speakerId);
        if (o != null) {
            o.volume = volume;
        }
    }

    public byte[] getAllSpeakersStatus() {
        ByteBuffer b = ByteBuffer.allocate(4 + speakers.size() * SPEAK_ELEMENT_SIZE).order(ByteOrder.nativeOrder());
        b.putInt(speakers.size());
        for (Map.Entry<Integer, SpeakerObject> e : speakers.entrySet()) {
            SpeakerObject o = e.getValue();
            b.putInt(e.getKey()).putInt(o.speakerType).putFloat(o.x).putFloat(o.y).putFloat(o.z);
        }
        return b.array();
    }

    /** Speaker types the device can output; the stand-in has no device profiles. */
    public int[] getSupportSpeakerTypes(int deviceId) {
        return new int[0];
    }

    public void setSpeakerDefine(int deviceId, int input, int output) {
        setParam("speaker_define_" + deviceId, (input << 16) | (output & 0xffff));
    }

    public void setLocationCommand(LocationCommand command) {
        this.locationCommand = command;
    }

    /** Bytes: isLoop, item count, then per item durationMs (long) and its serialized locations. */
    public void setLocationCommandFormBytes(byte[] bytes) {
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder());
        LocationCommand c = new LocationCommand();
        c.isLoop = b.getInt();
        c.items = new LocationCommandItem[b.getInt()];
        for (int i = 0; i < c.items.length; i++) {
            LocationCommandItem item = new LocationCommandItem();
            item.durationMs = b.getLong();
            item.locations = new SpeakerLocation[b.getInt()];
            for (int j = 0; j < item.locations.length; j++) {
                SpeakerLocation l = new SpeakerLocation();
                l.id = b.getInt();
                l.x = b.getFloat();
                l.y = b.getFloat();
                l.z = b.getFloat();
                item.locations[j] = l;
            }
            c.items[i] = item;
        }
        this.locationCommand = c;
    }

    public void setWorld(float x, float y, float z, int rotateMode) {
        world[0] = x;
        world[1] = y;
        world[2] = z;
        this.rotateMode = rotateMode;
    }

    public void setProcessMode(int processMode) {
        this.processMode = processMode;
    }

    public void setOverallVolume(float volume) {
        this.overallVolume = volume;
    }
}
