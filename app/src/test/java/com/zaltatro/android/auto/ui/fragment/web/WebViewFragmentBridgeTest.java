package com.zaltatro.android.auto.ui.fragment.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The web page (WebViewFragment) loads its address and offers the page its JS bridge ("carExternal"): a call the
 * bridge knows (128, the VIP songs to show) is answered to the page, an unknown one is answered with status -1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WebViewFragmentBridgeTest {

    @Test
    public void pageLoadsAndTheBridgeAnswersThePage() throws Exception {
        ServerFixture fixture = new ServerFixture();
        String url = fixture.server.baseUrl() + "help.html";
        BaseDialogActivity activity = Robolectric.buildActivity(BaseDialogActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, WebViewFragment.Companion.newInstance("Help", url)).commitNow();
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        AutoWebJsExternal bridge = (AutoWebJsExternal) shadowOf(web).getJavascriptInterface("carExternal");
        bridge.superCall(128);
        ServerFixture.waitFor(() -> shadowOf(web).getLastLoadedUrl().contains("\"cmd\":\"128\""));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript: window.KgWebMobileCall.callbackFn("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"status\":\"0\""));

        bridge.superCall(9999);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"cmd\":\"9999\""));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"status\":\"-1\""));
        fixture.stop();
    }
}
