/*
 * Checks the order and the cap of the keyword history by saving keywords through
 * SearchHistory.save and then reading them back with SearchHistory.load, which fills the static
 * itemArray and items that the tests assert on.
 */
package com.zaltatro.framework.netmusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zaltatro.common.constant.PathConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The search pages' keyword history (NavigationFragment.doSearch saves, startSearch loads). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchHistoryTest {

    @Before
    public void clear() {
        // The history lives in a file that survives from one test to the next, so deleting it
        // first lets each test start empty; the result of delete is ignored, so a missing file is
        // fine.
        new File(PathConstants.SEARCH_HISTORY_FILE).delete();
    }

    @Test
    public void aKeywordSearchedAgainMovesToTheFrontOnce() {
        SearchHistory.save("a");
        SearchHistory.save("b");
        // A repeated keyword is not added twice. Traced: a gives [a], b gives [b, a], and a again
        // gives [a, b].
        SearchHistory.save("a");

        SearchHistory.load();
        assertArrayEquals(new String[]{"a", "b"}, SearchHistory.itemArray);
    }

    @Test
    public void onlyTheTenNewestAreKept() {
        // Saves k0 to k11 in turn, so k11 is the newest.
        for (int i = 0; i < 12; i++) {
            SearchHistory.save("k" + i);
        }

        SearchHistory.load();
        assertEquals(10, SearchHistory.items.size());
        assertEquals("k11", SearchHistory.items.get(0));
        // Ten are kept, newest first, so index 9 holds k2 and k1 and k0 are dropped.
        assertEquals("k2", SearchHistory.items.get(9));
    }
}
