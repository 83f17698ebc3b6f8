package com.zaltatro.android.auto.ui.fragment.voicebook;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.HomeTaps;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ultimatetv.entity.ResourceGroup;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A signed-in user's Audiobooks tab loads once and shows the tag recommendations (a group per tag, its programs) under
 * its 每日推荐 group; a program of the first tag opens its chapters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LongAudioTagRecommendRouteTest {

    @Test
    public void theTagRecommendationsShowUnderTheDailyGroup() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("u1");
        View decor = home.get().getWindow().getDecorView();

        String tags = "LONG_AUDIO_TAG_RECOMMEND";
        ServerFixture.tapTab(decor, "Audiobooks", () -> ServerFixture.groupList(decor, tags) != null);
        RecyclerView list = ServerFixture.groupList(decor, tags);
        int first = ServerFixture.groupAt(list, tags);
        ResourceGroup daily = (ResourceGroup) ((MultiTypeAdapter) list.getAdapter()).getItems().get(first - 1);
        assertEquals("LONG_AUDIO_DAILY_REC", daily.moduleId);
        list.scrollToPosition(first);
        ServerFixture.waitFor(() -> list.findViewHolderForAdapterPosition(first) != null
                && ServerFixture.shownText(list.findViewHolderForAdapterPosition(first).itemView, "Fiction") != null);
        ServerFixture.tap(list.findViewHolderForAdapterPosition(first).itemView, "The Salt Road Mystery");
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof SongListFragment2
                && HomeTaps.page() != null && HomeTaps.shown("Chapter 1: The Empty Inn") != null);
        fixture.stop();
    }
}
