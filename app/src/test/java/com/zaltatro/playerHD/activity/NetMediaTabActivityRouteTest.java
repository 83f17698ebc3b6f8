package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.entity.NetBillEntry;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The tablet's 乐库 (navigation entry 6): its recommend and top tabs list the music server's song
 * lists and ranks, and a tapped one opens with its songs; 电台 (entry 7) on a fresh install loads
 * the channels from the server on 刷新, and a channel plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class NetMediaTabActivityRouteTest {

    private ServerFixture fixture;
    private MediaActivity main;

    @Before
    public void setUp() throws Exception {
        fixture = new ServerFixture();
        new TabletHost();
        main = TabletHost.start();
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Test
    public void recommendAndTopListsOpenTheirSongs() {
        NetMediaTabActivity library = (NetMediaTabActivity) TabletHost.tapNavigation(main, 6);
        TabletHost.idle(library);
        assertEquals("Drive Time", tapFirst(library, R.id.net_media_tab_view_search));
        AbstractNetSongListActivity lists = (AbstractNetSongListActivity) main.getCurrentTabActivity();
        assertEquals(LableSingleAudioActivity.class, lists.getClass());
        assertTrue(firstSongName(lists).contains("Open Road"));

        TabletHost.tapNavigation(main, 6);
        library.findViewById(R.id.net_media_sub_tab_top_linearlayout).performClick();
        TabletHost.idle(library);
        assertEquals("Top Songs", tapFirst(library, R.id.net_media_tab_view_channel));
        AbstractNetSongListActivity rank = (AbstractNetSongListActivity) main.getCurrentTabActivity();
        assertEquals(LableTopSingleActivity.class, rank.getClass());
        assertTrue(firstSongName(rank).contains("City Lights"));
    }

    @Test
    public void radioLoadsChannelsOnFreshInstallAndAChannelPlays() throws Exception {
        // the device's storage is mounted; the car player (the tablet's channel play hands on to it) is set up and
        // bound, behind the licence check and signed in by the test's own calls
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture.initSongPlayer();
        ServerFixture.bindPlaybackService();
        LicenseAuthManager.getInstance().setSdkAuthorized(true);
        ServerFixture.signIn("u1");
        NetMainActivity radio = (NetMainActivity) TabletHost.tapNavigation(main, 7);
        TabletHost.idle(radio);
        // nothing cached yet: the page offers 刷新
        assertEquals(View.VISIBLE, radio.findViewById(R.id.refresh_bar).getVisibility());
        radio.findViewById(R.id.btn_refresh).performClick();
        TabletHost.idle(radio);
        GridView channels = (GridView) radio.findViewById(R.id.list);
        assertEquals(2, channels.getAdapter().getCount());
        assertEquals(View.GONE, radio.findViewById(R.id.refresh_bar).getVisibility());

        // a channel's more songs, then the channel
        TabletHost.layOut(channels);
        channels.getChildAt(0).findViewById(R.id.net_main_channel_more).performClick();
        TabletHost.idle(radio);
        channels.getChildAt(0).findViewById(R.id.net_main_channel_icon).performClick();
        TabletHost.idle(radio);
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        ServerFixture.waitFor(() -> player.isPlaying() && player.getCurPlaySong() != null);
        assertEquals("1001", player.getCurPlaySong().songId);
        assertTrue(PlayerUtils.isChannelMode());
        player.pause();
    }

    /** Taps the first row of the tab's list; the row's title. */
    private String tapFirst(NetMediaTabActivity library, int tab) {
        ListView list = (ListView) library.findViewById(tab).findViewById(R.id.net_media_tab_list);
        assertTrue(list.getAdapter().getCount() > 0);
        NetBillEntry tapped = (NetBillEntry) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        TabletHost.idle(main);
        return tapped.getTitle();
    }

    private static String firstSongName(AbstractNetSongListActivity page) {
        TabletHost.idle(page);
        assertTrue(page.songAdapter.getCount() > 0);
        return ((KGSong) page.songAdapter.getItem(0)).getDisplayName();
    }
}
