package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tablet main screen (its launcher) starts behind the licence dialog, binds the playback
 * service, and each of its eight navigation entries opens its page in the content pane (a finger's
 * tap too), which on a tablet's screen is wider than the navigation pane beside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land",
        shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class MediaActivityNavigationTest {

    @Test
    public void navigationOpensEachPage() throws Exception {
        // the music server on this machine (电台 asks it for its channels when opened)
        ServerFixture fixture = new ServerFixture();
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
        // a finger's tap on 我的列表 reaches the navigation
        ViewGroup navigation = (ViewGroup) main.findViewById(R.id.left_side);
        ViewGroup grid = (ViewGroup) navigation.getChildAt(navigation.getChildCount() - 1)
                .findViewById(R.id.navigation_gridview);
        TabletHost.touch(main, grid.getChildAt(3));
        assertEquals(MyPlayListActivity.class, main.getCurrentTabActivity().getClass());

        // the panes as the screen shows them
        View side = main.findViewById(R.id.side_bar);
        View content = main.findViewById(R.id.animator);
        int contentShown = side.getWidth() - (content.getLeft() - side.getScrollX());
        assertTrue(navigation.getWidth() > 0);
        assertTrue(contentShown > navigation.getRight() - side.getScrollX());
        fixture.stop();
    }

    /** A finger's tap on the play bar's play mode button shows the play modes, whose entries read on the menu's ground. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void playModeMenuReads() throws Exception {
        ServerFixture fixture = new ServerFixture();
        new TabletHost();
        MediaActivity main = TabletHost.start();
        TabletHost.touch(main, main.findViewById(R.id.slidingdrawer_playback_playingbar_play_mode));
        ListView modes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menu_dialog_list);
        ServerFixture.assertDrawnInWindow(modes.getChildAt(0));
        ServerFixture.assertReadsOnItsGround((TextView) modes.getChildAt(0));
        fixture.stop();
    }

    /**
     * 本地音乐 (its tab's root, opened with a title and an index), then its 扫描 page (opened with neither) closed by
     * its close button: 本地音乐 is left on its tab, and its index stays the current one.
     */
    @Test
    public void closingAnUntitledPageKeepsTheIndexOfThePageUnder() {
        new TabletHost();
        // as in a new process
        KugouApplicationHD.setCurrentActivityIndex(0);
        MediaActivity main = TabletHost.start();
        AudioListActivity local = (AudioListActivity) TabletHost.tapNavigation(main, 0);
        assertEquals(4, KugouApplicationHD.currentActivityIndex);
        local.findViewById(R.id.scan_audio).performClick();
        TabletHost.idle(main);
        Activity scan = main.getCurrentTabActivity();
        assertEquals(ScanTypeActivity.class, scan.getClass());
        scan.findViewById(R.id.common_title_colse_button).performClick();
        TabletHost.idle(main);
        assertEquals(1, SingleStackActivity.getStackDepth());
        assertEquals(4, KugouApplicationHD.currentActivityIndex);
    }
}
