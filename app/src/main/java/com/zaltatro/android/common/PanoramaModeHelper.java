/*
 * Maps a numeric panorama mode to a display name and applies it to the player's Viper atmosphere
 * effect. Modes -2 and -1 are two user-defined slots whose names and settings come from AppPrefs,
 * 1 to 4 are fixed presets, and any other value is the default.
 */
package com.zaltatro.android.common;

import android.text.TextUtils;

import com.zaltatro.AppPrefs;
import com.zaltatro.common.eq.entity.PanoramaSetting;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

@Deprecated
public class PanoramaModeHelper {

    /**
     * Values -2 and -1 return stored custom names; 1 to 4 return fixed labels; anything else,
     * including 0, returns the default label.
     */
    public static String getModeName(int mode) {
        String str;
        switch (mode) {
            case -2:
                str = AppPrefs.getViperCustomName2();
                break;
            case -1:
                str = AppPrefs.getViperCustomName1();
                break;
            case 1:
                str = "环绕增强";
                break;
            case 2:
                str = "低音增强";
                break;
            case 3:
                str = "人声模式";
                break;
            case 4:
                str = "乐器模式";
                break;
            default:
                str = "全景设置";
        }
        return str;
    }

    /**
     * Both custom slots select effect type 5 and then save their own setting, so the stored
     * setting, not the type, tells them apart. Stored JSON is parsed by GsonHelper.fromJsonClass,
     * which returns null on malformed text, and that result is saved and returned as is; empty
     * content uses the player's default setting instead.
     */
    public static PanoramaSetting applyViperMode(int selectedViperOptionsMode) {
        PanoramaSetting panoramaSetting = null;
        switch (selectedViperOptionsMode) {
            case -2:
                String viperCustomContent2 = AppPrefs.getViperCustomContent2();
                if (TextUtils.isEmpty(viperCustomContent2)) {
                    panoramaSetting = UltimateSongPlayer.getInstance().getDefaultViperAtmosSetting();
                } else {
                    panoramaSetting = GsonHelper.fromJsonClass(viperCustomContent2, PanoramaSetting.class);
                }
                UltimateSongPlayer.getInstance().setViperAtmosEffectType(5, true);
                UltimateSongPlayer.getInstance().saveViperAtmosSetting(panoramaSetting);
                break;
            case -1:
                String viperCustomContent1 = AppPrefs.getViperCustomContent1();
                if (TextUtils.isEmpty(viperCustomContent1)) {
                    panoramaSetting = UltimateSongPlayer.getInstance().getDefaultViperAtmosSetting();
                } else {
                    panoramaSetting = GsonHelper.fromJsonClass(viperCustomContent1, PanoramaSetting.class);
                }
                UltimateSongPlayer.getInstance().setViperAtmosEffectType(5, true);
                UltimateSongPlayer.getInstance().saveViperAtmosSetting(panoramaSetting);
                break;
            // Modes 1 to 4 select the effect type with the same number and return null, since
            // panoramaSetting is not assigned in these branches.
            case 1:
                UltimateSongPlayer.getInstance().setViperAtmosEffectType(1, true);
                break;
            case 2:
                UltimateSongPlayer.getInstance().setViperAtmosEffectType(2, true);
                break;
            case 3:
                UltimateSongPlayer.getInstance().setViperAtmosEffectType(3, true);
                break;
            case 4:
                UltimateSongPlayer.getInstance().setViperAtmosEffectType(4, true);
                break;
            // Any unlisted mode, such as 0 or 7, selects effect type 0 and returns null.
            default:
                UltimateSongPlayer.getInstance().setViperAtmosEffectType(0, true);
        }
        return panoramaSetting;
    }
}
