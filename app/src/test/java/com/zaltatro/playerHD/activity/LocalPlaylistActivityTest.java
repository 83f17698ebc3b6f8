package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zaltatro.playerHD.db.PlaylistDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local playlists page (registered, started by an intent to its component: no page of the
 * program starts it) lists a list made while it is open.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlaylistActivityTest {

    @Test
    public void aNewListIsShown() {
        Context app = RuntimeEnvironment.getApplication();
        LocalPlaylistActivity page = Robolectric.buildActivity(LocalPlaylistActivity.class,
                new Intent(app, LocalPlaylistActivity.class)).setup().get();
        int before = page.adapter7.getCount();

        PlaylistDao.insertPlaylist(app, "htest local page", 1, 1);
        app.sendBroadcast(new Intent("com.kugouhd.android.update_playlist"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, page.adapter7.getCount());
    }
}
