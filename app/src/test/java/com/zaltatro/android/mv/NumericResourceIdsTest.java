/*
 * Checks that the numeric resource ids used in place of R constants still point at resources of
 * the expected kinds in the built resource table. The test inflates a layout by number under the
 * app theme, then finds views by number inside the container and checks their classes. It also
 * formats a string by number with a count and compares a dimension read by number against the
 * named one.
 */
package com.zaltatro.android.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The raw resource numbers in the phone-edition code resolve to resources of the types the code casts to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumericResourceIdsTest {

    @Test
    public void mvPlaybackNumbersFindTheirViewsAndTexts() {
        // The layout is inflated under AppTheme so that the theme attributes its views reference
        // can resolve.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View root = LayoutInflater.from(context).inflate(2130903567, null);
        // MVPlaybackActivity.initPlayerViews: the container is found by its own id
        View container = root.findViewById(2131363883);
        // Each instanceof check mirrors the cast the calling code makes, so a number that now
        // names a view of another type fails here instead of as a ClassCastException at run time.
        assertTrue(container.findViewById(2131363890) instanceof RelativeLayout);
        assertTrue(container.findViewById(2131363889) instanceof SurfaceView);
        assertTrue(container.findViewById(2131363897) instanceof ImageButton);
        assertTrue(container.findViewById(2131363899) instanceof SeekBar);
        assertTrue(container.findViewById(2131362195) instanceof TextView);
        assertTrue(container.findViewById(2131363915) instanceof Button);
        assertTrue(container.findViewById(2131363902) instanceof RelativeLayout);
        // BaseLocalMusicListFragment.updateCountText formats the song count
        assertTrue(context.getString(2131428677, 3).contains("3"));
        // A delta of 0 requires the numbered and the named dimension to resolve to exactly the
        // same value.
        assertEquals(context.getResources().getDimension(R.dimen.mv_pause_padding_portrait),
                context.getResources().getDimension(2131296587), 0f);
    }
}
