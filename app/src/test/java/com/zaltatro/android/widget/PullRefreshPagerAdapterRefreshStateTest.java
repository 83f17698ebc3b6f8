/*
 * Checks how the adapter ends a page's load. Each test puts the adapter's first page into the
 * refreshing state and calls setRefreshState with whether more pages remain. It then expects the
 * page reset, with pulling switched off after the last page or left on from the end when more
 * remain.
 */
package com.zaltatro.android.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page's pull-to-load-more state after a load (setRefreshState), as the singer and audiobook pages use it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class PullRefreshPagerAdapterRefreshStateTest {

    /**
     * An anonymous subclass supplies the page views, here a plain AutoPullToRefreshRecyclerView
     * for each position, so the tests need no list data.
     */
    private PullRefreshPagerAdapter newAdapter() {
        return new PullRefreshPagerAdapter(RuntimeEnvironment.getApplication(), 1) {
            @Override
            protected AutoPullToRefreshRecyclerView createPullRefreshView(Context c, int position) {
                return new AutoPullToRefreshRecyclerView(c);
            }
        };
    }

    @Test
    public void lastPageEndsLoadingAndStopsPulling() {
        PullRefreshPagerAdapter adapter = newAdapter();
        AutoPullToRefreshRecyclerView page = adapter.getPullRefreshView(0);
        // Puts the page in a load in progress, so the reset checked below shows that
        // setRefreshState ended it.
        page.setState(PullToRefreshBase.State.REFRESHING);

        // false means no more pages follow.
        adapter.setRefreshState(0, false);

        assertEquals(PullToRefreshBase.State.RESET, page.getState());
        assertEquals(PullToRefreshBase.Mode.DISABLED, page.getMode());
    }

    @Test
    public void morePagesEndLoadingAndKeepPullingFromEnd() {
        PullRefreshPagerAdapter adapter = newAdapter();
        AutoPullToRefreshRecyclerView page = adapter.getPullRefreshView(0);
        page.setState(PullToRefreshBase.State.REFRESHING);

        // true means more pages follow, so loading more stays open from the end of the list.
        adapter.setRefreshState(0, true);

        assertEquals(PullToRefreshBase.State.RESET, page.getState());
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, page.getMode());
    }
}
