package com.zaltatro.common.base;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The common pager. On top of the AndroidX pager it tells its own listeners which page became
 * current and whether the switch scrolled smoothly (onPageChanged), and which page the pager came
 * to rest on (onPageSelected, sent when the scroll state returns to idle).
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /** The pager came to rest on this page. */
        void onPageSelected(int position);

        /** The current page changed; smoothScroll is false for a jump without scrolling. */
        void onPageChanged(int position, boolean smoothScroll);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private OnPageChangeListener onPageChangeListener;
    private boolean smoothSwitch = true;

    public ViewPager(Context context) {
        super(context);
        init();
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener l : snapshot()) {
                    l.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                boolean smooth = smoothSwitch;
                for (OnPageChangeListener l : snapshot()) {
                    l.onPageChanged(position, smooth);
                }
                if (!smooth) {
                    // A jump does not scroll, so it also settles at once.
                    for (OnPageChangeListener l : snapshot()) {
                        l.onPageSelected(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener l : snapshot()) {
                    l.onPageScrollStateChanged(state);
                }
                if (state == SCROLL_STATE_IDLE) {
                    int current = getCurrentItem();
                    for (OnPageChangeListener l : snapshot()) {
                        l.onPageSelected(current);
                    }
                }
            }
        });
    }

    private List<OnPageChangeListener> snapshot() {
        List<OnPageChangeListener> all = new ArrayList<>(listeners);
        if (onPageChangeListener != null) {
            all.add(onPageChangeListener);
        }
        return all;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    /** Sets the single listener kept apart from the added ones. */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        smoothSwitch = smoothScroll;
        try {
            super.setCurrentItem(item, smoothScroll);
        } finally {
            smoothSwitch = true;
        }
    }

    public void scrollToItem(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }
}
