/*
 * Checks that one overlay switches the visibility of a linked data view by state. The empty and
 * no-network states show the overlay and hide the data, the unable state does the reverse, and the
 * text stored for a state appears in the title once that state is set.
 */
package com.zaltatro.android.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The state overlay of the car lists: empty and no-network cover the data, anything else shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InvalidDataViewTest {

    @Test
    public void emptyAndNoNetCoverTheDataAndUnableShowsIt() {
        Context context = RuntimeEnvironment.getApplication();
        InvalidDataView overlay = new InvalidDataView(context);
        View data = new View(context);
        // Links the data view whose visibility every later setType call flips against the
        // overlay's own.
        overlay.setDataView(data);
        overlay.putText(InvalidDataView.StateType.EMPTY_DATA, "nothing here");

        overlay.setType(InvalidDataView.StateType.EMPTY_DATA);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The data is INVISIBLE rather than GONE, so the hidden list still keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, data.getVisibility());
        assertEquals("nothing here", ((TextView) overlay.findViewById(R.id.error_title)).getText().toString());

        overlay.setType(InvalidDataView.StateType.NO_NET);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.INVISIBLE, data.getVisibility());

        overlay.setType(InvalidDataView.StateType.UNABLE);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, data.getVisibility());
    }
}
