/*
 * Gives ListItemContainer one shown item and one hidden item. It checks that only the shown item
 * becomes a child TextView, and that this child's label comes from the item's displayTitle, not
 * its title.
 */
package com.zaltatro.playerHD.bootstrap.list;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zaltatro.playerHD.bootstrap.list.item.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListItemContainerTest {

    /** A row of a shown item and a hidden one: one button, reading the shown item's display title. */
    @Test
    public void rowShowsAButtonForEachVisibleItem() {
        ListItem play = new ListItem();
        play.title = "play";
        play.displayTitle = "Play all";
        ListItem hidden = new ListItem();
        hidden.title = "delete";
        // This item keeps its title but is marked not visible, so the container must make no
        // button for it.
        hidden.visible = false;
        ListItemContainer row = new ListItemContainer(RuntimeEnvironment.getApplication());
        row.setListItems(Arrays.asList(play, hidden));
        assertEquals(1, row.getChildCount());
        // The expected text is "Play all" and not "play", which shows that displayTitle is used
        // over title.
        assertEquals("Play all", ((TextView) row.getChildAt(0)).getText().toString());
    }
}
