/*
 * Wraps a bare FlexboxLayout in a SearchWordAdapter and checks it only through the layout's
 * children. There is one TextView per word in list order, a click on a child hands that word to
 * the listener, and a second setWords call leaves only the new words.
 */
package com.zaltatro.android.auto.ui.fragment.search;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchWordAdapterTest {

    @Test
    public void historyWordsAreShownAndATapSearchesThatWord() {
        FlexboxLayout flexbox = new FlexboxLayout(RuntimeEnvironment.getApplication());
        // The adapter adds its views straight into this flexbox, so the child count and child text
        // are what the asserts read.
        SearchWordAdapter adapter = new SearchWordAdapter(flexbox);
        List<String> clicked = new ArrayList<>();
        adapter.setOnWordClickListener(clicked::add);

        adapter.setWords(Arrays.asList("晴天", "稻香", "七里香"));
        assertEquals(3, flexbox.getChildCount());
        // Index 1 holds the second word of the list, which shows the children keep list order.
        assertEquals("稻香", ((TextView) flexbox.getChildAt(1)).getText().toString());

        flexbox.getChildAt(2).performClick();
        assertEquals(Arrays.asList("七里香"), clicked);

        // a new history replaces the words shown, it does not add to them
        adapter.setWords(Arrays.asList("晴天"));
        assertEquals(1, flexbox.getChildCount());
        // After the replacement the adapter's own count agrees with the views: one word, one
        // child.
        assertEquals(1, adapter.getWordCount());
    }
}
