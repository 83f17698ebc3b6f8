package com.zaltatro.ultimatetv.util;

import com.zaltatro.ultimatetv.entity.SongInfoHelper;

import java.util.List;

/**
 * Value conversions of the monitoring records.
 */
public class MonitorDataUtil {

    /** The error type of an HTTP answer code: 0 success (2xx), 1 client error (4xx), 2 server error (5xx), 3 other. */
    public static int transErrType(int code) {
        if (code >= 200 && code < 300) {
            return 0;
        }
        if (code >= 400 && code < 500) {
            return 1;
        }
        if (code >= 500 && code < 600) {
            return 2;
        }
        return 3;
    }

    /** The items joined with the separator ("" for none). */
    public static String changeStringList2String(List<String> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /** The quality's field name ("SQ", ...). */
    public static String getSongQualityStr(int quality) {
        return SongInfoHelper.getQualityField(quality);
    }
}
