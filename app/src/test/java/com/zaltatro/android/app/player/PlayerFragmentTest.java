/*
 * Tests for the player page. One test hosts PlayerFragment in an activity and checks that a tapped
 * lyric colour reaches ConfigManager. The other builds a ViewPagerItemLayout on its own and checks
 * the lyric view's row count after it goes full screen.
 */
package com.zaltatro.android.app.player;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.app.player.widget.ViewPagerItemLayout;
import com.zaltatro.android.lyric.widget.KGSlideLyricView;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicSortedListFragmentTest;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone's player page, in the player slot of its framework activity. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {

    /**
     * Reuses the local music test's host activity and overrides only createPlayerFragment, so the
     * player slot holds PlayerFragment.
     */
    public static class Host extends MyLocalMusicSortedListFragmentTest.Host {
        @Override public AbsFrameworkFragment createPlayerFragment() { return new PlayerFragment(); }
    }

    @Test
    public void tappedLyricColourIsKept() {
        // Points the context holder at Robolectric's application before the host is built.
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        host.findViewById(R.id.lyric_color_ff6565).performClick();

        // The tapped view's id names the colour, and the stored value is that colour with full
        // alpha.
        assertEquals(0xFFFF6565, ConfigManager.getInstance().getLyricColor());
    }

    @Test
    public void fullScreenLyricBeforeAnyShrinkKeepsItsRows() {
        ViewPagerItemLayout page = new ViewPagerItemLayout(RuntimeEnvironment.getApplication());

        page.setSlideLyricFullScreen();

        // The lyric view is switched to full screen without first being shrunk, and it must still
        // allow 3 rows.
        assertEquals(3, ((KGSlideLyricView) page.getLyricView()).getMaxRows());
    }
}
