/*
 * Abstract activity that hosts pages through a MainPagerDelegate built in the constructor. It
 * forwards creation, key events, new intents, pause, login-gated resume and state saving to that
 * delegate. The single FrameworkContentView is made lazily by getContentView and set as the window
 * content in onCreate, and the delegate is then created with that view's menu card. lifecycleState
 * records the last lifecycle callback using the values in LifecycleState. Follow-up work is posted
 * to the handler from getHandler through empty hooks that subclasses override, and several methods
 * pick the content and bottom-bar background for tabs, fragments and night mode.
 */
package com.zaltatro.android.auto.ui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.android.app.AppActivityCallback;
import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.MainPagerDelegate;
import com.zaltatro.android.auto.ui.fragment.ktv.Ktv2Fragment;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.auto.utils.WaterMarkUtil;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.common.app.AppStateManager;
import com.zaltatro.common.app.boot.FrameworkContentView;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.MenuCard;
import com.zaltatro.common.base.ViewPagerFrameworkDelegate;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.dialog8.Dialog8Manager;
import com.zaltatro.common.dialog8.DialogStackManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.PerfTracer;
import com.zaltatro.common.utils.ThreadUtils;
import com.zaltatro.common.widget.HomeBottomLayout;
import com.zaltatro.playerHD.R;
import config.LayoutConfig;
import host.PageHost;
import skin.SkinResourceManager;

