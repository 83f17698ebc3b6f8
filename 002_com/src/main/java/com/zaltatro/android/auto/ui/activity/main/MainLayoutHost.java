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
     * 获取当前标签页索引
     */
    int getCurrentTabIndex();

    /**
     * 刷新布局状态
     */
    void refreshLayout();

    /**
     * 获取底部导航栏布局
     */
    HomeBottomLayout getHomeBottomLayout();
}
