package com.zaltatro.android.auto.ui.fragment.catalogue;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.android.auto.ui.fragment.newrec.RecClickableItemViewBinder;
import com.zaltatro.android.auto.ui.fragment.newrec.RecPlaylistItemViewBinder;
import com.zaltatro.android.auto.ui.fragment.newrec.RecRadioItemViewBinder;
import com.zaltatro.android.auto.ui.fragment.newrec.ResourceAdapter;
import com.zaltatro.android.auto.ui.fragment.newrec.ResourceInfoViewBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * ResourceListFragment binds each ResourceInfo with the exact class CataViewBinderMapper picks for its type, so
 * every class the mapper picks must be one the list registers (its to(...) list).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceListBinderMappingTest {

    /** The binders ResourceListFragment registers for ResourceInfo. */
    private static final Set<Class<?>> LIST_BINDERS = new HashSet<>(Arrays.<Class<?>>asList(
            ResourceInfoViewBinder.class, RecPlaylistItemViewBinder.class, RecRadioItemViewBinder.class,
            ResourceAdapter.class, RecClickableItemViewBinder.class, CataMVAdapter.class));

    @Test
    public void everyResourceTypeMapsToARegisteredBinder() {
        for (String type : new String[]{"2", "3", "4", "5", "6", "8", "9", "11", "", null}) {
            Class<?> binder = CataViewBinderMapper.getInstance().getBinderClassForResource(type);
            assertTrue("type " + type + " maps to unregistered " + binder.getName(), LIST_BINDERS.contains(binder));
        }
    }
}
