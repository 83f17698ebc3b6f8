/*
 * Checks SearchTipAdapter under Robolectric without a RecyclerView: it sets a click listener,
 * hands over a keyword and two tips, then creates and binds one holder per position by hand and
 * reads the bound views. The listener writes into a local list, so the single click at the end can
 * be checked by its exact contents.
 */
package com.zaltatro.android.auto.ui.fragment.search;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.ultimatetv.entity.SearchTipListV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search tips under the search box: each tip shows, a hot tag gets its icon, a tap searches that tip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchTipAdapterTest {

    /**
     * Builds a tip with only its shown text and its tag set, which are the two fields the
     * assertions below read.
     */
    private static SearchTipListV2.SearchTip tip(String value, String tag) {
        SearchTipListV2.SearchTip tip = new SearchTipListV2.SearchTip();
        tip.value = value;
        tip.tag = tag;
        return tip;
    }

    @Test
    public void tipsShowWithTheirTagAndATapHandsOnTheTip() {
        SearchTipAdapter adapter = new SearchTipAdapter();
        List<String> tapped = new ArrayList<>();
        adapter.setOnItemClickListener((position, value) -> tapped.add(position + ":" + value));
        // a keyword with regex characters is matched as plain text
        adapter.updateTips("a+b", Arrays.asList(tip("a+b live", "热搜"), tip("aab", "")));
        assertEquals(2, adapter.getItemCount());

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Holders are created and bound directly with view type 0, so each bind is the adapter's
        // own work for exactly that position.
        SearchTipAdapter.SearchTipViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        SearchTipAdapter.SearchTipViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);

        assertEquals("a+b live", first.binding.tipText.getText().toString());
        assertEquals(View.VISIBLE, first.binding.tagIcon.getVisibility());
        assertEquals("aab", second.binding.tipText.getText().toString());
        // The second tip's tag is an empty string, and that leaves the icon GONE rather than
        // INVISIBLE, so it takes no room in the row.
        assertEquals(View.GONE, second.binding.tagIcon.getVisibility());

        second.itemView.performClick();
        // The listener gets the bound position and the tip's value: clicking the holder bound at
        // position 1 yields "1:aab" and nothing for the first row.
        assertEquals(Arrays.asList("1:aab"), tapped);
    }
}
