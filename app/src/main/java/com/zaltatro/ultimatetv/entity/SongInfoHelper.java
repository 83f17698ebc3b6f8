/*
 * Converts between quality numbers and the server's quality names, and picks the main or backup
 * URL of a quality from a SongUrl. For a given quality it decides whether it is white-listed,
 * which VIP types open it and whether it is playable. Quality number n is index n of
 * QUALITY_FIELDS, and every name lookup here depends on that order. It also turns VIP config lists
 * and white lists into JSON strings and back. It keeps a map from downloaded file key to a
 * good-or-bad flag as one JSON string in preferences, and validDownloads joins that map with the
 * download table.
 */
package com.zaltatro.ultimatetv.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Song quality helpers. Qualities are numbered 0 LQ, 1 HQ, 2 SQ, 3 PQ, 4 VQ, 5 MQ, 6 DQ (Dolby),
 * 7 AQ, 8 TQ, 9 MTQ, 10 VCQ; the server names them by these fields.
 */
public class SongInfoHelper {
    /**
     * Order matters, because the index is the quality number: QUALITY_FIELDS[6] is "DQ", so
     * inserting or reordering an entry renames every quality after it.
     */
    private static final String[] QUALITY_FIELDS = {"LQ", "HQ", "SQ", "PQ", "VQ", "MQ", "DQ", "AQ", "TQ", "MTQ", "VCQ"};
    /**
     * A shared Gson for the VIP and white-list conversions; the file-result methods build their
     * own.
     */
    private static final Gson GSON = new Gson();

    /** The server's name of the quality, "" for an unknown number. */
    public static String getQualityField(int quality) {
        // Example: 9 gives "MTQ", while -1 and 11 fall outside the array and give the empty
        // string.
        return quality >= 0 && quality < QUALITY_FIELDS.length ? QUALITY_FIELDS[quality] : "";
    }

    /**
     * Uses the same 0 to 10 range as getQualityField, so a number passes exactly when it has a
     * name.
     */
    public static boolean checkDefaultQualityValid(int quality) {
        return quality >= 0 && quality < QUALITY_FIELDS.length;
    }

    /** The default song quality the user chose. */
    public static int getDefaultQuality() {
        return PreferenceStore.getInstance().getDefaultSongQuality();
    }

    /**
     * An unknown number returns null without touching songUrl, but a listed number with a null
     * songUrl throws a NullPointerException.
     */
    public static String getSongUrlByQuality(int quality, SongUrl songUrl) {
        switch (quality) {
            case 0: return songUrl.getSongUrl();
            case 1: return songUrl.getSongUrlHq();
            case 2: return songUrl.getSongUrlSq();
            case 3: return songUrl.getSongUrlPq();
            case 4: return songUrl.getSongUrlVq();
            case 5: return songUrl.getSongUrlMq();
            case 6: return songUrl.getSongUrlDolbySq();
            case 7: return songUrl.getSongUrlAq();
            case 8: return songUrl.getSongUrlTq();
            case 9: return songUrl.getSongUrlMtq();
            case 10: return songUrl.getSongUrlVcq();
            default: return null;
        }
    }

    /**
     * The backup-URL counterpart of getSongUrlByQuality, with the same numbering and the same null
     * behaviour.
     */
    public static String getSongUrlBkByQuality(int quality, SongUrl songUrl) {
        switch (quality) {
            case 0: return songUrl.getSongUrlBk();
            case 1: return songUrl.getSongUrlHqBk();
            case 2: return songUrl.getSongUrlSqBk();
            case 3: return songUrl.getSongUrlPqBk();
            case 4: return songUrl.getSongUrlVqBk();
            case 5: return songUrl.getSongUrlMqBk();
            case 6: return songUrl.getSongUrlDolbySqBk();
            case 7: return songUrl.getSongUrlAqBk();
            case 8: return songUrl.getSongUrlTqBk();
            case 9: return songUrl.getSongUrlMtqBk();
            case 10: return songUrl.getSongUrlVcqBk();
            default: return null;
        }
    }

    /** The quality plays without rights checks (its field is in the white list). */
    public static boolean isWhiteListQuality(int quality, List<String> whiteListQualities) {
        if (whiteListQualities == null) {
            return false;
        }
        String field = getQualityField(quality);
        for (String white : whiteListQualities) {
            // An unknown quality has no name and is rejected here, so it never matches any entry.
            // The comparison ignores case, so "sq" matches quality 2, and a null entry is simply
            // skipped.
            if (!TextUtils.isEmpty(field) && field.equalsIgnoreCase(white)) {
                return true;
            }
        }
        return false;
    }

    /** The user's default quality is a white-listed quality of this song. */
    public static boolean containWhiteListQuality(SongUrl songUrl) {
        // A null songUrl gives false; otherwise it tests the stored default quality, not a quality
        // the caller is about to play.
        return songUrl != null && isWhiteListQuality(getDefaultQuality(), songUrl.getWhiteListQuality());
    }

