package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.appwidget.KugouAppWidgetProvider2;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.service.KugouPlaybackServiceWidgetTest;
import com.zaltatro.playerHD.entity.NetBillEntry;
import com.zaltatro.playerHD.service.PlaybackRemote;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * The tablet's 乐库 (navigation entry 6): its recommend and top tabs list the music server's song
 * lists and ranks, a tapped one opens with its songs, and a tapped song plays in the tablet playback
 * service (its address from the song server, its file downloaded) while the main screen's play bar
 * shows it and pauses it, the play page shows its times and closes with 返回, and the tablet's home-screen widget
 * shows it, and 我的列表's 最近播放 lists it; 电台 (entry 7) on a fresh install loads the channels from the server when
 * opened, and a tapped channel plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {TabletHost.SandboxPackageManager.class,
        TabletHost.ParentActivity.class, KugouPlaybackServiceWidgetTest.ProviderUpdateShadow.class})
public class NetMediaTabActivityRouteTest {

    private ServerFixture fixture;
    private MediaActivity main;

    @Before
    public void setUp() throws Exception {
        fixture = new ServerFixture();
        // the device's storage is mounted; songs of 12 s; behind the licence check and signed in by the test's
        // own calls
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture.initSongPlayer();
        LicenseAuthManager.getInstance().setSdkAuthorized(true);
        ServerFixture.signIn("u1");
        new TabletHost();
        main = TabletHost.start();
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Test
    public void recommendAndTopListsOpenTheirSongsAndASongPlays() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(main);
        int widget = shadowOf(widgets).createWidget(KugouAppWidgetProvider2.class, R.layout.appwidget_layout2);
        NetMediaTabActivity library = (NetMediaTabActivity) TabletHost.tapNavigation(main, 6);
        TabletHost.idle(library);
        assertEquals("Drive Time", tapFirst(library, R.id.net_media_tab_view_search));
        AbstractNetSongListActivity lists = (AbstractNetSongListActivity) main.getCurrentTabActivity();
        assertEquals(LableSingleAudioActivity.class, lists.getClass());
        assertTrue(firstSongName(lists).contains("Open Road"));
        assertEquals("Open Road", playFirst(lists));
        ServerFixture.waitFor(() -> "Open Road".equals(((TextView) shadowOf(widgets).getViewFor(widget)
                .findViewById(R.id.appwidget2_music_name_txt)).getText().toString()));

        TabletHost.tapNavigation(main, 6);
        library.findViewById(R.id.net_media_sub_tab_top_linearlayout).performClick();
        TabletHost.idle(library);
        assertEquals("Top Songs", tapFirst(library, R.id.net_media_tab_view_channel));
        AbstractNetSongListActivity rank = (AbstractNetSongListActivity) main.getCurrentTabActivity();
        assertEquals(LableTopSingleActivity.class, rank.getClass());
        assertTrue(firstSongName(rank).contains("City Lights"));
        assertEquals("City Lights", playFirst(rank));
        // the play page (the play bar's picture) shows the time row while the song plays; its 返回 closes it
        TabletHost.touch(main, main.findViewById(R.id.playing_bar_albumart));
        assertTrue(MediaActivity.sideBar.isLastPage());
        ServerFixture.assertDrawnOnceSettled(main.findViewById(R.id.play_time_view));
        ServerFixture.assertDrawnInWindow(main.findViewById(R.id.playback_total_time));
        TabletHost.touch(main, main.findViewById(R.id.btn_playback_back));
        assertFalse(MediaActivity.sideBar.isLastPage());

        // the play bar's toggle pauses it
        TabletHost.touch(main, main.findViewById(R.id.slidingdrawer_playback_playingbar_toggle));
        assertFalse(PlayerUtils.isPlaying());
        // 我的列表's 最近播放 lists both net songs
        StringBuilder recent = new StringBuilder();
        for (KGSong song : HistoryListActivityRouteTest.recentPlays(main).songAdapter.getSongArray()) {
            recent.append(song.getDisplayName()).append('\n');
        }
        assertTrue(recent.toString(), recent.toString().contains("Open Road") && recent.toString().contains("City Lights"));
    }

