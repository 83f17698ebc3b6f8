package com.zaltatro.android.app.userfeedback;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zaltatro.android.app.userfeedback.history.FeedbackListFragment;
import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.common.privacy.PrivacyProtocolManager;
import com.zaltatro.common.widget.listview.PullToRefreshListView;
import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The feedback history as its callers start it (the feedback page's title, the side menu: both of the phone's main
 * screen, which doesn't run here): its list is the app's pull-to-refresh list, and a device that has sent nothing is
 * told so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FeedbackHistoryTest {

    @Test
    public void historyListOpens() throws Exception {
        ServerFixture fixture = new ServerFixture();
        PrivacyProtocolManager.getInstance().saveAgreedPrivacyVersion();
        ServerFixture.startHomeWithStoppedPlayer();
        FeedbackListFragment history = Robolectric.buildActivity(FeedbackListFragment.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackListFragment.class)).setup().get();
        assertTrue(history.findViewById(R.id.kg_fb_history_list) instanceof PullToRefreshListView);
        // a device that has sent no feedback
        TextView tips = history.findViewById(R.id.show_tips);
        ServerFixture.waitFor(() -> "还没有任何反馈".contentEquals(tips.getText()));
        fixture.stop();
    }
}
