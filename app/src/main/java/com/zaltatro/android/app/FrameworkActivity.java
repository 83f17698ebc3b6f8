/*
 * Hosts the framework's fragment pages through a SlideFrameworkDelegate built in the constructor,
 * and acts as that delegate's callback. The create methods supply NavigationFragment,
 * ListenSlideFragment as the main page and PlayerFragment, and return null for the left, right,
 * top, bottom, overlay and floating slots. The public show, hide, query and refresh methods
 * forward unchanged to the delegate. onFrameworkReady hands this activity to the new-user guide.
 */
package com.zaltatro.android.app;

import android.os.Bundle;

import com.zaltatro.android.app.player.PlayerFragment;
import com.zaltatro.android.app.startguide.recommend.NewUserGuideUtil;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FrameworkDelegate;
import com.zaltatro.common.utils.LogUtil;

/**
 * frameworkFragment导航Activity
 */
public class FrameworkActivity extends AbsBaseActivity implements FrameworkDelegate.Callback {
    /**
     * Assigned in the constructor, so it is non-null before onCreate and every forwarding method
     * below can use it.
     */
    private SlideFrameworkDelegate delegate = null;

    @Override
    public FrameworkDelegate getDelegate() {
        return delegate;
    }

    public FrameworkActivity() {
        delegate = new SlideFrameworkDelegate(this, FrameworkActivity.this);
    }

    @Override
    public AbsFrameworkFragment createNavigationFragment() {
        return new NavigationFragment();
    }

    @Override
    public AbsFrameworkFragment createLeftFragment() {
        // The slots that return null get no page from this activity; how the delegate handles an
        // empty slot is decided inside SlideFrameworkDelegate.
        return null;
    }

    @Override
    public AbsFrameworkFragment createRightFragment() {
        return null;
    }

    @Override
    public AbsFrameworkFragment createMainFragment() {
        return new ListenSlideFragment();
    }

    @Override
    public AbsFrameworkFragment createTopFragment() {
        return null;
    }

    @Override
    public AbsFrameworkFragment createBottomFragment() {
        return null;
    }

    @Override
    public AbsFrameworkFragment createOverlayFragment() {
        return null;
    }

    @Override
    public AbsFrameworkFragment createPlayerFragment() {
        return new PlayerFragment();
    }

    @Override
    public AbsFrameworkFragment createFloatingFragment() {
        return null;
    }

    /**
     * The show, hide, state and lookup methods below add no logic of their own. All behaviour,
     * including animation, lives in the delegate.
     */
    public void showFragment(boolean animate) {
        delegate.showFragment(animate);
    }

    public void hideFragment(boolean animate) {
        delegate.hideFragment(animate);
    }

    public boolean isFragmentShowing() {
        return delegate.isFragmentShowing();
    }

    public boolean isFragmentHidden() {
        return delegate.isFragmentHidden();
    }

    public void refreshFragment() {
        delegate.refreshFragment();
    }

    public AbsFrameworkFragment getNavigationFragment() {
        return delegate.getNavigationFragment();
    }

    public AbsFrameworkFragment getCurrentFragment() {
        return delegate.getCurrentFragment();
    }

    /**
     * An empty fragment subclass that nothing in this activity creates.
     */
    public static class TestMainFragment extends AbsFrameworkFragment {}

	/**
	 * Once the pages are in place the new-user guides can find their views in this activity.
	 * The other hooks are empty except onCurrentIndexChanged, which only logs the index.
	 */
	@Override
	public void onFrameworkReady() {
		NewUserGuideUtil.getInstance().init(this);
	}

	@Override
	public void onCurrentIndexChanged(int currentIndex) {
		LogUtil.debug("FrameworkActivity", "currentIndex:"+currentIndex);
	}

	@Override
	public void onNewBundle(Bundle data) {
		
	}
	
	@Override
	public void onPositionChanging(int currentPos, int previousPos) {
		
	}

	@Override
	public void onPositionChanged(int currentPos, int previousPos) {
		
	}

	@Override
	public void onPlayerVisibilityChanged(boolean isFMPlayer, boolean isShowing) {
		
	}

}
