/*
 * Acts as the main navigation frame: it inflates the main layout into itself, finds the vertical
 * tab, the login, setting, exit and play bar views, and then posts UIFrameEvent(1) on the
 * EventBus. Views inside the navigation and additional-content ViewStubs are searched in the
 * inflated stub when the stub exists, and otherwise directly in the layout. setTabFragments must
 * be called before any tab switch. switchTab then reuses the tab's fragment by its tag or builds
 * one from the class map, hides the old fragment and shows or adds the new one in the container. A
 * click on a tab passes through tabItemListener to switchTab and then to the OnTabChangeListener.
 */
package com.zaltatro.playerHD.base.frame;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zaltatro.android.app.userfeedback.history.data.UserLoginManager;
import com.zaltatro.common.utils.AssertUtils;
import com.zaltatro.common.util.KeyboardUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.base.frame.event.UIFrameEvent;
import com.zaltatro.playerHD.base.frame.tab.KGVerticalTab;
import com.zaltatro.playerHD.base.frame.tab.TabType;
import com.zaltatro.playerHD.shared.view.ViewFinder;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * kg ui 适配器, 为主UI提供导航功能:
 *  1/ 纵向tab的切换和显示隐藏
 *  2/ 内容fragment的切换.
 *  3/ 其他功能按钮的显示和隐藏 查询
 */
public class KGUIFrame extends RelativeLayout {
    // 保存最后一次选择的tab
    public static TabType lastSelectedTab = TabType.Mine;

    // 导航布局的ViewStub
    private ViewStub navStub;

    // 附加内容的ViewStub, 包括播放bar
    private ViewStub additionalContentStub;

    // 承载NAVIGATION布局的可视对象.
    private View navView;

    // 纵向tab item view
    private KGVerticalTab navTab;

    // 内容容器, switchTab() 方法会根据tab item, 在其中添加/显示fragment
    private FrameLayout contentView;

    // 登陆按钮view
    private View loginView;

    // 设置按钮view
    private View settingView;

    // 设置点
    private View settingPointView;

    // 退出按钮view
    private View exitView;

    // 播放bar view
    private View playBarView;

    // fragment manager
    private FragmentManager fragmentManager;

    // tab0 --> fragment0 的映射关系
    private Map<TabType, Class<? extends Fragment>> tabFragmentMap;

    // 当前显示的fragment
    private Fragment currentFragment;

    // 当前显示的Tab
    private TabType currentTab;

    // tab切换时, 触发的接口回调
    private OnTabChangeListener tabChangeListener;

    /**
     * Each constructor inflates and finds the views at once, so the EventBus post and the setting
     * dot update happen during construction.
     */
    public KGUIFrame(Context context) {
        super(context);
        initViews();
    }

    public KGUIFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    public KGUIFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public static interface OnTabChangeListener {
        // tab切换完成的通知
        public void onTabChanged(TabType tabType);
    }

    /**
     * 初始化各个view, 将view映射到本地变量上
     */
    private void initViews() {
        // Attaching to root makes the layout's children direct children of this frame.
        LayoutInflater.from(getContext()).inflate(R.layout.kg_ui_main_layout, this, true);
        findViews();
    }

    /**
     * 设置用来显示tab对应fragment的fragment mananger
     * @param fm      a fragment manager
     * @param tabFragments tab to content frament map.
     */
    public void setTabFragments(final FragmentManager fm,
                                         final Map<TabType, Class<? extends Fragment>> tabFragments) {
        this.fragmentManager = fm;
        this.tabFragmentMap = tabFragments;
    }

    /**
     * find view
     */
    private void findViews() {
        // 内容容器
        navStub = (ViewStub)ViewFinder.find(this, R.id.kg_ui_main_nav);
        additionalContentStub = (ViewStub) ViewFinder.find(this, R.id.kg_ui_additional_content);
        contentView = (FrameLayout)ViewFinder.find(this, R.id.kg_ui_container);

        // An inflated ViewStub replaces itself inside this frame, so settingPointView can be
        // searched from this in both branches.
        if (navStub != null) {
            navView = navStub.inflate();
            navTab = (KGVerticalTab) ViewFinder.find(navView, R.id.kg_ui_nav_tab);
            loginView = ViewFinder.find(navView, R.id.kg_ui_nav_avatar_layout);
            settingView = ViewFinder.find(navView, R.id.kg_ui_nav_setting);
            settingPointView = ViewFinder.find(this, R.id.kg_ui_nav_setting_point);
            exitView = ViewFinder.find(navView, R.id.kg_ui_nav_exit);
        } else {
            navTab = (KGVerticalTab) ViewFinder.find(this, R.id.kg_ui_nav_tab);
            loginView = ViewFinder.find(this, R.id.kg_ui_nav_avatar_layout);
            settingView = ViewFinder.find(this, R.id.kg_ui_nav_setting);
            settingPointView = ViewFinder.find(this, R.id.kg_ui_nav_setting_point);
            exitView = ViewFinder.find(this, R.id.kg_ui_nav_exit);
        }
        // navTab is used without a null check, so the layout must contain kg_ui_nav_tab in one of
        // the two places.
        navTab.setOnTabItemListener(tabItemListener);

        // add play bar
        LogUtil.d("frame_ui", "play bar init");
        // playBarView comes from the inflated stub when it exists, and otherwise from the main
        // layout.
        if (additionalContentStub != null) {
            View additionalView = additionalContentStub.inflate();
            playBarView = ViewFinder.find(additionalView, R.id.comm_playing_bar);
        } else {
            playBarView = ViewFinder.find(this, R.id.comm_playing_bar);
        }

        // 通知ui view已经创建
        EventBus.getDefault().post(new UIFrameEvent(1));

        // 更新设置点
        updateSettingPointVisibility();
    }

