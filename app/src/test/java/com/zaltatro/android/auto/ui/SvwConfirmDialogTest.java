package com.zaltatro.android.auto.ui;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The confirm dialog on a screen that keeps its pages when the system makes it again. */
@RunWith(RobolectricTestRunner.class)
public class SvwConfirmDialogTest {

    /** The dialog is open when its screen is made again (a rotation): the screen comes back, without the dialog. */
    @Test
    public void closesWhenItsScreenIsMadeAgain() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new SvwConfirmDialog("提示", "确定要继续吗", "取消", "确定", false, true, null)
                .show(screen.get().getSupportFragmentManager(), "SvwConfirmDialog");
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("SvwConfirmDialog"));
    }
}
