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