    /**
     * 更新设置点
     */
    public void updateSettingPointVisibility() {
        // The dot is VISIBLE only when there is a context and an unread reply, and INVISIBLE
        // otherwise, so it keeps its space.
        if (settingPointView != null) {
            Context context = getContext();
            if (context != null) {
                if (UserLoginManager.getInstance(context).hasUnreadReply()) {
                    settingPointView.setVisibility(View.VISIBLE);
                } else {
                    settingPointView.setVisibility(View.INVISIBLE);
                }
            } else {
                settingPointView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * check if fragmentmanager is null
     */
    private void checkFragmentManager() {
        if (fragmentManager == null) {
            AssertUtils.fail("需要先调用setUp()方法");
        }
    }


    /**
     * 是否显示tab未读消息, 标记
     * @param tabType   tab类型
     * @param visible   是否显示
     */
    public void setTabVisible(TabType tabType, boolean visible) {
        // Forwards to the tab view, which shows or hides the unread mark on that tab's item.
        navTab.setPointVisible(tabType, visible);
    }

    public TabType getCurrentNavType() {
        return currentTab;
    }

    /**
     * 设置默认显示的fragment
     */
    public void setDefaultFragment(TabType tabType) {
        // Unlike a tab click, this path does not notify the OnTabChangeListener.
        switchTab(tabType);
    }

    /**
     * tab 切换
     * @param tab  tab类型
     */
    public void switchTab(TabType tab) {
        // Selecting the current tab again does nothing. On the first call currentTab is null, so
        // any tab switches.
        if (currentTab != tab) {
            lastSelectedTab = tab;
            // The keyboard of the outgoing fragment is hidden only while that fragment is attached
            // to an activity.
            if (this.currentFragment != null && this.currentFragment.getActivity()!=null) {
                KeyboardUtil.hideKeyboard(this.currentFragment.getActivity());
            }

            LogUtil.d("frame_ui", "switch to tab: " + tab.getTag());
            AssertUtils.notNull(navTab);
            navTab.setSelectItem(tab);
            currentTab = tab;

            // do fragment replace if necessary
            AssertUtils.notNull(fragmentManager);
            // Fragments are added under their tab's tag, so a later switch back finds the same
            // instance instead of creating another.
            Fragment f0 = fragmentManager.findFragmentByTag(tab.getTag());
            if (f0 == null) {
                // The class needs a public no-argument constructor. If newInstance fails, the
                // exception is printed and f0 stays null for the assertion below.
                Class<? extends Fragment> clazz = tabFragmentMap.get(tab);
                AssertUtils.notNull(clazz);
                try {
                    f0 = clazz.newInstance();
                    f0.setArguments(new Bundle());
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            AssertUtils.notNull(f0);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

            // The previous fragment is hidden, not removed, so it keeps its state for reuse by
            // tag.
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }

            currentFragment = f0;
            LogUtil.d("frame_ui", "curfragment name: " + f0.getClass().getSimpleName()
                + "  isAdd: " + f0.isAdded());
            // Example: switching from tab A to tab B for the first time hides A and adds a new B
            // with B's tag. Switching back to A finds A already added and only shows it.
            if (f0.isAdded()) {
                ft.show(f0);
            } else {
                ft.add(R.id.kg_ui_container, f0, tab.getTag());
            }
            // commit() schedules the transaction, so the fragment change happens after this method
            // returns.
            ft.commit();
        }
    }

    /**
     * 获取登陆布局
     * @return 登陆布局
     */
    public View getLoginView() {
        // Each getter asserts that its view was found before returning it.
        AssertUtils.notNull(loginView);
        return loginView;
    }

    /**
     * 获取设置布局
     * @return 设置布局
     */
    public View getSettingView() {
        AssertUtils.notNull(settingView);
        return settingView;
    }

    /**
     * 获取退出布局
     * @return 退出布局
     */
    public View getExitView() {
        AssertUtils.notNull(exitView);
        return exitView;
    }

    /**
     * 获取导航布局
     */
    public View getNavView() {
        // navView is set only when the navigation ViewStub exists, so this assertion fails for
        // layouts without the stub.
        AssertUtils.notNull(navView);
        return navView;
    }

    public View getPlayBarView() {
        AssertUtils.notNull(playBarView);
        return playBarView;
    }

    /**
     * 获得当前显示的fragment
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * KGVerticalTab item 切换的监听器
     */
    private KGVerticalTab.OnTabItemListener tabItemListener = new KGVerticalTab.OnTabItemListener() {
        @Override
        public void onTabItemClick(TabType tabType) {
            // The listener is called after switchTab even when the tab did not change, because
            // switchTab ignores repeats silently.
            checkFragmentManager();
            switchTab(tabType);
            if (tabChangeListener != null) {
                tabChangeListener.onTabChanged(tabType);
            }
        }
    };

    /**
     * Container that switchTab fills with fragments, exposed for callers that need the view
     * itself.
     */
    public FrameLayout getContentView() {
        return contentView;
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.tabChangeListener = listener;
    }

}
