package com.zaltatro.android.app.eq;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.exit.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The phone's sound effects: the built-in presets (the grid's first modeNames.length tiles), the
 * user's custom effects (kept as a list whose last entry is the grid's "add" tile) and the effect
 * in use (the grid position). Stored in preferences "eq_manager".
 */
public class EQManager {

    private static final String PREFS = "eq_manager";
    private static final String KEY_SELECTED = "selected_mode";
    private static final String KEY_CUSTOM_EQ = "custom_eq_list";

    /** Names of the built-in presets, in grid order. */
    public static final String[] modeNames = {"普通", "流行", "舞曲", "摇滚", "古典", "人声", "重低音", "柔和"};

    /** Ten flat bands: the values of the "add" entry a new custom effect starts from. */
    private static final String FLAT_EQ = "0,0,0,0,0,0,0,0,0,0";

    private static final String KEY_CUSTOM_BV = "custom_bv_list";
    private static final String KEY_CUSTOM_EQ_STRING = "custom_eq_values";
    private static final String KEY_BASS_BOOST = "bass_boost";
    private static final String KEY_VIRTUALIZER = "virtualizer";
    private static final String KEY_VOLUME_BALANCE = "volume_balance";

    /** Bass boost, surround, balance of a new custom effect (balance 50 = centre). */
    private static final String DEFAULT_BV = "0,0,50";

    /** Preset names by index (the built-in modes in grid order, then the custom curve at 8). */
    public static final String[] presetNames = {"普通", "流行", "舞曲", "摇滚", "古典", "人声", "重低音", "柔和", "自定义"};
    public static final String[] EQ_MODES = presetNames;

    /** Preset curves, ten bands in hundredths (-100..100), in presetNames order 1..7. */
    public static final int[] popValues = {-20, 50, 70, 80, 50, -10, -30, -30, -20, -20};
    public static final int[] danceValues = {70, 50, 15, 0, 0, -45, -60, -60, 0, 0};
    public static final int[] rockValues = {70, 45, -60, -60, -40, 40, 80, 90, 90, 90};
    public static final int[] classicalValues = {0, 0, 0, 0, 0, 0, -60, -70, -70, -80};
    public static final int[] vocalValues = {-20, -20, -20, -25, 15, 40, 70, 100, 100, 100};
    public static final int[] heavyBassValues = {100, 100, 100, 70, 10, 0, -20, -20, -20, -20};
    public static final int[] softValues = {40, 20, -10, -30, -10, 40, 65, 70, 70, 80};
    public static final int[] MODE_1_VALUES = popValues;
    public static final int[] MODE_2_VALUES = danceValues;
    public static final int[] MODE_3_VALUES = rockValues;
    public static final int[] MODE_4_VALUES = classicalValues;
    public static final int[] MODE_5_VALUES = vocalValues;
    public static final int[] MODE_6_VALUES = heavyBassValues;
    public static final int[] MODE_7_VALUES = softValues;

    private static final int[][] PRESETS = {new int[10], popValues, danceValues, rockValues,
            classicalValues, vocalValues, heavyBassValues, softValues};

    /** A copy of the curve of the preset at the grid position (0 = flat). */
    public static int[] getPresetEQ(Context context, int position) {
        return PRESETS[position].clone();
    }

    /** The mode of the plain EQ page: the selected preset, else 8 (the custom curve). */
    public static int getMode(Context context) {
        int selected = getSelectedEQMode(context);
        return selected < modeNames.length ? selected : 8;
    }

    public static String getCustomEqString(Context context) {
        return prefs(context).getString(KEY_CUSTOM_EQ_STRING, "");
    }

    public static void saveCustomEqString(Context context, String value) {
        prefs(context).edit().putString(KEY_CUSTOM_EQ_STRING, value).apply();
    }

    /** Bass boost/surround/balance of each custom effect, parallel to getCustomEQList. */
    public static ArrayList<EQPair> getCustomBVList(Context context) {
        return readList(prefs(context).getString(KEY_CUSTOM_BV, null), DEFAULT_BV);
    }

