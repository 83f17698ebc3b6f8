/*
 * Hosts one singer-list page per entry of SingerCategory.SINGER_CATEGORIES in a view pager with a
 * tab bar above it. onViewCreated first styles the title and tab bar, then addFragments fills the
 * index-keyed fragments map, and initFragmentView builds the adapter over that map, so the map
 * must be filled before the adapter is created. Each page switch is reported through
 * AutoTraceUtils and handed to ViewUtil. Page shows are traced on every resume.
 */
package com.zaltatro.android.auto.ui.fragment.singer.singerlistcategory;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.singer.SingerCategory;
import com.zaltatro.android.auto.ui.fragment.singer.singerlist.SingerListFragment;
import com.zaltatro.android.auto.utils.ViewUtil;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.utils.SystemUtils;

import java.util.List;

import app.ui.binding.RadioCategoryBinding;

public class SingerCategoryFragment extends BaseAutoFragment {
    /**
     * Keys are the category indexes 0..n-1, so keyAt(position) equals position. put replaces any
     * existing entry, so running addFragments again after the view is recreated does not add
     * duplicates.
     */
    private final SparseArray<SingerListFragment> fragments = new SparseArray<>();
    private final List<SingerCategory> categories = SingerCategory.SINGER_CATEGORIES;

    RadioCategoryBinding binding;
    View rootView;

    private void initFragmentView(FragmentManager fragmentManager) {
        // Behavior 1 is the androidx FragmentPagerAdapter constant that lets only the current page
        // reach the resumed state.
        FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(
                fragmentManager,
                1) {
            @Override
            public CharSequence getPageTitle(int position) {
                int fragmentViewType = fragments.keyAt(position);
                // The title is read from categories by position, which works because the fragments
                // map holds exactly one entry per category, in the same order.
                return categories.get(position).name;
            }

            @Override
            public Fragment getItem(int position) {
                int fragmentViewType = fragments.keyAt(position);
                return fragments.get(fragmentViewType);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        // The limit equals the page count, so every category page stays attached instead of being
        // rebuilt when the user swipes away from it.
        binding.viewPager.setOffscreenPageLimit(fragments.size());
        binding.viewPager.setAdapter(mPagerAdapter);
        binding.tabBar.setViewPager(binding.viewPager);
        for (int i = 0; i < fragments.size(); i++) {
            final int index = i;
            // Giving a tab focus, for example by moving focus with a knob or D-pad, switches the
            // pager to that tab without a click.
            binding.tabBar.getTabView(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        binding.viewPager.setCurrentItem(index);
                    }
                }
            });
        }
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageChanged(int position, boolean smoothScroll) {
                // Tabs are reported 1-based: position 0 is sent as "1".
                AutoTraceUtils.traceTabClick("歌手", categories.get(position).name, String.valueOf(position + 1));
                AutoTraceUtils.traceClick("歌手",
                        getPlaySourceTrackerEvent().getSourcePath(), categories.get(position).name, "切换分类");
                ViewUtil.showOnlySelectedLegacyPage(binding.viewPager, position);
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    /**
     * On a restore, a fragment found under its index tag is reused if it is a SingerListFragment;
     * otherwise a fresh one is made. Either way its category name, area and sexType are set again
     * from the list.
     */
    private void addFragments(Bundle savedInstanceState, FragmentManager fragmentManager) {
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = null;
            if (savedInstanceState != null) {
                fragment = fragmentManager.findFragmentByTag(String.valueOf(i));
            }
            if (!(fragment instanceof SingerListFragment)) {
                fragment = new SingerListFragment();
            }
            ((SingerListFragment) fragment).setCategory(categories.get(i).name, categories.get(i).area,
                    categories.get(i).sexType);
            fragments.put(i, (SingerListFragment) fragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is kept in a field because onViewCreated and the pager callbacks read its
        // views later.
        binding = RadioCategoryBinding.inflate(LayoutInflater.from(getContext()));
        rootView = binding.getRoot();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            binding = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached while the binding still exists, since onDestroyView runs before
        // onDestroy clears it.
        binding.viewPager.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AutoTraceUtils.tracePageShow("歌手", getPlaySourceTrackerEvent().getSourcePath());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.titleBar.setAutoBaseFragment(this);
        binding.titleBar.setTitle("歌手");
        binding.tabBar.setTabViewSelectTextBold(true);
        int h1 = 0;
        int h2 = 0;
        // Side margins are a share of the display width. Landscape uses 16%, so a width of 1920
        // gives (int) 307.2 = 307 px on each side. Portrait uses 7%, so 1080 gives (int) 75.6 = 75
        // px.
        if (isLandScape()) {
            h1 = (int) (SystemUtils.getDisplayWidth(getContext()) * 0.16f);
            h2 = (int) (SystemUtils.getDisplayWidth(getContext()) * 0.16f);
        } else {
            h1 = (int) (SystemUtils.getDisplayWidth(getContext()) * 0.07f);
            h2 = (int) (SystemUtils.getDisplayWidth(getContext()) * 0.07f);
        }
        ((ConstraintLayout.LayoutParams) binding.tabBar.getLayoutParams()).setMargins(h1, 0, h2, 0);
        FragmentManager fragmentManager = getChildFragmentManager();
        // The child fragment manager is used for both lookup and paging, so restored pages are
        // searched for among this fragment's own children.
        addFragments(savedInstanceState, fragmentManager);
        initFragmentView(fragmentManager);

    }
}
