/*
 * Shows a grid of resource items for one home tab, chosen by the tab id passed in the arguments.
 * loadData picks the source. Recommendation tabs show a group passed in the arguments as page one,
 * then page through the view model. The free-item tab switches locally between groups shown as
 * tabs. Tab "900" uses paged loading, and any other tab loads once by its id. View-model results
 * arrive through LiveData observers set up in initData, which append to resourceInfos. That list
 * backs the adapter directly and is followed by a notify, and the shared page counter advances
 * after each successful load. A play-state broadcast, registered for the view's lifetime, rebinds
 * at most two rows that match the playing or last-played list.
 */
package com.zaltatro.android.auto.ui.fragment.catalogue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.LayoutConfig;
import app.ui.binding.PlayListLayoutBinding;

import com.zaltatro.android.auto.entity.ResourceTypeMapper;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.apm.ApmStatistics;
import com.zaltatro.android.auto.statistics.bi.TraceEvent;
import com.zaltatro.android.auto.ui.activity.BaseListFragment;
import com.zaltatro.android.auto.ui.fragment.mv.MvFragment;
import com.zaltatro.android.auto.ui.fragment.newrec.BaseResourceAdapter;
import com.zaltatro.android.auto.ui.fragment.newrec.RecClickableItemViewBinder;
import com.zaltatro.android.auto.ui.fragment.newrec.ResourceAdapter;
import com.zaltatro.android.auto.ui.fragment.newrec.RecPlaylistItemViewBinder;
import com.zaltatro.android.auto.ui.fragment.newrec.RecRadioItemViewBinder;
import com.zaltatro.android.auto.ui.fragment.newrec.RecResourceIds;
import com.zaltatro.android.auto.ui.fragment.newrec.ResourceInfoViewBinder;
import com.zaltatro.android.auto.ui.fragment.operationcontent.OperationContentModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.ui.FocusHighlightHelper;
import com.zaltatro.common.app.boot.AppBootTimer;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.ResourceInfoList;
import com.tencent.mmkv.MMKV;

