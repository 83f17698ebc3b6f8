package com.zaltatro.framework.share.util;

import android.text.TextUtils;

/**
 * Fills a share text template: the first "%s" takes the name, the second the link; without a
 * template (or without a link slot) the text is the name followed by the link.
 */
public class ShareTextFormatter {

    public static String format(String template, String name, String link) {
        String n = name == null ? "" : name;
        String l = link == null ? "" : link;
        if (TextUtils.isEmpty(template)) {
            return l.length() == 0 ? n : n + " " + l;
        }
        int first = template.indexOf("%s");
        if (first < 0) {
            return l.length() == 0 ? template : template + " " + l;
        }
        String text = template.substring(0, first) + n + template.substring(first + 2);
        int second = text.indexOf("%s", first + n.length());
        if (second < 0) {
            return l.length() == 0 ? text : text + " " + l;
        }
        return text.substring(0, second) + l + text.substring(second + 2);
    }
}
