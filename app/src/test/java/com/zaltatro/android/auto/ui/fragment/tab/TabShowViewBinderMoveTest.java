/*
 * Creates a real TabShowViewBinder holder and binds a group of five tabs: two with edit 0, then
 * three with edit 1. Tests call the holder's onItemMove directly. They check both its returned
 * flag and the group's tab ids, read back through ids().
 */
package com.zaltatro.android.auto.ui.fragment.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zaltatro.android.auto.entity.TabEntity;
import com.zaltatro.android.auto.entity.TabEntityGroup;
import com.zaltatro.common.exit.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab editor's drag rules: a fixed tab (edit 0) never moves, and a tab dropped onto a fixed tab lands right
 * after the last fixed one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabShowViewBinderMoveTest {

    private TabShowViewBinder.TabViewHolder holder;
    private TabEntityGroup group;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(app);
        TabShowViewBinder binder = new TabShowViewBinder();
        holder = binder.onCreateViewHolder(LayoutInflater.from(app), new FrameLayout(app));
        // The group starts empty; the five tabs below fix the order that every test begins from.
        group = new TabEntityGroup(1);
        group.tabs.add(tab("推荐", 0, 0));
        group.tabs.add(tab("我的", -100, 0));
        group.tabs.add(tab("K歌", 521, 1));
        group.tabs.add(tab("音效", 653, 1));
        group.tabs.add(tab("有声", 637, 1));
        // Moves act on group.tabs itself, which is why ids() reads the group rather than the
        // holder.
        holder.bind(group);
    }

    @Test
    public void fixedTabDoesNotMove() {
        // Position 0 holds a fixed tab, so the move is refused and the order is unchanged.
        assertFalse(holder.onItemMove(0, 3));
        assertEquals(List.of(0, -100, 521, 653, 637), ids());
    }

    @Test
    public void dropOntoFixedTabLandsAfterTheLastFixedTab() {
        // Tab 637 moves from position 4 toward position 0 but lands at index 2, after the two
        // fixed tabs. 521 and 653 each shift down one place, giving 0, -100, 637, 521, 653.
        assertTrue(holder.onItemMove(4, 0));
        assertEquals(List.of(0, -100, 637, 521, 653), ids());
    }

    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (TabEntity tab : group.tabs) {
            ids.add(tab.id);
        }
        return ids;
    }

    /**
     * The edit value is set after construction; in these tests 0 marks a fixed tab and 1 a movable
     * one.
     */
    private static TabEntity tab(String name, int id, int edit) {
        TabEntity tab = new TabEntity(name, id);
        tab.edit = edit;
        return tab;
    }
}
