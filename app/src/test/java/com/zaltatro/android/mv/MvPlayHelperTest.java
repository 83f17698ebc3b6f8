/*
 * Checks MvPlayHelper's data-use prompt on a mobile network when two MVs are asked for in a row.
 * Setup points the context holder at this test's application. The test then marks an LTE mobile
 * connection as active in the shadow ConnectivityManager, hosts MVTabFragment and builds the
 * helper on it. It cancels the first prompt, asks for a second MV and confirms through the same
 * dialog object, expecting the started playback intent to carry the second MV's hash.
 */
package com.zaltatro.android.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mymusic.localmusic.MyLocalMusicSortedListFragmentTest;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.playerHD.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** On a mobile network an MV plays after the user confirms the data-use dialog. */
@RunWith(RobolectricTestRunner.class)
public class MvPlayHelperTest {

    @Before
    public void setUp() throws Exception {
        // the program's context holder keeps the first application of this JVM: point it at this test's one
        Field context = AppContextHolder.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(AppContextHolder.getInstance(), null);
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Wraps one MV with the given name and hash in a list, the type that playMvs takes.
     */
    private static ArrayList<MV> listOf(String name, String hash) {
        MV mv = new MV();
        mv.setMvName(name);
        mv.setSinger("Road Band");
        mv.setHash(hash);
        ArrayList<MV> mvs = new ArrayList<MV>();
        mvs.add(mv);
        return mvs;
    }

    @Test
    public void confirmingTheDialogAgainPlaysTheMvChosenSecond() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // Both the active network and the mobile slot are set, so a check made by either route
        // sees an LTE connection.
        shadowOf(cm).setActiveNetworkInfo(lte);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, lte);
        MyLocalMusicSortedListFragmentTest.Host host =
                Robolectric.buildActivity(MyLocalMusicSortedListFragmentTest.Host.class).setup().get();
        host.getDelegate().startFragment(null, MVTabFragment.class, new Bundle(), true, false, false);
        MvPlayHelper helper = new MvPlayHelper((MVTabFragment) host.getDelegate().getCurrentFragment());

        // the user turns the first MV down, then picks another one and confirms
        helper.playMvs(listOf("Open Road", "6a1f0c2e9b8d7f3e4a5b6c7d8e9f0a1b"), "/MV", 0);
        // Only the first prompt is fetched; the ok click below goes to this same dialog object
        // after the second playMvs call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.common_dialog_btn_cancel).performClick();
        helper.playMvs(listOf("Night Drive", "7b2e1d3f0a9c8e4d5f6a7b8c9d0e1f2a"), "/MV", 0);
        // Confirming on the dialog fetched for the first MV must still play the second MV, the one
        // asked for last.
        dialog.findViewById(R.id.common_dialog_btn_ok).performClick();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        // The started intent must carry the second MV's hash and not the first's.
        assertEquals("7b2e1d3f0a9c8e4d5f6a7b8c9d0e1f2a", started.getStringExtra("mv_hash_key"));
    }
}
