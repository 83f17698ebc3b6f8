/*
 * Base fragment for screens hosted by an AbsFrameworkActivity, which onAttach requires and keeps.
 * Navigation, player and menu calls go to that activity's FrameworkDelegate, doing nothing or
 * returning false or null while it has no delegate. The class tracks an alive flag between view
 * creation and view destruction. It also runs a first-start handshake in which a background thread
 * blocks in waitForFragmentFirstStart until the first-start notify or the flag wakes it. Ignored
 * views, plain navigation and finish resolve to the outermost AbsFrameworkFragment ancestor, so
 * nested fragments act as their top parent.
 */
package com.zaltatro.common.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;

import java.util.ArrayList;

public abstract class AbsFrameworkFragment extends AbsSkinFragment implements KeyEvent.Callback
{
    private static final String TAG = "AbsFrameworkFragment";
    
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    
    public final static String FLAG_NEW_INSTANCE = "flag_new_instance";
    
    /**
     * Set in onAttach; every delegate forwarder dereferences it, so those methods need the
     * fragment to have been attached.
     */
    private AbsFrameworkActivity mAbsFrameworkActivity;
    
    /**
     * The accessors below only touch the top parent's list, so a nested fragment's own list is
     * never used through them.
     */
    ArrayList<View> mIgnoredViews = new ArrayList<View>();
    
    /**
     * Serves only as the monitor for first-start wait and notify, one per fragment instance.
     */
    private byte[] firstStartLock = new byte[0];
    
    /**
     * One-shot request: the next onResume clears it and runs the first-start callbacks itself.
     */
    private boolean invokeFragmentFirstStartBySelf = false;
    /**
     * Goes true once and is never reset; it is read and written under the instance lock, while
     * waiters block on firstStartLock.
     */
    private boolean fragmentFirstStartInvoked = false;
    
    /**
     * 用来判断Fragment是否已经创建并且没有释放
     */
    private boolean isAlive = false;
    
    /**
     * Synchronized with isAlive so a thread other than the UI thread sees the latest value.
     */
    private synchronized void setAlive(boolean isAlive) {
        this.isAlive = isAlive;
    }
    
