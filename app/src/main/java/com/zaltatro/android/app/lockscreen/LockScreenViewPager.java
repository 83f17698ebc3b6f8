package com.zaltatro.android.app.lockscreen;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The lock screen's pager: the lock page is the last page; sliding it away to the first (empty)
 * page unlocks. The unlock callback hears when a drag towards the first page starts and when it
 * is reached. getCurrentAlpha tells how much of the lock page still shows (1 on it, 0 away).
 */
public class LockScreenViewPager extends ViewPager {

    public interface UnlockCallback {
        void onUnlockStart();

        void onUnlockFinish();
    }

    private UnlockCallback unlockCallback;
    private boolean unlocking;
    private float currentAlpha = 1f;

    public LockScreenViewPager(Context context) {
        this(context, null);
    }

    public LockScreenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // position 0 with offset f: f of the lock page (page 1) is on the screen
                currentAlpha = position == 0 ? offset : 1f;
                if (position == 0 && offset < 1f && !unlocking && getAdapter() != null && getAdapter().getCount() > 1) {
                    unlocking = true;
                    if (unlockCallback != null) {
                        unlockCallback.onUnlockStart();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0 && unlockCallback != null) {
                    unlockCallback.onUnlockFinish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && getCurrentItem() != 0) {
                    unlocking = false;
                }
            }
        });
    }

    public void setLockScreenViewPagerAdapter(LockScreenViewPagerAdapter adapter) {
        setAdapter(adapter);
    }

    public void setUnlockCallback(UnlockCallback callback) {
        unlockCallback = callback;
    }

    public float getCurrentAlpha() {
        return currentAlpha;
    }
}
