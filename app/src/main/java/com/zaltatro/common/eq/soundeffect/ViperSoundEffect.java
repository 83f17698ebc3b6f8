/*
 * Wraps a Viper attribute as a sound effect and keeps it across Parcel and JSON forms: a nested
 * Parcelable in one, a data object tagged with its type in the other. Opening, closing and saving
 * the config only switch the Viper-on preference, and applying stamps the attribute's used time. A
 * null attribute makes the effect unusable, with an empty id and the none type.
 */
package com.zaltatro.common.eq.soundeffect;

import android.os.Parcel;

import com.zaltatro.common.player.manager.SoundEffectArgs;
import com.zaltatro.common.player.manager.SoundEffectConverter;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;

import org.json.JSONObject;

/**
 * A Viper effect: a sound effect run from a Viper attribute set (its files, names and state).
 * Opening it switches the Viper effects on; the attribute goes into the Parcel and JSON forms.
 */
public abstract class ViperSoundEffect extends KGSoundEffect {
    protected ViperCurrAttribute attribute;

    protected ViperSoundEffect(ViperCurrAttribute attribute) {
        super();
        this.attribute = attribute;
    }

    protected ViperSoundEffect(JSONObject jsonObject) {
        super(jsonObject);
        // With no data object the attribute stays null and canUse returns false. The official type
        // tag gives ViperOfficialEffect with its extra fields; any other value, or a missing key
        // (-1), gives a plain ViperItem.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            attribute = data.optInt(ViperCurrAttribute.KEY_VIPER_TYPE, -1) == ViperCurrAttribute.VIPER_TYPE_OFFICIAL
                    ? ViperOfficialEffect.fromJson(data) : ViperItem.fromJsonItem(data);
        }
    }

    protected ViperSoundEffect(Parcel in) {
        super(in);
        // This class's loader lets the Parcel find the attribute's concrete class and its CREATOR.
        attribute = in.readParcelable(ViperSoundEffect.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(attribute, i);
    }

    public ViperCurrAttribute getAttribute() {
        return attribute;
    }

    @Override
    public JSONObject toJSON() {
        // Builds a fresh object holding only data; the type key is added to the attribute's JSON
        // so the JSON constructor can pick the class again.
        JSONObject json = new JSONObject();
        try {
            if (attribute != null) {
                JSONObject data = attribute.toJson();
                data.put(ViperCurrAttribute.KEY_VIPER_TYPE, attribute.getAttrType());
                json.put("data", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public boolean isSupportLimitUse() {
        return false;
    }

    @Override
    public boolean canUse() {
        return attribute != null;
    }

    @Override
    public void open() {
        PreferenceStore.getInstance().setViperEqOpen(true);
    }

    @Override
    public void close() {
        PreferenceStore.getInstance().setViperEqOpen(false);
    }

    @Override
    public String getEqId() {
        return attribute == null ? "" : attribute.getName();
    }

    @Override
    public int getEqType() {
        return attribute == null ? ViperCurrAttribute.VIPER_TYPE_NONE : attribute.getAttrType();
    }

    @Override
    public SoundEffectArgs getSoundEffectArgs() {
        // Only ViperItem attributes go through the converter; any other attribute gives args with
        // id, type and null.
        return attribute instanceof ViperItem ? SoundEffectConverter.toSoundEffectArgs((ViperItem) attribute)
                : new SoundEffectArgs(getEqId(), getEqType(), null);
    }

    /** Saves whether the Viper effects are on (added) or off; subclasses save their selection. */
    @Override
    public void synConfigToLocal(boolean isAdded) {
        PreferenceStore.getInstance().setViperEqOpen(isAdded);
    }

    /** Records when the effect was last applied. */
    @Override
    public void doWhenApply(boolean triggerByUser) {
        if (attribute != null) {
            attribute.setUsedTime(System.currentTimeMillis());
        }
    }
}