    /**
     * 乐库 → Drive Time: a finger on a song of each of two singers (Open Road, City Lights) plays it; on the play page
     * (the play bar's picture) the singer's picture from the music server shows full screen, under the lyrics, which a
     * finger hides; a finger on the picture shows the song's menu panel and a second one hides it. The panel's ♥ puts
     * the song in 我喜欢; its 添加到 opens the list picker and its 歌曲信息 the song's info, each in the content page.
     */
    @Test
    @Config(shadows = TabletHost.LayoutViewAnimator.class)
    public void eachSingersPictureShowsOnThePlayPageAndAFingerOnItTogglesTheMenu() throws Exception {
        NetMediaTabActivity library = (NetMediaTabActivity) TabletHost.tapNavigation(main, 6);
        TabletHost.idle(library);
        tapFirst(library, R.id.net_media_tab_view_search);
        AbstractNetSongListActivity page = (AbstractNetSongListActivity) main.getCurrentTabActivity();
        // the list's songs come from the music server on the page's own thread (a row taken before was none)
        ServerFixture.waitFor(() -> {
            TabletHost.idle(page);
            return page.songAdapter.getCount() > 2;
        });
        ImageView picture = (ImageView) main.findViewById(R.id.playback_full_screen_avatar);
        View menu = main.findViewById(R.id.playback_menu_pannel);
        for (int row : new int[] {0, 2}) {
            KGSong song = (KGSong) page.songAdapter.getItem(row);
            ListView rows = page.getListView();
            ServerFixture.assertDrawnOnceSettled(rows);
            TabletHost.touch(main, rows.getChildAt(rows.getHeaderViewsCount() + row - rows.getFirstVisiblePosition()));
            ServerFixture.waitFor(() -> {
                TabletHost.idle(page);
                return PlayerUtils.isPlaying() && PlayerUtils.isCurrentSong(song);
            });
            TabletHost.touch(main, main.findViewById(R.id.playing_bar_albumart));
            // the singer's picture comes while the song plays
            ServerFixture.waitFor(() -> {
                assertTrue(PlayerUtils.isCurrentSong(song));
                return picture.getVisibility() == View.VISIBLE && new File(String.valueOf(
                        PlaybackRemote.getService().getFullScreenAvatar())).getName().equals(song.getSingerName() + ".png");
            });
            if (row == 0) {
                // the lyrics lie over the picture until a finger hides them
                TabletHost.touch(main, main.findViewById(R.id.playback_lyrics));
                assertFalse(main.findViewById(R.id.playback_lyrics).isShown());
            }
            ServerFixture.assertDrawnOnceSettled(picture);
            // paused (its 12 s would end, and the list go on to the next song, while the menu is used)
            TabletHost.touch(main, main.findViewById(R.id.playback_toggle));
            TabletHost.touch(main, picture);
            ServerFixture.assertDrawnInWindow(menu);
            TabletHost.touch(main, main.findViewById(R.id.btn_playback_favorite));
            assertTrue(PlayerUtils.isCurrentSong(song) && PlaylistDao.isInPlaylist(main, 1L, PlayerUtils.getCurrentAudioId()));
            // the list picker lists 我喜欢, the info names the song; each closes, and the play bar's picture leads back
            String[] shown = {"我喜欢", song.getDisplayName()};
            int[] buttons = {R.id.btn_playback_addto, R.id.btn_playback_song_info};
            for (int i = 0; i < 2; i++) {
                TabletHost.touch(main, main.findViewById(buttons[i]));
                View dialog = main.getCurrentTabActivity().getWindow().getDecorView();
                ServerFixture.assertDrawnOnceSettled(ServerFixture.shownText(dialog, shown[i]));
                ServerFixture.assertReadsOnItsGround((TextView) ServerFixture.shownText(dialog, shown[i]));
                TabletHost.touch(main, dialog.findViewById(R.id.common_dialog_btn_cancel));
                TabletHost.touch(main, main.findViewById(R.id.playing_bar_albumart));
                ServerFixture.assertDrawnOnceSettled(picture);
                TabletHost.touch(main, picture);
            }
            TabletHost.touch(main, picture);
            assertFalse(menu.isShown());
            TabletHost.touch(main, main.findViewById(R.id.btn_playback_back));
        }
    }

