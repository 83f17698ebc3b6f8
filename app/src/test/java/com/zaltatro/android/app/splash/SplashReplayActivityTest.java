package com.zaltatro.android.app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.playerHD.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The splash replay page shows the splash picture, which answers taps. */
@RunWith(RobolectricTestRunner.class)
public class SplashReplayActivityTest {

    @Before
    public void setUp() throws Exception {
        // the program's context holder keeps the first application of this JVM: point it at this test's one
        Field context = AppContextHolder.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(AppContextHolder.getInstance(), null);
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theReplayShowsTheSplash() {
        SplashReplayActivity page = Robolectric.buildActivity(SplashReplayActivity.class).setup().get();

        // the page's own layout, which the swipe container now holds above its copy of the layout
        View splash = page.findViewById(android.R.id.content).findViewById(R.id.root_view);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertTrue("the splash picture has no tap handler", splash.hasOnClickListeners());
    }
}
