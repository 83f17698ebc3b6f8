package com.zaltatro.android.common.widget;

import androidx.annotation.NonNull;

import java.util.Set;

import kotlin.Pair;

/**
 * What an ExposureTracker asks its page: trace the cards of a shown item, the content id of an item, and trace a
 * tap on an item.
 */
public interface ExposureCallback {

    /**
     * Traces the cards of the item at index that are not in exposedIds yet. Returns (true, null) once every card
     * of the item is traced, else (false, the ids traced so far).
     */
    @NonNull
    Pair<Boolean, Set<String>> traceExposure(int index, @NonNull Set<String> exposedIds);

    String getContentId(int position);

    /** Traces a tap on the item; false when nothing was traced. */
    boolean traceClick(int position);
}
