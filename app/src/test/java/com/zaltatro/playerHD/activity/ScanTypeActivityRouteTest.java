package com.zaltatro.playerHD.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 本地音乐 (navigation entry 0) with no songs offers 扫描: the scan choice page opens its settings, the
 * folder choice and, by 扫描全部, the scan page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabletHost.SandboxPackageManager.class, TabletHost.ParentActivity.class})
public class ScanTypeActivityRouteTest {

    @Test
    public void localMusicOpensTheScanPages() {
        new TabletHost();
        MediaActivity main = TabletHost.start();
        Activity local = TabletHost.tapNavigation(main, 0);
        local.findViewById(R.id.scan_audio).performClick();
        TabletHost.idle(main);
        Activity type = main.getCurrentTabActivity();
        assertEquals(ScanTypeActivity.class, type.getClass());
        assertEquals(type.getString(R.string.title_scan), ((TextView) type.findViewById(R.id.common_title_text)).getText());

        type.findViewById(R.id.scan_setting_icon_text).performClick();
        TabletHost.idle(main);
        assertEquals(ScanSettingActivity.class, main.getCurrentTabActivity().getClass());
        type.findViewById(R.id.btn_scan_folder).performClick();
        TabletHost.idle(main);
        assertEquals(ScanSelectFoldersActivity.class, main.getCurrentTabActivity().getClass());

        type.findViewById(R.id.btn_scan_all).performClick();
        TabletHost.idle(main);
        Activity scan = main.getCurrentTabActivity();
        assertEquals(ScanActivity.class, scan.getClass());
        assertEquals(scan.getString(R.string.title_scan), ((TextView) scan.findViewById(R.id.common_title_text)).getText());
    }
}
