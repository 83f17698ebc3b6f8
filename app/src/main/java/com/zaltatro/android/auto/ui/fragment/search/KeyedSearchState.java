/*
 * A StatusLiveData tagged with a sort type and switch state. Its key uses the same
 * "sortType_switchOpen" form as KeyedSearchLiveData, so a status object and its result object made
 * with the same pair share one key.
 */
package com.zaltatro.android.auto.ui.fragment.search;

import com.zaltatro.android.auto.viewmodel.StatusLiveData;

import androidx.annotation.NonNull;

public final class KeyedSearchState<E> extends StatusLiveData<E> {
    @NonNull
    private final String key;
    private final int sortType;
    private final boolean switchOpen;

    public KeyedSearchState(int sortType, boolean switchOpen) {
        this.sortType = sortType;
        this.switchOpen = switchOpen;
        // Fixed at construction; sort type 3 with the switch off yields "3_false".
        this.key = sortType + "_" + switchOpen;
    }

    @NonNull
    public final String getKey() {
        return this.key;
    }

    public final int getSortType() {
        return this.sortType;
    }

    public final boolean isSwitchOpen() {
        return this.switchOpen;
    }
}
