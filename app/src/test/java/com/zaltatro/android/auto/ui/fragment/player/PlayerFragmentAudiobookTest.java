package com.zaltatro.android.auto.ui.fragment.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.search.SearchResultPageAdapter;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.widget.smarttablayout.SmartTabLayout;
import com.zaltatro.framework.lyric4.MultipleLineLyricView;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The player page of an audiobook chapter, as a signed-in user reaches it (home search → "Lighthouse" → 听书 → the
 * program → its first chapter → the mini bar): its speed button opens the speed dialog, where a tap on the track sets
 * the speed the page shows, keeps and the engine plays at (twice, and on the next chapter), and both of its title
 * views follow next and previous (its speed, download, next, previous and landscape title drawn in the window); its
 * download button opens the quality dialog, whose 下载 asks for the chapter. Its lyric keeps off the chapter's name and
 * book line and follows a finger's slide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayerFragmentAudiobookTest {

    @Test
    public void speedAndTitlesFollowTheUser() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("u1");
        View page = openFirstChapter(home.get());
        TextView speed = page.findViewById(R.id.iv_speed);
        ServerFixture.waitFor(() -> speed.getWidth() > 0);
        for (int shown : new int[]{R.id.iv_speed, R.id.player_download_lv, R.id.player_next_lv, R.id.player_pre_lv,
                R.id.player_song_name_la}) {
            ServerFixture.assertDrawnInWindow(page.findViewById(shown));
        }

        // the track has 11 positions: 0.5X … 0.9X, 1.0X (normal, the sixth), 1.2X … 2.0X
        // the engine plays at the chosen speed
        tapTrack(home.get(), speed, 8, "1.6X");
        assertArrayEquals(new int[]{16, 10}, AppPrefs.getPlaySpeeds());
        assertArrayEquals(new int[]{16, 10}, UltimateSongPlayer.getInstance().getPlaySpeed());
        tapTrack(home.get(), speed, 3, "0.8X");
        assertArrayEquals(new int[]{8, 10}, AppPrefs.getPlaySpeeds());
        assertArrayEquals(new int[]{8, 10}, UltimateSongPlayer.getInstance().getPlaySpeed());

        // 下载: the quality dialog in download mode; its 下载 button, drawn in the window, closes it and asks for the
        // chapter's download, which the server refuses here (the device's download status is a licence check)
        ServerFixture.tap(page.findViewById(R.id.player_download_lv));
        ServerFixture.waitFor(() -> qualityDialog() != null && qualityDialog().getView() != null
                && qualityDialog().getView().findViewById(R.id.tv_download).getHeight() > 0);
        View download = qualityDialog().getView().findViewById(R.id.tv_download);
        ServerFixture.assertDrawnInWindow(download);
        assertEquals("下载", ((TextView) download).getText().toString());
        ServerFixture.tap(download);
        ServerFixture.waitFor(() -> qualityDialog() == null
                && "Error: Chapter 1: The Storm-下载失败".equals(ShadowToast.getTextOfLatestToast()));

        TextView name = page.findViewById(R.id.player_song_name);
        TextView nameLand = page.findViewById(R.id.player_song_name_la);
        ServerFixture.tap(page.findViewById(R.id.player_next_lv));
        ServerFixture.waitFor(() -> "Chapter 2: The Boat".contentEquals(name.getText())
                && "Chapter 2: The Boat".contentEquals(nameLand.getText()) && nameLand.isShown()
                && UltimateSongPlayer.getInstance().isPlaying());
        // the next chapter plays at that speed too
        assertArrayEquals(new int[]{8, 10}, UltimateSongPlayer.getInstance().getPlaySpeed());
        ServerFixture.tap(page.findViewById(R.id.player_pre_lv));
        ServerFixture.waitFor(() -> "Chapter 1: The Storm".contentEquals(name.getText())
                && "Chapter 1: The Storm".contentEquals(nameLand.getText()));
        UltimateSongPlayer.getInstance().pause();
        home.pause().stop().destroy();
        fixture.stop();
    }

    /** A tap on a tick, in the middle of its segment, sets that tick's speed, not the next one. */
    @Test
    public void aTapOnATickSetsItsSpeed() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("u1");
        TextView speed = openFirstChapter(home.get()).findViewById(R.id.iv_speed);
        ServerFixture.waitFor(() -> speed.getWidth() > 0);
        tapTrack(home.get(), speed, 3.5f, "0.8X");
        assertArrayEquals(new int[]{8, 10}, UltimateSongPlayer.getInstance().getPlaySpeed());
        UltimateSongPlayer.getInstance().pause();
        home.pause().stop().destroy();
        fixture.stop();
    }

    /**
     * A chapter's page: its lyric view starts over the chapter's name, book line and 订阅, and no lyric line is drawn
     * over them while its first and second rows (each broken into two lines) are sung; a finger's slide back a row
     * draws that row on the select line.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLyricKeepsOffTheNameAndFollowsAFinger() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("u1");
        View page = openFirstChapter(home.get());
        MultipleLineLyricView rows = ((PlayerLyricView) page.findViewById(R.id.player_lyric)).getFadingLyricView();
        for (int row = 0; row < 2; row++) {
            int sung = row;
            ServerFixture.waitFor(() -> rows.getCurrentRow() == sung && page.getAnimation() == null);
            for (Map.Entry<String, RectF> line : drawnLines(rows).entrySet()) {
                for (int id : new int[]{R.id.player_song_name, R.id.tv_album_des, R.id.cl_subscribe}) {
                    assertFalse("row " + sung + " sung: \"" + line.getKey() + "\" lies over "
                                    + page.getResources().getResourceEntryName(id),
                            RectF.intersects(line.getValue(), inWindow(page.findViewById(id))));
                }
            }
        }
        // the finger goes down 50 px (over a row's height) from the lyric's middle
        RectF lyric = inWindow(rows);
        long t = SystemClock.uptimeMillis();
        View decor = home.get().getWindow().getDecorView();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            float x = lyric.left + 100, y = lyric.centerY() + 10 * i;
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, x, y, 0));
        }
        Map<String, RectF> drawn = drawnLines(rows);
        float middle = (drawn.get("The storm came").top + drawn.get("in from the north").bottom) / 2;
        assertEquals("the selected row's middle", drawn.get("select line").top, middle, 2f);
        UltimateSongPlayer.getInstance().pause();
        fixture.stop();
    }

    /** Where the lines the lyric view draws lie in the window: its words' ink, and its select line as "select line". */
    private static Map<String, RectF> drawnLines(View rows) {
        RectF at = inWindow(rows);
        Map<String, RectF> lines = new HashMap<>();
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                Rect ink = new Rect();
                paint.getTextBounds(text, 0, text.length(), ink);
                lines.put(text, new RectF(at.left + x + ink.left, at.top + y + ink.top, at.left + x + ink.right,
                        at.top + y + ink.bottom));
            }

            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                lines.put("select line", new RectF(at.left + x0, at.top + y0, at.left + x1, at.top + y1));
            }
        });
        return lines;
    }

    private static RectF inWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new RectF(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * The first chapter's player page as the user reaches it: home search → "Lighthouse" → 听书 → the program → its first
     * chapter (it plays) → the mini bar.
     */
    private static View openFirstChapter(MediaActivity home) throws Exception {
        View decor = home.getWindow().getDecorView();
        ServerFixture.tap(home.findViewById(R.id.ll_search));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment().getView() != null
                && FragmentLauncher.getCurrentFragment().getView().findViewById(R.id.search_entry) != null);
        View search = FragmentLauncher.getCurrentFragment().getView();
        ServerFixture.tap(search.findViewById(R.id.search_entry));
        ((TextView) search.findViewById(R.id.search_input)).setText("Lighthouse");
        ServerFixture.tap(search.findViewById(R.id.search_button));
        ServerFixture.waitFor(() -> search.findViewById(R.id.view_pager).isShown());
        SearchResultPageAdapter pages = (SearchResultPageAdapter) ((ViewPager) search.findViewById(R.id.view_pager)).getAdapter();
        ServerFixture.tap(((SmartTabLayout) search.findViewById(R.id.tab_layout)).getTabView(pages.getTypePosition("long_audio")));
        ServerFixture.tap(pages.getRecyclerView("long_audio"), "The Lighthouse Keeper");
        ServerFixture.tap(decor, "Chapter 1: The Storm");
        ServerFixture.waitFor(() -> UltimateSongPlayer.getInstance().isPlaying());
        ServerFixture.tap(decor, "Chapter 1: The Storm - Ada Lorne");
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof PlayerFragment
                && FragmentLauncher.getCurrentFragment().getView().findViewById(R.id.iv_speed).isShown());
        return FragmentLauncher.getCurrentFragment().getView();
    }

    /** The quality dialog the player page shows, or null. */
    private static DialogFragment qualityDialog() {
        return (DialogFragment) FragmentLauncher.getCurrentFragment().getChildFragmentManager()
                .findFragmentByTag("AutoRichanAudioQuality");
    }

    /**
     * Opens the speed dialog with the page's speed button, taps its track at this position and, once the button shows
     * the speed, closes it.
     */
    private static void tapTrack(MediaActivity home, TextView button, float position, String shown) throws Exception {
        ServerFixture.tap(button);
        ServerFixture.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("SpeedPopDialog") != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SpeedPopDialog");
        View track = dialog.getView().findViewById(R.id.speed_track);
        // its ticks are drawn once the track is laid out
        ServerFixture.waitFor(() -> track.findViewWithTag("index0") != null);
        // the dialog splits the track into 11 whole-pixel segments and takes the one the finger lands in
        float x = track.getWidth() / 11 * position;
        long t = SystemClock.uptimeMillis();
        track.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        track.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        ServerFixture.waitFor(() -> shown.contentEquals(button.getText()));
        dialog.dismiss();
        ServerFixture.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("SpeedPopDialog") == null);
    }
}
