/*
 * Serves a fixed list of views as pager pages. Each page object is the view itself, so
 * instantiateItem adds the list's view to the container and returns it, isViewFromObject compares
 * by identity, and destroyItem removes that same view again.
 */
package com.zaltatro.android.app.lockscreen;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/** The lock screen's pages, given as views (an empty page to slide to, then the lock page). */
public class LockScreenViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList<View>();

    public void setViews(ArrayList<View> views) {
        // A null list is replaced by an empty one, so getCount gives 0 and no page is built.
        this.views = views != null ? views : new ArrayList<View>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
