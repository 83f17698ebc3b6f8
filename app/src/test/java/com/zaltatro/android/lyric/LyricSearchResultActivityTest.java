package com.zaltatro.android.lyric;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.privacy.PrivacyProtocolManager;
import com.zaltatro.playerHD.R;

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

/**
 * The lyric search page as the player's lyric menu starts it, with the car program running: it asks the music server
 * for candidates of the song, shows them, and "use" saves the chosen lyric as the song's lyric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LyricSearchResultActivityTest {

    @Test
    public void candidatesShowAndUseSavesTheLyric() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ServerFixture fixture = new ServerFixture();
        PrivacyProtocolManager.getInstance().saveAgreedPrivacyVersion();
        ServerFixture.startHomeWithStoppedPlayer();
        String[][] items = {{"The Night Drivers", "Highway Rain", "1002", "[00:00.00]Rain on the glass"},
                {"Lina Moor", "Blue Hour", "1005", "[00:00.00]In the blue hour"}};
        for (String[] item : items) {
            KGSong song = new KGSong();
            song.setArtistName(item[0]);
            song.setTrackName(item[1]);
            song.setDuration(12000L);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyricSearchResultActivity.class);
            intent.putExtra("artist_name", item[0]);
            intent.putExtra("track_name", item[1]);
            intent.putExtra("track_time", song.getDuration());
            intent.putExtra("hash", song.getHashValue());
            intent.putExtra("kgSong", (Parcelable) song);
            LyricSearchResultActivity page = Robolectric.buildActivity(LyricSearchResultActivity.class, intent).setup().get();

            // the song first, then the singer's other songs
            TextView count = page.findViewById(R.id.lyric_count);
            ServerFixture.waitFor(() -> page.findViewById(R.id.lyric_view_pager).getVisibility() == View.VISIBLE
                    && "共3条".contentEquals(count.getText()));
            // the shown candidate's lyric is fetched; "use" copies it to the song's lyric file
            String name = PathConstants.LYRIC_DIR + item[0] + " - " + item[1];
            ServerFixture.waitFor(() -> new File(name + "-" + item[2] + ".lrc").isFile());
            page.findViewById(R.id.btn_use_lyric).performClick();
            File saved = new File(name + ".lrc");
            ServerFixture.waitFor(saved::isFile);
            assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith(item[3]));
        }
        fixture.stop();
    }
}
