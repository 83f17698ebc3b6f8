/*
 * Shows one singer category as a paged grid, loading pages through SingerListViewModel into a
 * SingerListAdapter. setCategory must run before initView, which copies categoryName into the
 * adapter, and area and type are sent with every request. Status updates toggle the progress
 * dialog and isLoading; each loaded page clears the list on page 1, appends, advances page when
 * non-empty and sets canLoadMore, which also goes to setPullToRefreshEnabled. The hot category
 * with SEX_ANY stops after pageSize2 singers.
 */
package com.zaltatro.android.auto.ui.fragment.singer.singerlist;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ui.activity.BaseListFragment;
import com.zaltatro.android.auto.ui.fragment.search.SearchFragment;
import com.zaltatro.android.auto.ui.fragment.singer.SingerCategory;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SingerList;

import config.LayoutConfig;

public class SingerListFragment extends BaseListFragment<SingerListViewModel> {

    private SingerListAdapter adapter;

    private int area;
    private int type;
    /**
     * Item cap for area 0 with SEX_ANY; once the adapter holds 100 or more singers, no further
     * pages are allowed.
     */
    private final int pageSize2 = 100;

    private void onStatusChanged(RequestStatus status) {
        if (status.state == RequestStatus.RequestState.LOADING) {
            isLoading = true;
            // During a pull refresh no dialog is added; any other load shows the progress dialog.
            if(binding.refreshRecyclerView.isRefreshing()) {

            }
            else {
                showProgressDialog();
            }
        } else if (status.state == RequestStatus.RequestState.COMPLETED) {
            isLoading = false;
            dismissProgressDialog();
        } else if (status.state == RequestStatus.RequestState.ERROR) {
            dismissProgressDialog();
            isLoading = false;
            // The no-network view appears only when nothing is listed yet; a failed later page
            // keeps the current singers.
            if(adapter.getItemCount() == 0){
                binding.invalidDataView.setType("NoNet");
            }
        }
    }

    private String categoryName;

    private void onSingerListLoaded(Response<SingerList> response) {
        if (response.data != null && response.data.list != null) {
            // Page 1 with items present means a refresh or retry, so old items are removed before
            // the new page is appended.
            if (page == 1 && adapter.getItemCount() > 0) {
                adapter.clearSingers(); // 刷新时清空
            }
            // An empty page ends paging; a non-empty one advances page, e.g. after page 1 returns
            // 30 singers, page becomes 2.
            if (response.data.list.size() != 0) {
                canLoadMore = true;
                page++;
            } else {
                canLoadMore = false;
            }
            adapter.appendSingers(response.data.list);
            binding.invalidDataView.setType("Unable");
        } else {
            canLoadMore = false;
        }

        if (adapter.getItemCount() == 0) {
            binding.invalidDataView.setType("EmptyData");
        }

        // Example: in area 0 with SEX_ANY, once two pages bring the total to 100, canLoadMore is
        // set false even if the last page was full.
        if (getArea() == 0 && getType() == SingerCategory.SEX_ANY && adapter.getItemCount() >= pageSize2) {
            canLoadMore = false;
        }
        // The final canLoadMore is passed to setPullToRefreshEnabled.
        setPullToRefreshEnabled(canLoadMore);
    }

    @Override
    protected void refreshData() {
        // Resetting page to 1 makes onSingerListLoaded clear the old list when the reply arrives.
        page = 1;
        loadSingers();
    }

    @Override
    protected void loadMoreData() {
        // Requests the page value already advanced by the previous reply.
        mViewModel.loadSingerList(page, pageSize,  getArea(),getType());
    }

    @Override
    public void initData() {
        // Observers are registered before the first request so its status and result reach this
        // fragment.
        mViewModel.statusLiveData.observe(this, this::onStatusChanged);
        mViewModel.singerListLiveData.observe(this, response -> onSingerListLoaded(response));
        loadSingers();
    }

    @Override
    public void initView() {
        boolean isLandScape = isLandScape();
        int dp = getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_ver);
        binding.refreshRecyclerView.setPadding(dp, 0, dp, dp);
        // Landscape takes its column count from LayoutConfig; portrait always uses 4 columns.
        binding.refreshRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), isLandScape ? LayoutConfig.getInstance().landItemNum() : 4, RecyclerView.VERTICAL, false));

        binding.refreshRecyclerView.getRefreshableView().addItemDecoration(new RecyclerView.ItemDecoration() {

            private final int horizontalMargin = getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every tile gets the same margin on all four sides, so neighbours are two margins
                // apart and outer tiles add it to the padding set above.
                outRect.set(horizontalMargin, horizontalMargin, horizontalMargin, horizontalMargin);

            }
        });
        binding.refreshRecyclerView.setClipToPadding(false);

        // Initialize the adapter
        adapter = new SingerListAdapter(getContext(), this);
        // Stable ids come from the adapter's position-based getItemId.
        adapter.setHasStableIds(true);
        adapter.setCategoryName(categoryName);
        // the categories opened for KTV (as a KTV search's singers): a singer opens the singer's accompaniments
        if (getParentFragment() != null && "ktv".equals(getParentFragment().getArguments().getString(SearchFragment.originPosKey))) {
            adapter.enableKtvMode();
        }
        if(adapter != null) {
            // The category name is appended to this fragment's tracking path before the adapter
            // stores it; adapter was just created, so the check always passes.
            adapter.setPlaySourceTrackerEvent(getPlaySourceTrackerEvent().append(categoryName));
        }
        binding.refreshRecyclerView.setAdapter(adapter);
        binding.invalidDataView.setFocusable(false);
        binding.invalidDataView.setDataView(binding.refreshRecyclerView);
        binding.invalidDataView.putText("EmptyData", "没有数据");
        binding.invalidDataView.setNoNetReTryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the current page value, so after a first-page failure it requests
                // page 1 again.
                loadSingers();
            }
        });
    }

    public void setCategory(String categoryName, int area, int type) {
        this.categoryName = categoryName;
        this.area = area;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setEnableSetPadding(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    public int getType() {
        return type;
    }

    public int getArea() {
        return area;
    }

    private void loadSingers() {
        mViewModel.loadSingerList(page, pageSize,  getArea(),getType());
    }
}
