package com.zaltatro.android.auto.entity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Resource type codes of home and channel items (2 song, 3 playlist, 4 album, 5 singer, 6 rank, 8 MV, 9 radio,
 * 11 long audio) and the names the statistics report them under.
 */
public class ResourceTypeMapper {

    /** Types that have their own list binders; groups of other types are left off the pages. */
    private static final List<String> SUPPORTED = Collections.unmodifiableList(
            Arrays.asList("2", "3", "4", "5", "6", "9", "11"));

    /** The report name of a type code; an unknown or missing code reports as "其他". */
    public static String getTypeName(String type) {
        if (type == null) return "其他";
        switch (type) {
            case "2": return "单曲";
            case "3": return "歌单";
            case "4": return "专辑";
            case "5": return "歌手";
            case "6": return "排行榜";
            case "8": return "MV";
            case "9": return "电台";
            case "11": return "长音频";
            default: return "其他";
        }
    }

    // The callers ask for the same name under these names.

    public static String getTypeReportString(String type) {
        return getTypeName(type);
    }

    public static String getTraceType(String type) {
        return getTypeName(type);
    }

    public static String toTraceType(String type) {
        return getTypeName(type);
    }

    public static String mapType(String type) {
        return getTypeName(type);
    }

    public static String map(String type) {
        return getTypeName(type);
    }

    public static List<String> getSupportedTypes() {
        return SUPPORTED;
    }

    public static List<String> supportedTypes() {
        return SUPPORTED;
    }
}
