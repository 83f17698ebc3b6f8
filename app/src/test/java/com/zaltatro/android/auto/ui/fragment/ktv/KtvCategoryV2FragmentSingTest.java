package com.zaltatro.android.auto.ui.fragment.ktv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.ktv.home.KtvCategoryV2Fragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ultimatetv.UltimateKtvPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The KTV home page lists the KTV area's song ranks from the server; tapping a song opens the singing page, which
 * plays the song's accompaniment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class KtvCategoryV2FragmentSingTest {

    @Test
    public void aRankSongOpensTheSingingPageAndItsAccompanimentPlays() throws Exception {
        ServerFixture fixture = new ServerFixture();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ServerFixture.initSongPlayer();
        ServerFixture.bindPlaybackService();
        ActivityController<MediaActivity> home = ServerFixture.startHome();

        FragmentLauncher.startFragment(KtvCategoryV2Fragment.class, new Bundle());
        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof KtvCategoryV2Fragment
                && startingWith(FragmentLauncher.getCurrentFragment().getView(), "1  Open Road") != null);
        View row = (View) startingWith(FragmentLauncher.getCurrentFragment().getView(), "1  Open Road").getParent();
        row.performClick();

        ServerFixture.waitFor(() -> FragmentLauncher.getCurrentFragment() instanceof Ktv2Fragment
                && UltimateKtvPlayer.getInstance().isPlaying());
        assertEquals("1001", UltimateKtvPlayer.getInstance().getPlayingAcc().accId);
        UltimateKtvPlayer.getInstance().pause();
        // the singing page goes (its handler with it) before the server, whose closing fails its open downloads
        home.pause().stop().destroy();
        fixture.stop();
    }

    /** The shown text view whose text starts so, or null. */
    private static View startingWith(View view, String s) {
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
