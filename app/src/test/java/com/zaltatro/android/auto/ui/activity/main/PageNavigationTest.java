package com.zaltatro.android.auto.ui.activity.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.auto.ui.fragment.setting.AutoSettingFragment;
import com.zaltatro.android.auto.ui.fragment.setting.DayNightSettingFragment;
import com.zaltatro.android.auto.ui.fragment.singer.SingerDetailFragment;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Pages open where the user taps them and close on back: the 我的 tab's 设置 row opens the settings, a page shown
 * builds its content (深色模式 lists its options), and the page's own back view and the system back key close the
 * page in front down to the home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PageNavigationTest {

    @Test
    public void pagesOpenFromTheHomeAndBackReturnsDownToIt() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ServerFixture.pauseFramesAndPassClickGuard();
        ServerFixture.initSongPlayer();
        ServerFixture.bindPlaybackService();
        ActivityController<MediaActivity> home = ServerFixture.startHome();
        MediaActivity activity = home.get();

        tap(ServerFixture.shownText(activity.getWindow().getDecorView(), "我的"));
        ServerFixture.waitFor(() -> activity.findViewById(R.id.layout_settings) != null);
        tap(activity.findViewById(R.id.layout_settings));
        ServerFixture.waitFor(() -> front() instanceof AutoSettingFragment
                && ServerFixture.shownText(front().getView(), "深色模式") != null);
        BaseFragment settings = front();
        tap(ServerFixture.shownText(settings.getView(), "深色模式"));
        assertTrue(front() instanceof DayNightSettingFragment);
        // the page builds its options as it comes to the front
        assertNotNull(ServerFixture.shownText(front().getView(), "普通模式"));
        assertNotNull(ServerFixture.shownText(front().getView(), "跟随时间"));

        tap(front().getView().findViewById(R.id.img_back));
        assertTrue(front() == settings && settings.isVisible());
        pressBack(activity);
        assertTrue(front() instanceof MainFragment && front().isVisible());
        home.pause().stop().destroy();
        fixture.stop();
    }

    @Test
    public void aSingerOfTheNewMusicTabOpensTheSingersPage() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ServerFixture.pauseFramesAndPassClickGuard();
        ServerFixture.initSongPlayer();
        ServerFixture.bindPlaybackService();
        ActivityController<MediaActivity> home = ServerFixture.startHome();
        View root = home.get().getWindow().getDecorView();

        ServerFixture.waitFor(() -> ServerFixture.shownText(root, "New music") != null);
        tap(ServerFixture.shownText(root, "New music"));
        ServerFixture.waitFor(() -> ServerFixture.shownText(root, "Lina Moor") != null);
        touch(ServerFixture.shownText(root, "Lina Moor"));
        ServerFixture.waitFor(() -> front() instanceof SingerDetailFragment
                && ServerFixture.shownText(front().getView(), "Paper Moon") != null);
        pressBack(home.get());

        touch(ServerFixture.shownText(root, "The Night Drivers"));
        ServerFixture.waitFor(() -> front() instanceof SingerDetailFragment
                && ServerFixture.shownText(front().getView(), "Midnight Exit") != null);
        home.pause().stop().destroy();
        fixture.stop();
    }

    private static BaseFragment front() {
        return FragmentLauncher.getCurrentFragment();
    }

    /** The system back key, as the car's key sends it. */
    private static void pressBack(MediaActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the list item that shows view (the home's lists hear touches, not clicks). */
    private static void touch(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        RecyclerView list = (RecyclerView) view.getParent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        assertNotNull(view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        // past the pages' shared click guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
