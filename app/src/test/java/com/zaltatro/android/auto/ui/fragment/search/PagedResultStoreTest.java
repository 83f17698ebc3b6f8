/*
 * Tests a generic store that keeps, per string key, the items of the pages loaded so far, the
 * current page, a total, and loading and reload flags. The first test adds three pages against a
 * total of 45 until no more can be loaded. The second checks that a zero total reads as empty, and
 * that clearAll returns each key to an unloaded state.
 */
package com.zaltatro.android.auto.ui.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The search result pages: each key keeps its loaded items and whether more can be loaded. */
public class PagedResultStoreTest {

    /**
     * Builds count distinct strings, for example items("a", 3) gives a0, a1, a2, so the pages
     * never share an item.
     */
    private static List<String> items(String prefix, int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(prefix + i);
        }
        return list;
    }

    @Test
    public void pagesAddUpUntilTheTotalIsLoaded() {
        PagedResultStore<String> store = new PagedResultStore<>();
        String key = "song_晴天";
        // A key never stored needs a reload and can still load more.
        assertTrue(store.needsReload(key));
        assertTrue(store.canLoadMore(key));

        // Marking a key as needing a load leaves it loading until a page is put.
        store.markLoadRequired(key);
        assertTrue(store.isLoading(key));
        // The first page passes true as its last argument and later pages pass false; 20 of 45
        // items leaves more to load.
        store.putPage(key, items("a", 20), 1, 45, true);
        assertFalse(store.isLoading(key));
        assertFalse(store.needsReload(key));
        assertTrue(store.canLoadMore(key));

        store.putPage(key, items("b", 20), 2, 45, false);
        store.putPage(key, items("c", 5), 3, 45, false);
        // 20 + 20 + 5 = 45 items, the total, so no more can load and the current page is the last
        // one put, 3.
        assertEquals(45, store.getItems(key).size());
        assertEquals(3, store.getCurrentPage(key));
        assertFalse(store.canLoadMore(key));
        assertFalse(store.isEmpty(key));
    }

    @Test
    public void aZeroTotalIsEmptyAndClearAllAsksForAReload() {
        PagedResultStore<String> store = new PagedResultStore<>();
        store.putPage("album_x", Collections.<String>emptyList(), 1, 0, true);
        store.putPage("mv_x", items("m", 10), 1, 30, true);
        assertTrue(store.isEmpty("album_x"));
        assertFalse(store.canLoadMore("album_x"));
        // A key with nothing stored is not empty, unlike one stored with a zero total.
        assertFalse(store.isEmpty("unknown"));

        // After clearAll, a key that held a page needs a reload, has no items and is back on page
        // 1.
        store.clearAll();
        assertTrue(store.needsReload("mv_x"));
        assertTrue(store.getItems("mv_x").isEmpty());
        assertEquals(1, store.getCurrentPage("mv_x"));
    }
}