    @Test
    public void radioLoadsChannelsOnFreshInstallAndAChannelPlays() throws Exception {
        // nothing cached yet: the page asks the server at once
        NetMainActivity radio = (NetMainActivity) TabletHost.tapNavigation(main, 7);
        TabletHost.idle(radio);
        GridView channels = (GridView) radio.findViewById(R.id.list);
        assertEquals(2, channels.getAdapter().getCount());
        assertEquals(View.GONE, radio.findViewById(R.id.refresh_bar).getVisibility());
        // the side bar's slide to the page ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.side_bar).computeScroll();
        TabletHost.idle(radio);
        ServerFixture.assertDrawnInWindow(channels.getChildAt(1));

        // each channel plays when tapped, its first song
        TabletHost.layOut(channels);
        assertEquals("1001", tapChannel(radio, channels, 0));
        assertEquals("1007", tapChannel(radio, channels, 1));
        assertTrue(PlayerUtils.isChannelMode());
        PlayerUtils.pause();
    }

    /**
     * 电台 (entry 7): the channels' names read on the page's ground as drawn, in the grid and in 听过的频道; a finger on
     * each channel in the grid plays it, and one on the channel first in 听过的频道 (the last played, paused) plays it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void radioChannelNamesReadAndAFingerOnAChannelPlaysIt() throws Exception {
        NetMainActivity radio = (NetMainActivity) TabletHost.tapNavigation(main, 7);
        TabletHost.idle(radio);
        GridView channels = (GridView) radio.findViewById(R.id.list);
        ServerFixture.assertDrawnOnceSettled(channels.getChildAt(1));
        for (int i = 0; i < 2; i++) {
            ServerFixture.assertReadsAsDrawn((TextView) channels.getChildAt(i).findViewById(R.id.net_main_channel_name));
            TabletHost.touch(main, channels.getChildAt(i).findViewById(R.id.net_main_channel_icon));
            waitForChannel((Channel) channels.getAdapter().getItem(i));
        }
        PlayerUtils.pause();
        TabletHost.touch(main, radio.findViewById(R.id.net_main_history_radio));
        View played = radio.historyList.getChildAt(0);
        ServerFixture.assertDrawnOnceSettled(played);
        ServerFixture.assertReadsAsDrawn((TextView) played.findViewById(R.id.net_main_channel_name));
        TabletHost.touch(main, played);
        waitForChannel((Channel) channels.getAdapter().getItem(1));
        PlayerUtils.pause();
    }

    /** Waits until the player plays this channel. */
    private static void waitForChannel(Channel channel) throws Exception {
        ServerFixture.waitFor(() -> PlayerUtils.isPlaying() && PlayerUtils.getCurrentChannelId() == channel.getId());
    }

