/*
 * Lets the user choose which home tabs are shown by moving tabs between a shown group and a hidden
 * group, and saves the choice when the screen pauses. After initData, groups holds two entries:
 * index 0 with type 1, drawn by TabShowViewBinder, and index 1 with type 0, drawn by
 * TabGroupAdapter. A tap in either binder moves the tab to the other group, keeps selectedTabs in
 * step and sets dirty. When dirty is set, onPause writes selectedTabs to AppPrefs, refills
 * TabConfigManager's tab list with shown tabs before hidden ones and posts TabChangedEvent.
 */
package com.zaltatro.android.auto.ui.fragment.tab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.entity.TabEntity;
import com.zaltatro.android.auto.entity.TabEntityGroup;
import com.zaltatro.android.auto.events.TabChangedEvent;
import com.zaltatro.android.auto.events.TabRegionConfigEvent;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.main.TabConfigManager;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.ui.FocusHighlightHelper;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.playerHD.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.ui.binding.TabSelectFragmentBinding;
import config.LayoutConfig;

public class TabSelectFragment extends BaseAutoFragment {

    private TabSelectFragmentBinding binding;
    private MultiTypeAdapter adapter;
    private TabShowViewBinder tabItemFragment;
    /**
     * Index 0 is the shown group and index 1 the hidden one; the move handlers and onPause rely on
     * that order.
     */
    private List<TabEntityGroup> groups = new ArrayList<>(2);
    public static final String TAG = TabSelectFragment.class.getSimpleName();
    private TabGroupAdapter tabGroupAdapter;
    /**
     * Seeded from AppPrefs in initData and written back in onPause; a tab is added when it moves
     * to the shown group and removed when it moves out.
     */
    private List<TabEntity> selectedTabs = new ArrayList<>();
    /**
     * Set by any move or reorder; onPause saves nothing unless it is true.
     */
    private volatile boolean dirty = false;

    private void onRetryClick(View v) {
        // Initialises TabConfigManager with this fragment first if needed, because
        // refreshTabConfig is called in every case.
        if (!TabConfigManager.getInstance().isInitialized()) {
            TabConfigManager.getInstance().init(this);
        }
        TabConfigManager.getInstance().refreshTabConfig();
    }

    /**
     * Runs for a tap in the hidden grid: the tab goes to the end of the shown group (index 0) and
     * leaves the hidden one (index 1).
     */
    private void onTabHidden(int groupIndex, int childIndex, TabEntity tabEntity) {
        groups.get(0).tabs.add(tabEntity);
        groups.get(1).tabs.remove(tabEntity);
        dirty = true;
        KGLog.d(TAG, "click hide,name=" + tabEntity.name + ",status=" + tabEntity.status + ",show size=" +
                groups.get(0).tabs.size() + ",hide size=" + groups.get(1).tabs.size());
        adapter.notifyDataSetChanged();

        // The contains check keeps selectedTabs free of duplicates when a tab moves back and
        // forth.
        if (!selectedTabs.contains(tabEntity)) {
            selectedTabs.add(tabEntity);
        }
        AutoTraceUtils.trace(AutoTraceUtils.TAB_ADD, "/自定义首页导航/" + tabEntity.name, tabEntity.name);
    }


    private void initData() {
        selectedTabs.clear();
        // An empty stored string or an empty parsed list leaves selectedTabs empty.
        String tabStr = AppPrefs.getUserAddedTabRegion();
        if (!TextUtils.isEmpty(tabStr)) {
            List<TabEntity> list = (List<TabEntity>) GsonHelper.fromJsonType(tabStr, new TypeToken<List<TabEntity>>() {
            }.getType());
            if (!CollectionUtils.isEmpty(list)) {
                selectedTabs.addAll(list);
            }
        }

        // Rebuilt from scratch on every call, so a config event replaces any unsaved moves held in
        // groups.
        groups.clear();
        TabEntityGroup showGroup = new TabEntityGroup(1);
        TabEntityGroup hideGroup = new TabEntityGroup(0);
        for (TabEntity tabEntity : TabConfigManager.getInstance().getAllTabs()) {
            // status 1 puts a tab in the shown group; any other value puts it in the hidden one.
            if (tabEntity.status == 1) {
                showGroup.tabs.add(tabEntity);
            } else {
                hideGroup.tabs.add(tabEntity);
            }
        }
        groups.add(showGroup);
        groups.add(hideGroup);
        adapter.notifyDataSetChanged();
        // With no tabs at all the placeholder uses the "NoNet" type, whose retry button runs
        // onRetryClick; otherwise it uses "Unable".
        if (showGroup.isEmpty() && hideGroup.isEmpty()) {
            binding.invalidDataView.setType("NoNet");
        } else {
            binding.invalidDataView.setType("Unable");
        }
    }

