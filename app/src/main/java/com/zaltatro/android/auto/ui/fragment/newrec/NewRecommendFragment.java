/*
 * Shows a recommendation page as one RecyclerView list whose rows (a banner card, an entrance
 * group, resource groups and a back-to-top row) all live in the shared dataList that a
 * MultiTypeAdapter draws. initData clears the list and shows the list cached by the last start. It
 * then fires several view model requests: banner data, playlists or song behaviours, and, 300 ms
 * later, resource groups. Each LiveData observer merges its answer into dataList at a fixed place:
 * the banner and entrance group at 0 and 1, the personal and selected groups at 2, and other
 * groups appended. As fresh entries arrive, the cached copies they replace are removed, and
 * several merges save the list back to the cache. A broadcast receiver starts the same load again
 * on network, login and SDK events.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.channel.common.CommonTools;
import com.zaltatro.android.auto.entity.ResourceTypeMapper;
import com.zaltatro.android.auto.entity.TabEntityGroup;
import com.zaltatro.android.auto.entity.TextTabItem;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.apm.ApmStatistics;
import com.zaltatro.android.auto.statistics.bi.TraceEvent;
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.fragment.cardfragments.yunying.Cards;
import com.zaltatro.android.auto.ui.fragment.cardfragments.yunying.Data;
import com.zaltatro.android.auto.ui.fragment.cardfragments.yunying.Items;
import com.zaltatro.android.auto.ui.fragment.catalogue.CataViewBinderMapper;
import com.zaltatro.android.auto.ui.fragment.channel.binder.base.ResourceGroupBinder;
import com.zaltatro.android.auto.utils.ItemTraceUtils;
import com.zaltatro.android.auto.utils.ViewExtUtils;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.common.CommonIds;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.DevicePlaylistManager;
import com.zaltatro.android.common.widget.ExposureCallback;
import com.zaltatro.android.common.widget.ExposureTracker;
import com.zaltatro.android.ui.FocusHighlightHelper;
import com.zaltatro.common.app.boot.AppBootTimer;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.utils.ClickGuard;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.FragmentCacheUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.TraceManager;
import com.zaltatro.common.widget.HomeBottomLayout;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.event.StatusBarUpdateEvent;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceGroupList;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import recbinder.Module6753LandBinder;
import display.DisplayHelper;
import recbinder.ResourceType4LandBinder;
import recbinder.LongAudioHotRankBinder;
import recbinder.Module6753PortBinder;
import recbinder.LongAudioRecPortBinder;
import recbinder.ResourceType4PortBinder;

import recbinder.Module6799LandBinder;
import recbinder.LongAudioRecBinder;
import recbinder.ResourceType5PortBinder;
import recbinder.LongAudioHotRankLandBinder;
import recbinder.Module6747LandBinder;
import recbinder.ModuleListPortBinder;
import recbinder.ResourceType5LandBinder;
import recbinder.LongAudioMoreBinder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.Pair;

import me.drakeet.multitype.MultiTypeAdapter;

import app.ui.binding.NewRecommendLayoutBinding;

import config.LayoutConfig;

/**
 * Uses inherited members such as mViewModel, mView, isLandScape, getPageName and
 * getPlaySourceTrackerEvent throughout; mViewModel must already exist by onViewCreated, because
 * observeViewModel and initData use it at once.
 */
public class NewRecommendFragment extends BaseMvvmFragment<RecommendViewModel> {
    public static final String TAG = "NewRecommendFragment";
    public static final int DEFAULT_COLUMNS = 2;
    /**
     * These four ids are what initModuleIds writes into the static moduleIds set on every
     * initData.
     */
    public static final String RECOMMEND_MODULE_ID_1 = "4887";
    public static final String RECOMMEND_MODULE_ID_2 = "4889";
    public static final String RECOMMEND_MODULE_ID_3 = "4883";
    public static final String RECOMMEND_MODULE_ID_4 = "4903";

    /**
     * Counted in list entries, not banner items: the banner card, the entrance group, each
     * resource group and the back-to-top row each count as one.
     */
    public static final int MAX_CARD_COUNT = 15;


    /**
     * Built by onPersonalityLoaded from recent playlists and cleared by onStatusError;
     * onPersonalityResponse appends to this same object when it exists. While it is null,
     * setUserVisibleHint waits 1500 ms instead of 0 before refreshing.
     */
    private ResourceGroup personalityGroup;
    /** This load's 专属推荐 group (onPersonalityResponse's), which buildBannerData puts back at index 2. */
    private ResourceGroup loadedPersonalityGroup;
    /** This load's selected-song group (insertOrReplaceGroup's), which buildBannerData puts back at index 2. */
    private ResourceGroup loadedSelectedGroup;
    /** The last start's list that onFavoritesLoaded showed; this load's groups take their copies' place. */
    private List cachedList = new LinkedList();
    /**
     * Static, so every instance of this fragment shares one set, and each initData of any instance
     * empties and refills it.
     */
    public static Set<String> moduleIds = new HashSet<>();
    /**
     * Must be created before observeViewModel runs, since that calls jumpHandler.observeData();
     * onViewCreated keeps this order.
     */
    private ResourceClickHandler jumpHandler;

    /**
     * Created at the end of initRecyclerView and nulled in onDestroy, which is why
     * setUserVisibleHint checks it for null first.
     */
    private ExposureTracker exposureTracker;

    /**
     * Read once when the fragment is constructed: 2 columns when launch playback is enabled,
     * otherwise 1; later changes to the setting do not update it.
     */
    int columnCount = AppSettingPrefs.getInstance().isLaunchPlaybackEnabled() ? 2 : 1;
    private NewRecommendLayoutBinding binding;

