/*
 * Keeps one PagedDataList per string key and answers paging questions from it. Lookups on a key
 * with no state return defaults without storing anything: page 1, more available, not loading, not
 * empty, reload needed. Only getItems, putPage and markLoadRequired create state for a new key.
 */
package com.zaltatro.android.auto.ui.fragment.search;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagedResultStore<T> {
    private final Map<String, PagedDataList<T>> pageStates = new HashMap<>();

    /**
     * Resets each stored state but keeps its key, so later queries read the reset state instead of
     * the defaults.
     */
    public void clearAll() {
        for (PagedDataList<T> state : pageStates.values()) {
            if (state != null) {
                state.reset();
            }
        }
    }

    public int getCurrentPage(String key) {
        PagedDataList<T> state = pageStates.get(key);
        return state == null ? 1 : state.getPageIndex();
    }

    public List<T> getItems(String key) {
        PagedDataList<T> state = pageStates.get(key);
        if (state == null) {
            state = new PagedDataList<>();
            pageStates.put(key, state);
        }
        return state.getItems();
    }

    public boolean canLoadMore(String key) {
        PagedDataList<T> state = pageStates.get(key);
        return state == null || state.hasMore();
    }

    public boolean isLoading(String key) {
        PagedDataList<T> state = pageStates.get(key);
        return state != null && state.getLoading();
    }

    public boolean isEmpty(String key) {
        PagedDataList<T> state = pageStates.get(key);
        // Only a stored total of 0 counts as empty; an unknown key does not.
        return state != null && state.getPageSize() == 0;
    }

    public boolean needsReload(String key) {
        PagedDataList<T> state = pageStates.get(key);
        // A negative stored total, like a missing key, means the key must be loaded again.
        return state == null || state.getPageSize() < 0;
    }

    /**
     * Page number and total are stored before the items are added, and clearFirst is passed
     * straight to addData.
     */
    public void putPage(String key, List<T> dataList, int page, int total, boolean clearFirst) {
        PagedDataList<T> state = pageStates.get(key);
        if (state == null) {
            state = new PagedDataList<>();
            pageStates.put(key, state);
        }
        state.setPageIndex(page);
        state.setPageSize(total);
        state.addData(dataList, clearFirst);
    }

    public void markLoadRequired(String key) {
        PagedDataList<T> state = pageStates.get(key);
        if (state == null) {
            state = new PagedDataList<>();
            state.setLoading(true);
            pageStates.put(key, state);
        } else {
            state.setLoading(true);
        }
    }
}
