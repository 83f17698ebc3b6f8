/*
 * Provides the base for the app's sound effects. It keeps an enabled flag and a player manager,
 * and checks whether the current play quality allows enabling. enable sets the flag from
 * canEnable, and disable clears it. Subclasses add their player work after calling up. The flag is
 * the only state parceled here, and setEQAndBV is the shared helper that pushes equalizer and
 * bass/virtualizer/balance values to the player's effect controller. Equality is by concrete class
 * alone.
 */
package com.zaltatro.common.eq.soundeffect;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.player.kgplayer.effect.controller.CoreEffectController;
import com.zaltatro.common.player.manager.SoundEffectArgs;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.framework.manager.NewSongPlayerManager;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.Objects;

import org.json.JSONObject;

public abstract class SoundEffect implements Parcelable {
    // 可以使用
    public static final int ENABLE_CAN = 0;
    /**
     * Codes from 1 to 9 each name a reason enabling is refused. This class itself returns only
     * ENABLE_CAN and ENABLE_CANNOT_DOLBY.
     */
    public static final int ENABLE_CANNOT_DSD = 1;
    public static final int ENABLE_CANNOT_DOLBY = 2;
    public static final int ENABLE_CANNOT_QUALITY_VIPER = 3;
    public static final int ENABLE_CANNOT_QUALITY_VIPER_MASTERTAPE = 4;
    public static final int ENABLE_CANNOT_MAGIC_ACAPPELLA = 5;
    public static final int ENABLE_CANNOT_PLAYER_EMPTY = 6;
    public static final int ENABLE_CANNOT_MUSIC_ACCOMPANY = 7;
    public static final int ENABLE_CANNOT_MUSIC_MAGIC = 8;
    public static final int ENABLE_CANNOT_QUALITY_VIPER_CLEAR = 9;
    /**
     * Written by enable, disable and setEnable, and carried through a Parcel as the int 1 or 0.
     */
    protected boolean isEnable;
    /**
     * Must be set through setPlayerManager before enable, disable or setEQAndBV run in subclasses.
     * Otherwise their requireNonNull checks throw NullPointerException.
     */
    protected NewSongPlayerManager playerManager;

    protected SoundEffect() {
        isEnable = false;
    }

    /**
     * Reads nothing from the JSON, so isEnable keeps the field default false.
     */
    protected SoundEffect(JSONObject json) {
    }

    protected SoundEffect(Parcel in) {
        // Any value other than 1 reads as disabled, mirroring writeToParcel's 1/0 encoding.
        isEnable = in.readInt() == 1;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(isEnable ? 1 : 0);
    }

    public abstract JSONObject toJSON();

    /**
     * 禁用音效
     *
     * @param isUserAction true——用户点击操作，false——系统逻辑触发
     */
    public void disable(boolean isUserAction) {
        isEnable = false;
        if (KGLog.DEBUG) {
            KGLog.d("player_viper", getClass().getSimpleName() + " disable byUser=" + isUserAction);
        }
    }

    /**
     * 启用音效
     *
     * @param isUserAction true——用户点击操作，false——系统逻辑触发
     */
    public void enable(boolean isUserAction) {
        // The flag is true while canEnable runs, then becomes whether the code is ENABLE_CAN. For
        // example, play quality 6 gives code 2, so isEnable ends false.
        isEnable = true;
        int enableCode = canEnable();
        isEnable = enableCode == ENABLE_CAN;
        if (KGLog.DEBUG) {
            KGLog.d("player_viper", getClass().getSimpleName() + " enable byUser=" + isUserAction + ", isEnable=" + isEnable + ", canEnable=" + enableCode);
        }
    }

    /**
     * 应用EQData
     *
     * @param isUserAction true——用户点击操作，false——系统逻辑触发
     * @param eqData       音效配置数据
     */
    public void enableEQData(boolean isUserAction, String eqData) {
        if (KGLog.DEBUG) {
            KGLog.d("player_viper", "enableEQData: byUser=" + isUserAction + ", eqData=" + eqData);
        }
    }

    /**
     * 设备连接状态变化
     *
     * @param isConnected true——已连接，false——断开连接
     */
    public void onHeadsetStatusChange(boolean isConnected) {
        if (KGLog.DEBUG) {
            KGLog.d("player_viper", getClass().getSimpleName() + " onHeadsetStatusChange isConnected=" + isConnected + ", isEnable=" + isEnable);
        }
    }

    public abstract boolean isSupportLimitUse();

    public abstract boolean canUse();

    /**
     * Subclasses override the two public overloads to add checks. The private int overload below
     * stays private and only rejects Dolby.
     */
    public int canEnable() {
        return canEnable(UltimateSongPlayer.getInstance().getCurrentPlayQuality());
    }

    public int canEnable(KGMusicWrapper musicWrapper) {
        return canEnable(musicWrapper.getPlayQuality());
    }

    /**
     * Only quality 6 is refused, with ENABLE_CANNOT_DOLBY. Every other value is allowed.
     */
    private int canEnable(int playQuality) {
        switch (playQuality) {
            case 6:
                return ENABLE_CANNOT_DOLBY;
            default:
        }
        return ENABLE_CAN;
    }

    public abstract void open();

    public abstract void close();

    public abstract String getEqId();

    public abstract int getEqType();

    /**
     * 音效是否已启用
     *
     * @return true——已启用，false——未启用
     */
    public boolean isEnable() {
        return isEnable;
    }

    @Override
    public boolean equals(Object obj) {
        // Any two instances of the same concrete class are equal, and hashCode is the constant 0
        // to stay consistent. A hash set therefore holds at most one effect per class.
        if (this == obj) {
            return true;
        }
        return obj != null && getClass() == obj.getClass();
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public abstract SoundEffectArgs getSoundEffectArgs();

    public void setPlayerManager(NewSongPlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    public void setEnable(boolean enable) {
        this.isEnable = enable;
        if (KGLog.DEBUG) {
            KGLog.d("player_viper", getClass().getSimpleName() + " setEnable=" + enable);
        }
    }

    public SoundEffect getSoundEffect() {
        return this;
    }


    /**
     * bv must hold at least three entries: index 0 is bass boost, 1 is virtualizer and 2 is volume
     * balance. Nothing is applied when the player reports its effects unavailable. The effect
     * controller is cast to CoreEffectController on each call.
     */
    public void setEQAndBV(int[] eq, int[] bv) {
        Objects.requireNonNull(playerManager, "setEQAndBV playerManager null");
        if (playerManager.isEffectAvailable()) {
            ((CoreEffectController) playerManager.getEffectController()).setEqualizerBands(eq);
            ((CoreEffectController) playerManager.getEffectController()).setBassBoost(bv[0], false);
            ((CoreEffectController) playerManager.getEffectController()).setVirtualizer(bv[1], false);
            ((CoreEffectController) playerManager.getEffectController()).setVolumeBalance(bv[2]);
        }
    }

    public String getEqData() {
        return null;
    }

    public abstract void synConfigToLocal(boolean triggerByUser);

    public abstract void doWhenApply(boolean triggerByUser);
}
