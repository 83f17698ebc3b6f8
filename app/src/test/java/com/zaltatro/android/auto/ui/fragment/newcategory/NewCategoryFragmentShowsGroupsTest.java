package com.zaltatro.android.auto.ui.fragment.newcategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The category playlists page (NewCategoryFragment, opened from a home card as ItemClickHandler does): it loads the
 * server's category groups and its first page lists the first group's items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class NewCategoryFragmentShowsGroupsTest {

    @Before
    public void setUp() {
        // The groups are cached for the process: start without them so the page asks the server.
        HomeCategoryRepository.INSTANCE.setCachedGroupList(null);
    }

    @Test
    public void firstPageListsTheFirstGroupsItems() throws Exception {
        ServerFixture fixture = new ServerFixture();
        List<ResourceGroup> groups = UltimateSongApi.getKgHomeCategoryModule().blockingFirst().getData().groupList;
        assertTrue(!groups.isEmpty() && !groups.get(0).getInfoList().isEmpty());
        List<String> expected = new ArrayList<>();
        for (ResourceInfo info : groups.get(0).getInfoList()) {
            expected.add(info.resourceName);
        }

        NewCategoryFragment page = new NewCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("position", 0);
        page.setArguments(args);
        BaseDialogActivity activity = Robolectric.buildActivity(BaseDialogActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = activity.findViewById(android.R.id.content);
        ServerFixture.waitFor(() -> !names(root).isEmpty());
        fixture.stop();

        assertEquals(expected, names(root));
    }

    /** The names in the first list the page shows. */
    private static List<String> names(View root) {
        List<String> found = list(root);
        return found != null ? found : new ArrayList<>();
    }

    private static List<String> list(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof MultiTypeAdapter) {
            List<String> names = new ArrayList<>();
            for (Object item : ((MultiTypeAdapter) ((RecyclerView) view).getAdapter()).getItems()) {
                names.add(((ResourceInfo) item).resourceName);
            }
            return names;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                List<String> found = list(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