    private void initView() {
        binding.topBar.setTitle("自定义首页导航");
        binding.topBar.setAutoBaseFragment(this);

        adapter = new MultiTypeAdapter(groups);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mLayoutManager.setRecycleChildrenOnDetach(true);
        binding.recyclerView.setLayoutManager(mLayoutManager);
        //设置适配器
        binding.recyclerView.setAdapter(adapter);
        binding.invalidDataView.setFocusable(false);
        binding.invalidDataView.setDataView(binding.recyclerView);
        binding.invalidDataView.putText("EmptyData", "没有数据");
        binding.invalidDataView.setNoNetReTryClickListener(this::onRetryClick);

        tabItemFragment = new TabShowViewBinder();
        tabGroupAdapter = new TabGroupAdapter(this);
        // One item class, two binders: the ClassLinker picks TabShowViewBinder for type 1 and
        // TabGroupAdapter for any other type.
        adapter.register(TabEntityGroup.class)
                .to(tabItemFragment, tabGroupAdapter)
                .withClassLinker(new ClassLinker<TabEntityGroup>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<TabEntityGroup, ?>> index(int index, @NonNull TabEntityGroup classEntityGroup) {
                        if (classEntityGroup.type == 1) {
                            return TabShowViewBinder.class;
                        }
                        return TabGroupAdapter.class;
                    }
                });
        tabItemFragment.setOnTabActionListener(new TabShowViewBinder.OnTabActionListener() {
            @Override
            public void onTabEdited(int groupIndex, int childIndex, TabEntity tabEntity) {
                // Mirror of onTabHidden: the tab moves from the shown group to the end of the
                // hidden one and is dropped from selectedTabs.
                groups.get(0).tabs.remove(tabEntity);
                groups.get(1).tabs.add(tabEntity);
                KGLog.d(TAG, "click show,name=" + tabEntity.name + ",status=" + tabEntity.status + ",show size=" +
                        groups.get(0).tabs.size() + ",hide size=" + groups.get(1).tabs.size());
                dirty = true;
                adapter.notifyDataSetChanged();
                selectedTabs.remove(tabEntity);
                AutoTraceUtils.trace(AutoTraceUtils.TAB_REMOVE, "/自定义首页导航/" + tabEntity.name, tabEntity.name);
            }

            @Override
            public void onTabMoved(int fromChild, int targetChild) {
                // A reorder only needs dirty; onPause saves the shown group in whatever order it
                // then holds.
                dirty = true;
            }
        });
        tabGroupAdapter.setOnTabChangeListener(this::onTabHidden);

        if (LayoutConfig.getInstance().supportFocusUI()) {
            new FocusHighlightHelper(binding.recyclerView, FocusHighlightHelper.DEFAULT_MODE);
        }

        binding.topBar.findViewById(R.id.img_back).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Scrolls up by 1000 pixels whenever the back button gains focus, bringing the
                    // top of the list back into view.
                    binding.recyclerView.smoothScrollBy(0, -1000);
                }
            }
        });
    }

    public int getSelectedIndex() {
        if (tabItemFragment != null) {
            // The number of tabs held by the shown binder, or -1 before initView has created it.
            return tabItemFragment.getTabCount();
        }
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded so a recreated view does not register twice; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        binding = TabSelectFragmentBinding.inflate(LayoutInflater.from(getContext()));
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (binding != null) {
            binding = null;
        }
    }

    public void onEvent(TabRegionConfigEvent event) {
        int errCode = event.code;
        KGLog.d(TAG, "TabRegionConfigEvent, code=" + errCode);
        // The event code is only logged; every code reloads both groups from TabConfigManager.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dirty) {
            AppPrefs.saveUserAddedTabRegion(GsonHelper.toJson2(selectedTabs));
            // Clears and refills the list getAllTabs returns, shown tabs first and then hidden
            // ones, before TabChangedEvent is posted.
            List<TabEntity> tabs = TabConfigManager.getInstance().getAllTabs();
            tabs.clear();
            tabs.addAll(groups.get(0).tabs);
            tabs.addAll(groups.get(1).tabs);
            EventBus.getDefault().post(new TabChangedEvent());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setShowAutoPlayBar(false);
        // initView must run first because it creates adapter and the binders that initData
        // notifies.
        initView();
        initData();
    }
}
