/*
 * Drives a BaseOrientationFragment subclass through onActivityResult with orientation notices and
 * with one ordinary result. The subclass records which of its two orientation hooks ran. The test
 * checks that a hook fires only when the orientation actually changes, and that the fragment
 * remembers the last orientation it acted on.
 */
package com.zaltatro.playerHD.base.frame.base.fragment;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseOrientationFragmentTest {

    /** Records which orientation callbacks ran. */
    public static class Page extends BaseOrientationFragment {
        /**
         * Hook calls in the order they ran, read by the test after all notices are sent.
         */
        final List<String> calls = new ArrayList<String>();

        @Override
        protected void onChangePortrait() {
            calls.add("portrait");
        }

        @Override
        protected void onChangeLandscape() {
            calls.add("landscape");
        }
    }

    @Test
    public void orientationNoticeDispatchesOncePerChange() {
        Page page = new Page();
        // ActivityDelegate hands an orientation change on as requestCode with resultCode MIN_VALUE
        page.onActivityResult(Configuration.ORIENTATION_LANDSCAPE, Integer.MIN_VALUE, null);
        // A second landscape notice is no change, so it must not record another "landscape".
        page.onActivityResult(Configuration.ORIENTATION_LANDSCAPE, Integer.MIN_VALUE, null);
        // Landscape to portrait is a change, which gives the second recorded call.
        page.onActivityResult(Configuration.ORIENTATION_PORTRAIT, Integer.MIN_VALUE, null);
        // an ordinary activity result is no orientation notice
        page.onActivityResult(Configuration.ORIENTATION_LANDSCAPE, 0, null);

        // The total is two calls: the repeated landscape notice and the resultCode 0 result add
        // nothing.
        assertEquals(2, page.calls.size());
        assertEquals("landscape", page.calls.get(0));
        assertEquals("portrait", page.calls.get(1));
        // The resultCode 0 call is ignored, so the remembered orientation stays portrait.
        assertEquals(Configuration.ORIENTATION_PORTRAIT, page.getOldOrientation());
    }
}
