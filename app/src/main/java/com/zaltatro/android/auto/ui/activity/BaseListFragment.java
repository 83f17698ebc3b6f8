/*
 * Base fragment for paged, pull-to-refresh lists built on one PlayListLayoutBinding. The binding
 * and root view are inflated once and returned on later onCreateView calls. On the first onResume
 * after each onViewCreated, it runs initView and configureRefreshMode, attaches the refresh
 * listener and calls initData. After that, pull down calls refreshData, and pull up calls
 * loadMoreData only while canLoadMore is true and isLoading is false. Subclasses own those flags
 * and the page counters.
 */
package com.zaltatro.android.auto.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

import app.ui.binding.PlayListLayoutBinding;

public abstract class BaseListFragment<T extends BaseViewModel2> extends BaseMvvmFragment<T> {
    /**
     * Volatile, so a value written on another thread is seen by the pull-up check.
     */
    public volatile boolean canLoadMore = false;
    /**
     * Page counter starting at 1 with 20 items per page; this class never changes either, so
     * subclasses advance them.
     */
    public int page = 1;
    public int pageSize = 20;

    public PlayListLayoutBinding binding;
    public boolean isLoading = false;
    public View rootView;

    /**
     * Acts only while a refresh is running: enabling allows both pull directions, disabling leaves
     * pull-from-start only, and both reset the refresh state. With no refresh running, the mode is
     * left as it was.
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        if (enabled) {
            if (binding.refreshRecyclerView.isRefreshing()) {
                binding.refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                binding.refreshRecyclerView.setState(PullToRefreshBase.State.RESET);
            }
        } else {
            if (binding.refreshRecyclerView.isRefreshing()) {
                binding.refreshRecyclerView.setState(PullToRefreshBase.State.RESET);
                binding.refreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Later calls reuse the cached root, so the same views and binding serve every view pass
        // of this fragment.
        if (rootView == null) {
            binding = PlayListLayoutBinding.inflate(LayoutInflater.from(getContext()));
            rootView = binding.getRoot();
        }
        return rootView;
    }

    public void initView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            binding = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.refreshRecyclerView.setAdapter(null);
    }

    /**
     * Reset in onViewCreated, so the setup in onResume runs once per view pass rather than on
     * every resume.
     */
    private boolean isDataInitialized = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!isDataInitialized) {
            isDataInitialized = true;
            initView();

            configureRefreshMode();

            binding.refreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    KGLog.e("PullToRefreshRecycleView onPullDownToRefresh 下拉刷新");

                    refreshData();

                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                    KGLog.e("PullToRefreshRecycleView onPullUpToRefresh 上拉加载");
                    if (canLoadMore && !isLoading) {
                        KGLog.d("BaseListFragment  loadMoreData");
                        loadMoreData();
                    }
                }
            });

            initData();
        }
    }

    protected abstract void loadMoreData();

    protected abstract void refreshData();

    /**
     * The default allows both pull-down refresh and pull-up loading; override to restrict it.
     */
    protected void configureRefreshMode() {
        binding.refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    protected abstract void initData();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isDataInitialized = false;
    }
}
