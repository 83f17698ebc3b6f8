package com.zaltatro.ultimatetv.util;

import android.text.TextUtils;
import android.util.Base64;

import com.zaltatro.ultimatetv.UserManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Song id and VIP helpers of the SDK.
 */
public class CommonUtil {

    /**
     * An encoded song id is the plain (decimal) id in URL-safe Base64; a plain id is all digits.
     */
    public static boolean checkSongIdIsEncoded(String songId) {
        return !TextUtils.isEmpty(songId) && !TextUtils.isDigitsOnly(songId) && !TextUtils.isEmpty(decodeSongId(songId));
    }

    /** The plain id of an encoded song id; "" when it does not decode to one. */
    public static String decodeSongId(String songId) {
        if (TextUtils.isEmpty(songId)) {
            return "";
        }
        try {
            String plain = new String(Base64.decode(songId, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
            return !plain.isEmpty() && TextUtils.isDigitsOnly(plain) ? plain : "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** Whether the login user holds one of the VIP kinds listed (car, tv, voicebox, suvip, svip, book, ksing, vip). */
    public static boolean userHasVipPermission(List<String> vipTypes) {
        if (vipTypes == null) {
            return false;
        }
        UserManager user = UserManager.getInstance();
        for (String type : vipTypes) {
            if (type == null) {
                continue;
            }
            switch (type.toLowerCase()) {
                case "car":
                    if (user.isCarVip()) return true;
                    break;
                case "tv":
                    if (user.isTvVip()) return true;
                    break;
                case "voicebox":
                    if (user.isVoiceBoxVip()) return true;
                    break;
                case "suvip":
                    if (user.isSuperVip()) return true;
                    break;
                case "svip":
                    if (user.isSVip()) return true;
                    break;
                case "book":
                    if (user.isBookVip()) return true;
                    break;
                case "ksing":
                    if (user.isVipForKSing()) return true;
                    break;
                case "vip":
                    if (user.isVipForSong()) return true;
                    break;
                default:
                    break;
            }
        }
        return false;
    }
}