    /**
     * Wraps dataList itself rather than a copy, so every change to dataList in this class has to
     * be followed by the matching notify call, or the adapter's positions go stale.
     */
    private MultiTypeAdapter adapter;
    /**
     * A LinkedList, so index-based get, set and add walk the list; entries are Cards,
     * ResourceGroup or TextTabItem objects, each drawn by the binder registered for its class.
     */
    private List dataList = new LinkedList();
    /**
     * The binder for Cards rows; it is created in initRecyclerView before setListeners runs, so
     * the banner click listener can attach, and it is released in onDestroy.
     */
    private HomeBannerViewBinder2 cardPresenter;
    /**
     * Set true once insertOrReplaceGroup has inserted a group at index 2; from then on, that
     * method first looks for a "car6571" group to replace in place.
     */
    private boolean hasPersonalityGroup = false;
    /**
     * Started inside the delayed group request and stopped by onGroupListResponse or by a
     * group-status error; its id tags the result or failure report.
     */
    private AppBootTimer apmTracker = new AppBootTimer(111524);
    /**
     * Set false by initData and true only in showLoadState's ERROR branch, so the receiver's
     * network, SDK and user-info actions reload only after a load has shown the error view.
     * Volatile because it is read in onReceive.
     */
    private volatile boolean requestFinished = false;
    /**
     * Set when a finger drags the list, false again once the list goes back to its start and at
     * every initData: onBannerResponse then leaves the list where the finger put it.
     */
    private boolean listDragged = false;
    /** The delayed resource-group request posted by the last initData. */
    private Runnable groupRequest;
    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it lives exactly as long
     * as the view.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onReceive, action:" + action + ",requestFinished:" + requestFinished);
            }
            // These three actions reload only when the last load ended in error; while a load is
            // still running, they do nothing.
            if ("action_net_state_availed".equals(action) || "action_ultimate_sdk_init_success".equals(action) || "com.zaltatro.android.auto.refresh_user_info".equals(action)) {
                // 网络变化时重新获取数据
                if (requestFinished) {
                    initData();
                }
            }
            // Login and logout always reload, whatever requestFinished is, after a 500 ms delay on
            // a Handler bound to the looper of the thread running onReceive.
            if ("com.zaltatro.android.auto.user_login_success".equals(action) || "com.zaltatro.android.auto.user_logout".equals(action)) {
                // 用户退出和登陆，获取专属推荐数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Putting the pull-to-refresh in REFRESHING first makes showLoadState keep
                        // the list visible during LOADING instead of the full loading view;
                        // COMPLETED later resets it through resetRefreshState.
                        binding.pullToRefresh.updateState(PullToRefreshBase.State.REFRESHING, true);
                        initData();
                    }
                }, 500);
            }
        }
    };

    /**
     * Only stores the event; the delayed runnable in applyBottomPadding's landscape path consumes
     * it by detaching and reattaching the adapter.
     */
    public void onEventMainThread(StatusBarUpdateEvent event) {
        pendingStatusEvent = event;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // root itself.
        binding = NewRecommendLayoutBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Releases the banner binder and the exposure tracker here rather than in onDestroyView, since
     * both are fields that outlive a single view pass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        KGLog.d(TAG, "onDestroy");
        if (cardPresenter != null) {
            cardPresenter.release();
        }
        if (exposureTracker != null) {
            exposureTracker.release();
            exposureTracker = null;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerReceiver in onViewCreated, so a re-created view registers the
        // receiver afresh.
        BroadcastUtil.unregisterReceiver(refreshReceiver);
    }


    /**
     * Order matters: initRecyclerView creates the adapter and banner binder that setListeners and
     * the notify calls need, and observers are attached before initData so that no answer arrives
     * unobserved.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        jumpHandler = new ResourceClickHandler(this);
        initRecyclerView(view);
        setListeners();
        observeViewModel();
        initData();
        registerReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KGLog.d("NewRecommendFragment111", "isVisibleToUser:" + isVisibleToUser);
        if (cardPresenter != null) {
            cardPresenter.setVisibleToUser(isVisibleToUser);
        }
        // The refresh is posted through MainThreadHandler; with no 专属推荐 group yet it waits 1500
        // ms, otherwise it runs at once.
        if (isVisibleToUser && mViewModel != null) {
            MainThreadHandler.getHandler().postDelayed(() -> refreshViewModel(), personalityGroup == null ? 1500 : 0);
        } else if (!isVisibleToUser && isLandScape() && getParentFragment() != null && getParentFragment().getUserVisibleHint()) {
            binding.pullToRefresh.getRefreshableView().scrollToPosition(0);
            listDragged = false;
        }

        if (exposureTracker != null) {
            exposureTracker.setUserVisible(isVisibleToUser);
        }
    }

    /**
     * Runs the padding update in a post so that the bottom layout has been laid out and getHeight
     * returns its real size.
     */
    @Override
    protected void updateHomeBottomLayoutVisible(MediaActivity mediaActivity, HomeBottomLayout bottomLayout,
                                                 boolean visible) {
        if (bottomLayout != null) {
            bottomLayout.setEnableVisible(visible);
            bottomLayout.post(new Runnable() {
                @Override
                public void run() {
                    KGLog.d(TAG, "updateHomeBottomLayoutVisible height=" + bottomLayout.getHeight());
                    // For example, a 120 px bar in landscape at density 2 gives 120 + 30 = 150 px,
                    // since 15 dp becomes 30 px; a hidden bar gives 0, or 30 px in landscape.
                    int paddingBottom = visible ? bottomLayout.getHeight() : 0;
                    // Compares the raw bar height with the current padding; applyBottomPadding
                    // then returns early by itself when the final value is unchanged.
                    if (mView != null && mView.getPaddingBottom() != paddingBottom) {
                        applyBottomPadding(isLandScape() ? (paddingBottom + SystemUtil.dip2px(getContext(), 15)) : paddingBottom);
                        mediaActivity.getMainContentView().postInvalidate();
                    }
                }
            });
        }
    }

    /**
     * Banner and group responses are dropped once the list holds MAX_CARD_COUNT (15) or more
     * entries that are not cached copies.
     */
    private boolean isListFull() {
        // Membership uses equals through cachedList.contains. For example, 17 entries of which 3
        // are cached copies give 14 fresh entries, so the list is not full; one more fresh entry
        // makes 15 and the list is full.
        int fresh = 0;
        for (Object item : dataList) {
            if (!cachedList.contains(item)) {
                fresh++;
            }
        }
        return fresh >= MAX_CARD_COUNT;
    }

    /**
     * Used by the back-to-top row's binder and by onBannerResponse; it also clears listDragged, so
     * a later banner answer may scroll again.
     */
    private void scrollToTop() {
        binding.pullToRefresh.scrollToItem(0);
        listDragged = false;
    }

    /**
     * The list argument is only checked for null; any non-null value triggers a full adapter
     * refresh.
     */
    public void notifyListChanged(List data) {
        if (data != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the first card is used, and the removals below change that card's own items list in
     * place.
     */
    private void buildBannerData(List<Cards> cards) {
        KGLog.d(TAG, "buildBannerData");
        // onBannerResponse passes only non-empty lists, so cards.get(0) always has an element to
        // read here.
        if (cards == null || cards.get(0) == null || cards.get(0).getItems() == null || cards.get(0).getItems().size() <= 0) {
            addFakeBannerData();
        } else {
            Cards curCards = cards.get(0);
            Iterator<Items> iterator = curCards.getItems().iterator();
            while (iterator.hasNext()) {
                Items item = iterator.next();
                // Items without a background picture are dropped, and so are content type 12 items
                // when the channel does not support a WebView; if none remain, the placeholder
                // banner is shown instead.
                if (TextUtils.isEmpty(item.getBg_pic())) {
                    iterator.remove();
                    continue;
                }
                if (item.getContent_type() == 12 && !ChannelUtil.isSupportWebView(getContext())) {
                    iterator.remove();
                }
            }
            if (curCards.getItems().size() > 0) {
                // The banner and entrance group take positions 0 and 1: in place of the cached list's
                // (so a list a finger moved keeps its rows), whose other entries are cleared, but for
                // this load's groups if they came first; this load's 专属推荐 group, then its
                // selected-song group, if they came first, go back at index 2.
                int header = dataList.size() > 1 && dataList.get(0) instanceof Cards ? 2 : 0;
                if (dataList != null && !dataList.isEmpty()) {
                    Response<ResourceGroupList> groups = mViewModel.resourceGroupsLiveData.getValue();
                    // Walking backwards keeps the indices still to be visited valid as entries are
                    // removed. An entry is kept only if the resource-group LiveData's current
                    // groupList contains it, so cached groups, this load's personal and selected
                    // groups, and the back-to-top row are removed here.
                    for (int i = dataList.size() - 1; i >= header; i--) {
                        if (groups == null || groups.getData() == null || groups.getData().groupList == null
                                || !groups.getData().groupList.contains(dataList.get(i))) {
                            dataList.remove(i);
                            adapter.notifyItemRemoved(i);
                        }
                    }
                }
                if (header > 0) {
                    dataList.set(0, curCards);
                    dataList.set(1, buildEntranceGroup());
                    adapter.notifyItemRangeChanged(0, 2);
                } else {
                    dataList.add(0, curCards);
                    dataList.add(1, buildEntranceGroup());
                    adapter.notifyItemRangeInserted(0, 2);
                }
                // The personal group goes in first and the selected group is then inserted ahead
                // of it, giving [banner, entrance, selected, personal, ...] when both exist.
                if (loadedPersonalityGroup != null) {
                    dataList.add(2, loadedPersonalityGroup);
                    adapter.notifyItemRangeInserted(2, 1);
                }
                if (loadedSelectedGroup != null) {
                    dataList.add(2, loadedSelectedGroup);
                    adapter.notifyItemRangeInserted(2, 1);
                }
            } else {
                addFakeBannerData();
            }
        }
    }


    /**
     * Builds a fixed four-entry group under module "6799", with types 200 to 500;
     * onRefreshBannerResponse later fills in pictures, names and ids by matching these types. The
     * "300" entry's id is read from AppPrefs each time this is built.
     */
    private ResourceGroup buildEntranceGroup() {
        ResourceGroup resourceGroup = new ResourceGroup();
        resourceGroup.moduleId = "6799";
        resourceGroup.name = "推荐页功能入口";

        List<ResourceInfo> infoList = new ArrayList<>();
        ResourceInfo guessYou = createResourceInfo("200", CommonIds.GUESS_YOU_LIKE_ID, "猜你喜欢");
        infoList.add(guessYou);

        ResourceInfo myFavorite = createResourceInfo("300", AppPrefs.getMyLikePlaylistId(), "我喜欢");
        infoList.add(myFavorite);

        ResourceInfo myFavorite2 = createResourceInfo("400", "", "我的歌单");
        infoList.add(myFavorite2);

        ResourceInfo myFavorite3 = createResourceInfo("500", "", "热门榜单");
        infoList.add(myFavorite3);

        resourceGroup.setInfoList(infoList);
        return resourceGroup;
    }

    /**
     * Sets only type, id and name; the picture stays unset until mergeResourceInfo copies one in.
     */
    private ResourceInfo createResourceInfo(String resourceType, String resourceId, String resourceName) {
        ResourceInfo guessYouLike = new ResourceInfo();
        guessYouLike.setResourceType(resourceType);
        guessYouLike.setResourceId(resourceId);
        guessYouLike.setResourceName(resourceName);
        return guessYouLike;
    }


    /**
     * The placeholder card and its entrance group are added only when the list does not already
     * start with a Cards entry, so a cached or real banner that is already showing is left as it
     * is.
     */
    private void addFakeBannerData() {
        KGLog.d(TAG, "buildFakeBannerData");
        Cards newCard = new Cards();
        List<Items> curList = new ArrayList<>();
        Items item3 = new Items();
        item3.setIs_jump(0);
        item3.setContent_type(6);
        item3.setContent_value("8888");
        curList.add(item3);
        newCard.setItems(curList);
        if (dataList != null && dataList.size() > 0 && dataList.get(0) instanceof Cards) {
            return;
        }
        dataList.add(0, newCard);
        dataList.add(1, buildEntranceGroup());
        adapter.notifyItemRangeInserted(0, 2);
    }

    private void setListeners() {
        // The error view's click runs onRetryClick; the banner listener is attached only if
        // initRecyclerView has already made cardPresenter.
        binding.llNetError.setOnClickListener(this::onRetryClick);
        if (cardPresenter != null) {
            cardPresenter.setBannerListener(this::onBannerClick);
        }
    }


    private void initModuleIds() {
        // Clearing first leaves the set holding exactly the four ids, even when this runs on every
        // reload.
        moduleIds.clear();
        moduleIds.add(RECOMMEND_MODULE_ID_1);
        moduleIds.add(RECOMMEND_MODULE_ID_2);
        moduleIds.add(RECOMMEND_MODULE_ID_3);
        moduleIds.add(RECOMMEND_MODULE_ID_4);
    }

    private void initRecyclerView(View view) {
        // 设置加载模式 (默认不开启)
        binding.pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        // The orientation is fixed when the view is created: a horizontal list in landscape, a
        // vertical one otherwise.
        binding.pullToRefresh.setLayoutManager(new LinearLayoutManager(getContext(), isLandScape() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
        binding.pullToRefresh.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // In landscape, every child except the first gets a 15 dp left gap; in portrait,
                // each child gets a 20 dp bottom gap, or 40 px at density 2.
                if (isLandScape()) {
                    int position = parent.getChildLayoutPosition(view);
                    int left = SystemUtil.dip2px(getContext(), position == 0 ? 0 : 15);
                    outRect.set(left, 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, SystemUtil.dip2px(getContext(), 20));
                }
            }
        });
        applyBottomPadding(DisplayHelper.INSTANCE.getBottomPadding());
        adapter = new MultiTypeAdapter(dataList);
        binding.pullToRefresh.setAdapter(adapter);

        RecyclerView recyclerView = binding.pullToRefresh.getRefreshableView();
        if (recyclerView != null) {
            recyclerView.setFocusable(false);
            recyclerView.setFocusableInTouchMode(false);
            // With no item animator, the many notifyItem calls in this class take effect without
            // insert or remove animations.
            recyclerView.setItemAnimator(null);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                    // True once a drag starts; it stays true until the list is idle and can no
                    // longer scroll back. For example, a fling that settles mid-list stays true,
                    // because canScroll(-1) holds, while dragging back to the first row and
                    // letting go makes it false.
                    listDragged = newState == RecyclerView.SCROLL_STATE_DRAGGING || listDragged && (newState != RecyclerView.SCROLL_STATE_IDLE
                            || rv.canScrollHorizontally(-1) || rv.canScrollVertically(-1));
                }
            });
        }
        cardPresenter = new HomeBannerViewBinder2(this);
        adapter.register(Cards.class, cardPresenter);
        adapter.register(TabEntityGroup.class, new TabGroupViewBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()));
        // The back-to-top row's binder gets scrollToTop, so tapping it also clears listDragged.
        adapter.register(TextTabItem.class, new TabItemBinder(NewRecommendFragment.this::scrollToTop));
        // One-to-many registration: for each group, the class linker returns one of the binder
        // classes listed here, as chosen by CataViewBinderMapper; the row type index t is ignored.
        adapter.register(ResourceGroup.class).to(
                new Module6799LandBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
                new ModuleListPortBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
                new Module6747LandBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
                new ResourceType4LandBinder().setHandleClickHeadDef(true).setPlaySourceTracker(getPlaySourceTrackerEvent()),
                new ResourceType4PortBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
                new ResourceType5LandBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
                new ResourceType5PortBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
                new Module6753LandBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
                new Module6753PortBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
                new LongAudioRecBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
                new LongAudioRecPortBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
                new LongAudioHotRankBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
                new LongAudioHotRankLandBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
                new LongAudioMoreBinder().setPlaySourceTracker(getPlaySourceTrackerEvent()),
                new CategoryRecViewBinder(this),
                new ResourceGroupBinder()
        ).withClassLinker((t, item) -> resolveGroupClass(t, item));

        if (LayoutConfig.getInstance().supportFocusUI()) {
            new FocusHighlightHelper(binding.pullToRefresh.getRefreshableView(), FocusHighlightHelper.DEFAULT_STYLE);
        }
        // Each exposure, content-id and click callback hands the adapter and the page name to
        // ItemTraceUtils, which reads the item at the given position.
        exposureTracker = new ExposureTracker(recyclerView, new ExposureCallback() {
            @NonNull
            @Override
            public Pair<Boolean, Set<String>> traceExposure(int index, @NonNull Set<String> exposurePositionSet) {
                return ItemTraceUtils.INSTANCE.traceExposedItems(adapter, index, getPageName(), exposurePositionSet);
            }

            @Override
            public String getContentId(int position) {
                return ItemTraceUtils.INSTANCE.getContentId(adapter, position);
            }

            @Override
            public boolean traceClick(int position) {
                return ItemTraceUtils.INSTANCE.traceClickItem(adapter, position, getPageName());
            }
        });
    }


    private void onRetryClick(View v) {
        // Does nothing offline; online, ClickGuard lets through at most one click per 1000 ms. If
        // playback is running, that click stops playback instead of reloading.
        if (!SystemUtil.isNetworkConected(getContext())) {
            return;
        }
        if (ClickGuard.canClick(1000L)) {
            if (PlayerManager.getInstance().isPlaying()) {
                PlayerManager.getInstance().stop();
            } else {
                initData();
            }
        }
    }


    private void onBannerClick(int position, Items banner) {
        // Only banners flagged for jumping go to the click handler; other banners do nothing.
        if (banner.isIs_jump()) {
            jumpHandler.handleItemClick(banner);
        }
    }

    private StatusBarUpdateEvent pendingStatusEvent = null;


    /**
     * Applies the cache only while dataList is still empty, so it never overwrites fresh answers
     * that came first. cachedList keeps this same list object, which isListFull and
     * removeCachedCopy compare against. Throws Exception to fit RxJava's consumer signature.
     */
    private void onFavoritesLoaded(List list) throws Exception {
        if (list != null && !list.isEmpty() && dataList.isEmpty()) {
            cachedList = list;
            dataList.addAll(list);
            notifyListChanged(list);
            // Posts success on the same status LiveData that requestLocalData set to loading, and
            // handleRequestStatus receives it.
            mViewModel.statusLiveData.postValue(RequestStatus.success());
        }

    }

    private void onStatusError(RequestStatus status) {
        // A failed playlist request drops the 专属推荐 group and falls back to requestRecommendData.
        if (status.state == RequestStatus.RequestState.ERROR) {
            personalityGroup = null;
            requestRecommendData();
        }
    }

    private void onPersonalityLoaded(Response<PlaylistList> response) {
        //加载车机专属推荐 类型
        if (response.isSuccess() && response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
            List<Playlist> data = response.getData().getList();
            personalityGroup = new ResourceGroup();
            personalityGroup.isMore = 1;
            personalityGroup.moduleId = "PERSONALITY_RESOURCE_ID";
            personalityGroup.name = "专属推荐";
            List<ResourceInfo> infoList = new ArrayList<>();
            for (Playlist playlist : data) {
                ResourceInfo resourceInfo = new ResourceInfo();
                resourceInfo.resourcePic = playlist.getPicImg();
                resourceInfo.playCount = Integer.MIN_VALUE;
                resourceInfo.resourceType = "3";
                resourceInfo.resourceId = playlist.getPlaylistId();

                Bundle bundle = new Bundle();
                bundle.putInt("KEY_PLAYLIST_TYPE", playlist.type);
                resourceInfo.setBundle(bundle);

                if (TextUtils.isEmpty(playlist.getIntro())) {
                    resourceInfo.resourceName = playlist.getPlaylistName();
                } else {
                    resourceInfo.resourceName = playlist.getIntro();
                }
                infoList.add(resourceInfo);

                // For type 3 playlists, the device playlist cache is cleared and a show trace is
                // submitted, once per such playlist.
                if (playlist.type == 3) {
                    DevicePlaylistManager.getInstance().clearCache();
                    TraceManager.getInstance().submit(new AutoTraceUtils.DevicesShowTask(TraceEvent.DEVICES_SHOW, playlist.getPicImg(), true));
                }
            }
            personalityGroup.list = infoList;
        }
        // Runs whether or not the response produced a group.
        requestRecommendData();
    }

    private void insertOrReplaceGroup(ResourceGroup group) {
        // A null or empty group changes nothing, not even loadedSelectedGroup.
        if (group == null || CollectionUtils.isEmpty(group.getInfoList())) {
            //为空不做改变
            return;
        }
        loadedSelectedGroup = group;
        if (!CollectionUtils.isEmpty(dataList)) {
            boolean replace = false;
            // After the first insertion, later groups replace the first "car6571" entry in place,
            // with payload 1, instead of being inserted again.
            if (hasPersonalityGroup) {
                for (int i = 0; i < dataList.size(); i++) {
                    Object object = dataList.get(i);
                    if (object != null && object instanceof ResourceGroup) {
                        ResourceGroup resourceGroup = (ResourceGroup) object;
                        if ("car6571".equals(resourceGroup.moduleId)) {
                            dataList.set(i, group);
                            adapter.notifyItemChanged(i, 1);
                            replace = true;
                            break;
                        }
                    }
                }
            }
            // A cached copy of this module is removed only when nothing was replaced, since a
            // replacement has already taken that row's place.
            if (!replace) {
                removeCachedCopy(group.moduleId);
            }
            // Needs at least the banner and entrance rows; with fewer, the group is not shown now,
            // and buildBannerData puts it back at index 2 once the banner arrives.
            if (!replace && dataList.size() >= 2) {
                dataList.add(2, group);
                if (adapter != null) {
                    adapter.notifyItemRangeInserted(2, 1);
                }
                hasPersonalityGroup = true;
            }
        }

        // Saves even when dataList is empty or nothing was inserted.
        FragmentCacheUtil.INSTANCE.saveAnyList(getClass().getName(), dataList);
    }

    /**
     * Maps each state to its view; any other state leaves the views as they are.
     */
    private void handleRequestStatus(RequestStatus requestStatus) {
        KGLog.d("statusLiveData requestStatus = " + requestStatus.state);
        if (requestStatus.state == RequestStatus.RequestState.LOADING) {
            showLoadState(RequestStatus.RequestState.LOADING);
        } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
            showLoadState(RequestStatus.RequestState.COMPLETED);
        } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
            showLoadState(RequestStatus.RequestState.ERROR);
        }
    }

    /**
     * Same mapping as handleRequestStatus, plus on ERROR it stops the timer and reports the
     * failure with the status's error code and message.
     */
    private void handleRequestStatusWithTrace(RequestStatus requestStatus) {
        KGLog.d("statusLiveData requestStatus = " + requestStatus.state);
        if (requestStatus.state == RequestStatus.RequestState.LOADING) {
            showLoadState(RequestStatus.RequestState.LOADING);
        } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
            showLoadState(RequestStatus.RequestState.COMPLETED);
        } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
            showLoadState(RequestStatus.RequestState.ERROR);
            apmTracker.stop();
            ApmStatistics.reportFailure(apmTracker.getId(), false, "8", requestStatus.errorCode, requestStatus.errorMsg, "277");
        }
    }

    /**
     * After placing the header, a list no finger has dragged goes back to its start: groups shown
     * before the banner came keep their place, and the header put in before them would lie outside
     * the window.
     * Then requests module content for "6799", which onRefreshBannerResponse merges into the
     * entrance group.
     */
    private void onBannerResponse(Response<Data> response) {
        // Once full, later banner answers are dropped, so the list stops changing at the top as
        // well.
        if (isListFull()) {
            return;
        }
        if (response != null && response.getData() != null && !CollectionUtils.isEmpty(response.getData().getCards())) {
            List<Cards> cards = response.getData().getCards();
            buildBannerData(cards);
        } else {
            addFakeBannerData();
        }
        // A list the user has moved is left where it is; otherwise it goes back to position 0.
        if (!listDragged) {
            scrollToTop();
        }
        // The module answer arrives through moduleContentLiveData and is merged into the entrance
        // group by onRefreshBannerResponse.
        mViewModel.loadModuleContent(new String[]{"6799"});
        FragmentCacheUtil.INSTANCE.saveAnyList(getClass().getName(), dataList);
    }

    private static Class resolveGroupClass(int t, ResourceGroup item) {
        return CataViewBinderMapper.getInstance().getBinderClass(item);
    }

    private void onGroupListResponse(Response<ResourceGroupList> response) {
        if (isListFull()) {
            return;
        }
        // Stops the timer before checking the data, so both the success report ("6") and the empty
        // report ("5") measure the same span.
        apmTracker.stop();
        String errorCode = "6";
        List tmpDataList = new LinkedList();
        if (response != null && response.getData() != null && !CollectionUtils.isEmpty(response.getData().groupList)) {
            List<ResourceGroup> groupList = response.getData().groupList;
            // Used as it stands: true when the channel ability is not restricted; when false,
            // module 6755 groups are skipped.
            Boolean isMotorcycle = !CommonTools.getInstance().getChannelAbility().isRestricted();
            for (ResourceGroup group : groupList) {
                // Runs for every group in the answer, including those not shown below, so their
                // cached copies go either way.
                removeCachedCopy(group.moduleId);
                // The four checks are independent, so a group that passes more than one of them is
                // appended once per passing check.
                if (!CollectionUtils.isEmpty(group.list) && !CataViewBinderMapper.getInstance().isDefaultBinder(group) && ResourceTypeMapper.getSupportedTypes().contains(group.list.get(0).resourceType)) {
                    tmpDataList.add(group);
                }
                if (RecResourceIds.INSTANCE.isId6799OrId6747(group.moduleId)) {
                    tmpDataList.add(group);
                }
                if (RecResourceIds.INSTANCE.isId6753OrId6755(group.moduleId)) {
                    // continue skips the remaining car-scene check too, so a restricted channel
                    // never shows a 6755 group.
                    if (!isMotorcycle && RecResourceIds.INSTANCE.isId6755(group.moduleId)) {
                        continue;
                    }
                    tmpDataList.add(group);
                }
                if (RecResourceIds.INSTANCE.isInCarSceneList(group.moduleId)) {
                    tmpDataList.add(group);
                }
            }
            // Only the vertical list gets a back-to-top row, after the last group.
            if (!isLandScape()) {
                tmpDataList.add(new TextTabItem("回到顶部"));
            }
            // Appends after whatever is already there (banner, entrance, personal group), and
            // notifies exactly the appended range.
            synchronized (dataList) {
                int start = dataList.size();
                dataList.addAll(tmpDataList);
                adapter.notifyItemRangeInserted(start, dataList.size() - start);
            }
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "banner数据yes, size = " + dataList.size());
            }
        } else {
            errorCode = "5";
        }
        ApmStatistics.reportResult(apmTracker.getId(), errorCode, "277");
    }

    /**
     * The last start's copy of this group (onFavoritesLoaded's) goes, so the group shows once and
     * the banner's answer still finds room.
     */
    private void removeCachedCopy(String moduleId) {
        // Removes every cached entry whose moduleId matches, each found by equals through indexOf;
        // TextUtils.equals treats two null ids as equal.
        for (Object cached : cachedList) {
            int at = dataList.indexOf(cached);
            if (at >= 0 && cached instanceof ResourceGroup && TextUtils.equals(moduleId, ((ResourceGroup) cached).moduleId)) {
                dataList.remove(at);
                adapter.notifyItemRemoved(at);
            }
        }
    }

    private void onRefreshBannerResponse(Response<ResourceGroupList> response) {
        // Takes the first "6799" group in the answer and merges it into the first "6799" group in
        // dataList; if the list has none, the answer is ignored.
        if ((response.getData() != null) && (response.getData().groupList != null)) {
            for (ResourceGroup group : response.getData().groupList) {
                if (!Objects.equals(group.moduleId, "6799"))
                    continue;
                for (int i = 0; i < dataList.size(); i++) {
                    Object itemData = dataList.get(i);
                    if (itemData instanceof ResourceGroup) {
                        ResourceGroup resourceGroup = (ResourceGroup) itemData;
                        if (Objects.equals(resourceGroup.moduleId, "6799")) {
                            // The local group's entries are updated in place and the row is
                            // redrawn, rather than being swapped for the answer's group.
                            resourceGroup.setDataSource(response.getData().getDataSource());
                            for (ResourceInfo resourceInfo : resourceGroup.list) {
                                mergeResourceInfo(resourceInfo, group);
                            }
                            adapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Each incoming entry of the same type overwrites picture and data source, and its name when
     * the name is non-empty.
     */
    private void mergeResourceInfo(ResourceInfo resourceInfo, ResourceGroup data) {
        for (ResourceInfo info : data.list) {
            if (Objects.equals(info.resourceType, resourceInfo.resourceType)) {
                if (!TextUtils.isEmpty(info.resourceName)) {
                    resourceInfo.resourceName = info.resourceName;
                }
                resourceInfo.resourcePic = info.resourcePic;
                resourceInfo.dataSource = info.dataSource;
                // Types "200" and "300" keep their local ids (the constant and the AppPrefs id set
                // in buildEntranceGroup); other types take the answer's id.
                if (!resourceInfo.resourceType.equals("200") && !resourceInfo.resourceType.equals("300"))
                    resourceInfo.resourceId = info.resourceId;
            } else if (Objects.equals(info.resourceType, "100")) {
                BroadcastUtil.sendBroadcast(new Intent("ACTION_RECOMMEND_INFO_CHANGED").putExtra("pic", info.resourcePic));
            }
        }
    }

    private void onPersonalityResponse(Response<PlaylistList> response) {
        if (response.getData() != null && response.getData().getListSize() > 0) {
            PlaylistList listResponse = response.getData();
            // Reuses personalityGroup when it exists and appends to its list, so recent playlists
            // come first and these follow; each further answer appends again.
            ResourceGroup resourceResponse = personalityGroup != null ? personalityGroup : new ResourceGroup();
            resourceResponse.isMore = 1;
            resourceResponse.moduleId = "PERSONALITY_RESOURCE_ID";
            resourceResponse.name = "专属推荐";
            List<ResourceInfo> data = new ArrayList<>();
            for (Playlist playlist : listResponse.getList()) {
                ResourceInfo resourceInfo = new ResourceInfo();
                resourceInfo.resourceName = playlist.getPlaylistName();
                resourceInfo.resourcePic = playlist.getPicImg();
                resourceInfo.playCount = Integer.MIN_VALUE;
                resourceInfo.resourceType = "3";
                resourceInfo.resourceId = playlist.getPlaylistId();
                resourceInfo.dataSource = listResponse.getDataSource();
                data.add(resourceInfo);
            }
            if (resourceResponse.list != null) {
                resourceResponse.list.addAll(data);
            } else {
                resourceResponse.list = data;
            }
            // Recorded before any early insert check so that buildBannerData can put it back at
            // index 2 after clearing the list.
            loadedPersonalityGroup = resourceResponse;
            removeCachedCopy(resourceResponse.moduleId);
            int start = dataList.size();
            // With more than two entries, it is inserted at 2 only if index 2 holds a group that
            // is not already a personal group. With two or fewer, it is appended; for example
            // [banner, entrance] puts it at index 2, and an empty list puts it at 0.
            if (start > 2) {
                Object object = dataList.get(2);
                if (object instanceof ResourceGroup) {
                    if (!TextUtils.equals("PERSONALITY_RESOURCE_ID", ((ResourceGroup) object).moduleId)) {
                        dataList.add(2, resourceResponse);
                        adapter.notifyItemRangeInserted(2, 1);
                    }
                }
            } else {
                dataList.add(resourceResponse);
                adapter.notifyItemRangeInserted(start, 1);
            }
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "size = " + dataList.size());
            }
            FragmentCacheUtil.INSTANCE.saveAnyList(getClass().getName(), dataList);
        }
    }

    /**
     * Returns early when the outer view's bottom padding already equals the value. Landscape sets fixed
     * 20/8/20/0 dp list padding and, 50 ms later, records the list's inner height, minus top and
     * bottom padding, in DisplayHelper.
     */
    private void applyBottomPadding(int padding) {
        if (mView != null && mView.getPaddingBottom() == padding) {
            return;
        }
        if (mView != null) {
            ViewExtUtils.updatePadding(mView, null, 0, null, padding);
        }
        if (isLandScape()) {
            // Fixed list padding of 20/8/20/0 dp in landscape; the 50 ms delay lets the list lay
            // out with that padding before its height is read.
            binding.pullToRefresh.getRefreshableView().setPadding(SystemUtil.dip2px(getContext(), 20), SystemUtil.dip2px(getContext(), 8), SystemUtil.dip2px(getContext(), 20), 0);
            binding.pullToRefresh.getRefreshableView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DisplayHelper.INSTANCE.setParentHeight(binding.pullToRefresh.getRefreshableView().getHeight() - binding.pullToRefresh.getRefreshableView().getPaddingTop() - binding.pullToRefresh.getRefreshableView().getPaddingBottom());
                    KGLog.d(TAG, "parentHeight=" + DisplayHelper.INSTANCE.getParentHeight() + " recyclerview height=" + binding.pullToRefresh.getRefreshableView().getHeight()+" paddingtop="+binding.pullToRefresh.getRefreshableView().getPaddingTop()+" paddingbottom="+binding.pullToRefresh.getRefreshableView().getPaddingBottom());
                    // Setting the adapter to null and back makes the RecyclerView drop and rebind
                    // every row once after a status-bar event.
                    if (pendingStatusEvent != null) {
                        pendingStatusEvent = null;
                        if (binding != null) {
                            binding.pullToRefresh.setAdapter(null);
                            if (adapter != null) {
                                binding.pullToRefresh.setAdapter(adapter);
                            }
                        }
                    }
                }
            }, 50);
        } else {
            // Portrait removes the list's own padding; only the outer view keeps the bottom
            // padding.
            binding.pullToRefresh.getRefreshableView().setPadding(0, 0, 0, 0);
        }
    }

    private void showLoadState(RequestStatus.RequestState state) {
        switch (state) {
            case LOADING:
                // During a pull-to-refresh, the list stays visible and the full-page loading view
                // stays hidden.
                if (!binding.pullToRefresh.isRefreshing()) {
                    binding.loadingView.setVisibility(View.VISIBLE);
                    binding.pullToRefresh.setVisibility(View.GONE);
                } else {
                    binding.loadingView.setVisibility(View.GONE);
                    binding.pullToRefresh.setVisibility(View.VISIBLE);
                }
                binding.llNetError.setVisibility(View.GONE);
                break;
            case COMPLETED:
                binding.loadingView.setVisibility(View.GONE);
                binding.pullToRefresh.setVisibility(View.VISIBLE);
                binding.llNetError.setVisibility(View.GONE);
                resetRefreshState();
                break;
            case ERROR:
                binding.loadingView.setVisibility(View.GONE);
                binding.pullToRefresh.setVisibility(View.GONE);
                binding.llNetError.setVisibility(View.VISIBLE);
                // Marks the load as finished only on error, which lets the broadcast receiver's
                // reload actions act.
                requestFinished = true;
                break;
            default:
                break;

        }
    }

    private void requestLocalData() {
        // Clears without a notify call; initData has already reported the removal before calling
        // this.
        dataList.clear();
        mViewModel.statusLiveData.postValue(RequestStatus.loading());
        // 先展示本地缓存的列表
        FragmentCacheUtil.INSTANCE.getAnyList(getClass().getName()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFavoritesLoaded);
    }

    private void initData() {
        // Cancels the view model's running requests first, so that answers from the previous load
        // do not merge into the cleared list.
        mViewModel.cancelAll();
        int count = dataList.size();
        if (count > 0) {
            dataList.clear();
            adapter.notifyItemRangeRemoved(0, count);
            if (binding.pullToRefresh.getRefreshableView().getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                binding.pullToRefresh.getRefreshableView().isComputingLayout();
            }
        }
        requestFinished = false;
        // Resets the per-load state before any request is sent: the drag flag and this load's
        // personal and selected groups.
        listDragged = false;
        loadedPersonalityGroup = null;
        loadedSelectedGroup = null;
        requestLocalData();
        if (ChannelUtil.isShowMomentPlaylist()) {
            mViewModel.loadPlaylists();
        } else {
            requestRecommendData();
        }

        mViewModel.loadYunyingData();
        // Removing the previous pending request leaves at most one delayed group request queued;
        // the 300 ms delay lets banner and cache answers land first.
        if (groupRequest != null) {
            MainThreadHandler.getHandler().removeCallbacks(groupRequest);
        }
        groupRequest = new Runnable() {
            @Override
            public void run() {
                apmTracker.start();
                mViewModel.loadResourceGroups();
            }
        };
        MainThreadHandler.getHandler().postDelayed(groupRequest, 300);
        initModuleIds();
    }

    private void registerReceiver() {
        // The five actions that refreshReceiver checks; any action it does not list is ignored
        // there.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_net_state_availed");
        intentFilter.addAction("action_ultimate_sdk_init_success");
        intentFilter.addAction("com.zaltatro.android.auto.user_login_success");
        intentFilter.addAction("com.zaltatro.android.auto.user_logout");
        intentFilter.addAction("com.zaltatro.android.auto.refresh_user_info");
        BroadcastUtil.registerReceiver(refreshReceiver, intentFilter);
    }


    public void resetRefreshState() {
        // Only moves an active refresh back to RESET; an idle one is left alone.
        if (binding.pullToRefresh.isRefreshing()) {
            binding.pullToRefresh.setState(PullToRefreshBase.State.RESET);
        }
    }

    public void requestRecommendData() {
        // Passes false only when the user is logged in and the recommend-song setting is on, and
        // true in every other case.
        if (UltimateTv.getInstance().isLogin() && AppSettingPrefs.getInstance().isRecommendSongEnabled()) {
            mViewModel.loadSongBehaviors(false);
        } else {
            mViewModel.loadSongBehaviors(true);
        }
    }


    private void observeViewModel() {
        // The two status streams follow the fragment's lifecycle; the data streams follow the
        // view's, so they stop with the view and, as LiveData does, deliver their latest values
        // again to the observers of a new view.
        mViewModel.statusLiveData.observe(this, this::handleRequestStatus);
        mViewModel.groupsStatusLiveData.observe(this, this::handleRequestStatusWithTrace);
        mViewModel.yunyingDataLiveData.observe(getViewLifecycleOwner(), this::onBannerResponse);
        mViewModel.resourceGroupsLiveData.observe(getViewLifecycleOwner(), this::onGroupListResponse);
        mViewModel.moduleContentLiveData.observe(getViewLifecycleOwner(), this::onRefreshBannerResponse);
        mViewModel.playlistLiveData.observe(getViewLifecycleOwner(), this::onPersonalityResponse);
        mViewModel.playlistStatusLiveData.observe(getViewLifecycleOwner(), this::onStatusError);
        mViewModel.recentPlaylistLiveData.observe(getViewLifecycleOwner(), this::onPersonalityLoaded);
        mViewModel.selectedGroupLiveData.observe(getViewLifecycleOwner(), this::insertOrReplaceGroup);
        jumpHandler.observeData();
    }

    private void refreshViewModel() {
        // Called from setUserVisibleHint each time the page becomes visible.
        mViewModel.loadUserPlaylists();
    }

}
