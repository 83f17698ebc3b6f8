/*
 * Checks that the start guide still shows its install button after the activity is recreated while
 * on the fourth page (index 3). Robolectric builds the activity and the pager is moved. The main
 * looper is then idled so the page switch settles before the controller recreates the activity.
 */
package com.zaltatro.android.app.startguide;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start guide's pages. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void recommendPageIsShownAgainWhenRecreated() {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.guide_viewpager)).setCurrentItem(3);
        // The page switch is run to the end here, so recreation starts from the fourth page rather
        // than the first.
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();

        // The controller now holds the new activity instance.
        assertNotNull(controller.get().findViewById(R.id.btn_install));
    }
}
