/*
 * Lists five card layouts by where image and text sit; getEntries returns a Kotlin EnumEntries
 * built once from values(), in declaration order.
 */
package com.zaltatro.android.auto.ui.fragment.channel.binder.base;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import androidx.annotation.NonNull;

public enum CardStyle {
    TOP_IMAGE_INFO_BOTTOM_TEXT,
    TOP_CIRCLE_IMAGE_BOTTOM_TEXT,
    LEFT_IMAGE_RIGHT_TEXT,
    CARD_INFO,
    LEFT_LARGE_ICON_CARD_INFO;

    private static final EnumEntries<CardStyle> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NonNull
    public static EnumEntries<CardStyle> getEntries() {
        return $ENTRIES;
    }
}
