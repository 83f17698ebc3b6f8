package com.zaltatro.android.auto.ui.fragment.web;

import static com.zaltatro.android.auto.ui.fragment.HomeTaps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;


import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.widget.HomeBannerView;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The web card of the home's banner (推荐, an outside link to the server's page) opens the web page (WebViewFragment,
 * its back drawn in the window) at its address, with its JS bridge ("carExternal"): a call the bridge knows (128, the
 * VIP songs to show) is answered to the page, an unknown one with status -1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WebViewFragmentBridgeTest {

    @Test
    public void bannerWebCardOpensThePageAndTheBridgeAnswersIt() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ServerFixture.pauseFramesAndPassClickGuard();
        View decor = ServerFixture.startHomeWithStoppedPlayer().get().getWindow().getDecorView();
        // the user sees the banner at the page's start (its groups may have come first) and turns it to its last page,
        // the web card
        HomeBannerView[] banner = new HomeBannerView[1];
        ServerFixture.tapTab(decor, "推荐", () -> (banner[0] = banner(decor)) != null && banner[0].getAdapter().getItemCount() > 1);
        ServerFixture.waitForDrawnInWindow(banner[0]);
        int last = banner[0].getAdapter().getItemCount() - 1;
        banner[0].scrollToPosition(last);
        ServerFixture.waitFor(() -> banner[0].findViewHolderForAdapterPosition(last) != null);
        ServerFixture.tap(((ViewGroup) banner[0].findViewHolderForAdapterPosition(last).itemView).getChildAt(0));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof WebViewFragment && page() != null);
        WebView web = page().findViewById(R.id.web_view);
        assertEquals(fixture.server.baseUrl() + "web/club", shadowOf(web).getLastLoadedUrl());
        // the page's back is drawn in the window (the host's web view has no size to check)
        ServerFixture.waitFor(() -> page().findViewById(R.id.back_button).getWidth() > 0);
        ServerFixture.assertDrawnInWindow(page().findViewById(R.id.back_button));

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

    private static HomeBannerView banner(View view) {
        if (view instanceof HomeBannerView && view.isShown()) {
            return (HomeBannerView) view;
        }
        if (view instanceof ViewGroup && !(view instanceof HomeBannerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HomeBannerView found = banner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
