/*
 * Parses a two-group category JSON with SpecialProtocol.CategoryParser into a CategoryEntity and
 * hands it to a SpecialHotRadioGroup built in code. The tests check that only the first group's
 * categories with numeric ids become radio buttons, in order. They check that setCategoryId checks
 * the matching button or clears the check. They also check that the buttons stay visible after a
 * wide layout pass. Each test builds its own entity and group, so no state passes between them.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.zaltatro.android.mv.CategoryEntity;
import com.zaltatro.playerHD.app.netmusic.recommend.protocol.SpecialProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The song-list page's hot categories: the server's category groups become the first group's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpecialHotRadioGroupTest {

    /**
     * There are two groups. The first holds three categories, and the middle one has the id "x",
     * which is not a number. The second group holds one category, and the test expects it to give
     * no button.
     */
    private static final String CATEGORIES = "{\"list\":[{\"group_name\":\"热门\",\"categories\":["
            + "{\"category_id\":\"11\",\"category_name\":\"流行\"},"
            + "{\"category_id\":\"x\",\"category_name\":\"坏\"},"
            + "{\"category_id\":\"12\",\"category_name\":\"摇滚\"}]},"
            + "{\"group_name\":\"心情\",\"categories\":[{\"category_id\":\"21\",\"category_name\":\"安静\"}]}]}";

    @Test
    public void firstGroupBecomesButtonsAndIdIsChecked() {
        CategoryEntity entity = new CategoryEntity();
        assertTrue(SpecialProtocol.CategoryParser.parse(CATEGORIES, entity));
        assertEquals(2, entity.groups.size());

        SpecialHotRadioGroup group = new SpecialHotRadioGroup(RuntimeEnvironment.getApplication());
        group.setCategoryEntity(entity);

        // the category with a non-numeric id is dropped
        assertEquals(2, group.getChildCount());
        // The surviving buttons keep the categories' order, with the "x" category left out from
        // between them.
        assertEquals("流行", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertEquals("摇滚", ((RadioButton) group.getChildAt(1)).getText().toString());

        // Id 12 belongs to the second surviving category, so the second button's view id must be
        // the one checked.
        group.setCategoryId(12);
        assertEquals(group.getChildAt(1).getId(), group.getCheckedRadioButtonId());
        // An id with no matching button leaves nothing checked, which RadioGroup reports as -1.
        group.setCategoryId(99);
        assertEquals(-1, group.getCheckedRadioButtonId());
    }

    @Test
    public void buttonsThatFitTheWidthStayVisible() {
        CategoryEntity entity = new CategoryEntity();
        assertTrue(SpecialProtocol.CategoryParser.parse(CATEGORIES, entity));
        SpecialHotRadioGroup group = new SpecialHotRadioGroup(RuntimeEnvironment.getApplication());
        group.setCategoryEntity(entity);

        // Both specs are EXACTLY, and 2000 px is far wider than two short labels need, so neither
        // button has a reason to be hidden.
        group.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Layout follows measure as in a real pass, so any visibility choice made in either step
        // has run before the asserts.
        group.layout(0, 0, 2000, 100);

        assertEquals(View.VISIBLE, group.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, group.getChildAt(1).getVisibility());
    }
}