    /** The VIP kinds that open the quality; empty when none is configured. */
    public static List<String> getVipTypeListByQuality(int quality, List<VipConfigs> vipConfigs) {
        List<String> result = new ArrayList<>();
        if (vipConfigs == null) {
            return result;
        }
        String field = getQualityField(quality);
        for (VipConfigs config : vipConfigs) {
            // Configs are matched by quality name, ignoring case, and null configs or null type
            // lists are skipped. Every matching config adds its types, so two "SQ" configs that
            // list the same type yield it twice.
            if (config != null && field.equalsIgnoreCase(config.quality) && config.vipTypes != null) {
                result.addAll(config.vipTypes);
            }
        }
        return result;
    }

    public static SongInfo.QualityInfo generateQualityInfo(String songId, int quality, String url, String urlBk,
                                                           int size, List<VipConfigs> vipConfigs,
                                                           List<String> whiteListQualities) {
        SongInfo.QualityInfo info = new SongInfo.QualityInfo();
        info.quality = quality;
        // The int size widens into the long qualitySize.
        info.qualitySize = size;
        boolean free = isWhiteListQuality(quality, whiteListQualities);
        // A white-listed quality gets an empty VIP list even when some config names types for it.
        info.vipTypeList = free ? new ArrayList<String>() : getVipTypeListByQuality(quality, vipConfigs);
        // playable is 0 when the quality is white-listed or either URL is non-empty, and 1
        // otherwise; for example, url null with urlBk set gives 0, and both empty gives 1.
        info.playable = free || !TextUtils.isEmpty(url) || !TextUtils.isEmpty(urlBk) ? 0 : 1;
        return info;
    }

    public static List<VipConfigs> convertToVipConfigList(String json) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // Gson returns null for the JSON literal null, which the next line turns into an empty
        // list; malformed JSON is not caught here, so Gson's exception reaches the caller.
        List<VipConfigs> list = GSON.fromJson(json, new TypeToken<List<VipConfigs>>() {
        }.getType());
        return list != null ? list : new ArrayList<VipConfigs>();
    }

    public static String convertToVipConfigsJsonStr(List<VipConfigs> vipConfigs) {
        // null gives the empty string, which convertToVipConfigList turns back into an empty list,
        // while an empty list is written as "[]".
        return vipConfigs == null ? "" : GSON.toJson(vipConfigs);
    }

    public static List<String> convertToWhiteQualityList(String json) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<String> list = GSON.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return list != null ? list : new ArrayList<String>();
    }

    public static String convertToWhiteListQualityJsonStr(List<String> whiteListQuality) {
        return whiteListQuality == null ? "" : GSON.toJson(whiteListQuality);
    }

    private static final String KEY_FILE_RESULTS = "song_quality_file_results";

    /** Records whether the downloaded file under the key is good (kept in the SDK preferences). */
    public static synchronized void markSongQualityFileResultToCache(String fileKey, boolean valid) {
        // A null or empty key is ignored, so nothing is ever stored under it.
        if (TextUtils.isEmpty(fileKey)) {
            return;
        }
        // Reads, changes and writes back the whole map; the class-level lock shared with
        // validDownloads keeps two calls here from losing each other's entry.
        java.util.Map<String, Boolean> results = readFileResults();
        // A later mark for the same key replaces the earlier one.
        results.put(fileKey, valid);
        PreferenceStore.getInstance().putString2(KEY_FILE_RESULTS, new Gson().toJson(results));
    }

    /** The downloaded files marked good. */
    public static List<com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile> getDownloadAllValidFile() {
        return validDownloads(false);
    }

    /** The downloaded song files marked good, long audio (files with a program id) left out. */
    public static List<com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile> getDownloadSongQualityValidFile() {
        return validDownloads(true);
    }

    private static synchronized List<com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile> validDownloads(boolean songsOnly) {
        java.util.Map<String, Boolean> results = readFileResults();
        List<com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile> valid = new ArrayList<>();
        for (com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile file
                : com.zaltatro.ultimatetv.data.FileAppDatabase.getInstance().kgFileDao().getAllDownloadFiles()) {
            // A file is kept only when its cached flag is exactly true, so files never marked or
            // marked false drop out. With songsOnly, any file with a non-empty album id is dropped
            // as well.
            if (Boolean.TRUE.equals(results.get(file.getFileKey())) && !(songsOnly && !TextUtils.isEmpty(file.getAlbumId()))) {
                valid.add(file);
            }
        }
        return valid;
    }

    private static java.util.Map<String, Boolean> readFileResults() {
        String json = PreferenceStore.getInstance().getString(KEY_FILE_RESULTS, "");
        java.util.Map<String, Boolean> results = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // A fresh mutable HashMap is parsed on every call, so callers may change it
                // freely.
                results = new Gson().fromJson(json, new TypeToken<java.util.HashMap<String, Boolean>>() {
                }.getType());
            } catch (RuntimeException e) {
                // Corrupt stored JSON counts as no results rather than an error, so the next mark
                // starts a new map over it.
                results = null;
            }
        }
        // Never returns null: a missing value, an empty string or the literal null all give an
        // empty map.
        return results != null ? results : new java.util.HashMap<String, Boolean>();
    }
}
