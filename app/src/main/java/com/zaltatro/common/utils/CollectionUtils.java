/*
 * Null-tolerant emptiness and size checks on collections, maps and arrays, where null counts as
 * empty, plus parsing an int array back from its Arrays.toString text.
 */
package com.zaltatro.common.utils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /** Parses the Arrays.toString form ("[5, 10]") back to an int array; null for "null", empty or bad text. */
    public static int[] parseIntArray(String text) {
        if (TextUtils.isEmpty(text) || "null".equals(text)) {
            return null;
        }
        // Trimming first lets padded text such as " [1, 2] " still lose its brackets.
        String body = text.trim();
        if (body.startsWith("[")) {
            body = body.substring(1);
        }
        if (body.endsWith("]")) {
            body = body.substring(0, body.length() - 1);
        }
        if (body.trim().isEmpty()) {
            // "[]" yields an empty array, unlike "null" or "", which yield null.
            return new int[0];
        }
        // Example: "[5, 10]" becomes "5, 10", which splits into "5" and " 10" and gives {5, 10}. A
        // single bad element, as in "[5, x]", makes the whole result null.
        String[] parts = body.split(",");
        int[] result = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                result[i] = Integer.parseInt(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return result;
    }
}
