package recbinder;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.android.auto.ui.fragment.catalogue.CataViewBinderMapper;
import com.zaltatro.android.auto.ui.fragment.channel.binder.base.ResourceGroupBinder;
import com.zaltatro.android.auto.ui.fragment.newrec.CategoryRecViewBinder;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The home page's adapter binds a ResourceGroup only with the exact class CataViewBinderMapper
 * returns, so every class the mapper picks for the home page's groups, in both orientations, must
 * be one the page registers (NewRecommendFragment's to(...) list).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeGroupBinderMappingTest {

    /** The binders NewRecommendFragment registers for ResourceGroup. */
    private static final Set<Class<?>> HOME_BINDERS = new HashSet<>(Arrays.<Class<?>>asList(
            Module6799LandBinder.class, ModuleListPortBinder.class, Module6747LandBinder.class,
            ResourceType4LandBinder.class, ResourceType4PortBinder.class, ResourceType5LandBinder.class,
            ResourceType5PortBinder.class, Module6753LandBinder.class, Module6753PortBinder.class,
            LongAudioRecBinder.class, LongAudioRecPortBinder.class, LongAudioHotRankBinder.class,
            LongAudioHotRankLandBinder.class, LongAudioMoreBinder.class, CategoryRecViewBinder.class,
            ResourceGroupBinder.class));

    @Before
    public void setUp() {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    @Config(qualifiers = "land")
    public void everyHomeGroupMapsToARegisteredBinderInLandscape() {
        assertAllRegistered();
    }

    @Test
    @Config(qualifiers = "port")
    public void everyHomeGroupMapsToARegisteredBinderInPortrait() {
        assertAllRegistered();
    }

    private void assertAllRegistered() {
        for (ResourceGroup group : homeGroups()) {
            Class<?> binder = CataViewBinderMapper.getInstance().getBinderClass(group);
            assertTrue("module " + group.moduleId + " maps to unregistered " + binder.getName(),
                    HOME_BINDERS.contains(binder));
        }
    }

    /** Groups the home page keeps: its fixed modules, car scenes and each supported item type. */
    private static List<ResourceGroup> homeGroups() {
        List<ResourceGroup> groups = new ArrayList<>();
        for (String moduleId : new String[]{"6799", "6747", "6753", "6755", "car6571", "car6577",
                "car6579", "car6585", "LONG_AUDIO_DAILY_REC", "LONG_AUDIO_HOT_RANK",
                "LONG_AUDIO_MORE_REC", "LONG_AUDIO_VIP_REC"}) {
            groups.add(group(moduleId, null));
        }
        for (String type : new String[]{"2", "3", "4", "5", "6", "9", "11", "1"}) {
            groups.add(group("9000", type));
        }
        groups.add(group("9001", null));
        return groups;
    }

    private static ResourceGroup group(String moduleId, String firstType) {
        ResourceGroup group = new ResourceGroup();
        group.moduleId = moduleId;
        if (firstType != null) {
            ResourceInfo info = new ResourceInfo();
            info.resourceType = firstType;
            group.list = new ArrayList<>(Collections.singletonList(info));
        }
        return group;
    }
}
