/*
 * Constructs MatchCountDialog on a started Activity with a cover count, then reads its message
 * text and confirm button. A count of 0 must show the not-found string with the confirm button
 * gone. A positive count must be formatted into the found string.
 */
package com.zaltatro.android.mymusic.localmusic;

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

/** The cover-match result dialog tells how many covers were found, with one button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class MatchCountDialogTest {

    @Test
    public void noCoverFoundShowsTheNotFoundTextAndOneButton() {
        // setup() takes the Activity through create, start and resume, so the dialog has a live
        // context to build its views on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MatchCountDialog dialog = new MatchCountDialog(activity, null, 0);

        TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
        assertEquals(activity.getString(R.string.cannot_find_song_cover), msg.getText().toString());
        // GONE rather than INVISIBLE means the button takes no space, leaving a single button in
        // the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_btn_ok).getVisibility());
    }

    @Test
    public void foundCoversShowTheirCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MatchCountDialog dialog = new MatchCountDialog(activity, null, 5);

        TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
        // The expected text is built from the same format string with 5, so the test does not
        // depend on the string's wording.
        assertEquals(activity.getString(R.string.found_song_cover, 5), msg.getText().toString());
    }
}
