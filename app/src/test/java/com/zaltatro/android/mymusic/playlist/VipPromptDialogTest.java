/*
 * Builds VipPromptDialog on a started Activity with two flag combinations, then reads its text and
 * confirm button. With the last flag false, the dialog shows the super-VIP string and hides the
 * confirm button. With it true, it shows the out-of-date string and keeps the confirm button
 * visible.
 */
package com.zaltatro.android.mymusic.playlist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The playlist VIP prompt: a valid VIP gets one button, an expired VIP the renewal text with both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class VipPromptDialogTest {

    @Test
    public void validVipSeesOneButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The flags here are true, false. The second test flips only the last one, so that flag
        // alone decides the text and the buttons.
        VipPromptDialog dialog = new VipPromptDialog(activity, null, true, false);

        assertEquals(activity.getString(R.string.impart_vip_super),
                ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        // GONE removes the confirm button from the layout, leaving the dialog with a single
        // button.
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_btn_ok).getVisibility());
    }

    @Test
    public void expiredVipSeesTheRenewalTextAndBothButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        VipPromptDialog dialog = new VipPromptDialog(activity, null, true, true);

        assertEquals(activity.getString(R.string.vip_out_of_date),
                ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.common_dialog_btn_ok).getVisibility());
    }
}
