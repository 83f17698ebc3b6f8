/*
 * Both read methods gather parameter names and their text values into one map, then apply turns
 * each text into an int and hands whole groups to params' setters, taking the current value for
 * any name that is absent or unparsable. readFromVPF gets the map from name=value lines, and
 * readFromParam gets it by walking JSON objects. writeToVPF writes the line form that readFromVPF
 * reads back. Neither read path touches params when the input can't be opened or parsed.
 */
package com.zaltatro.ultimatetv.util;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltatro.ultimatetv.entity.CustomEffectParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the car custom effect (CustomEffectParams). A VPF file holds one
 * "PARAM_HPFX_...=value" line per parameter (the EQ band levels comma-separated); the stored effect
 * JSON holds the same names as keys, at any depth. Keys left out keep the values params already has.
 * The read methods answer 0 when at least one parameter was read, -1 otherwise.
 */
public class CustomEffectParseUtil {

    public static int readFromVPF(String path, CustomEffectParams params) {
        // A missing path, a folder or a null params gives -1 before anything is read, so params
        // stays untouched.
        if (TextUtils.isEmpty(path) || params == null || !new File(path).isFile()) {
            return -1;
        }
        Map<String, String> values = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The line splits at its first '=', so a value may itself contain '='. Lines with
                // no '=', or with nothing before it, are skipped. A name given twice keeps its
                // last value.
                int i = line.indexOf('=');
                if (i > 0) {
                    values.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
                }
            }
        } catch (IOException e) {
            // A read error drops everything gathered so far, and params keeps all its old values.
            return -1;
        }
        return apply(values, params);
    }

    public static int readFromParam(String json, CustomEffectParams params) {
        if (TextUtils.isEmpty(json) || params == null) {
            return -1;
        }
        Map<String, String> values = new HashMap<>();
        try {
            // A syntax error from Gson is a RuntimeException, so bad JSON gives -1 with params
            // unchanged.
            collect(JsonParser.parseString(json), values);
        } catch (RuntimeException e) {
            return -1;
        }
        return apply(values, params);
    }

    /** Writes params to the VPF file (its folder is made when missing). */
    public static void writeToVPF(String path, CustomEffectParams params) {
        if (TextUtils.isEmpty(path) || params == null) {
            return;
        }
        File file = new File(path);
        // A bare file name has no parent. A folder that can't be made shows up as an IOException
        // from FileWriter, which is logged below.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        CustomEffectParams.FIREQ fireq = params.getFIREQ();
        CustomEffectParams.VIPERBASS bass = params.getVIPERBASS();
        CustomEffectParams.COLM colm = params.getCOLM();
        CustomEffectParams.VHE vhe = params.getVHE();
        CustomEffectParams.REVB revb = params.getREVB();
        CustomEffectParams.VIPERCLARITY clarity = params.getVIPERCLARITY();
        CustomEffectParams.OUTPUT_VOLUME volume = params.getOUTPUT_VOLUME();
        StringBuilder bands = new StringBuilder();
        // Bands are joined with commas and no spaces, e.g. {3,-2,0} becomes "3,-2,0". A null array
        // writes an empty value, and apply skips an empty value, so a later read keeps the current
        // bands.
        if (fireq.PARAM_HPFX_FIREQ_BANDLEVEL != null) {
            for (int i = 0; i < fireq.PARAM_HPFX_FIREQ_BANDLEVEL.length; i++) {
                bands.append(i == 0 ? "" : ",").append(fireq.PARAM_HPFX_FIREQ_BANDLEVEL[i]);
            }
        }
        // FileWriter replaces any old contents. Line order does not matter to readFromVPF, which
        // looks values up by name.
        try (Writer w = new FileWriter(file)) {
            line(w, "PARAM_HPFX_FIREQ_PROCESS_ENABLED", fireq.PARAM_HPFX_FIREQ_PROCESS_ENABLED);
            w.write("PARAM_HPFX_FIREQ_BANDLEVEL=" + bands + "\n");
            line(w, "PARAM_HPFX_VIPERBASS_PROCESS_ENABLED", bass.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED);
            line(w, "PARAM_HPFX_VIPERBASS_MODE", bass.PARAM_HPFX_VIPERBASS_MODE);
            line(w, "PARAM_HPFX_VIPERBASS_SPEAKER", bass.PARAM_HPFX_VIPERBASS_SPEAKER);
            line(w, "PARAM_HPFX_VIPERBASS_BASSGAIN", bass.PARAM_HPFX_VIPERBASS_BASSGAIN);
            line(w, "PARAM_HPFX_COLM_PROCESS_ENABLED", colm.PARAM_HPFX_COLM_PROCESS_ENABLED);
            line(w, "PARAM_HPFX_COLM_WIDENING", colm.PARAM_HPFX_COLM_WIDENING);
            line(w, "PARAM_HPFX_COLM_MIDIMAGE", colm.PARAM_HPFX_COLM_MIDIMAGE);
            line(w, "PARAM_HPFX_VHE_PROCESS_ENABLED", vhe.PARAM_HPFX_VHE_PROCESS_ENABLED);
            line(w, "PARAM_HPFX_VHE_EFFECT_LEVEL", vhe.PARAM_HPFX_VHE_EFFECT_LEVEL);
            line(w, "PARAM_HPFX_REVB_PROCESS_ENABLED", revb.PARAM_HPFX_REVB_PROCESS_ENABLED);
            line(w, "PARAM_HPFX_REVB_ROOMSIZE", revb.PARAM_HPFX_REVB_ROOMSIZE);
            line(w, "PARAM_HPFX_REVB_WIDTH", revb.PARAM_HPFX_REVB_WIDTH);
            line(w, "PARAM_HPFX_REVB_DAMP", revb.PARAM_HPFX_REVB_DAMP);
            line(w, "PARAM_HPFX_REVB_WET", revb.PARAM_HPFX_REVB_WET);
            line(w, "PARAM_HPFX_REVB_DRY", revb.PARAM_HPFX_REVB_DRY);
            line(w, "PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED", clarity.PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED);
            line(w, "PARAM_HPFX_VIPERCLARITY_MODE", clarity.PARAM_HPFX_VIPERCLARITY_MODE);
            line(w, "PARAM_HPFX_VIPERCLARITY_CLARITY", clarity.PARAM_HPFX_VIPERCLARITY_CLARITY);
            line(w, "PARAM_HPFX_OUTPUT_VOLUME", volume.PARAM_HPFX_OUTPUT_VOLUME);
        } catch (IOException e) {
            // Errors are logged, not thrown, so the caller can't tell a failed write; the file may
            // be left partly written.
            KGLog.e("CustomEffectParseUtil", "writeToVPF failed: " + e);
        }
    }

    private static void line(Writer w, String name, int value) throws IOException {
        w.write(name + "=" + value + "\n");
    }

    /**
     * Only objects are walked, so arrays under other keys are never searched. A nested name that
     * repeats overwrites the one found earlier. Arrays become comma text, e.g. [3, -2, 0] becomes
     * "3,-2,0", matching the VPF band form. A nested object or JSON null under a PARAM_HPFX_ key
     * makes getAsString throw, and readFromParam then answers -1.
     */
    private static void collect(JsonElement e, Map<String, String> values) {
        if (e == null || !e.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet()) {
            JsonElement v = en.getValue();
            if (en.getKey().startsWith("PARAM_HPFX_")) {
                values.put(en.getKey(), v.isJsonArray() ? v.toString().replaceAll("[\\[\\]\\s]", "") : v.getAsString());
            } else {
                collect(v, values);
            }
        }
    }

    /**
     * read counts the names present, not the values that parsed. Every setter is called even when
     * its names are absent, in which case it gets back the current values.
     */
    private static int apply(Map<String, String> v, CustomEffectParams params) {
        int read = 0;
        CustomEffectParams.FIREQ fireq = params.getFIREQ();
        int[] bands = fireq.PARAM_HPFX_FIREQ_BANDLEVEL;
        String bandText = v.get("PARAM_HPFX_FIREQ_BANDLEVEL");
        if (!TextUtils.isEmpty(bandText)) {
            // Each part that does not parse becomes 0, e.g. "3,x,5" gives {3,0,5}. The new array's
            // length is the number of parts, whatever length the old one had.
            String[] parts = bandText.split(",");
            bands = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                bands[i] = toInt(parts[i], 0);
            }
            read++;
        }
        // Counted here because the loop below leaves out the FIREQ names.
        read += v.containsKey("PARAM_HPFX_FIREQ_PROCESS_ENABLED") ? 1 : 0;
        params.setFIREQ(get(v, "PARAM_HPFX_FIREQ_PROCESS_ENABLED", fireq.PARAM_HPFX_FIREQ_PROCESS_ENABLED), bands);
        CustomEffectParams.VIPERBASS bass = params.getVIPERBASS();
        params.setVIPERBASS(get(v, "PARAM_HPFX_VIPERBASS_PROCESS_ENABLED", bass.PARAM_HPFX_VIPERBASS_PROCESS_ENABLED),
                get(v, "PARAM_HPFX_VIPERBASS_MODE", bass.PARAM_HPFX_VIPERBASS_MODE),
                get(v, "PARAM_HPFX_VIPERBASS_SPEAKER", bass.PARAM_HPFX_VIPERBASS_SPEAKER),
                get(v, "PARAM_HPFX_VIPERBASS_BASSGAIN", bass.PARAM_HPFX_VIPERBASS_BASSGAIN));
        CustomEffectParams.COLM colm = params.getCOLM();
        params.setCOLM(get(v, "PARAM_HPFX_COLM_PROCESS_ENABLED", colm.PARAM_HPFX_COLM_PROCESS_ENABLED),
                get(v, "PARAM_HPFX_COLM_WIDENING", colm.PARAM_HPFX_COLM_WIDENING),
                get(v, "PARAM_HPFX_COLM_MIDIMAGE", colm.PARAM_HPFX_COLM_MIDIMAGE));
        CustomEffectParams.VHE vhe = params.getVHE();
        params.setVHE(get(v, "PARAM_HPFX_VHE_PROCESS_ENABLED", vhe.PARAM_HPFX_VHE_PROCESS_ENABLED),
                get(v, "PARAM_HPFX_VHE_EFFECT_LEVEL", vhe.PARAM_HPFX_VHE_EFFECT_LEVEL));
        CustomEffectParams.REVB revb = params.getREVB();
        params.setREVB(get(v, "PARAM_HPFX_REVB_PROCESS_ENABLED", revb.PARAM_HPFX_REVB_PROCESS_ENABLED),
                get(v, "PARAM_HPFX_REVB_ROOMSIZE", revb.PARAM_HPFX_REVB_ROOMSIZE),
                get(v, "PARAM_HPFX_REVB_WIDTH", revb.PARAM_HPFX_REVB_WIDTH),
                get(v, "PARAM_HPFX_REVB_DAMP", revb.PARAM_HPFX_REVB_DAMP),
                get(v, "PARAM_HPFX_REVB_WET", revb.PARAM_HPFX_REVB_WET),
                get(v, "PARAM_HPFX_REVB_DRY", revb.PARAM_HPFX_REVB_DRY));
        CustomEffectParams.VIPERCLARITY clarity = params.getVIPERCLARITY();
        params.setVIPERCLARITY(get(v, "PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED", clarity.PARAM_HPFX_VIPERCLARITY_PROCESS_ENABLED),
                get(v, "PARAM_HPFX_VIPERCLARITY_MODE", clarity.PARAM_HPFX_VIPERCLARITY_MODE),
                get(v, "PARAM_HPFX_VIPERCLARITY_CLARITY", clarity.PARAM_HPFX_VIPERCLARITY_CLARITY));
        params.setOUTPUT_VOLUME(get(v, "PARAM_HPFX_OUTPUT_VOLUME", params.getOUTPUT_VOLUME().PARAM_HPFX_OUTPUT_VOLUME));
        // Any other PARAM_HPFX_ name counts, even an unknown one or one whose value failed to
        // parse. For example, a map holding only PARAM_HPFX_REVB_WET="abc" keeps the old WET value
        // but still answers 0.
        for (String key : v.keySet()) {
            if (key.startsWith("PARAM_HPFX_") && !key.startsWith("PARAM_HPFX_FIREQ_")) {
                read++;
            }
        }
        return read > 0 ? 0 : -1;
    }

    private static int get(Map<String, String> v, String key, int current) {
        // A key that is present with unparsable text keeps the current value, not 0.
        return v.containsKey(key) ? toInt(v.get(key), current) : current;
    }

    private static int toInt(String s, int def) {
        try {
            // The text is parsed as a double and the result truncated toward zero: "12.7" gives
            // 12, "-3.9" gives -3, "1e2" gives 100. A null s throws NullPointerException, which is
            // caught, so def is returned.
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
