/*
 * A MutableLiveData that remembers the sort type and switch state it was created for. Its key
 * joins the two as "sortType_switchOpen", the same form SearchViewModel uses to index its result
 * maps.
 */
package com.zaltatro.android.auto.ui.fragment.search;

import androidx.lifecycle.MutableLiveData;

import androidx.annotation.NonNull;

public final class KeyedSearchLiveData<E> extends MutableLiveData<E> {
    @NonNull
    private final String key;
    private final int sortType;
    private final boolean switchOpen;

    public KeyedSearchLiveData(int sortType, boolean switchOpen) {
        this.sortType = sortType;
        this.switchOpen = switchOpen;
        // Built once here, so the key never changes; sort type 1 with the switch on gives
        // "1_true".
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
