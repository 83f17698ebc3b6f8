/*
 * Adds a playback-quality check on top of the base enable check. Both public canEnable overloads
 * first run the inherited check and return its code unless it is ENABLE_CAN. Only then do they run
 * canEnable(int, String) with a null argument. That method is the hook subclasses override to
 * refuse enabling for further reasons.
 */
package com.zaltatro.common.eq.soundeffect;

import android.os.Parcel;

import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;

import org.json.JSONObject;

public abstract class KGSoundEffect extends SoundEffect {
    protected KGSoundEffect() {
        super();
    }

    protected KGSoundEffect(JSONObject jsonObject) {
        super(jsonObject);
    }

    protected KGSoundEffect(Parcel in) {
        super(in);
    }

    @Override
    public int canEnable() {
        int baseResult = super.canEnable();
        if (baseResult != ENABLE_CAN) {
            return baseResult;
        }
        return canEnable(UltimateSongPlayer.getInstance().getCurrentPlayQuality(), null);
    }

    @Override
    public int canEnable(KGMusicWrapper musicWrapper) {
        int baseResult = super.canEnable(musicWrapper);
        if (baseResult != ENABLE_CAN) {
            return baseResult;
        }
        return canEnable(musicWrapper.getPlayQuality(), null);
    }

    /**
     * Quality 7 yields ENABLE_CANNOT_QUALITY_VIPER (3) and quality 8 yields
     * ENABLE_CANNOT_QUALITY_VIPER_MASTERTAPE (4). Any other value falls through to ENABLE_CAN. The
     * base class has already refused quality 6. The arg parameter is not read here.
     */
    protected int canEnable(int playQuality, String arg) {
        switch (playQuality) {
            case 7:
                return ENABLE_CANNOT_QUALITY_VIPER;
            case 8:
                return ENABLE_CANNOT_QUALITY_VIPER_MASTERTAPE;
            default:
        }

        return ENABLE_CAN;
    }
}