    public synchronized boolean isAlive() {
        return this.isAlive;
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        
        try
        {
            mAbsFrameworkActivity = (AbsFrameworkActivity)activity;
        }
        catch(ClassCastException e)
        {
            // Rethrows with a message naming the activity, because every delegate call needs this
            // host type.
            throw new ClassCastException(activity.toString() + " must be AbsFrameworkActivity");
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The alive flag turns true only once a view exists, not at attach or create.
        setAlive(true);
    }
    
    @Override
    public void onDestroyView() {
        // Cleared before super runs, so code checking isAlive during teardown already sees false.
        setAlive(false);
        super.onDestroyView();
    }
    
    protected void hideSoftInput()
    {
        NetworkUtil.hideSoftInput(getActivity());
    }
    
    protected void showSoftInput(View view)
    {
        NetworkUtil.showSoftInput(getActivity(), view);
    }
    
    public boolean isActivityCreated()
    {
        // Reads getActivity() without a null check, so it is only valid while attached.
        return !getActivity().isFinishing();
    }
    
    /**
     * Base answers here and in the next three methods: playing bar and menu present, no self-show,
     * sliding allowed.
     */
    public boolean hasPlayingBar()
    {
        return true;
    }
    
    public boolean hasMenu()
    {
        return true;
    }
    
    /**
     * 如果Fragment想自己一进去就Show出播放器或菜单，则让该方法返回true
     */
    public boolean isShowByMySelf()
    {
        return false;
    }
    
    /**
     * 该Fragment是否允许滑动到播放器或菜单
     */
    public boolean canSlide()
    {
        return true;
    }
    
    /**
     * Plain holder; this class only stores the value and hands it back.
     */
    private int containerId;
    
    public int getContainerId()
    {
        return containerId;
    }
    
    public void setContainerId(int containerId)
    {
        this.containerId = containerId;
    }
    
    public void sendFrameworkBroadcast(Intent intent) 
    {
        // Broadcasts and receivers go through the host activity rather than the system Context.
        mAbsFrameworkActivity.sendFrameworkBroadcast(intent);
    }
    
    public void registerFrameworkReceiver(BroadcastReceiver receiver, IntentFilter filter) 
    {
        mAbsFrameworkActivity.registerFrameworkReceiver(receiver, filter);
    }
    
    public void unregisterFrameworkReceiver(BroadcastReceiver receiver) 
    {
        mAbsFrameworkActivity.unregisterFrameworkReceiver(receiver);
    }
    
    public ArrayList<View> getIgnoredViews()
    {
        // Returns the top parent's live list itself, so changes a caller makes to it show up for
        // every fragment under that parent.
        AbsFrameworkFragment parentFragment = getTopParentFragment();
        return parentFragment.mIgnoredViews;
    }
    
    public void addIgnoredView(View view)
    {
        AbsFrameworkFragment parentFragment = getTopParentFragment();
        // A nested fragment adding a view puts it in its outermost framework ancestor's list, e.g.
        // a child's view shows up in the parent's getIgnoredViews().
        parentFragment.mIgnoredViews.add(view);
    }
    
    public void clearIgnoredViews()
    {
        AbsFrameworkFragment parentFragment = getTopParentFragment();
        parentFragment.mIgnoredViews.clear();
    }
    
    public void removeIgnoredView(View view)
    {
        AbsFrameworkFragment parentFragment = getTopParentFragment();
        parentFragment.mIgnoredViews.remove(view);
    }
    
    /**
     * 首次启动时执行，并唤醒等待首次启动的线程
     */
    public void onFragmentFirstStart()
    {
        // This does not set fragmentFirstStartInvoked, so a thread that begins waiting after this
        // notify still blocks until setFragmentFirstStartInvoked runs; an override that skips
        // super skips this wake-up.
        LogUtil.debug("TEST", "onFragmentFirstStart:" + this.getClass().getSimpleName());
        
        synchronized(firstStartLock)
        {
            firstStartLock.notifyAll();
        }
    }
    
    public void waitForFragmentFirstStart() {
        // Blocking the main thread would also stall onResume, which runs the wake-up there, so the
        // wait could never end.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("不能在主线程上执行");
        }
        
        synchronized(firstStartLock)
        {
            // The flag check and wait() happen under firstStartLock, and notifyAll needs that lock
            // too, so a notify cannot slip in between the check and the wait and be lost.
            if(!isFragmentFirstStartInvoked())
            {
                try
                {
                    firstStartLock.wait();
                }
                catch (InterruptedException e)
                {
                    // An interrupt ends the wait, and the method returns even though first start
                    // may not have run; the interrupt status is kept for the caller.
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
    
    /**
     * 每次进到此Fragment都要执行
     */
    public void onFragmentRestart()
    {
        // Base behaviour only logs; this and the hooks below give subclasses a place to act.
        LogUtil.debug("TEST", "onFragmentRestart:" + this.getClass().getSimpleName());
    }
    
    /**
     * 每次退出此Fragment都要执行
     */
    public void onFragmentStop()
    {
        LogUtil.debug("TEST", "onFragmentStop:" + this.getClass().getSimpleName());
    }
    
    public void onPersistentFragmentRestart()
    {
        LogUtil.debug("TEST", "onPersistentFragmentRestart:" + this.getClass().getSimpleName());
    }
    
    public void onFragmentResume()
    {
        LogUtil.debug("TEST", "onFragmentResume:" + this.getClass().getSimpleName());
    }
    
    public void onFragmentPause()
    {
        LogUtil.debug("TEST", "onFragmentPause:" + this.getClass().getSimpleName());
    }
    
    public void onScreenStateChanged(int state)
    {
        
    }

    /**
     * Returning false here and in the other key callbacks marks the key event as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return false;
    }
    
    /**
     * Paired with onResume: the request is read and cleared on the next resume.
     */
    public void setInvokeFragmentFirstStartBySelf() {
        invokeFragmentFirstStartBySelf = true;
    }
    
    public boolean isInvokeFragmentFirstStartBySelf() {
        return invokeFragmentFirstStartBySelf;
    }
    
    public void setFragmentFirstStartInvoked() {
        // The flag is set before the notify, so a waiter that checks after this point returns at
        // once, and one already waiting is woken by the notifyAll below.
        synchronized (this) {
            fragmentFirstStartInvoked = true;
        }
        synchronized (firstStartLock) {
            firstStartLock.notifyAll();
        }
    }
    
    public synchronized boolean isFragmentFirstStartInvoked() {
        return fragmentFirstStartInvoked;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // The request is cleared first so later resumes skip it. onFragmentFirstStart then wakes
        // current waiters, and setFragmentFirstStartInvoked covers any thread that starts waiting
        // in between.
        if (invokeFragmentFirstStartBySelf) {
            invokeFragmentFirstStartBySelf = false;
            onFragmentFirstStart();
            setFragmentFirstStartInvoked();
        }
    }
    
    protected void startFragmentOnUIThread(Class<? extends Fragment> clazz, Bundle bundle,boolean isMainFragment, boolean replaceWithCurrentFragment, boolean fromRecent)
    {
        // Runs on the calling thread and uses the top parent fragment as the source, so a child
        // fragment navigates as its outermost framework ancestor.
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            delegate.startFragment(getTopParentFragment(), clazz, bundle, isMainFragment, replaceWithCurrentFragment, fromRecent);
        }
    }
    
    /**
     * 跳转到新的Fragment,本Fragment保留
     */
    public void startFragment(Class<? extends Fragment> clazz, Bundle bundle)
    {
        // Flags are isMainFragment true, replace false, fromRecent false; startFragmentFromRecent
        // passes false, false, true and replaceFragment true, true, false.
        startFragmentOnUIThread(clazz, bundle, true, false, false);
    }
    
    public void startFragment(Class<? extends Fragment> clazz, Bundle bundle, boolean isMainFragment) {
        startFragmentOnUIThread(clazz, bundle, isMainFragment, false, false);
    }
    
    /**
     * 跳转到新的Fragment,回退时不会回退到本Fragment
     */
    public void startFragmentFromRecent(Class<? extends Fragment> clazz, Bundle bundle)
    {
        // Unlike startFragment, isMainFragment defaults to false here.
        startFragmentOnUIThread(clazz, bundle, false, false, true);
    }
    
    public void startFragmentFromRecent(Class<? extends Fragment> clazz, Bundle bundle, boolean isMainFragment)
    {
        startFragmentOnUIThread(clazz, bundle, isMainFragment, false, true);
    }
    
    /**
     * Opens clazz above target (e.g. the page on top of the stack) instead of above this fragment.
     */
    public void startFragmentWithTarget(AbsFrameworkFragment target, Class<? extends Fragment> clazz, Bundle bundle)
    {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            // Uses target exactly as given, with no top-parent resolution, and the same flags as
            // startFragment.
            delegate.startFragment(target, clazz, bundle, true, false, false);
        }
    }
    
    /**
     * 跳转到新的Fragment,并替换当前Fragment
     */
    public void replaceFragment(Class<? extends Fragment> clazz, Bundle bundle)
    {
        startFragmentOnUIThread(clazz, bundle, true, true, false);
    }
    
    /**
     * 获取当前Fragment容器里处于栈顶的Fragment
     */
    public AbsFrameworkFragment getCurrentFragment()
    {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            return delegate.getCurrentFragment();
        }
        
        return null;
    }

    /**
     * 获取MainFragmentContainer
     */
    public MainFragmentContainer getMainFragmentContainer()
    {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            return delegate.getMainFragmentContainer();
        }
        
        return null;
    }
    
