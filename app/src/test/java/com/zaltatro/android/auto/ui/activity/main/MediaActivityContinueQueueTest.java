package com.zaltatro.android.auto.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zaltatro.android.auto.ui.fragment.HomeTaps;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.api.DevQueueApi;
import com.zaltatro.ultimatetv.entity.DevQueCurSong;
import com.zaltatro.ultimatetv.entity.DevQueFromInfo;
import com.zaltatro.ultimatetv.entity.DevQueSong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A second start offers to continue the last queue: on the first start (landscape) the user goes through the first-use
 * guide's two steps and plays a list's second song; on the next start the mini bar shows the queue's size, the continue
 * dialog comes by itself (a card on its own ground, as wide as its layout), and 继续播放 plays the queue from that song;
 * a queue with a long song name keeps the card's width, and the card's close icon closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MediaActivityContinueQueueTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSecondStartContinuesTheLastQueueFromItsSong() throws Exception {
        ServerFixture fixture = new ServerFixture();
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        ActivityController<MediaActivity> first = ServerFixture.startHomeSignedIn("que" + System.nanoTime());
        View decor = first.get().getWindow().getDecorView();
        passGuide(decor);
        ServerFixture.tapTab(decor, "Playlists", () -> ServerFixture.shownText(decor, "Drive Time") != null);
        ServerFixture.tap(decor, "Drive Time");
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2
                && ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), "Highway Rain") != null);
        ServerFixture.tap(ServerFixture.shownText(FragmentLauncher.getCurrentFragment().getView(), "Highway Rain"));
        ServerFixture.waitFor(() -> player.isPlaying() && "1002".equals(player.getCurPlaySong().songId));
        player.pause();
        first.pause().stop().destroy();

        ActivityController<MediaActivity> second = ServerFixture.startHome();
        // the mini bar shows the size of the queue the start finds (the last one)
        View bar = second.get().findViewById(R.id.layout_player_info_viewpager);
        ServerFixture.waitFor(() -> ServerFixture.shownText(bar, "4") != null);
        ServerFixture.assertDrawnOnceSettled(ServerFixture.shownText(bar, "4"));
        View card = card(second.get());
        TextView name = card.findViewById(R.id.song_name_text);
        int ground = ((ColorDrawable) card.getBackground()).getColor();
        ServerFixture.assertReads(name.getText(), name.getCurrentTextColor(), ground);
        HomeTaps.tap(card.findViewById(R.id.play_button));
        ServerFixture.waitFor(() -> player.isPlaying() && "1002".equals(player.getCurPlaySong().songId));
        assertEquals(4, player.getQueueSize());
        player.pause();
        second.pause().stop().destroy();
        fixture.stop();
    }

    /**
     * A queue another device of the account left, its song's name 51 letters long: on the start the card keeps its
     * layout's width, the name ends before the close icon, and a touch on the close icon closes the card.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCardOfALongNameKeepsItsWidthAndCloses() throws Exception {
        ServerFixture fixture = new ServerFixture();
        String user = "que" + System.nanoTime();
        ServerFixture.signIn(user);
        DevQueSong song = new DevQueSong();
        song.songId = "1002";
        song.songName = "Highway Rain (Extended Night Drive Mix) Live in Ulm";
        song.singerName = "The Night Drivers";
        DevQueueApi.uploadQueue(new DevQueCurSong("1002", 0, 0), "replace", new DevQueSong[]{song},
                new DevQueFromInfo("phone1", "Phone")).blockingFirst();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn(user);
        passGuide(home.get().getWindow().getDecorView());
        View card = card(home.get());
        // closed by the touch, not by the card's own 15 s countdown
        HomeTaps.tap(card.findViewById(R.id.close_button));
        assertNull(dialog(home.get()));
        home.pause().stop().destroy();
        fixture.stop();
    }

    /** A queue another device left without its current song: the card comes, and its close icon closes it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCardOfAQueueWithoutACurrentSongCloses() throws Exception {
        ServerFixture fixture = new ServerFixture();
        String user = "que" + System.nanoTime();
        ServerFixture.signIn(user);
        DevQueSong song = new DevQueSong();
        song.songId = "1002";
        song.songName = "Highway Rain";
        song.singerName = "The Night Drivers";
        DevQueueApi.uploadQueue(null, "replace", new DevQueSong[]{song},
                new DevQueFromInfo("phone1", "Phone")).blockingFirst();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn(user);
        passGuide(home.get().getWindow().getDecorView());
        HomeTaps.tap(card(home.get()).findViewById(R.id.close_button));
        assertNull(dialog(home.get()));
        home.pause().stop().destroy();
        fixture.stop();
    }

    /** The first start's first-use guide, gone through by its two steps. */
    private static void passGuide(View decor) throws Exception {
        for (int step = 0; step < 2; step++) {
            ServerFixture.waitFor(() -> HomeTaps.startingWith(decor, "下一步") != null);
            HomeTaps.tap(HomeTaps.startingWith(decor, "下一步"));
        }
    }

    /**
     * The continue card once the start has shown it, drawn in the window: as wide as its layout says, the close icon
     * beside the song's name.
     */
    private static View card(MediaActivity home) throws Exception {
        // behind the licence: the SDK's start reports success, as it does once authorised
        BroadcastUtil.sendBroadcast(new Intent("action_ultimate_sdk_init_done").putExtra("key_sdk_init_code", 0));
        ServerFixture.waitFor(() -> dialog(home) != null);
        View card = dialog(home).getView();
        ServerFixture.waitForDrawnInWindow(card.findViewById(R.id.play_button));
        assertEquals(320 * card.getResources().getDisplayMetrics().density, card.getWidth(), 1);
        assertTrue(card.findViewById(R.id.song_name_text).getRight() <= card.findViewById(R.id.close_button).getLeft());
        return card;
    }

    /** The shown continue dialog, or null. */
    private static DialogFragment dialog(MediaActivity home) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag("DevQueueDialog");
        return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                && ((DialogFragment) f).getDialog().isShowing() && f.getView() != null ? (DialogFragment) f : null;
    }
}