import me.drakeet.multitype.MultiTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceListFragment extends BaseListFragment<OperationContentModel> {
    public static final String REC_RESOURCE_GROUP_KEY = "REC_RESOURCE_GROUP";
    public static final String REC_RESOURCE_GROUP_LIST_KEY = "REC_RESOURCE_GROUP_LIST";
    public static final String LAND_GRID_COUNT_KEY = "LAND_GRID_COUNT";
    public static final String PORT_GRID_COUNT_KEY = "PORT_GRID_COUNT";

    /**
     * Backing list of the adapter; every change must be followed by a notify call on the adapter.
     */
    private List<ResourceInfo> resourceInfos = new ArrayList<>();
    private MultiTypeAdapter adapter;
    /**
     * Index of the shown free-item group; it starts at 0 to match the tab selected first, so
     * tapping that tab again does nothing.
     */
    private int selectedGroupIndex;
    private String homeTabId;
    private String homeTabName;
    /**
     * Set on the first recommendation page and kept, because later category pages reuse its
     * moduleSummary.
     */
    private ResourceGroup resourceGroup;
    /**
     * Name of the shown free-item group, sent with click and tab trace events.
     */
    private String currentTabName = "";
    private int landGridCount;//平板横屏时一行显示得数量
    private int portGridCount;//平板竖屏时一行显示得数量

    /**
     * Started on every loadData call and stopped by whichever result or error handler answers it,
     * so the reported cost spans a single request.
     */
    private AppBootTimer loadTimer = new AppBootTimer(111530);

    private boolean playStateReceiverRegistered;

    @Override
    public void onDestroyView() {
        // The flag is cleared after unregistering, so a second onDestroyView does not unregister
        // it twice.
        if (playStateReceiverRegistered) {
            BroadcastUtil.unregisterReceiver(playStateReceiver);
            playStateReceiverRegistered = false;
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter IntentFilter = new IntentFilter();
        IntentFilter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        BroadcastUtil.registerReceiver(playStateReceiver, IntentFilter);
        // Paired with onDestroyView, which unregisters only while this is true.
        playStateReceiverRegistered = true;
    }

    /**
     * Receives only the play-state action; on each one it rebinds the rows matching the current or
     * last playing list.
     */
    private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zaltatro.android.auto.music.playstatechanged".equals(intent.getAction())) {
                com.tencent.mars.xlog.Log.d("DWM", "isplaying:" + UltimateSongPlayer.getInstance().isPlaying());
                refreshPlayingState();
            }
        }
    };

    private void loadData() {
        loadTimer.start();
        // The recommendation branch needs non-null arguments; with no arguments the flow falls
        // through to the "900" check and the load by id.
        if (getArguments() != null &&
                RecResourceIds.INSTANCE.isInRecTagList(homeTabId)) {
            // The first page comes from the group stored in the arguments, not from the network,
            // except for the category tab and an empty group.
            if (page == 1) {
                binding.refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
                resourceGroup = (ResourceGroup) getArguments().getSerializable(REC_RESOURCE_GROUP_KEY);
                if ("LONG_AUDIO_TAG_RECOMMEND".equals(homeTabId)) {//标签（分类）
                    mViewModel.loadCategoryAudio(resourceGroup.moduleSummary, page);
                } else if (resourceGroup == null || CollectionUtils.isEmpty(resourceGroup.list)) {
                    if ("LONG_AUDIO_VIP_REC".equals(homeTabId)) {
                        mViewModel.loadModuleResources(1, page);
                    }
                } else {
                    // On a pull refresh the old rows are dropped first, so the preloaded group
                    // replaces them instead of being appended.
                    if (page == 1 && adapter.getItemCount() > 0) {
                        resourceInfos.clear();
                    }

                    if (resourceGroup.list.size() > 0)
                        AutoTraceUtils.traceListShow(ResourceTypeMapper.toTraceType(resourceGroup.list.get(0).resourceType),
                                getPlaySourceTrackerEvent().getSourcePath());
                    canLoadMore = true;
                    resourceInfos.addAll(resourceGroup.list);
                    adapter.notifyDataSetChanged();
                    binding.invalidDataView.setType("Unable");
                    // The delay gives the rows time to be laid out before the playing marks are
                    // applied.
                    binding.invalidDataView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshPlayingState();
                        }
                    }, 300);
                    setPullToRefreshEnabled(true);
                    // Moves to page 2 so the next load-more goes to the view model below.
                    page++;
                }
            } else {
                if ("LONG_AUDIO_TAG_RECOMMEND".equals(homeTabId)) {
                    mViewModel.loadCategoryAudio(resourceGroup.moduleSummary, page);
                } else if ("LONG_AUDIO_VIP_REC".equals(homeTabId)) {
                    mViewModel.loadModuleResources(1, page);
                } else {
                    // Paging for the remaining recommendation tabs passes 1 for the daily tab and
                    // 2 for all others.
                    mViewModel.loadPageResources(
                            "LONG_AUDIO_DAILY_REC".equals(homeTabId) ? 1 : 2, page);
                }
            }
        } else if (getArguments() != null &&
                "LONG_AUDIO_FREE_ITEM".equals(homeTabId)) {
            AutoTraceUtils.traceFreeItemShow(getPlaySourceTrackerEvent().getSourcePath());
            // The free-item list is shown in one piece, so both pull directions are turned off.
            binding.refreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
            Serializable serializable = getArguments().getSerializable(REC_RESOURCE_GROUP_LIST_KEY);
            // The argument is checked as a list whose first element is a group; the whole list is
            // then treated as groups.
            if (serializable instanceof ArrayList) {
                ArrayList arrayList = (ArrayList) serializable;
                if (!CollectionUtils.isEmpty(arrayList) &&
                        arrayList.get(0) instanceof ResourceGroup) {
                    ArrayList arrns = new ArrayList<>();
                    for (ResourceGroup group : (ArrayList<ResourceGroup>) arrayList) {
                        arrns.add(group.name);
                    }

                    // Tabs are shown only when the first group has items; otherwise the view stays
                    // as it was.
                    if (!CollectionUtils.isEmpty(((ResourceGroup) arrayList.get(0)).list)) {
                        binding.tabLayout.setVisibility(View.VISIBLE);
                        binding.tabLayout.setTabArrays(arrns);
                        binding.tabLayout.setCurrentSelectedTab(0);
                        currentTabName = ((ResourceGroup) arrayList.get(0)).name;

                        AutoTraceUtils.traceListShow(
                                ResourceTypeMapper.toTraceType("11"),
                                getPlaySourceTrackerEvent().getSourcePath());
                        AutoTraceUtils.traceFreeItemTab(getPlaySourceTrackerEvent().getSourcePath(), currentTabName);

                        binding.tabLayout.setOnTabClickListener((view, index) -> onGroupTabSelected(arrayList, view, index));
                        resourceInfos.clear();
                        // Groups are switched locally, so there is never a next page to load.
                        canLoadMore = false;
                        resourceInfos.addAll(((ResourceGroup) arrayList.get(0)).list);
                        adapter.notifyDataSetChanged();
                        binding.invalidDataView.setType("Unable");
                        binding.invalidDataView.postDelayed(() -> refreshPlayingState(), 300);
                    }
                }

            }
        } else if ("900".equals(homeTabId)) {
            // Paged load with the current page and 20 as the second argument.
            mViewModel.loadMoreResources(page, 20);
        } else {
            // Loads by tab id without a page number.
            mViewModel.loadMoreResourcesById(homeTabId);
        }
    }

    private void onGroupTabSelected(ArrayList arrayList, View view, int index) {
        if (selectedGroupIndex != index) {
            ResourceGroup targetGroup = (ResourceGroup) arrayList.get(index);
            // A null group is ignored before any state changes, so the previous tab stays
            // selected.
            if (targetGroup == null) {
                return;
            }
            selectedGroupIndex = index;
            currentTabName = targetGroup.name;
            binding.tabLayout.setCurrentSelectedTab(index);
            resourceInfos.clear();
            canLoadMore = false;
            if (!CollectionUtils.isEmpty(targetGroup.list)) {
                resourceInfos.addAll(targetGroup.list);
            }
            adapter.notifyDataSetChanged();

            AutoTraceUtils.traceFreeItemTab(getPlaySourceTrackerEvent().getSourcePath(), targetGroup.name);
        }
    }

    @Override
    protected void loadMoreData() {
        // Called for load-more, so page still holds the value advanced by the last successful
        // load.
        loadData();
    }

    @Override
    protected void refreshData() {
        // Resetting to 1 makes the result handlers clear existing rows before adding the new ones.
        page = 1;
        loadData();
    }

    @Override
    public void initData() {
        binding.refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        // Observers are registered before the first load so its results and status are not missed.
        mViewModel.statusLiveData.observe(this, requestStatus -> onLoadStateChanged(requestStatus));
        mViewModel.getResourceInfoData().observe(this, response -> onResourceListResult(response));
        mViewModel.getAudioResourceData().observe(this, response -> onResourceListReplaced(response));
        loadData();
    }

    private void onLoadStateChanged(RequestStatus requestStatus) {
        if (requestStatus.state == RequestStatus.RequestState.LOADING) {
            isLoading = true;
            // During a pull refresh the refresh header already shows progress, so the dialog is
            // skipped.
            if (!binding.refreshRecyclerView.isRefreshing()) {

                showProgressDialog();
            }
        } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
            isLoading = false;
            dismissProgressDialog();
        } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
            dismissProgressDialog();
            isLoading = false;
            // The no-network view appears only when nothing is shown; rows that are already loaded
            // stay visible after a failed page.
            if (adapter.getItemCount() == 0) {
                binding.invalidDataView.setType("NoNet");
            }
            loadTimer.stop();
            ApmStatistics.reportFailure(loadTimer.getCostTime(), false,
                    "8", requestStatus.errorCode, requestStatus.errorMsg, homeTabId);
        }
    }

    private static void onEmptyItemClick(ResourceInfo resourceInfo, int position) {
        // 点击不做处理
    }

    private void onResourceListResult(Response<ResourceInfoList> response) {
        loadTimer.stop();
        String statCode = "5";
        // A missing list turns off load-more and pull-up; any rows already shown stay.
        if (response.data != null && response.data.list != null) {
            // Only a non-empty page advances page and enables load-more. Example: page 3 returning
            // 0 items reports "6", leaves page at 3 and adds nothing.
            if (!response.data.list.isEmpty()) {
                AutoTraceUtils.traceListShow(ResourceTypeMapper.toTraceType(response.data.list.get(0).resourceType),
                        getPlaySourceTrackerEvent().getSourcePath());

                if (page == 1 && adapter.getItemCount() > 0) {
                    resourceInfos.clear();
                    adapter.notifyDataSetChanged();
                }
                binding.invalidDataView.setType("Unable");
                canLoadMore = true;
                setPullToRefreshEnabled(true);
                page++;
                statCode = "6";
            } else if (page != 1) {
                statCode = "6";
            }
            resourceInfos.addAll(response.data.list);
            adapter.notifyDataSetChanged();

            if (adapter.getItemCount() == 0) {
                binding.invalidDataView.setType("EmptyData");
            }
        } else {
            canLoadMore = false;
            setPullToRefreshEnabled(false);
        }

        ApmStatistics.reportResult(loadTimer.getCostTime(), statCode,
                homeTabId);

    }

    /**
     * Unlike onResourceListResult, any non-null list, even an empty one, advances page, enables
     * load-more and reports "6".
     */
    private void onResourceListReplaced(Response<ResourceInfoList> response) {
        loadTimer.stop();
        String statCode = "5";
        if (response.data != null && response.data.list != null) {
            if (page == 1 && adapter.getItemCount() > 0) {
                resourceInfos.clear();
            }
            binding.invalidDataView.setType("Unable");
            resourceInfos.addAll(response.data.list);
            adapter.notifyDataSetChanged();

            if (response.data.list.size() > 0)
                AutoTraceUtils.traceListShow(ResourceTypeMapper.toTraceType(response.data.list.get(0).resourceType),
                        getPlaySourceTrackerEvent().getSourcePath());

            if (adapter.getItemCount() == 0) {
                binding.invalidDataView.setType("EmptyData");
            }

            canLoadMore = true;
            setPullToRefreshEnabled(true);
            page++;
            statCode = "6";
        } else {
            canLoadMore = false;
            setPullToRefreshEnabled(false);
        }
        ApmStatistics.reportResult(loadTimer.getCostTime(), statCode,
                homeTabId);
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            // Defaults apply when keys are missing: tab id "0", an empty title, the layout's
            // landscape item count and 4 columns in portrait; with no arguments at all the fields
            // keep their initial values.
            homeTabId = getArguments().getString("FROM_HOME_TAB_ID", "0");
            homeTabName = getArguments().getString("FROM_HOME_TAB_NAME", "");
            landGridCount = getArguments().getInt(LAND_GRID_COUNT_KEY, LayoutConfig.getInstance().landItemNum());
            portGridCount = getArguments().getInt(PORT_GRID_COUNT_KEY, 4);
        }

        binding.topBar.setVisibility(View.VISIBLE);
        binding.topBar.setTitle(homeTabName);
        binding.topBar.setAutoBaseFragment(this);

        binding.layoutContent.setPadding(0, 0, 0, 0);

        //设置中间View的左右上下间距
        boolean isLandScape = isLandScape();

        int itemSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_ver);

        binding.refreshRecyclerView.setPadding(itemSpacing, 0, itemSpacing, itemSpacing);

        binding.invalidDataView.setFocusable(false);
        binding.invalidDataView.setDataView(binding.refreshRecyclerView);
        binding.invalidDataView.putText("EmptyData", "没有数据");
        // Span count is chosen once from the orientation at view creation.
        binding.refreshRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),
                isLandScape ? landGridCount : portGridCount, RecyclerView.VERTICAL, false));
        binding.refreshRecyclerView.getRefreshableView().addItemDecoration(new RecyclerView.ItemDecoration() {
            final int margin = getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item gets the same horizontal margin on the left, top and right, plus a
                // fixed 20 dp at the bottom.
                outRect.set(margin, margin, margin, SystemUtils.dip2px(20.0f));

            }
        });
        // Lets rows scroll through the padding instead of being clipped at its edge.
        binding.refreshRecyclerView.setClipToPadding(false);
        adapter = new MultiTypeAdapter(resourceInfos);
        binding.refreshRecyclerView.setAdapter(adapter);
        BaseResourceAdapter binder = new ResourceInfoViewBinder();
        binder.setPlaySourceTracker(getPlaySourceTrackerEvent());
        BaseResourceAdapter recPlaylistItemViewBinder = new RecPlaylistItemViewBinder();
        recPlaylistItemViewBinder.setPlaySourceTracker(getPlaySourceTrackerEvent());
        if ("LONG_AUDIO_FREE_ITEM".equals(homeTabId)) {
            // Click reporting is attached only on the free-item tab, and only to these two
            // binders.
            BaseResourceAdapter.ResourceClickListener listener = info -> reportResourceClick(info);
            binder.setClickReportListener(listener);
            recPlaylistItemViewBinder.setClickReportListener(listener);
        }

        // One item class maps to several binders; the class linker below picks one per item from
        // its resourceType.
        adapter.register(ResourceInfo.class)
                .to(
                        binder,
                        recPlaylistItemViewBinder,
                        new RecRadioItemViewBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
                        new ResourceAdapter().setPlaySourceTracker(getPlaySourceTrackerEvent()),
                        new RecClickableItemViewBinder(ResourceListFragment::onEmptyItemClick)
                                .setPlaySourceTracker(getPlaySourceTrackerEvent()),
                        new CataMVAdapter(this::openResourcePlayList)
                                .setPlaySourceTracker(getPlaySourceTrackerEvent())

                )// 查找对应数据类型连接器

                // 根据下标或者对应的 [数据] 获取具体的 [连接器] 类

                .withClassLinker((position, item) -> resolveItemClass(position, (ResourceInfo) item));

        binding.invalidDataView.setNoNetReTryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this returns true the reload is skipped.
                if (SystemUtil.showNoNetworkToast()) {
                    return;
                }
                loadData();
            }
        });
        if (LayoutConfig.getInstance().supportFocusUI()) {
            // Created for its effect on the list view; the instance itself is not kept.
            new FocusHighlightHelper(binding.refreshRecyclerView.getRefreshableView(), FocusHighlightHelper.MODE_DEFAULT);
        }
    }

    /**
     * 提交统计数据
     *
     * @param resourceInfo
     */
    private void reportResourceClick(ResourceInfo resourceInfo) {
        // Both events carry currentTabName, so a click is attributed to the free-item group shown
        // at that moment.
        AutoTraceUtils.traceResourceClick(TraceEvent.RESOURCE_CLICK,
                resourceInfo.resourceName,
                currentTabName,
                resourceInfo.resourceId,
                getPlaySourceTrackerEvent().getSourcePath());

        AutoTraceUtils.traceContentSelect("听书", getPlaySourceTrackerEvent().getSourcePath(),
                currentTabName, "选择内容");
    }

    @Override
    public void setPullToRefreshEnabled(boolean enabled) {
        // Acts only while a refresh is running: it ends the refresh and then leaves both
        // directions on, or only pull-down refresh on.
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

    /**
     * 打开MV列表播放页面
     *
     * @param resourceInfo
     * @param index
     */
    private void openResourcePlayList(ResourceInfo resourceInfo, int index) {
        if (resourceInfos.size() == 0) {
            return;
        }
        // Passes the whole list and the tapped index, so the MV page can move through every item
        // shown here.
        MvFragment.startMvByResourceInfo(null, resourceInfos, index, getPlaySourceTrackerEvent());
    }

    // 刷新当前和上次播放列表对应的条目，最多两个
    private void refreshPlayingState() {
        int updateCount = 0;
        // A null adapter gives zero iterations.
        for (int i = 0; i < (adapter != null ? adapter.getItemCount() : 0); i++) {
            ResourceInfo resourceInfo = (ResourceInfo) adapter.getItems().get(i);
            // Both ids are read again for each row, so a change during the loop is seen by the
            // rows after it.
            String playingListId = MMKV.defaultMMKV().decodeString("cur_playing_list_id", "");
            String lastPlayListId = MMKV.defaultMMKV().decodeString("last_playing_list_id", "");
            if (playingListId.equals(resourceInfo.resourceId)
                    || lastPlayListId.equals(resourceInfo.resourceId)) {
                // Payload "1" asks the binder for a partial rebind instead of a full one.
                adapter.notifyItemChanged(i, "1");
                updateCount++;
                if (updateCount >= 2) {
                    break;
                }
            }
        }
    }

    private static Class resolveItemClass(int position, ResourceInfo item) {
        // The position is ignored; the binder class depends only on the item's resourceType.
        return CataViewBinderMapper.getInstance().getBinderClassForResource(item.resourceType);
    }
}
