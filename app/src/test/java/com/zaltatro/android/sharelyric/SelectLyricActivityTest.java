package com.zaltatro.android.sharelyric;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lines picked for sharing go out in song order, whatever order they were picked in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelectLyricActivityTest {

    @Test
    public void pickedRowsAreSortedIntoSongOrder() {
        Integer[] picked = {7, 2, 9, 0, 2};
        assertArrayEquals(new Integer[]{0, 2, 2, 7, 9}, SelectLyricActivity.sortAscending(picked));
    }
}
