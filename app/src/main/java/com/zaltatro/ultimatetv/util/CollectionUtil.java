/*
 * A null collection counts as empty, so isNotEmpty answers true only for a non-null collection
 * holding at least one element.
 */
package com.zaltatro.ultimatetv.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks for collections.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
