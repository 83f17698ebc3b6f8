/*
 * Shows the rank lists as a grid. onViewCreated builds the views, attaches observers to the view
 * model's LiveData, starts loadTopList and registers a receiver for play-state broadcasts. Loaded
 * groups are flattened into one list of Tops for the adapter. invalidDataView switches between the
 * "NoNet", "EmptyData" and "Unable" states depending on the result. initView must run before
 * initData, because the observers use the adapter and the binding. onDestroyView detaches the
 * adapter, drops the binding and unregisters the receiver.
 */
package com.zaltatro.android.auto.ui.fragment.rank.ranklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.TopListGroup;
import com.zaltatro.ultimatetv.entity.TopListGroupList;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.TabSelectFragmentBinding;
import config.LayoutConfig;

public class RankListFragment extends BaseAutoFragment<RankListViewModel> {

    private RankListAdapter adapter;
    private TabSelectFragmentBinding binding;
    /**
     * Refreshes the play-status icons when the play-state broadcast arrives. Other actions are
     * ignored, and nothing happens while no adapter exists yet.
     */
    private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.auto.music.playstatechanged".equals(action) && adapter != null) {
                adapter.notifyPlayStateChanged();
            }
        }
    };

    /**
     * Two observers watch statusLiveData and both toggle the progress dialog. On ERROR, one
     * switches to the no-network view and the other shows a toast. The load starts only after
     * every observer is attached, so the first status change is not missed.
     */
    private void initData() {
        mViewModel.statusLiveData.observe(getViewLifecycleOwner(), this::showLoadState);
        mViewModel.topListData.observe(getViewLifecycleOwner(), this::onTopListLoaded);
        mViewModel.statusLiveData.observe(getViewLifecycleOwner(), this::showLoadError);
        mViewModel.loadTopList();
    }

    private void initView() {
        binding.topBar.setTitle("排行榜");
        binding.topBar.setAutoBaseFragment(this);
        boolean isLandScape = isLandScape();
        // The vertical-margin dimension pads the left, right and bottom sides; the top gets no
        // padding.
        int mPaddingHor = getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_ver);
        binding.recyclerView.setPadding(mPaddingHor, 0, mPaddingHor, mPaddingHor);
        // In landscape, LayoutConfig decides the column count; in portrait it is fixed at 4.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), isLandScape ? LayoutConfig.getInstance().landItemNum() : 4, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            final int horizontalMargin = getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item gets the same margin on its left, top and right, plus 20dp at the
                // bottom.
                outRect.set(horizontalMargin, horizontalMargin, horizontalMargin, SystemUtils.dip2px(20.0F));
            }
        });
        // Turning off clipping lets items draw into the padding area while the list scrolls.
        binding.recyclerView.setClipToPadding(false);
        // The adapter is created once per fragment instance. It outlives view recreation and is
        // attached again to each new RecyclerView.
        if (adapter == null) {
            adapter = new RankListAdapter(getContext(), this);
            adapter.setPlayStatusEnabled(true);
            adapter.setPlaySourceTracker(getPlaySourceTrackerEvent());
        }
        binding.recyclerView.setAdapter(adapter);
        binding.invalidDataView.setFocusable(false);
        binding.invalidDataView.setDataView(binding.recyclerView);
        binding.invalidDataView.putText("EmptyData", "没有数据");
        // A retry goes through the same loadTopList path, so its results reach the observers set
        // up in initData.
        binding.invalidDataView.setNoNetReTryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.loadTopList();
            }
        });
    }

    private void showLoadState(RequestStatus requestStatus) {
        if (requestStatus.state == RequestStatus.RequestState.LOADING) {
            showProgressDialog();
        } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
            dismissProgressDialog();
        } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
            dismissProgressDialog();
            // The no-network state is shown only when nothing is on screen, so a failed reload
            // keeps existing items visible.
            if (adapter.getItemCount() == 0) {
                binding.invalidDataView.setType("NoNet");
            }
        }
    }

    private void onTopListLoaded(Response<TopListGroupList> topListGroupListResponse) {
        // Groups whose subgroup list is null are skipped. For example, groups holding 3 and 5 tops
        // give the adapter 8 items. When data or groups are null or empty, the adapter keeps
        // whatever it showed before.
        if (topListGroupListResponse.data != null && topListGroupListResponse.data.groups != null && topListGroupListResponse.data.groups.size() > 0) {
            List<TopListGroup.Tops> tops = new ArrayList<>();
            for (TopListGroup topListGroup : topListGroupListResponse.data.groups) {
                if (topListGroup.getSubgroupList() != null) {
                    tops.addAll(topListGroup.getSubgroupList());
                }
            }
            adapter.setData(tops);
            // "Unable" is set first, and the check below overrides it. If every group had a null
            // subgroup list, setData gets an empty list and the view ends in "EmptyData".
            binding.invalidDataView.setType("Unable");
        }
        if (adapter.getItemCount() == 0) {
            binding.invalidDataView.setType("EmptyData");
        }
    }

    private void showLoadError(RequestStatus requestStatus) {
        if (requestStatus.state == RequestStatus.RequestState.LOADING) {
            showProgressDialog();
        } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
            dismissProgressDialog();
        } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
            dismissProgressDialog();
            // The toast appears on every ERROR, even when items are already shown.
            ToastUtil.makeText(getContext(), -1, getString(R.string.network_not_available),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is inflated without the container as parent.
        binding = TabSelectFragmentBinding.inflate(LayoutInflater.from(getContext()));
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            // The adapter field outlives the view, so it is detached here to let the old
            // RecyclerView go.
            binding.recyclerView.setAdapter(null);
            binding = null;
        }
        // Pairs with the registration at the end of onViewCreated.
        unregisterReceiver(playStateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is traced on every resume, not only the first.
        AutoTraceUtils.tracePage("排行榜", getPlaySourceTrackerEvent().getSourcePath());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        registerReceiver(playStateReceiver, intentFilter);
    }
}
