/*
 * Tests how MvCategoryAdapter flattens a CategoryEntity into list rows. buildItems puts one
 * default row first, then for each group a header row followed by rows of up to four leaves each.
 * A helper builds an entity holding one group of n leaves. One test traces ten leaves through that
 * layout, and the other checks that a null entity still yields the default row.
 */
package com.zaltatro.android.mv.adapter;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.mv.CategoryEntity;
import com.zaltatro.android.netmusic.discovery.adapter.DiscoveryListAdapter.DiscoveryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The MV category page lists the default category, then each group's header and its categories four to a row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class MvCategoryAdapterTest {

    /**
     * Builds one group with id 7 whose leaves are named c0, c1, … and carry ids counting up from
     * 100, so each position and id traces back to the loop index.
     */
    private static CategoryEntity entityWithOneGroupOf(int children) {
        CategoryEntity entity = new CategoryEntity();
        CategoryEntity.CategoryGroup group = new CategoryEntity.CategoryGroup();
        group.id = 7;
        group.name = "地区";
        group.children = new ArrayList<CategoryEntity.CategoryGroup.CategoryLeaf>();
        for (int i = 0; i < children; i++) {
            CategoryEntity.CategoryGroup.CategoryLeaf leaf = new CategoryEntity.CategoryGroup.CategoryLeaf("c" + i, "ids" + i);
            leaf.id = 100 + i;
            group.children.add(leaf);
        }
        entity.groups = new ArrayList<CategoryEntity.CategoryGroup>();
        entity.groups.add(group);
        return entity;
    }

    @Test
    public void tenCategoriesMakeAHeaderAndRowsOfFourFourTwo() {
        MvCategoryAdapter adapter = new MvCategoryAdapter(RuntimeEnvironment.getApplication());
        List<DiscoveryItem> items = adapter.buildItems(entityWithOneGroupOf(10));

        // Ten leaves give 1 default row + 1 header + ceil(10 / 4) = 3 leaf rows, for 5 items.
        assertEquals(5, items.size());
        assertEquals(2, items.get(0).type);      // the default "all" category
        assertEquals(1, items.get(0).categories.size());
        assertEquals(1, items.get(1).type);      // the group header
        // The leaf rows fill in order as 4, 4, then the remaining 2.
        assertEquals(4, items.get(2).categories.size());
        assertEquals(4, items.get(3).categories.size());
        assertEquals(2, items.get(4).categories.size());
        // The last row holds leaves 8 and 9, so its second entry has index 9. Indexes run across
        // the whole group and do not restart per row.
        assertEquals(9, items.get(4).categories.get(1).index); // place within the group
    }

    @Test
    public void noEntityGivesOnlyTheDefaultRow() {
        MvCategoryAdapter adapter = new MvCategoryAdapter(RuntimeEnvironment.getApplication());
        // A count of 1 after a null entity shows that the default row is kept even when there are
        // no groups.
        adapter.setEntity(null);
        assertEquals(1, adapter.getCount());
    }
}
