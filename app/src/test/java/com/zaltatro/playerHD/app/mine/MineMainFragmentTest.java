package com.zaltatro.playerHD.app.mine;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.app.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MineMainFragmentTest {

    /** Leaving the local music tab clears the count of new downloads shown on the mine page. */
    @Test
    public void clearRecentPlayIfAnyResetsTheNewDownloadCount() {
        AppConfig.addLocalSong(1L);
        AppConfig.addLocalSong(2L);
        assertEquals(2, AppConfig.getNewDownloadCount());

        MineMainFragment.clearRecentPlayIfAny();

        assertEquals(0, AppConfig.getNewDownloadCount());
    }
}
