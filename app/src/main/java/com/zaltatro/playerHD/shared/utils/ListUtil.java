package com.zaltatro.playerHD.shared.utils;

import java.util.List;

/**
 * Null-safe list helpers.
 */
public final class ListUtil {

    private ListUtil() {
    }

    /** The list's size; 0 for null. */
    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
