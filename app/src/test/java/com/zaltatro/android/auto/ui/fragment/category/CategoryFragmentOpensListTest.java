package com.zaltatro.android.auto.ui.fragment.category;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.fragment.ServerFixture;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The category page (CategoryFragment, opened with a group of category items, type 7, as ItemClickHandler does): its
 * first tab lists the playlists of its category from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CategoryFragmentOpensListTest {

    @Test
    public void firstTabListsThePlaylistsOfItsCategory() throws Exception {
        ServerFixture fixture = new ServerFixture();
        ResourceGroup group = new ResourceGroup();
        group.name = "Playlist categories";
        group.list = new ArrayList<>();
        group.list.add(category("1", "Energy"));
        group.list.add(category("2", "Relax"));
        Bundle args = new Bundle();
        args.putSerializable("resourceGroup", group);
        args.putInt("position", 0);
        CategoryFragment page = new CategoryFragment();
        page.setArguments(args);

        BaseDialogActivity activity = Robolectric.buildActivity(BaseDialogActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = activity.findViewById(android.R.id.content);
        ServerFixture.waitFor(() -> names(root).size() == 2);
        fixture.stop();

        assertEquals("Drive Time", names(root).get(0));
        assertEquals("Country Miles", names(root).get(1));
    }

    private static ResourceInfo category(String id, String name) {
        ResourceInfo info = new ResourceInfo();
        info.resourceType = "7";
        info.resourceId = id;
        info.resourceName = name;
        return info;
    }

    /** The names in the first tab's list (the first list the page shows). */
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
