package com.zaltatro.android.musiczone.util;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The user's tags as the server keeps them: one string, tags separated by commas.
 */
public class TagParser {

    /** The tags of the string in order, blanks dropped; empty for null. */
    public static ArrayList<String> parse(String tags) {
        ArrayList<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(tags)) {
            return list;
        }
        for (String tag : tags.split(",")) {
            String t = tag.trim();
            if (t.length() > 0) {
                list.add(t);
            }
        }
        return list;
    }

    /** The tags as one string, the form parse reads. */
    public static String join(java.util.List<String> tags) {
        return TextUtils.join(",", tags);
    }
}
