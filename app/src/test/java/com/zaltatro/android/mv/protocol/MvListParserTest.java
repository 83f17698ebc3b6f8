/*
 * Feeds MvListParser a hand-written list response as UTF-8 bytes. It checks that parseMvList turns
 * the response's one info entry into an MV with the same hash and singer, and reports the total as
 * the record count.
 */
package com.zaltatro.android.mv.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zaltatro.android.common.entity.MV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** The MV list page reads the server's list answer into its MVs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class MvListParserTest {

    @Test
    public void aListAnswerGivesItsMvs() {
        // The JSON carries status 1, total 1 and a single info entry; total is the value
        // getRecordCount is expected to echo.
        String answer = "{\"status\":1,\"data\":{\"total\":1,\"info\":[{\"filename\":\"Road Band - Open Road\","
                + "\"singername\":\"Road Band\",\"hash\":\"6a1f0c2e9b8d7f3e4a5b6c7d8e9f0a1b\",\"intro\":\"live\"}]}}";
        MvListParser parser = new MvListParser(false, RuntimeEnvironment.getApplication(), "/MV");

        // A null result here would stop the test at the next assertion with its message.
        MvListResult result = parser.parseMvList(0, answer.getBytes(StandardCharsets.UTF_8), 1);

        assertNotNull("a plain list answer is reported as an error", result);
        assertEquals(1, result.getRecordCount());
        MV mv = result.getMvList().get(0);
        assertEquals("6a1f0c2e9b8d7f3e4a5b6c7d8e9f0a1b", mv.getHash());
        assertEquals("Road Band", mv.getSingerName());
    }
}
