/*
 * Runs HttpUtil's posts against a local MockWebServer that is started before each test and shut
 * down after it. Each test queues one canned reply, makes one call, and then reads back either the
 * recorded request or the returned string.
 */
package com.zaltatro.android.auto.utils;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The feedback upload's form post (HttpUtil): params go as "&k=v" pairs in a POST body; a multipart post answers the reply. */
public class HttpUtilTest {

    /**
     * A new server is made for each test in setUp, so no queued replies or recorded requests carry
     * over from one test to the next.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getPostsParamsAndJoinsResponseLines() throws Exception {
        // The reply has two lines, and the expected result "line1line2" shows that the lines are
        // joined with nothing between them.
        server.enqueue(new MockResponse().setBody("line1\nline2"));
        // LinkedHashMap keeps insertion order, so the body's pair order (cmd, then uid) is fixed
        // for the exact-match assertion.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("cmd", "501");
        params.put("uid", "7");

        // The call is named get, yet the request is checked to arrive as a POST.
        String result = new HttpUtil().get(server.url("/feedback").toString(), params);

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("&cmd=501&uid=7", request.getBody().readUtf8());
        assertEquals("line1line2", result);
    }

    @Test
    public void blankArgumentsAreDropped() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));

        // A blank entry and a null entry sit between two real pairs, and only "a=1" and "b=2" are
        // expected to reach the body.
        new HttpUtil().postParams(server.url("/x").toString(), new String[]{"a=1", " ", null, "b=2"});

        assertEquals("&a=1&b=2", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void multipartPostReturnsTheResponseBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":1}"));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("fid", "42");

        // Only the returned body is checked here, not the shape of the multipart request.
        String result = new HttpUtil().postMultipart(server.url("/upload").toString(), params, null);

        assertEquals("{\"status\":1}", result);
    }
}
