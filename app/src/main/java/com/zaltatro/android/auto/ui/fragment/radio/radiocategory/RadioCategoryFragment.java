/*
 * Shows radio stations grouped by category as a tabbed pager with one page per group.
 * onViewCreated sets up the top bar, tabs, empty-state view and tab margins, then initData
 * observes the view model's load status and group response and starts the load. A response with
 * groups goes through initFragment, which fills the fragments array and then builds the pager
 * adapter, tab focus handling and page-change tracking around it. The fragments array and
 * currentPosition are shared by the adapter, the page listener and getCurrTabName.
 */
package com.zaltatro.android.auto.ui.fragment.radio.radiocategory;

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

import app.ui.binding.RadioCategoryBinding;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.radio.radiolist.RadioListFragment;
import com.zaltatro.android.auto.utils.ViewUtil;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.RadioGroupList;
import com.zaltatro.ultimatetv.entity.RadioList;

import java.util.List;

public class RadioCategoryFragment extends BaseAutoFragment<RadioCategoryViewModel> {

    View rootView;
    /**
     * Index of the page last reported by onPageChanged; starts at 0, the first tab.
     */
    private int currentPosition = 0;
    /**
     * Pages keyed by group index 0..n-1, so a key equals its position; filled by
     * createGroupFragments and read by the pager adapter and the page listener.
     */
    private final SparseArray<RadioListFragment> fragments = new SparseArray<>();
    RadioCategoryBinding binding;

    /**
     * Builds one list fragment per group, and an empty list yields no pages. On a later call, all
     * earlier keys are removed before the new groups are added.
     */
    private void createGroupFragments(List<RadioGroupList> resourceGroups, FragmentManager childFragmentManager) {
        fragments.clear();
        for (int i = 0; i < resourceGroups.size(); i++) {
            RadioListFragment fragment = new RadioListFragment();
            fragment.setRadioGroup(resourceGroups.get(i));
            fragment.setPlaySourceTrackerEvent(resourceGroups.get(i).getGroupName());
            fragments.put(i, fragment);
        }
    }

    /**
     * Only ERROR changes the screen, switching the empty-state view to its no-network mode;
     * loading and completion leave it as it is, and a null state is ignored.
     */
    private void handleLoadState(RequestStatus status) {
        if (status.state == null) {
            return;
        }
        switch (status.state) {
            case LOADING:
            case COMPLETED:
                break;

            case ERROR:
                binding.invalidDataView.setType("NoNet");
                break;
        }
    }

    /**
     * A response is used only when both data and its groups list are present: the pages are built
     * and the empty-state view gets the Unable type; otherwise it gets the EmptyData type and the
     * text set in onViewCreated. An empty but non-null groups list still takes the first branch
     * and yields no pages.
     */
    private void handleRadioResponse(Response<RadioList> response) {
        if (response.data != null && response.data.groups != null) {
            initFragment(response.data.groups);
            binding.invalidDataView.setType("Unable");
        } else {
            binding.invalidDataView.setType("EmptyData");
        }
    }


    private void initData() {
        // Status and response are both tied to the view's lifetime, so both observers are removed
        // when the view is destroyed.
        mViewModel.requestStatus.observe(getViewLifecycleOwner(), status -> handleLoadState(status));
        mViewModel.radioLiveData.observe(getViewLifecycleOwner(), response -> handleRadioResponse(response));
        mViewModel.loadData();
    }

    /**
     * Pages are built first because initFragmentView takes the offscreen limit, adapter count and
     * tab listeners from the filled array.
     */
    private void initFragment(List<RadioGroupList> groups) {
        FragmentManager fm = getChildFragmentManager();
        createGroupFragments(groups, fm);
        initFragmentView(fm);
    }

    private void initFragmentView(FragmentManager fm) {
        FragmentPagerAdapter fragmentAdapter = new FragmentPagerAdapter(fm, 1) {
            @Override
            public Fragment getItem(int position) {
                int key = fragments.keyAt(position);
                return fragments.get(key);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                RadioListFragment fragment = fragments.get(position);
                return fragment.getCategoryName();
            }
        };

        // Every page is kept offscreen, so switching tabs never tears a page down; 5 groups give a
        // limit of 5.
        binding.viewPager.setOffscreenPageLimit(fragments.size());
        binding.viewPager.setAdapter(fragmentAdapter);
        binding.tabLayout.setViewPager(binding.viewPager);

        for (int i = 0; i < fragments.size(); i++) {
            final int index = i;
            // Focus alone selects the page, with no click needed; index is a final copy so each
            // listener keeps its own tab number.
            binding.tabLayout.getTabView(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageChanged(int position, boolean bHasScrollOccurred) {
                // Runs while currentPosition still holds the page being left, before it is set to
                // the new one.
                reportDurationTime();
                currentPosition = position;
                // The tab-switch event carries the page title looked up by key; position 2 gives
                // key 2 and that group's name.
                AutoTraceUtils.traceClick("电台",getPlaySourceTrackerEvent().getSourcePath(),fragments.get(fragments.keyAt(position)).getCategoryName(),"切换分类");
                ViewUtil.showOnlySelectedLegacyPage(binding.viewPager, position);
            }
        });
    }

    /**
     * Returns the title of the page last reported by onPageChanged; before any adapter exists, or
     * after onDestroyView clears it, the base class answer is used.
     */
    @Override
    public CharSequence getCurrTabName() {

        if (binding.viewPager.getAdapter() != null) {
            return binding.viewPager.getAdapter().getPageTitle(currentPosition);
        }

        return super.getCurrTabName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        // With the adapter cleared here, getCurrTabName falls back to the base class until
        // initFragmentView sets a new one.
        binding.viewPager.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        AutoTraceUtils.tracePageShow("电台",getPlaySourceTrackerEvent().getSourcePath());
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.topBar.setAutoBaseFragment(this);
        binding.tabLayout.setTabViewSelectTextBold(true);
        binding.invalidDataView.setFocusable(false);
        binding.invalidDataView.setDataView(binding.viewPager);
        binding.invalidDataView.putText("EmptyData", "没有数据");
        // Retry reloads only when showNoNetworkToast returns false; a true result ends the click
        // with no request.
        binding.invalidDataView.setNoNetReTryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.showNoNetworkToast()) {
                    return;
                }
                mViewModel.loadData();
            }
        });
        float margin;

        // Tab margins are a share of display width on each side, 16% in landscape and 7% in
        // portrait: a 1920 px landscape width gives 307.2, cast down to 307 px, and a 1080 px
        // portrait width gives 75.6, so 75 px.
        if (isLandScape()) {
            margin = SystemUtils.getDisplayWidth(getContext()) * 0.16f;
        } else {
            margin = SystemUtils.getDisplayWidth(getContext()) * 0.07f;
        }

        ((ConstraintLayout.LayoutParams) binding.tabLayout.getLayoutParams()).setMargins((int) margin, 0, (int) margin, 0);

        // Observers and the first load start only after every view above is configured, since
        // their callbacks write into these views.
        initData();
    }
}
