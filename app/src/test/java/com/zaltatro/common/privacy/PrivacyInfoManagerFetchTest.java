package com.zaltatro.common.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home page's delayed start asks the protocol server for the protocol versions: a protocol newer than the one
 * kept is fetched and stored, one no newer is left as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyInfoManagerFetchTest {
    private ServerFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ServerFixture();
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Test
    public void newerProtocolIsFetchedAndStored() throws Exception {
        PrivacyProtocolManager protocols = PrivacyProtocolManager.getInstance();
        new PrivacyInfoManager().requestPrivacyVersion();
        ServerFixture.waitFor(() -> !protocols.getProtocolContent("14").isEmpty()
                && !protocols.getProtocolContent("3").isEmpty());

        assertEquals(7, protocols.getProtocolVersion("14"));
        assertTrue(protocols.getProtocolContent("14").startsWith("Privacy policy, version 7"));
        assertEquals(3, protocols.getProtocolVersion("3"));
        // the copyright notice on the server is no newer than the bundled one: not fetched
        assertEquals("", protocols.getProtocolContent("7"));
    }
}
