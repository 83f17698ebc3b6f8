/*
 * Two OkHttp tests against MockWebServer. In the first, the interceptor gets a loopback address,
 * the mock server's port and a domain. A request to that domain reaches the mock server with its
 * path and query kept, and a Host header still naming the domain. In the second, the interceptor
 * gets an empty third argument, and a request to the mock server's own URL goes through untouched.
 * try-with-resources shuts each server down and closes each response.
 */
package com.zaltatro.ultimatetv.api.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostOverrideInterceptorTest {

    @Test
    public void rewritesHostAndPortAndKeepsDomainInHostHeader() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("ok"));
            server.start();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new HostOverrideInterceptor("127.0.0.1", server.getPort(), "api.music.example"))
                    .build();
            try (Response response = client.newCall(new Request.Builder()
                    .url("http://api.music.example/v1/song?id=7").build()).execute()) {
                // The body proves the call reached the mock server, since the requested domain
                // itself is never resolved.
                assertEquals("ok", response.body().string());
            }
            // takeRequest returns the first request the server recorded, which is the only one
            // sent here.
            RecordedRequest recorded = server.takeRequest();
            assertEquals("/v1/song?id=7", recorded.getPath());
            assertEquals("api.music.example", recorded.getHeader("Host"));
        }
    }

    @Test
    public void passesThroughWithoutHostHeader() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("direct"));
            server.start();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new HostOverrideInterceptor("unused.invalid", 1, ""))
                    .build();
            try (Response response = client.newCall(new Request.Builder().url(server.url("/x")).build()).execute()) {
                assertEquals("direct", response.body().string());
            }
        }
    }
}
