/*
 * Tests CommonTools.convertToHttpUrlAndAddPortIfNeed under a channel strategy whose useProxy
 * answer each test fixes. With the proxy on, https turns into http on port 443 and a portless http
 * url gets port 80. With the proxy off, the url comes back unchanged.
 */
package com.zaltatro.android.auto.channel;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.auto.channel.base.DefaultChannelStrategy;
import com.zaltatro.android.auto.channel.common.CommonTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Channels behind a proxy get every url as http with an explicit port (ChannelTools). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelToolsProxyUrlTest {

    /**
     * Builds CommonTools whose channel strategy overrides only useProxy; everything else keeps
     * DefaultChannelStrategy's behaviour.
     */
    private static CommonTools toolsWithProxy(final boolean proxy) {
        CommonTools tools = new CommonTools();
        tools.setFeatureSupport(new DefaultChannelStrategy() {
            @Override
            public boolean useProxy() {
                return proxy;
            }
        });
        return tools;
    }

    @Test
    public void httpsBecomesHttpOnPort443() {
        assertEquals("http://img.example:443/a.jpg",
                toolsWithProxy(true).convertToHttpUrlAndAddPortIfNeed("https://img.example/a.jpg"));
    }

    @Test
    public void httpGetsPort80OnlyWithoutPort() {
        CommonTools tools = toolsWithProxy(true);
        assertEquals("http://img.example:80/a.jpg", tools.convertToHttpUrlAndAddPortIfNeed("http://img.example/a.jpg"));
        // The explicit 8080 is kept, so port 80 is added only when the url has no port.
        assertEquals("http://img.example:8080/a.jpg", tools.convertToHttpUrlAndAddPortIfNeed("http://img.example:8080/a.jpg"));
    }

    @Test
    public void withoutProxyUrlStaysAsItIs() {
        assertEquals("https://img.example/a.jpg",
                toolsWithProxy(false).convertToHttpUrlAndAddPortIfNeed("https://img.example/a.jpg"));
    }
}
