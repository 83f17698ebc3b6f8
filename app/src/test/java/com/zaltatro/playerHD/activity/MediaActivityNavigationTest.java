package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tablet main screen (its launcher) starts behind the licence dialog, binds the playback
 * service, and each of its eight navigation entries opens its page in the content pane.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class MediaActivityNavigationTest {

    @Test
    public void navigationOpensEachPage() {
        new TabletHost();
        MediaActivity main = TabletHost.start();
        assertNotNull(main.playbackService);

        Class[] pages = {AudioListActivity.class, DownloadManagerActivity.class, AudioListActivity.class,
                MyPlayListActivity.class, SearchResultActivity.class, SingerTypeActivity.class,
                NetMediaTabActivity.class, NetMainActivity.class};
        for (int i = 0; i < pages.length; i++) {
            Activity page = TabletHost.tapNavigation(main, i);
            assertEquals(pages[i], page.getClass());
        }
    }
}
