package com.zaltatro.android.sharelyric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The lines picked for sharing go out in song order, whatever order they were picked in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectLyricActivityTest {

    @Test
    public void pickedRowsAreSortedIntoSongOrder() {
        Integer[] picked = {7, 2, 9, 0, 2};
        assertArrayEquals(new Integer[]{0, 2, 2, 7, 9}, SelectLyricActivity.sortAscending(picked));
    }

    /** The screen opened and closed leaves no receiver of its own registered. */
    @Test
    public void closedScreenLeavesNoShareReceiver() {
        ActivityController<SelectLyricActivity> screen = Robolectric.buildActivity(SelectLyricActivity.class).setup();
        screen.pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction("com.zaltatro.playerHD.music.share_lyric.has_share"));
        }
    }
}