public abstract class FrameworkActivity  extends AbsBaseActivity
        implements PageHost,
        ViewPagerFrameworkDelegate.Host,
        FrameworkContentView.Listener,
        AppActivityCallback {
    private static final String TAG = "FrameworkActivity";
    private FrameworkContentView contentView = null;
    /**
     * Made on first use by getHandler; every hook posted through it runs on that handler's looper.
     */
    private Handler handler = null;
    /**
     * The same object is returned by both getFrameworkDelegate and getFragmentStackManager.
     */
    private ViewPagerFrameworkDelegate delegate;
    /**
     * Holds one of the LifecycleState values; the callbacks write the matching literals directly.
     */
    private int lifecycleState;
    private PerfTracer perfTracer;
    private boolean isTabsInitialized = false;
    private boolean isDelegateReady = false;

    /**
     * CREATE is set by the constructor and onCreate, START by onStart, RESUME by onResume, PAUSE
     * by onPause, STOP by onStop and DESTROY by onDestroy.
     */
    public static class LifecycleState {
        public static final int CREATE = 0;
        public static final int START = 1;
        public static final int RESUME = 2;
        public static final int PAUSE = 3;
        public static final int STOP = 4;
        public static final int DESTROY = 5;
    }

    public FrameworkActivity() {
        // The delegate is made here, before onCreate, and gets this activity for both constructor
        // arguments.
        this.delegate = new MainPagerDelegate(this, this);
        this.lifecycleState = 0;
        this.perfTracer = new PerfTracer("FrameworkActivity");
    }

    /**
     * 获取标签页背景色
     *
     * @param tabId 标签页 ID
     * @return 背景色值
     */
    private int getTabBackgroundColor(int tabId) {
        // Tab -100 and any unlisted tab use the configured app colour string when it is non-empty,
        // falling back to the skin colour bg_main_mine_tab or bg_main; tab 653 always takes
        // bg_main_viper_tab. Color.parseColor throws IllegalArgumentException for a string it
        // cannot parse.
        switch (tabId) {
            case -100:
                String backgroundColorStr = LayoutConfig.getInstance().getAppBackgroundColorStr();
                return !TextUtils.isEmpty(backgroundColorStr) ? Color.parseColor(backgroundColorStr)
                        : SkinResourceManager.getInstance().getColor(R.color.bg_main_mine_tab);
            case 653:
                return SkinResourceManager.getInstance().getColor(R.color.bg_main_viper_tab);
            default:
                String defaultBackgroundColorStr = LayoutConfig.getInstance().getAppBackgroundColorStr();
                return !TextUtils.isEmpty(defaultBackgroundColorStr) ? Color.parseColor(defaultBackgroundColorStr)
                        : SkinResourceManager.getInstance().getColor(R.color.bg_main);
        }
    }

    /**
     * 切换标签页时的背景切换
     *
     * @param fragment 当前 Fragment
     * @param isMain   是否主页面
     * @param tabId    标签页ID
     */
    /** The MV page is up and playing (or has gone); the player reads it as its MV state. */
    public void setMvPlaying(boolean playing) {
        com.zaltatro.android.common.PlayerManager.getInstance().setMvPageOpen(playing);
    }

    public void changeBackGroundForTab(Fragment fragment, boolean isMain, int tabId) {
        // The colour is computed even for a Ktv2Fragment, where only the debug log uses it,
        // because such a page keeps its current background.
        final int color = getTabBackgroundColor(tabId);

        if (!(fragment instanceof Ktv2Fragment)) {
            // 渠道测试显示水印
            if (ChannelEnum.bydtest.isHit()) {
                WaterMarkUtil.getInstance().setColor(SkinResourceManager.getInstance().getColor(R.color.test_text_color)).show(this);
            }

            // 设置内容视图背景
            if (tabId == 653) {
                // Only tab 653 gets a plain colour; other tabs get the skin drawable new_bg_main,
                // while the bottom bar still takes the tab colour below.
                getContentView().setBackgroundColor(color);
            } else {
                getContentView().setBackground(SkinResourceManager.getInstance().getDrawable(R.drawable.new_bg_main));
            }

            HomeBottomLayout homeBottomLayout = getContentView().getHomeBottomLayout();
            if (homeBottomLayout != null) {
                homeBottomLayout.updateBackground(color);
            }
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, " changeBackGround " + " tabId = " + tabId + "  color = " + color);
        }
    }

    @Override
    public void changeBackGroundForNightMode(boolean useBlack) {
        // In all-transparent mode no background is changed.
        if (LayoutConfig.getInstance().showAllTransparent()) {
            return;
        }
        KGLog.d("night_mode", " changeBackGround " + " useBlack = " + useBlack);
        // getCurrentActivity() must return a FrameworkActivity, or this cast throws
        // ClassCastException; the change applies to that activity, which need not be this one.
        FrameworkActivity activity = (FrameworkActivity) getCurrentActivity();
        if (useBlack) {
            activity.getContentView().setBackgroundColor(ContextCompat.getColor(activity, R.color.mv_bg));
        } else {
            String appBackgroundColorStr = LayoutConfig.getInstance().getAppBackgroundColorStr();
            // Null or empty selects the drawable; any other string goes to Color.parseColor.
            if (!TextUtils.isEmpty(appBackgroundColorStr)) {
                activity.getContentView().setBackgroundColor(Color.parseColor(appBackgroundColorStr));
            } else {
                activity.getContentView().setBackground(SkinResourceManager.getInstance().getDrawable(R.drawable.new_bg_main));
            }
        }
    }

    @Override
    public void onFirstFace() {
        if (KGLog.DEBUG) {
            KGLog.i("burone-", "onFirstFace ------> yeah !!!");
        }
        // Three follow-ups are queued: onFirstFaceShown on the getHandler handler, the page
        // controller's onFirstFrame, and scheduleDelayedTask 4000 ms later. scheduleDelayedTask
        // posts onDelayedTask back to the getHandler handler, so onDelayedTask runs no sooner than
        // 4 s after the first face.
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                FrameworkActivity.this.onFirstFaceShown();
            }
        });
        // getHandler() uses the background looper, so this separate handler puts onFirstFrame and
        // the delayed call on the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                FrameworkActivity.this.getFrameworkDelegate().getPageController().onFirstFrame();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FrameworkActivity.this.scheduleDelayedTask();
            }
        }, 4000);
    }

    @Override
    public void onCurrentIndexChanged(int currentIndexOfPages) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "currentIndex:" + currentIndexOfPages);
        }
    }

    public void changeBackGroundForFragment(Fragment fragment, boolean isMain) {
        if (LayoutConfig.getInstance().showAllTransparent()) {
            return;
        }
        // Same cast rule as changeBackGroundForNightMode: the current activity must be a
        // FrameworkActivity.
        FrameworkActivity activity = (FrameworkActivity) getCurrentActivity();
        if (KGLog.DEBUG) {
            KGLog.d("DWM", "changeBackGround fragment is:" + fragment.getClass().getName() + ",isMain:" + isMain);
        }
        int color;
        // The colour is the configured app colour string when non-empty, else bg_main. Unlike
        // changeBackGroundForTab, pages get a solid colour here, never the drawable.
        String appBackgroundColorStr = LayoutConfig.getInstance().getAppBackgroundColorStr();
        if (!TextUtils.isEmpty(appBackgroundColorStr)) {
            color = Color.parseColor(appBackgroundColorStr);
        } else {
            color = SkinResourceManager.getInstance().getColor(R.color.bg_main);
        }
        if (!(fragment instanceof Ktv2Fragment)) {
            if (ChannelEnum.bydtest.isHit()) {
                WaterMarkUtil.getInstance().setColor(SkinResourceManager.getInstance().getColor(R.color.test_text_color)).show(FrameworkActivity.this);
            }
            KGLog.d("night_mode", " changeBackGround " + " color = " + color);
            activity.getContentView().setBackgroundColor(color);
        }

        // A Ktv2Fragment keeps its background unless it is also a MainFragment.
        if (fragment instanceof MainFragment) {
            activity.getContentView().setBackgroundColor(color);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onPlayerFragmentVisibilityChanged(boolean isFMPlayer, boolean isShowing) {
    }

    @Override
    public void handleArguments(Bundle args) {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lifecycleState = 0;
        // Posted before setContentView, so onCreateDelayed runs on the getHandler looper with no
        // ordering against the lines below.
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                FrameworkActivity.this.onCreateDelayed(savedInstanceState);
            }
        });
        this.perfTracer.start();
        // getContentView() builds the view on first use; the delegate is created after it because
        // getMenuCard reads the menu card from that view.
        this.setContentView(this.getContentView());
        this.perfTracer.mark("getContentView");
        this.delegate.onCreate(this.getMenuCard(), savedInstanceState);
        this.perfTracer.mark("delegate.onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.lifecycleState = 5;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key-down goes to the delegate only once it is initialised, while the other key callbacks
        // ask it unconditionally. A true from the delegate consumes the key, and super is skipped.
        return this.delegate.isInitialized() && this.delegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return this.delegate.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return this.delegate.onKeyMultiple(keyCode, repeatCount, event) || super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.delegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.delegate.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The state is recorded before the delegate is paused, and the delegate is paused whether
        // or not the user is logged in.
        this.lifecycleState = 3;
        this.delegate.onPause();
        Log.d("wufuqinper", "onPause(): ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.lifecycleState = 2;
        // onResumePost, and through it refreshOnResume, runs on the getHandler looper, not inside
        // this callback.
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                FrameworkActivity.this.onResumePost();
            }
        });
        // delegate.onResume is reached only through onResumeWithLogin, so while logged out the
        // delegate is not resumed unless a subclass overrides onResumeWithoutLogin to do it.
        if (!AppStateManager.getInstance().isLoggedIn()) {
            this.onResumeWithoutLogin();
        } else {
            this.onResumeWithLogin();
        }
        // Density is fixed again on every resume, for the current activity rather than necessarily
        // this one.
        ScreenDensityHelper.fixActivityDensity(getCurrentActivity());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            // Clearing after super drops everything the framework saved, such as fragment and view
            // state, so the bundle carries only what the delegate writes. Any exception is
            // reported through KGLog.uploadException and swallowed.
            outState.clear();
            this.delegate.onSaveInstanceState(outState);
        } catch (Exception e) {
            KGLog.uploadException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.lifecycleState = 1;
        // The start hook is chosen by login state the same way as in onResume; both hooks are
        // empty here.
        if (!AppStateManager.getInstance().isLoggedIn()) {
            this.onStartWithoutLogin();
        } else {
            this.onStartWithLogin();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        this.lifecycleState = 4;
    }

    /** This activity, for callers that hand on the activity (dialogs, login pages). */
    public FragmentActivity getActivity() {
        return this;
    }

    /**
     * Empty, so the Activity default for back, which finishes the activity, never runs; back keys
     * still reach the delegate through onKeyDown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected boolean isFrameworkActivity() {
        return true;
    }

    protected void onCreateDelayed(Bundle bundle) {
    }

    protected void onFirstFaceShown() {
    }

    protected void onResumeWithoutLogin() {
    }

    protected void onStartWithoutLogin() {
    }

    protected void scheduleDelayedTask() {
        // Posted again so that onDelayedTask runs on the getHandler looper rather than the main
        // looper that onFirstFace calls this from.
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                FrameworkActivity.this.onDelayedTask();
            }
        });
    }

    protected void onDelayedTask() {
    }

    protected void onResumeWithLogin() {
        this.delegate.onResume();
    }

    protected void onStartWithLogin() {
    }

    protected void onResumePost() {
        // Runs on the getHandler looper, because onResume posts it there.
        this.refreshOnResume();
    }

    protected void onInitPost() {
    }

    @Override
    public void onContentReady() {
    }

    protected void initTabs() {
        // Tabs are built from getInitParams(), and onInitPost runs right after, on the same
        // thread.
        this.delegate.initTabs(this.getInitParams());
        this.onInitPost();
    }

    private void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onReportTrace() {
        AutoTraceUtils.reportTrace();
    }

    private boolean isClassAvailable(String fullyQualifiedClassName) {
        boolean isAvailable = false;

        try {
            Class.forName(fullyQualifiedClassName);
            isAvailable = true;
        } catch (Exception e) {
        }

        return isAvailable;
    }

    /**
     * 切换播放器 Fragment
     */
    public void togglePlayerFragment(boolean showFMPlayerFragment) {
        delegate.togglePlayerFragment(showFMPlayerFragment);
    }

    /**
     * 隐藏播放器Fragment
     */
    public void hidePlayerFragment() {
        delegate.hidePlayerFragment();
    }

    public void showPlayerFragment(boolean anim, boolean isShoudShowFMPlayerFragment) {
        // A true flag opens the FM player; false calls the delegate's showPlayerFragment with
        // false as its second argument.
        if (isShoudShowFMPlayerFragment) {
            delegate.showFMPlayerFragment(anim);
        } else {
            delegate.showPlayerFragment(anim, isShoudShowFMPlayerFragment);
        }
    }

    @Override
    public void onTabsRefreshed() {
    }

    public boolean isPlayerFragmentShowing() {
        return this.delegate.isPlayerFragmentShowing();
    }

    protected final Handler getHandler() {
        // Created on the first call and then reused; its looper is the one from
        // ThreadUtils.getBackgroundLooper().
        if (this.handler == null) {
            this.handler = new Handler(ThreadUtils.getBackgroundLooper());
        }

        return this.handler;
    }

    public int getLifecycleState() {
        // Returns the LifecycleState value of the last callback seen; it stays DESTROY after
        // onDestroy.
        return this.lifecycleState;
    }

    public BaseFragment getCurrentFragment() {
        return this.delegate.getCurrentFragment();
    }

    @Override
    public BaseFragment getLastFragment() {
        // This host always returns null for the last, previous, next, root and first fragments;
        // only the current and main fragments come from the delegate.
        return null;
    }

    @Override
    public BaseFragment getPreviousFragment() {
        return null;
    }

    @Override
    public BaseFragment getNextFragment() {
        return null;
    }

    @Override
    public BaseFragment getRootFragment() {
        return null;
    }

    @Override
    public BaseFragment getMainFragment() {
        return this.delegate.getMainFragment();
    }

    @Override
    public void onPageScrollIdle() {
    }

    @Override
    public void onPagesReset() {
    }

    @Override
    public BaseFragment getFirstFragment() {
        return null;
    }

    @Override
    public ViewPagerFrameworkDelegate getFrameworkDelegate() {
        return this.delegate;
    }

    /** The stack of open pages (the page delegate). */
    public ViewPagerFrameworkDelegate getFragmentStackManager() {
        return this.delegate;
    }

    public void openFragment(BaseFragment target, Class<? extends Fragment> clazz, Bundle bundle, boolean anim, boolean replaceMode, boolean clearTop) {
        // Always passes true for isClose, so opening a page this way dismisses all open dialogs
        // first.
        this.openFragmentWithClose(target, clazz, bundle, anim, replaceMode, clearTop, true);
    }

    public void openFragmentWithClose(BaseFragment target, Class<? extends Fragment> clazz, Bundle bundle, boolean anim, boolean replaceMode, boolean clearTop, boolean isClose) {
        // With isClose true, every dialog held by DialogStackManager and by Dialog8Manager is
        // dismissed before the delegate starts the page.
        if (isClose) {
            DialogStackManager.getInstance().dismissAll();
            Dialog8Manager.getInstance().dismissAll();
        }
        this.delegate.startFragment(target, clazz, bundle, anim, replaceMode, clearTop);
    }

    protected MenuCard getMenuCard() {
        // Creates the content view if it does not exist yet.
        return this.getContentView().getMenuCard();
    }

    public boolean hasHistory() {
        return this.delegate.hasHistory();
    }

    public FrameworkContentView getContentView() {
        // Created once; density is fixed before construction so the view is built with the
        // adjusted metrics, and this activity and AppStateManager are registered as its listeners.
        if (this.contentView == null) {
            ScreenDensityHelper.fixActivityDensity(this);
            this.contentView = new FrameworkContentView(this);
            this.contentView.addListener(this);
            this.contentView.addListener(AppStateManager.getInstance());
        }

        return this.contentView;
    }
}
