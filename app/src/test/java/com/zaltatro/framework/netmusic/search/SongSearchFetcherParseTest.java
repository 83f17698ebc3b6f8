/*
 * Runs the song search parser on raw bodies, with no network involved. It builds a fetcher on the
 * test application, creates the fetcher's inner parser, feeds it UTF-8 bytes and reads success off
 * the response it fills.
 */
package com.zaltatro.framework.netmusic.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.framework.netmusic.search.entity.SongSearchResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * A song search answer counts as found only with status 1; any other status or an unreadable body
 * is a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SongSearchFetcherParseTest {

    private SongSearchResponse parse(String body) {
        SongSearchFetcher fetcher = new SongSearchFetcher(RuntimeEnvironment.getApplication());
        // The parser is an inner class, so it needs an enclosing fetcher instance.
        SongSearchFetcher.SongSearchResponseParser parser = fetcher.new SongSearchResponseParser(2, "search");
        parser.setContext(body.getBytes(StandardCharsets.UTF_8));
        SongSearchResponse response = new SongSearchResponse();
        parser.getResponseData(response);
        return response;
    }

    @Test
    public void onlyStatusOneIsFound() {
        // Status 1 counts as found even when total is 0 and info is empty.
        assertTrue(parse("{\"status\":1,\"data\":{\"total\":0,\"info\":[]}}").isSuccess());
        assertFalse(parse("{\"status\":0,\"data\":{\"total\":0}}").isSuccess());
        // A body that is not JSON must not throw out of getResponseData; it only leaves the
        // response unsuccessful.
        assertFalse(parse("not json").isSuccess());
    }
}
