/*
 * Backs a ViewPager of stacked pages. Each FrameArgs entry describes one page and holds a weak
 * reference to the FramePageFragment that wraps the requested child fragment. Adding or removing
 * entries notifies the pager, and getItemPosition tells it which fragment just changed by
 * remembering the most recently added or removed entry in lastFrame. Each page fragment lays out
 * an 80%-wide child container on the right with a full-size mask view over it, and reports taps
 * left of the container to a MaskClickListener. Page fragments also listen for media events to
 * resize the container after the content width changes.
 */
package com.zaltatro.playerHD.base.frame.viewpager;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.utils.AssertUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.base.event.MediaEvent;
import com.zaltatro.playerHD.base.frame.base.BaseDelegate;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FrameAdapter extends FragmentStatePagerAdapter {

    /**
     * Ordered bottom to top. The single-step removals below never remove index 0, the base frame.
     */
    private List<FrameArgs> frames;
    /**
     * Holds the entry most recently added or removed; getItemPosition reports its fragment once as
     * POSITION_NONE and then clears it.
     */
    private FrameArgs lastFrame;
    /**
     * Fallback listener that getFragment uses when a frame has none of its own.
     */
    private final FramePageFragment.MaskClickListener maskListener;

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public FrameAdapter(FragmentManager fragmentManager) {
        this(fragmentManager, null);
    }

    public FrameAdapter(FragmentManager fragmentManager, FramePageFragment.MaskClickListener maskListener) {
        super(fragmentManager);
        clearFrames();
        this.maskListener = maskListener;
    }

    public void clearFrames() {
        frames = new ArrayList<>();
    }

    public void addFrame(FrameArgs frameArgs) {
        lastFrame = frameArgs;
        frames.add(frameArgs);
        notifyDataSetChanged();
    }

    /**
     * Removes the oldest page above the base, which caps the stack. With one frame or fewer
     * nothing is removed, but the pager is still notified.
     */
    public void removeSecondFrame() {
        if (frames.size() > 1) {
            lastFrame = frames.remove(1);
        }
        notifyDataSetChanged();
    }

    public void removeLastFrame() {
        if (frames.size() > 1) {
            lastFrame = frames.remove(frames.size() - 1);
        }
        notifyDataSetChanged();
    }

    /**
     * The count is clamped to the current size, but each step goes through removeLastFrame, so the
     * base frame stays. For example, with 3 frames and removeCount 5, the loop runs 3 times,
     * removes two frames, and one remains.
     */
    public void removeFrames(int removeCount) {
        int relRemoveCount = Math.min(removeCount, frames.size());
        for (int i = 0; i < relRemoveCount; i++) {
            removeLastFrame();
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    /**
     * A page counts as removed once no frame's live weak reference points at its fragment.
     */
    @Override
    public boolean isPageRemoved(Object object) {
        return indexOfFragment(object) < 0;
    }

    /**
     * Searches the live weak references by identity. It returns -1 for null, for objects that are
     * not FramePageFragment, for entries whose fragment was collected, and when nothing matches.
     */
    private int indexOfFragment(Object object) {
        if (object != null && object instanceof FramePageFragment) {
            int count = frames.size();
            FrameArgs frameArgs = null;
            WeakReference<FramePageFragment> fragmentRef = null;
            FramePageFragment fragment = null;
            for (int i = 0; i < count; i++) {
                frameArgs = frames.get(i);
                if (frameArgs != null && frameArgs.fragmentRef != null) {
                    fragmentRef = frameArgs.fragmentRef;
                } else {
                    continue;
                }
                if (fragmentRef.get() != null) {
                    fragment = fragmentRef.get();
                } else {
                    continue;
                }
                if (fragment == object) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Non-fragments get -1, which is PagerAdapter's POSITION_UNCHANGED. The fragment of the just
     * added or removed entry is reported as POSITION_NONE, and resetting lastFrame makes that
     * happen only once.
     */
    @Override
    public int getItemPosition(Object object) {
        int result = -1;
        if (object instanceof Fragment) {
            FramePageFragment last = lastFrame == null ? null : lastFrame.fragmentRef.get();
            if (last == object) {
                result = POSITION_NONE;
                lastFrame = null;
            } else {
                result = indexOfFragment(object);
            }
        }
        return result;
    }

    public FramePageFragment getFragment(int position) {
        // Recreates the page fragment if its weak reference was cleared. The frame's mask
        // listener, or else the adapter's, is applied again to the returned fragment, which drops
        // it in onDestroy. An out-of-range position throws.
        FrameArgs frame = frames.get(position);
        FramePageFragment fragment = (FramePageFragment) frame.getOrCreateFragment();
        fragment.setMaskClickListener(frame.maskListener != null ? frame.maskListener : maskListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    /**
     * Pages are fragments, so a view belongs to a page only when it is that fragment's root view.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * Exceptions from the base removal are logged and swallowed, so a failed page teardown does
     * not abort the pager update.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            super.destroyItem(container, position, object);
        } catch (Exception e) {
            LogUtil.e("zlx_ui", "destroyItem fail");
        }
    }

    /**
     * Unlike getFragment, this never creates a fragment. It returns null for an out-of-range
     * position or a collected reference.
     */
    public FramePageFragment getFragmentOrNull(int pos) {
        return pos >= 0 && pos < frames.size() ? frames.get(pos).fragmentRef.get() : null;
    }

    /**
     * Position 0, the base page, is never changed.
     */
    public void setFragmentClickable(int position, boolean isClickable) {
        if (position > 0 && getFragmentOrNull(position) != null) {
            getFragmentOrNull(position).setRootClickable(isClickable);
        }
    }

    /**
     * Wraps one page. The root RelativeLayout holds the child container aligned right and a black
     * mask view stacked on top whose alpha starts at 0. The page transformer and container events
     * later change that alpha.
     */
    public static class FramePageFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

        /**
         * childClass and childArgs come from setChild before the view is created; childFragment is
         * built from them once and then reused.
         */
        private Class<? extends Fragment> childClass;
        private Bundle childArgs;
        private Fragment childFragment;
        private FrameLayout container;
        private RelativeLayout root;
        private View maskView;
        private MaskClickListener maskClickListener;

        /**
         * Set by onTouch for a gesture's ACTION_UP and read by the click that follows it.
         */
        private boolean maskTouched = false;

        /**
         * Registered with this fragment in onAttach and unregistered in onDetach.
         */
        protected BaseDelegate lifecycleRegistry = new BaseDelegate();

        public void setChild(Class<? extends Fragment> childFClz, Bundle childFArgs) {
            childClass = childFClz;
            childArgs = childFArgs;
        }

        public Fragment getChildFragment() {
            return childFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            root = new RelativeLayout(getActivity());
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return root;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The container is 80% of MediaActivity.contentWidth wide, aligned right. For example,
            // a content width of 1000 gives 800 px and leaves a 200 px strip left of the
            // container.
            container = new FrameLayout(getActivity());
            container.setId(R.id.kg_pager_item_container_view);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    (int) (MediaActivity.contentWidth * 0.8f), ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.width = (int) (MediaActivity.contentWidth * 0.8f);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            container.setLayoutParams(layoutParams);
            root.addView(container);
            maskView = new View(getActivity());
            maskView.setId(R.id.kg_pager_item_masked_view);
            maskView.setBackgroundColor(getResources().getColor(R.color.kg_sh_text_color_black));
            // Added after the container, so the mask is drawn over the child content.
            root.addView(maskView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            // Together the two listeners make the mask tap: onTouch classifies the release point
            // and onClick acts on it.
            root.setOnTouchListener(this);
            root.setOnClickListener(this);
            // Starts fully transparent; FramePageTransformer later drives the background alpha.
            // setBackgroundColor above guarantees that a background drawable exists to set it on.
            maskView.getBackground().setAlpha(0);
            // Placeholder pages with no child class show only the empty container and the mask.
            // commitAllowingStateLoss lets the child attach even after state has been saved.
            if (childClass != null) {
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.kg_pager_item_container_view, ensureChildFragment())
                        .commitAllowingStateLoss();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a release left of the container's left edge counts, and any other event resets
            // the flag, so a tap inside the content never triggers the mask listener. Returning
            // false lets the click listener still run.
            if (event.getAction() == MotionEvent.ACTION_UP && event.getX() < container.getLeft()) {
                maskTouched = true;
            } else {
                maskTouched = false;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            if (maskTouched && maskClickListener != null) {
                maskClickListener.onMaskClick(v);
            }
        }

        /**
         * Class.newInstance needs an accessible no-argument constructor. On failure the stack
         * trace is printed, AssertUtils.fail is called and null is returned.
         */
        private Fragment ensureChildFragment() {
            try {
                if (childFragment == null) {
                    childFragment = childClass.newInstance();
                    childFragment.setArguments(childArgs);
                }
            } catch (java.lang.InstantiationException | IllegalAccessException ex) {
                ex.printStackTrace();
                AssertUtils.fail();
                return null;
            }
            return childFragment;
        }

        /**
         * Has no effect before onCreateView has built the root.
         */
        public void setRootClickable(boolean isClickable) {
            if (root != null) {
                root.setClickable(isClickable);
            }
        }

        /**
         * Only PadDelegateFragment children have a delegate to cancel. The container calls this
         * when a drag starts.
         */
        public void cancelChildDelegate() {
            if (childFragment != null && childFragment instanceof PadDelegateFragment) {
                ((PadDelegateFragment) childFragment).cancelDelegate();
            }
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            lifecycleRegistry.register(this);
        }


        @Override
        public void onDetach() {
            super.onDetach();
            lifecycleRegistry.unregister(this);
        }

        /**
         * Event type 3 resizes the container; every other type is ignored.
         */
        public void onEventMainThread(MediaEvent eventMedia) {
            switch (eventMedia.type) {
                case 3:
                    resizeContainer();
                    break;
                default:
                    break;
            }
        }

        /**
         * Recomputes the 80% width from the current content width, then posts a type 4 MediaEvent
         * that carries this page's root view.
         */
        private void resizeContainer() {
            if (container != null && container.getLayoutParams() != null) {
                container.getLayoutParams().width = (int) (0.8f * MediaActivity.contentWidth);
                EventBus.getDefault().post(new MediaEvent(4, getView()));
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The listener is dropped on destroy; getFragment sets it again whenever the adapter
            // hands out this fragment.
            maskClickListener = null;
        }

        public void setMaskClickListener(MaskClickListener listener) {
            maskClickListener = listener;
        }

        public interface MaskClickListener {
            void onMaskClick(View maskView);
        }
    }

    /**
     * Describes one page: the child fragment class and arguments, an optional per-page mask
     * listener, and a weak reference to the wrapper fragment built from them. The constructor
     * builds the wrapper immediately, and a new wrapper with the same class and arguments is built
     * whenever the reference has been cleared.
     */
    static class FrameArgs {

        Class<? extends Fragment> fragmentClass;
        Bundle fragmentArgs;
        WeakReference<FramePageFragment> fragmentRef;
        FramePageFragment.MaskClickListener maskListener;

        /**
         * A null class yields a placeholder page with an empty bundle and no listener.
         */
        FrameArgs(Class<? extends Fragment> fClz) {
            this(fClz, new Bundle(), null);
        }

        FrameArgs(Class<? extends Fragment> fClz, Bundle bundle, FramePageFragment.MaskClickListener maskListener) {
            fragmentClass = fClz;
            fragmentArgs = bundle;
            this.maskListener = maskListener;
            getOrCreateFragment(maskListener);
        }

        /**
         * Returns the live wrapper if the weak reference still holds one; the listener passed in
         * is applied only when a new wrapper is created.
         */
        Fragment getOrCreateFragment(FramePageFragment.MaskClickListener maskListener) {
            FramePageFragment fragment = fragmentRef == null ? null : fragmentRef.get();
            if (fragment == null) {
                fragment = new FramePageFragment();
                fragment.setChild(fragmentClass, fragmentArgs);
                fragment.setMaskClickListener(maskListener);
                fragmentRef = new WeakReference<>(fragment);
            }
            return fragment;
        }

        Fragment getOrCreateFragment() {
            return this.getOrCreateFragment(maskListener);
        }

    }

}
