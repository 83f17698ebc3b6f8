/*
 * Helpers for multi-track playback. They turn the player's per-stream volumes and metadata into
 * TrackItem arrays, group those by location into TrackType objects with an AR flag, and keep the
 * ordered list of multi-track effect names in PreferenceStore as one comma-joined string. The
 * usual path is getMKVType to check the file-level type, then createTrackItem2 to build items
 * whose name and flags come from "title" and "location" entries, then type or type2Map to group
 * them. The effect list is read through getTrackEffectList, which stores the default on first use,
 * and rewritten by adjustEffectList and saveTrackEffectList. All methods are static, and the class
 * keeps no state beyond its log tag.
 */
package com.zaltatro.common.eq.utils;

import android.animation.TypeEvaluator;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.zaltatro.common.eq.entity.TrackSettingEntity;
import com.zaltatro.common.eq.entity.TrackType;
import com.zaltatro.common.eq.entity.TrackItem;
import com.zaltatro.common.eq.multitrack.MultiTrackDataSource;
import com.zaltatro.common.eq.multitrack.MultiTrackManager;
import com.zaltatro.common.eq.multitrack.ArSupportChecker;
import com.zaltatro.common.eq.multitrack.SpeakerLocationHelper;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.kugouplayer.effect.ViperAREffect;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.SystemUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class MultiTrackUtils {
    private static final String TAG = "MultiTrackUtils";

    // Moves effectName to the front of the list and saves the result
    public static void adjustEffectList(String effectName, String[] oriEffectList) {
        // Null or empty input leaves the stored list unchanged.
        if (TextUtils.isEmpty(effectName) || oriEffectList == null || oriEffectList.length == 0) {
            return;
        }
        // One extra slot covers an effectName that is not in the list: ["a","b"] with "c" becomes
        // ["c","a","b"].
        String[] newEffectList = new String[oriEffectList.length + 1];
        newEffectList[0] = effectName;
        int newEffectListIndex = 1;
        for (int i = 0; i < oriEffectList.length; i++) {
            // Every copy of effectName is skipped, so duplicates collapse into the single entry at
            // the front.
            if (oriEffectList[i].equals(effectName)) {
                continue;
            }
            newEffectList[newEffectListIndex] = oriEffectList[i];
            newEffectListIndex++;
        }
        // copyOf trims the unused slots: ["a","b","c"] with "b" fills ["b","a","c",null], ends
        // with index 3, and saves ["b","a","c"].
        saveTrackEffectList(Arrays.copyOf(newEffectList, newEffectListIndex));
    }

    /**
     * Builds track items only when the file-level type read by getMKVType equals the requested
     * type. Otherwise, and on null or empty inputs, it returns null.
     */
    public static TrackItem[] createTrackItem2 (int type, PlayController.StreamVolume[] sv, PlayController.StreamMetaData[] smd) {
        if (sv == null || sv.length == 0 || smd == null || smd.length == 0) {
            return null;
        }
        int typeOfFile = getMKVType(smd);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "createTrackItem2: type=" + type + ", typeOfFile=" + typeOfFile);
        }
        if (typeOfFile != type) {
            return null;
        }
        return createTrackItem2(sv, smd);
    }

    /**
     * Builds a location animation of interpolateCount equal-length steps. Step i samples the
     * evaluator at fraction i/interpolateCount, so 4 steps use the fractions 0, 0.25, 0.5 and
     * 0.75. The first three values of each evaluated array fill all numSpkrs speaker slots for
     * that step.
     */
    public static ViperAREffect.LocationCommand getAnimLocationCommand(int numSpkrs, boolean loop, int interpolateCount, long totalAnimMs, TypeEvaluator<float[]> location, float[] startLocation, float[] endLocation) {
        ViperAREffect.LocationCommand animLocation = new ViperAREffect.LocationCommand();
        // The command stores the loop flag as an int: 1 for looping, 0 otherwise.
        animLocation.isLoop = loop ? 1 : 0;
        // interpolateCount must be at least 1: zero divides by zero. Integer division drops the
        // remainder: 1000 ms over 3 steps gives 333 ms each.
        long oneAnimMs = totalAnimMs / interpolateCount;
        ViperAREffect.LocationCommandItem[] locCmdItems = new ViperAREffect.LocationCommandItem[interpolateCount];
        for (int i = 0; i < interpolateCount; i++) {
            locCmdItems[i] = new ViperAREffect.LocationCommandItem();
            locCmdItems[i].durationMs = oneAnimMs;
            // Each step gets its own array of numSpkrs entries, which fillLocations fills from the
            // evaluated coordinates.
            ViperAREffect.SpeakerLocation[] sl = new ViperAREffect.SpeakerLocation[numSpkrs];
            float[] data = location.evaluate(i * 1.0f / interpolateCount, startLocation, endLocation);
            SpeakerLocationHelper.fillLocations(sl, data[0], data[1], data[2]);
            locCmdItems[i].locations = sl;
        }
        animLocation.items = locCmdItems;
        return animLocation;
    }

    /**
     * Six comma-joined names with a trailing comma. split(",") in getTrackEffectList drops the
     * trailing empty string, so the result has six entries.
     */
    public static String getDefaultTrackEffectList () {
        StringBuilder effectList = new StringBuilder("沉浸全景");
        effectList.append(",").append("人声环绕").append(",").append("乐队现场").append(",").append("反向旋转").append(",").append("动态距离").append(",").append("耳畔浅唱").append(",");
        return effectList.toString();
    }

    /**
     * Looks only at file-level entries (index -1) and uses the first one whose key is "type",
     * ignoring case. Returns -1 for null or empty input, 0 when there is no such entry or its
     * value is not an integer, and otherwise the parsed value: "1" gives 1.
     */
    public static int getMKVType(PlayController.StreamMetaData[] streamMetaDatas) {
        if (streamMetaDatas == null || streamMetaDatas.length == 0) {
            return -1;
        }
        int type = 0;
        for (int i = 0; i < streamMetaDatas.length; i++) {
            PlayController.StreamMetaData streamMetaData = streamMetaDatas[i];
            if (streamMetaData.index == -1) {
                String key = new String(streamMetaData.key);
                if ("type".equalsIgnoreCase(key)) {
                    String value = new String(streamMetaData.metaData);
                    try {
                        // A non-numeric value leaves type at 0 but still ends the search.
                        type = Integer.valueOf(value);
                    } catch (NumberFormatException e) {
                    }
                    break;
                }
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d("MultiTrackUtils", "getMKVType: type = " + type);
        }
        return type;
    }

    /**
     * Only "accompaniment" and "voice" map to 1. Any other name, and null or empty, gives 0, the
     * same value getMKVType returns for a file with no usable type entry.
     */
    public static int getSupportMVKType(String effectName) {
        if (TextUtils.isEmpty(effectName)) {
            return 0;
        }
        switch (effectName) {
            case "accompaniment":
            case "voice":
                return 1;
            default:
                return 0;
        }
    }

    /**
     * On first use, or after the stored value is cleared, the default list is written back, so
     * later reads and edits work on a stored string.
     */
    public static String[] getTrackEffectList () {
        String effectListStr = PreferenceStore.getInstance().getViperMultitrackEffectList();
        if (TextUtils.isEmpty(effectListStr)) {
            effectListStr = getDefaultTrackEffectList();
            PreferenceStore.getInstance().setViperMultitrackEffectList(effectListStr);
        }
        return effectListStr.split(",");
    }

    /**
     * Passing null as the default means any name outside the six known ones comes back as null.
     */
    public static String getTypeName(TrackItem trackItem) {
        return getTypeName(trackItem, null);
    }

    /**
     * The trial-listen check uses the player's current song, not the argument. The argument only
     * supplies its own multi-track support flag.
     */
    public static boolean isCanPlayMultiTrack(KGMusicWrapper songInfo) {
        if (songInfo == null) {
            return false;
        }
        SongInfo songInfo1 = UltimateSongPlayer.getInstance().getSongInfo();
        if (songInfo1 != null && songInfo1.isTryListen()) {
            return false;
        }
        return UltimateSongPlayer.getInstance().isMultiTrackEnable() && songInfo.isSupportMultiTrack();
    }

    /**
     * True only when the multi-track preference is on and the player already reports at least one
     * stream volume.
     */
    public static boolean isPlayingMultiTrackWhenPrepared () {
        if (PreferenceStore.getInstance().isViperMultitrackOpen()) {
            PlayController.StreamVolume[] streamVolumes = UltimateSongPlayer.getInstance().getStreamVolume();
            return streamVolumes != null && streamVolumes.length != 0;
        } else {
            return false;
        }
    }

    /**
     * Expects the display names produced by labelName2TrackName, not raw labels: the name given
     * for "drum" returns 2. Null or any unknown name returns 1, the same as the vocal name, so
     * this never returns 0.
     */
    public static int mapName2Location (String name) {
        if ("人声".equals(name)) {
            return 1;
        } else if ("鼓声".equals(name)) {
            return 2;
        } else if ("贝斯".equals(name)) {
            return 3;
        } else if ("钢琴".equals(name)) {
            return 4;
        } else if ("吉他".equals(name)) {
            return 5;
        } else if ("其他".equals(name)) {
            return 6;
        }
        return 1;
    }

    /**
     * Expects at least one element, because an empty array fails on effectList[0]. The result has
     * no trailing comma, unlike the default string, and split reads both forms the same way.
     */
    public static void saveTrackEffectList(String[] effectList) {
        StringBuilder sb = new StringBuilder();
        sb.append(effectList[0]);
        for (int i = 1; i < effectList.length; i++) {
            sb.append(",").append(effectList[i]);
        }
        PreferenceStore.getInstance().setViperMultitrackEffectList(sb.toString());
    }

    /**
     * Groups tracks by location, capped at 8, into one TrackType per location. The first track in
     * a group gives the group its name.
     */
    public static TrackType[] type(TrackItem[] trackItems) {
        if (trackItems == null || trackItems.length == 0) {
            return null;
        }
        // Memory is read once per call and passed to supportAR for each new group.
        int mb = SystemUtil.getMachineMemory(ContextProvider.get().getContext());
        Map<Integer, TrackType> map = new HashMap<>();
        for (int i = 0; i < trackItems.length; i++) {
            TrackItem trackItem = trackItems[i];
            // Locations above 8 are grouped together
            int location = trackItem.flags;
            // Flags 9 and 12 both become 8, so those tracks share one group.
            if (location > 8) {
                location = 8;
            }
            TrackType trackType = map.get(location);
            if (null == trackType) {
                trackType = new TrackType(trackItem.name, location);
                boolean isEnableAR = supportAR(location, mb);
                trackType.setEnableAR(isEnableAR);
                map.put(location, trackType);
                if (KGLog.DEBUG) {
                    KGLog.d("MultiTrackUtils", "type: mb=" + mb + ", location=" + location + ", item.location=" + trackItem.flags + ", name=" + trackItem.name + ", streamIndex=" + trackItem.streamIndex + ", enableAR=" + isEnableAR);
                }
            } else {
                // A group that receives a second track is shown under the "other" name, whatever
                // its tracks are called.
                trackType.typeName = "其他";
                if (KGLog.DEBUG) {
                    KGLog.d("MultiTrackUtils", "type: location=" + location + ", item.location=" + trackItem.flags + ", name=" + trackItem.name + ", streamIndex=" + trackItem.streamIndex);
                }
            }
            trackType.addTrack(trackItem);
        }
        TrackType[] trackTypes = new TrackType[map.size()];
        // Array order follows HashMap iteration, not the order of trackItems.
        trackTypes = map.values().toArray(trackTypes);
        return trackTypes;
    }

    /**
     * Groups tracks the same way as type. Here ArSupportChecker decides AR support for the given
     * effect, and the map keyed by location is returned directly.
     */
    public static Map<Integer, TrackType> type2Map(String effectName, TrackItem[] trackItems) {
        if (trackItems == null || trackItems.length == 0) {
            return null;
        }
        int mb = SystemUtil.getMachineMemory(ContextProvider.get().getContext());
        Map<Integer, TrackType> map = new HashMap<>();
        for (int i = 0; i < trackItems.length; i++) {
            TrackItem trackItem = trackItems[i];
            int location = trackItem.flags;
            if (location > 8) {
                location = 8;
            }
            TrackType trackType = map.get(location);
            if (null == trackType) {
                trackType = new TrackType(trackItem.name, location);
                boolean isEnableAR = ArSupportChecker.checkSupport(effectName, location, mb);
                trackType.setEnableAR(isEnableAR);
                map.put(location, trackType);
                if (KGLog.DEBUG) {
                    KGLog.d("MultiTrackUtils", "type2Map: mb=" + mb + ", location=" + location + ", item.location=" + trackItem.flags + ", streamIndex=" + trackItem.streamIndex + ", enableAR=" + isEnableAR);
                }
            } else {
                trackType.typeName = "其他";
                if (KGLog.DEBUG) {
                    KGLog.d("MultiTrackUtils", "type2Map: location=" + location + ", item.location=" + trackItem.flags + ", streamIndex=" + trackItem.streamIndex);
                }
            }
            trackType.addTrack(trackItem);
        }
        return map;
    }

    /**
     * Returns the track's name unchanged when it is one of the six known display names, and
     * defaultName otherwise. trackItem must not be null.
     */
    public static String getTypeName(TrackItem trackItem, String defaultName) {
        String typeName;
        if ("人声".equals(trackItem.name)) {
            typeName = "人声";
        } else if ("贝斯".equals(trackItem.name)) {
            typeName = "贝斯";
        } else if ("吉他".equals(trackItem.name)) {
            typeName = "吉他";
        } else if ("鼓声".equals(trackItem.name)) {
            typeName = "鼓声";
        } else if ("钢琴".equals(trackItem.name)) {
            typeName = "钢琴";
        } else if ("其他".equals(trackItem.name)) {
            typeName = "其他";
        } else {
            typeName = defaultName;
        }
        return typeName;
    }

    /**
     * Makes one TrackItem per stream volume and fills its name and flags from metadata entries
     * with the same stream index. A title sets the name through labelName2TrackName, and sets
     * flags from that name only while flags is still 0. A parseable location always overwrites
     * flags, so it wins in either order: location 3 before or after title "vocal" leaves flags 3.
     * With a null smd, items keep only index and volume before the fallback below.
     */
    public static TrackItem[] createTrackItem2(PlayController.StreamVolume[] sv, PlayController.StreamMetaData[] smd) {
        if (sv == null || sv.length == 0) {
            return null;
        }
        TrackItem[] trackItems = new TrackItem[sv.length];
        for (int i = 0; i < sv.length; i++) {
            trackItems[i] = new TrackItem(sv[i].index, sv[i].volume);
            if (smd == null) {
                continue;
            }
            for (PlayController.StreamMetaData s : smd) {
                if (s.index != sv[i].index) {
                    continue;
                }
                if (s.metaData == null) {
                    continue;
                }
                if (s.key == null) {
                    continue;
                }
                String key = new String(s.key);
                String showValue = null;
                // title is matched case-sensitively; location is matched ignoring case.
                if ("title".equals(key)) {
                    showValue = new String(s.metaData);
                    trackItems[i].name = labelName2TrackName(showValue);
                    if (trackItems[i].flags == 0) {
                        trackItems[i].flags = mapName2Location(trackItems[i].name);
                    }
                } else if ("location".equalsIgnoreCase(key)) {
                    showValue = new String(s.metaData);
                    try {
                        // An unparseable location is ignored, and flags keeps its earlier value.
                        trackItems[i].flags = Integer.parseInt(showValue);
                    } catch (NumberFormatException e) {
                        
                    }
                }
                if (KGLog.DEBUG) {
                    KGLog.d("MultiTrackUtils", "createTrackItem2: index=" + s.index + ", key=" + key + ", data=" + showValue);
                }
            }
            // Reached only when there is no title entry and no nonzero parseable location, since
            // mapName2Location never returns 0. Such tracks get the "other" name and its location
            // 6, and their metadata is logged in the background.
            if (trackItems[i].flags == 0) {
                trackItems[i].name = "其他";
                trackItems[i].flags = mapName2Location(trackItems[i].name);
                int index = sv[i].index;
                statStreamMetaDataAndMusic(smd, index);
            }
        }
        return trackItems;
    }

    public static List<TrackSettingEntity> getEntityList(String effectName) {
        // Delegates to the data-source singleton.
        return MultiTrackDataSource.getInstance().getEntityList(effectName);
    }

    public static String getViperMultiTrackEffectName() {
        return MultiTrackDataSource.getInstance().getEffectName();
    }

    /**
     * Reads the current effect name first, then the settings for that name, in two separate calls
     * to the data source.
     */
    public static List<TrackSettingEntity> getViperMultiTrackSetting() {
        String effectName = MultiTrackDataSource.getInstance().getEffectName();
        return MultiTrackDataSource.getInstance().getEntityList(effectName);
    }

    /**
     * Maps lowercase English stem labels to display names. Matching is case-sensitive, and any
     * other label is returned as it is. A null label throws, because a switch on a String
     * dereferences it.
     */
    public static String labelName2TrackName(String labelName) {
        switch (labelName) {
            case "vocal":
                return "人声";
            case "drum":
                return "鼓声";
            case "guitar":
                return "吉他";
            case "bass":
                return "贝斯";
            case "piano":
                return "钢琴";
            case "other":
                return "其他";
            default:
                return labelName;
        }
    }

    /**
     * Delegates the reset to MultiTrackManager.
     */
    public static void resetViperMultiTrack() {
        MultiTrackManager.getInstance().resetAndSetup();
    }

    /**
     * Runs on the thread pool and only builds a debug log line: the key:value pairs for this
     * stream index plus the current song id. Nothing is logged when no song is playing.
     */
    private static void statStreamMetaDataAndMusic(PlayController.StreamMetaData[] metaDatas, final int index) {
        if (metaDatas == null) {
            return;
        }
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                sb.append("index=" + index + ",");
                for (PlayController.StreamMetaData metaData : metaDatas) {
                    if (metaData.index != index) {
                        continue;
                    }
                    String key = null;
                    if (metaData.key != null) {
                        try {
                            // A failed conversion leaves key null, which is appended as the text
                            // "null".
                            key = new String(metaData.key);
                        } catch (Exception e) {}
                    }
                    String value = null;
                    if (metaData.metaData != null) {
                        try {
                            value = new String(metaData.metaData);
                        } catch (Exception e) {}
                    }
                    sb.append(key + ":" + value + ",");
                }
                KGMusic curPlaySong = UltimateSongPlayer.getInstance().getCurPlaySong();
                if (curPlaySong == null) {
                    return;
                }
                sb.append(curPlaySong.getSongId());
                if (KGLog.DEBUG) {
                    KGLog.d("MultiTrackUtils", "statStreamMetaDataAndMusic: " + sb.toString());
                }
            }
        });
    }

    /**
     * Location 1 is always AR-capable, and location 2 only when machineMemory exceeds 4 * 1024:
     * 4096 gives false and 6144 gives true. Every other location gives false.
     */
    public static boolean supportAR(int location, int machineMemory) {
        if (location == 1) {
            return true;
        } else if (location == 2) {
            return machineMemory > 4 * 1024;
        }
        return false;
    }
}
