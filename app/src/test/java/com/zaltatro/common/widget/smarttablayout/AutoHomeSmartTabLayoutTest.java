/*
 * Builds AutoHomeSmartTabLayout with a colour map keyed by tab index and two tab titles, selects
 * tab 1, and reads both tab views back to compare text colour, paint shader and selected state.
 */
package com.zaltatro.common.widget.smarttablayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;

/** The home tab strip colours the selected tab by its map entry and the others by their unselected colour. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoHomeSmartTabLayoutTest {

    @Test
    public void selectedTabGetsGradientOthersUnselectedColour() {
        AutoHomeSmartTabLayout layout = new AutoHomeSmartTabLayout(RuntimeEnvironment.getApplication());
        HashMap<Integer, AutoHomeSmartTabLayout.ColorfulTabItem> map = new HashMap<>();
        // Of the four colours in each item, the test expects the first to be the selected tab's
        // text colour and the fourth the unselected one; the middle two are not checked directly.
        map.put(0, new AutoHomeSmartTabLayout.ColorfulTabItem(0xFF112233, 0xFF000001, 0xFF000002, 0xFF445566));
        map.put(1, new AutoHomeSmartTabLayout.ColorfulTabItem(0xFF778899, 0xFF000003, 0xFF000004, 0xFFAABBCC));
        layout.setColorfulTabItemHashMap(map);
        layout.setTabArrays(Arrays.asList("Songs", "Radio"));

        layout.setCurrentSelectedTab(1);

        TextView selected = (TextView) layout.getTabView(1);
        TextView other = (TextView) layout.getTabView(0);
        assertEquals(1, layout.getCurrentTab());
        assertEquals(0xFF778899, selected.getCurrentTextColor());
        // The gradient shows as a shader on the paint, and the unselected tab must have none.
        assertNotNull(selected.getPaint().getShader());
        assertTrue(selected.isSelected());
        assertEquals(0xFF445566, other.getCurrentTextColor());
        assertNull(other.getPaint().getShader());
        assertFalse(other.isSelected());
    }
}
