/*
 * Shows one radio group's stations in a pull-to-refresh grid, taking the list from the group
 * passed to setRadioGroup. initView builds the grid and adapter, initData copies the group's list
 * into the adapter, and refreshData clears and re-adds it. A receiver registered in onViewCreated
 * and removed in onDestroy refreshes play indicators when play state changes.
 */
package com.zaltatro.android.auto.ui.fragment.radio.radiolist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.activity.BaseListFragment;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.RadioGroupList;

import config.LayoutConfig;

public class RadioListFragment extends BaseListFragment<RadioListViewModel> {
    private RadioListAdapter adapter;
    /**
     * getCategoryName throws NullPointerException while this is unset, and both initView and
     * initData call it.
     */
    public RadioGroupList radioGroup;

    private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the play-state action is handled; the null check covers a broadcast before
            // initView creates the adapter.
            if ("com.zaltatro.android.auto.music.playstatechanged".equals(intent.getAction())) {
                if (adapter != null) {
                    adapter.refreshPlayState();
                }
            }
        }
    };

    /**
     * Left empty: the whole group arrives at once and initData turns load-more off.
     */
    @Override
    protected void loadMoreData() {
    }

    @Override
    protected void configureRefreshMode() {
        binding.refreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void refreshData() {
        // Rows are cleared first because initData appends, so reloading without this would list
        // every station twice.
        if (adapter.getItemCount() > 0) {
            adapter.clear();
        }
        initData();
    }

    public String getCategoryName() {
        return radioGroup.groupName;
    }

    public void setRadioGroup(RadioGroupList radioGroup) {
        this.radioGroup = radioGroup;
    }

    @Override
    public void initData() {
        KGLog.d("addRadioList getCategoryName = " + getCategoryName() + radioGroup.list + KGLog.getStack());
        adapter.addRadioList(radioGroup.list);
        canLoadMore = false;
        // Ends a pull-to-refresh in progress once the rows are back.
        if (binding.refreshRecyclerView.isRefreshing()) {
            binding.refreshRecyclerView.setState(PullToRefreshBase.State.RESET);
        }
    }

    @Override
    public void initView() {
        boolean isLand = isLandScape();
        // This margin pads left, right and bottom but not top; clip-to-padding off lets rows
        // scroll through the padding.
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_ver);
        binding.refreshRecyclerView.setPadding(margin, 0, margin, margin);
        // Landscape takes its column count from LayoutConfig; portrait uses 4.
        binding.refreshRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),isLand ? LayoutConfig.getInstance().landItemNum() : 4, RecyclerView.VERTICAL, false));
        binding.refreshRecyclerView.setClipToPadding(false);
        binding.refreshRecyclerView.getRefreshableView().addItemDecoration(new RecyclerView.ItemDecoration() {
            // Shadows the outer margin with the horizontal item margin, applied left, top and
            // right of each item, with 20 dp below.
            final int margin = getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(margin, margin, margin, SystemUtils.dip2px(20));
            }
        });
        binding.invalidDataView.setFocusable(false);
        binding.invalidDataView.setDataView(binding.refreshRecyclerView);
        binding.invalidDataView.putText("EmptyData", "没有数据");
        // The adapter is built once and kept, so a recreated view reuses it with its rows and
        // category name.
        if (adapter == null) {
            adapter = new RadioListAdapter(getContext());
            adapter.setCategoryName(getCategoryName());
            adapter.setPlaySourceTrackerEvent(getPlaySourceTrackerEvent());
        }
        binding.refreshRecyclerView.setAdapter(adapter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // Turned off before the base class builds the view.
      setEnableSetPadding(false);
        return  super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(playStateReceiver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        registerReceiver(playStateReceiver, filter);
    }
}
