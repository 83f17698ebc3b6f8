package com.zaltatro.android.monthlyproxy;

import static org.junit.Assert.assertEquals;

import android.text.Html;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

import com.zaltatro.common.exit.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The traffic-package notes page shows the bundled notes while the configuration holds none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class MonthyProxyNoticeActivetyTest {

    @Before
    public void setUp() {
        // this test has its own application: point the context holder at it
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withoutConfiguredNotesTheBundledNoteShows() {
        MonthyProxyNoticeActivety activity = Robolectric.buildActivity(MonthyProxyNoticeActivety.class).setup().get();

        TextView note = (TextView) activity.findViewById(R.id.kg_unicom_note);
        String bundled = Html.fromHtml(activity.getString(R.string.unicom_detail_explain1_note_html)).toString();
        assertEquals(bundled, note.getText().toString());
    }
}