    public static void saveCustomBVList(ArrayList<EQPair> pairs) {
        prefs(AppContextHolder.getInstance().getContext()).edit()
                .putString(KEY_CUSTOM_BV, writeList(pairs)).apply();
    }

    /** A new custom effect put before the trailing "add" entry; the list is saved. */
    public static void addCustomEQ(String name, int[] values, ArrayList<EQPair> pairs) {
        pairs.add(Math.max(0, pairs.size() - 1), new EQPair(name, toValueString(null, values)));
        saveCustomEQList(pairs);
    }

    public static void addCustomBV(String name, int[] values, ArrayList<EQPair> pairs) {
        pairs.add(Math.max(0, pairs.size() - 1), new EQPair(name, toValueString(null, values)));
        saveCustomBVList(pairs);
    }

    public static void saveBassBoost(Context context, int value) {
        prefs(context).edit().putInt(KEY_BASS_BOOST, value).apply();
    }

    public static void saveVirtualizer(Context context, int value) {
        prefs(context).edit().putInt(KEY_VIRTUALIZER, value).apply();
    }

    public static void saveVolumeBalance(Context context, int value) {
        prefs(context).edit().putInt(KEY_VOLUME_BALANCE, value).apply();
    }

    /** Comma-separated values, the form parseValues reads. */
    public static String toValueString(Context context, int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /** Grid position of the effect in use (presets first, then the custom effects). */
    public static int getSelectedEQMode(Context context) {
        return prefs(context).getInt(KEY_SELECTED, 0);
    }

    public static void saveSelectedEQMode(Context context, int position) {
        prefs(context).edit().putInt(KEY_SELECTED, position).apply();
    }

    /** The custom effects; the last entry is the "add" entry (never empty). */
    public static ArrayList<EQPair> getCustomEQList(Context context) {
        return readList(prefs(context).getString(KEY_CUSTOM_EQ, null), FLAT_EQ);
    }

    public static void saveCustomEQList(ArrayList<EQPair> pairs) {
        prefs(AppContextHolder.getInstance().getContext()).edit()
                .putString(KEY_CUSTOM_EQ, writeList(pairs)).apply();
    }

    /** Id of the effect in use: the presets are 0..modeNames.length - 1, custom effects follow. */
    public static int getCurrentEffectId(Context context) {
        return getSelectedEQMode(context);
    }

    /** Name of the effect in use: the preset's name or the custom effect's. */
    public static String getCurrentEffectName(Context context) {
        int id = getCurrentEffectId(context);
        if (id >= 0 && id < modeNames.length) {
            return modeNames[id];
        }
        ArrayList<EQPair> custom = getCustomEQList(context);
        int index = id - modeNames.length;
        return index >= 0 && index < custom.size() ? custom.get(index).getName() : modeNames[0];
    }

    /** The custom effects list as the grid shows it (with its "add" entry last). */
    public static ArrayList<EQPair> getCustomEffects(Context context) {
        return getCustomEQList(context);
    }

    /** count integers from comma-separated text; missing or unreadable values stay 0. */
    public static int[] parseValues(Context context, String text, int count) {
        int[] values = new int[count];
        if (text == null) {
            return values;
        }
        String[] parts = text.split(",");
        for (int i = 0; i < count && i < parts.length; i++) {
            try {
                values[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                values[i] = 0;
            }
        }
        return values;
    }

    private static ArrayList<EQPair> readList(String json, String addValue) {
        ArrayList<EQPair> list = new ArrayList<EQPair>();
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    list.add(new EQPair(o.optString("name"), o.optString("value")));
                }
            } catch (JSONException e) {
                list.clear();
            }
        }
        if (list.isEmpty()) {
            list.add(new EQPair("", addValue));
        }
        return list;
    }

    private static String writeList(ArrayList<EQPair> pairs) {
        JSONArray array = new JSONArray();
        for (EQPair pair : pairs) {
            JSONObject o = new JSONObject();
            try {
                o.put("name", pair.getName());
                o.put("value", pair.getValue());
            } catch (JSONException e) {
                continue;
            }
            array.put(o);
        }
        return array.toString();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
