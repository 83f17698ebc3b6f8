package com.zaltatro.android.common.widget.infiniteloopvp;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps a pager adapter so its pages repeat without end (more than one page): position p shows
 * page p % count of the wrapped adapter.
 */
public class InfiniteLoopPagerAdapter extends PagerAdapter {

    /** Loop length: large enough to never reach an end when started in the middle. */
    static final int LOOP_COUNT = 100000;

    private final PagerAdapter adapter;

    public InfiniteLoopPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        return real > 1 ? LOOP_COUNT : real;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }
}
