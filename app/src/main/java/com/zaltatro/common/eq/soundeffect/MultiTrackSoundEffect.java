/*
 * Drives the multitrack sound effect. On enable it resets equalizer and bass/virtualizer/balance
 * to defaults. It then turns the multitrack setting on through MultiTrackManager, using the effect
 * name held in eqDataObj or, failing that, the name from MultiTrackDataSource. After a successful
 * switch it re-seeks playback to the current position so the change is heard. eqDataObj holds
 * free-form string extras, and the effect_name key in it is also persisted as the cloud effect
 * name. The optional data object is what survives JSON round trips and feeds getSoundEffectArgs.
 */
package com.zaltatro.common.eq.soundeffect;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.zaltatro.common.eq.EQManager;
import com.zaltatro.common.eq.multitrack.MultiTrackDataSource;
import com.zaltatro.common.eq.multitrack.MultiTrackManager;
import com.zaltatro.common.player.manager.SoundEffectArgs;
import com.zaltatro.common.player.manager.SoundEffectConverter;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.manager.NewSongPlayerManager;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class MultiTrackSoundEffect extends KGSoundEffect implements TrackDataSource {
    private static final String TAG = "MultiTrackSoundEffect";
    /**
     * Shared by every instance. enable writes it before checking whether enabling succeeded, so it
     * records the last enable call's origin even when the effect stayed off.
     */
    public static boolean sIsSetSoundEffectFromUser = false;
    public static final Creator<MultiTrackSoundEffect> CREATOR = new Creator<MultiTrackSoundEffect>() {
        @Override
        public MultiTrackSoundEffect createFromParcel(Parcel in) {
            return new MultiTrackSoundEffect(in);
        }

        @Override
        public MultiTrackSoundEffect[] newArray(int i) {
            return new MultiTrackSoundEffect[i];
        }
    };

    public static final String KEY_EFFECT_NAME = "effect_name";

    /**
     * Starts as an empty object, so the null checks below only matter if the public field is set
     * to null from outside.
     */
    public JSONObject eqDataObj = new JSONObject();
    boolean debugMulti = KGLog.DEBUG;
    private ViperOfficialEffect data;

    public MultiTrackSoundEffect(ViperOfficialEffect data) {
        super();
        this.data = data;
    }

    public MultiTrackSoundEffect() {
        super();
    }

    /**
     * A missing "data" key makes getJSONObject throw, which is caught here and leaves data null.
     * eqDataObj is not restored from JSON, so it keeps its empty initial value.
     */
    public MultiTrackSoundEffect(JSONObject jsonObject) {
        super(jsonObject);
        try {
            JSONObject dataJsonObj = jsonObject.getJSONObject("data");
            if (dataJsonObj != null) {
                data = ViperOfficialEffect.fromJson(dataJsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in the same order writeToParcel writes: base flag, then data, then eqDataObj as a
     * string. An empty string leaves eqDataObj as a fresh empty object.
     */
    protected MultiTrackSoundEffect(Parcel in) {
        super(in);
        data = in.readParcelable(MultiTrackSoundEffect.class.getClassLoader());
        String jsonStr = in.readString();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                eqDataObj = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(data, i);
        if (eqDataObj != null) {
            parcel.writeString(eqDataObj.toString());
        }
    }

    /**
     * A non-empty arg is refused with ENABLE_CANNOT_MUSIC_MAGIC before any quality check. The
     * inherited public canEnable overloads pass null, so through them only the quality check
     * applies.
     */
    @Override
    protected int canEnable(int playQuality, String arg) {
        if (!TextUtils.isEmpty(arg)) {
            return ENABLE_CANNOT_MUSIC_MAGIC;
        }
        return super.canEnable(playQuality, arg);
    }

    /**
     * super.enable decides isEnable through canEnable, so this returns early when, for example,
     * the play quality is 7 or 8. playerManager must already be set or requireNonNull throws.
     */
    @Override
    public void enable(boolean isUserAction) {
        super.enable(isUserAction);
        sIsSetSoundEffectFromUser = isUserAction;
        if (!isEnable) {
            return;
        }
        Objects.requireNonNull(playerManager, "enable playerManager null");
        setEQAndBV(EQManager.DEFAULT_EQ, EQManager.DEFAULT_BV);

        String name = MultiTrackDataSource.getInstance().getEffectName();
        if (debugMulti) {
            KGLog.i("eq_cloud", String.format("enable effectName is %s, eqDataObj is %s", name, eqDataObj));
        }
        // An effect_name stored in eqDataObj wins over the data source's current name. In that
        // case the multitrack setting is also switched to it after opening.
        if (this.eqDataObj != null && !TextUtils.isEmpty(this.eqDataObj.optString(KEY_EFFECT_NAME))) {
            String effectName = this.eqDataObj.optString(KEY_EFFECT_NAME);
            if (debugMulti) {
                KGLog.i("eq_cloud", String.format("enable2 effectName is %s, eqDataObj is %s", effectName, eqDataObj));
            }
            openMultiAudio(true, true, effectName);
            MultiTrackManager.getInstance().switchMultiTrackSetting(effectName);
        } else {
            openMultiAudio(true, true, name);
        }
    }

    /**
     * result is the on/off state handed to MultiTrackManager. If that call reports false, nothing
     * else happens. When closing, it also stops if there is no current song or the song is
     * unavailable. open decides whether to seek to the current position with the same playing
     * state, which re-applies the changed audio path. Exceptions from the player calls are caught
     * and printed.
     */
    private void openMultiAudio(boolean open, boolean result, String name) {
        if (!MultiTrackManager.getInstance().setEnable(result, name)) {//关闭或开启
            return;
        }
        try {
            if (!result) {
                KGMusicWrapper songWrapper = playerManager.getCurrentMusic();
                if (songWrapper == null || !songWrapper.isAvailable()) {
                    if (KGLog.DEBUG) {
                        KGLog.d("devUser", "openMultiAudio: close return");
                    }
                    return;
                }
            }
            if (playerManager != null) {
                if (open) {
                    NewSongPlayerManager songPlayerManager = playerManager;
                    boolean isPlaying = songPlayerManager.isPlaying();
                    int position = playerManager.getPlayPosition();
                    songPlayerManager.seekWithFeeCheckPlay(isPlaying, position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disable(boolean isUserAction) {
        super.disable(isUserAction);
        Objects.requireNonNull(playerManager, "disable playerManager null");
        // A user-triggered disable re-seeks so the change takes effect at once. A system-triggered
        // one only turns the setting off.
        if (isUserAction) {
            openMultiAudio(true, false, MultiTrackDataSource.getInstance().getEffectName());
        } else {
            openMultiAudio(false, false, MultiTrackDataSource.getInstance().getEffectName());
        }
    }

    @Override
    public <T> T getExtra(String name) {
        if (eqDataObj == null) {
            return null;
        }
        return (T) eqDataObj.opt(name);
    }

    @Override
    public String getEqData() {
        if (eqDataObj == null) {
            return null;
        }
        return eqDataObj.toString();
    }

    public ViperOfficialEffect getData() {
        return data;
    }

    @Override
    public JSONObject getExtra() {
        return eqDataObj;
    }

    @Override
    public String getEqId() {
        return "A13";
    }

    @Override
    public int getEqType() {
        return 1;
    }

    @Override
    public SoundEffectArgs getSoundEffectArgs() {
        // Without data, the arguments carry only the fixed id "A13", type 1 and a null third
        // value.
        return data == null ? new SoundEffectArgs(getEqId(), getEqType(), null)
                : SoundEffectConverter.toSoundEffectArgs(data);
    }

    @Override
    public boolean isSupportLimitUse() {
        return false;
    }

    /**
     * Returns this so calls can be chained. Writing KEY_EFFECT_NAME also stores the value in
     * PreferenceStore as the cloud effect name before it is put into eqDataObj.
     */
    public MultiTrackSoundEffect putEQData(String name, String value) {
        if (eqDataObj == null) {
            eqDataObj = new JSONObject();
        }
        try {
            if (KEY_EFFECT_NAME.equals(name)) {
                PreferenceStore.getInstance().setKeyCloudEffectName(value);
            }
            eqDataObj.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public void open() {
        PreferenceStore.getInstance().setViperMultitrackOpen(true);
    }

    @Override
    public void close() {
        PreferenceStore.getInstance().setViperMultitrackOpen(false);
    }

    @Override
    public boolean canUse() {
        return true;
    }

    @Override
    public boolean checkCanUse() {
        return true;
    }

    /**
     * An empty or absent effect_name leaves the multitrack setting unchanged.
     */
    private void adjustMultiTrack(JSONObject eqData) {
        String effectName = eqData.optString(KEY_EFFECT_NAME);
        if (!TextUtils.isEmpty(effectName)) {
            MultiTrackManager.getInstance().switchMultiTrackSetting(effectName);
        }
    }

    @Override
    public void enableEQData(boolean isUserAction, String eqData) {
        super.enableEQData(isUserAction, eqData);
        Log.i("eq_cloud", String.format("enableEQData eqData is %s, eqDataObj is %s", eqData, this.eqDataObj));
        if (this.eqDataObj != null) {
            adjustMultiTrack(this.eqDataObj);
            return;
        } else if (!TextUtils.isEmpty(eqData)) {
            try {
                JSONObject jsonObject = new JSONObject(eqData);
                adjustMultiTrack(jsonObject);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void synConfigToLocal(boolean isAdded) {
    }

    @Override
    public void doWhenApply(boolean isAdded) {

    }

    /**
     * Only data is written, under "data", which matches what the JSON constructor reads. The
     * enable flag and eqDataObj are not included.
     */
    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (data != null) {
                jsonObject.put("data", data.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
