package com.zaltatro.android.auto.thirdparty;

import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateTv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The car maker's own app signs the user out through the third-party provider as it does: a "logout" row in the
 * provider's flag table and the operate broadcast; the program signs out and the 我的 tab shows the sign-in QR card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class KugouThirdProviderLogoutTest {

    @Test
    public void aLogoutFlagSignsTheUserOut() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ActivityController<MediaActivity> home = ServerFixture.startHomeSignedIn("third" + System.nanoTime());
        MediaActivity activity = home.get();
        ServerFixture.tap(activity.getWindow().getDecorView(), "我的");
        ServerFixture.waitFor(() -> activity.findViewById(R.id.tv_pay) != null && activity.findViewById(R.id.tv_pay).isShown());

        ContentValues flag = new ContentValues();
        flag.put("id", "1");
        flag.put("op", "logout");
        flag.put("time", String.valueOf(System.currentTimeMillis()));
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(KugouThirdProvider.FLAG_URI), flag);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zaltatro.android.change.operate"));

        ServerFixture.waitFor(() -> !UltimateTv.getInstance().isLogin());
        ServerFixture.waitForDrawnInWindow(activity.findViewById(R.id.qr_card));
        assertFalse(activity.findViewById(R.id.tv_pay).isShown());
        home.pause().stop().destroy();
        fixture.stop();
    }
}
