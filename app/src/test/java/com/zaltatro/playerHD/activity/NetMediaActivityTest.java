package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The net media group (registered, started by an intent to its component: no page of the program
 * starts it) opens with the radio page inside.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class NetMediaActivityTest {

    @Test
    public void opensWithTheRadioPage() {
        new TabletHost();
        NetMediaActivity group = Robolectric.buildActivity(NetMediaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NetMediaActivity.class)).setup().get();
        TabletHost.idle(group);
        assertEquals(NetMainActivity.class, group.getLocalActivityManager().getCurrentActivity().getClass());
    }
}