    /**
     * 获取最上层的Fragment
     */
    private AbsFrameworkFragment getTopParentFragment()
    {
        // Walks getParentFragment up to the outermost framework fragment; a fragment with no
        // parent returns itself. A page inside a dialog host (PadDialogFragment) stops below it.
        AbsFrameworkFragment parentFragment = this;
        Fragment fragment = parentFragment.getParentFragment();
        if (fragment != null)
        {
            Fragment temp = fragment;
            while(temp != null)
            {
                // Non-framework ancestors are skipped but the walk continues: for framework A
                // holding plain Fragment B holding this fragment C, the result is A; with no
                // framework ancestor it is this.
                if (temp instanceof AbsFrameworkFragment) parentFragment = (AbsFrameworkFragment) temp;
                temp = temp.getParentFragment();
            }
        }
        
        return parentFragment;
    }

    /**
     * 清除当前Fragment
     */
    public void finish()
    {
        // Equivalent to finish(false), a real finish.
        finish(false);
    }
    
    /**
     * 滑动到菜单、播放器时用此方法防止销毁Fragment，不需要主动调用
     */
    public void finish(final boolean fakeFinish)
    {
        // Posted through runOnUiThread, which Activity runs at once when already on the UI thread,
        // so finish can be called from any thread.
        mAbsFrameworkActivity.runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
                if (delegate != null) {
                    // The top parent is resolved when the Runnable runs, not when finish was
                    // called, and fakeFinish is passed on unchanged.
                    delegate.finishFragment(getTopParentFragment(), fakeFinish);
                }
            }
        });
    }

    /**
     * 展示播放器
     */
    public void showPlayerFragment(boolean isAnimation)
    {
        // Like every delegate forwarder here, this is a no-op while the activity has no delegate.
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            delegate.showPlayerFragment(isAnimation);
        }
    }

    /**
     * 由播放器滑入到主界面
     */
    public void hidePlayerFragmentToLeft(boolean isAnimation)
    {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            delegate.hidePlayerFragmentToLeft(isAnimation);
        }
    }

    public void hidePlayerFragmentToRight(boolean isAnimation)
    {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            delegate.hidePlayerFragmentToRight(isAnimation);
        }
    }

    
    /**
     * 返回播放器是否正在展示
     */
    public boolean isPlayerFragmentShowing()
    {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            return delegate.isPlayerFragmentShowing();
        }

        // Without a delegate this reports false, which callers cannot tell apart from a player
        // that is hidden.
        return false;
    }
    
    public boolean isPlayerFragmentScrolling()
    {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            return delegate.isPlayerFragmentScrolling();
        }

        return false;
    }

    /**
     * 展示菜单
     */
    public void showMenu(boolean isAnimation)
    {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            delegate.showMenu(isAnimation);
        }
    }

    /**
     * 隐藏菜单
     */
    public void hideMenu(boolean isAnimation)
    {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            delegate.hideMenu(isAnimation);
        }
    }
    
    /**
     * 菜单是否打开
     */
    public boolean isMenuOpen()
    {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            return delegate.isMenuOpen();
        }
        
        return false;
    }
    
    public boolean isMenuScrolling() {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            return delegate.isMenuScrolling();
        }

        return false;
    }
    
    public void showMainFragment()
    {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            delegate.showMainFragment();
        }
    }
    
    /**
     * One-shot guard for showByMySelf.
     */
    private boolean hasShowByMySelf = false;
    
    public void showByMySelf()
    {
        if(!hasShowByMySelf)
        {
            FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
            if (delegate != null) {
                delegate.showFragmentByItself(this, true);
            }
            
            // Set even when no delegate was found, so later calls do nothing in either case.
            hasShowByMySelf = true;
        }
    }
    
    
    /**
     * 获取容器类型
     */
    public int getFragmentType()
    {
        // Base answer is TYPE_INNER (1); the other TYPE_ values are 2 to 4.
        return AbsFrameworkFragment.TYPE_INNER;
    }
    
    public static final int TYPE_INNER = 1;
	public static final int TYPE_MENU = 2;
	public static final int TYPE_PLAYER = 3;
	public static final int TYPE_OUTER = 4;
	
	/**
	 * 获取来源类型
	 */
	public int getFragmentSourceType() {
		// Base answer is SOURCETYPE_TING (1).
		return SOURCETYPE_TING;
	}
	
	/**
	 * 听
	 */
	public static final int SOURCETYPE_TING = 1;
    /**
     * 看
     */
	public static final int SOURCETYPE_KAN = 2;
    /**
     * 唱
     */
	public static final int SOURCETYPE_CHANG = 3;
	/**
	 * 玩
	 */
	public static final int SOURCETYPE_WAN = 4;
    
	/**
	 * 获得焦点时，会回调此方法
	 */
	public void onNewBundle(Bundle bundle){
		// Base behaviour only logs the bundle it receives.
		LogUtil.debug(TAG, "arguments:" + bundle);
	}
	
	/**
	 * 更新当前Fragment的菜单
	 */
	public void updateCurrentFragmentMenu()
    {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            delegate.updateCurrentFragmentMenu();
        }
    }
	
	/**
	 * 获取当前的菜单Fragment
	 */
	public AbsFrameworkFragment getCurrentMenuFragment()
    {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            return delegate.getCurrentMenuFragment();
        }
        
        return null;
    }
	
    /**
     * 获取当前的播放器Fragment
     */
    public AbsFrameworkFragment getCurrentPlayerFragment()
    {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            return delegate.getCurrentPlayerFragment();
        }
        
        return null;
    }
    
    public void setShowFMPlayerFragment(boolean isShowFMPlayerFragment) {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            delegate.setShowFMPlayerFragment(isShowFMPlayerFragment);
        }
    }
    
    public boolean isFMPlayerFragmentShowing() {
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            return delegate.isFMPlayerFragmentShowing();
        }
        
        return false;
    }
    
    public FrameworkDelegate getDelegate() {
        // Gives back whatever the activity holds, null included.
        FrameworkDelegate delegate = mAbsFrameworkActivity.getDelegate();
        if (delegate != null) {
            return delegate;
        }
        
        return null;
    }
    
}
