/*
 * Builds a KGVerticalTab in code and checks three things. The tab holds one child per TabType,
 * indexed by ordinal. Clicking a child reports that child's TabType to the listener.
 * setPointVisible shows the marker point on the named tab only and leaves every other tab's point
 * invisible.
 */
package com.zaltatro.playerHD.base.frame.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KGVerticalTabTest {

    private KGVerticalTab newTab() {
        KGVerticalTab tab = new KGVerticalTab(RuntimeEnvironment.getApplication(), null);
        // onFinishInflate is called by hand because the view is built with null attributes instead
        // of being inflated, so its inflate-time setup still runs before the tests touch its
        // children.
        tab.onFinishInflate();
        return tab;
    }

    @Test
    public void oneRowPerTabAndAClickNamesItsTab() {
        KGVerticalTab tab = newTab();
        assertEquals(TabType.values().length, tab.getChildCount());
        // A one-slot array lets the anonymous listener store the clicked type where the test can
        // read it.
        final TabType[] clicked = new TabType[1];
        tab.setOnTabItemListener(new KGVerticalTab.OnTabItemListener() {
            @Override
            public void onTabItemClick(TabType type) {
                clicked[0] = type;
            }
        });
        // The child index equals the tab's ordinal, so this clicks the Radio row.
        tab.getChildAt(TabType.Radio.ordinal()).performClick();
        assertSame(TabType.Radio, clicked[0]);
    }

    @Test
    public void pointShowsOnlyOnTheNamedTab() {
        KGVerticalTab tab = newTab();
        tab.setPointVisible(TabType.Search, true);
        for (TabType type : TabType.values()) {
            View point = tab.getChildAt(type.ordinal()).findViewById(R.id.kg_ui_main_nav_item_point);
            // Tabs without the point must report INVISIBLE, not GONE, so the check compares
            // against that exact value.
            assertEquals(type == TabType.Search ? View.VISIBLE : View.INVISIBLE, point.getVisibility());
        }
    }
}
