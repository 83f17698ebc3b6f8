/*
 * Hosts a tab's content fragment beneath a ViewPager that stacks pages opened with startFragment
 * on top of a placeholder page at index 0. Opening a page discards the pages above the current
 * one, appends a frame whose mask taps call goBack, and scrolls forward. Going back only scrolls,
 * and the pages above the settled position are trimmed once scrolling goes idle. The pager is
 * hidden whenever only the placeholder remains, and activity results and media events are
 * forwarded to the stacked pages.
 */
package com.zaltatro.playerHD.base.frame.viewpager;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.base.event.MediaEvent;
import com.zaltatro.playerHD.base.frame.base.fragment.BaseFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;
import com.zaltatro.playerHD.shared.view.ViewFinder;
import com.nineoldandroids.view.ViewHelper;

public abstract class FrameContainerFragment extends BaseFragment implements
        FrameAdapter.FramePageFragment.MaskClickListener {

    protected ViewPager viewPager;
    protected FrameAdapter adapter;

    /**
     * Last position reported by onPageSelected, starting at -1. It is also shifted down when the
     * oldest page is dropped.
     */
    private int currentPosition = -1;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                                        int positionOffsetPixels) {
        }


        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            adapter.setFragmentClickable(position, true);
            LogUtil.d("OnPageChangeListener", "onPageSelected" + position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // Starting a drag cancels the delegate of the visible page's child.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                FrameAdapter.FramePageFragment curF = adapter.getFragment(currentPosition);
                curF.cancelChildDelegate();
            }
            if (state == ViewPager.SCROLL_STATE_IDLE) {

                LogUtil.d("OnPageChangeListener", "onPageScrollStateChanged" + viewPager.getCurrentItem());
                // Caps the stack: above 10 pages, the oldest pushed page at index 1 is removed and
                // the tracked position moves down one to match.
                if (adapter.getCount() > 10) {
                    currentPosition = viewPager.getCurrentItem() - 1;
                    adapter.removeSecondFrame();
                }
                onPageSettled(viewPager.getCurrentItem());
            }

        }

        // Drops every page above the settled one. For example, 4 pages settled at 1 gives 1 - 3 <
        // 0, so trimPages(2) leaves 2 pages. Settling on the top page does nothing, and position 0
        // with one page left gives trimPages(1), which hides the pager.
        public void onPageSettled(int position) {
            LogUtil.d("OnPageChangeListener", "onPageSelectedAfterAnimation = " + position);

            if (position - (adapter.getCount() - 1) < 0) {
                trimPages(adapter.getCount() - 1 - position);
            } else if (position == 0) {
                trimPages(1);
            }
        }
    };

    /**
     * Serializes startFragment calls so that trimming, adding and scrolling do not interleave.
     */
    private final Object lock = new Object();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_ui_main_framecontainer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupAdapter();
        setupViewPager();
        showContentFragment();
    }

    private void bindViews(View view) {
        viewPager = (ViewPager) ViewFinder.find(view, R.id.kg_ui_container_viewpager);
    }

    private void setupAdapter() {
        // Uses the child fragment manager, so the page fragments belong to this fragment. The
        // pager starts hidden, holding only the placeholder frame.
        adapter = new FrameAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setVisibility(View.INVISIBLE);
        adapter.addFrame(new FrameAdapter.FrameArgs(null));
    }

    private void setupViewPager() {
        // Keeps up to 10 pages on each side alive, which matches the 10-page cap on the stack.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setPageTransformer(false, new FramePageTransformer());
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private void showContentFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.kg_ui_main_container, createContentFragment());
        ft.commit();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    /**
     * Type 2 moves every page except the current one fully aside, with its mask at 80% opacity and
     * the page shifted right by 80% of the content width, then lays the pager out again.
     */
    public void onEventMainThread(MediaEvent eventMedia) {
        switch (eventMedia.type) {
            case 2:
                if (adapter != null) {
                    int pageCount = adapter.getCount();
                    for (int i = 0; i < pageCount; i++) {
                        View child = null;
                        if (adapter.getFragmentOrNull(i) != null) {
                            child = adapter.getFragmentOrNull(i).getView();
                            if (i != viewPager.getCurrentItem()) {
                                ViewHelper.setAlpha(child.findViewById(R.id.kg_pager_item_masked_view), 0.8f);
                                ViewHelper.setTranslationX(child, MediaActivity.contentWidth * 0.8f);
                            }
                        }
                    }
                    viewPager.requestLayout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the container whose tab matches the event opens the page, so each tab keeps its own
     * stack.
     */
    public void onEventMainThread(StartFragmentEvent eventType) {
        LogUtil.d("zlx_ui", "onEventMainThread eventType: " + eventType.getTabType());
        if (eventType.getTabType() == getTabType()) {
            startFragment(eventType.getFragmentClass(), eventType.getBundle());
        }
    }

    @Override
    public void startFragment(Class<? extends Fragment> fragmentClass,
                              Bundle bundle) {
        synchronized (lock) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Every opened page receives its tab id under NavTabItemType; a null bundle is
            // replaced first, so the put has a bundle to go into.
            bundle.putInt("NavTabItemType", getTabType().getTypeId());
            viewPager.setVisibility(View.VISIBLE);
            // Pages above the current item, not yet trimmed after going back, are removed first.
            int topItem = viewPager.getCurrentItem();
            if (topItem >= 0 && topItem < adapter.getCount() - 1) {
                adapter.removeFrames(adapter.getCount() - 1 - topItem);
            }
            // This container is the mask listener, so tapping left of the new page goes back. For
            // example, with 3 pages and item 1 current, one page is removed, the new page makes 3
            // again, and the pager scrolls to item 2.
            adapter.addFrame(new FrameAdapter.FrameArgs(fragmentClass, bundle, FrameContainerFragment.this));
            int curItem = viewPager.getCurrentItem();
            // A -1 item is treated as 0, so the scroll targets index 1 at least.
            if (curItem == -1) {
                curItem = 0;
            }
            viewPager.setCurrentItem(curItem + 1, true);

        }
    }

    /**
     * Hides the pager once only the placeholder frame remains; removeFrames itself never removes
     * that frame.
     */
    private void trimPages(int scrolledPageCount) {
        if (adapter.getCount() <= 1) {
            viewPager.setVisibility(View.INVISIBLE);
        } else {
            adapter.removeFrames(scrolledPageCount);
            if (adapter.getCount() <= 1) {
                viewPager.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored when this fragment is not alive or not added, or when
        // isSaveDirResult flags them. Such results skip super as well.
        if (isAlive() && isAdded() &&
                getChildFragmentManager().getFragments() != null && !isSaveDirResult(requestCode, data)) {
            if (adapter != null && isViewPagerVisible()) {
                // ViewPager 可见时分发给各页面的子Fragment处理
                dispatchActivityResult(requestCode, resultCode, data);
                if (resultCode == Integer.MIN_VALUE) {
                    // 结果码为 Integer.MIN_VALUE 时同时通知代理Fragment
                    dispatchToDelegates(requestCode, resultCode, data);
                }
            } else {
                // 如果当前压根就没有ViewPager, 则直接通知当前Fragment
                dispatchToDelegates(requestCode, resultCode, data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 256 goes only to the top page. Any other code goes to every page from the
        // placeholder upward, skipping missing or childless pages and children that are being
        // removed.
        int index = requestCode == 256 ? adapter.getCount() - 1 : 0;
        for (; index < adapter.getCount(); index++) {
            if (adapter.getFragmentOrNull(index) != null) {
                Fragment fragment = adapter.getFragmentOrNull(index).getChildFragment();
                if (fragment != null && !fragment.isRemoving()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Walks the child fragment manager's fragments and forwards the result only to those that are
     * PadDelegateFragment.
     */
    private void dispatchToDelegates(int requestCode, int resultCode, Intent data) {
        Fragment fragment;
        for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++) {
            fragment = getChildFragmentManager().getFragments().get(i);
            if (fragment != null && fragment instanceof PadDelegateFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * True for request 256 whose result data lacks save_dir_key; null data is not treated this
     * way.
     */
    private boolean isSaveDirResult(int requestCode, Intent data) {
        return requestCode == 256 &&
                data != null && data.getStringExtra("save_dir_key") == null;
    }

    public boolean isViewPagerVisible() {
        return viewPager.getVisibility() == View.VISIBLE;
    }

    /**
     * Only scrolls one page back; the page above is removed when the scroll settles. Returns false
     * when only the placeholder is left.
     */
    public boolean goBack() {
        if (adapter != null && adapter.getCount() > 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onMaskClick(View maskView) {
        goBack();
    }

    protected abstract Fragment createContentFragment();

    protected abstract TabType getTabType();
}
