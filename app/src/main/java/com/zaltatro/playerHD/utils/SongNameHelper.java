package com.zaltatro.playerHD.utils;

import android.content.Context;

import com.zaltatro.common.utils.PinyinUtil;

/** Song names: their pinyin (for sorting and search) and their "singer - title" parts. */
public final class SongNameHelper {

    private static SongNameHelper instance;

    public static synchronized SongNameHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SongNameHelper();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    private SongNameHelper() {
    }

    public String toPinyin(String name) {
        return name == null ? "" : PinyinUtil.toPinyin(name);
    }

    /** The key a name sorts by: its pinyin in lower case. */
    public String getSortKey(String name) {
        return toPinyin(name).toLowerCase(java.util.Locale.US);
    }

    /** "singer - title" as {singer, title}; a name without the dash is {"", name}. */
    public String[] split(String displayName) {
        if (displayName == null) {
            return new String[] {"", ""};
        }
        int dash = displayName.indexOf(" - ");
        if (dash < 0) {
            return new String[] {"", displayName.trim()};
        }
        return new String[] {displayName.substring(0, dash).trim(), displayName.substring(dash + 3).trim()};
    }
}
