package com.zaltatro.android.auto.ui.activity.main;

import android.view.View;

import com.zaltatro.common.widget.HomeBottomLayout;

/**
 * 主界面布局宿主接口
 */
public interface MainLayoutHost {

    /**
     * 获取 Activity 内容视图
     */
    View getMainContentView();

    /**
     * KTV 页面可见：内容区去掉上下内边距
     */
    void onKtvVisible();

    /**
     * 状态栏高度
     */
    int getStatusBarHeight();

    /**
     * 当前内容区顶部内边距
     */
    int getTopInset();

    /**
     * 内容视图
     */
    View getContentView();

    /**
     * 获取底部导航栏布局
     */
    HomeBottomLayout getHomeBottomLayout();

    /**
     * Content area loses its top and bottom padding (the page pads itself)
     */
    void removeActivityPadding();

    /**
     * Top padding of the content area while the status bar shows
     */
    int getActivityPadding();

    /**
     * The view that holds the pages
     */
    View getContainerView();
}
