package com.zaltatro.framework.name.parser;

import android.content.Context;

import com.zaltatro.ultimatetv.util.StringUtil;

/**
 * Splits a song's display name "Singer - Song" into {singer, song}; a name without " - " is all
 * song, with an empty singer.
 */
public class DisplayNameParser {

    private static final DisplayNameParser INSTANCE = new DisplayNameParser();

    public static DisplayNameParser getInstance(Context context) {
        return INSTANCE;
    }

    public String[] parse(String displayName) {
        return new String[]{StringUtil.split2SingerName(displayName), StringUtil.split2SongName(displayName)};
    }
}
