/*
 * Lists three play privilege levels; entries is built once from values(), so getEntries returns
 * the same Kotlin list, in declaration order, on every call.
 */
package com.zaltatro.android.auto.ui.dialog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import androidx.annotation.NonNull;

public enum PlayPrivilege {
    DEFAULT,
    VIP,
    LIMIT_FREE;

    private static final EnumEntries<PlayPrivilege> entries = EnumEntriesKt.enumEntries(values());

    @NonNull
    public static EnumEntries<PlayPrivilege> getEntries() {
        return entries;
    }
}
