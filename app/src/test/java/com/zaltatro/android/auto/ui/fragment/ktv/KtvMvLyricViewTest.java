/*
 * Checks that a KTV MV lyric view registered with a LyricManager tracks the play time: three LRC
 * lines starting at 0, 1000 and 2000 ms are loaded, a sync at 1500 ms must select row 1, and a
 * reset must clear the view's lyric data.
 */
package com.zaltatro.android.auto.ui.fragment.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KtvMvLyricViewTest {

    @Test
    public void mvLyricFollowsThePlayTime() {
        KTVMVLyricView2 view = new KTVMVLyricView2(RuntimeEnvironment.getApplication(), null);
        LyricManager manager = LyricManager.newInstance();
        manager.addLyricView(view);
        LyricData data = new LyricData(LyricData.TYPE_LRC, new long[]{0, 1000, 2000}, new long[]{1000, 1000, 5000},
                new String[][]{{"one"}, {"two"}, {"three"}},
                new long[][]{{0}, {0}, {0}}, new long[][]{{1000}, {1000}, {5000}});
        manager.setLyricData(data);

        // 1500 ms falls in the second line (start 1000, length 1000), so the zero-based row is 1.
        manager.syncLyric(1500);
        assertEquals(1, view.getCurrentRow());

        // the next song takes the lyric off the view
        manager.reset();
        assertNull(view.getLyricData());
    }
}
