/*
 * Saves twelve accounts through CloudLoginFragment's static helpers and checks the saved-user
 * list. The list must be capped at ten and ordered newest first, and each name must keep its own
 * token and uid.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudLoginFragmentSavedUsersTest {

    /** The login page offers the ten most recently signed-in accounts, newest first, with their saved password. */
    @Test
    public void savedAccountsNewestFirstAtMostTen() throws Exception {
        for (int i = 0; i < 12; i++) {
            CloudLoginFragment.saveLoginUser("user" + i);
            CloudLoginFragment.savePasswordAndUid("user" + i, "token" + i, 100 + i);
            // The 2 ms sleep gives each save a later time than the one before, so the order by
            // recency is well defined.
            Thread.sleep(2);
        }
        List<String> names = CloudLoginFragment.getSavedUserNames();
        assertEquals(10, names.size());
        assertEquals("user11", names.get(0));
        // With twelve saves and room for ten, user0 and user1 are the two oldest and drop out.
        assertFalse(names.contains("user1"));
        assertEquals("token11", CloudLoginFragment.getSavedPassword("user11"));
        assertEquals(111, CloudLoginFragment.getSavedUid("user11"));
    }
}
