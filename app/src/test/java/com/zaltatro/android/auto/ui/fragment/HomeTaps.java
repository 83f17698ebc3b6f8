package com.zaltatro.android.auto.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.setting.AutoSettingFragment;
import com.zaltatro.android.auto.ui.fragment.setting.SettingRowsRouteTest;
import com.zaltatro.android.auto.ui.fragment.vipereffect.EqSettingFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;

import java.time.Duration;

/** Test support: a user's taps on the home activity, its 我的 tab and the page in front. */
public final class HomeTaps {

    private HomeTaps() {
    }

    /** The 我的 tab of the home page, then its entry of this id; waits for the page of pageClass in front. */
    public static void openMineEntry(MediaActivity home, int entryId, Class<?> pageClass) throws Exception {
        ServerFixture.waitFor(() -> ServerFixture.shownText(home.getWindow().getDecorView(), "我的") != null);
        tap(ServerFixture.shownText(home.getWindow().getDecorView(), "我的"));
        ServerFixture.waitFor(() -> home.findViewById(entryId) != null && home.findViewById(entryId).isShown());
        tap(home.findViewById(entryId));
        ServerFixture.waitFor(() -> pageClass.isInstance(FragmentLauncher.getCurrentFragment()) && page() != null);
    }

    /** 我的 → 设置 → 蝰蛇音效: the sound effect page in front. */
    public static void openEffectPage(MediaActivity home) throws Exception {
        openMineEntry(home, R.id.layout_settings, AutoSettingFragment.class);
        ServerFixture.waitFor(() -> SettingRowsRouteTest.row("蝰蛇音效") != null);
        ServerFixture.tap(SettingRowsRouteTest.row("蝰蛇音效"));
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof EqSettingFragment && page() != null);
    }

    /**
     * A tap on the row of the page in front that shows the text once the pages' click guard has passed (a list that
     * binds its rows anew as its data comes, e.g. the effect list, may show other text on a row found before).
     */
    public static void tapSettled(String text) throws Exception {
        ServerFixture.waitFor(() -> shown(text) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View row = shown(text);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the page in front. */
    public static View page() {
        return FragmentLauncher.getCurrentFragment().getView();
    }

    /** The shown view of the page in front with this text, or null. */
    public static View shown(String text) {
        return ServerFixture.shownText(page(), text);
    }

    /** The fixture's tap, and what it set off on the main thread. */
    public static void tap(View view) {
        ServerFixture.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The back key. */
    public static void back(MediaActivity home) {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first start's guide (it covers the window), gone through by a user's taps on its two steps. */
    public static void throughGuide(View decor) throws Exception {
        for (int step = 0; step < 2; step++) {
            ServerFixture.waitFor(() -> startingWith(decor, "下一步") != null);
            tap(startingWith(decor, "下一步"));
        }
    }

    /** The shown text view whose text starts so, or null. */
    public static View startingWith(View view, String s) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(s)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = startingWith(group.getChildAt(i), s);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
