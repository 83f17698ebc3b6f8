/*
 * Shows and dismisses the QR code dialog on a bare activity, then checks that the skin manager's
 * count is back where it was before the show.
 */
package com.zaltatro.android.auto.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.skincore.SkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device playlist's QR code dialog. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeDialog2Test {

    /** The dialog opened and closed: the skin manager tells no listener of it any more. */
    @Test
    public void itsSkinListenerGoesWithItsView() throws Exception {
        ServerFixture fixture = new ServerFixture();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Taken after the activity's setup, so only what the dialog itself adds can make the
        // counts differ.
        int before = SkinManager.getInstance().getCount();
        QrCodeDialog2 dialog = new QrCodeDialog2();
        dialog.show(screen.getSupportFragmentManager(), "DevicesPlaylistManageDialog");
        // Runs the pending fragment transaction, so the dialog builds its view before it is
        // dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.dismiss();
        // Lets the dismissal's removal run before the count is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, SkinManager.getInstance().getCount());
        fixture.stop();
    }
}
