/*
 * Keeps the app-wide tab list and decides which tabs are shown, by merging a server tab-region
 * config with the shown list saved earlier. init binds the singleton to a fragment's view model
 * and must run before refreshTabConfig. refreshTabConfig posts the cached tabs, then requests the
 * config, and the results arrive through two LiveData observers. A successful reply with a new MD5
 * rebuilds allTabs, marks the shown tabs with status 1, posts them on the EventBus and persists
 * them. An unchanged, empty or failed reply falls back to the cache.
 */
package com.zaltatro.android.auto.ui.fragment.main;

import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.entity.TabEntity;
import com.zaltatro.android.auto.events.TabRegionConfigEvent;
import com.zaltatro.android.auto.statistics.apm.ApmStatistics;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.app.boot.AppBootTimer;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.common.utils.Md5Helper;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Region;
import com.zaltatro.ultimatetv.entity.TabRegionConfig;
import com.zaltatro.ultimatetv.entity.TabRegionGroup;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TabConfigManager {

    /**
     * MINE_TAB always leads a rebuilt allTabs, and together with RECOMMEND_TAB it forms the
     * fallback shown list when nothing is cached.
     */
    public final static TabEntity MINE_TAB = new TabEntity("我的", -100, 1, 0, 0, "");
    public final static TabEntity RECOMMEND_TAB = new TabEntity("推荐", 0, 1, 0, 0, "");
    public final static TabEntity TEENAGER_TAB = new TabEntity("青少年", 237, 0, 0, 0, "");

    private DelegateFragment fragment;
    private TabConfigViewModel tabViewModel;
    private final List<TabEntity> allTabs = new ArrayList<>();
    private final List<TabEntity> visibleTabs = new ArrayList<>();
    private volatile boolean initialized = false;
    /**
     * Started in refreshTabConfig and stopped when a reply or an error arrives; its cost time is
     * what gets reported.
     */
    private AppBootTimer apmTracker = new AppBootTimer(111524);

    private static class InstanceHolder {
        private static final TabConfigManager INSTANCE = new TabConfigManager();

        static TabConfigManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Only ERROR states are handled. The cache is reposted with event 6 only when a throwable is
     * attached, but the timer is stopped and the failure reported in either case.
     */
    private void onLoadStatus(RequestStatus status) {
        if (status.state == RequestStatus.RequestState.ERROR) {
            if (status.throwable != null) {
                loadCachedTabs(6);
            }
            apmTracker.stop();
            ApmStatistics.reportFailure(apmTracker.getCostTime(), false, "8", status.errorCode, status.errorMsg, "277");
        }
    }

    /**
     * The reported status stays "5" unless the reply succeeds with at least one group, in which
     * case it becomes "6" even if nothing changed.
     */
    private void onTabConfigResponse(Response<TabRegionConfig> response) {
        apmTracker.stop();
        String status = "5";
        if (response != null) {
            if (response.isSuccess() && response.data != null && !CollectionUtils.isEmpty(response.data.tabRegionGroupList)) {
                List<TabRegionGroup> tabGroupList = response.data.tabRegionGroupList;
                // The MD5 of the serialised group list stands for the whole config. When it
                // matches the stored value, the cached tabs are reposted with event 2 and nothing
                // is rebuilt.
                String md5 = Md5Helper.getMd5(GsonHelper.toJson(tabGroupList));
                String oldMd5 = AppPrefs.getTabRegionConfigMd5();
                if (!TextUtils.equals(md5, oldMd5)) {
                    List<TabEntity> newShowTabs = new ArrayList<>();
                    List<TabEntity> oldShowTabs = new ArrayList<>();
                    List<TabEntity> longList = new ArrayList<>();
                    // allTabs is rebuilt from scratch, so findTabById below sees only tabs added
                    // in this pass, and a region listed in several groups maps to one shared
                    // entity.
                    allTabs.clear();
                    allTabs.add(MINE_TAB);
                    for (TabRegionGroup tabGroup : tabGroupList) {
                        List<Region> regionList = tabGroup.regionList;
                        int groupType = tabGroup.type;
                        // Types 1 and 2 register tabs and stamp them with the group's type and
                        // name; type 2 tabs are also collected for the long-audio list.
                        if (groupType == 1 || groupType == 2) {
                            for (Region region : regionList) {
                                TabEntity tab = findTabById(region.regionId);
                                if (tab == null) {
                                    tab = LongAudioConverter.toTabEntity(region);
                                    allTabs.add(tab);
                                }
                                tab.groupType = tabGroup.type;
                                tab.groupName = tabGroup.name;
                                if (groupType == 2) {
                                    longList.add(tab);
                                }
                            }
                        } else if (groupType == 3) {
                            // A type 3 group lists the shown tabs, and allTabs.get(0), which is
                            // MINE_TAB, is put in front of them.
                            newShowTabs.add(allTabs.get(0));
                            for (Region region : regionList) {
                                TabEntity tab = findTabById(region.regionId);
                                if (tab == null) {
                                    tab = LongAudioConverter.toTabEntity(region);
                                    allTabs.add(tab);
                                }
                                tab.edit = region.edit;
                                tab.status = 1;
                                newShowTabs.add(tab);
                            }
                        }
                    }
                    String tabsStr = AppPrefs.getTabRegionConfig();
                    if (!TextUtils.isEmpty(tabsStr)) {
                        Type type = new TypeToken<List<TabEntity>>() {
                        }.getType();
                        oldShowTabs = (List<TabEntity>) GsonHelper.fromJson(tabsStr, type);
                        if (oldShowTabs == null) {
                            oldShowTabs = new ArrayList<>();
                        }
                    }
                    // These removals rely on TabEntity equality. Saved tabs that the server
                    // already shows are dropped first, then saved tabs that are no longer in
                    // allTabs.
                    oldShowTabs.removeAll(newShowTabs);
                    // 移除已不在全部频道中的旧显示频道
                    List<TabEntity> tempList = new ArrayList<>();
                    for (TabEntity tab : oldShowTabs) {
                        if (!allTabs.contains(tab)) {
                            tempList.add(tab);
                        }
                    }
                    oldShowTabs.removeAll(tempList);
                    // Example: the server shows Mine, A, B and the saved list is Mine, B, C, D,
                    // with D gone from allTabs; the merged result is Mine, A, B, C.
                    newShowTabs.addAll(oldShowTabs);
                    //确定当前状态
                    for (TabEntity tab : allTabs) {
                        // Every tab is reset first, so only tabs in the merged list end up with
                        // status 1, which later cache loads and getVisibleTabs depend on.
                        tab.status = 0;
                        if (newShowTabs.contains(tab)) {
                            tab.status = 1;
                        }
                    }
                    EventBus.getDefault().post(new TabRegionConfigEvent(1, newShowTabs));
                    AppPrefs.saveTabRegionConfigMd5(md5);
                    // The stored JSON keeps each tab's status, which loadCachedTabs uses to
                    // rebuild the shown list.
                    AppPrefs.setAllTabsJson(GsonHelper.toJson(allTabs));
                    AppPrefs.setLongAudioTabsJson(GsonHelper.toJson(longList));
                } else {
                    loadCachedTabs(2);
                }
                status = "6";
            } else {
                loadCachedTabs(4);
            }
        } else {
            loadCachedTabs(4);
        }
        ApmStatistics.reportResult(apmTracker.getCostTime(), status, "277");
    }

    private void observeTabData() {
        tabViewModel.statusLiveData.observe(fragment, new Observer<RequestStatus>() {
            @Override
            public void onChanged(RequestStatus status) {
                onLoadStatus(status);
            }
        });
        tabViewModel.tabConfigLiveData.observe(fragment, new Observer<Response<TabRegionConfig>>() {
            @Override
            public void onChanged(Response<TabRegionConfig> response) {
                onTabConfigResponse(response);
            }
        });
    }

    private void fillDefaultTabs(int event, List<TabEntity> newShowTabs) {
        newShowTabs.add(MINE_TAB);
        newShowTabs.add(RECOMMEND_TAB);
        EventBus.getDefault().post(new TabRegionConfigEvent(event, newShowTabs));
    }

    /**
     * Restores allTabs from the stored JSON and posts the tabs whose status is 1. With no stored
     * JSON, it posts the default pair with the event code plus one (4 becomes 5, 6 becomes 7) and
     * leaves allTabs unchanged. If parsing yields null, allTabs is kept and an empty list is
     * posted.
     */
    private void loadCachedTabs(int event) {
        String oldTabs = AppPrefs.getAllTabsJson();
        List<TabEntity> newShowTabs = new ArrayList<>();
        if (!TextUtils.isEmpty(oldTabs)) {
            Type type = new TypeToken<List<TabEntity>>() {
            }.getType();
            List<TabEntity> oldAllTabs = (List<TabEntity>) GsonHelper.fromJson(oldTabs, type);
            if (oldAllTabs != null) {
                allTabs.clear();
                for (TabEntity tab : oldAllTabs) {
                    if (tab.status==1) {
                        newShowTabs.add(tab);
                    }
                    allTabs.add(tab);
                }
            }
            EventBus.getDefault().post(new TabRegionConfigEvent(event, newShowTabs));
        } else {
            fillDefaultTabs(event+1, newShowTabs);
        }

    }

    /**
     * Returns the same shared list on every call, refilled with the status-1 tabs from allTabs, so
     * a list kept from an earlier call changes as well.
     */
    public List<TabEntity> getVisibleTabs() {
        visibleTabs.clear();
        for (TabEntity tab:getInstance().getAllTabs()) {
            if (tab.status==1) {
                visibleTabs.add(tab);
            }
        }
        return visibleTabs;
    }

    public TabEntity findTabById(int id) {
        for (TabEntity item : allTabs) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    public void refreshTabConfig() {
        KGLog.d("getTabRegionConfigData", KGLog.getStack());
        apmTracker.start();
        // Cached tabs are posted with event 6 before the request is made, and a loading status is
        // pushed only if that cache produced tabs.
        loadCachedTabs(6);
        if (allTabs.size() > 0) {
            tabViewModel.statusLiveData.postValue(RequestStatus.loading());
        }
        tabViewModel.loadTabConfig();
    }

    public void init(DelegateFragment fragment) {
        this.fragment = fragment;
        // The view model is scoped to the fragment; calling init again with another fragment
        // rebinds the manager to that fragment's view model and observers.
        tabViewModel = new ViewModelProvider(fragment).get(TabConfigViewModel.class);
        observeTabData();
        initialized = true;
    }

    public static TabConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private TabConfigManager() {
    }

    //获取所有频道列表
    public List<TabEntity> getAllTabs() {
        return allTabs;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
