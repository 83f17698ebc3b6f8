/*
 * Builds a 160dp-tall ViewPager that serves as a list header, shows banners grouped two per page,
 * and moves on one page every five seconds while started. setBanners packs the flat banner list
 * into per-page maps keyed 0 and 1 and hands them to the adapter; refresh only asks the adapter to
 * redraw. resume and pause share the running flag with the turn runnable, which reposts itself on
 * the main looper only while that flag is set. That is why pause both clears the flag and removes
 * any pending post.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.view.banner;

import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.playerHD.app.netmusic.recommend.RecommendBannerEntity;
import com.zaltatro.playerHD.app.netmusic.recommend.view.adpater.RecBannerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The banner header of the recommend list: pages of two banners that turn every few seconds while
 * the page is resumed.
 */
public class RecommendBannerView {

    private static final long TURN_DELAY_MS = 5000;

    private final ViewPager pager;
    private final RecBannerAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    /**
     * Moves to the next page and wraps from the last page back to the first: with 3 pages and item
     * 2 showing, (2 + 1) % 3 gives 0. With zero or one page it does not move the pager, and it
     * only reschedules itself.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            if (running) {
                handler.postDelayed(this, TURN_DELAY_MS);
            }
        }
    };

    public RecommendBannerView(Fragment fragment, ListView list, ImageLoader2 imageLoader) {
        pager = new ViewPager(list.getContext());
        // Converts 160dp to pixels for this screen, for example 320px at density 2.0, so the
        // header keeps the same physical height on every display.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
                list.getResources().getDisplayMetrics());
        pager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        adapter = new RecBannerAdapter(fragment.getActivity(), imageLoader,
                new ArrayList<HashMap<Integer, RecommendBannerEntity.BannerItem>>());
        pager.setAdapter(adapter);
    }

    public View getView() {
        return pager;
    }

    public void show() {
        pager.setVisibility(View.VISIBLE);
    }

    public void hide() {
        pager.setVisibility(View.GONE);
    }

    /** Banners two to a page (the last page may hold one). */
    public void setBanners(List<RecommendBannerEntity.BannerItem> banners) {
        List<HashMap<Integer, RecommendBannerEntity.BannerItem>> pages =
                new ArrayList<HashMap<Integer, RecommendBannerEntity.BannerItem>>();
        // A null list gives no pages. Five banners give the pages {0:b0, 1:b1}, {0:b2, 1:b3} and
        // {0:b4}, so only the last page can lack key 1.
        for (int i = 0; banners != null && i < banners.size(); i += 2) {
            HashMap<Integer, RecommendBannerEntity.BannerItem> page = new HashMap<Integer, RecommendBannerEntity.BannerItem>();
            page.put(0, banners.get(i));
            if (i + 1 < banners.size()) {
                page.put(1, banners.get(i + 1));
            }
            pages.add(page);
        }
        adapter.setBanners(pages);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /** Pages turn by themselves from now on. */
    public void resume() {
        // The guard keeps repeated resume calls from queuing a second chain of turns, which would
        // make the pages turn twice as often.
        if (!running) {
            running = true;
            handler.postDelayed(turn, TURN_DELAY_MS);
        }
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(turn);
    }
}
