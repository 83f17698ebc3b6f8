/*
 * Builds a settings group of three rows that share one action list through their listeners, taps
 * each row's view, then compares the whole list in order. Entries that should appear and taps that
 * should add nothing are checked by that single assertion.
 */
package com.zaltatro.android.auto.ui.fragment.setting.settingview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A settings group: a tap on a row reports what it changed to the row's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingViewTest {

    @Test
    public void rowTapsReportTheNewStateOrTheMoreEntry() {
        List<String> actions = new ArrayList<>();
        // The lyric row starts unselected, so its two taps report true and then false, each with
        // byMore false.
        SettingItem lyric = new SettingItem("桌面歌词", "", -1, false, null, false,
                (view, isSelected, byMore) -> actions.add("lyric " + isSelected + " " + byMore));
        // This row is built with true in the fourth place and a value text. The expected list
        // shows its tap reported as isSelected false and byMore true.
        SettingItem quality = new SettingItem("音质", "", -1, true, "标准",
                false, (view, isSelected, byMore) -> actions.add("quality " + isSelected + " " + byMore));
        // This row's listener would add "chosen", and that entry must be absent from the final
        // list.
        SettingItem chosen = new SettingItem("继续上次播放", "", -1, false, null, true, 1,
                (view, isSelected, byMore) -> actions.add("chosen"));

        SettingView group = new SettingView(RuntimeEnvironment.getApplication());
        group.setTitleAndItems("播放设置", new ArrayList<>(Arrays.asList(lyric, quality, chosen)));
        assertEquals("播放设置", group.getTvTitle().getText().toString());

        group.findItemView(lyric).performClick();
        group.findItemView(lyric).performClick();
        group.findItemView(quality).performClick();
        // a single-choice row that is already chosen ignores taps
        group.findItemView(chosen).setSelected(true);
        group.findItemView(chosen).performClick();

        // Exactly three entries, in tap order, so the chosen row's tap added nothing.
        assertEquals(Arrays.asList("lyric true false", "lyric false false", "quality false true"), actions);
        // the last row of the group draws no bottom line
        assertFalse(chosen.isBottomLineVisible());
    }
}
