/*
 * Supplies ViewPager2 pages from the fragment instances passed to the constructor; the page count
 * is the length of that array. When that array is null, the count comes from fragmentClasses, or 0
 * if that is null too, and createFragment and getFragment use their class-based branches.
 * createFragment returns a plain empty Fragment for any position it cannot serve.
 */
package com.zaltatro.android.auto.ui.fragment.local;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;

public class LocalPagerAdapter extends FragmentStateAdapter {
    private Class<? extends BaseAutoFragment>[] fragmentClasses;
    private BaseAutoFragment[] fragments;
    private BaseAutoFragment[] fragmentCache;

    public LocalPagerAdapter(@NonNull FragmentActivity fragmentActivity, BaseAutoFragment[] fragmentClasses) {
        super(fragmentActivity);
        // The parameter holds fragment instances despite its name, and it is stored as the
        // prebuilt page array.
        this.fragments = fragmentClasses;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the same prebuilt instance for a position each time it is asked.
        if(fragments != null  && position < fragments.length){
            return  fragments[position];
        }
        if(position >= 0 && position < getItemCount()) {
            try {
                fragmentCache[position] = fragmentClasses[position].newInstance();
                return fragmentCache[position] ;
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Also reached when reflective instantiation throws, so ViewPager2 always gets a non-null
        // fragment.
        return new Fragment();
    }

    public BaseAutoFragment getFragment(int position){
        if(fragments != null){
            // Positions outside the prebuilt array give null rather than throwing.
            return position >= 0 && position < fragments.length ? fragments[position] : null;
        }
        if(position >= 0 && position < getItemCount()) {
            return fragmentCache[position];
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if(fragments != null){
            return fragments.length;
        }
        return fragmentClasses != null ?fragmentClasses.length : 0;
    }
}
