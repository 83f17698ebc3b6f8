/*
 * Base for the local-music tabs. It builds its view in code: a FrameLayout holding one recycler
 * view, chosen by useAutoLoadRecycler and laid out as a list or a grid. onViewCreated then puts
 * the status container over it, registers a broadcast receiver, and attaches the subclass adapter.
 * The receiver passes local_audio_change to onLocalAudioChanged and every other action to
 * onBroadcastReceived, so subclasses receive any extra actions they add in addIntentActions.
 * onDestroyView undoes this: it unregisters the receiver, detaches blur attachers and clears both
 * adapters.
 */
package com.zaltatro.android.auto.ui.fragment.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.RecyclerViewHost;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.ui.FocusHighlightHelper;
import com.zaltatro.android.widget.AutoLoadMoreRecyclerView;
import com.zaltatro.android.widget.AutoStatusContainer;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.widget.BlurAttacher;
import com.zaltatro.common.widget.recyclerview.LocalMusicRecyclerView;

import java.util.ArrayList;
import java.util.List;

import config.LayoutConfig;
import decoration.GridSpacingDecoration;

public abstract class LocalMusicBaseFragment extends BaseAutoFragment {

    /**
     * Only one of these two views is created in onCreateView, depending on useAutoLoadRecycler;
     * the other stays null.
     */
    protected AutoLoadMoreRecyclerView autoLoadRecyclerView;
    protected LocalMusicRecyclerView recyclerView3;
    protected IntentFilter intentFilter;
    protected FrameLayout rootLayout;
    /**
     * Null until the first addObserverRegister call and reset to null after every attacher is
     * detached in onDestroyView.
     */
    private List<BlurAttacher> observerRegisters;

    /**
     * A null attacher is ignored. Duplicates are kept, and each copy is detached later.
     */
    protected void addObserverRegister(BlurAttacher register) {
        if (register != null) {
            if (observerRegisters == null) {
                observerRegisters = new ArrayList<>();
            }
            observerRegisters.add(register);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new FrameLayout(getContext());
        rootLayout.setFocusable(false);
        // useAutoLoadRecycler is asked again by getCurrentRecyclerView and getStatusContentView,
        // so a subclass must return the same value each time or those calls would get the null
        // view.
        if(!useAutoLoadRecycler()) {
            recyclerView3 = new LocalMusicRecyclerView(getContext());
            recyclerView3.setFocusable(false);
        }else{
            autoLoadRecyclerView = new AutoLoadMoreRecyclerView(getContext());
            autoLoadRecyclerView.setFocusable(false);
        }

        if(isGridLayout()){
            // spanCount comes from the superclass. The spacing values are given in dp and
            // converted to pixels for this device.
            getCurrentRecyclerView().setLayoutManager(new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false));
            GridSpacingDecoration itemDecoration = new GridSpacingDecoration(
                    SystemUtil.dip2px(getApplicationContext(), 8.5f),
                    SystemUtil.dip2px(getApplicationContext(), 12.5f),
                    SystemUtil.dip2px(getApplicationContext(), 8.5f),
                    SystemUtil.dip2px(getApplicationContext(), 12.5f));
            getCurrentRecyclerView().addItemDecoration(itemDecoration);
        }else{
            getCurrentRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Grid pages get a 12.5dp top margin and 16.5dp side margins; list pages fill the root
        // with no margins.
        if(isGridLayout()) {
            layoutParams.topMargin = SystemUtil.dip2px(getApplicationContext(), 12.5f);
            layoutParams.leftMargin = SystemUtil.dip2px(getApplicationContext(), 16.5f);
            layoutParams.rightMargin = SystemUtil.dip2px(getApplicationContext(), 16.5f);
        }
        rootLayout.addView(useAutoLoadRecycler() ? autoLoadRecyclerView : recyclerView3, layoutParams);
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onViewCreated, so the receiver lives only as long as the
        // view.
        BroadcastUtil.unregisterReceiver(localAudioReceiver);
        if (observerRegisters != null) {
            for (BlurAttacher register : observerRegisters) {
                KGLog.i("AutoMusicBaseFragment", "移除掉view tree 监听了");
                register.detach();
            }
            // Reset to null so attachers added for a new view start from an empty list.
            observerRegisters = null;
        }
        if(recyclerView3 != null){
            recyclerView3.setAdapter(null);
        }
        if(autoLoadRecyclerView != null){
            autoLoadRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if(rootLayout != null) {
            // Added after the recycler view, so the FrameLayout draws the status container on top
            // of it.
            rootLayout.addView(statusContainer, params);
        }
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.android.auto.action.local_audio_change");
        // Subclass actions must be added before registering, because the filter is read when the
        // receiver is registered.
        addIntentActions(intentFilter);
        BroadcastUtil.registerReceiver(localAudioReceiver, intentFilter);
        if(getCurrentRecyclerView() != null) {
            // createAdapter runs on every view creation; subclasses return a cached instance, so
            // the adapter keeps its data across view recreation.
            getCurrentRecyclerView().setAdapter(createAdapter());
        }
        if(LayoutConfig.getInstance().supportFocusUI()){
            new FocusHighlightHelper(recyclerView3, FocusHighlightHelper.MODE_LIST);
        }
    }

    protected RecyclerViewHost getCurrentRecyclerView() {
        return useAutoLoadRecycler() ? autoLoadRecyclerView : recyclerView3;
    }

    protected abstract boolean useAutoLoadRecycler() ;

    protected abstract boolean isGridLayout() ;

    protected void addIntentActions(IntentFilter intentFilter) {
    }

    protected void onBroadcastReceived(Intent intent) {

    }

    protected abstract RecyclerView.Adapter createAdapter();

    protected abstract void onReset();

    protected abstract void onLocalAudioChanged() ;

    /**
     * Created with the fragment and reused across view recreation. Actions other than
     * local_audio_change reach onBroadcastReceived only if a subclass added them to the filter.
     */
    protected  BroadcastReceiver localAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.android.auto.action.local_audio_change".equals(action)) {
                onLocalAudioChanged();
            } else
                onBroadcastReceived(intent);
        }
    };



    @Override
    protected AutoStatusContainer createStatusContainer() {
        return new AutoStatusContainer(getContext());
    }

    /**
     * The status container toggles between its own states and this same recycler view.
     */
    @Override
    protected View getStatusContentView(View view) {
        return useAutoLoadRecycler() ? autoLoadRecyclerView : recyclerView3;
    }

    @Override
    public AutoLoadMoreRecyclerView createLoadMoreRecyclerView() {
        return autoLoadRecyclerView;
    }

    @Override
    public RecyclerView createRecyclerView() {
        return recyclerView3;
    }
}
