/*
 * Extends ViperItem with three fields that follow the base fields in every form. The Parcel
 * constructor reads them after super, writeToParcel appends them, and fromJson and toJson add them
 * beside the base keys. Overriding createCopy makes copy return this class with all three fields.
 */
package com.zaltatro.common.eq.soundeffect;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * An official Viper effect: a Viper item with its mode (the preset it selects), its statistics id
 * and whether it is built in.
 */
public class ViperOfficialEffect extends ViperItem {
    public int mode;
    public int statId;
    public boolean builtIn;

    public ViperOfficialEffect() {
        // The type is fixed here, so equals tells this apart from items of other types with the
        // same name; in fromJson, readJson may still overwrite it from the attrType key.
        attrType = VIPER_TYPE_OFFICIAL;
    }

    protected ViperOfficialEffect(Parcel in) {
        super(in);
        mode = in.readInt();
        statId = in.readInt();
        builtIn = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mode);
        dest.writeInt(statId);
        dest.writeInt(builtIn ? 1 : 0);
    }

    public static final Creator<ViperOfficialEffect> CREATOR = new Creator<ViperOfficialEffect>() {
        @Override
        public ViperOfficialEffect createFromParcel(Parcel in) {
            return new ViperOfficialEffect(in);
        }

        @Override
        public ViperOfficialEffect[] newArray(int size) {
            return new ViperOfficialEffect[size];
        }
    };

    @Override
    protected ViperItem createCopy(Parcel parcel) {
        return new ViperOfficialEffect(parcel);
    }

    public static ViperOfficialEffect fromJson(JSONObject json) {
        ViperOfficialEffect effect = new ViperOfficialEffect();
        effect.readJson(json);
        // Read after readJson from keys of their own; missing keys keep the defaults 0 and false.
        effect.mode = json.optInt("mode", effect.mode);
        effect.statId = json.optInt("statId", effect.statId);
        effect.builtIn = json.optBoolean("builtIn", effect.builtIn);
        return effect;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("mode", mode);
            json.put("statId", statId);
            json.put("builtIn", builtIn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
