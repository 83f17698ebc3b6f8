package com.zaltatro.android.lyric;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.lyric.adapter.AbstractPagerAdapter;
import com.zaltatro.android.lyric.widget.KGSlideLyricView;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.privacy.PrivacyProtocolManager;
import com.zaltatro.framework.lyric.search.LyricCandidate;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The lyric search page as the player's lyric menu starts it, for the song the car's player plays: it asks the music
 * server for candidates of the song, each candidate's preview shows its lyric, and "use" saves the chosen lyric as
 * the song's lyric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LyricSearchResultActivityTest {

    @Test
    public void candidatesShowAndUseSavesTheLyric() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture fixture = new ServerFixture();
        PrivacyProtocolManager.getInstance().saveAgreedPrivacyVersion();
        View decor = ServerFixture.startHomeSignedIn("u1").get().getWindow().getDecorView();
        ServerFixture.tapTab(decor, "Playlists", () -> ServerFixture.shownText(decor, "Drive Time") != null);
        ServerFixture.tap(decor, "Drive Time");
        // the first lyric row of the singer's songs (the catalogue's)
        Map<String, String> firstRows = new HashMap<>();
        firstRows.put("Open Road", "Open road ahead");
        firstRows.put("Highway Rain", "Rain on the glass");
        firstRows.put("Midnight Exit", "Take the midnight exit");
        String[][] items = {{"The Night Drivers", "Open Road", "1001"}, {"The Night Drivers", "Highway Rain", "1002"}};
        for (String[] item : items) {
            // the song plays through the car's player; its lyric menu opens the page for the playing song
            // the list opens at the song playing now (an earlier test of this JVM may have left one): the user scrolls up
            ServerFixture.waitFor(() -> {
                ServerFixture.scrollListsToTop(decor);
                return ServerFixture.shownText(decor, item[1]) != null;
            });
            ServerFixture.tap(decor, item[1]);
            IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
            ServerFixture.waitFor(() -> player.isPlaying() && item[1].equals(player.getCurPlaySong().songName));
            KGSong song = new KGSong();
            song.setArtistName(player.getCurPlaySong().singerName);
            song.setTrackName(player.getCurPlaySong().songName);
            song.setDuration(player.getPlayDurationMs());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyricSearchResultActivity.class);
            intent.putExtra("artist_name", song.getArtistName());
            intent.putExtra("track_name", song.getTrackName());
            intent.putExtra("track_time", song.getDuration());
            intent.putExtra("hash", song.getHashValue());
            intent.putExtra("kgSong", (Parcelable) song);
            LyricSearchResultActivity page = Robolectric.buildActivity(LyricSearchResultActivity.class, intent).setup().get();

            // the song first, then the singer's other songs, each previewed with its lyric
            TextView count = page.findViewById(R.id.lyric_count);
            ViewPager pager = page.findViewById(R.id.lyric_view_pager);
            ServerFixture.waitFor(() -> pager.getVisibility() == View.VISIBLE && "共3条".contentEquals(count.getText()));
            for (int i = 2; i >= 0; i--) {
                pager.setCurrentItem(i, false);
                LyricCandidate candidate = ((AbstractPagerAdapter<LyricCandidate>) pager.getAdapter()).getItem(i);
                String title = candidate.getArtist() + " - " + candidate.getTrack();
                ServerFixture.waitFor(() -> preview(pager, title) != null && preview(pager, title).getLyricData() != null);
                ServerFixture.assertDrawnInWindow(preview(pager, title));
                assertEquals(firstRows.get(candidate.getTrack()), preview(pager, title).getLyricData().getRowText(0));
            }
            // the shown candidate's lyric is fetched; "use" copies it to the song's lyric file
            String name = PathConstants.LYRIC_DIR + item[0] + " - " + item[1];
            ServerFixture.waitFor(() -> new File(name + "-" + item[2] + ".lrc").isFile());
            page.findViewById(R.id.btn_use_lyric).performClick();
            // the copy makes the file before it writes it: wait for its lyric
            File saved = new File(name + ".lrc");
            ServerFixture.waitFor(() -> saved.isFile() && new String(Files.readAllBytes(saved.toPath()),
                    StandardCharsets.UTF_8).startsWith("[00:00.00]" + firstRows.get(item[1])));
        }
        fixture.stop();
    }

    /** The lyric view of the pager's page whose title is this candidate's, or null. */
    private static KGSlideLyricView preview(ViewPager pager, String title) {
        View view = ServerFixture.shownText(pager, title);
        while (view != null && view.getParent() != pager) {
            view = (View) view.getParent();
        }
        return view == null ? null : view.findViewById(R.id.lyric_view);
    }
}
