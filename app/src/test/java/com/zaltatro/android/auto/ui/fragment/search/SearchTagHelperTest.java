package com.zaltatro.android.auto.ui.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.binding.SearchTagBinding;

/** The tag tabs above a search result: tapping another tag hands on that tag and its secondary key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchTagHelperTest {

    @Test
    public void tappingAnotherTagHandsItOnAndTheSameTagDoesNothing() {
        SearchTagBinding binding = SearchTagBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()),
                new FrameLayout(RuntimeEnvironment.getApplication()), false);
        SearchTagHelper helper = new SearchTagHelper(binding, Arrays.asList("全部", "流行", "摇滚"), false, "", false);
        helper.setSecondaryTabs(Arrays.asList("all", "pop"));
        List<String> selected = new ArrayList<>();
        helper.setOnTagSelectedListener((tag, key, index) -> selected.add(tag + "/" + key + "/" + index));

        binding.tabLayout.getTabView(1).performClick();
        binding.tabLayout.getTabView(1).performClick();
        // the secondary keys are shorter than the tags: no key for the third tag
        binding.tabLayout.getTabView(2).performClick();

        assertEquals(Arrays.asList("流行/pop/1", "摇滚/null/2"), selected);
        assertEquals("摇滚", helper.getSelectedTag());
        // a hidden switch reads as off
        assertFalse(helper.isSwitchOpen());
    }
}
