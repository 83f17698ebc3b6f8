/*
 * Gives CommonRepo.INSTANCE.splitGroupByResource one group with style 305, module "6757", isMore 1
 * and two named resources. It checks that the result has one group per resource, in the same
 * order, each named after its resource, carrying the origin's settings and no list of its own.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A category module is split into one group per resource, each named after its resource. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonRepoSplitGroupTest {

    /**
     * Builds a resource whose only set field is its name, the one value each split group is
     * checked against.
     */
    private static ResourceInfo resource(String name) {
        ResourceInfo info = new ResourceInfo();
        info.resourceName = name;
        return info;
    }

    @Test
    public void eachResourceBecomesAGroupWithTheModuleSettings() {
        ResourceGroup origin = new ResourceGroup();
        origin.styleType = 305;
        origin.moduleId = "6757";
        origin.isMore = 1;
        origin.list = new ArrayList<>();
        origin.list.add(resource("流行"));
        origin.list.add(resource("摇滚"));

        List<ResourceGroup> groups = CommonRepo.INSTANCE.splitGroupByResource(origin);

        // Two resources in give two groups, and their order follows the origin list.
        assertEquals(2, groups.size());
        assertEquals("流行", groups.get(0).getResourceGroupName());
        assertEquals("摇滚", groups.get(1).getResourceGroupName());
        for (ResourceGroup group : groups) {
            assertEquals(305, group.styleType);
            assertEquals("6757", group.moduleId);
            assertEquals(1, group.isMore);
            assertNull(group.list);
        }
    }
}