    /**
     * 歌手 (entry 5) → 欧美女歌手 → Mira Vale → 歌曲: her two songs show with no "暂无数据" under them (that
     * text is for an empty list).
     */
    @Test
    public void aSingersSongsShowWithoutTheEmptyText() throws Exception {
        // 欧美女歌手 (after the grid's search cell)
        SingerSingleAudioAndSpecialActivity page = openSinger(5, "Mira Vale");
        ServerFixture.waitFor(() -> {
            TabletHost.idle(page);
            return page.songAdapter.getCount() == 2;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.side_bar).computeScroll();
        TabletHost.idle(page);
        String last = ((KGSong) page.songAdapter.getItem(1)).getDisplayName();
        assertTrue(last.endsWith("Harbour Wind"));
        ServerFixture.assertDrawnInWindow(ServerFixture.shownText(page.getListView(), last));
        assertNull(ServerFixture.shownText(page.getListView(), page.getString(R.string.no_data)));
    }

    /**
     * 歌手 (entry 5) → 华语女歌手 → Lina Moor → 专辑: her one album, City Lights, shows with no "暂无数据" under it
     * (that text is for a singer with no albums).
     */
    @Test
    public void aSingersAlbumsShowWithoutTheEmptyText() throws Exception {
        SingerSingleAudioAndSpecialActivity page = openSinger(2, "Lina Moor");
        TabletHost.touch(main, page.getListView().findViewById(R.id.search_result_sub_tab_special_linearlayout));
        ServerFixture.waitFor(() -> {
            TabletHost.idle(page);
            return page.tagAdapter.getCount() == 1;
        });
        ServerFixture.assertDrawnInWindow(ServerFixture.shownText(page.listView, "City Lights"));
        assertNull(ServerFixture.shownText(page.listView, page.getString(R.string.no_data)));
    }

    /** 歌手 (entry 5) → the singer type at this place in its grid → the singer of this name; the singer's page. */
    private SingerSingleAudioAndSpecialActivity openSinger(int type, String name) throws Exception {
        SingerTypeActivity types = (SingerTypeActivity) TabletHost.tapNavigation(main, 5);
        TabletHost.idle(types);
        ((GridView) types.findViewById(R.id.lable_singer_grid_view)).performItemClick(null, type, type);
        TabletHost.idle(main);
        SingerListActivity singers = (SingerListActivity) main.getCurrentTabActivity();
        ServerFixture.waitFor(() -> {
            TabletHost.idle(singers);
            return singers.adapter.getCount() > 0;
        });
        int at = 0;
        while (!name.equals(singers.adapter.getSinger(at).getSingerName())) {
            at++;
        }
        ((GridView) singers.findViewById(R.id.list)).performItemClick(null, at, at);
        TabletHost.idle(main);
        return (SingerSingleAudioAndSpecialActivity) main.getCurrentTabActivity();
    }

    /** Taps the channel's picture; the id (hash) of the song then playing. */
    private static String tapChannel(NetMainActivity radio, GridView channels, int position) throws Exception {
        channels.getChildAt(position).findViewById(R.id.net_main_channel_icon).performClick();
        TabletHost.idle(radio);
        ServerFixture.waitFor(() -> PlayerUtils.isPlaying()
                && PlayerUtils.getCurrentChannelId() == ((Channel) channels.getAdapter().getItem(position)).getId());
        return PlayerUtils.getCurKGSong().getHashValue();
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

    /** Taps the list's first song; the name the main screen's play bar then shows for it, playing. */
    private String playFirst(AbstractNetSongListActivity page) throws Exception {
        KGSong song = (KGSong) page.songAdapter.getItem(0);
        ListView rows = page.getListView();
        TabletHost.layOut(rows);
        rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount()), rows.getHeaderViewsCount(), 0);
        TabletHost.idle(page);
        ServerFixture.waitFor(() -> PlayerUtils.isPlaying() && PlayerUtils.isCurrentSong(song));
        TabletHost.idle(main);
        TextView name = (TextView) main.findViewById(R.id.playing_bar_diaplayname);
        ServerFixture.assertDrawnInWindow(name);
        // the playing file's length (the host's player gives 12 s)
        assertEquals("0:12", ((TextView) main.findViewById(R.id.slidingdrawer_playback_playingbar_total_time)).getText());
        return name.getText().toString();
    }

    private static String firstSongName(AbstractNetSongListActivity page) {
        TabletHost.idle(page);
        assertTrue(page.songAdapter.getCount() > 0);
        return ((KGSong) page.songAdapter.getItem(0)).getDisplayName();
    }
}
